/*
 * Lists the function codes a user can hold. @SerializedName binds each constant to a lowercase
 * wire string, so UserInfo.function_id can be read from strings such as "view_position".
 */
package com.sytaro.wx.vos;

import com.google.gson.annotations.SerializedName;

public enum FunctionId {
    /**
     * Matching uses the serialized strings, not the constant names, which do not always echo them:
     * REPT_TRACKL is bound to "rept_trackyl". Because of this, name() cannot rebuild the wire
     * value. Gson's enum adapter gives null for a string it does not recognise.
     */
    @SerializedName("all")
    ALL, @SerializedName("ctrl_terminalparameter")
    CTRL_TERMINALPARAMETER, @SerializedName("ctrl_lock")
    CTRL_LOCK, @SerializedName("ctrl_vehicle_share")
    CTRL_VEHICLE_SHARE, @SerializedName("view_position")
    VIEW_POSITION, @SerializedName("view_realtime")
    VIEW_REALTIME, @SerializedName("ctrl_playback")
    CTRL_PLAYBACK, @SerializedName("ctrl_track")
    CTRL_TRACK, @SerializedName("rept_charge")
    REPT_CHARGE, @SerializedName("rept_chargegraph")
    REPT_CHARGEGRAPH, @SerializedName("rept_chargeruntimegraph")
    REPT_CHARGERUNTIMEGRAPH, @SerializedName("rept_chengtengerror")
    REPT_CHENGTENGERROR, @SerializedName("rept_drivehistory")
    REPT_DRIVEHISTORY, @SerializedName("rept_mileage")
    REPT_MILEAGE, @SerializedName("rept_oilcons")
    REPT_OILCONS, @SerializedName("rept_overrange")
    REPT_OVERRANGE, @SerializedName("rept_overspeed")
    REPT_OVERSPEED, @SerializedName("rept_positionoperating")
    REPT_POSITIONOPERATING, @SerializedName("rept_rungraph")
    REPT_RUNGRAPH, @SerializedName("rept_runtime")
    REPT_RUNTIME, @SerializedName("rept_speedgraph")
    REPT_SPEEDGRAPH, @SerializedName("rept_track")
    REPT_TRACK, @SerializedName("rept_trackyl")
    REPT_TRACKL, @SerializedName("rept_turning")
    REPT_TRUNING ,@SerializedName("rept_batterycurrent")
	REPT_BATTERYCURRENT,@SerializedName("add_oilfee")
	ADD_OILFEE,@SerializedName("rept_oilfee")
	REPT_OILFEE;

}
