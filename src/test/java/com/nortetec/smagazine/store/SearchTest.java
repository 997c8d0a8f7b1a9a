package com.nortetec.smagazine.store;

import static com.nortetec.smagazine.store.StoreRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import com.nortetec.smagazine.MainActivity;
import com.nortetec.smagazine.R;
import com.nortetec.smagazine.StandInBase;
import com.nortetec.smagazine.StoreDetailsActivity;
import com.nortetec.smagazine.engine.DataEngineContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search from the action bar's search box (MainActivity.queryTextSubmit) into SearchFragment. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends StandInBase {
	private MainActivity main;
	private final List<Integer> sizes = new CopyOnWriteArrayList<Integer>();

	@Before
	public void openMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DataEngineContext.getInstance(main).registerReceiver(sizes, msg -> {
			if (msg.what == 111 && msg.arg1 == 1) sizes.add(((List<?>) msg.obj).size());
		});
	}

	private void submit(String query) {
		SearchView box = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
		box.setQuery(query, true);
	}

	private View search() {
		return main.findViewById(R.id.id_main_search_container);
	}

	@Test
	public void keywordFindsMagazinesLoadsMoreOpensDetailsAndBackHides() throws Exception {
		submit(" 期 ");
		until("results", () -> sizes.size() == 1);
		assertEquals(View.VISIBLE, search().getVisibility());
		GridView grid = (GridView) main.findViewById(R.id.id_search_gridview);
		assertEquals(3, grid.getAdapter().getCount());

		// Dragging the list up at its end asks for more results published before the last one.
		View content = main.findViewById(R.id.search_content);
		long t = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
		until("more", () -> sizes.size() == 2);
		assertEquals(Integer.valueOf(0), sizes.get(1));
		assertEquals(3, grid.getAdapter().getCount());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(104, details.getIntExtra("magazine_id", 0));

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, search().getVisibility());
		assertEquals(MainActivity.PageMode.NORMAL, main.getIsBookShelfModel());
	}

	@Test
	public void keywordWithoutMatchShowsNoResult() throws Exception {
		submit("没有这本");
		until("empty result", () -> sizes.size() == 1);
		TextView info = (TextView) main.findViewById(R.id.id_search_info);
		assertTrue(info.isShown());
		assertEquals(main.getString(R.string.search_no_data), info.getText().toString());

	}

	@Test
	public void searchLeftBeforeItsReplyIsSentAgainOnReturn() throws Exception {
		org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
			// The search goes to a host that never answers, and the user leaves before its reply.
			System.setProperty(com.nortetec.smagazine.common.Common.HOST_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
			submit("期");
			screen.pause();
			System.setProperty(com.nortetec.smagazine.common.Common.HOST_PROPERTY, server.url);
			screen.resume();
			until("results", () -> sizes.size() == 1);
			assertEquals(3, ((GridView) main.findViewById(R.id.id_search_gridview)).getAdapter().getCount());
		}
	}
}
