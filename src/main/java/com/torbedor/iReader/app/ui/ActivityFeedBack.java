/*
 * Feedback form built on the same layout and steps as the book-request screen, with feedback
 * strings and its own Feedback* listeners. buildPostData produces the same form-encoded body.
 * startMonitorUpload runs UploadMonitorRunnable on a separate thread so the UI thread is not
 * blocked.
 */
package com.torbedor.iReader.app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.TitleTextView;

import res.ResourceHolder;

public class ActivityFeedBack extends ActivityBase
{
	EditText messageEdit;
	static final int MAX_TEXT_LENGTH=200;
	
	InputMethodManager inputMethodManager;
	private TextView titleView;
	private GroupButtonUnSelected buttonGroup;
	private TitleTextView rightButton;
	private EditText phoneEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceHolder.layout.alert_ask_confirm);
		
		initViews();
		initInputMethod();
		initListeners();
	}

	private void initViews()
	{
		// Views must be found here before initListeners attaches anything to them.
		phoneEdit = (EditText)findViewById(ResourceHolder.id.phonenumbox);
		messageEdit=(EditText)findViewById(ResourceHolder.id.messagebox);
		rightButton = (TitleTextView) findViewById(ResourceHolder.id.public_top_btn_r);
		titleView = (TextView)findViewById(ResourceHolder.id.public_top_text_Id);
		buttonGroup = (GroupButtonUnSelected) findViewById(ResourceHolder.id.buttom_unselected);
        messageEdit.setHint(APP.getString(ResourceHolder.string.feedbackmessage));
		titleView.setText(APP.getString(ResourceHolder.string.dialog_menu_feed));
		titleView.setVisibility(View.VISIBLE);
		rightButton.setText(APP.getString(ResourceHolder.string.feedback_response));
		Integer[] value = { 1 };
		buttonGroup.setColor(ResourceHolder.color.public_white);
		buttonGroup.setBackgroundID(ResourceHolder.drawable.select_btn_selector, ResourceHolder.drawable.select_btn_selector, ResourceHolder.drawable.select_btn_selector);
		// Shows a single OK button, whose item value is set to 1 on the next line.
		buttonGroup.show(ResourceHolder.button.ok);
		buttonGroup.setItemValue(value);
	}
	
	private void initInputMethod()
	{
		inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	}
	
	private void initListeners()
	{
		messageEdit.addTextChangedListener(new FeedbackTextWatcher(this));
		rightButton.setOnClickListener(new FeedbackSubmitClickListener(this));
		findViewById(ResourceHolder.id.public_top_btn_l).setOnClickListener(new FeedbackBackClickListener(this));
		buttonGroup.setCompoundChangeListener(new FeedbackChoiceChangeListener(this));
		// Posting delays this until after onCreate returns, when the view is attached.
		messageEdit.post(new FeedbackShowInputRunnable(this));
	}
	
	/**
	 * Returns null for an empty or whitespace-only message; otherwise the trimmed phone and
	 * message are Uri-encoded into "telphone=...&message=...", so "a b" is sent as "a%20b".
	 */
	public String buildPostData()
	{
		if(messageEdit.getText().toString().replace("\r", "").replace("\n", " ").length()>0 && !messageEdit.getText().toString().trim().equals(""))
		{
			StringBuffer buffer=new StringBuffer();
			buffer.append("telphone=").append(Uri.encode(phoneEdit.getText().toString().trim())).append("&message=");
			buffer.append(Uri.encode(messageEdit.getText().toString().trim())).append("");
			return buffer.toString().trim();
		}
		return null;
	}


	@Override
	public void finish()
	{
		super.finish();
		ActivityAnimUtil.overridePendingTransition(this, ResourceHolder.animation.push_right_in, ResourceHolder.animation.push_right_out);
	}

	/**
	 * Each call starts a new thread, named "Thread_MonitorUpload" so it can be spotted in thread
	 * listings.
	 */
	final void startMonitorUpload()
	{
		Thread monitorThread = new Thread(
				new UploadMonitorRunnable(this));

		monitorThread.setName("Thread_MonitorUpload");
		monitorThread.start();
	}
}
