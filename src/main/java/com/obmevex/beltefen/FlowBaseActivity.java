/*
 * Hosts a multi-step fragment flow chosen by the "Module" extra of the launching intent, with a
 * banner ad placed below the fragment area. It is the callback target for the flight details,
 * passenger number and passenger details fragments. Those callbacks are sent to the inherited
 * loader and message dialogs, set the header title, or read position strings from the launching
 * intent.
 */
package com.obmevex.beltefen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.beltefen.flights.fragments.FlightDetailsFragment;
import com.beltefen.flights.fragments.PassengerDetailsFragment;
import com.beltefen.flights.fragments.PassengerNumberFragment;
import com.beltefen.utils.Consts;
import com.beltefen.utils.Logger;

public class FlowBaseActivity extends BaseActivity implements
		FlightDetailsFragment.OnFragmentInteractionListener,
		PassengerNumberFragment.OnFragmentInteractionListener,
		PassengerDetailsFragment.OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Logger.d(TAG, "onCreate");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.flow_base_activity);

		Fragment flowFragment = null;

		// The "Module" extra must be a Consts.Module; only FLIGHTS maps to a starting fragment.
		Consts.Module enumModule = (Consts.Module) getIntent()
				.getSerializableExtra("Module");

		switch (enumModule) {

		case FLIGHTS:
			flowFragment = FlightDetailsFragment.newInstance();
			break;

		}

		// After recreation the fragment manager restores the previous fragments, so the first
		// fragment is added only on a fresh start.
		if (savedInstanceState == null) {
			FragmentTransaction mTransaction = this.getSupportFragmentManager()
					.beginTransaction();

			mTransaction.add(R.id.flow_fragment_container, flowFragment);
			mTransaction.commit();
		}

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.scrollWrapper);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// BELOW places the ad against a sibling view, so flow_fragment_container is expected to be
		// a child of scrollWrapper.
		params.addRule(RelativeLayout.BELOW, R.id.flow_fragment_container);

		AdView adView;

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		// The ad unit id comes from the AdvString string resource.
		adView.setAdUnitId(getString(R.string.AdvString));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		adView.setLayoutParams(params);

		layout.addView(adView);

	}

	///////////////////////////// Interface
	/////////////////////////////

	@Override
	public void ToggleLoader(boolean show) {

		// true shows the non-cancelable loader; false stops its animation and dismisses it.
		if (show)
			showLoader();
		else
			hideLoader();

	}

	@Override
	public void ShowErrorDialog(String errorMsg, boolean isFinish) {
		// Uses the two-argument variant, so the button finishes this screen only when isFinish is
		// true and never opens the main screen.
		showErrorDialog(errorMsg, isFinish);
	}

	@Override
	public void setTitleText(String title) {

		TextView tvTitle = (TextView) findViewById(R.id.pink_header_title);
		tvTitle.setText(title);

	}

	@Override
	public void toggleTimerVisibility(boolean show) {
	}

	@Override
	public String getPositionIndex() {

		Intent intent = getIntent();

		// Returns null when the launching intent has no "PositionIndex" extra.
		return intent.getStringExtra("PositionIndex");
	}

	@Override
	public String getPositionIndexFlight() {

		Intent intent = getIntent();

		// Returns null when the "PositionIndexFlight" extra is absent.
		return intent.getStringExtra("PositionIndexFlight");
	}

}
