/*
 * Supplies the rows of a stacked home-screen widget. onDataSetChanged reopens a cursor from the
 * widget data provider, getCount reports its row count, and getViewAt binds the row at a position
 * into a widget_item layout. Each layout shows the title, magazine name, relative publish date and
 * cover image. Each item also carries a fill-in intent with the article title and id. The cursor
 * is the shared state: it is replaced on every data change and closed in onDestroy.
 */
package com.nortetec.smagazine.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	
	private Context mContext;
	private Cursor mCursor;
	private int mAppWidgetId;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions mOptions;

	public StackRemoteViewsFactory(Context context, Intent intent) {
		mContext = context;
		// Falls back to INVALID_APPWIDGET_ID when the launching intent carries no widget id extra.
		mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	@Override
	public void onCreate() {
		
		Log.d("SmagazineWidget", "StackRemoteViewsFactory, onCreate().");
		
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
		}
		// Memory and disc caching let repeated getViewAt calls for the same cover reuse a loaded
		// bitmap instead of fetching it again.
		mOptions = new DisplayImageOptions.Builder()
    			.cacheInMemory(true)
    			.cacheOnDisc(true)
    			.build();
		
	}

	@Override
	public void onDestroy() {
		
		if (mCursor != null) {
			mCursor.close();
		}
		
	}

	@Override
	public int getCount() {
		
		// Before the first query, or if the query returned null, the widget is shown as empty
		// rather than failing.
		return mCursor != null ? mCursor.getCount() : 0;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		
		// These placeholders are kept when moveToPosition fails, so an item is still rendered.
		String articleIco = "Unknown Article Cover";
		String articleTitle = "Unknown Article Title";
		int articleId = 0;
		String magazineName = "Unknown Magazine Name";
		String pubDate = "Unknown Article Publish Date";
		
		// Relies on onDataSetChanged having set mCursor before any item is requested.
		if (mCursor.moveToPosition(position)) {
			
			// Columns are looked up by name on each call, so their order in the provider's result
			// does not matter.
			int articleIcoColumnIndex = mCursor.getColumnIndex("ArticleIco");
			int articleTitleColumnIndex = mCursor.getColumnIndex("ArticleTitle");
			int articleIdColumnIndex = mCursor.getColumnIndex("ArticleId");
			int magazineNameColumnIndex = mCursor.getColumnIndex("MagazineName");
			int pubDateColumnIndex = mCursor.getColumnIndex("PublishDate");
			
			articleIco = mCursor.getString(articleIcoColumnIndex);
			articleTitle = mCursor.getString(articleTitleColumnIndex);
			articleId = mCursor.getInt(articleIdColumnIndex);
			magazineName = mCursor.getString(magazineNameColumnIndex);
			pubDate = mCursor.getString(pubDateColumnIndex);
			
		}
		
		RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_item);
		rv.setTextViewText(R.id.id_book_name_tv, articleTitle);
		rv.setTextViewText(R.id.id_magazineName_tv, magazineName);
		// The server date string is turned into a GMT millisecond value, then formatted relative
		// to the current time by CommonUtils.
		rv.setTextViewText(R.id.id_publishdate_tv, CommonUtils.getRelativeDate(mContext, CommonUtils.changeServerStringToGMTLong(pubDate)));
		
		// "NODATA" marks a row without a cover; it gets the loading drawable and no image fetch.
		if (articleIco.equals("NODATA")) {
			rv.setImageViewResource(R.id.id_book_cover_iv, R.drawable.bg_image_loading);
		} else {
			String imageUrl = CommonUtils.getValidImageUrl(mContext, articleIco);
			// loadImageSync blocks until the bitmap is ready, so the item is returned with its
			// cover already set.
			rv.setImageViewBitmap(R.id.id_book_cover_iv, mImageLoader.loadImageSync(imageUrl, mOptions));
		}
		
		Intent fillInIntent = new Intent();
		Bundle extras = new Bundle();
		extras.putString(SMagazineWidgetProvider.EXTRA_ARTICLE_TITLE, articleTitle); // Pass article title.
		extras.putInt(SMagazineWidgetProvider.EXTRA_ARTICLE_ID, articleId); // Pass article id.
		fillInIntent.putExtras(extras);
		// The host merges these extras into the click template registered for id_widget_ll, so a
		// tap on this item delivers this article's title and id.
		rv.setOnClickFillInIntent(R.id.id_widget_ll, fillInIntent);
		
		return rv;
	}

	@Override
	public RemoteViews getLoadingView() {
		
		// Returning null lets the host show its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		
		return 1;
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the item id, which hasStableIds declares stable.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		
		return true;
	}

	@Override
	public void onDataSetChanged() {
		
		// The previous cursor is closed before it is replaced, so repeated data changes do not
		// leave cursors open.
		if (mCursor != null) {
			mCursor.close();
		}
		
		Log.d("SmagazineWidget", "SMagazineWidgetService, onDataSetChanged(), call query().");
		
		mCursor = mContext.getContentResolver().query(SMagazineWidgetDataProvider.CONTENT_URI, null, null, null, null);
	}

}
