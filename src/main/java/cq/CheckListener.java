package cq;

import android.view.View;

/**
 * A check row (View.box.Line_CheckBox) was switched by the user: the row and its new state.
 */
public interface CheckListener
{
    void onCheck(View view, boolean checked);
}
