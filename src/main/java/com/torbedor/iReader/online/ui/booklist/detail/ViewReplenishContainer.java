package com.torbedor.iReader.online.ui.booklist.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bar under another reader's book list: a tap opens the page where a book is added to the list
 * ("replenish"); the result (an added book) reloads the detail.
 */
public class ViewReplenishContainer extends LinearLayout implements View.OnClickListener {

	public ViewReplenishContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ActivityDetail activity = (ActivityDetail) getContext();
		jump.CommentLauncher.openPage((Activity) getContext(), "AddBook", activity.bookListId);
	}

	public void handleResult(Intent data) {
		((ActivityDetail) getContext()).refreshList();
	}
}
