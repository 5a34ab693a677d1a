package app.client.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytaro.wx.R;
import com.sytaro.wx.vos.MenuVo;

import java.util.List;

import app.base.BaseListAdapter;

/**
 * The drawer menu of MainActivity: one row per MenuVo, its icon beside its name.
 */
public class MenuAdapter extends BaseListAdapter {
	public LayoutInflater inflater;

	public MenuAdapter(Context cxt) {
		this.context = cxt;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<MenuVo> menuItems) {
		setItems(menuItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_menu_list_item, null);
		}
		TextView tv = (TextView)convertView.findViewById(R.id.tvMenuItem);
		ImageView iv = (ImageView)convertView.findViewById(R.id.ivMenuItem);
		MenuVo vo = (MenuVo)this.items.get(position);
		tv.setText(vo.getName());
		iv.setImageResource(vo.getPicId());

		return convertView;
	}
}
