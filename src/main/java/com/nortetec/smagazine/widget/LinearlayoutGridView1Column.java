/*
 * Builds one full-width banner tile: it inflates a one-column layout into itself, sizes the cover
 * image from the screen width, loads the banner's icon into it with Universal Image Loader, and
 * opens StoreRecommendDetailActivity when tapped. All of this happens once, inside init. The
 * banner must therefore be supplied through the data constructor. The XML constructors leave mData
 * null and give a sized but blank cover with no click handler.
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

public class LinearlayoutGridView1Column extends LinearLayout {
    Context mContext;
    FeaturedBannerInfo mData;
    private DisplayImageOptions mOptions;
    private OnMagazineClickListener mListener;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public LinearlayoutGridView1Column(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinearlayoutGridView1Column(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The banner is stored before init because init reads mData only once. Setting it later loads
     * no image and adds no click handler.
     */
    public LinearlayoutGridView1Column(Context context, FeaturedBannerInfo data) {
        super(context);
        this.mData = data;
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        // resetViewBeforeLoading clears the cover before each load. Memory and disk caching let
        // repeated builds of the same banner reuse the bitmap.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build();
        // With attachToRoot true, inflate returns this widget itself, so the lookup below searches
        // the children just added.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adapter_fragment_store_recommend_1_column, this);
        ImageView cover = ( ImageView) linearLayout.findViewById(R.id.magazine_iv);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The width is the screen width minus a margin on each side. The height is two fifths of
        // the full screen width, not of the reduced width. On a 1080 px screen with a 20 px
        // margin, the cover is 1040 by 432 (1080 * 2 / 5 in integer division).
        int screenWidth = dm.widthPixels - 2 * mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_store_margin);
        int screenHeight = dm.widthPixels * 2/5;
        LinearLayout.LayoutParams layoutParams = new LayoutParams(screenWidth, screenHeight);
        cover.setLayoutParams(layoutParams);

        if (mData != null) {
            String icoUrl = CommonUtils.getValidImageUrl(mContext, mData.getIco());
            mImageLoader.displayImage(icoUrl, cover, mOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    // Drop the cached file of an image that failed to load
                    if (!TextUtils.isEmpty(uri)) {
                        // The name is the MD5 file name of the exact URI given to displayImage, so
                        // a URI rewritten by CommonUtils.getValidImageUrl is hashed in its
                        // rewritten form.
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
            cover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because mData is package-visible and could be
                    // reassigned after init.
                    if (mData != null) {
                        // Logs an analytics event labelled with the banner id, then opens the
                        // detail screen with the same id under the "cell_id" extra.
                        TCAgent.onEvent(mContext, "热门推荐_点击Middle Banner", String.valueOf(mData.getId()));
                        Intent intent = new Intent(mContext, StoreRecommendDetailActivity.class);
                        intent.putExtra("cell_id", mData.getId());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
}
