/*
 * Shows the deals of one package catalog as a list, under a row of swipe group buttons that switch
 * between catalogs. onCreate reads the module entries and the selected catalog id from the intent
 * and builds the buttons. It then calls setData, which groups the selected catalog's deals by page
 * title into mOrganizedData, and updateGui, which turns each group into a single row or an
 * expandable card. Choosing another button replaces mPackageObj, clears the container and repeats
 * setData then updateGui; the order matters because updateGui reads only mOrganizedData. Tapping a
 * deal that is not sold out opens PackageDetailsActivity with the deal key and catalog id.
 */
package com.beltefen.packages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.beltefen.utils.Logger;
import com.beltefen.utils.Utils;
import com.beltefen.utils.Utils.IOnFinishedViewExpansion;
import com.beltefen.views.SwipeGroupButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageList extends Activity implements OnClickListener {
	private static final String TAG = "PackageList";
	LayoutInflater mMainWindow;
	LinearLayout mContainer;
	private String mNameOfPage;
	public BeltefenApp mGlobalInstance;
	private ArrayList<String> IndexIdRev;
	/**
	 * Maps page title to a map of deal key to deal, both kept in insertion order. setData rebuilds
	 * it and updateGui reads it. Within a group, the first entry becomes the header of a multiple
	 * layout.
	 */
	private LinkedHashMap<String, LinkedHashMap<String , Packages>> mOrganizedData = new LinkedHashMap<String, LinkedHashMap<String , Packages>>() ;
	private List<JSONObject> mModelData;
	String mPositionIndexModule;
	/**
	 * Catalog whose deals are shown. It is replaced when another group button is tapped, and the
	 * row click listeners read it again at click time.
	 */
	PackagesTask mPackageObj;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);
		
		// A non-null bundle means the system is recreating the activity. Instead of restoring
		// state, the activity closes itself and restarts from Splash in a new task, without
		// keeping Splash in history.
		if (savedInstanceState != null) {
			finish();
			Intent startIntent = new Intent(this, Splash.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startIntent);
			return;
		}
		setContentView(R.layout.flightlastsecond_mainwindow_gui);
		mGlobalInstance = (BeltefenApp) this.getApplication();
		mMainWindow = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNameOfPage = getClass().getName();

		mContainer = (LinearLayout) findViewById(R.id.container);

		mContainer.findViewWithTag(getResources().getString(R.string.hpControlNameKey) + "=" + getResources().getString(R.string.flight_list_deal));
		
		mContainer.setOnClickListener(this);

		TextView TextTitle199 = (TextView) findViewById(R.id.TextTitle199);
		TextTitle199.setText(getResources().getString(R.string.last_second_package));
			
		// module entries shown as group buttons
		mModelData = BeltefenApp.getInstance().getModuleContainer().get(getIntent().getStringExtra("Module"));
		// id of the selected module
		mPositionIndexModule = getIntent().getStringExtra("PositionIndexFlight");

		// The container must hold an entry for this id, because mPackageObj is dereferenced below
		// with no null check.
		mPackageObj = mGlobalInstance.getPackagesContainer().get(mPositionIndexModule);

		// A module entry without Title or Id makes getString throw here. The buttons already added
		// stay, but the listener pass never runs, so none of them react to taps; the deal list
		// below is still built.
		try {
			setGroupNodes();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	
		Logger.d(TAG,"mylog - old easyTracker event 14");
		
		IndexIdRev = new ArrayList<String>();
		// Clearing first ensures only rows of the current catalog are in the container.
		mContainer.removeAllViews();
		
		setData();
		
		// An empty catalog shows the empty-view layout with the catalog's own message instead of
		// rows.
		if(mPackageObj.getmAllDeals().size() > 0){
			updateGui();	
		} else{
			final View noHotels = mMainWindow.inflate(R.layout.all_flights_empty, null);
			
			final TextView tvTitle = (TextView) noHotels.findViewById(R.id.tvEmptyDeal);
			
			tvTitle.setText(mPackageObj.getmEmptyCatalogMessage());
			
			mContainer.addView(noHotels);
		}
		
		
	}
	
	/**
	 * Adds one SwipeGroupButton per module entry to the swipe group container, titled from the
	 * entry's Title. Only the button whose Id matches the selected catalog starts expanded.
	 * Tapping a collapsed button loads that catalog's deals into the list and collapses all other
	 * buttons.
	 */
	public void setGroupNodes() throws JSONException{

		final LinearLayout group_container = (LinearLayout) findViewById(R.id.swipe_group_container);
		final ArrayList<SwipeGroupButton> allButtons = new ArrayList<SwipeGroupButton>();

		for (int i = 0; i < mModelData.size(); i++) {
			SwipeGroupButton groupButton = new SwipeGroupButton(this);

			allButtons.add(groupButton);
			groupButton.setBackgroundColor("#c0302d2d");
			groupButton.init(mModelData.get(i), group_container, "Swipe2", mModelData.size(), true);
			TextView textview = (TextView) groupButton.findViewById(R.id.title);
			textview.setText(groupButton.data.getString("Title"));
			group_container.addView(groupButton);
			
			// mPositionIndexModule must be non-null here, or equals throws.
			if(mPositionIndexModule.equals(groupButton.data.getString("Id"))){
				groupButton.markAsExpended();
			}else{
				groupButton.markAsNotExpended();
			}
			
			
		}
		
		// Listeners are attached in a second pass so that each one can reach every button through
		// allButtons. position is copied to a final local for use inside the anonymous class.
		for (int i = 0; i < allButtons.size(); i++) {
			final int position = i;
			allButtons.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the button that is already expanded does nothing. Otherwise the
					// tapped button's Id selects the new catalog, and the list is rebuilt with the
					// same steps as in onCreate.
					if(allButtons.get(position).expended == false){
						allButtons.get(position).markAsExpended();
						try {
							BeltefenApp mGlobalInstance = BeltefenApp.getInstance();
							
							mPackageObj = mGlobalInstance.getPackagesContainer().get(allButtons.get(position).data.getString("Id"));
	
							mContainer.removeAllViews();
							
							setData();
							
							if(mPackageObj.getmAllDeals().size() > 0){
								updateGui();	
							} else{
								final View noHotels = mMainWindow.inflate(R.layout.all_flights_empty, null);
								
								final TextView tvTitle = (TextView) noHotels.findViewById(R.id.tvEmptyDeal);
								
								tvTitle.setText(mPackageObj.getmEmptyCatalogMessage());
								
								mContainer.addView(noHotels);
							}
						
							// Collapses every other button, so after a tap exactly one button is
							// marked expanded.
							for (int i = 0; i < allButtons.size(); i++) {
								if(i!=position){
									allButtons.get(i).markAsNotExpended();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Emits the groups in mOrganizedData's title order. A group with more than one deal gets the
	 * expandable card; a group with one deal gets a single row, looked up by its only key.
	 */
	public void updateGui(){
		for( String packageTitle : mOrganizedData.keySet()){
			
			if(mOrganizedData.get(packageTitle).size() > 1){
				updateMultipleLayoutGui(packageTitle);
			}
			
			else {
				String key = (String)mOrganizedData.get(packageTitle).keySet().toArray()[0];
				UpdateSingleLayoutGui(key);
			}
		}
	}
	
	/**
	 * Builds one expandable card for a title group. The group's first deal fills the header, and
	 * every other deal becomes a row in multiItemsContainer, which the open_more view shows and
	 * hides.
	 */
	public void updateMultipleLayoutGui(final String packageTitle){
		View allPackageView = mMainWindow.inflate(R.layout.last_second_multiple_item_package, null);
		final String firstKey = (String) mOrganizedData.get(packageTitle).keySet().toArray()[0];
		Packages packageData = (Packages) mOrganizedData.get(packageTitle).get(firstKey);
				
		TextView tvPackageCountry = (TextView) allPackageView.findViewById(R.id.CountryName);
		tvPackageCountry.setText(packageData.getPageTitle());

		TextView tvPackageNights = (TextView) allPackageView.findViewById(R.id.package_nights);
		tvPackageNights.setText(packageData.getPackageDetails());

		TextView tvPackagePrice = (TextView) allPackageView.findViewById(R.id.PriceFilght);
		tvPackagePrice.setText(packageData.getSellingPrice());
		
		String dealDepartDate = packageData.getDepartDate();
		String dealReturnDate = packageData.getReturnDate();
		
		TextView tvPeriod = (TextView) allPackageView.findViewById(R.id.trip_days);
		// Joins depart and return as "depart - return". The width of 2 only left-pads values
		// shorter than two characters, so 5 and 9 give " 5 -  9".
		tvPeriod.setText(String.format("%1$2s - %2$2s", dealDepartDate, dealReturnDate));
		
		TextView tvHotelName = (TextView) allPackageView.findViewById(R.id.hotel_name);
		tvHotelName.setText(packageData.getHotelName());
		
		
		// getHotelStars must hold an integer string; otherwise parseInt throws
		// NumberFormatException and the screen is not built.
		int hotelStars = Integer.parseInt(packageData.getHotelStars());		
		
		// Cases fall through, so n stars makes the last n star views visible: 3 shows ivstar3,
		// ivstar4 and ivstar5. A value outside 1 to 5 makes no star visible.
		switch (hotelStars){
			case 5: allPackageView.findViewById(R.id.ivstar1).setVisibility(View.VISIBLE);
			case 4: allPackageView.findViewById(R.id.ivstar2).setVisibility(View.VISIBLE);
			case 3: allPackageView.findViewById(R.id.ivstar3).setVisibility(View.VISIBLE);
			case 2: allPackageView.findViewById(R.id.ivstar4).setVisibility(View.VISIBLE);
			case 1: allPackageView.findViewById(R.id.ivstar5).setVisibility(View.VISIBLE);
				break;
		}

		// Sold-out deals get grey text and no click listener, so they cannot open details.
		if (packageData.getIsSoldOut() == true) {
			tvPackageCountry.setTextColor(Color.rgb(128, 128, 128));
			tvPackagePrice.setTextColor(Color.rgb(128, 128, 128));
			tvPackageNights.setTextColor(Color.rgb(128, 128, 128));
			} 
			
		else {	
			// The tag carries the deal key, which the click handler sends as packageId.
			allPackageView.setTag(firstKey);
			allPackageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Sold-out state is read again from the current mPackageObj at click time; if
					// the deal is now sold out, the tap does nothing.
					if (mPackageObj.getmAllDeals().get(firstKey).getIsSoldOut()) {
						
					} else {
						Intent intent = new Intent(PackageList.this,
								PackageDetailsActivity.class);
						intent.putExtra("packageId", v.getTag()
								.toString());
						intent.putExtra("catalogId", mPackageObj.getmId());
						
						startActivity(intent);
					}
				}
			});
			
		}
			// The text takes the number of other deals in the group (size minus one) and the page
			// title.
			String hebrew = String.format("\u05e2\u05d5\u05d3%1$2s \u05d7\u05d1\u05d9\u05dc\u05d5\u05ea \u05dc%2$2s", mOrganizedData.get(packageTitle).size()-1,packageData.getPageTitle() );
			
			// The bold accent span runs from index 4 to len1 + 11, where len1 counts the digits of
			// the full group size. For example, a group of 3 deals gives len1 1, so the span
			// covers characters 4 to 11.
			int len1 = ("" + mOrganizedData.get(packageTitle).size()).length();
			int subLen = len1 + 7 + 4;
			SpannableString spannable = new SpannableString(hebrew);
			spannable.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.accent)), 4, subLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new StyleSpan(Typeface.BOLD), 4, subLen, 0);

			final TextView finalTextView = (TextView) allPackageView.findViewById(R.id.tv_more_to);
			finalTextView.setText(spannable);

			final LinearLayout multiItemsContainer = (LinearLayout) allPackageView.findViewById(R.id.multiple_items_container);
		
			
			// Every deal except the header one becomes a row. The comparison ignores case, so a
			// key that differs from firstKey only in case is also skipped.
			for( final String packageKey : mOrganizedData.get(packageTitle).keySet()){
			if (!packageKey.equalsIgnoreCase(firstKey)) {
				
				View singlePackageView = mMainWindow.inflate(R.layout.last_second_item_package, null);
				Packages packageData2 = (Packages) mOrganizedData.get(packageTitle).get(packageKey);
				 
				TextView tvPackageCountry2 = (TextView) singlePackageView.findViewById(R.id.CountryName);
				tvPackageCountry2.setText(packageData2.getPageTitle());

				TextView tvPackageNights2 = (TextView) singlePackageView.findViewById(R.id.package_nights);
				tvPackageNights2.setText(packageData2.getPackageDetails());

				TextView tvPackagePrice2 = (TextView) singlePackageView.findViewById(R.id.PriceFilght);
				tvPackagePrice2.setText(packageData2.getSellingPrice());
				
				String dealDepartDate2 = packageData2.getDepartDate();
				String dealReturnDate2 = packageData2.getReturnDate();
				
				TextView tvPeriod2 = (TextView) singlePackageView.findViewById(R.id.trip_days);
				tvPeriod2.setText(String.format("%1$2s - %2$2s", dealDepartDate2, dealReturnDate2));
				
				TextView tvHotelName2 = (TextView) singlePackageView.findViewById(R.id.hotel_name);
				tvHotelName2.setText(packageData2.getHotelName());
				
				int hotelStars2 = Integer.parseInt(packageData2.getHotelStars());		
				
				switch (hotelStars2){
					case 5: singlePackageView.findViewById(R.id.ivstar1).setVisibility(View.VISIBLE);
					case 4: singlePackageView.findViewById(R.id.ivstar2).setVisibility(View.VISIBLE);
					case 3: singlePackageView.findViewById(R.id.ivstar3).setVisibility(View.VISIBLE);
					case 2: singlePackageView.findViewById(R.id.ivstar4).setVisibility(View.VISIBLE);
					case 1: singlePackageView.findViewById(R.id.ivstar5).setVisibility(View.VISIBLE);
					break;
				}

				if (packageData2.getIsSoldOut() == true) {
					tvPackageCountry2.setTextColor(Color.rgb(128, 128, 128));
					tvPackagePrice2.setTextColor(Color.rgb(128, 128, 128));
					tvPackageNights2.setTextColor(Color.rgb(128, 128, 128));
				} else {

					// Same tagging and click-time sold-out check as the header. The key passed
					// here is the row's own packageKey.
					singlePackageView.setTag(packageKey);
					singlePackageView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (mPackageObj.getmAllDeals().get(packageKey).getIsSoldOut()) {
							
							} else {
								Intent intent = new Intent(PackageList.this,
										PackageDetailsActivity.class);
								intent.putExtra("packageId", v.getTag().toString());
								intent.putExtra("catalogId", mPackageObj.getmId());
								startActivity(intent);
							}
						}
					});
				}
				multiItemsContainer.addView(singlePackageView);
			}
			}

			final TextView tvClose = (TextView) allPackageView.findViewById(R.id.tv_close_more);	
			
			// Collapse label: fixed text followed by the page title.
			tvClose.setText("\u05e6\u05de\u05e6\u05dd \u05d7\u05d1\u05d9\u05dc\u05d5\u05ea \u05dc"+packageData.getPageTitle());
			
			final View packageTextContainer = allPackageView.findViewById(R.id.open_more);
			packageTextContainer.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {					
					
					// GONE is treated as collapsed. The final visibility, and the swap between the
					// "more" text and the close text, are set in finished(), after Utils has run
					// the expand or collapse.
					if(multiItemsContainer.getVisibility() == View.GONE){		
						Utils.expandView(multiItemsContainer, new IOnFinishedViewExpansion(){
						@Override
						public void started() {
						}					
						@Override
						public void finished() {
							multiItemsContainer.setVisibility(View.VISIBLE);
							finalTextView.setVisibility(View.GONE);
							tvClose.setVisibility(View.VISIBLE);
						}});
						}
					else {
						Utils.collapseView(multiItemsContainer, new IOnFinishedViewExpansion(){
							@Override
							public void started() {
							}					
							@Override
							public void finished() {
								multiItemsContainer.setVisibility(View.GONE);
								finalTextView.setVisibility(View.VISIBLE);
								tvClose.setVisibility(View.GONE);
							}});
					}					
					
				}});	
			
			// The whole card, with its hidden rows, is added as one child of mContainer.
			mContainer.addView(allPackageView);
	}	
	/**
	 * Builds one row for a deal that is alone under its title, reading every field from
	 * mPackageObj's deal map by packageKey. It handles text, stars, sold-out greying and the click
	 * the same way as the rows of the multiple layout.
	 */
	public void UpdateSingleLayoutGui(final String packageKey) {
			new View(this);
			
			View singlePackageView = mMainWindow.inflate(R.layout.last_second_item_package, null);

			TextView tvPackageCountry = (TextView) singlePackageView.findViewById(R.id.CountryName);
			tvPackageCountry.setText(mPackageObj.getmAllDeals().get(String.valueOf(packageKey)).getPageTitle());

			TextView tvPackageNights = (TextView) singlePackageView.findViewById(R.id.package_nights);
			tvPackageNights.setText(mPackageObj.getmAllDeals().get(String.valueOf(packageKey)).getPackageDetails());

			TextView tvPackagePrice = (TextView) singlePackageView.findViewById(R.id.PriceFilght);
			tvPackagePrice.setText(mPackageObj.getmAllDeals().get(String.valueOf(packageKey)).getSellingPrice());

			String dealDepartDate = mPackageObj.getmAllDeals().get(String.valueOf(packageKey)).getDepartDate();
			String dealReturnDate = mPackageObj.getmAllDeals().get(String.valueOf(packageKey)).getReturnDate();
			
			TextView tvPeriod = (TextView) singlePackageView.findViewById(R.id.trip_days);
			tvPeriod.setText(String.format("%1$2s - %2$2s", dealDepartDate, dealReturnDate));
			
			TextView tvHotelName = (TextView) singlePackageView.findViewById(R.id.hotel_name);
			tvHotelName.setText(mPackageObj.getmAllDeals().get(String.valueOf(packageKey)).getHotelName());
			
			int hotelStars = Integer.parseInt(mPackageObj.getmAllDeals().get(String.valueOf(packageKey)).getHotelStars());		
			
			switch (hotelStars){
				case 5: singlePackageView.findViewById(R.id.ivstar1).setVisibility(View.VISIBLE);
				case 4: singlePackageView.findViewById(R.id.ivstar2).setVisibility(View.VISIBLE);
				case 3: singlePackageView.findViewById(R.id.ivstar3).setVisibility(View.VISIBLE);
				case 2: singlePackageView.findViewById(R.id.ivstar4).setVisibility(View.VISIBLE);
				case 1: singlePackageView.findViewById(R.id.ivstar5).setVisibility(View.VISIBLE);
				break;
			}

			if (mPackageObj.getmAllDeals().get(String.valueOf(packageKey)).getIsSoldOut() == true) {
				tvPackageCountry.setTextColor(Color.rgb(128, 128, 128));
				tvPackagePrice.setTextColor(Color.rgb(128, 128, 128));
				tvPackageNights.setTextColor(Color.rgb(128, 128, 128));			
			} else {
				singlePackageView.setTag( String.valueOf(packageKey));
				singlePackageView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {					
						if (mPackageObj.getmAllDeals().get( String.valueOf(packageKey)).getIsSoldOut()) {
							
						} else {
							Intent intent = new Intent(PackageList.this,
									PackageDetailsActivity.class);
							intent.putExtra("packageId", v.getTag().toString());
							intent.putExtra("catalogId", mPackageObj.getmId());
							startActivity(intent);
						}
					}
				});
		}
		mContainer.addView(singlePackageView);
	}
	
	/**
	 * Rebuilds mOrganizedData from mPackageObj's deals, grouping keys by page title in the deal
	 * map's iteration order. It must run before updateGui whenever mPackageObj changes.
	 */
	private void setData() {
		List<String> allPackageTitles = new ArrayList<String>();
		// Clearing first keeps groups from a previously shown catalog from surviving a switch.
		mOrganizedData.clear();
		for (String packageKey : mPackageObj.getmAllDeals().keySet()) {
			String packageTitle = mPackageObj.getmAllDeals().get(packageKey).getPageTitle();
			allPackageTitles.add(packageTitle);
			if (mOrganizedData.containsKey(packageTitle)){
				mOrganizedData.get(packageTitle).put(packageKey,mPackageObj.getmAllDeals().get(packageKey));
			}
			else {
				LinkedHashMap<String, Packages> newMap = new LinkedHashMap<String, Packages>();
				newMap.put(packageKey,mPackageObj.getmAllDeals().get(packageKey));
				mOrganizedData.put(packageTitle,newMap);
			}
		}
		
		// move sold out packages to the end of each group
		for( String packageTitle : mOrganizedData.keySet()){		
			// Removing a key and putting it back moves it to the end of the LinkedHashMap order.
			// The pass runs only when the group's first entry is sold out, and it moves every
			// sold-out key in its original order. The first entry then becomes the first available
			// deal, if any: A(sold), B, C(sold) becomes B, A, C. When all deals are sold out, the
			// order stays the same.
			for (int index = 0; index < mOrganizedData.get(packageTitle).size(); ++index) {
				Object[] key = mOrganizedData.get(packageTitle).keySet().toArray();
				if (mOrganizedData.get(packageTitle).get(key[0]).getIsSoldOut() == true) {
					Logger.d(mOrganizedData.get(packageTitle).get(key[0]).getIsSoldOut()+"");
					for(int j =0; j<key.length;++j){
						if(mOrganizedData.get(packageTitle).get(key[j]).getIsSoldOut()== true){
							Packages vpackage = mOrganizedData.get(packageTitle).get(key[j]);
							mOrganizedData.get(packageTitle).remove(key[j]);
							mOrganizedData.get(packageTitle).put(key[j].toString(),vpackage);
						}
					}
				}
			}
		}
		
		Logger.d(mOrganizedData.toString());
	}
	/**
	 * Clicks on the container are accepted but do nothing.
	 */
	@Override
	public void onClick(View v) {

	}
}
