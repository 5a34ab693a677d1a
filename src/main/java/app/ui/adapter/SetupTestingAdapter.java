/*
 * Fills rows of a test list from Realtimeinfo records, one per item, reusing recycled rows through
 * a tagged view holder. Each row shows a serial number from one, the record time and an image
 * chosen by one alarm status bit. It then parses the record's rawdata as JSON to fill four
 * columns: error code with work status, charging current, discharge current and AC voltage.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseListAdapter;
import app.vehicle.realtime.OperationNames;

public class SetupTestingAdapter extends BaseListAdapter{
	
	public LayoutInflater inflater;
	
	public SetupTestingAdapter(Context cxt) {
		this.context = cxt;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SetupTestingViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_setup_testing_list, null);
			viewHolder = new SetupTestingViewHolder();
			viewHolder.position = convertView.findViewById(R.id.tvPosition);
			viewHolder.dtime = convertView.findViewById(R.id.tvDtime);
			viewHolder.chargingAmpere = convertView.findViewById(R.id.tvChargingAmpere);
			viewHolder.dischargeAmpere = convertView.findViewById(R.id.tvDischargeAmpere);
			viewHolder.acVoltage = convertView.findViewById(R.id.tvAcVoltage);
			viewHolder.errorCodeAndStatus = convertView.findViewById(R.id.tvErrorCodeAndWorkStatus);
			viewHolder.liquidLevel = convertView.findViewById(R.id.ivLiquidLevel);
			convertView.setTag(viewHolder);
		}else
			viewHolder = (SetupTestingViewHolder)convertView.getTag();
			ResourceProto.Realtimeinfo info = (ResourceProto.Realtimeinfo)this.items.get(position);
			viewHolder.position.setText(""+(position+1));
			// Bit 16 of the alarm status picks the alarm image; otherwise the other image is
			// shown.
			if ((info.getAlarmstatus() & 16)>0) {
				viewHolder.liquidLevel.setImageResource(R.drawable.baojing1);
			}else{
				viewHolder.liquidLevel.setImageResource(R.drawable.baojing0);
			}
			viewHolder.dtime.setText(info.getDtime());
			String workStatus = "";
			String errorCode = "";
			// Columns start empty, and a key the rawdata lacks is skipped, so a recycled row keeps
			// no text of another record. A non-numeric field ends parsing there.
			viewHolder.errorCodeAndStatus.setText("");
			viewHolder.chargingAmpere.setText("");
			viewHolder.dischargeAmpere.setText("");
			viewHolder.acVoltage.setText("");
			try {
				JSONObject json = new JSONObject(info.getRawdata());
				if(json.has("st") && json.get("st") != null && !"".equals(json.get("st"))){
					int k = json.getInt("st");
					if (OperationNames.getOperationName(k) != null) {
						workStatus = OperationNames.getOperationName(k);
					}
				}
				if (json.has("er") && json.get("er") != null && !"".equals(json.get("er"))){
					if (json.getInt("er") > 0) {
						errorCode = info.getErrorcode()+"";
					}
				}
				// The error code, empty unless "er" is above zero, is drawn in blue and followed
				// directly by the operation name. The name is empty when "st" is missing or
				// unknown, so error 7 with a named state shows "7" in blue, then the name.
				viewHolder.errorCodeAndStatus.setText(Html.fromHtml("<font color='blue'>"+errorCode+"</font>"+workStatus));
				if (json.has("cc") && json.get("cc") != null && !"".equals(json.get("cc"))) {
					double k = json.getDouble("cc");
					// Raw "cc" is divided by five and rounded half up to one decimal: 23 becomes
					// 4.6A.
					viewHolder.chargingAmpere.setText(new BigDecimal(k/5d).setScale(1, BigDecimal.ROUND_HALF_UP)+"A");
				}
				if (json.has("dc") && json.get("dc") != null && !"".equals(json.get("dc"))) {
					double k = json.getDouble("dc");
					// Raw "dc" is doubled and rounded half up to a whole number: 12.25 becomes
					// 24.5, then 25A.
					viewHolder.dischargeAmpere.setText(new BigDecimal(k*2d).setScale(0, BigDecimal.ROUND_HALF_UP)+"A");
				}
				if (json.has("vac") && json.get("vac") != null && !"".equals(json.get("vac"))) {
					double k = json.getDouble("vac");
					// Voltage uses the same doubling and rounding as discharge current: 110.25
					// gives 221V.
					viewHolder.acVoltage.setText(new BigDecimal(k*2d).setScale(0, BigDecimal.ROUND_HALF_UP)+"V");
				}
			} catch (JSONException e) {
			}
		return convertView;
	}
	
	/**
	 * Holds the seven views of a row, found once at inflation and reused when the row is recycled.
	 */
	public class SetupTestingViewHolder{
		public TextView position;//序号
		public TextView dtime;//时间
		public TextView chargingAmpere;//充电电流
		public TextView dischargeAmpere;//放电电流
		public TextView acVoltage;//交流电压
		public TextView errorCodeAndStatus;//故障代码和工作状态
		public ImageView liquidLevel;
	}
}
