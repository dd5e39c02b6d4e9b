/*
 * Opens the device's map viewer at a deal's first map location and then closes itself.
 */
package com.beltefen.packages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obmevex.beltefen.BaseActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.beltefen.utils.Logger;

/**
 * Shows the package's hotel location in the device's map application.
 */
public class PackageMapActivity extends BaseActivity {
	private static final String TAG = "PackageMapActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		// Finds the deal by the catalogId and packageId extras, the same keys PackageList puts on
		// its detail intents. Both must resolve, or the getMapLocations call throws.
		Packages currentPackage = BeltefenApp.getInstance().getPackagesContainer()
				.get(in.getStringExtra("catalogId")).getmAllDeals()
				.get(in.getStringExtra("packageId"));
		if (!currentPackage.getMapLocations().isEmpty()) {
			Packages.MapLocation location = currentPackage.getMapLocations().get(0);
			String latLng = location.getLatitude() + "," + location.getLongitude();
			Logger.d(TAG, "mylog - map location " + latLng);
			// Only the first location is used, and the geo URI repeats the same "lat,lng" as both
			// the position and the q query.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + latLng)));
		}
		// finish runs whether or not a location exists, so with no locations the activity simply
		// closes.
		finish();
	}
}
