package listener;

import android.view.View;

/**
 * A click on a row or menu item. The clicked view is handed in; menu rows carry their
 * com.torbedor.iReader.View.box.MenuItem as the view's tag.
 */
public interface ClickListener
{
    void onClick(View view);
}
