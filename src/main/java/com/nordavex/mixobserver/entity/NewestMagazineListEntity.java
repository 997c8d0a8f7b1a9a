package com.nordavex.mixobserver.entity;

/**
 * 最新杂志列表中的一项。
 */
public class NewestMagazineListEntity extends MagazineListEntity {
}
