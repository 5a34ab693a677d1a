/*
 * Binds one Realtimeinfo per list row, reusing the group tree's vehicle row layout and its
 * VehicleViewHolder. Each row shows the car bitmap CarMarkerFactory builds for the item, a 1-based
 * row number, the licence, seven status icons, the report time and the position summary. Rows come
 * from the base adapter's item list, so every item must be a Realtimeinfo.
 */
package app.client.core.adapter.vehicle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.FunctionId;

import app.base.BaseListAdapter;
import app.tree.VehicleTreeAdapter.VehicleViewHolder;
import app.vehicle.realtime.CarMarkerFactory;
import app.vehicle.realtime.StatusIconBinder;

/**
 * One vehicle per row, from its Realtimeinfo: car icon, number, licence, the seven status icons,
 * report time and position summary, as the vehicle rows of the group tree show them, in their holder.
 */
public class DeviceListAdapter extends BaseListAdapter {
	/**
	 * Created once in the constructor from the given context and used to inflate each new row.
	 */
	public LayoutInflater inflater;

	public DeviceListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VehicleViewHolder holder;
		// A recycled row already carries its holder in its tag, so only a fresh row is inflated
		// and given a holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tree_item_holder_vehicle, null);
			holder = new VehicleViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VehicleViewHolder) convertView.getTag();
		}
		// The cast throws ClassCastException if the list holds anything but Realtimeinfo.
		ResourceProto.Realtimeinfo item = (ResourceProto.Realtimeinfo) items.get(position);
		holder.icon.setImageBitmap(CarMarkerFactory.createHeadingCarBitmap(context, item));
		// Rows are numbered from 1, so position 0 shows "1".
		holder.position.setText(position + 1 + "");
		holder.licence.setText(item.getLicence());
		holder.licence.setSelected(true);
		StatusIconBinder.bindStatusIcons(item, holder.image1, holder.image2, holder.image3, holder.image4, holder.image5, holder.image6, holder.image7);
		holder.dtime.setText(item.getDtime());
		holder.descSummary.setText(item.getDescsummary());
		// GONE frees the row's space. The check runs on every bind, so a change in the login's
		// functions shows on the next bind.
		holder.descSummary.setVisibility(MainApplication.getInstance().hasFunction(FunctionId.VIEW_POSITION) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
