/*
 * Holds a head entry (the parent) and further child entries, and can reorder them by price so the
 * cheapest entry with seats left becomes the head. addToList fills the head slot first while it is
 * empty, then appends. sortByPrice replaces the child list, so a list taken earlier from getChilds
 * goes stale.
 */
package com.beltefen.adapters;

import com.beltefen.enteties.flights.FlightsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ParentEntity {
	private String title;
	private List<IParentExpandable> childs;
	private IParentExpandable parent;
	/**
	 * Set once from the constructor's entity; it is not updated when the parent changes later.
	 */
	final boolean isFlights;

	public ParentEntity(String title, IParentExpandable entity) {
		this.title = title;
		this.childs = new ArrayList<>();
		parent = entity;
		isFlights = entity!=null && entity instanceof FlightsInfo;
	}

	public String getTitle() {
		return title;
	}

	public List<IParentExpandable> getChilds() {
		return childs;
	}

	public void addToList(IParentExpandable entity) {
		if (parent == null) {
			parent = entity;
		} else {
			childs.add(entity);
		}
	}

	public IParentExpandable getParent() {
		return parent;
	}

	public boolean isFlights() {
		return isFlights;
	}

	public void sortByPrice() {
		List<IParentExpandable> listItemsWithParent = new ArrayList<>(childs);
		// Needs a non-null parent, since the comparator calls getPrice on every element.
		listItemsWithParent.add(0, parent);
		Collections.sort(listItemsWithParent, new Comparator<IParentExpandable>() {
			@Override
			public int compare(IParentExpandable c1, IParentExpandable c2) {
				if (c1.getPrice() < c2.getPrice()) {
					return -1;
				} else if (c1.getPrice() > c2.getPrice()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		// Example: prices 200 (no seats), 250 and 300 give head 200; the scan swaps in 250,
		// leaving children 200 and 300. With no seats anywhere, the cheapest stays head.
		if (listItemsWithParent.get(0).getAvailableSeats() == 0) {
			for (int i = 0; i < listItemsWithParent.size(); i++) {
				if (listItemsWithParent.get(i).getAvailableSeats() != 0) {
					Collections.swap(listItemsWithParent, 0, i);
					break;
				}
			}
		}
		parent = listItemsWithParent.get(0);
		listItemsWithParent.remove(0);
		childs = new ArrayList<>(listItemsWithParent);
	}
}
