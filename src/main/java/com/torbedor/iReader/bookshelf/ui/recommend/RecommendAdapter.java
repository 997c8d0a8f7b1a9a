/*
 * Supplies pages for the recommendation pager from a list of RecommendItem objects, inflating a
 * book layout for type 1 and an advertisement layout for types 2 and 3. With two or more items the
 * count is raised to 10000 and instantiateItem picks the item by position modulo list size, so the
 * pager appears to wrap. Each bind shows a bundled placeholder image, starts a BitmapLoader load
 * into a cache path, attaches click listeners and reports book or ad status to the callback.
 * removeItem changes the list, rebuilds pages, notifies the callback and persists the list through
 * RecommendCache.
 */
package com.torbedor.iReader.bookshelf.ui.recommend;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.DigestUtil;
import com.torbedor.iReader.tools.ThemeColors;
import com.torbedor.iReader.tools.Util;
import imagecache.BitmapLoader;

import java.util.ArrayList;

public class RecommendAdapter extends PagerAdapter {

    private ArrayList items;
    PopupWindow popupWindow;
    ActivityBookShelf activity;
    private int coverHeight;
    private RecommendCallback callback;
    private int adWidth;
    /**
     * Ads are sized from cover height: a 200 px cover gives an ad width of 552 px after
     * truncation.
     */
    private final static float ASPECT_RATIO = 2.76f;

    public RecommendAdapter(ActivityBookShelf activity, ArrayList list,
                            RecommendCallback callback) {

        this.activity = activity;
        this.items = list;
        padding = Util.dipToPixel(APP.getAppContext(), 10);
        coverHeight = BookImageView.coverHeight;
        adWidth = (int) (coverHeight * ASPECT_RATIO);

        this.callback = callback;
    }

    private int padding;

    @Override
    public int getCount() {
        // Null or empty gives 0 and one item gives 1, so a single item does not wrap; e.g. with 3
        // items, position 7 shows item 7 % 3 = 1.
        return items == null || items.size() == 0 ? 0 : (items.size() == 1 ? 1
                : 10000);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, which
        // removeItem needs so the removed item disappears.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "".toString();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {

        RecommendItem item = (RecommendItem) items.get(position % items.size());
        View ret = null;
        if (item.type == 1) {

            ret = View.inflate(APP.getAppContext(),
                    R.layout.bookshlef_recommend_book, null);
            LinearLayout llContent = (LinearLayout) ret
                    .findViewById(R.id.ll_recommend);
            RelativeLayout outContainer = (RelativeLayout) ret
                    .findViewById(R.id.rl_recommend_total);
            final ImageView thumb = (ImageView) ret
                    .findViewById(R.id.iv_book);
            ActivityAnimUtil.setViewTag(thumb, "recommend_ebook");
            TextView name = (TextView) ret
                    .findViewById(R.id.tv_book_name);
            TextView recommend = (TextView) ret
                    .findViewById(R.id.tv_book_recommend);

            bindBook(ret, item, thumb, name, llContent, recommend, outContainer);

        } else if (item.type == 2
                || item.type == 3) {
            ret = View.inflate(APP.getAppContext(),
                    R.layout.bookshlef_recommend_advertise, null);
            ImageView thumb = (ImageView) ret
                    .findViewById(R.id.iv_advtise);
            ActivityAnimUtil.setViewTag(thumb, "recommend_ad");
            bindAdvertise(ret, item, thumb);
        }

        container.addView(ret);
        return ret;

    }

    private void bindAdvertise(final View view, final RecommendItem item,
                               final ImageView image) {

        // Status is written before onStatusChanged so the callback reads the new value; since the
        // pager also builds neighbouring pages, it reflects the last page instantiated, not
        // necessarily the one shown.
        callback.status = RecommendCallback.Status.STATUS_ADV;
        callback.onStatusChanged();
        final AdItem adItem = (AdItem) item;
        // The cache file is the image save directory plus a digest of the ad id as a string.
        String name = PATH.getImageSaveDir()
                + DigestUtil.getDigest(String.valueOf(adItem.id));

        // The cast requires the image's parent in the ad layout to be a LinearLayout; the size is
        // forced to coverHeight by adWidth to keep the ratio above.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image
                .getLayoutParams();
        lp.height = coverHeight;
        lp.width = adWidth;
        image.setLayoutParams(lp);

        // The placeholder is set synchronously so something shows while loadBitmap fetches the
        // real image at adWidth by coverHeight.
        image.setImageBitmap(BitmapLoader.getInstance().getBitmap(APP.getAppContext(),
                R.drawable.recommend_adv_default));
        BitmapLoader.getInstance().loadBitmap(view, adItem.id, name,
                new AdImageCallback(this, name, image), adWidth, coverHeight);
        image.setOnClickListener(new AdClickListener(this, view, adItem));
    }

    private void bindBook(View view, final RecommendItem item,
                          final ImageView thumb, TextView name, LinearLayout llRecommend,
                          TextView recommend, RelativeLayout outBorder) {

        callback.status = RecommendCallback.Status.STATUS_BOOK;
        callback.onStatusChanged();
        final BookItem bookItem = (BookItem) item;
        name.setText(bookItem.title);
        recommend.setText(bookItem.author);
        applyTextColors(name, recommend);

        final String path = bookItem.book.filePath;
        String coverPath = PATH.getCoverPathName(path);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumb
                .getLayoutParams();
        // Layout params are replaced only when the height differs from the cover height, so an
        // already sized thumbnail triggers no new layout request.
        if (lp.height != BookImageView.coverHeight) {
            lp.width = BookImageView.coverWidth;
            lp.height = BookImageView.coverHeight;
            thumb.setLayoutParams(lp);
        }
        thumb.setImageBitmap(BitmapLoader.getInstance().getBitmap(APP.getAppContext(),
                R.drawable.notification_cover));
        BitmapLoader.getInstance().loadBitmap(view, bookItem.bookId, coverPath,
                new BookCoverCallback(this, coverPath, thumb), BookImageView.coverWidth,
                BookImageView.coverHeight);
        thumb.setOnClickListener(new BookClickListener(this, bookItem, view, path, thumb, item));
        llRecommend.setOnClickListener(new BookItemClickListener(this, view, bookItem));
    }

    /**
     * Looks up the current skin name in ThemeColors' name and content maps independently, falling
     * back to the default bookshelf header colors for a skin missing from either map.
     */
    private void applyTextColors(TextView name, TextView recommend) {
        String key = AccountManager.getInstance().getConfig().skinName;
        int colorId;
        if (ThemeColors.nameColors.containsKey(key)) {
            colorId = ThemeColors.nameColors.get(key);
        } else {
            colorId = R.color.book_shelf_head_bookname_color;
        }
        name.setTextColor(IreaderApplication.getInstance().getResources()
                .getColor(colorId));
        if (ThemeColors.contentColors.containsKey(key)) {
            colorId = ThemeColors.contentColors.get(key);
        } else {
            colorId = R.color.book_shelf_head_bookcontent_color;
        }
        recommend.setTextColor(IreaderApplication.getInstance().getResources()
                .getColor(colorId));
    }

    /**
     * Clearing the reference makes repeated calls no-ops.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * The list is changed before notifyDataSetChanged so rebuilt pages read it; the callbacks and
     * RecommendCache.save run even when the item was not in the list.
     */
    public void removeItem(RecommendItem confirmItem) {
        items.remove(confirmItem);
        notifyDataSetChanged();
        callback.onRemoved();
        callback.refresh(true);
        RecommendCache.save(items);
    }

    public int getAdWidth() {
        return adWidth;
    }

}
