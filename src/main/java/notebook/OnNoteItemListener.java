package notebook;

import android.view.View;

/**
 * A row of the notes list: tapped (open the note) or its delete button pressed.
 */
public interface OnNoteItemListener {
    void onItemClick(View row, int position, Object note);

    void onItemDelete(View row, int position, Object note);
}
