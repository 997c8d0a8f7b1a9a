package com.torbedor.iReader.online.ui;

import android.view.View;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.URL;

/** The cart icon: the user's cart over the store page; a signed-out user signs in first (then the cart opens). */
class ShopClickListener implements View.OnClickListener {
    private final ActivityOnline activity;

    ShopClickListener(ActivityOnline activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!AccountManager.getInstance().isLogin()) {
            activity.openLogin();
            return;
        }
        activity.coverController.openUrl(URL.appendURLParam("http://bookstore.example/zybook3/app/app.php?ca=Cart.Index&key=GW1"));
    }
}
