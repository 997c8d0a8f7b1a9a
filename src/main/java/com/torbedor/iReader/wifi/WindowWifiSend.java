/*
 * Dimmed window for sending books over Wi-Fi. build inflates the layout, keeps its views, sets the
 * upload-success prefix and suffix, and wires the buttons. It must run before setConnectionState
 * or showUploadSuccess. setConnectionState shows the not-connected or connected panel. The
 * connected panel needs a local Wi-Fi address, shows it as an http URL and starts
 * WifiTransferService. Without an address it falls back to the disconnected state.
 */
package com.torbedor.iReader.wifi;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.tools.ImageUtil;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.tools.StringUtil;

import java.net.InetAddress;
import java.net.SocketException;

public class WindowWifiSend extends WindowBase
{
	public LayoutInflater inflater;
	public Context context;
	
	/**
	 * These views stay null until build runs.
	 */
	public LinearLayout notConnectedLayout;
	public LinearLayout connectedLayout;
	public Button cancelButton;
	public Button settingWifiButton;
	public Button cancelOneButton;
	public TextView httpIpText;
	
	private View uploadSuccessRoot;
	
	private SingleLineTextViewEx uploadSuccessView;


	/**
	 * Passed to setConnectionState. Other values match no case and change nothing.
	 */
	public static final int STATE_DISCONNECTED = 0;

	
	public static final int STATE_CONNECTED = 1;
	
	public WindowWifiSend(Context context)
	{
		super(context);
		this.context = context;
		initInflater();
	}
	
	public WindowWifiSend(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initInflater();
	}

	public WindowWifiSend(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initInflater();
	}
	
	private void initInflater()
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void build(int style)
	{
		// An alpha of 255 * 0.6 = 153 gives a translucent black backdrop.
		setBackgroundColor(Color.argb((int) (255 * 0.6), 0, 0, 0));
		setBodyBackground(R.drawable.bg_default_white);
		super.build(style);
		initBody();
		
		FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.wifi_sendbook, null);
		addBody(layout);
	
		notConnectedLayout = (LinearLayout) layout.findViewById(R.id.linWifiNotConnect);	
		connectedLayout = (LinearLayout) layout.findViewById(R.id.linWifiConnect);
		cancelButton = (Button) layout.findViewById(R.id.btnCancel);
		settingWifiButton = (Button) layout.findViewById(R.id.btnSettingWifi);
		cancelOneButton = (Button) layout.findViewById(R.id.btnCancelOne);
		httpIpText = (TextView) layout.findViewById(R.id.httpip);
		uploadSuccessView = (SingleLineTextViewEx) layout.findViewById(R.id.book_shelf__wifi_transfer_window__upload_success);
		uploadSuccessView.setPrefix(getContext().getResources().getString(R.string.book_shelf__wifi_transfer_window__upload_success_prev));
		uploadSuccessView.setSuffix(getContext().getResources().getString(R.string.book_shelf__wifi_transfer_window__upload_success_post));
		uploadSuccessRoot = layout.findViewById(R.id.book_shelf__wifi_transfer_window__upload_success_root);
		
		cancelButton.setOnClickListener(new CancelListener(this));
		cancelOneButton.setOnClickListener(new CancelOneListener(this));
		settingWifiButton.setOnClickListener(new SettingWifiListener(this));
	}	
	
	public void showUploadSuccess(String bookName)
	{
		uploadSuccessRoot.setVisibility(View.VISIBLE);;
		uploadSuccessView.setContent(bookName);
	}
	
	public void setConnectionState(int anState)
	{
		// An empty URL means no usable Wi-Fi address. Both branches test for it.
		String serverUrl = getServerUrl();
		switch(anState)
		{
		case STATE_DISCONNECTED:
			this.notConnectedLayout.setVisibility(View.VISIBLE);
			connectedLayout.setVisibility(View.INVISIBLE);
			
			this.notConnectedLayout.findViewById(R.id.wifi_wifi_transfer_tips).setVisibility(View.VISIBLE);
			
			// With no address, the transfer tips are hidden again and the status line shows the
			// wifi_getNot string.
			if(StringUtil.isEmpty(serverUrl))
			{
				TextView statusTipsTextView = (TextView)this.notConnectedLayout.findViewById(R.id.wifi_status_tips);
				this.notConnectedLayout.findViewById(R.id.wifi_wifi_transfer_tips).setVisibility(View.GONE);
				statusTipsTextView.setText(R.string.book_shelf__wifi_transfer_window__wifi_getNot);
			}
			httpIpText.setVisibility(View.INVISIBLE);
			
			break;
			
		case STATE_CONNECTED:
			// Redirects to the disconnected branch, so the connected panel never shows without a
			// URL.
			if(StringUtil.isEmpty(serverUrl))
			{
				setConnectionState(STATE_DISCONNECTED);
				return;
			}
			
			this.notConnectedLayout.setVisibility(View.INVISIBLE);
			connectedLayout.setVisibility(View.VISIBLE);
			httpIpText.setVisibility(View.VISIBLE);

			// Calls getServerUrl again, which queries WifiManager a second time.
			httpIpText.setText(this.getServerUrl());
			WifiTransferService.getInstance().start(this);
			break;
		}
	}
	
	/**
	 * Returns "" when Wi-Fi is not enabled or the reported address is 0, meaning there is none.
	 */
	private String getLocalIpAddress() throws SocketException
	{
		WifiManager wm = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
		if(wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
		{
			// WifiManager packs the address into an int. ImageUtil turns it back into an
			// InetAddress.
			int convertedIp = wm.getConnectionInfo().getIpAddress();
			if (convertedIp != 0)
			{
				 InetAddress inetAddress = ImageUtil.intToInetAddress(convertedIp);
				 String hostAddress = inetAddress.getHostAddress();
				 return hostAddress;
			}
		}
		return "";
	}

	private String getServerUrl()
	{
		String serverUrl = "";
		try
		{
			String localIpAddress = getLocalIpAddress();
			serverUrl = StringUtil.isEmpty(localIpAddress) ? "" : "http://" + getLocalIpAddress() + ":" + "10123";
		} 
		catch (SocketException e)
		{
			// The exception is only printed, and the empty URL is returned, which
			// setConnectionState treats as disconnected.
			e.printStackTrace();
		}
		return serverUrl;
	}
}
