/*
 * Holds an invoice's items, number and additional details, and is serializable. Items come in
 * through either addItem; the five-argument form sets shipping to 0.0. getInvoiceItemsString joins
 * the items into one ";;"-terminated string and keeps it in invoiceItemsString. The number and
 * details setters cut oversize input down to its limit, using isParamValid, and log an error.
 */
package com.elnerio.android.lib.model;

import android.util.Log;

import com.elnerio.android.lib.c.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents an invoice
 */
public class ZooZInvoice implements Serializable {
	
	private static final long serialVersionUID = 1551824028922805941L;
	
	private String invoiceAdditionalDetails;
	private List invoiceItems = new ArrayList();
	/**
	 * Cached item string: once built, later addItem calls leave it unchanged until
	 * setInvoiceItemsString replaces it.
	 */
	private String invoiceItemsString = null;
	private String invoiceNumber;
	
	public  void addItem(String itemName, double itemPrice, double itemQuantity, double itemShipping, String itemUrl, String itemCode) {
		Item item=new Item(itemName,itemPrice,itemQuantity,itemUrl,itemCode, itemShipping);
		invoiceItems.add(item);
	}
	
	/**
	 * Adds an item to the invoice
	 */
	public void addItem(String itemName, double itemPrice, double itemQuantity, String itemUrl, String itemCode) {
		addItem(itemName,itemPrice,itemQuantity, 0.0, itemUrl,itemCode);
	}
	
	public String getInvoiceAdditionalDetails() {
		return invoiceAdditionalDetails;
	}
	
	/**
	 * Rebuilds only when StringUtils.isEmpty accepts the cache, so a string given through
	 * setInvoiceItemsString is returned in place of the items.
	 */
	public String getInvoiceItemsString() {
		if (StringUtils.isEmpty(invoiceItemsString)) {
			StringBuilder buffer = new StringBuilder();
			for (Iterator i = invoiceItems.iterator(); i.hasNext();) {
				Item item = (Item) i.next();
				buffer.append(item.getItemString());
				buffer.append(";;");
			}
			invoiceItemsString = buffer.toString();
		}
		return invoiceItemsString;
	}
	
	public String getInvoiceNumber() {
		return invoiceNumber;
	}
	
	/**
	 * @param invoiceAdditionalDetails Maximum length is 200 characters
	 */
	public void setInvoiceAdditionalDetails(String invoiceAdditionalDetails) {
		if(!isParamValid(200,invoiceAdditionalDetails)){
			this.invoiceAdditionalDetails=invoiceAdditionalDetails.substring(0, 200);
			Log.e("Invoice", "Invoice additional details exceeds 200 characters.");
			return;
		}
		this.invoiceAdditionalDetails = invoiceAdditionalDetails;
	}
	
	public void setInvoiceItemsString(String invoiceItemsString) {
		this.invoiceItemsString = invoiceItemsString;
	}

	/**
	 * @param invoiceNumber Maximum length is 20 characters. Longer values are truncated.
	 */
	public void setInvoiceNumber(String invoiceNumber) {
		// Stored first, then replaced if too long: a 25-character number keeps its first 20
		// characters.
		this.invoiceNumber = invoiceNumber;
		if(!isParamValid(20,invoiceNumber)){
			this.invoiceNumber=invoiceNumber.substring(0, 20);
			Log.e("Invoice", "Invoice number exceeds 20 characters.");
		}
	}
	
	/**
	 * Null counts as valid; otherwise the length must be at most the limit, so exactly 200
	 * characters passes.
	 */
	public static boolean isParamValid(int length,String param){
		if(param==null){
			return true;
		}
		else if(param.length()>length){
			return false;
		}
		return true;
	}
}
