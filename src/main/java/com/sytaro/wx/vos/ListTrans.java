/*
 * Lazily created, process-wide holder of one raw List, used to hand items across by setting and
 * reading the shared instance.
 */
package com.sytaro.wx.vos;

import java.util.List;

public class ListTrans {

	public static ListTrans listTrans = null;
	
	private ListTrans(){}
	
	
	public static ListTrans getInstance(){
		if(listTrans == null){
			listTrans = new ListTrans();
		}
		return listTrans;
	}
	
	/**
	 * items stays null until setItems runs; the list is held by reference, not copied.
	 */
	private List items;

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

}
