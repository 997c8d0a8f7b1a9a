/*
 * Shows magazine lists as action-bar tabs over a swipeable pager. There are two tabs (newest,
 * download ranking), or three with special recommendation in the middle when the intent's
 * "specialRecommand" extra is true. The adapter keeps one MagazineCategoryFragment per tab and
 * gives each the category id 0, 1 or 2. Selecting a tab moves the pager, and swiping selects the
 * tab and logs which list was entered. The intent's "categoryType" picks the starting tab.
 */
package com.nortetec.smagazine;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.widget.MyViewPager;

public class CategoryActivity extends BaseFragmentActivity implements
		ActionBar.TabListener {
	private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
	AppSectionsPagerAdapter mAppSectionsPagerAdapter;
	MyViewPager mViewPager;

	MagazineCategoryFragment newMagazine;
	MagazineCategoryFragment downloadRanking;
	MagazineCategoryFragment specialRecommend;

	private int categoryId;
	private boolean bSpecialRecommand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

		// Without the recommend tab, types fold onto two tabs: 2 maps to tab 1 (ranking) and
		// anything else to tab 0, so categoryType 2 gives 1 and 5 gives 0. With the recommend tab,
		// the value is used as is as the tab index.
		categoryId = getIntent().getIntExtra("categoryType", 0);
		bSpecialRecommand = getIntent().getBooleanExtra("specialRecommand",
				false);
		if (!bSpecialRecommand) {
			categoryId = categoryId == 2 ? 1 : 0;
		}

		// Page 0 is the pager's initial page, so selecting it later fires no page change, and the
		// entry is logged here instead.
		if (categoryId == 0) {
			Log.d("MMMagazine", "enterNewestMagazines");
			mmmLog.getlog("enterNewestMagazines");
		}

		mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(
				getSupportFragmentManager());

		// Set up the action bar.
		final ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.logo_small);

		// Tabs mode must be set before addTab below.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setTitle(this
				.getString(R.string.activity_category_magazine_category));
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.actionbar_color));
		

		
		// Set up the ViewPager, attaching the adapter and setting up a listener
		// for when the
		// user swipes between sections.
		mViewPager = (MyViewPager) findViewById(R.id.id_activity_category_content_pager);
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Keeps categoryId equal to the visible page and syncs the tab to a swipe.
						if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
							categoryId = position;
							actionBar.setSelectedNavigationItem(position);

							switch (position) {
							case 0:
								Log.d("MMMagazine", "enterNewestMagazines");
								mmmLog.getlog("enterNewestMagazines");
								break;
							// Without the recommend tab, page 1 is the ranking list, so case 1
							// falls through to case 2 and logs a ranking visit.
							case 1:
								if (bSpecialRecommand) {
									Log.d("MMMagazine", "enterRecommendedMagazines");
									mmmLog.getlog("enterRecommendedMagazines");
									break;
								}
							case 2:
								Log.d("MMMagazine", "enterRankMagazines");
								mmmLog.getlog("enterRankMagazines");
								break;

							default:
								Log.d("MMMagazine", "enterMagazines");
								mmmLog.getlog("enterMagazines");
								break;
							}
						}
					}
				});


		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter.
			// Also specify this Activity object, which implements the
			// TabListener interface, as the
			// listener for when this tab is selected.
			actionBar.addTab(actionBar
					.newTab()
					.setText(mAppSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}

		// Fires onTabSelected, which moves the pager to the starting page.
		actionBar.setSelectedNavigationItem(categoryId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The action-bar home arrow closes this screen.
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Drives the pager from the tab bar. The page listener above then re-selects the same tab.
	 */
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.

		mViewPager.setCurrentItem(tab.getPosition());

	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a
	 * fragment corresponding to one of the primary sections of the app.
	 */
	public class AppSectionsPagerAdapter extends FragmentPagerAdapter {

		public AppSectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments are cached in fields, so each position reuses one instance. Its arguments
			// are rebuilt on every call. Without the recommend tab, case 1 falls through and
			// returns the ranking fragment with categoryId 2.
			switch (position) {
			case 0:
				if (newMagazine == null) {
					newMagazine = new MagazineCategoryFragment();
				}

				Bundle args = new Bundle();
				args.putInt("categoryId", 0);

				newMagazine.setArguments(args);
				return newMagazine;
			case 1:
				if (bSpecialRecommand) {
					if (specialRecommend == null) {
						specialRecommend = new MagazineCategoryFragment();
					}

					Bundle argsSR = new Bundle();
					argsSR.putInt("categoryId", 1);

					specialRecommend.setArguments(argsSR);
					return specialRecommend;
				}
			case 2:
				if (downloadRanking == null) {
					downloadRanking = new MagazineCategoryFragment();
				}

				Bundle argsR = new Bundle();
				argsR.putInt("categoryId", 2);

				downloadRanking.setArguments(argsR);
				return downloadRanking;

			default:
				return null;
			}
		}

		@Override
		public int getCount() {
			// The recommend tab adds a third page.
			return bSpecialRecommand ? 3 : 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 为每个fragment设置对应的categoryId
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				if (position == 0) {
					newMagazine = (MagazineCategoryFragment) fragment;
					newMagazine.setCategoryId(0);
				} else if (bSpecialRecommand && position != 2) {
					specialRecommend = (MagazineCategoryFragment) fragment;
					specialRecommend.setCategoryId(1);
				} else {
					downloadRanking = (MagazineCategoryFragment) fragment;
					downloadRanking.setCategoryId(2);
				}
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Uses the same position mapping as instantiateItem. "" is returned only when the
			// recommend tab is shown and the position is outside 0–2.
			if (position==0) {
				return getString(R.string.activity_category_magazine_category_new);
			} else if (bSpecialRecommand && position != 2) {
				if (position== 1) {
					return getString(R.string.activity_category_magazine_category_special_recommendation);
				}
			} else {
				return getString(R.string.activity_category_magazine_category_downloadTop);
			}
			return "";
		}
	}
}
