package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.ui.base.BaseGroupButton;

/**
 * A row of buttons, one per entry of a string array, none of them checked at first. The first,
 * middle and last buttons take the three backgrounds of setBackgroundID.
 */
public class GroupButtonUnSelected extends BaseGroupButton
{
    private int textColorId;
    private int firstBackgroundId;
    private int middleBackgroundId;
    private int lastBackgroundId;

    public GroupButtonUnSelected(Context context)
    {
        super(context);
        initContainer(context);
    }

    public GroupButtonUnSelected(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initContainer(context);
    }

    public GroupButtonUnSelected(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initContainer(context);
    }

    private void initContainer(Context context)
    {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setColor(int colorId)
    {
        textColorId = colorId;
    }

    public void setBackgroundID(int firstId, int middleId, int lastId)
    {
        firstBackgroundId = firstId;
        middleBackgroundId = middleId;
        lastBackgroundId = lastId;
    }

    /**
     * Builds the buttons from the string array arrayId.
     */
    @Override
    public void show(int arrayId)
    {
        itemNames = getResources().getTextArray(arrayId);
        selectedIndex = -1;
        container.removeAllViews();
        for (int i = 0; i < itemNames.length; i++)
        {
            CompoundButton_EX button = new CompoundButton_EX(getContext(), itemNames[i]);
            if (textColorId != 0)
            {
                button.setTextColor(getResources().getColorStateList(textColorId, null));
            }
            int backgroundId = i == 0 ? firstBackgroundId : (i == itemNames.length - 1 ? lastBackgroundId : middleBackgroundId);
            button.setBackgroundResourceId(backgroundId);
            button.setOnClickListener(clickListener);
            container.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
