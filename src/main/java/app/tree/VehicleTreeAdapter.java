/*
 * Builds the row view for vehicle nodes in the tree. Each call inflates a new layout and wraps it
 * in a VehicleViewHolder, which looks up the child views once. Status icons are handed to
 * StatusIconBinder and the heading car bitmap to CarMarkerFactory. The row's number, licence,
 * report time and location summary are set here. The location summary is hidden when the
 * application lacks the VIEW_POSITION function.
 */
package app.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.vehicle.realtime.CarMarkerFactory;
import app.vehicle.realtime.StatusIconBinder;

import com.unnamed.b.atv.model.TreeNode;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.FunctionId;

public class VehicleTreeAdapter extends TreeNode.BaseNodeViewHolder<ResourceProto.Realtimeinfo> {

    public VehicleTreeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View createNodeView(TreeNode node, ResourceProto.Realtimeinfo data) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.tree_item_holder_vehicle, null, false);
        // The holder is built fresh for each node and is not stored on the view.
        VehicleViewHolder holder = new VehicleViewHolder(convertView);

        // 设置图标
        StatusIconBinder.bindStatusIcons(data, holder.getImage1(), holder.getImage2(), holder.getImage3(), holder.getImage4(), holder.getImage5(), holder.getImage6(), holder.getImage7());

        // 设置序号
        int size = (Integer) node.getParent().getValue();
        // The shown number is node id minus the parent's value, so parent value 10 and node id 13
        // give "3". Adding "" makes a String, because setText(int) would treat the number as a
        // resource id.
        holder.getPosition().setText((node.getId() - size) + "");
        // 设置车牌号
        holder.getLicence().setText(data.getLicence());
        // Sets the selected state. A TextView with marquee ellipsizing scrolls only while
        // selected.
        holder.getLicence().setSelected(true);
        // 位置汇报时间
        holder.getDtime().setText(data.getDtime());
        // 位置信息
        holder.getDescSummary().setText(data.getDescsummary());
        // The view is always new, so hiding it here never needs a matching VISIBLE branch.
        if (!MainApplication.getInstance().hasFunction(FunctionId.VIEW_POSITION)) {
            holder.getDescSummary().setVisibility(View.GONE);
        }

        // 设置车的小图标
        holder.getIcon().setImageBitmap(CarMarkerFactory.createHeadingCarBitmap(context, data));

        return convertView;
    }

    /**
     * Holds the row's child views as public fields with getters, all looked up once in the
     * constructor.
     */
    public static class VehicleViewHolder {
        public ImageView icon;
        public TextView position;
        public TextView licence;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public ImageView image5;
        public ImageView image6;
        public ImageView image7;
        public TextView dtime;
        public TextView descSummary;

        /**
         * Each id must exist in the inflated layout. Otherwise findViewById returns null, and the
         * setters in createNodeView throw.
         */
        public VehicleViewHolder(View convertView) {
            icon = convertView.findViewById(R.id.ivIconid);
            position = convertView.findViewById(R.id.tvPosition);
            licence = convertView.findViewById(R.id.tvLicence);
            image1 = convertView.findViewById(R.id.iv1);
            image2 = convertView.findViewById(R.id.iv2);
            image3 = convertView.findViewById(R.id.iv3);
            image4 = convertView.findViewById(R.id.iv4);
            image5 = convertView.findViewById(R.id.iv5);
            image6 = convertView.findViewById(R.id.iv6);
            image7 = convertView.findViewById(R.id.iv7);
            dtime = convertView.findViewById(R.id.tvDtime);
            descSummary = convertView.findViewById(R.id.tvDescsummary);
        }

        public TextView getDescSummary() {
            return descSummary;
        }

        public ImageView getIcon() {
            return icon;
        }

        public ImageView getImage1() {
            return image1;
        }

        public ImageView getImage2() {
            return image2;
        }

        public ImageView getImage3() {
            return image3;
        }

        public ImageView getImage4() {
            return image4;
        }

        public ImageView getImage5() {
            return image5;
        }

        public ImageView getImage6() {
            return image6;
        }

        public ImageView getImage7() {
            return image7;
        }


        public TextView getPosition() {
            return position;
        }

        public TextView getLicence() {
            return licence;
        }

        public TextView getDtime() {
            return dtime;
        }
    }

}
