package selection;

import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.ui.MenuUtil;

import java.util.ArrayList;

/**
 * The select bars of the screens shown: each registered bar hears how many items are chosen, and
 * its items that act on the chosen ones (delete, add to shelf) are enabled only while some are.
 */
public class SelectBarManager {

	private static final SelectBarManager instance = new SelectBarManager();
	private final ArrayList<AliquotLinearLayout_EX> bars = new ArrayList<AliquotLinearLayout_EX>();

	public static SelectBarManager getInstance() {
		return instance;
	}

	public void register(AliquotLinearLayout_EX bar) {
		if (!bars.contains(bar))
			bars.add(bar);
	}

	public void unregister(AliquotLinearLayout_EX bar) {
		bars.remove(bar);
	}

	public void notifyCount(Integer count) {
		for (AliquotLinearLayout_EX bar : bars)
			for (int action : new int[] {MenuUtil.BAR_DELETE, MenuUtil.BAR_ADD2SHELF})
				if (count.intValue() > 0)
					bar.enableItem(action);
				else
					bar.disableItem(action);
	}
}
