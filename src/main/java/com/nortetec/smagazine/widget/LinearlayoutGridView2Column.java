/*
 * Builds a row of two half-width banner tiles side by side. It inflates a two-column layout into
 * itself, gives both covers the same computed size, and fills each from one list entry: the icon
 * is loaded with Universal Image Loader and a tap opens StoreRecommendDetailActivity for that
 * entry. Everything is set up once, in init, from the list passed to the data constructor. The XML
 * constructors leave mData null, so only the empty, sized covers appear.
 */
package com.nortetec.smagazine.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StoreRecommendDetailActivity;
import com.nortetec.smagazine.adapter.OnMagazineClickListener;
import com.nortetec.smagazine.engine.data.FeaturedBannerInfo;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class LinearlayoutGridView2Column extends LinearLayout {
    Context mContext;
    List<FeaturedBannerInfo> mData;
    private DisplayImageOptions mOptions;
    private OnMagazineClickListener mListener;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public LinearlayoutGridView2Column(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinearlayoutGridView2Column(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The list is stored before init because init reads it only once. Changes to the list or field
     * afterwards are not reflected in the tiles.
     */
    public LinearlayoutGridView2Column(Context context, List<FeaturedBannerInfo> data) {
        super(context);
        this.mData = data;
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        // The options clear each cover before loading and cache both in memory and on disk. One
        // instance serves both covers.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adapter_fragment_store_recommend_2_column, this);
        ImageView coverLeft = (ImageView) linearLayout.findViewById(R.id.magazine_left_iv);
        ImageView coverRight = (ImageView) linearLayout.findViewById(R.id.magazine_right_iv);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Three margins are taken out (left, between, right) and the rest is split evenly. On a
        // 1080 px screen with a 20 px margin, each cover is (1080 - 60) / 2 = 510 px wide and 255
        // px high. Integer division drops an odd leftover pixel.
        int screenWidth = (dm.widthPixels - 3 * mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_store_margin)) / 2;
        int screenHeight = (int) (screenWidth * 0.5);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(screenWidth, screenHeight);
        coverLeft.setLayoutParams(layoutParams);
        // The right cover gets its own LayoutParams instance with the same size as the left one's.
        coverRight.setLayoutParams(new LayoutParams(screenWidth, screenHeight));

        // A null list or one with fewer than two entries leaves both covers blank and unclickable.
        // Entries after index 1 are ignored.
        if (mData != null && mData.size() >= 2) {
            final FeaturedBannerInfo leftInfo = mData.get(0);
            final FeaturedBannerInfo rightInfo = mData.get(1);
            // A null entry skips only its own side, so the other tile can still load and respond
            // to taps.
            if (leftInfo != null) {
                String icoUrl = CommonUtils.getValidImageUrl(mContext, leftInfo.getIco());
                mImageLoader.displayImage(icoUrl, coverLeft, mOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                        // Drop the cached file of an image that failed to load
                        if (!TextUtils.isEmpty(uri)) {
                            // The file name is the MD5 name of the URI actually requested, that
                            // is, the form returned by CommonUtils.getValidImageUrl.
                            String hash = new Md5FileNameGenerator().generate(uri);
                            if (!TextUtils.isEmpty(hash)) {
                                FileUtils.deleteFiles(hash);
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
                coverLeft.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (leftInfo != null) {
                            // Both tiles report the same event name and differ only by the banner
                            // id label. The id is also passed as the "cell_id" extra.
                            TCAgent.onEvent(mContext, "热门推荐_点击Little Banner", String.valueOf(leftInfo.getId()));
                            Intent intent = new Intent(mContext, StoreRecommendDetailActivity.class);
                            intent.putExtra("cell_id", leftInfo.getId());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            // The right tile repeats the left tile's load, failure cleanup and click handling,
            // using the second entry and the right cover.
            if (rightInfo != null) {
                String icoUrl = CommonUtils.getValidImageUrl(mContext, rightInfo.getIco());
                mImageLoader.displayImage(icoUrl, coverRight, mOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                        // Drop the cached file of an image that failed to load
                        if (!TextUtils.isEmpty(uri)) {
                            String hash = new Md5FileNameGenerator().generate(uri);
                            if (!TextUtils.isEmpty(hash)) {
                                FileUtils.deleteFiles(hash);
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
                coverRight.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rightInfo != null) {
                            TCAgent.onEvent(mContext, "热门推荐_点击Little Banner", String.valueOf(rightInfo.getId()));
                            Intent intent = new Intent(mContext, StoreRecommendDetailActivity.class);
                            intent.putExtra("cell_id", rightInfo.getId());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }
}
