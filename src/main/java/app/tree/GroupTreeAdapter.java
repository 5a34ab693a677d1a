package app.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import b.h.a.a.c.a_2;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

public class GroupTreeAdapter extends a_2.a_3<ResourceProto.Groupinfo> {
    public GroupTreeAdapter(Context context) {
        super(context);
    }

    @Override
    public View ʻ(a_2 node, ResourceProto.Groupinfo data) {
        View convertView = LayoutInflater.from(ʿ).inflate(R.layout.tree_item_holder_group, null, false);

        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(data.getName());

        return convertView;
    }
}
