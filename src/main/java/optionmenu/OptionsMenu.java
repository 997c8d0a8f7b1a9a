package optionmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.nortetec.smagazine.R;

import filelist.FileTypeListener;

import java.util.ArrayList;

/**
 * The options of a local image list: which image types a scan of the whole storage looks for
 * (each a check box, all checked at first) and the button that starts it. The listener gets the
 * chosen suffixes, none when nothing is checked.
 */
public class OptionsMenu {

	static final String[][] TYPES = {{".jpg", ".jpeg"}, {".png"}, {".gif"}, {".bmp"}};

	private final LinearLayout view;
	private final ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
	private FileTypeListener listener;

	public OptionsMenu(Context context, boolean searchMode) {
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(Color.WHITE);
		for (String[] type : TYPES) {
			CheckBox box = new CheckBox(context);
			box.setText(type[0].substring(1).toUpperCase());
			box.setTextColor(Color.BLACK);
			box.setChecked(true);
			boxes.add(box);
			view.addView(box);
		}
		Button scan = new Button(context);
		scan.setId(R.id.local_options_scan);
		scan.setText(searchMode ? R.string.local_options_scan_again : R.string.local_options_scan);
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> chosen = new ArrayList<String>();
				for (int i = 0; i < boxes.size(); i++)
					if (boxes.get(i).isChecked())
						for (String suffix : TYPES[i])
							chosen.add(suffix);
				if (listener != null)
					listener.onFileTypesChosen(chosen.toArray(new String[chosen.size()]));
			}
		});
		view.addView(scan);
	}

	public void setListener(FileTypeListener listener) {
		this.listener = listener;
	}

	public View getView() {
		return view;
	}
}
