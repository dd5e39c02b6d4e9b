/*
 * Generic form of a head-plus-children group: the first entity added while the head is empty
 * becomes the head, and later ones are appended to the child list.
 */
package com.beltefen.adapters;

import com.beltefen.enteties.flights.FlightsInfo;

import java.util.ArrayList;
import java.util.List;

public class ParentEntityForExpandableAdapter<T> {
	private String title;
	private List<T> childs;
	private T parent;
	final boolean isFlights;

	public ParentEntityForExpandableAdapter(String title, T entity) {
		this.title = title;
		this.childs = new ArrayList<>();
		parent = entity;
		// instanceof is false for a null entity, so a group created without a head never counts as
		// flights.
		isFlights = entity instanceof FlightsInfo;
	}

	public String getTitle() {
		return title;
	}

	public List<T> getChilds() {
		return childs;
	}

	public void addToList(T entity) {
		if (parent == null) {
			parent = entity;
		} else {
			childs.add(entity);
		}
	}

	public T getParent() {
		return parent;
	}

	public boolean isFlights() {
		return isFlights;
	}
}
