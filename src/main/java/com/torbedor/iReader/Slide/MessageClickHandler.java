package com.torbedor.iReader.Slide;

import android.view.View;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.thirdplatform.push.MessageManager;

/**
 * The message centre: its page (the tapped row's url) opens over the shelf, and its unread count
 * is cleared.
 */
class MessageClickHandler implements View.OnClickListener {

    final UISlideMenu menu;

    MessageClickHandler(UISlideMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        SlideMenuItem item = (SlideMenuItem) v.getTag();
        MessageManager.getInstance().setUnreadCount(0);
        menu.updateMessagePoint();
        ((ActivityBookShelf) v.getContext()).openPage(item.url);
    }
}
