/*
 * Fills rows of a fault list from Realtimeinfo records, one per item, reusing recycled rows
 * through a tagged view holder. Each row shows a serial number counted from one and the record
 * time. It then reads the record's rawdata as JSON to decide whether the error code and a named
 * operation appear beside the stored remark.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseListAdapter;
import app.vehicle.realtime.OperationNames;

public class FaultAnalysisAdapter extends BaseListAdapter{

	public LayoutInflater inflater;
	
	public FaultAnalysisAdapter(Context cxt) {
		this.context = cxt;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaultAnalysisViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_fault_analysis_list, null);
			viewHolder = new FaultAnalysisViewHolder();
			viewHolder.position = convertView.findViewById(R.id.tvPosition);
			viewHolder.dtime = convertView.findViewById(R.id.tvDtime);
			viewHolder.description = convertView.findViewById(R.id.tvDescription);
			viewHolder.remark = convertView.findViewById(R.id.tvRemark);
			convertView.setTag(viewHolder);
		}else
			viewHolder = (FaultAnalysisViewHolder)convertView.getTag();
			ResourceProto.Realtimeinfo info = (ResourceProto.Realtimeinfo)this.items.get(position);
			viewHolder.position.setText(""+(position+1));
			viewHolder.dtime.setText(info.getDtime());
			// The plain remark and no description are the defaults. The remark is replaced below
			// when rawdata carries a known "st" operation, the description when it carries "er".
			viewHolder.remark.setText(info.getRemark()+"");
			viewHolder.description.setText("");
			try {
				JSONObject json = new JSONObject(info.getRawdata());
				// An "er" value above zero shows the record's error code, while zero or less
				// clears the description. A non-numeric value throws and ends parsing with the
				// defaults above in place.
				if(json.has("er") && json.get("er") != null && !"".equals(json.get("er"))){
					if (json.getInt("er") > 0) {
						viewHolder.description.setText(info.getErrorcode()+"");
					}else
						viewHolder.description.setText("");
				}
				if (json.has("st") && json.get("st") != null && !"".equals(json.get("st"))) {
					// With a known operation name, a non-empty remark gives "name / remark" and an
					// empty one gives the name alone. An unknown code keeps the plain remark.
					int k = json.getInt("st");
					if (OperationNames.getOperationName(k) != null && !TextUtils.isEmpty(info.getRemark())) {
						viewHolder.remark.setText(OperationNames.getOperationName(k)+" / "+info.getRemark());
					}else if(OperationNames.getOperationName(k) != null)
						viewHolder.remark.setText(OperationNames.getOperationName(k));
				}
			} catch (JSONException e) {
			}
			return convertView;
	}

	public class FaultAnalysisViewHolder{
		public TextView position;//序号
		public TextView dtime;//报警时间
		public TextView description;//故障描述
		public TextView remark;//故障原因
	}
}
