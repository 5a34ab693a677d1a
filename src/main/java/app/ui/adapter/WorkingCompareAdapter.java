/*
 * Fills rows of a comparison list from WorkingCompareVo items fetched with getItem, copying
 * position, day, charge time, run time and power time into five text views. A view holder built at
 * inflation and stored as the row's tag lets recycled rows be rebound without new lookups.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytaro.wx.R;
import com.sytaro.wx.vos.WorkingCompareVo;

import app.base.BaseListAdapter;

/**
 * 工况比较 适配器
 * 
 */
public class WorkingCompareAdapter extends BaseListAdapter{
	
	public LayoutInflater inflater;
	
	public WorkingCompareAdapter(Context ctx) {
		context = ctx;
		inflater = LayoutInflater.from(this.context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkingCompareViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_working_compare_list_item,
					null);
			// The holder constructor finds all five views, so a new row needs only this call
			// before tagging.
			viewHolder = new WorkingCompareViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (WorkingCompareViewHolder) convertView.getTag();

			// Items must be WorkingCompareVo objects, or this cast fails.
			WorkingCompareVo vo = (WorkingCompareVo) getItem(position);
			viewHolder.position.setText(vo.getPosition());
			viewHolder.day.setText(vo.getDay());
			viewHolder.chargetime.setText(vo.getChargetime());
			viewHolder.runtime.setText(vo.getRuntime());
			viewHolder.powertime.setText(vo.getPowertime());
		return convertView;
	}
	
	public class WorkingCompareViewHolder {
		public TextView position;
		public TextView day;
		public TextView chargetime;
		public TextView runtime;
		public TextView powertime;
		public WorkingCompareViewHolder(View convertView) {
			position	= 	convertView.findViewById(R.id.tv_position);
			day 		= 	convertView.findViewById(R.id.tv_day);
			chargetime 	= 	convertView.findViewById(R.id.tv_chargetime);
			runtime 	= 	convertView.findViewById(R.id.tv_runtime);
			powertime 	= 	convertView.findViewById(R.id.tv_powertime);
		}
	}
}
