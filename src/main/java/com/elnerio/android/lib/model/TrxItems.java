/*
 * Holds a transaction's line items together with its number and free-text details, and can
 * serialize the items into one string. addItem wraps each set of values in an Item and appends it,
 * so insertion order is kept. getTrxItemsString puts ";;" after every item's string, so an empty
 * list gives an empty string.
 */
package com.elnerio.android.lib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrxItems implements Serializable {
	private static final long serialVersionUID = 579073750424248863L;
	private List trxItems = new ArrayList();
	private String trxNum;
	private String  trxAdditionalDetails;
	public  void addItem(String itemName,double itemPrice,double itemQuantity,String itemUrl,String itemCode){
		Item item=new Item(itemName,itemPrice,itemQuantity,itemUrl,itemCode);
		trxItems.add(item);
	}
	public String getTrxAdditionalDetails() {
		return trxAdditionalDetails;
	}
	/**
	 * Returns the live list itself, so changes a caller makes to it change this object.
	 */
	public List getTrxItems() {
		return trxItems;
	}
	public String getTrxItemsString() {
		Iterator i = trxItems.iterator() ;
		StringBuilder buffer = new StringBuilder();
		while (i.hasNext()) {
			Item item = (Item) i.next();
			buffer.append(item.getItemString());
			buffer.append(";;");
		}
		return buffer.toString();
	}
	public String getTrxNum() {
		return trxNum;
	}
	public void setTrxAdditionalDetails(String trxAdditionalDetails) {
		this.trxAdditionalDetails = trxAdditionalDetails;
	}
	public void setTrxNum(String trxNum) {
		this.trxNum = trxNum;
	}
}
