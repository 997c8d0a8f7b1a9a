/*
 * Static helpers that build, show and return Android dialogs, so callers keep the returned Dialog
 * to dismiss it later. Most go through AlertDialog.Builder, filling icon, title, message and view
 * only when the argument is nonzero or non-null, and whenever a title is set the icon becomes
 * R.drawable.logo_small. Several helpers make the builder non-cancelable and then call
 * setCancelable(true) on the shown dialog, which is the state that holds. The purchase and VIP
 * summary helpers inflate their own layouts into a themed Dialog; the summary one drives a bundled
 * HTML page in a WebView.
 */
package com.nortetec.smagazine.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavex.mixobserver.util.Util;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.adapter.ClubPurchaseInfoAdapter;
import com.nortetec.smagazine.common.Configs;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtil {

    /**
     * Listener that only dismisses the dialog, for a button that needs no other action.
     */
    public static DialogInterface.OnClickListener defaultDismissListener
        = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Spinner dialog with a cancel button. The builder is made non-cancelable and never switched
     * back, so the back key does not close it, and a title or text of 0 leaves that part out.
     */
    public static Dialog showIndeterminateProgressDialog(Context context, int title, int text,
                                                         DialogInterface.OnClickListener btnNegaListener) {
        LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is named by a string and a type rather than an R constant, so the compiler
        // does not check that "dialog_progress_circular" exists.
        View view = inflator.inflate(
                Util.getResourceValueByName(
                		context, "dialog_progress_circular", "layout"), null);

        // The text goes into the layout's android.R.id.text1 view, which the layout must contain
        // when text is nonzero.
        TextView textView = (TextView) view.findViewById(android.R.id.text1);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, btnNegaListener)
                .setCancelable(false);

        // A title brings the app logo as icon with it; with title 0, neither is shown.
        if (title != 0) {
        	builder.setIcon(R.drawable.logo_small);
            builder.setTitle(title);
        }

        if (text != 0) {
            textView.setText(text);
        }

        AlertDialog dialog = builder.show();

        return dialog;
    }

    /**
     * Overload without buttons: a plain Dialog with the "CustomDialogTheme" style, also named by
     * string, and the caller closes it through the returned Dialog.
     */
    public static Dialog showIndeterminateProgressDialog(Context context, int title, int text) {
        Dialog dialog = new Dialog(context,
                Util.getResourceValueByName(
                		context, "CustomDialogTheme", "style"));

        LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflator.inflate(
                Util.getResourceValueByName(
                		context, "dialog_progress_circular", "layout"), null);

        TextView textView = (TextView) view.findViewById(android.R.id.text1);

        if (title != 0) {
            dialog.setTitle(title);
        }

        if (text != 0) {
            textView.setText(text);
        }

        dialog.setContentView(view);

        dialog.show();

        return dialog;
    }

    /**
     * Shows a custom view with a single cancel button that calls btnNegaListener; icon, title and
     * view are each optional.
     */
    public static Dialog show1BtnDialogWithIconTitleView(Context context, int icon,
                                                         CharSequence title,
                                                         View view,
                                                         DialogInterface.OnClickListener btnNegaListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setNegativeButton(android.R.string.cancel, btnNegaListener)
                .setCancelable(false);

        if (icon != 0) {
            builder.setIcon(icon);
        }

        // Any icon set just above is replaced here: a nonzero icon plus a non-null title shows
        // logo_small, not the icon passed in.
        if (title != null) {
        	builder.setIcon(R.drawable.logo_small);
            builder.setTitle(title);
        }

        if (view != null) {
            builder.setView(view);
        }

        AlertDialog dialog = builder.show();

        // Overrides the builder's setCancelable(false), so the shown dialog can be closed with the
        // back key.
        dialog.setCancelable(true);

        return dialog;
    }

    /**
     * Message dialog with a single OK button that calls btnPosListener; it ends up cancelable by
     * the back key.
     */
    public static Dialog show1BtnDialogWithIconTitleMsg(Context context,
                                                        int icon,
                                                        CharSequence title,
                                                        CharSequence msg,
                                                        DialogInterface.OnClickListener btnPosListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setPositiveButton(android.R.string.ok, btnPosListener)
                .setCancelable(false);

        if (icon != 0) {
            builder.setIcon(icon);
        }

        if (title != null) {
        	builder.setIcon(R.drawable.logo_small);
            builder.setTitle(title);
        }

        if (msg != null) {
            builder.setMessage(msg);
        }

        AlertDialog dialog = builder.show();

        dialog.setCancelable(true);

        return dialog;
    }

    /**
     * Same as the one-button message dialog with an added cancel button wired to btnNegaListener.
     */
    public static Dialog show2BtnDialogWithIconTitleMsg(Context context, int icon,
                                                        CharSequence title,
                                                        CharSequence msg,
                                                        DialogInterface.OnClickListener btnPosListener,
                                                        DialogInterface.OnClickListener btnNegaListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setPositiveButton(android.R.string.ok, btnPosListener)
                .setNegativeButton(android.R.string.cancel, btnNegaListener)
                .setCancelable(false);

        if (icon != 0) {
            builder.setIcon(icon);
        }

        if (title != null) {
        	builder.setIcon(R.drawable.logo_small);
            builder.setTitle(title);
        }

        if (msg != null) {
            builder.setMessage(msg);
        }

        AlertDialog dialog = builder.show();

        dialog.setCancelable(true);

        return dialog;
    }

    /**
     * Buttons are added only for non-null listeners, so passing both as null gives a dialog with
     * just view, message and title. msg and view can be shown together.
     */
    public static Dialog show2BtnDialogWithIconTitleView(Context context, int icon,
                                                         CharSequence title, CharSequence msg,
                                                         View view,
                                                         DialogInterface.OnClickListener btnPosListener,
                                                         DialogInterface.OnClickListener btnNegaListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(view);

        if (icon != 0) {
            builder.setIcon(icon);
        }

        if (btnPosListener != null) {
            builder.setPositiveButton(android.R.string.ok, btnPosListener);
        }

        if (btnNegaListener != null) {
        	// The non-cancelable flag set here does not last, because setCancelable(true) after
        	// show overrides it.
        	builder.setNegativeButton(android.R.string.cancel, btnNegaListener).setCancelable(false);
        }
        
        if (title != null) {
        	builder.setIcon(R.drawable.logo_small);
            builder.setTitle(title);
        }
        
        if (msg != null) {
            builder.setMessage(msg);
        }

        AlertDialog dialog = builder.show();

        dialog.setCancelable(true);

        return dialog;
    }
    
    /**
     * Like show2BtnDialogWithIconTitleMsg, but the button labels are passed as text; the builder
     * is never made non-cancelable, and the dialog ends cancelable.
     */
    public static Dialog show2SeftDefineBtnDialogWithIconTitleMsg(Context context,
                                                                  int icon,
                                                                  CharSequence title,
                                                                  CharSequence msg,
                                                                  CharSequence posiBtTextId,
                                                                  CharSequence negaBtTextId,
                                                                  DialogInterface.OnClickListener btnPosListener,
                                                                  DialogInterface.OnClickListener btnNegaListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setPositiveButton(posiBtTextId, btnPosListener)
                .setNegativeButton(negaBtTextId, btnNegaListener);

        if (icon != 0) {
            builder.setIcon(icon);
        }

        if (title != null) {
        	builder.setIcon(R.drawable.logo_small);
            builder.setTitle(title);
        }

        if (msg != null) {
            builder.setMessage(msg);
        }

        AlertDialog dialog = builder.show();

        dialog.setCancelable(true);

        return dialog;
    }
    
    /**
     * Single-button dialog without icon or title; setCancelable(false) after show leaves the
     * labelled button as the way to close it.
     */
    public static Dialog show1SeftDefineBtnDialogWithoutIconAndTitle(Context context,
    															 CharSequence msg,
    															 CharSequence posiBtTextId,
    															 DialogInterface.OnClickListener btnPosListener) {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(context)
    							.setPositiveButton(posiBtTextId, btnPosListener);
    	
    	if (msg != null) {
    		builder.setMessage(msg);
    	}
    	
    	AlertDialog dialog = builder.show();
    	
    	dialog.setCancelable(false);
    	
    	return dialog;
    }

    /**
     * Two labelled buttons and an optional message; setCancelable(false) means the back key does
     * not close it, so the user has to pick a button.
     */
    public static Dialog show2SeftDefineBtnDialogWithoutIconTitleMsg(Context context,
                                                                     CharSequence msg,
                                                                     CharSequence posiBtTextId,
                                                                     CharSequence negaBtTextId,
                                                                     DialogInterface.OnClickListener btnPosListener,
                                                                     DialogInterface.OnClickListener btnNegaListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setPositiveButton(posiBtTextId, btnPosListener)
                .setNegativeButton(negaBtTextId, btnNegaListener);

        if (msg != null) {
            builder.setMessage(msg);
        }

        AlertDialog dialog = builder.show();

        dialog.setCancelable(false);

        return dialog;
    }

    /**
     * List dialog whose rows come from the string-array resource itemsArrayId; the listener
     * receives the tapped row's index as which.
     */
    public static Dialog showListDialogWithArrayitems(Context context,
                                                      int itemsArrayId,
                                                      DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(itemsArrayId, listener).show();

        dialog.setCancelable(true);

        return dialog;
    }

    /**
     * Titled list dialog built from a CharSequence array; the title is a string resource id and
     * logo_small is always set as icon.
     */
    public static Dialog showListDialogWithStringitemsAndTitle(Context context, int titleId,
    		CharSequence[] items, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
        		.setIcon(R.drawable.logo_small)
                .setTitle(titleId)
                .setItems(items, listener).show();

        dialog.setCancelable(true);

        return dialog;
    }
    
    /**
     * Purchase dialog: an optional single-price button, a club introduction, a clickable club info
     * text and a club list backed by the given adapter. The helper only wires listeners and never
     * dismisses the dialog itself, so closing it after a choice is left to the caller via the
     * returned Dialog.
     */
    public static Dialog showPurchaseDialog(Context context,
    		float targetPrice, View.OnClickListener purchaseClick, 
    		String introduce, View.OnClickListener clubClick, 
    		ClubPurchaseInfoAdapter adapter, AdapterView.OnItemClickListener clubItemClickListener) {
    	
    	final Dialog dialog = new Dialog(context, R.style.CustomSettingDialogTheme);
		
		View textEntryView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_purchase, null);
		
		LinearLayout singleLl = (LinearLayout) textEntryView.findViewById(R.id.id_layout_dialog_purchase_single_ll);
		Button singlePriceBtn = (Button) textEntryView.findViewById(R.id.id_layout_dialog_purchase_single_btn);
		TextView showIntroduce = (TextView) textEntryView.findViewById(R.id.id_layout_dialog_purchase_club_introduce);
		TextView showInfo = (TextView) textEntryView.findViewById(R.id.id_layout_dialog_purchase_club_info);
		showIntroduce.setText(introduce);
		ListView clubInfoList = (ListView) textEntryView.findViewById(R.id.id_layout_dialog_purchase_club_list);
		
		// Set single price if needed
		if (targetPrice == -1f) {
			// Reached only when targetPrice equals -1f exactly, the marker for no single price;
			// the whole single-price row is hidden.
			singleLl.setVisibility(View.GONE);
		} else {
			// Any other price, for example 3.5f, is formatted into R.string.purchase as the button
			// label; without purchaseClick the button gets no listener.
			singlePriceBtn.setText(String.format(context.getString(R.string.purchase), targetPrice));
			if (purchaseClick != null) {
				singlePriceBtn.setOnClickListener(purchaseClick);
			}
		}
		// clubClick, the adapter and clubItemClickListener are set as given, unlike purchaseClick,
		// which is null-checked.
		showInfo.setOnClickListener(clubClick);
		clubInfoList.setAdapter(adapter);
		clubInfoList.setOnItemClickListener(clubItemClickListener);
		
		dialog.setContentView(textEntryView);
	    dialog.setCancelable(true);
	    dialog.show();
		
		return dialog;
    }
    
    /**
     * Shows the info text rendered by a bundled HTML page in a WebView, with a confirm button that
     * closes the dialog.
     */
    public static Dialog showVipSummary(final Context context,
    		final String info) {
    	
    	final Dialog dialog = new Dialog(context, R.style.CustomSettingDialogTheme);
    	
    	View textEntryView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_summary, null);
		
		final WebView mWebView = (WebView) textEntryView.findViewById(R.id.id_layout_dialog_summary_webview);
		mWebView.setBackgroundColor(context.getResources().getColor(R.color.background));
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setLoadsImagesAutomatically(true);
		// JavaScript must be on, because content reaches the page by calling article.render
		// through a javascript: URL.
		webSetting.setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("mci://docready")) {
					
					// Wrapping info in a JSONObject under "Content" makes toString escape quotes
					// and control characters, so the text embeds as an object literal in the
					// javascript: call. If put throws, the empty object {} is rendered instead.
					JSONObject json = new JSONObject();
					try {
						json.put("Content", info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String renderUrl = "javascript:article.render(" + json.toString() + ");";
					
					if (mWebView != null) {
						mWebView.loadUrl(renderUrl);
					}

				}

				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				
				// info is saved through Configs.setVipSummary whenever onPageFinished fires.
				Configs.setVipSummary(context, info);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}
		});
		// Loaded after both clients are set, so the docready signal from this page reaches the
		// override above.
		mWebView.loadUrl("file:///android_asset/player/article_2.html");
		
		
		View btnConfirm = textEntryView.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses only while the dialog is showing, so a tap after it has closed does
				// nothing.
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		
		dialog.setContentView(textEntryView);
	    dialog.setCancelable(true);
	    dialog.show();
		
		return dialog;
    }
}
