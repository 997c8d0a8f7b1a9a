/*
 * A ScrollView that drops focus requests when the focused view is a WebView, so a WebView taking
 * focus does not make the ScrollView scroll to it.
 */
package com.nortetec.smagazine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

public class SMagazineScrollView  extends ScrollView {

    public SMagazineScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public SMagazineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SMagazineScrollView(Context context) {
        super(context);
    }
    
    @Override
    public void requestChildFocus (View child, View focused) {
        if (!(focused instanceof WebView)) {
            super.requestChildFocus(child, focused);
        }
    }
}
