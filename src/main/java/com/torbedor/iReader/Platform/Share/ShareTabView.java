package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;

/** The row of card-style tabs above the cards; a tapped tab turns the pager to its card. */
public class ShareTabView extends LinearLayout {

    public interface OnTabSelectedListener {
        void goToPage(int whichPage);
    }

    private OnTabSelectedListener listener;

    public ShareTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] names = context.getResources().getStringArray(R.array.share_card_styles);
        for (int i = 0; i < names.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(names[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(context.getResources().getColorStateList(R.color.idea_tool_text));
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(page);
                    if (listener != null) {
                        listener.goToPage(page);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(0);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void select(int tab) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == tab);
        }
    }
}
