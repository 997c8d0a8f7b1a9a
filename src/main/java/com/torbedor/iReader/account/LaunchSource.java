package com.torbedor.iReader.account;

/**
 * Which screen opened the sign-in page (extra "LauncherBy").
 */
public enum LaunchSource {
    OnlineShop
}
