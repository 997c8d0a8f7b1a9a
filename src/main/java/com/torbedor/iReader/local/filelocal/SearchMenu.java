package com.torbedor.iReader.local.filelocal;

import android.content.Context;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

/** The title's menu of LocalBookFragment: its two lists (all books, folders); type is the one shown. */
class SearchMenu extends ListMenu {

	SearchMenu(Context context, int type) {
		super(context, type);
		setItems(new String[] {APP.getString(R.string.local_book_bar_menu_right),
				APP.getString(R.string.local_book_bar_menu_left)});
	}
}
