/*
 * Lists the periods a subscription can repeat on. Each constant carries two Android string
 * resource ids, one for the singular header label and one for the plural. Constant names are
 * lowercase and must match the text passed to the ZooZSubscription constructor.
 */
package com.elnerio.android.lib.model.enums;

import com.elnerio.android.lib.R;

public enum SubscriptionPeriodUnit{
	day(R.string.subscription_header_day_period_unit,R.string.subscription_header_days_period_unit),
	week(R.string.subscription_header_week_period_unit,R.string.subscription_header_weeks_period_unit),
	month(R.string.subscription_header_month_period_unit,R.string.subscription_header_months_period_unit),
	year(R.string.subscription_header_year_period_unit,R.string.subscription_header_years_period_unit);
	
	private int singlePeriodUnit;
	private int pluralPeriodUnit;
	
	private SubscriptionPeriodUnit (int singlePeriodUnit,int pluralPeriodUnit){
		this.singlePeriodUnit = singlePeriodUnit;
		this.pluralPeriodUnit = pluralPeriodUnit;
	}

	public final int getPluralPeriodUnit() {
		return pluralPeriodUnit;
	}

	public final int getSinglePeriodUnit() {
		return singlePeriodUnit;
	}
}
