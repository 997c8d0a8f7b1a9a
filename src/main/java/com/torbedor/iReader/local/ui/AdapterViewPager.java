/*
 * Pages through a list of prebuilt views, using each view itself as its page key. instantiateItem
 * adds the list's view to the container, destroyItem removes it again, and isViewFromObject
 * matches them by identity. A null list yields zero pages, and every page title is empty.
 */
package com.torbedor.iReader.local.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AdapterViewPager extends PagerAdapter
{

    private List items;

    public AdapterViewPager(List list)
    {
        items = list;
    }

    public boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    public int getCount()
    {
        if (items == null)
            return 0;
        else
            return items.size();
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)items.get(position));
    }

    public int getItemPosition(Object object)
    {
        return super.getItemPosition(object);
    }

    public CharSequence getPageTitle(int position)
    {
       String title = "";
        return title.toString();
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = (View)items.get(position);
        container.addView(view);
        // Returns the same object that was added, so isViewFromObject's identity check pairs this
        // page with its view.
        return items.get(position);
    }
}
