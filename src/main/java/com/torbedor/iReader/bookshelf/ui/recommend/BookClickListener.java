package com.torbedor.iReader.bookshelf.ui.recommend;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import java.io.ByteArrayInputStream;
import java.io.File;

import shelfmodel.BookTypeResolver;

/**
 * A tap on a recommended book's cover puts the book on the shelf (its file fetched once into
 * path) and opens it, after its cover has flown up from the header (CommendView).
 */
class BookClickListener implements View.OnClickListener {

    final RecommendAdapter adapter;
    final BookItem item;
    final View page;
    final String path;
    final ImageView thumb;
    final RecommendItem recommendItem;

    BookClickListener(RecommendAdapter adapter, BookItem item, View page, String path, ImageView thumb,
                      RecommendItem recommendItem) {
        this.adapter = adapter;
        this.item = item;
        this.page = page;
        this.path = path;
        this.thumb = thumb;
        this.recommendItem = recommendItem;
    }

    @Override
    public void onClick(View v) {
        if (new File(path).exists()) {
            fly();
            return;
        }
        HttpRequest request = new HttpRequest();
        request.setOnHttpEventListener(new BaseRequest() {
            @Override
            public void onHttpEvent(HttpResponse response, final int event, final Object data) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (event == HttpRequest.EVENT_STRING && save((String) data))
                            fly();
                        else
                            APP.showToast(R.string.recommend_fetch_failed);
                    }
                });
            }
        });
        request.getUrlString(item.fileUrl);
    }

    boolean save(String text) {
        try {
            new File(path).getParentFile().mkdirs();
            return FileUtil.writeFile(new ByteArrayInputStream(text.getBytes("UTF-8")), path);
        } catch (Exception e) {
            return false;
        }
    }

    /** The cover grows out of the header; when it has, the book is on the shelf and opens. */
    void fly() {
        final ViewGroup content = (ViewGroup) adapter.activity.findViewById(android.R.id.content);
        final CommendView cover = new CommendView(adapter.activity);
        cover.setImageDrawable(thumb.getDrawable());
        int[] location = new int[2];
        thumb.getLocationInWindow(location);
        content.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        cover.setAnimationListener(new CommendView.AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                content.removeView(cover);
                adapter.activity.openBook(addToShelf());
            }
        });
        cover.startScaleAnimation(1f, 1.2f, CommendView.DURATION_LONG, location);
    }

    /** The book's shelf row (added first, when it is not on the shelf yet). */
    com.torbedor.iReader.read.Book.BookItem addToShelf() {
        DBAdapter db = DBAdapter.getInstance();
        com.torbedor.iReader.read.Book.BookItem book = db.queryBook(path);
        if (book == null) {
            book = new com.torbedor.iReader.read.Book.BookItem(path);
            book.mName = item.title;
            book.mAuthor = item.author;
            book.mBookID = item.bookId;
            book.mType = BookTypeResolver.resolve(path);
            db.insertBookFirst(book, db.queryFirstOrder() - 1, 1);
        }
        adapter.activity.refreshShelf();
        return book;
    }
}
