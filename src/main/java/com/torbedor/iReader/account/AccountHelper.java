package com.torbedor.iReader.account;

/**
 * The account's shared state for a screen that shows the user's pages.
 */
public class AccountHelper {
    /** Loads the general config again for the signed-in user (a new Application reads its own). */
    public static void refresh() {
        AccountManager.getInstance().getConfig();
    }
}
