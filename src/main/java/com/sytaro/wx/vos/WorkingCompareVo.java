/*
 * One row of a working-time comparison for a date or month: run, power-on, charging and
 * positioning times, all stored as strings.
 */
package com.sytaro.wx.vos;

public class WorkingCompareVo extends BaseVo {
	/**
	 * The times are strings, so any sums, comparisons or sorting need parsing by the caller; this
	 * class converts nothing.
	 */
	private String runtime;// "运行时间",
	private String powertime;// "通电时间",
	private String chargetime;// "充电时间",
	/**
	 * day may hold either a date or a month, so its format varies between rows of different
	 * granularity.
	 */
	private String day;// "日期或月份",
	private String position;// "定位时间",
	
	
	public String getRuntime() {
		return runtime;
	}
	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}
	public String getPowertime() {
		return powertime;
	}
	public void setPowertime(String powertime) {
		this.powertime = powertime;
	}
	public String getChargetime() {
		return chargetime;
	}
	public void setChargetime(String chargetime) {
		this.chargetime = chargetime;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}

}
