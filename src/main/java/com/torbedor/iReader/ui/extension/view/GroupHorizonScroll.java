/*
 * Horizontally scrolling strip of tab buttons backed by an insertion-ordered map from each key's
 * hashCode to its value. put and remove keep the map and the row of CompoundButton_EX tabs in one
 * LinearLayout in step. Each tab's view id is set to the same hashCode so the tab can be found
 * again. removeByIndex trims the entries after a given id, updateCheckedState clears checks and
 * reports a tab's position, and updateScroll jumps to the right end. Clicks go to an
 * AvatarCallback built with this view, and the change listener is only stored.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.tools.ActivityAnimUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class GroupHorizonScroll extends HorizontalScrollView
{
	private LinearLayout container;
	/**
	 * Keys are String hashCodes, so two keys with equal hashCodes share one entry; put with an
	 * existing key replaces the value but still adds another tab.
	 */
	LinkedHashMap<Integer, String> items;
	protected OnClickListener clickListener = new AvatarCallback(this); 
	protected callback.CompoundChangeListener listener;
	
	public GroupHorizonScroll(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public GroupHorizonScroll(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public GroupHorizonScroll(Context context)
	{
		super(context);
		init(context);
	}
	
	private void init(Context context)
	{
		container = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		container.setLayoutParams(params);
		items = new LinkedHashMap<Integer, String>(); 
		addView(container, params);
	}
	
	public void put(String key, String value)
	{
		// Storing the hashCode lets remove(int) and removeByIndex match entries against tab view
		// ids.
		items.put(key.hashCode(), value);
		addTabView(key);
	}
	
	public void remove(String key)
	{
		items.remove(key.hashCode());
		removeTabView(key);
	}
	
	public void remove(int key)
	{
		items.remove(key);
		removeTabViewById(key);
	}
	
	private void addTabView(String key)
	{
		CompoundButton_EX button = new CompoundButton_EX(getContext(), key);
		button.setMinimumWidth(ActivityAnimUtil.dipToPixel(getContext(), 80));
		button.setMaxHeight(ActivityAnimUtil.dipToPixel(getContext(), 40));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		button.setId(key.hashCode());
		// The first tab gets the left selector and every later tab the right selector, chosen by
		// whether the container already has children.
		if (container.getChildCount() > 0)
			button.setBackgroundResourceId(R.drawable.btn_right_selector);
		else
			button.setBackgroundResourceId(R.drawable.btn_left_selector);
		button.setOnClickListener(clickListener);
		container.addView(button, params);
		requestLayout();
	}
	
	private void removeTabView(String key)
	{
		// Only the first child whose id matches is removed; the loop stops right after removing,
		// so the cached length is not reused.
		for(int i = 0, len = container.getChildCount(); i < len; i ++)
		{
			if (container.getChildAt(i).getId() == key.hashCode())
			{
				container.removeViewAt(i);
				requestLayout();
				break;
			}
		}
	}
	
	private void removeTabViewById(int key)
	{
		for(int i = 0, len = container.getChildCount(); i < len; i ++)
		{
			if (container.getChildAt(i).getId() == key)
			{
				container.removeViewAt(i);
				requestLayout();
				break;
			}
		}
	}

	// Keeps the entries up to and including the given id; tab views after it are removed.
	public void removeByIndex(int id)
	{
		// Example: with ids A, B, C, D in order and id B, A and B are copied, then the C and D tab
		// views are removed, leaving the map A, B. An id that is not in the map keeps every entry.
		if (items != null && items.size() > 0)
		{
			Iterator<Integer> iterator = items.keySet().iterator();
			LinkedHashMap<Integer, String> newItems = new LinkedHashMap<Integer, String>(); 
			boolean flag = false;
			
			while (iterator.hasNext() && items.size() > 0)
			{
				Integer in = iterator.next();
				boolean outOfRange = in.intValue() == id;
				
				if (!flag || outOfRange)
				{
					newItems.put(in, items.get(in));
				}
				else
				{
					removeTabViewById(in.intValue());
				}
				
				if (!flag && outOfRange)
					flag = true;
			}
			// The map is rebuilt instead of edited, so items is never changed while its key
			// iterator is live.
			items = newItems;
		}
	}
	
	// Unchecks every tab and returns the index of the given view, or -1 if it is not a tab.
	protected int updateCheckedState(View v)
	{
		int index = -1;
		for (int i = 0; i < container.getChildCount(); i++)
		{
			// Every child is cast to CompoundButton_EX, so the container must only hold tabs made
			// by addTabView.
			CompoundButton_EX temp = (CompoundButton_EX) container.getChildAt(i);
			if (v == temp)
			{
				temp.setChecked(false);
				index = i;
			}
			else
			{
				temp.setChecked(false);
			}
		}
		return index;
	}
	
	public void setListener_CompoundChange(callback.CompoundChangeListener listener)
	{
		this.listener = listener;
	}
	
	public void updateScroll()
	{
		// HorizontalScrollView.scrollTo clamps to the scroll range, so scrolling to the
		// container's right edge shows the last tab.
		super.scrollTo(container.getRight(), getPaddingTop());
	}
}
