package com.nortetec.smagazine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.nortetec.smagazine.engine.data.ArticleChannel;
import com.nortetec.smagazine.engine.data.ArticleInfo;
import com.nortetec.smagazine.utils.CommonUtils;
import com.nortetec.smagazine.utils.FileUtils;
import com.nortetec.smagazine.utils.NetworkUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nortetec.smagazine.utils.SizedImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a DataEngineContext.OnMessageListener, so request results reach onMessage while the
 * fragment is registered.
 */
public class ArticleFragment extends Fragment implements DataEngineContext.OnMessageListener {

	private Mci3MLogUtil m_log = Mci3MLogUtil.getLogger(ArticleFragment.class);
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
	private View mContentLayout, mContentView;
	private View mLoadingBar;
	private View mContentArea;
	private TextView mTitle;
	private TextView mAuthor;
	private TextView mPublishDate;
	private TextView mTipView;
	private View mMagazineInfo;
	private ImageView mMagazineCover;
	private TextView mMagazineTitle;
	private TextView mMagazineDescription;
	private View mArticleEndMark;

	/**
	 * Set only when the arguments carried an article; while it is null, onResume and onPause skip
	 * registering and unregistering.
	 */
	DataEngineContext mDataEngineContext;

	private WebView mWebView;

	private ArticleInfo mArticleDetails;
	/**
	 * Starts as the player page to load; displayArticle later overwrites it with the render call.
	 * onPageFinished compares against the literal page address, not this field.
	 */
	private String mUrl = "file:///android_asset/player/article_2.html";

