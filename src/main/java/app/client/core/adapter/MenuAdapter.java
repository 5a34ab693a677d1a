package app.client.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sytaro.wx.R;
import com.sytaro.wx.vos.MenuVo;

import java.util.List;

import app.ui.adapter.MoreMenuAdapter;

/**
 * The drawer menu of MainActivity: one row per MenuVo, its icon beside its name, bound as the
 * "More" grid binds its cells.
 */
public class MenuAdapter extends MoreMenuAdapter {

	public MenuAdapter(Context cxt) {
		super(cxt);
	}

	public void setData(List<MenuVo> menuItems) {
		setItems(menuItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_menu_list_item, null);
		}
		return super.getView(position, convertView, parent);
	}
}
