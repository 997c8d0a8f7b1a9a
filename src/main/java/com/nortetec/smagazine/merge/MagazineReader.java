package com.nortetec.smagazine.merge;

import android.app.Activity;
import android.content.Intent;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.data.BigPageCache;

/** Opens a magazine issue in the app's own magazine reader, as the magazine shelf does. */
public class MagazineReader {

    /** catalogPath: the folder under the item's base path ("/Formal/<magazine id>_<item id>"). */
    public static void open(String catalogPath, MagazineItem item, Activity activity) {
        if (activity == null)
            return;
        BigPageCache.getInstance().clearCache();
        Intent intent = new Intent(activity, MagazineContentPageActivity.class);
        intent.putExtra("current_book_style", item.isTrial() ? "Sample" : "Formal");
        intent.putExtra(Constant.KEY_CURRENT_BOOK_ID, catalogPath);
        intent.putExtra(Constant.KEY_CURRENT_BOOK_PATH, item.getBasePath());
        intent.putExtra(Constant.KEY_CURRENT_BOOK_TITLE, item.getTitle());
        intent.putExtra(Constant.KEY_CURRENT_BOOK_ITEMID, item.getItemId());
        intent.putExtra(Constant.KEY_CURRENT_BOOK_MAGAZINEID, item.getMagazineId());
        activity.startActivity(intent);
    }
}
