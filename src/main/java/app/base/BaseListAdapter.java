/*
 * Base list adapter that holds a raw item list and a context; a null list counts as empty, and
 * setItems swaps the list and refreshes the views.
 */
package app.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {

	public List items;
	public Context context;

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}
}
