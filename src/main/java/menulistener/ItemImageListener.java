package menulistener;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;

/**
 * An item of a menu line (View.box.Line_Aliquots) was tapped.
 */
public interface ItemImageListener {
    void onItemClick(View view, MenuItem item);
}
