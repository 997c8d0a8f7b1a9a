package pathtree;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * The drop-down of the folder browser's path: the folders from the top one down to the current
 * one, each indented by its depth above the smallest depth; a tap on a folder goes to the item
 * listener (the node is the list's item at that position).
 */
public class PathTreePopup extends PopupWindow {

	public static class PathTreeNode {
		public boolean expanded;
		public String name;
		public String path;
		public int depth;
	}

	private final Context context;
	private final ListView listView;
	private final ArrayList<PathTreeNode> nodes = new ArrayList<PathTreeNode>();
	private int minDepth;

	public PathTreePopup(View contentView, AdapterView.OnItemClickListener listener, Context context,
			boolean focusable) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
		this.context = context;
		setOutsideTouchable(true);
		listView = (ListView) contentView.findViewById(R.id.path_tree_list);
		listView.setOnItemClickListener(listener);
	}

	/** Adds a folder, first (atTop) or last. */
	public void addNode(PathTreeNode node, boolean atTop) {
		if (atTop)
			nodes.add(0, node);
		else
			nodes.add(node);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/** The depth drawn without indent. */
	public void setMinDepth(int depth) {
		minDepth = depth;
		if (listView.getAdapter() != null)
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/** Shows the folders added. */
	public void build() {
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return nodes.size();
			}

			@Override
			public PathTreeNode getItem(int position) {
				return nodes.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				PathTreeNode node = nodes.get(position);
				int padding = Util.dipToPixel(context, 12);
				row.setPadding(padding * (1 + Math.max(0, node.depth - minDepth)), padding, padding, padding);
				row.setTextColor(Color.BLACK);
				row.setText(node.name);
				return row;
			}
		});
	}
}
