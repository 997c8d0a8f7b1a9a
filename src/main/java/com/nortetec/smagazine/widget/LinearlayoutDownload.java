/*
 * Shows one recommended magazine issue as a card with cover image, title, year and issue line,
 * description and an action button. The SpecialItemInfo constructor sets mData and mDesc before
 * init inflates the layout; the two XML constructors leave mData null, so init shows the unfilled
 * layout with the download_for_free label and sets no click handlers. The button's label and its
 * click both depend on the issue's download record from DataEngineContext: at state 9 or higher
 * the click opens the local copy through openBook, otherwise it opens the store detail screen,
 * which a click on the card area always does. openBook works out where the issue's files sit on
 * storage and starts the reader activity for a result.
 */
package com.nortetec.smagazine.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.data.BigPageCache;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StoreDetailsActivity;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.common.Configs;
import com.nortetec.smagazine.downloadservice.DownloadService;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.data.BookShelfMagazine;
import com.nortetec.smagazine.engine.data.SingleMagazineInfo;
import com.nortetec.smagazine.engine.data.SpecialItemInfo;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

public class LinearlayoutDownload extends LinearLayout {
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private SingleMagazineInfo mData;
    private Context mContext;
    private String mDesc;
    private Button mButton;
    /**
     * Download record read in resetBtnState and used only to pick the button label; the click
     * handlers read a fresh record instead.
     */
    private BookShelfMagazine mBsm;
    private DisplayImageOptions mOptions;
    /**
     * Binder handed to DataEngineContext when openBook queues or reorders a download; null for the
     * XML constructors.
     */
    private DownloadService.SimpleBinder mSimpleBinder;

