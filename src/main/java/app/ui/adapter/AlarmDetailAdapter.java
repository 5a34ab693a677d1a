/*
 * Fills rows of an alarm list from Realtimeinfo records held in the base adapter's items, one row
 * per record. getView reuses recycled rows through a view holder stored as the view's tag. It
 * numbers each row from one and shows its time and summary. It also turns the record's alarm
 * status bit flags into a space-separated list of resource strings.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.FunctionId;

import app.base.BaseListAdapter;

public class AlarmDetailAdapter extends BaseListAdapter{
	
	/**
	 * Built once from the context passed to the constructor and used to inflate every new row.
	 */
	public LayoutInflater inflater;
	
	public AlarmDetailAdapter(Context cxt) {
		this.context = cxt;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmDetailViewHolder viewHolder;
		if (convertView == null) {
			// Inflated without a parent; the four text views are looked up once and cached in the
			// holder, so recycled rows skip findViewById.
			convertView = inflater.inflate(R.layout.adapter_alarm_detail_list, null);
			viewHolder = new AlarmDetailViewHolder();
			viewHolder.position = convertView.findViewById(R.id.tvPosition);
			viewHolder.dtime = convertView.findViewById(R.id.tvDtime);
			viewHolder.descSummary = convertView.findViewById(R.id.tvDescsummary);
			viewHolder.alarmType = convertView.findViewById(R.id.tvAlarmType);
			convertView.setTag(viewHolder);
		}else
			viewHolder = (AlarmDetailViewHolder)convertView.getTag();
			// Items must hold Realtimeinfo objects, or this cast fails.
			ResourceProto.Realtimeinfo info = (ResourceProto.Realtimeinfo)this.items.get(position);
			viewHolder.position.setText(""+(position+1));
			viewHolder.dtime.setText(info.getDtime());
			String sAlarmInfo = "";
			// Each set bit appends a space and its string, so status 3 (bits 1 and 2) gives a
			// leading space, then two names. Zero or a negative status leaves the column empty,
			// and bits 8 and 128 add nothing.
			if (info.getAlarmstatus() > 0) {
				if ((info.getAlarmstatus() & 1) > 0) {
					sAlarmInfo += " "+context.getString(R.string.my_vehicle_baojing_jingjibaojing);
				}
				if ((info.getAlarmstatus() & 2) > 0) {
					sAlarmInfo += " "+context.getString(R.string.my_vehicle_baojing_chaosu);
				}
				if ((info.getAlarmstatus() & 4) > 0) {
					sAlarmInfo += " "+context.getString(R.string.my_vehicle_baojing_pilaojiashi);
				}
				if ((info.getAlarmstatus() & 16) > 0) {
					sAlarmInfo += " "+context.getString(R.string.my_vehicle_baojing_youliangtubian);
				}
				if ((info.getAlarmstatus() & 32) > 0) {
					sAlarmInfo += " "+context.getString(R.string.my_vehicle_baojing_fangcaibaojing);
				}
				if ((info.getAlarmstatus() & 64) > 0) {
					sAlarmInfo += " "+context.getString(R.string.my_vehicle_baojing_huanka);
				}
				if ((info.getAlarmstatus() & 256) > 0) {
					sAlarmInfo += " "+context.getString(R.string.my_vehicle_baojing_yuejie);
				}
				if ((info.getAlarmstatus() & 512) > 0) {
					sAlarmInfo += " "+context.getString(R.string.my_vehicle_baojing_waisheguzhang);
				}
			}
			viewHolder.alarmType.setText(sAlarmInfo);
			viewHolder.descSummary.setText(info.getDescsummary());
			
			// The summary column is hidden when MainApplication reports no VIEW_POSITION function.
			if (!MainApplication.getInstance().hasFunction(FunctionId.VIEW_POSITION)) {
				viewHolder.descSummary.setVisibility(View.GONE);
			}
			return convertView;
	}
	
	public class AlarmDetailViewHolder{
		public TextView position;//序号
		public TextView dtime;//报警时间
		public TextView descSummary;//报警位置
		public TextView alarmType;//报警类型
	}

}
