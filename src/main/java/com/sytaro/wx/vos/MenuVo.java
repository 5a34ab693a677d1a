/*
 * Pairs a menu display name with an int picture id.
 */
package com.sytaro.wx.vos;

public class MenuVo extends BaseVo {

    /**
     * The capitalised field is reached only through getName and setName.
     */
    private String Name;
    private int picId;

    public String getName() {
        return Name;
    }

    public int getPicId() {
        return picId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

}
