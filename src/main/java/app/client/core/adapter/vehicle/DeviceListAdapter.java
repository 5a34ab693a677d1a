package app.client.core.adapter.vehicle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.FunctionId;

import app.base.BaseListAdapter;
import app.vehicle.realtime.CarMarkerFactory;
import app.vehicle.realtime.StatusIconBinder;

/**
 * One vehicle per row, from its Realtimeinfo: car icon, number, licence, the seven status icons,
 * report time and position summary, as the vehicle rows of the group tree show them.
 */
public class DeviceListAdapter extends BaseListAdapter {
	public LayoutInflater inflater;

	public DeviceListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView positionText;
		public TextView licenceText;
		public ImageView icon1;
		public ImageView icon2;
		public ImageView icon3;
		public ImageView icon4;
		public ImageView icon5;
		public ImageView icon6;
		public ImageView icon7;
		public TextView dtimeText;
		public TextView descSummaryText;

		public ViewHolder(View convertView) {
			icon = (ImageView) convertView.findViewById(R.id.ivIconid);
			positionText = (TextView) convertView.findViewById(R.id.tvPosition);
			licenceText = (TextView) convertView.findViewById(R.id.tvLicence);
			icon1 = (ImageView) convertView.findViewById(R.id.iv1);
			icon2 = (ImageView) convertView.findViewById(R.id.iv2);
			icon3 = (ImageView) convertView.findViewById(R.id.iv3);
			icon4 = (ImageView) convertView.findViewById(R.id.iv4);
			icon5 = (ImageView) convertView.findViewById(R.id.iv5);
			icon6 = (ImageView) convertView.findViewById(R.id.iv6);
			icon7 = (ImageView) convertView.findViewById(R.id.iv7);
			dtimeText = (TextView) convertView.findViewById(R.id.tvDtime);
			descSummaryText = (TextView) convertView.findViewById(R.id.tvDescsummary);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tree_item_holder_vehicle, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ResourceProto.Realtimeinfo item = (ResourceProto.Realtimeinfo) items.get(position);
		holder.icon.setImageBitmap(CarMarkerFactory.createHeadingCarBitmap(context, item));
		holder.positionText.setText(position + 1 + "");
		holder.licenceText.setText(item.getLicence());
		holder.licenceText.setSelected(true);
		StatusIconBinder.bindStatusIcons(item, holder.icon1, holder.icon2, holder.icon3, holder.icon4, holder.icon5, holder.icon6, holder.icon7);
		holder.dtimeText.setText(item.getDtime());
		holder.descSummaryText.setText(item.getDescsummary());
		holder.descSummaryText.setVisibility(MainApplication.getInstance().hasFunction(FunctionId.VIEW_POSITION) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
