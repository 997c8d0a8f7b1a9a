/*
 * Shows articles in one of two modes: a swipeable pager of ArticleFragments backed by the
 * application's shared article list, or a single article fetched by id and rendered into a WebView
 * through a local HTML template. Replies from DataEngineContext arrive asynchronously in onMessage
 * and are matched against the stored request ids; the activity listens only between onResume and
 * onPause. Finishing a swipe at the end of the pager asks the engine for older articles and
 * appends them. Sharing runs from a menu item through prepareArticleforShare, which fills static
 * share fields, fetches a thumbnail on a worker thread and posts to the static mHandler, which
 * calls sendWeChatWebpage.
 */
package com.nortetec.smagazine;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.Mci3MLogUtil;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.engine.DataEngineContext;
import com.nortetec.smagazine.engine.RPCClient;
import com.nortetec.smagazine.engine.data.ArticleChannel;
import com.nortetec.smagazine.engine.data.ArticleInfo;
import com.nortetec.smagazine.utils.BitmapUtils;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nortetec.smagazine.utils.NetworkUtils;
import com.nortetec.smagazine.widget.ArticlesViewerLayout;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nortetec.smagazine.utils.SizedImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnScrollListner so the viewer can report finished edge swipes to onScrollFinish, and
 * OnMessageListener so the data engine can deliver replies to onMessage.
 */
public class ArticleActivity extends BaseFragmentActivity implements ArticlesViewerLayout.OnScrollListner, DataEngineContext.OnMessageListener {

	 private static final String WX_SHARE_LOG_TAG = "Smagazine_Share";
	    
	    /**
	     * Value of Message.what that mHandler treats as a request to send the prepared web page
	     * share.
	     */
	    private static final int EVENT_SEND_WX_WEBPAGE = 1;
	    
	    private static final boolean SHARE_WX_SCENE = false;
	    private static final boolean SHARE_WX_TIMELINE = true;
	    /**
	     * Compared with getWXAppSupportAPI() before a timeline share; a lower reported value shows
	     * a toast and sends nothing.
	     */
	    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	    
	    /**
	     * The share fields are static, so the static sendWeChatWebpage can read them without an
	     * activity reference. onCreateOptionsMenu and onMessage write title, cover, summary and
	     * mArticleID, and prepareArticleforShare writes the URL and image URL.
	     */
	    private static String sShareTitle = "";
	    private static String sArticleCover = "";
	    private static String sImageUrl = "";
	    private static String sArticleURL = "";
	    private static String sArticleSummary = "";
	    /**
	     * Encoded thumbnail bytes for the share message, or null. The download thread writes it
	     * and sendWeChatWebpage reads it once the handler message arrives, so it must be set
	     * before that message is posted.
	     */
	    private static byte[] sThumbData = null;
	    
	    /**
	     * Carried in arg1 of the EVENT_SEND_WX_WEBPAGE message; mHandler maps HANDLER_WX_SCENE to
	     * a session share and HANDLER_WX_TIMELINE to a timeline share.
	     */
	    private static final int HANDLER_WX_SCENE = 1;
	    private static final int HANDLER_WX_TIMELINE = 2;
	    
	    /**
	     * Static, so sendWeChatWebpage can send without an activity; onCreate assigns it from the
	     * application object.
	     */
	    private static IWXAPI mIWXAPI;
	        
    private static final Logger s_log = Logger.getLogger(ArticleActivity.class);

    private Mci3MLogUtil m_log = Mci3MLogUtil.getLogger(ArticleActivity.class);
    public LogInterface mmmLog = MixPlayerApplication.mmmLog;
    
    private static final String LOG_TAG = ArticleActivity.class.getSimpleName();

    /**
     * Every load-more request passes page 1 and size 12 together with the last loaded article's
     * publish date, so the date, not the page number, moves the request forward.
     */
    private static final int PAGE_INDEX = 1;
    private static final int PAGE_SIZE = 12;

    private ArticlesViewerLayout mArticleViewer;

    /**
     * Backing list for the pager adapter. onCreate creates it empty when the intent has extras,
     * and addArticleList appends to it; it stays null if onCreate returned early.
     */
    private List<ArticleInfo> mArticleList;

    private ViewPager mViewPager;
    private ArticlesPagerAdapter mPagerAdapter;

    /**
     * Index of the shown page. It is seeded from the CURRENT_INDEX extra, updated in
     * onPageSelected, and read by the menu methods and getArticleChannel.
     */
    private int mCurrentIndex;

    private View mSingleArticle;
    private TextView mTitle;
    private TextView mAuthor;
    private TextView mPublishDate;
    private View mLoadingBar;

    private View mMagazineInfo;
    private ImageView mMagazineCover;
    private TextView mMagazineTitle;
    private TextView mMagazineDescription;

    private View mContentArea;
    private View mContentView;
    private View mArticleEndMark;

    private TextView mTipView;
    private WebView mWebView;

    /**
     * Details of the single article; only set in onMessage from a successful details reply, so it
     * stays null in pager mode.
     */
    private ArticleInfo mArticleDetails;

    /**
     * onCreate replaces this with the key_article_channel extra, which can be null.
     */
    private ArticleChannel mArticleChannel = new ArticleChannel();

    private int mSingleArticleId = -1;
    /**
     * Static flag that onCreateOptionsMenu clears on its first run, so only that first menu
     * creation skips reading share fields from the pager.
     */
    private static boolean mShareSingleArticle = false;

    /**
     * Starts as the asset template URL and is replaced in displayArticle by the javascript render
     * call.
     */
    private String mUrl = "file:///android_asset/player/article_2.html";

    DataEngineContext mDataEngineContext;

    private int urlProgress = 0;

    /**
     * Both ids hold -1 when no request of that kind is pending; a reply is acted on only when its
     * "id" matches.
     */
    private int mRequestArticleDetailsId = -1;
    private int requestMoreArticlesId = -1;
    private boolean isAdminArticle;
    /**
     * Holds the channel's admin id in admin mode, otherwise its category type; onScrollFinish uses
     * it to pick which load-more request to send.
     */
    private int categoryCode;
    private int currentAdminId = -1;
    private static int mArticleID = 0;
    private int channelId = -1;

