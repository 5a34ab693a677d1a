/*
 * Fills rows of a mileage list from RuntimeMilageVo items fetched with getItem, copying each
 * item's position, day, section and total into four text views. New rows are inflated once and
 * paired with a view holder kept as the view's tag. Recycled rows are then rebound without looking
 * views up again.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytaro.wx.R;
import com.sytaro.wx.vos.RuntimeMilageVo;

import app.base.BaseListAdapter;

/**
 * 运营里程 适配器
 * 
 */
public class RuntimeMileageAdapter extends BaseListAdapter{
	
	public LayoutInflater inflater;
	
	public RuntimeMileageAdapter(Context ctx) {
		context = ctx;
		inflater = LayoutInflater.from(this.context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RuntimeMileageViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_runtime_mileage_list_item,
					null);
			viewHolder = new RuntimeMileageViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (RuntimeMileageViewHolder) convertView.getTag();

		RuntimeMilageVo vo = (RuntimeMilageVo) getItem(position);
		viewHolder.position.setText(vo.getPosition());
		viewHolder.day.setText(vo.getDay());
		viewHolder.section.setText(vo.getSection());
		viewHolder.total.setText(vo.getTotal());
		return convertView;
	}
	
	public class RuntimeMileageViewHolder {
		public TextView position;
		public TextView day;
		public TextView section;
		public TextView total;
		/**
		 * Looks up the four views once when a row is inflated; an id absent from the row layout
		 * leaves its field null.
		 */
		public RuntimeMileageViewHolder(View convertView) {
			position	= 	convertView.findViewById(R.id.tv_position);
			day 		= 	convertView.findViewById(R.id.tv_day);
			section 	= 	convertView.findViewById(R.id.tv_section);
			total 		= 	convertView.findViewById(R.id.tv_total);
		}
	}
	
}
