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
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import app.base.BaseListAdapter;
import app.vehicle.realtime.CarMarkerFactory;

/**
 * The vehicle overview grid: one cell per Daybrief, under a sticky header naming its group. Items
 * must arrive ordered by group (VehicleOverviewFragment asks for "groupid,licence"), so each group's
 * cells stand together. Positions are those of the item list: the grid hands clicks back in them.
 */
public class VehicleListAdapter extends BaseListAdapter implements StickyGridHeadersSimpleAdapter {
	public LayoutInflater inflater;

	public VehicleListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView licenceText;
		public ImageView onlineIcon;

		public ViewHolder(View convertView) {
			icon = convertView.findViewById(R.id.ivIconid);
			licenceText = convertView.findViewById(R.id.tvLicence);
			onlineIcon = convertView.findViewById(R.id.ivZaixian);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_vehicle_overview_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ResourceProto.Daybrief item = (ResourceProto.Daybrief) items.get(position);
		holder.icon.setImageResource(CarMarkerFactory.getIconResForIndex(item.getIconid()));
		holder.licenceText.setText(item.getLicence());
		holder.onlineIcon.setImageResource(item.getOnline() > 0 ? R.drawable.zaixian1 : R.drawable.zaixian0);
		return convertView;
	}

	// rows of one group share its id, so the grid puts one header over them
	@Override
	public long getHeaderId(int position) {
		return ((ResourceProto.Daybrief) items.get(position)).getGroupid();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tree_item_holder_group, parent, false);
		}
		TextView nameText = convertView.findViewById(R.id.tv_name);
		int groupId = ((ResourceProto.Daybrief) items.get(position)).getGroupid();
		// the group list may not be cached yet: the id stands in for the name
		ResourceProto.Groupinfo group = MainApplication.getInstance().getGroupById(groupId);
		nameText.setText(group != null ? group.getName() : String.valueOf(groupId));
		return convertView;
	}
}
