/*
 * Pages a ViewPager through a list of ready-made Views, using each View itself as the page object;
 * a null list gives zero pages.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SelBookPagerAdapter extends PagerAdapter {
	private List items;
    public SelBookPagerAdapter(List viewList)
    {
    	items=viewList;
    }
    public void setItems(List item)
    {
    	items=item;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getCount() {
        return (items == null)?0:items.size();
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // setItems may have installed a new list before old positions are destroyed, so remove the page object itself.
        container.removeView((View) object);
    }
    
	/**
	 * POSITION_NONE makes every page be removed and rebuilt on notifyDataSetChanged, so a list
	 * installed by setItems is shown.
	 */
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
    public CharSequence getPageTitle(int position) {
        return "".toString();
    }

    /**
     * Returning the View itself is what lets isViewFromObject match by identity.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) items.get(position));
        return items.get(position);
    }
}
