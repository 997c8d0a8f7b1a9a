package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A first-use tip laid over a screen; a tap or the back key takes it away.
 */
public class GuideView extends TextView implements View.OnClickListener {

    public GuideView(Context context, int textRes) {
        super(context);
        setText(textRes);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(18);
        setBackgroundColor(0xAA000000);
        setOnClickListener(this);
    }

    public void show(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** True when the guide was showing and is now gone. */
    public boolean dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null)
            return false;
        parent.removeView(this);
        return true;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public boolean isShowing() {
        return getParent() != null;
    }
}
