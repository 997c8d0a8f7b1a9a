package com.torbedor.aac.player;

/** What went wrong in the AAC player: the kind an AacError carries. */
public enum EnumError {
    DATA_BAD, DRM_INVALID, FILE_NOT_FOUND, HTTP_CODE_ERROR, READ_AT_CANCEL, NET_CONNECT_FAIL, NET_INTERRUPTION,
    PLAYER_INIT_FAIL
}