    /**
     * Created lazily in displayArticle, so the docready handler can run before it exists and then
     * loads no cover.
     */
    protected ImageLoader mImageLoader;
    protected DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.article_layout);

        ActionBar actionBar = getActionBar();
        // Enables the up arrow, whose android.R.id.home selection finishes the activity in
        // onOptionsItemSelected.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.logo_small);
        actionBar.setTitle(R.string.title_article_activity);

        mDataEngineContext = DataEngineContext.getInstance(this);
        mIWXAPI = ((MixPlayerApplication)getApplication()).getIWXAPI();
        
        // The adapter is created before any articles exist; getCount returns 0 until the list is
        // filled.
        mPagerAdapter = new ArticlesPagerAdapter(getSupportFragmentManager());

        mArticleViewer = (ArticlesViewerLayout) findViewById(R.id.article_viewer);
        mArticleViewer.setOnScrollListner(this);
        mViewPager = (ViewPager)mArticleViewer.findViewById(R.id.article_view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps mCurrentIndex, the viewer's last-page flag and the share fields in step with the
        // visible page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            	Log.d(WX_SHARE_LOG_TAG, "onPageSelected enter, before invalidateOptionsMenu, position=" + position);
                ArticleFragment fragment = (ArticleFragment)mPagerAdapter.instantiateItem(mViewPager, position);
                // The bounds and null checks protect the reporting below from a position the list
                // does not cover.
                if(mArticleList != null && !mArticleList.isEmpty()
                        && position < mArticleList.size() && mArticleList.get(position) != null) {
                    StringBuilder log = new StringBuilder();
                    if(mArticleList.get(position).IsTop > 0) {
                        log.append("enterTopArticle").append(mArticleList.get(position).getArticleId());
                    } else {
                        log.append("enterArticle").append(mArticleList.get(position).getArticleId());
                    }
                    // Reports an enterArticle event with the page's admin id and article id
                    // through mmmLog.
                    mCurrentIndex = position;
                    Log.d("MMMagazine", "ArticleActivity---->enterArticle: Author:"
                                            + mArticleList.get(mCurrentIndex).getAuthor() 
                                            + ", AdminId:" + mArticleList.get(mCurrentIndex).getAdminId()
                                            + ", articleId:" + mArticleList.get(mCurrentIndex).getArticleId()
                                            + ", isTop:" + mArticleList.get(mCurrentIndex).IsTop);
                    mmmLog.getlog("enterArticle",
                            mArticleList.get(mCurrentIndex).getAdminId()
                            + "", mArticleList.get(mCurrentIndex).getArticleId()
                            + "");
                }
                // Tells the viewer whether the page is the last one, so a further swipe can start
                // a load-more; with 12 articles, position 11 sets the flag and 10 clears it.
                if(mArticleList != null && position < mArticleList.size()) {
                    if(position == mArticleList.size() - 1) {
                        mArticleViewer.setIsLastPage(true);
                    } else {
                        mArticleViewer.setIsLastPage(false);
                    }
                }
                // Set again outside the guard so the index also follows the pager when the list
                // has no entry for the position. invalidateOptionsMenu makes the menu be built
                // again, which refreshes the share fields from the new page.
                mCurrentIndex = position;
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Uses >= so the flag is also set while the last page is being dragged.
                if(mArticleList != null && position < mArticleList.size()) {
                    if(position >= mArticleList.size() - 1) {
                        mArticleViewer.setIsLastPage(true);
                    } else {
                        mArticleViewer.setIsLastPage(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mSingleArticle = findViewById(R.id.article_single);
        mTitle = (TextView) findViewById(R.id.article_title);
        mAuthor = (TextView) findViewById(R.id.article_author);
        mPublishDate = (TextView) findViewById(R.id.article_publishdate);
        mLoadingBar = findViewById(R.id.article_loading_bar);

        mMagazineInfo = findViewById(R.id.magazine_info);
        mMagazineCover = (ImageView) findViewById(R.id.magazine_cover);
        mMagazineTitle = (TextView) findViewById(R.id.magazine_title);
        mMagazineDescription = (TextView) findViewById(R.id.magazine_description);

        mContentArea = findViewById(R.id.article_area);
        mContentView = findViewById(R.id.article_content_view);
        mArticleEndMark = findViewById(R.id.article_end_mark);
        mTipView = (TextView) findViewById(R.id.tip_network_unavailable);
        mWebView = (WebView) findViewById(R.id.article_content);

        mWebView.setBackgroundColor(getResources().getColor(R.color.background));
        final WebSettings webSetting = mWebView.getSettings();
        webSetting.setLoadsImagesAutomatically(true);
        // JavaScript is needed because the article is drawn by loading
        // javascript:article.render(...) into the page.
        webSetting.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mci://docready")) {
                    // Details may not have arrived yet; if not, nothing is drawn here and
                    // displayArticle does the same work when the reply comes. Whichever of the two
                    // events comes last renders the article.
                    if (mArticleDetails != null) {
                        if (mArticleDetails.getTitle() != null) {
                            mTitle.setText(mArticleDetails.getTitle());
                        }

                        if (mArticleDetails.getAuthor() != null) {
                            mAuthor.setText(mArticleDetails.getAuthor());
                            mAuthor.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
	                                jumpToArticleSource();
                                }
                            });
                        }

                        if (mArticleDetails.getPublishDate() != null) {
                            mPublishDate.setText(CommonUtils.getRelativeDate(ArticleActivity.this,
                                    CommonUtils.changeServerStringToGMTLong(mArticleDetails.getPublishDate())));
                        }

                        // Only Title and Content are sent to the page; empty content is swapped
                        // for the no_data string, so "" becomes that message.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("Title", mArticleDetails.Title);
                            json.put("Content", "".equals(mArticleDetails.getContent()) ? getString(R.string.no_data) : mArticleDetails.Content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The JSON text is placed directly into the script as a JavaScript object
                        // literal argument.
                        String renderScript = "javascript:article.render(" + json.toString() + ");";
                        mWebView.loadUrl(CommonUtils.spliceResourceUrl(ArticleActivity.this, renderScript));

                        String title = mArticleDetails.getItemTitle();
                        String description = mArticleDetails.getItemDescription();
                        String cover = mArticleDetails.getItemCover();
                        
                        // The magazine box is shown when any one of item title, description or
                        // cover is non-empty; otherwise the end mark is shown instead.
                        if ((title != null && !title.isEmpty())
                        		|| (description != null && !description.isEmpty())
                        		|| (cover != null && !cover.isEmpty())) {
                        	mMagazineInfo.setVisibility(View.VISIBLE);

                        	// Minimum content height is the screen height minus status bar, action
                        	// bar, the content area's top and the box below it. For example, 1920
                        	// - 75 - 168 = 1677, and with contentTop 400 and a 300 px box the
                        	// minimum is 977.
                        	int height = getWindowManager().getDefaultDisplay().getHeight()
                                    - CommonUtils.getStatusBarHeight(ArticleActivity.this)
                                    - (int) CommonUtils.getActionBarHeight(ArticleActivity.this);
                            int contentTop = mContentArea.getTop();
                            int linkedItemHeight = mMagazineInfo.getHeight();
                            mContentView.setMinimumHeight(height - contentTop - linkedItemHeight);

                        	mMagazineTitle.setText(title);
                        	mMagazineDescription.setText(description);

                        	// Also checks mImageLoader, which exists only after displayArticle has
                        	// run at least once.
                        	if (mImageLoader != null && cover != null && !cover.isEmpty()) {
	                            String uri = CommonUtils.getValidImageUrl(ArticleActivity.this, cover);
	                            int width = getResources().getDimensionPixelSize(R.dimen.linked_cover_width);
	                            // Target box keeps a 1:1.3 ratio, e.g. a 200 px width asks for 260
	                            // px height; the int cast truncates any fraction.
	                            int coverHeight = (int) (width * 1.3f);
	                            ImageSize targetSize = new ImageSize(width, coverHeight);
	                            mImageLoader.displayImage(uri, new SizedImageViewAware(mMagazineCover, targetSize, true), mOptions,
	                                new ImageLoadingListener(){
	
	                                    @Override
	                                    public void onLoadingStarted(String imageUri, View view) {
	                                    }
	
	                                    @Override
	                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	                                    	// On a failed load the URI is hashed to a file name
	                                    	// with Md5FileNameGenerator and that name is passed to
	                                    	// FileUtils.deleteFiles; empty URIs or names are
	                                    	// skipped.
	                                    	if (!TextUtils.isEmpty(imageUri)) {
		                                        String fileName = new Md5FileNameGenerator().generate(imageUri);
		                                        m_log.print("ArticleActivity---- displayImage load image failed " + "-- imageUri: "+ imageUri 
		                                                + "; fileName: " + fileName);
		                                        if (!TextUtils.isEmpty(fileName)) {
		                                            FileUtils.deleteFiles(fileName);
		                                        }
	                                    	}
	                                    }
	
	                                    @Override
	                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                                    }
	
	                                    @Override
	                                    public void onLoadingCancelled(String imageUri, View view) {
	                                    }
	
	                                });
                        	}
                        	
                        	mArticleEndMark.setVisibility(View.GONE);
                        } else {
                        	mMagazineInfo.setVisibility(View.GONE);
                        	mArticleEndMark.setVisibility(View.VISIBLE);
                        	
                            int height = getWindowManager().getDefaultDisplay().getHeight()
                                    - CommonUtils.getStatusBarHeight(ArticleActivity.this)
                                    - (int) CommonUtils.getActionBarHeight(ArticleActivity.this);
                            int contentTop = mContentArea.getTop();
                            int articleEndMarkHeight = mArticleEndMark.getHeight();
                            mContentView.setMinimumHeight(height - contentTop - articleEndMarkHeight);
                        }
                    }
                } else {
                    // Reads mArticleDetails fields when logging the tapped link, then hands the
                    // URL to whatever activity handles ACTION_VIEW.
                    Log.i("MMMagazine", "clickLinkInArticle. ProfileID:" + mArticleDetails.AdminId 
                                         + ", Author:" + mArticleDetails.Author 
                                         + ", ArticleID:" + mArticleDetails.ArticleId 
                                         + ", ArticleName:" + mArticleDetails.Title
                                         + ", Url:" + url);
                    mmmLog.getlog("clickLinkInArticle", mArticleDetails.AdminId + "",
                            mArticleDetails.ArticleId + "");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Compares against the exact asset URL, so the loading bar hides only when the
                // template itself finishes, not after a javascript: load.
                if (view == mWebView && url.equals("file:///android_asset/player/article_2.html")) {
                    mLoadingBar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	super.onPageStarted(view, url, favicon);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                urlProgress = newProgress;
                super.onProgressChanged(view, newProgress);
            }
        });

        Bundle extras = new Bundle();
        extras = this.getIntent().getExtras();
        // Without extras the activity stays empty: no list, no request and no share fields.
        if (extras == null) {
            return;
        }
        
        // Clears any leftover entries so the list starts empty before either mode is chosen.
        if (mArticleList == null) {
            mArticleList = new ArrayList<ArticleInfo>();
        } else {
            mArticleList.clear();
        }

        // Setting the class loader lets the Bundle rebuild ArticleInfo objects when it is read.
        extras.setClassLoader(ArticleInfo.class.getClassLoader());
        // The article list comes from the application singleton; the intent carries only the
        // index, channel and id.
        List<ArticleInfo> articles = MixPlayerApplication.getInstance().getArticleList();
        mCurrentIndex = extras.getInt("CURRENT_INDEX");

        mArticleChannel = (ArticleChannel)extras.getSerializable("key_article_channel");
        isAdminArticle = extras.getBoolean("isAdminArticle");
        // categoryCode stays 0 when no channel was passed, which matches none of the codes
        // onScrollFinish checks.
        if(mArticleChannel != null) {
        	if(isAdminArticle) {
        		categoryCode = mArticleChannel.getAdminId();
        	} else {
        		categoryCode = mArticleChannel.getCategoryType();
        	}
        }

        mSingleArticleId = extras.getInt("ARTICLE_ID", -1);
        // Single-article mode is chosen only when the shared list is null or empty and ARTICLE_ID
        // was given; every other case uses the pager.
        if ((articles == null || articles.isEmpty()) && mSingleArticleId != -1) {
            // Show Single Article.
            mShareSingleArticle = true; 
            mArticleViewer.setVisibility(View.GONE);
            mSingleArticle.setVisibility(View.VISIBLE);

            // The template load and the details request run at the same time; the docready handler
            // and displayArticle both render, so their order does not matter.
            mWebView.loadUrl(CommonUtils.spliceResourceUrl(ArticleActivity.this, mUrl));
            mRequestArticleDetailsId = mDataEngineContext.requestArticleDetails(mSingleArticleId);

            // Tapping the cover opens StoreDetailsActivity with magazine_id and item_id, but only
            // once details exist.
            mMagazineCover.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(mArticleDetails != null) {
                        Log.i("MMMagazine", "clickMagazineRef: profileID: " + mArticleDetails.AdminId
                                + ",articleId: " + mArticleDetails.ArticleId
                                + ",magazineId:" +mArticleDetails.MagazineId
                                + ",itemId:" + mArticleDetails.ItemId);
                        mmmLog.getlog("clickMagazineRef",mArticleDetails.AdminId+"",mArticleDetails.ArticleId
                                + "",mArticleDetails.MagazineId + "",mArticleDetails.ItemId +"");
                        Intent intent = new Intent(ArticleActivity.this, StoreDetailsActivity.class);
                        Bundle extras = new Bundle();
                        extras.putSerializable("magazine_id", mArticleDetails.getMagazineId());
                        extras.putSerializable("item_id", mArticleDetails.getItemId());
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                }
            });
        } else {
            mShareSingleArticle = false;
            
            if (articles != null) {
                // mArticleList was created above, so addArticleList copies the entries into the
                // activity's own list; later load-more appends do not change the application's
                // list.
                addArticleList(articles);
                // An out-of-range CURRENT_INDEX leaves the pager on page 0 and skips the enter
                // report.
                if (mCurrentIndex >= 0 && mArticleList.size() > mCurrentIndex) {
                    mViewPager.setCurrentItem(mCurrentIndex);
                    
                    // setCurrentItem(0) on a pager already at 0 does not call onPageSelected, so
                    // the enter event for the first page is reported here instead.
                    if(mCurrentIndex == 0 && mArticleList != null && !mArticleList.isEmpty()
                            && mArticleList.get(0) != null) {
                        if(mArticleList.get(0).IsTop > 0) {
                            Log.d("MMMagazine", "enterTopArticle. ProfileID:" + mArticleList.get(0).AdminId
                                                + ", ArticleID:" + mArticleList.get(0).getArticleId()
                                                + ", Title:" + mArticleList.get(0).getTitle());
                            mmmLog.getlog("enterTopArticle", mArticleList.get(0).AdminId+"",
                                    mArticleList.get(0).getArticleId() + "");
                        } else {
                            Log.d("MMMagazine", "enterArticle. ProfileID:" + mArticleList.get(0).AdminId
                                                + ", ArticleID:" + mArticleList.get(0).getArticleId()
                                                + ", Title:" + mArticleList.get(0).getTitle());
                            mmmLog.getlog("enterArticle", mArticleList.get(0).AdminId+"",
                                    mArticleList.get(0).getArticleId() + "");
                        }
                    }
                }
            }

            // Rebuilds the menu so onCreateOptionsMenu reads share fields for the opening page.
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	Log.d(WX_SHARE_LOG_TAG, "enter onCreateOptionsMenu.");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article_menu, menu);
        
        // In single mode the share fields come from onMessage. After the flag is cleared, later
        // calls use the pager branch, which changes nothing while the list is empty.
        if(mShareSingleArticle)
        {
        	Log.d(WX_SHARE_LOG_TAG, "onCreateOptionsMenu, share single article now.");
        	mShareSingleArticle = false;        	
        }
        else
        {
        	Log.d(WX_SHARE_LOG_TAG, "onCreateOptionsMenu, share viewpager article now.");
        	// Reads the pager's own current item rather than mCurrentIndex.
        	int currentArg = mViewPager.getCurrentItem();
        	Log.d(WX_SHARE_LOG_TAG, "onCreateOptionsMenu, currentArg=" + currentArg);
        	// Pages whose title is null leave the previous share fields as they were. sArticleURL
        	// is not set here; prepareArticleforShare builds it from mArticleID.
        	if( (mArticleList != null) && (currentArg < mArticleList.size()) && (mArticleList.get(currentArg).getTitle() != null ))
        	{
        		sShareTitle = mArticleList.get(currentArg).getTitle();
        		sArticleCover = mArticleList.get(currentArg).getIco();
        		mArticleID = mArticleList.get(currentArg).getArticleId();
        		sArticleSummary = mArticleList.get(currentArg).getSummary();
        		Log.d(WX_SHARE_LOG_TAG, "onCreateOptionsMenu, currentArg=" + currentArg + ",mShareTitle =" + sShareTitle
        				+ ",mArticleCover =" + sArticleCover + ",mArticleURL =" + sArticleURL
        				+ ",mArticleSummary =" + sArticleSummary);	
        	}
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The source item shows the author when there is one, otherwise a generic label.
        // currentAdminId is refreshed from the same article for the logging in
        // onOptionsItemSelected.
        MenuItem source_menu_item = menu.findItem(R.id.article_source);
        // An empty list, as in single mode, falls through to the details branch.
        if (mArticleList != null && mCurrentIndex < mArticleList.size()) {
            ArticleInfo article = mArticleList.get(mCurrentIndex);
            if (article != null) {
                currentAdminId = article.getAdminId();
                source_menu_item.setTitle(!TextUtils.isEmpty(article.getAuthor()) ? article.getAuthor() : getString(R.string.str_menu_article_source));
            }
        } else {
            if (mArticleDetails != null) {
                currentAdminId = mArticleDetails.getAdminId();
                source_menu_item.setTitle(!TextUtils.isEmpty(mArticleDetails.getAuthor()) ?
                                                             mArticleDetails.getAuthor() : getString(R.string.str_menu_article_source));
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refreshes the admin and article ids from the visible page before any item is handled, so
        // the logged ids match that page.
        if(mArticleList != null && !mArticleList.isEmpty() 
                && mArticleList.size() > mCurrentIndex) {
            currentAdminId = mArticleList.get(mCurrentIndex).getAdminId();
            mArticleID = mArticleList.get(mCurrentIndex).getArticleId();
            Log.d("MMMagazine", "ProfileId:" + currentAdminId + ", ArticleId:" + mArticleID);
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.article_source:
                Log.i("MMMagazine", "clickArticleSource.ProfileID:" + currentAdminId + ", ArticleID:" + mArticleID);
                mmmLog.getlog("clickArticleSource", currentAdminId + "", mArticleID + "");
                jumpToArticleSource();
                return true;
                
            case R.id.popup_action_share_weixin:
            	Log.d(WX_SHARE_LOG_TAG, "onMenuItemClick, popup_action_share_wxscene.");
                Log.d("MMMagazine", "clickSendToWeixinFriend." + "ProfileID:" + currentAdminId + ", ArticleID:"
                        + mArticleID);
                mmmLog.getlog("clickSendToWeixinFriend", currentAdminId + "", mArticleID + "");
            	// With no client installed, a toast is shown and nothing is prepared.
            	if(mIWXAPI.isWXAppInstalled())
            	{
            		prepareArticleforShare(HANDLER_WX_SCENE);
            	}
            	else
            	{
            		Toast.makeText(this, "暂时不能分享,请您安装微信客户端.", Toast.LENGTH_LONG).show();        		
            	}  
            	return true;
            	
            case R.id.popup_action_share_timeline:
            	Log.d(WX_SHARE_LOG_TAG, "onMenuItemClick, popup_action_share_wxtimeline.");
                Log.d("MMMagazine", "clickShareWithWeixin."+"ProfileID:" + currentAdminId + ", ArticleID:" + mArticleID);
                mmmLog.getlog("clickShareWithWeixin", currentAdminId + "", mArticleID+"");
            	if(mIWXAPI.isWXAppInstalled())        	
            	{
            		// Timeline shares need the installed client to report at least
            		// TIMELINE_SUPPORTED_VERSION.
            		if (mIWXAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION)
            		{
            			Log.d(WX_SHARE_LOG_TAG, "onMenuItemClick, action_share_wxtimeline is supported.");
            			prepareArticleforShare(HANDLER_WX_TIMELINE);
            		}
            		else
            		{
            			Toast.makeText(this, "当前版本的微信朋友圈不支持分享,请您升级微信.", Toast.LENGTH_LONG).show();
            			Log.d(WX_SHARE_LOG_TAG, "onMenuItemClick, action_share_wxtimeline is NOT supported.");
            		}       		
            	}
            	else
            	{
            		Toast.makeText(this, "暂时不能分享,请您安装微信客户端.", Toast.LENGTH_LONG).show();        		
            	}              	
                return true;
                
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps only nearby pages as fragments and saves the state of the rest. getItemPosition is not
     * overridden, so appending articles only extends the count and existing pages keep their
     * fragments.
     */
    public class ArticlesPagerAdapter extends FragmentStatePagerAdapter {

        public ArticlesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            ArticleFragment fragment = new ArticleFragment();
            // When the slot is out of range or null, the fragment gets no arguments at all.
            if (mArticleList != null && pos < mArticleList.size() && mArticleList.get(pos) != null) {
                Bundle data = new Bundle();
                // The cast needs ArticleInfo to implement Parcelable; it is put in the arguments
                // under ARTICLE_DETAILS.
                data.putParcelable("ARTICLE_DETAILS", (Parcelable) mArticleList.get(pos));
                fragment.setArguments(data);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return mArticleList != null ? mArticleList.size() : 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Replies stop arriving after this, so the pending load-more id is reset, letting the next
        // swipe after resume send a fresh request.
        if (mDataEngineContext != null) {
            mDataEngineContext.unregisterReceiver(this);
        }
        requestMoreArticlesId = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDataEngineContext != null) {
            mDataEngineContext.registerReceiver(this, this);
        }
    }

    @Override
    public void onScrollFinish(ArticlesViewerLayout.Direction direction) {
        // A LEFT finish is handled as a request for older articles, using the last loaded
        // article's publish date as the starting point; RIGHT does nothing.
        if (direction == ArticlesViewerLayout.Direction.LEFT) {
            if (mArticleList != null && mArticleList.size() > 0) {
                ArticleInfo article = mArticleList.get(mArticleList.size() - 1);
                // Only one load-more request may be pending at a time. The id returns to -1 when
                // its response arrives in onMessage() or when the activity pauses.
                if (article != null && requestMoreArticlesId == -1) {
                    if(isAdminArticle) {
                        // Admin mode asks for that admin's channel by id. Otherwise category codes
                        // 1, 2 and 3 pick the sub, looks or recommend request, and any other code
                        // sends nothing and leaves the id at -1.
                        requestMoreArticlesId = mDataEngineContext.requestChannelArticles(categoryCode,
                                PAGE_INDEX, PAGE_SIZE, CommonUtils.changeServerStringToLong(article.getPublishDate()));
                    } else {
                        if(categoryCode == 2) {
                            requestMoreArticlesId = mDataEngineContext.requestLooksArticles(PAGE_INDEX, PAGE_SIZE,
                                    CommonUtils.changeServerStringToLong(article.getPublishDate()));
                        } else if(categoryCode == 3) {
                            requestMoreArticlesId = mDataEngineContext.requestRecommendArticles(PAGE_INDEX, PAGE_SIZE,
                                    CommonUtils.changeServerStringToLong(article.getPublishDate()));
                        } else if(categoryCode == 1) {
                            requestMoreArticlesId = mDataEngineContext.requestSubArticles(PAGE_INDEX, PAGE_SIZE,
                                    CommonUtils.changeServerStringToLong(article.getPublishDate()));
                        }
                    }
                }
            }
        } else if (direction == ArticlesViewerLayout.Direction.RIGHT) {
            // Nothing to do
        }
    }

    /**
     * Appends to the existing list, or adopts the given list when none exists yet, then tells the
     * adapter so the page count grows.
     */
    public void addArticleList(List<ArticleInfo> articles) {
        if (mArticleList != null) {
            mArticleList.addAll(articles);
        } else {
            mArticleList = articles;
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onMessage(Message message) {
        // These what values all share the load-more path: a reply is used only if its "id" matches
        // the pending request, so stale or foreign replies are dropped.
        switch (message.what) {
            case 100:
            case 504:
            case 505:
            case 506:
            case 507:
                if (message.getData().getInt("id") == requestMoreArticlesId) {
                    requestMoreArticlesId = -1;
                    if (message.arg1 == RPCClient.STATUS_OK) {
                        @SuppressWarnings("unchecked")
                        ArrayList<ArticleInfo> childArticles = (ArrayList<ArticleInfo>) message.obj;
                        if (childArticles != null && childArticles.size() > 0) {
                            // The old size is the index of the first new page: with 12 loaded and
                            // 12 more arriving, curIndex is 12 and the pager moves to the 13th
                            // article.
                            int curIndex = mArticleList.size();
                            addArticleList(childArticles);
                            mArticleViewer.setIsLastPage(false);
                            mViewPager.setCurrentItem(curIndex);
                        }
                        // The viewer is scrolled back RIGHT whether the reply succeeded, failed or
                        // held no articles.
                        mArticleViewer.scrollContentView(ArticlesViewerLayout.Direction.RIGHT);
                    } else {
                        mArticleViewer.scrollContentView(ArticlesViewerLayout.Direction.RIGHT);
                    }
                }
                break;
            // Reply to the single-article details request, matched on mRequestArticleDetailsId.
            case 101:
                if (message.getData().getInt("id") == mRequestArticleDetailsId) {
                    mRequestArticleDetailsId = -1;
                    if (message.arg1 == RPCClient.STATUS_OK) {
                        if (message.obj instanceof ArticleInfo) {
                            // The details also seed the share fields, since single mode has no
                            // pager page to read them from.
                            mArticleDetails = (ArticleInfo) message.obj;
                            sShareTitle = mArticleDetails.getTitle();
                            sArticleCover = mArticleDetails.getIco();
                            mArticleID = mArticleDetails.getArticleId();
                            sArticleSummary = mArticleDetails.getSummary();
                            Log.d(WX_SHARE_LOG_TAG, "onMessage, GET_ARTICLE_DETAILS, mShareTitle =" + sShareTitle + ",mArticleCover =" + sArticleCover + ",mArticleURL =" + sArticleURL
                    	    		+ ",mArticleSummary =" + sArticleSummary);
                            

                            displayArticle();
                            invalidateOptionsMenu();
                        } else if (mArticleDetails != null &&
                        		mArticleDetails.getContent() != null) {
                        } else {
                            mTipView.setVisibility(View.VISIBLE);
                            mTipView.setText(R.string.tip_request_article_details_failed);
                            mSingleArticle.setVisibility(View.GONE);
                        }
                    } else {
                        if (mArticleDetails != null &&
                        		mArticleDetails.getContent() != null) {
                        } else {
                            mTipView.setVisibility(View.VISIBLE);
                            mSingleArticle.setVisibility(View.GONE);
                            // On a failed reply the tip reads as a network check when no network
                            // is present, otherwise as a generic request failure.
                            if (!NetworkUtils.hasNetwork(ArticleActivity.this)) {
                                mTipView.setText(R.string.check_network);
                            } else {
                                mTipView.setText(R.string.tip_request_article_details_failed);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the header, renders the body into the template and sets up the magazine box or end
     * mark. It does the same work as the docready handler, which covers the case where the
     * template was not ready yet.
     */
    private void displayArticle() {
        if(mArticleDetails != null) {
            // Hides any tip left by an earlier failed reply.
            mTipView.setVisibility(View.GONE);

            if(mArticleDetails.getTitle() != null) {
                mTitle.setText(mArticleDetails.getTitle());
            }

            if(mArticleDetails.getAuthor() != null) {
                mAuthor.setText(mArticleDetails.getAuthor());
                // Unlike the docready version, this listener also logs a clickArticleSource event
                // before opening the source.
                mAuthor.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d("MMMagazine", "ArticleActivity ---->> clickArticleSource: profileId:"
                                             + mArticleDetails.AdminId + ",articleID:" + mArticleDetails.ArticleId);
                        mmmLog.getlog("clickArticleSource", mArticleDetails.AdminId+""
                                , mArticleDetails.ArticleId + "");
                        jumpToArticleSource();
                    }
                });
            }

            if(mArticleDetails.getPublishDate() != null) {
                mPublishDate.setText(CommonUtils.getRelativeDate(ArticleActivity.this,
                        CommonUtils.changeServerStringToGMTLong(mArticleDetails.getPublishDate())));
            }
            
            JSONObject json = new JSONObject();
            try {
				json.put("Title", mArticleDetails.Title);
	            json.put("Content", "".equals(mArticleDetails.getContent()) ? getString(R.string.no_data) : mArticleDetails.Content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            // mUrl now holds the render script instead of the template URL.
            mUrl = "javascript:article.render(" + json.toString() + ");";
            mWebView.loadUrl(CommonUtils.spliceResourceUrl(ArticleActivity.this, mUrl));

            // Built on the first call only, with memory and disc caching on; later calls reuse the
            // same loader and options.
            if (mImageLoader == null) {
                mImageLoader = ImageLoader.getInstance();
                mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
            }
            
            String title = mArticleDetails.getItemTitle();
            String description = mArticleDetails.getItemDescription();
            String cover = mArticleDetails.getItemCover();

            if ((title != null && !title.isEmpty())
            		|| (description != null && !description.isEmpty())
            		|| (cover != null && !cover.isEmpty())) {
            	mMagazineInfo.setVisibility(View.VISIBLE);

            	// Same minimum-height sum as in the docready handler, using the magazine box
            	// height.
            	int height = getWindowManager().getDefaultDisplay().getHeight()
                        - CommonUtils.getStatusBarHeight(ArticleActivity.this)
                        - (int) CommonUtils.getActionBarHeight(ArticleActivity.this);
                int contentTop = mContentArea.getTop();
                int linkedItemHeight = mMagazineInfo.getHeight();
                mContentView.setMinimumHeight(height - contentTop - linkedItemHeight);

            	mMagazineTitle.setText(title);
            	mMagazineDescription.setText(description);

            	if (mImageLoader != null && cover != null && !cover.isEmpty()) {
		            String uri = CommonUtils.getValidImageUrl(this, cover);
		            int width = getResources().getDimensionPixelSize(R.dimen.linked_cover_width);
		            int coverHeight = (int) (width * 1.3f);
		            ImageSize targetSize = new ImageSize(width, coverHeight);
		            mImageLoader.displayImage(uri, new SizedImageViewAware(mMagazineCover, targetSize, true),
		            		mOptions, new ImageLoadingListener(){

		                    @Override
		                    public void onLoadingStarted(String imageUri, View view) {
		                    }

		                    @Override
		                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            	// Same cleanup as in the docready listener: hash the URI, then
                            	// delete by that name.
                            	if (!TextUtils.isEmpty(imageUri)) {
	                                String fileName = new Md5FileNameGenerator().generate(imageUri);
	                                m_log.print("ArticleActivity---- displayImage load image failed " + "-- imageUri: "+ imageUri 
	                                        + "; fileName: " + fileName);
	                                if (!TextUtils.isEmpty(fileName)) {
	                                    FileUtils.deleteFiles(fileName);
	                                }
                            	}
		                    }

		                    @Override
		                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		                    }

		                    @Override
		                    public void onLoadingCancelled(String imageUri, View view) {
		                    }

		                });
            	}
            	mArticleEndMark.setVisibility(View.GONE);
            } else {
            	mMagazineInfo.setVisibility(View.GONE);
            	mArticleEndMark.setVisibility(View.VISIBLE);

                // Same sum, but subtracting the end mark's height since the magazine box is
                // hidden.
                int height = getWindowManager().getDefaultDisplay().getHeight()
                        - CommonUtils.getStatusBarHeight(ArticleActivity.this)
                        - (int) CommonUtils.getActionBarHeight(ArticleActivity.this);
                int contentTop = mContentArea.getTop();
                int articleEndMarkHeight = mArticleEndMark.getHeight();
                mContentView.setMinimumHeight(height - contentTop - articleEndMarkHeight);
            }
        }
    }
    
    /**
     * Builds a web page share from the static fields and sends it through mIWXAPI. isTimeline
     * picks the timeline scene over the chat session scene.
     */
    private static void sendWeChatWebpage(Context ctx, Boolean isTimeline)
    {
    	Log.d(WX_SHARE_LOG_TAG, "sendWeChatWebpage, enter. mShareTitle=" + sShareTitle + ",mArticleCover=" + sArticleCover);
    	  
        WXWebpageObject webpage = new WXWebpageObject();
        // Define a webpage
        if (sArticleURL.length() == 0)
        	webpage.webpageUrl = "http://www.vendor.example/cn/";
        else
        	webpage.webpageUrl = sArticleURL;
        
        // Class to description media to send.
        WXMediaMessage msg = new WXMediaMessage(webpage);
        
        // The title is wrapped in double angle brackets.
        msg.title = "<<" + sShareTitle + ">>";
        msg.description = sArticleSummary;
        if (sThumbData != null)
        {
	    	msg.thumbData = sThumbData;
	    	Log.d(WX_SHARE_LOG_TAG, "sendWeChatWebpage, mThumbData!=null");
        }
        else
        {
        	Log.d(WX_SHARE_LOG_TAG, "sendWeChatWebpage, mThumbData=null");        	
        }
        
        // checkArgs only decides which log line is written; the request is sent either way.
        if (webpage.checkArgs())
        {
        	Log.d(WX_SHARE_LOG_TAG, "sendWeChatWebpage, checkArgs=true.");	        
        }
        else
        {
        	Log.w(WX_SHARE_LOG_TAG, "sendWeChatWebpage, checkArgs=false. Invalid Args for Webpage.");
        }
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isTimeline.booleanValue() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mIWXAPI.sendReq(req);
        Log.d(WX_SHARE_LOG_TAG, "sendWeChatWebpage, exit.");
    }
    
    /**
     * Returns the type followed by the current millisecond count, e.g. "webpage" + 123456 gives
     * "webpage123456"; a null type yields just the number.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }    
    
    /**
     * Needs mArticleID and sArticleCover set for the current article first. Without a valid
     * network it only shows a toast. Otherwise it builds the share URL and thumbnail, then posts
     * EVENT_SEND_WX_WEBPAGE with the share target in arg1.
     */
    private void prepareArticleforShare(final int handler)
    {
        if(!NetworkUtils.hasValidNetwork(this, false))
        {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_LONG).show();
        }
        else
        {
        	// Ids of 0 or below give an empty URL, which sendWeChatWebpage replaces with its
        	// fallback address.
        	if (mArticleID > 0)
        	{
        		sArticleURL = CommonUtils.getValidArticleUrl(this, mArticleID); 
        	}
        	else
        	{
        		sArticleURL = "";
        	}
        	Log.d(WX_SHARE_LOG_TAG, "onMenuItemClick, action_share_timeline, mArticleURL1=" + sArticleURL);
            // The download runs only when the article has a cover. Without one, the share
            // request is posted with no thumbnail.
            if(sArticleCover !=null && !sArticleCover.isEmpty())
            {
            	sImageUrl = CommonUtils.getValidImageUrl(this, sArticleCover);
            	Log.d(WX_SHARE_LOG_TAG, "onMenuItemClick, mArticleCover=" + sArticleCover);
                Log.d(WX_SHARE_LOG_TAG, "onMenuItemClick, mImageUrl=" + sImageUrl);
                Toast.makeText(this, "微信分享成功,稍后进入微信.", Toast.LENGTH_LONG).show();
                // If network is ok, download the thumb image and create a new Thread
                new Thread(new Runnable() {
                           public void run() {
                               try {
                				   // Runs off the main thread because it opens and reads a network
                				   // stream; the stream is closed in finally even when decoding
                				   // throws.
                				   InputStream in = new URL(sImageUrl).openStream();
                				   Bitmap thumb;
                				   try {
                				       thumb = BitmapFactory.decodeStream(in);
                				   } finally {
                				       in.close();
                				   }
                  				   // An image that does not decode is replaced by the app logo so
                  				   // the share still has a thumbnail.
                  				   if (thumb == null)
                  				   {
                  					   Log.w(WX_SHARE_LOG_TAG, "onMenuItemClick, after decodeStream, thumb = null!");
                  					   thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo); 
                  					   sThumbData = BitmapUtils.bmpToByteArray(thumb, true, 1);
                  				   }
                  				   else
                  				   {
                  					   // Scales to 200x200. createScaledBitmap can return the same
                  					   // object when no scaling is needed, so the original is
                  					   // recycled only when a new bitmap was made.
                  					   Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, 200, 200, true);
                  					   if (scaledThumb != thumb)
                  					   {
                  						   thumb.recycle();
                  					   }
                  					   sThumbData = BitmapUtils.bmpToByteArray(scaledThumb, true, 2);
                  				   }
                  				   Log.d(WX_SHARE_LOG_TAG, "onMenuItemClick, after createScaledBitmap, " + "set mThumbData now!");
                  				   
                  				   // Posting through mHandler moves the send onto that handler's
                  				   // looper thread. arg1 carries the share target and obj the
                  				   // activity.
                  				   mHandler.obtainMessage(EVENT_SEND_WX_WEBPAGE, handler, 0, ArticleActivity.this).sendToTarget();
                  				   
                  				   if(handler == HANDLER_WX_SCENE)
                  				   {
                  				   }
                  				   else if(handler == HANDLER_WX_TIMELINE)
                  				   {
                  				   }
                  				   
                               } catch (MalformedURLException e) {
                  				  Log.w(WX_SHARE_LOG_TAG, "onMenuItemClick, MalformedURLException!");
                  				  e.printStackTrace();
                               } catch (IOException e) {
                  				  Log.w(WX_SHARE_LOG_TAG, "onMenuItemClick, IOException!");
                  				  e.printStackTrace();
                               }
                           }
                       }).start();
                    }
                    else
                    {
                        // Clears the static thumbnail so a thumbnail from an earlier share is not
                        // sent with this one.
                        sThumbData = null;
                        Toast.makeText(this, "微信分享成功,稍后进入微信.", Toast.LENGTH_LONG).show();
                        mHandler.obtainMessage(EVENT_SEND_WX_WEBPAGE, handler, 0, ArticleActivity.this).sendToTarget();
                    }
            	}
		}
    
    /**
     * Static handler for the share message. It reads the target from arg1 and the context from
     * obj; an unknown arg1 is only logged.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {	            	
                case EVENT_SEND_WX_WEBPAGE:
                	if(msg.arg1 == HANDLER_WX_SCENE)
                	{
                		sendWeChatWebpage((Context)msg.obj, false);
                		break;
                	}
                	else if(msg.arg1 == HANDLER_WX_TIMELINE)
                	{
                		sendWeChatWebpage((Context)msg.obj, true);
                		break;
                	}
                	else
                	{
                        Log.e(WX_SHARE_LOG_TAG, "EVENT_SEND_WX_WEBPAGE Event Wrong Handler ARG!");
                        break;
                	}

                default:
                    Log.d(WX_SHARE_LOG_TAG, "Unknown Event in ArticleActivity Handler.");
                    break;
            }
        }
    };
    
    /**
     * Opens FeaturedActivity in admin mode for the channel built by getArticleChannel, then
     * finishes this activity so it is not left behind.
     */
    private void jumpToArticleSource(){
        ArticleChannel channel = getArticleChannel();
        Intent intent = new Intent(ArticleActivity.this, FeaturedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAdminArticle", true);
        bundle.putSerializable("key_article_channel", channel);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
    
    /**
     * Picks the channel in order: the incoming channel in admin mode, then one built from the
     * current pager article, then one built from mArticleDetails. If none applies it returns an
     * empty ArticleChannel.
     */
    private ArticleChannel getArticleChannel(){
        ArticleChannel channel = new ArticleChannel();
        if(mArticleChannel != null && isAdminArticle){
            channel = mArticleChannel;
        } else if (mArticleList != null && mCurrentIndex < mArticleList.size()) {
            ArticleInfo article = mArticleList.get(mCurrentIndex);
            if (article != null) {
                channel.setArticleCategoryId(article.getArticleType());
                channel.setAdminId(article.getAdminId());
                channel.setAuthor(article.getAuthor());
                channel.setIco(article.getIco());
            }
        } else {
            if (mArticleDetails != null) {
                channel.setArticleCategoryId(mArticleDetails.getArticleType());
                channel.setAdminId(mArticleDetails.getAdminId());
                channel.setAuthor(mArticleDetails.getAuthor());
                channel.setIco(mArticleDetails.getIco());
            }
        }
        return channel;
    }
}
