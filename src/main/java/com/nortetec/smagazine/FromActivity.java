/*
 * Shows article categories as swipeable pages kept in step with action bar tabs. onCreate reads
 * the page count, a history flag and the starting category from the launching intent, then builds
 * a pager adapter that makes one fragment per page from the shared category list and adds one tab
 * per page. Selecting a tab moves the pager, and changing page selects the matching tab and logs
 * that category. The adapter caches fragments by position in mFragmentMap, which is cleared in
 * onDestroy.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelor.mmm.logUtil.LogInterface;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nortetec.smagazine.common.Common;
import com.nortetec.smagazine.engine.data.ArticleCategory;
import com.nortetec.smagazine.widget.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FromActivity extends BaseFragmentActivity implements
        ActionBar.TabListener {
    MyViewPager mViewPager;
    FromCategoryPagerAdapter mFromCategoryPagerAdapter;
    /**
     * Number of pages and tabs, which getCount returns; each page reads articleCategoryList by
     * position, so the count must not exceed that list's size.
     */
    private int mCount = 1;
    /**
     * When true, page 0 shows browsing history instead of a category.
     */
    private boolean isCategoryHistory = false;
    /**
     * Index of the page being shown, used both as a tab position and as an index into
     * articleCategoryList.
     */
    private int mCategoryId;
    /**
     * Fragment cache keyed by page position, filled in getItem and read in instantiateItem.
     */
    public Map<Integer, FromCategoryFragment> mFragmentMap = new HashMap<Integer, FromCategoryFragment>();
    public List<ArticleCategory> articleCategoryList = new ArrayList<ArticleCategory>();
    private final LogInterface mmmLog = MixPlayerApplication.mmmLog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        articleCategoryList = Common.ARTICLE_CATEGORY_LIST;
        // Intent defaults are one page, no history page and category index 0.
        mCount = getIntent().getIntExtra("key_article_category_count",
                1);
        isCategoryHistory = getIntent().getBooleanExtra(
                "key_article_category_history", false);
        mCategoryId = getIntent().getIntExtra("key_article_category", 0);
        
        //紀錄目前瀏覽的文章類別
        if (mCategoryId == 0) {
        	Log.d("MMMagazine", "enterArticleCategory: channelName:" + articleCategoryList.get(mCategoryId).getChannelName() + ", categoryId:" +articleCategoryList.get(mCategoryId).getChannelId());
            mmmLog.getlog("enterArticleCategory", articleCategoryList.get(mCategoryId).getChannelName(), articleCategoryList.get(mCategoryId).getChannelId()+"");
        }
        mFromCategoryPagerAdapter = new FromCategoryPagerAdapter(
                getSupportFragmentManager());
        final ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setIcon(R.drawable.logo_small);
        // Tab mode must be set, because onPageSelected only syncs tabs while the action bar is in
        // this mode.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setTitle(getString(R.string.activity_category_article_category));
        actionBar.setBackgroundDrawable(getResources().getDrawable(
                R.color.actionbar_color));
        mViewPager = (MyViewPager) findViewById(R.id.id_activity_category_content_pager);
        mViewPager.setAdapter(mFromCategoryPagerAdapter);
        mViewPager
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
                        	// Keeps mCategoryId equal to the visible page before the matching tab
                        	// is selected.
                        	mCategoryId = position;
                            actionBar.setSelectedNavigationItem(position);
                            
                            //紀錄目前瀏覽的文章類別
                        	Log.d("MMMagazine", "enterArticleCategory: channelName:" + articleCategoryList.get(position).getChannelName() + ", categoryId:" +articleCategoryList.get(position).getChannelId());
                            mmmLog.getlog("enterArticleCategory", articleCategoryList.get(position).getChannelName(), articleCategoryList.get(position).getChannelId()+"");
                        }
                    }
                });

        // Adds one tab per adapter page, showing that page's title in an inflated custom view,
        // with this activity as the tab listener.
        for (int i = 0; i < mFromCategoryPagerAdapter.getCount(); i++) {
            ActionBar.Tab tab = actionBar.newTab();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_actionbar_tab, null);
            TextView tv = (TextView) view.findViewById(R.id.id_layout_actionbar_tab_tv);
            tv.setText(mFromCategoryPagerAdapter.getPageTitle(i));
            tab.setCustomView(view);
            tab.setTabListener(this);
            actionBar.addTab(tab);
        }
        // Selecting the starting tab calls onTabSelected, which moves the pager to the same index.
        actionBar.setSelectedNavigationItem(mCategoryId);
    }

    public class FromCategoryPagerAdapter extends FragmentPagerAdapter {
        public FromCategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment for this position, so each position gets only one
            // fragment.
            FromCategoryFragment fragment = mFragmentMap.get(position);
            if (fragment == null) {
                fragment = new FromCategoryFragment();
                Bundle bundle = new Bundle();
                // The history page gets only the history flag, and every other page gets its
                // channel id plus isAdminArticle; for example, with history on, position 0 shows
                // history and position 1 uses the channel id at index 1.
                if (isCategoryHistory && position == 0) {
                    bundle.putBoolean("isCategoryHistory", isCategoryHistory);
                } else {
                    bundle.putInt("categoryId", articleCategoryList.get(position).getChannelId());
                    bundle.putBoolean("isAdminArticle", true);
                }
                fragment.setArguments(bundle);
                mFragmentMap.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment the FragmentManager already holds instead of
            // calling getItem, so the category or history setting is applied again here.
            Object ret = super.instantiateItem(container, position);
            FromCategoryFragment fragment = mFragmentMap.get(position);
            if (ret != null) {
                fragment = (FromCategoryFragment) ret;
                if (fragment != null) {
                    if (position == 0 && isCategoryHistory) {
                        fragment.setCategoryHistory(true);
                    } else {
                        fragment.setCategoryId(articleCategoryList.get(position).getChannelId());
                    }
                }
            }
            // Returns the fragment from the superclass when there is one, otherwise the cached
            // entry.
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A tab's title is the channel name at the same index as its page.
            return articleCategoryList.get(position).getChannelName();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The home button closes the activity, and the item is still passed on to the superclass.
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Moves the pager to the tab's position, which in turn fires onPageSelected.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties and drops the fragment cache when the activity is destroyed.
        if(mFragmentMap != null){
        	mFragmentMap.clear();
        	mFragmentMap = null;
        }
    }

}
