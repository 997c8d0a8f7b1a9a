package popup;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

/**
 * A popup that waits its turn: one popup shows at a time, and when it is dismissed the waiting
 * popup with the highest priority shows next. The owner is the screen part it belongs to (may be
 * null for the whole screen).
 */
public abstract class PopupTask {

    private static final ArrayList<PopupTask> waiting = new ArrayList<PopupTask>();
    private static PopupTask current;

    protected final BaseFragment owner;

    public PopupTask(BaseFragment owner) {
        this.owner = owner;
    }

    public abstract void onShow();

    public abstract void onDismiss();

    public abstract boolean isShowing();

    /** Higher shows first. */
    public abstract int getPriority();

    public void show() {
        if (current == this)
            return;
        if (current == null) {
            current = this;
            onShow();
        } else if (!waiting.contains(this)) {
            waiting.add(this);
        }
    }

    public void dismiss() {
        waiting.remove(this);
        if (current != this)
            return;
        current = null;
        onDismiss();
        PopupTask next = null;
        for (PopupTask t : waiting)
            if (next == null || t.getPriority() > next.getPriority())
                next = t;
        if (next != null) {
            waiting.remove(next);
            next.show();
        }
    }
}
