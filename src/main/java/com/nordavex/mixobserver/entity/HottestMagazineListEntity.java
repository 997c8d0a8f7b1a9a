package com.nordavex.mixobserver.entity;

/**
 * 最热杂志列表中的一项。
 */
public class HottestMagazineListEntity extends MagazineListEntity {
}
