/*
 * Fills cells of a grid menu from MenuVo items, showing each item's name and image resource.
 * Recycled cells are reused, but with no view holder, both views are looked up again on every
 * call.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytaro.wx.R;
import com.sytaro.wx.vos.MenuVo;

import app.base.BaseListAdapter;

/**
 * @TO "更多" gridView 适配器
 * 
 */
public class MoreMenuAdapter extends BaseListAdapter{
	public LayoutInflater inflater;
	
	public MoreMenuAdapter(Context cxt) {
		this.context = cxt;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_more_menu_item, null);
		}
		TextView tv = convertView.findViewById(R.id.tvMenuItem);
		ImageView iv = convertView.findViewById(R.id.ivMenuItem);
		// Items must be MenuVo objects, or this cast fails.
		MenuVo vo = (MenuVo)this.items.get(position);
		tv.setText(vo.getName());
		iv.setImageResource(vo.getPicId());
		
		return convertView;
	}
}