    public LinearlayoutDownload(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LinearlayoutDownload(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets mData, mDesc and the binder before init, because init reads mData to decide whether to
     * fill and wire the views. A null specialItemInfo throws NullPointerException here.
     */
    public LinearlayoutDownload(Context context,SpecialItemInfo specialItemInfo,DownloadService.SimpleBinder simpleBinder) {
        super(context);
        mData = specialItemInfo.getMagazineItem();
        mDesc = specialItemInfo.getDesc();
        mSimpleBinder = simpleBinder;
        init(context);
    }

    public void init(Context context) {
        mContext = context;

        // 设置下载的图片是否缓存在内存中
        // 设置下载的图片是否缓存在SD卡中

        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();

        // Inflating with this as root attaches the layout to this view and returns this, so the
        // findViewById calls search the inflated children.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.adapter_fragment_store_recommend_download, this);
        RelativeLayout mLayout = (RelativeLayout) linearLayout.findViewById(R.id.download_container);
        ImageView cover = (ImageView)linearLayout.findViewById(R.id.iv);
        TextView magazineName = (TextView)linearLayout.findViewById(R.id.tv);
        TextView issueNumber = (TextView)linearLayout.findViewById(R.id.issue_number);
        mButton = (Button)linearLayout.findViewById(R.id.download);
        TextView content = (TextView)linearLayout.findViewById(R.id.content);
        // Must run after mButton is looked up, since it sets the button's text.
        resetBtnState();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Three covers fit across the screen with four margins: width = (screen width − 4 ×
        // margin) / 3, height = 1.3 × width truncated. For example 1080 px and a 12 px margin give
        // (1080 − 48) / 3 = 344 wide by 447 high.
        int coverWidth = (dm.widthPixels - mContext.getResources().getDimensionPixelOffset(
                R.dimen.fragment_store_margin) * 4) / 3;
        int coverHeight = (int) (coverWidth * 1.3f);
        cover.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth,coverHeight));
        if (mData != null) {
            String url = CommonUtils.getValidImageUrl(mContext,
                    mData.getItemCover());
            mImageLoader.displayImage(url, cover, mOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason failReason) {
                    // The MD5 name that Md5FileNameGenerator makes from the failed URL is handed
                    // to FileUtils.deleteFiles; an empty URL or an empty name skips this.
                    if (!TextUtils.isEmpty(url)) {
                        String fileName = new Md5FileNameGenerator().generate(url);
                        if (!TextUtils.isEmpty(fileName)) {
                            FileUtils.deleteFiles(fileName);
                        }
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            magazineName.setText(mData.getTitle());
            // The year and issue line comes from the store_detail_title format string; the item
            // type name is appended after a space only when it is non-empty and the item type is
            // not 0.
            String title = String.format(mContext.getString(R.string.store_detail_title),
                    mData.getItemYear(), mData.getIssue());
            if (!TextUtils.isEmpty(mData.getItemTypeName())
                    && mData.getItemType() != 0)
                title += " " + mData.getItemTypeName();
            issueNumber.setText(title);
            content.setText(mDesc);
            mButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records a TCAgent event with the magazine name, then reads the download
                    // record again at click time, so any state change since the card was built is
                    // taken into account.
                    TCAgent.onEvent(mContext, "热门推荐_点击期刊",
                            mData.getMagazineName());
                    BookShelfMagazine bsm = DataEngineContext
                            .getInstance(mContext).getDownloadInfoFromDB(
                                    mData.getItemId());
                    // Only a record at state 9 or higher opens the local copy; a missing record or
                    // a lower state goes to the detail screen.
                    if (bsm != null&&bsm.getCurrentState() >= 9) {
                        openBook(bsm);
                    } else {
                        openMagazineDetail();
                    }
                }
            });
            // The card area always goes to the detail screen, whatever the download state.
            mLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(mContext, "热门推荐_点击期刊",
                            mData.getMagazineName());
                    openMagazineDetail();
                }
            });
        }
    }

    private void resetBtnState() {
        // Without mData no lookup is made, mBsm stays null and the button shows download_for_free.
        mBsm = mData != null ? DataEngineContext.getInstance(mContext).getDownloadInfoFromDB(
                mData.getItemId()) : null;
        if (mBsm != null
                && mBsm.getCurrentState() >= 9) {
            mButton.setText(mContext.getString(R.string.read_right_now));
        } else {
            mButton.setText(mContext.getString(R.string.download_for_free));
        }
    }


    /**
     * Does nothing when mData is null; otherwise passes the magazine id, item id, magazine name
     * and resolved cover URL as extras to StoreDetailsActivity. It records a second TCAgent event,
     * so a card click records two events.
     */
    private void openMagazineDetail() {
        if (null != mData) {
            TCAgent.onEvent(mContext, "clickMagazineInStore",
                    mData.getMagazineName());
            Intent intent = new Intent(mContext,
                    StoreDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("magazine_id", mData.getMagazineId());
            bundle.putInt("item_id", mData.getItemId());
            bundle.putString("magazine_title", mData.getMagazineName());

            String url = CommonUtils.getValidImageUrl(mContext,
                    mData.getItemCover());
            bundle.putString("magazine_cover", url);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    private void openBook(BookShelfMagazine bsm) {

        // The issue's folder under the formal cache directory: a separator,
        // Common.FORMAL_CACHE_DIR, then magazineId_itemId, e.g. magazine 12 and item 345 end in
        // 12_345.
        String url = File.separator + Common.FORMAL_CACHE_DIR
                + bsm.getMagazineId() + "_" + bsm.getItemId();

        String extSDCardStr = FileUtils.getExtSDCardPath(mContext);

        // When no external SD card path is found but the stored file name contains extSdCard, the
        // record is handed to addMagazineInTask with the binder instead of being opened.
        if(TextUtils.isEmpty(extSDCardStr) && bsm!=null && bsm.getFileName() !=null && bsm.getFileName().contains("extSdCard") && url.contains(Common.FORMAL_CACHE_DIR)){
            DataEngineContext.getInstance(mContext).addMagazineInTask(bsm,
                    mSimpleBinder);
        }else{
            // A record not at state 9 and with a trial state other than 108 goes through
            // adjustTasksQueue before the book opens.
            if (bsm != null && bsm.getCurrentState() != 9
                    && bsm.getCurrentTrialState() != 108) {
                //Magazine downloading task queue control
                DataEngineContext.getInstance(mContext).adjustTasksQueue(bsm,
                        mSimpleBinder);
            }

            if (null != url && null != bsm) {

                BigPageCache.getInstance().clearCache();
                Intent intent = new Intent(mContext,
                        MagazineContentPageActivity.class);
                boolean bSupportSpen = true;
                String path = "";
                String extSDCard = FileUtils.getExtSDCardPath(mContext);
                // The storage root follows where the record's file name points: the base path if
                // the name contains it, else the external card's .SMagazine folder if the name
                // contains that card's path, else the app's private files directory; the last two
                // choices end in a separator.
                if (url.contains(Common.FORMAL_CACHE_DIR)) {// Formal Magazine
                    intent.putExtra("current_book_style", "Formal");
                    if (Common.getBasePath() != null
                            && bsm.getFileName().contains(Common.getBasePath())) {
                        path = Common.getBasePath();
                    } else if (!TextUtils.isEmpty(extSDCard) && (bsm.getFileName().contains(extSDCard))) {
                        path = extSDCard + File.separator + ".SMagazine" + File.separator;
                    } else {
                        path = mContext.getFilesDir().getPath() + File.separator;
                    }
                } else {// Sample Magazine
                    intent.putExtra("current_book_style", "Sample");
                    if (Common.getBasePath() != null
                            && bsm.getTrialFileName().contains(Common.getBasePath())) {
                        path = Common.getBasePath();
                    } else if (!TextUtils.isEmpty(extSDCard) && (bsm.getTrialFileName().contains(extSDCard))) {
                        path = extSDCard + File.separator + ".SMagazine" + File.separator;
                    } else {
                        path = mContext.getFilesDir().getPath() + File.separator;
                    }
                }
                String newUrl = url;

                // The leading separator is dropped so that joining it to a root ending in a
                // separator gives no double slash, e.g. files dir + "/" + FORMAL_CACHE_DIR +
                // "12_345".
                if (url.indexOf("/") == 0) {
                    newUrl = url.substring(1);
                }

                String mixFolder = path + newUrl;

                // The book opens only if its folder and the mix.xml inside it both exist.
                // Otherwise the user sees a toast and the record is written back to the database.
                if (FileUtils.checkFolder(mixFolder) && FileUtils.checkFile(mixFolder + "/mix.xml")) {
                    // url_root keeps the resolved online mix path up to and including its last
                    // separator, e.g. a/b/mix.xml becomes a/b/; with no separator it becomes
                    // empty.
                    String urlRoot = CommonUtils.getValidItemUrl(mContext,
                            bsm.getOnlineMixPath());
                    urlRoot = urlRoot.substring(0,
                            urlRoot.lastIndexOf(File.separator) + 1);
                    intent.putExtra("url_root", urlRoot);
                    intent.putExtra("current_book_itemid", bsm.getItemId());
                    intent.putExtra("current_book_magazineid", bsm.getMagazineId());
                    intent.putExtra("current_book_title", bsm.getTitle());
                    intent.putExtra("current_book_id", url);
                    intent.putExtra("", url);
                    intent.putExtra("current_book_path", path);
                    String shareDetail = "《" + bsm.getMagazineName() + "》" + bsm.getItemYear() + "年第" + bsm.getIssue() + "期";
                    intent.putExtra("current_share_content", shareDetail);
                    // bSupportSpen starts true and stays true only when both the item's and the
                    // device's Spen values are above 0; otherwise it flips to false.
                    bSupportSpen = (bsm.getIsSupportSpen() > 0 && Configs.getDeviceIsSupportSpen(mContext) > 0) ? bSupportSpen : !bSupportSpen;
                    intent.putExtra("current_book_spen_enable", bSupportSpen);
                    intent.putExtra("current_book_use_wifi_download", Configs.getNetworkMode(mContext));

                    // With no H5 path the reader gets an empty path and type 3; otherwise the path
                    // is prefixed with the items server.
                    if (!TextUtils.isEmpty(bsm.getH5Path())) {
                        intent.putExtra("current_book_h5_path", Common.getItemsServer(mContext) + bsm.getH5Path());
                        intent.putExtra("current_book_h5_type", bsm.getH5Type());
                    } else {
                        intent.putExtra("current_book_h5_path", "");
                        intent.putExtra("current_book_h5_type", 3);
                    }
                    intent.putExtra("current_book_item_year", bsm.getItemYear());
                    intent.putExtra("current_book_Issue", bsm.getIssue());
					((MixPlayerApplication) ((Activity) mContext)
							.getApplication()).setOpenItemId(bsm.getItemId());
					((MixPlayerApplication) ((Activity) mContext)
							.getApplication()).setMagazineName(bsm.getTitle());
					((MixPlayerApplication) ((Activity) mContext)
							.getApplication()).setMagazineOpenTime(System
							.currentTimeMillis());
					// mContext must be an Activity whose Application is MixPlayerApplication, or
					// the casts just above throw ClassCastException; they record the open item id,
					// title and open time before launch.
					Log.d("MMMagazine", "StoreDetails" + " OpenBook"
							+ " ----> enterBook: " + "itemId:"
							+ bsm.getItemId() + ",Title:" + bsm.getTitle()
							+ ", with page:" + bsm.curPageCount + ",in MagazineID:"
							+ bsm.MagazineId);
                    Log.d("MMMagazine",
							"bsm.getIsSupportSpen() = "
									+ bsm.getIsSupportSpen()
									+ ", getDeviceIsSupportSpen = "
									+ Configs
											.getDeviceIsSupportSpen(mContext));
                    intent.putExtra("current_chapter", bsm.getLastReadPos());
                    // No transition animation; the reader's result returns to the hosting
                    // Activity's onActivityResult with request code 2005.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((Activity) mContext).startActivityForResult(intent, 2005);

                } else {
                    Toast.makeText(
                            mContext,
                            mContext.getString(R.string.magazine_can_not_find),
                            Toast.LENGTH_LONG).show();
                    DataEngineContext.getInstance(mContext)
                            .updateOrInsertDownloadInfo(bsm);
                }
            }
        }
    }
}
