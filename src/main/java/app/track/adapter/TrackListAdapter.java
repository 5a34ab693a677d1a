/*
 * Row adapter for a track list whose items are realtime records. Each row is inflated once and its
 * views are cached in a holder stored as the view's tag, so recycled rows skip the lookups.
 * getView fills the row number, time, speed and direction text, remark, status icons, alarm text
 * and control labels from the record at that position.
 */
package app.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseListAdapter;
import app.vehicle.realtime.AlarmTextHelper;
import app.vehicle.realtime.DirectionSpeedFormatter;
import app.vehicle.realtime.StatusIconBinder;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

public class TrackListAdapter extends BaseListAdapter {
	public LayoutInflater inflater;

	public TrackListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Holds the looked-up child views of one row so a recycled row can be refilled without calling
	 * findViewById again.
	 */
	public class ViewHolder {
		public TextView positionText;
		public TextView dtimeText;
		public ImageView icon1;
		public ImageView icon2;
		public ImageView icon3;
		public ImageView icon4;
		public ImageView icon5;
		public ImageView icon6;
		public ImageView icon7;

		public TextView alarmStatusText;
		public TextView speedAzimuthText;
		public TextView controlText;

		public TextView remarkTimeText;

		public ViewHolder(View convertView) {
			positionText = convertView.findViewById(R.id.tvPosition);
			dtimeText = convertView.findViewById(R.id.tvDtime);
			icon1 = convertView.findViewById(R.id.iv1);
			icon2 = convertView.findViewById(R.id.iv2);
			icon3 = convertView.findViewById(R.id.iv3);
			icon4 = convertView.findViewById(R.id.iv4);
			icon5 = convertView.findViewById(R.id.iv5);
			icon6 = convertView.findViewById(R.id.iv6);
			icon7 = convertView.findViewById(R.id.iv7);

			alarmStatusText = convertView.findViewById(R.id.tvAlarmstatus);
			speedAzimuthText = convertView.findViewById(R.id.tvSpeedAndAzimuth);
			controlText = convertView.findViewById(R.id.tvControl);

			remarkTimeText = convertView.findViewById(R.id.tvRemarkTime);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_playing_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder from the inflate branch.
			holder = (ViewHolder) convertView.getTag();
		}
		// Items must be realtime records; any other type in the list fails this cast.
		ResourceProto.Realtimeinfo item = (ResourceProto.Realtimeinfo) items.get(position);
		// The addition runs before the string concatenation, so position 0 shows "1" and position
		// 9 shows "10".
		holder.positionText.setText(position + 1 + "");
		holder.dtimeText.setText(item.getDtime());

		// When bit 0 of the switch value is set, the text holds speed and direction; when it is
		// clear, only the direction name is shown.
		if ((item.getSwitch() & 0x01) > 0) {
			holder.speedAzimuthText.setText(DirectionSpeedFormatter.getSpeedAndDirectionText(item.getSpeed(), item.getAzimuth()));
		} else {
			holder.speedAzimuthText.setText(DirectionSpeedFormatter.getDirectionName(item.getAzimuth()));
		}

		if (item.getRemark() == null || "".equals(item.getRemark())) {
			holder.remarkTimeText.setText("");
		} else {
			holder.remarkTimeText.setText(item.getRemark());
		}
		StatusIconBinder.bindStatusIcons(item, holder.icon1, holder.icon2, holder.icon3, holder.icon4, holder.icon5, holder.icon6, holder.icon7);

		// 报警状态描述
		String alarmText = AlarmTextHelper.getAlarmDescription(context, item.getAlarmstatus());
		// A description equal to the my_vehicle_baojing_wu string is shown as an empty label
		// instead.
		if (context.getString(R.string.my_vehicle_baojing_wu).equals(alarmText)) {
			holder.alarmStatusText.setText("");
		} else {
			holder.alarmStatusText.setText(alarmText);
		}

		// Values of zero or below clear the label. Otherwise bit 0 writes "A控" and bit 1 appends
		// "B控": relay 1 gives "A控", 2 gives "B控", 3 gives "A控B控".
		if (item.getRelay() <= 0) {
			holder.controlText.setText("");
		} else {
			// each set bit adds its label
			holder.controlText.setText("");
			if ((item.getRelay() & 0x01) > 0) {
				holder.controlText.setText("A控");
			}
			if ((item.getRelay() & 0x02) > 0) {
				holder.controlText.append("B控");
			}
		}
		return convertView;

	}

}
