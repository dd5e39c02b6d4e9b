/*
 * Holds one filter option: a key, a display label returned by toString, and a flag marking the
 * default option.
 */
package com.beltefen.flights;

public class FlightFilter {

	public String key;
	public String label;
	public boolean isDefault;
	

	public FlightFilter(boolean isDefault, String key, String label) {
		super();
		this.isDefault = isDefault;
		this.key = key;
		this.label = label;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;

	}


	@Override
	public String toString() {
		return label;
	}
	
}
