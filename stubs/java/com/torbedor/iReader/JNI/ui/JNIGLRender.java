package com.torbedor.iReader.JNI.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.JNI.core;

/**
 * Stand-in for the native reading core's page surface (a GL view in the real app): the view the
 * core stand-in lays its pages out to and draws the current page on.
 */
public class JNIGLRender extends View {
    private core core;

    public JNIGLRender(Context context) {
        super(context);
    }

    public JNIGLRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCore(core core) {
        this.core = core;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (core != null)
            core.onRefreshPage(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (core != null)
            core.drawPage(canvas);
    }
}
