package com.nordavex.mixobserver.entity;

/**
 * 杂志列表中的一项（MixPlayerApplication.mMagazineListItems 的元素）。
 */
public class MagazineListEntity {
}
