package listener;

import com.torbedor.iReader.View.box.MenuItem;

/**
 * An item of a menu bar (View.box.AliquotLinearLayout_EX) was tapped: the item, whose action
 * tells what to do.
 */
public interface MenuSelectListener {
    void onItemSelect(MenuItem item);
}
