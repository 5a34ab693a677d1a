/*
 * Re-exports entries of the imported R.id class under numbered names, so callers can refer to view
 * identifiers through this class. Unlike the sibling classes, the values are read from generated
 * fields rather than written as literals, so they follow whatever the resource build assigns.
 */
package app.res;

import com.sytaro.wx.R;

public final class ViewIds {

	/**
	 * Whether these constants are inlined depends on R.id: if its fields are compile-time
	 * constants, Java copies the values into callers; otherwise each is read when this class is
	 * initialized, and a change in R.id then needs no recompilation of callers.
	 */
	public static final int viewRes01 = R.id.lunbo;
	public static final int viewRes02 = R.id.layout_color;
	public static final int viewRes03 = R.id.view_image;
	public static final int viewRes04 = R.id.layout_shape;
	public static final int viewRes05 = R.id.view_select;
	public static final int viewRes06 = R.id.layout_bright;
	public static final int viewRes07 = R.id.name_button;
	public static final int viewRes08 = R.id.remark_frame;
	public static final int viewRes09 = R.id.photo_image;
	public static final int viewRes10 = R.id.rs_break;
	public static final int viewRes11 = R.id.line_button;
	public static final int viewRes12 = R.id.layout_view;
	public static final int viewRes13 = R.id.view_table;
	public static final int viewRes14 = R.id.layout_null;
	public static final int viewRes15 = R.id.view_cloud;
	public static final int viewRes16 = R.id.layout_black;
	public static final int viewRes17 = R.id.view_guide;
	public static final int viewRes18 = R.id.table_break;
	public static final int viewRes19 = R.id.view_button;
	public static final int viewRes20 = R.id.layout_scan;
	public static final int viewRes21 = R.id.dialog_frame;
	public static final int viewRes22 = R.id.info_highlight;
	public static final int viewRes23 = R.id.dialog_title;
	public static final int viewRes24 = R.id.info_minrighting;
	public static final int viewRes25 = R.id.dialog_remark;
	public static final int viewRes26 = R.id.info_maxrighting;
	public static final int viewRes27 = R.id.dialog_button;
	public static final int viewRes28 = R.id.dialog_name;
	public static final int viewRes29 = R.id.layout_alimage;
	public static final int viewRes30 = R.id.dialog_input;
	public static final int viewRes31 = R.id.views_color;
	public static final int viewRes32 = R.id.view_content;
	public static final int viewRes33 = R.id.slide_view;
	public static final int viewRes34 = R.id.view_title;
	public static final int viewRes35 = R.id.suit_view;
	public static final int viewRes36 = R.id.part_view;
	public static final int viewRes37 = R.id.dialog_ok;
	public static final int viewRes38 = R.id.dialog_wait;
	public static final int viewRes39 = R.id.dialog_no;
	public static final int viewRes40 = R.id.input_name;
	public static final int viewRes41 = R.id.input_revise;
	/**
	 * Each field names its R.id entry directly, so renaming or removing an id in the resources
	 * stops this class from compiling.
	 */
	public static final int viewRes42 = R.id.input_cancel;

}
