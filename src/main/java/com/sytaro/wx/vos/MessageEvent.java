/*
 * Event carrying a vehicle id and a boolean status. Unlike the value objects here, it does not
 * extend BaseVo.
 */
package com.sytaro.wx.vos;

public class MessageEvent {

    private int vehicleId;

    private boolean status;

    public int getVehicleId() {
        return vehicleId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

}
