/*
 * Holds one row of a mileage listing as four strings, each with a plain getter and setter. There
 * is no conversion or checking, so values stay exactly as set, null included.
 */
package com.sytaro.wx.vos;

public class RuntimeMilageVo extends BaseVo {
	private String position;// "序号",
	private String day;// "日期",
	private String section;// "当日",
	private String total;// "累计",

	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}

}
