package listener;

import android.view.View;

/**
 * A button of a group button (ui.base.BaseGroupButton) was picked: the picked button and the
 * group's value for it.
 */
public interface CompoundChangeListener
{
    void onCompoundChanged(View view, Object value);
}
