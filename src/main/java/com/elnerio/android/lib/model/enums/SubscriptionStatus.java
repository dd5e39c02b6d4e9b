/*
 * Lifecycle states a ZooZSubscription can be given through setSubscriptionStatus.
 */
package com.elnerio.android.lib.model.enums;

public enum SubscriptionStatus {
	Pending, Valid, Expired, CanceledByUser, CanceledByMerchant
}
