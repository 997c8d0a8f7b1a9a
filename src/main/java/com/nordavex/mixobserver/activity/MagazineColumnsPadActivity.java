package com.nordavex.mixobserver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nordavex.mixobserver.ui.PageModule;
import com.nordavex.mixobserver.util.SPenUtils;
import com.nordavex.mixobserver.util.Util;

import java.util.ArrayList;

/**
 * 目录（栏目）页：列出当前杂志的章节，当前章节（current_chapter）为选中项。
 * 选中一章后以 RESULT_OK 返回，结果 extra current_chapter 为章节序号；返回键或关闭按钮不改变章节。
 */
public class MagazineColumnsPadActivity extends Activity {

	private int mChapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Util.getResourceValueByName(this, "magazine_columns_pad", "layout"));
		MixPlayerApplication.getInstance().hasShowColumnActivity = true;

		mChapter = getIntent().getIntExtra(Constant.KEY_CURRENT_CHAPTER, 0);
		if (getIntent().getBooleanExtra(SPenUtils.KEY_SPEN_TRIGGER_ACTIVITY, false)) {
			SPenUtils.LOG("columns opened by S Pen detachment");
		}

		ArrayList<String> titles = new ArrayList<String>();
		PublicationEntity book = PageModule.getBook();
		if (book != null && book.contents != null) {
			for (int i = 0; i < book.contents.size(); i++) {
				String title = book.contents.get(i).title;
				titles.add((i + 1) + ". " + (TextUtils.isEmpty(title) ? "" : title));
			}
		}

		ListView listView = (ListView) findViewById(Util.getResourceValueByName(this, "columns_list", "id"));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, titles));
		if (mChapter >= 0 && mChapter < titles.size()) {
			listView.setItemChecked(mChapter, true);
			listView.setSelection(mChapter);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra(Constant.KEY_CURRENT_CHAPTER, position);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		findViewById(Util.getResourceValueByName(this, "columns_close", "id")).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void finish() {
		MixPlayerApplication.getInstance().hasShowColumnActivity = false;
		super.finish();
	}
}
