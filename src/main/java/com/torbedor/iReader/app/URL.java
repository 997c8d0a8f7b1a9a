package com.torbedor.iReader.app;

import com.torbedor.iReader.account.AccountManager;

/**
 * The reader's server addresses. Their hosts are placeholders (*.example): the reader's HTTP layer
 * (com.torbedor.net.ReaderHost) sends each request to the app's bootstrap host, path and query kept.
 */
public class URL {

    public static final String URL_BACKUP = "http://cloud.example/cloud/backup/upload";
    public static final String URL_CLOUD_DEL = "http://cloud.example/cloud/backup/delete";
    public static final String URL_CLOUD_RESERVE = "http://cloud.example/cloud/storage2/getReserveList?cloudType=1";
    public static final String URL_EXIST_ASSET_BOOK = "http://cloud.example/cloud/storage2/existAsset?cloudType=1";
    public static final String URL_VOICE_ASSET_LIST = "http://cloud.example/cloud/storage2/getVoiceAssetList?cloudType=2";
    public static final String URL_COVER_DOWNLOAD = "http://files.example/cover/";
    public static final String URL_CLIENT_PLUGIN = "http://api.example/plugin/download?";
    public static final String URL_INIT_MSG_TASK = "http://api.example/plugin/update";
    public static final String URL_IDEA_IMAGE_UPLOAD = "http://usercenter.example/idea/image/upload";
    public static final String URL_IDEA_NUM_PARAGRAPH = "http://usercenter.example/idea/paragraph/num?";
    public static final String URL_IDEA_LIST_PARAGRAPH_V720 = "http://usercenter.example/idea/paragraph/list?";
    public static final String URL_SHARE_NOTE_CHECK = "http://usercenter.example/share/note/check";
    public static final String URL_MY_FINDBOOK = "http://bookstore.example/zybook3/app/app.php?ca=FindBook.My";

    /** Adds the user (usr) and channel (p2) that every reader request carries. */
    public static String appendURLParam(String url) {
        String user = AccountManager.getInstance().getUserName();
        return url + (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&")
                + "usr=" + android.net.Uri.encode(user) + "&p2=" + DeviceInfo.getChannel();
    }

    /** Pages of the nearby-books (LBS) site where back leaves the site instead of going back a page. */
    public static final String[] EXIT_URL_PREFIXES = {"http://ah2.reader.example/book3/app/app.php?ca=BaiduLbs.Index"};

    /** A comic's chapter list: the book id follows. */
    public static final String URL_CARTOON_CHAPTERS = "http://cartoon.example/cartoon/chapters/";
}
