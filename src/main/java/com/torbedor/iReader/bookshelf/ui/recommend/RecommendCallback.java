package com.torbedor.iReader.bookshelf.ui.recommend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.DigestUtil;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The shelf's pull-down header: the pull progress (RecommendLoadingView) over a pager of
 * recommended books and ads (RecommendAdapter). The items kept from the last time show at once;
 * attach asks the server for new ones. Its status tells what the header shows: nothing yet, or
 * the kind of page bound last.
 */
public class RecommendCallback extends LinearLayout {

    public enum Status {
        STATUS_DEFAULT, STATUS_BOOK, STATUS_ADV
    }

    static final String RECOMMEND_URL = "http://app.example/app/app.php?ca=Recommend.Shelf";
    static final long PAGE_MS = 5000;

    public Status status = Status.STATUS_DEFAULT;
    final ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
    final CommendViewPager pager;
    private final RecommendLoadingView loading;
    private final Handler handler = new Handler(Looper.getMainLooper());
    RecommendAdapter adapter;
    private boolean resumed;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1)
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            if (resumed)
                handler.postDelayed(this, PAGE_MS);
        }
    };

    public RecommendCallback(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.bookshelf_recommend_head, this);
        pager = (CommendViewPager) findViewById(R.id.recommend_pager);
        loading = (RecommendLoadingView) findViewById(R.id.recommend_loading);
        items.addAll(RecommendCache.load());
    }

    public Status getStatus() {
        return status;
    }

    /** The first call shows the kept items and asks the server for new ones. */
    public void attach(Context context) {
        if (adapter != null)
            return;
        adapter = new RecommendAdapter((ActivityBookShelf) context, items, this);
        pager.setAdapter(adapter);
        refresh(false);
    }

    /** Measures the header at the screen's width, for its height. */
    public void prepare() {
        measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public int getHeadHeight() {
        return getMeasuredHeight();
    }

    public void setPullProgress(float progress) {
        loading.setProgress(Math.min(1f, progress));
    }

    /** The header is fully open. */
    public void settle() {
        loading.setLoading(false);
        loading.setProgress(1f);
    }

    public void resetDrag() {
        loading.setProgress(0);
    }

    /** The header closed: the next pull starts from nothing. */
    public void notifyRelease() {
        loading.setLoading(false);
    }

    public void onResume() {
        resumed = true;
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, PAGE_MS);
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(nextPage);
    }

    /** The kind of page shown changed: the loading ring takes the skin's colour. */
    public void onStatusChanged() {
        loading.applyTheme();
    }

    /** An item was removed: with none left the header has nothing to show. */
    public void onRemoved() {
        if (items.isEmpty())
            status = Status.STATUS_DEFAULT;
    }

    /** Shows the items again; unless local, first asks the server for new ones. */
    public void refresh(boolean local) {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (local)
            return;
        loading.setLoading(true);
        HttpRequest request = new HttpRequest();
        request.setOnHttpEventListener(new BaseRequest() {
            @Override
            public void onHttpEvent(HttpResponse response, final int event, final Object data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRecommend(event == HttpRequest.EVENT_STRING ? (String) data : null);
                    }
                });
            }
        });
        request.getUrlString(RECOMMEND_URL);
    }

    /** The server's answer {items: [...]} (null: none came); the kept items stay when it is unusable. */
    void onRecommend(String text) {
        loading.setLoading(false);
        try {
            ArrayList<RecommendItem> fresh = RecommendCache.parse(new JSONObject(text).getJSONArray("items"));
            items.clear();
            items.addAll(fresh);
            RecommendCache.save(items);
        } catch (Exception e) {
            return;
        }
        if (items.isEmpty())
            status = Status.STATUS_DEFAULT;
        if (adapter != null)
            adapter.notifyDataSetChanged();
        for (RecommendItem item : items)
            fetchPicture(item);
    }

    /** Fetches the item's picture into the file its page shows it from; the pages show it when it came. */
    void fetchPicture(RecommendItem item) {
        String url = item instanceof BookItem ? ((BookItem) item).coverUrl : ((AdItem) item).imageUrl;
        String path = item instanceof BookItem ? PATH.getCoverPathName(((BookItem) item).book.filePath)
                : PATH.getImageSaveDir() + DigestUtil.getDigest(String.valueOf(((AdItem) item).id));
        if (TextUtils.isEmpty(url))
            return;
        new File(path).getParentFile().mkdirs();
        VolleyLoader.getInstance().get(url, path, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (!isImmediate && adapter != null)
                    adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
            }
        });
    }
}
