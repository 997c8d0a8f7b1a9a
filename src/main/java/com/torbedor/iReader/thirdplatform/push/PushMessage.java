package com.torbedor.iReader.thirdplatform.push;

/**
 * A push message as the push channel delivers it: its id, its type ("2" a web page, "7" the pull
 * refresh setting, "8" a new version, others a plain notice) and, for type 7, the refresh setting.
 */
public class PushMessage {

    public String pushId;
    public String type;
    public String refreshPull;

    /** What the notification shows, and the page (web push) or the new version's package (version push). */
    public String title;
    public String content;
    public String url;
}
