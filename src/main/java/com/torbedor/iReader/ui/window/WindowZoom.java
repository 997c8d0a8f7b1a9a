/*
 * Shows a zoom popup with a row of zoom items from MenuUtil and, optionally, a switch for
 * disabling zoom that is bound to the account config. Every setting is read only in onShow, so
 * disableZoom, setZoomCallback and setZoomListener take effect only when called before the window
 * is shown.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.View.box.Line_Aliquots;
import com.torbedor.iReader.View.box.Line_CheckBox;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.MenuUtil;

import menulistener.ItemImageListener;
import menulistener.ZoomListener;

public class WindowZoom extends WindowBase
{
    private ZoomListener zoomListener;
    private boolean zoomDisabled = false;
    private Line_CheckBox disableZoomCheckBox;
    private Line_Aliquots aliquotsLine;
    private ItemImageListener zoomCallback;

    public WindowZoom(Context context)
    {
        super(context);
    }

    public WindowZoom(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WindowZoom(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onShow(int animation)
    {
        super.onShow(animation);
        prepareWindow();
        ViewGroup menu = (ViewGroup)layoutInflater.inflate(R.layout.pop_zoom, null);

        aliquotsLine = (Line_Aliquots)menu.findViewById(R.id.zoom_layout);
        disableZoomCheckBox = (Line_CheckBox)menu.findViewById(R.id.setting_read_disable_zoom_id);

        // When zoom is allowed, the switch starts checked from the config's disableZoom flag and
        // reports changes to zoomListener; otherwise it is set to GONE and takes no space.
        if (!zoomDisabled)
        {
            disableZoomCheckBox.setTitleText(APP.getString(R.string.setting_disablezoom));
            disableZoomCheckBox.setChecked(AccountManager.getInstance().getConfig().disableZoom);
            disableZoomCheckBox.setSwitchRes(R.drawable.switch_checkbox_selector_0);
            disableZoomCheckBox.setChecked(AccountManager.getInstance().getConfig().disableZoom);
            disableZoomCheckBox.setCheckListener(zoomListener);
        }
        else
        {
            disableZoomCheckBox.setVisibility(View.GONE);
        }

        // The row is reset before getZoomItems supplies the list, and item taps are routed to
        // zoomCallback, which stays null if it was never set.
        aliquotsLine.reset();
        aliquotsLine.setItems(MenuUtil.getZoomItems());
        aliquotsLine.setSelectable(false);
        aliquotsLine.setItemListener(zoomCallback);
        addBodyView(menu);
    }

    /**
     * Nothing in this class clears the flag, so once it is set it holds for every later show.
     */
    public void disableZoom()
    {
        zoomDisabled = true;
    }

    public void setZoomCallback(ItemImageListener callback)
    {
        zoomCallback = callback;
    }

    public void setZoomListener(ZoomListener listener)
    {
        zoomListener = listener;
    }
}
