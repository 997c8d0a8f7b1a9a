package com.torbedor.iReader.Platform.Share;

/** Where a share goes: NONE lets the user choose; WeChat chat, WeChat Moments or Weibo. */
public enum ShareEnum {
    NONE, WEIXIN, WEIXIN_FRIEND, WEIBO
}