	/**
	 * -1 means no request is pending. It holds the id returned by requestArticleDetails and goes
	 * back to -1 once the matching reply is handled, so a second reply with the same id is
	 * ignored.
	 */
	private int mRequestArticleDetailsId = -1;
	/**
	 * Latest WebView load progress from the WebChromeClient, read through getLoadProgress.
	 */
	private int urlProgress = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// The class loader is set before getParcelable so the bundle can rebuild the
			// ArticleInfo object.
			bundle.setClassLoader(ArticleInfo.class.getClassLoader());
			mArticleDetails = bundle.getParcelable("ARTICLE_DETAILS");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_article, container,
				false);
		mTitle = (TextView) rootView.findViewById(R.id.article_title);
		mAuthor = (TextView) rootView.findViewById(R.id.article_author);
		mPublishDate = (TextView) rootView
				.findViewById(R.id.article_publishdate);
		mLoadingBar = rootView.findViewById(R.id.article_loading_bar);
		mContentView = rootView.findViewById(R.id.article_content_view);
		mTipView = (TextView) rootView.findViewById(R.id.network_unavailable_tip);
		mContentArea = rootView.findViewById(R.id.article_area);
		mContentLayout = rootView.findViewById(R.id.article_content_layout);

		mMagazineInfo = rootView.findViewById(R.id.magazine_info);
		mMagazineCover = (ImageView) rootView.findViewById(R.id.magazine_cover);
		mMagazineTitle = (TextView) rootView.findViewById(R.id.magazine_title);
		mMagazineDescription = (TextView) rootView
				.findViewById(R.id.magazine_description);
		mArticleEndMark = rootView.findViewById(R.id.article_end_mark);

		mWebView = (WebView) rootView.findViewById(R.id.article_content);
		mWebView.setBackgroundColor(getActivity().getResources().getColor(
				R.color.background));
		// Enable JavaScript
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setLoadsImagesAutomatically(true);
		// JavaScript is needed because the article is injected by loading
		// javascript:article.render(...) URLs.
		webSetting.setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				if (url.startsWith("mci://docready")) {
					if (mArticleDetails != null) {
						if (mArticleDetails.getTitle() != null) {
							mTitle.setText(mArticleDetails.getTitle());
						}
						if (mArticleDetails.getAuthor() != null) {
							mAuthor.setText(mArticleDetails.getAuthor());
							mAuthor.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									jumpToArticleSource();
								}
							});
						}
						if (mArticleDetails.getPublishDate() != null) {
							mPublishDate
									.setText(CommonUtils.getRelativeDate(
											getActivity(), CommonUtils
													.changeServerStringToGMTLong(mArticleDetails
															.getPublishDate())));
						}

						JSONObject json = new JSONObject();
						try {
							json.put("Title", mArticleDetails.Title);
							// Empty content is replaced by the no_data string. Null content is not
							// equal to "" and goes to JSONObject.put as null, which leaves the key
							// out.
							json.put("Content",
									"".equals(mArticleDetails.getContent()) ? getString(R.string.no_data)
											: mArticleDetails.Content);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The JSON text becomes the call argument as is, e.g.
						// {"Title":"A","Content":"B"} gives
						// javascript:article.render({"Title":"A","Content":"B"});
						String renderUrl = "javascript:article.render("
								+ json.toString() + ");";
						if (mWebView != null) {
							String loadUrl = CommonUtils.spliceResourceUrl(
									getActivity(), renderUrl);
							mWebView.loadUrl(loadUrl);
						}

						String itemTitle = mArticleDetails.getItemTitle();
						String description = mArticleDetails
								.getItemDescription();
						String cover = mArticleDetails.getItemCover();
						// The item panel is hidden only when title, description and cover are all
						// null or empty; any one of them present shows it.
						if ((itemTitle == null || itemTitle.isEmpty()) &&
								(description == null || description.isEmpty()) &&
								(cover == null || cover.isEmpty())
								) {
							// hide the linked item view if there's no info to
							// display.
							mMagazineInfo.setVisibility(View.GONE);

							mArticleEndMark.setVisibility(View.VISIBLE);
							if (getView() != null) {
								// Minimum height is the root view's bottom minus the article
								// area's top minus the end mark's height, e.g. 1920 - 300 - 120 =
								// 1500, so the content stretches over the space left above the end
								// mark.
								int viewHeight = getView().getBottom();
								int areaTop = mContentArea.getTop();
								int itemHeight = mArticleEndMark.getHeight();
								mContentView.setMinimumHeight(viewHeight
										- areaTop - itemHeight);
							}
						} else {
							mMagazineInfo.setVisibility(View.VISIBLE);
							if (getView() != null) {
								int viewHeight = getView().getBottom();
								int areaTop = mContentArea.getTop();
								int itemHeight = mArticleEndMark.getHeight();
								mContentView.setMinimumHeight(viewHeight
										- areaTop - itemHeight);
							}

							mMagazineTitle.setText(itemTitle);
							mMagazineDescription.setText(description);

							if (mImageLoader != null && cover != null
									&& !cover.isEmpty()) {
								String imgUrl = CommonUtils.getValidImageUrl(
										getActivity(), cover);
								/* load magazine cover */
								if (isVisible()) {
									// The requested size keeps a 1 : 1.3 ratio, e.g. a 200 px
									// cover width asks for 200 x 260.
									int coverWidth = getResources()
											.getDimensionPixelSize(R.dimen.linked_cover_width);
									mImageLoader
											.displayImage(
													imgUrl,
													new SizedImageViewAware(
															mMagazineCover,
															new ImageSize(
																	coverWidth,
																	(int) (coverWidth * 1.3F)),
															true),
													mOptions,
													new ImageLoadingListener() {

														@Override
														public void onLoadingStarted(
																String imageUri,
																View view) {
														}

														@Override
														public void onLoadingFailed(
																String imageUri,
																View view,
																FailReason failReason) {
															if (!TextUtils
																	.isEmpty(imageUri)) {
																// On failure the URI is turned into its MD5-based
																// file name, which is logged and passed to
																// FileUtils.deleteFiles.
																String imageName = new Md5FileNameGenerator()
																		.generate(imageUri);
																m_log.print("ArticleFragment---- displayImage load image failed -- imageUri: "
																		+ imageUri
																		+ "; fileName: "
																		+ imageName);
																if (!TextUtils
																		.isEmpty(imageName)) {
																	FileUtils
																			.deleteFiles(imageName);
																}
															}
														}

														@Override
														public void onLoadingComplete(
																String imageUri,
																View view,
																Bitmap loadedImage) {
														}

														@Override
														public void onLoadingCancelled(
																String imageUri,
																View view) {
														}
													});
								}
							}

							mArticleEndMark.setVisibility(View.GONE);
						}
					}
				} else {
					// Any other URL is treated as a link tapped inside the article: it is logged
					// with the article ids and opened through an ACTION_VIEW intent.
					Intent intent;
					Log.i("MMMagazine",
							"ArticleFragment ---> clickLinkInArticle. ProfileID:"
									+ mArticleDetails.AdminId + ", Author:"
									+ mArticleDetails.Author + ", ArticleID:"
									+ mArticleDetails.ArticleId
									+ ", ArticleName:" + mArticleDetails.Title
									+ ", Url:" + url);
					mmmLog.getlog(
							"clickLinkInArticle",
							"" + mArticleDetails.AdminId,
							""+ mArticleDetails.ArticleId);
					intent = new Intent("android.intent.action.VIEW",
							Uri.parse(url));
					// The intent is started only while the fragment is visible, so a link fired in
					// the background opens nothing.
					if (ArticleFragment.this.isVisible()) {
						startActivity(intent);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The loading bar is hidden only when the player page itself finishes; javascript:
				// loads that go through here never match that exact URL.
				if (view == mWebView
						&& url.equals("file:///android_asset/player/article_2.html")) {
					mLoadingBar.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				urlProgress = newProgress;
				super.onProgressChanged(view, newProgress);
			}
		});
		// The player page starts loading at once. Rendering waits for its docready signal or for
		// displayArticle.
		String loadUrl = CommonUtils.spliceResourceUrl(getActivity(), mUrl);
		mWebView.loadUrl(loadUrl);

		// Without an article, no details request is made and the image loader and options stay
		// null, so no cover is ever loaded.
		if (mArticleDetails != null) {
			if (mArticleDetails.getTitle() != null) {
				mTitle.setText(mArticleDetails.getTitle());
			}
			if (mArticleDetails.getAuthor() != null) {
				mAuthor.setText(mArticleDetails.getAuthor());
				mAuthor.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						jumpToArticleSource();
					}
				});
			}
			if (mArticleDetails.getPublishDate() != null) {
				mPublishDate
						.setText(CommonUtils.getRelativeDate(
								getActivity(),
								CommonUtils
										.changeServerStringToGMTLong(mArticleDetails
												.getPublishDate())));
			}
			/*
			 * Retrieve data engine context
			 */
			mDataEngineContext = DataEngineContext.getInstance(getActivity());
			// The returned id is kept so onMessage can tell its reply apart from other messages on
			// the same context.
			mRequestArticleDetailsId = mDataEngineContext
					.requestArticleDetails(mArticleDetails.getArticleId());

			if (mImageLoader == null) {
				mImageLoader = ImageLoader.getInstance();
			}
			// Covers are cached both in memory and on disk.
			mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true).build();
		}

		mMagazineCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mArticleDetails != null) {
					// Opening the store details screen needs a network; otherwise only a
					// check_network toast appears.
					if (NetworkUtils.hasValidNetwork(getActivity(), false)) {
						Log.d("MMMagazine",
								"clickMagazineRef" + ":"
								+"ProfileID:"+ mArticleDetails.AdminId+","
								+"ArticleID:"+mArticleDetails.ArticleId+","
								+"MagazineID:"+  mArticleDetails.MagazineId+","
								+"ItemID:"+ mArticleDetails.ItemId);
						mmmLog.getlog(
								"clickMagazineRef",
								"" + mArticleDetails.AdminId ,
								""+ mArticleDetails.ArticleId,
								""+ mArticleDetails.MagazineId,
								""+ mArticleDetails.ItemId);
						Intent intent = new Intent(getActivity(),
								StoreDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("magazine_id",
								mArticleDetails.getMagazineId());
						bundle.putSerializable("item_id",
								mArticleDetails.getItemId());
						// The from_ArticleFragment flag is set to true to mark where the store
						// details screen was opened from.
						bundle.putBoolean("from_ArticleFragment", true);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						Toast.makeText(getActivity(), getString(R.string.check_network),Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		Log.d("Article", "onResume");
		mmmLog.getlog("Article","onResume");
		super.onResume();
		mWebView.onResume();
		if (mDataEngineContext != null) {
			// Registered on every resume and removed on every pause, so messages are delivered
			// only while the fragment is resumed.
			mDataEngineContext.registerReceiver(this, this);
			if (mArticleDetails != null) {
				// Details the engine already holds replace the copy from the arguments and are
				// shown at once, without waiting for a reply.
				ArticleInfo details = mDataEngineContext
						.getArticleDetails(mArticleDetails.getArticleId());
				if (details != null) {
					mArticleDetails = details;
					displayArticle();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
		if (mDataEngineContext != null) {
			mDataEngineContext.unregisterReceiver(ArticleFragment.this);
		}
	}

	@Override
	public void onMessage(Message message) {
		switch (message.what) {
		// Only what == 101 is handled, and only when the data's "id" equals the pending request
		// id.
		case 101:
			int identifier = message.getData().getInt("id");
			if (identifier == mRequestArticleDetailsId) {
				// Cleared before the status is checked, so a repeated reply with this id falls
				// through.
				mRequestArticleDetailsId = -1;
				int statusCode = message.arg1;
				// arg1 of 1 with an ArticleInfo in obj takes the display path; any other arg1
				// value takes the error path.
				if (statusCode == 1) {
					if (message.obj instanceof ArticleInfo) {
						ArticleInfo details = (ArticleInfo) message.obj;
						if (details != null) {
							mArticleDetails = details;
							displayArticle();
						} else {
							// The error tip replaces the content only when no article content
							// exists yet; an article already on screen stays visible.
							if (mArticleDetails == null
									|| mArticleDetails.getContent() == null) {
								mTipView.setVisibility(View.VISIBLE);
								mTipView.setText(R.string.tip_request_article_details_failed);
								mContentLayout.setVisibility(View.GONE);
							}
						}
					} else {
						if (mArticleDetails == null
								|| mArticleDetails.getContent() == null) {
							mTipView.setVisibility(View.VISIBLE);
							mTipView.setText(R.string.tip_request_article_details_failed);
							mContentLayout.setVisibility(View.GONE);
						}
					}
				} else {
					if (mArticleDetails == null
							|| mArticleDetails.getContent() == null) {
						mTipView.setVisibility(View.VISIBLE);
						mContentLayout.setVisibility(View.GONE);
						// The tip asks to check the network when there is none; otherwise it
						// reports that the request failed.
						if (!NetworkUtils
								.hasNetwork(getActivity())) {
							mTipView.setText(R.string.check_network);
						} else {
							mTipView.setText(R.string.tip_request_article_details_failed);
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Filled in onCreateView only when an article is present. Both render paths skip the cover
	 * while mImageLoader is null.
	 */
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions mOptions;

	/**
	 * Shows the content layout and hides the tip, refreshes the header, renders the article
	 * through the page's script, and lays out the item panel and end mark the same way the
	 * docready handler does.
	 */
	private void displayArticle() {
		if (mArticleDetails != null) {
			mTipView.setVisibility(View.GONE);
			mContentLayout.setVisibility(View.VISIBLE);
			if (mArticleDetails.getTitle() != null) {
				mTitle.setText(mArticleDetails.getTitle());
			}
			if (mArticleDetails.getAuthor() != null) {
				mAuthor.setText(mArticleDetails.getAuthor());
				mAuthor.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						jumpToArticleSource();
					}
				});
			}
			if (mArticleDetails.getPublishDate() != null) {
				mPublishDate
						.setText(CommonUtils.getRelativeDate(
								getActivity(),
								CommonUtils
										.changeServerStringToGMTLong(mArticleDetails
												.getPublishDate())));
			}

			JSONObject json = new JSONObject();
			try {
				json.put("Title", mArticleDetails.Title);
				json.put("Content",
						"".equals(mArticleDetails.getContent()) ? getString(R.string.no_data)
								: mArticleDetails.Content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Overwrites the field, so it now holds the render call rather than the player page
			// address.
			mUrl = "javascript:article.render(" + json.toString() + ");";
			String loadUrl = CommonUtils.spliceResourceUrl(getActivity(), mUrl);
			mWebView.loadUrl(loadUrl);

			String itemTitle = mArticleDetails.getItemTitle();
			String description = mArticleDetails.getItemDescription();
			String cover = mArticleDetails.getItemCover();
			if ((itemTitle == null || itemTitle.isEmpty())
					&& (description == null || description.isEmpty())
					&& (cover == null || cover.isEmpty())) {
				// hide the linked item view if there's no info to display.
				mMagazineInfo.setVisibility(View.GONE);

				mArticleEndMark.setVisibility(View.VISIBLE);
				if (getView() != null) {
					int viewHeight = getView().getBottom();
					int areaTop = mContentArea.getTop();
					int itemHeight = mArticleEndMark.getHeight();
					mContentView.setMinimumHeight(viewHeight - areaTop
							- itemHeight);
				}
			} else {
				mMagazineInfo.setVisibility(View.VISIBLE);
				if (getView() != null) {
					int viewHeight = getView().getBottom();
					int areaTop = mContentArea.getTop();
					int itemHeight = mArticleEndMark.getHeight();
					mContentView.setMinimumHeight(viewHeight - areaTop
							- itemHeight);
				}
				mMagazineTitle.setText(itemTitle);
				mMagazineDescription.setText(description);

				if (mImageLoader != null && cover != null && !cover.isEmpty()) {
					// This local mUrl shadows the field, so the cover address does not replace the
					// stored render call.
					String mUrl = CommonUtils.getValidImageUrl(getActivity(),
							cover);
					/* load magazine cover */
					if (isVisible()) {
						int coverWidth = getResources().getDimensionPixelSize(
								R.dimen.linked_cover_width);
						mImageLoader
								.displayImage(
										mUrl,
										new SizedImageViewAware(mMagazineCover,
												new ImageSize(coverWidth,
														(int) (coverWidth * 1.3F)),
												true), mOptions,
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												if (!TextUtils
														.isEmpty(imageUri)) {
													String imageName = new Md5FileNameGenerator()
															.generate(imageUri);
													m_log.print("ArticleFragment---- displayImage load image failed -- imageUri: "
															+ imageUri
															+ "; fileName: "
															+ imageName);
													if (!TextUtils
															.isEmpty(imageName)) {
														FileUtils
																.deleteFiles(imageName);
													}
												}
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
											}
										});
					}
				}

				// When the item panel is shown the end mark is hidden, so exactly one of the two
				// is visible after a render.
				mArticleEndMark.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Returns the last progress value reported by the WebChromeClient, 0 until a report arrives.
	 */
	public int getLoadProgress() {
		return urlProgress;
	}

	/**
	 * Builds an ArticleChannel from the article's type, admin id, author and icon, left empty when
	 * there is no article. It opens FeaturedActivity with isAdminArticle set to true, then
	 * finishes the hosting activity, so the article screen is closed.
	 */
	private void jumpToArticleSource() {
		ArticleChannel channel = new ArticleChannel();
		if (mArticleDetails != null) {
			channel.setArticleCategoryId(mArticleDetails.getArticleType());
			channel.setAdminId(mArticleDetails.getAdminId());
			channel.setAuthor(mArticleDetails.getAuthor());
			channel.setIco(mArticleDetails.getIco());
		}

		Intent it = new Intent(getActivity(), FeaturedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAdminArticle", true);
		bundle.putSerializable("key_article_channel", channel);
		it.putExtras(bundle);
		startActivity(it);
		// getActivity() is used without a check, so this must run while the fragment is attached,
		// as it does from the author click listeners.
		getActivity().finish();
	}
}
