package skin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;

/** Applies the current skin to a screen that is showing: each themed view takes its look again. */
public class SkinManager
{
	public static void apply(Activity activity)
	{
		apply(activity.getWindow().getDecorView());
	}

	private static void apply(View view)
	{
		if (view instanceof ThemeRelativeLayout)
			((ThemeRelativeLayout) view).setTheme();
		else if (view instanceof ThemeLinearLayout)
			((ThemeLinearLayout) view).setTheme();
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				apply(group.getChildAt(i));
		}
	}
}
