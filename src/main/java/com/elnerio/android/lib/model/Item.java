/*
 * Holds one line of a transaction or invoice: name, price, quantity, url, code and shipping cost.
 * getItemString flattens these into a single semicolon-separated string.
 */
package com.elnerio.android.lib.model;

import java.io.Serializable;

/**
 * Represents an item of a transaction or an invoice
 */
public class Item implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemName;
	private double itemPrice;
	private double itemQuantity;
	private String itemUrl;
	private String itemCode;
	private double itemShipping;

	public Item(String itemName, double itemPrice, double itemQuantity, String itemUrl, String itemCode) {
		// Shipping is 0.0 when it is not given.
		this(itemName, itemPrice, itemQuantity, itemUrl, itemCode, 0.0);
	}

	public Item(String itemName, double itemPrice, double itemQuantity, String itemUrl, String itemCode, double itemShipping) {
		this.itemName = itemName;
		this.itemPrice = itemPrice;
		this.itemQuantity = itemQuantity;
		this.itemUrl = itemUrl;
		this.itemCode = itemCode;
		this.itemShipping = itemShipping;
	}

	public String getItemString() {
		// Doubles print in Java's default form, so price 12 and quantity 2 give "12.0;2.0". A null
		// name or url prints as "null", and a ';' inside a text field would add an extra field.
		return itemName + ";" + itemPrice + ";" + itemQuantity + ";" + itemUrl + ";" + itemCode + ";" + itemShipping;
	}
}
