/*
 * Describes a recurring payment plan: a period unit and count, how many times it recurs, and
 * whether an end date is shown. The constructor checks its arguments and throws
 * IllegalArgumentException on bad ones. The id, display id and status start unset and are filled
 * in later through setters. Those setters, like the others, skip the constructor's checks.
 */
package com.elnerio.android.lib.model;

import com.elnerio.android.lib.model.enums.SubscriptionPeriodUnit;
import com.elnerio.android.lib.model.enums.SubscriptionStatus;

import java.io.Serializable;

public class ZooZSubscription implements Serializable{
	
	private static final long serialVersionUID = -61273027373185613L;
	
	
	public ZooZSubscription(String periodUnitName,int periodNumber, int recurrence, boolean isDisplayEndDate){
		
		if (periodUnitName == null){
			throw new IllegalArgumentException("ZooZSubscription period unit is mandatory");
		}
		
		// Only zero is rejected here, while recurrence must be at least 2.
		if (periodNumber == 0){
			throw new IllegalArgumentException("ZooZSubscription period number is mandatory");
		}
		
		if (recurrence <= 1){
			throw new IllegalArgumentException("ZooZSubscription recurrence must be more than 1");
		}
		
		// valueOf needs the exact constant name, so "month" works, but "Month" fails and is
		// rethrown as IllegalArgumentException.
		try {
			this.periodUnit = SubscriptionPeriodUnit.valueOf(periodUnitName);
		}catch (Exception e) {
			throw new IllegalArgumentException("Invalid value for periodUnit.");
		}

		this.periodNumber = periodNumber;
		this.recurrence = recurrence;
		this.displayEndDate = isDisplayEndDate;
	}

	private SubscriptionPeriodUnit periodUnit;
	private int periodNumber;
	private int recurrence;
	private boolean displayEndDate;
	private String subscriptionId;
	private SubscriptionStatus subscriptionStatus;
	
	public int getPeriodNumber() {
		return periodNumber;
	}
	public SubscriptionPeriodUnit getPeriodUnit() {
		return periodUnit;
	}
	public int getRecurrence() {
		return recurrence;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}
	public SubscriptionStatus getSubscriptionStatus() {
		return subscriptionStatus;
	}
	public boolean isDisplayEndDate() {
		return displayEndDate;
	}
	public void setPeriodNumber(int periodNumber) {
		this.periodNumber = periodNumber;
	}
	public void setPeriodUnit(SubscriptionPeriodUnit periodUnit) {
		this.periodUnit = periodUnit;
	}
	public void setRecurrence(int recurrence) {
		this.recurrence = recurrence;
	}
  
	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}
	public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
		this.subscriptionStatus = subscriptionStatus;
	}

	
	/**
	 * Stays 0 until setSubscriptionDisplayId is called.
	 */
	private int subscriptionDisplayId;

	public int getSubscriptionDisplayId() {
		return subscriptionDisplayId;
	}
	public void setSubscriptionDisplayId(int subscriptionDisplayId) {
		this.subscriptionDisplayId = subscriptionDisplayId;
	}
}
