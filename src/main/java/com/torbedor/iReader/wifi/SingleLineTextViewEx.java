/*
 * Single-line text view that shows prefix + content + suffix. After setContent, the next measure
 * with an AT_MOST width shortens the content and puts "..." before the suffix so the whole line
 * fits. The needsMeasure flag limits this to one pass per setContent.
 */
package com.torbedor.iReader.wifi;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torbedor.iReader.tools.LogUtil;

public class SingleLineTextViewEx extends TextView
{
	private String prefix;
	
	private String suffix;
	
	private String content;
	
	/**
	 * Set by setContent and cleared after one shortening pass, so later measures keep the text
	 * already chosen.
	 */
	private boolean needsMeasure = false;
	
	public SingleLineTextViewEx(Context context)
	{
		super(context);
		
		setSingleLine(true);
	}
	
	public SingleLineTextViewEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setSingleLine(true);
	}
	
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}
	
	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}
	
	/**
	 * Prefix and suffix are read at this call, so set them first.
	 */
	public void setContent(String anContent)
	{
		content = anContent;
		needsMeasure = true;
		setText(prefix + content + suffix);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(TextUtils.isEmpty(content) || !needsMeasure)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			// Only a bounded, nonzero AT_MOST width triggers shortening. EXACTLY or UNSPECIFIED
			// specs measure the full text and leave needsMeasure set.
			if(widthMode == MeasureSpec.AT_MOST && widthSize != 0)
			{
				TextPaint textpaint = getPaint();
				
				String temp = prefix + content + suffix;
				
				if(textpaint.measureText(temp) > widthSize)
				{
					String tmpSting = prefix + content + "..." + suffix;
					
					float width[] = new float[tmpSting.length()];
					
					float tmpWidth = textpaint.measureText(tmpSting);
					
					textpaint.getTextWidths(tmpSting, width);
					
					// Walks back from the last content character and subtracts each character's
					// width from the total, which already counts "..." and the suffix. It stops at
					// the first content character, so that character is always kept. Example:
					// prefix "A", content "book", suffix "B" gives "Abook...B". If dropping 'k'
					// and 'o' makes it fit, index ends at 2 and the result is "Abo...B".
					int index = prefix.length() + content.length() - 1;
					
					int rpe = prefix.length();
					
					// drop content characters from the end until the text fits
					while(tmpWidth > widthSize && index > rpe) { tmpWidth -= width[index--]; }

					LogUtil.debug("XUKAI", index + "tmpSting " + tmpSting);
					
					String last = tmpSting.substring(0, index + 1) + "..." + suffix;
					
					LogUtil.debug("XUKAI", "last tmpSting " + last);
					
					setText(last);
				}
				else
				{
					setText(temp);
				}
				
				// Cleared so the re-measure caused by setText above measures plainly and does not
				// shorten again.
				needsMeasure = false;
				
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
			else
			{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}
}
