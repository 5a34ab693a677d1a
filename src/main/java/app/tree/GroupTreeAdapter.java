/*
 * Builds the row view for tree nodes that hold group info. Each call inflates a new layout and
 * fills in the group's name.
 */
package app.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

/**
 * Each call makes a new row view, nothing is recycled, and the node itself is not read.
 */
public class GroupTreeAdapter extends TreeNode.BaseNodeViewHolder<ResourceProto.Groupinfo> {
    public GroupTreeAdapter(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, ResourceProto.Groupinfo data) {
        // Inflating with a null parent means the root's layout_ attributes are not applied until
        // the tree view adds the view.
        View convertView = LayoutInflater.from(context).inflate(R.layout.tree_item_holder_group, null, false);

        TextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(data.getName());

        return convertView;
    }
}
