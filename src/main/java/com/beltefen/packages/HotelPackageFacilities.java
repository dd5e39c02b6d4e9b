/*
 * Lists a package's hotel facilities and room facilities in two grids. The package is found
 * through the catalog and package IDs in the intent, using the app's packages container, and each
 * facility shows its text with an icon loaded by Picasso. Each grid's height is set to fit all its
 * rows, and an empty list hides its section title instead.
 */
package com.beltefen.packages;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevex.beltefen.BaseActivity;
import com.obmevex.beltefen.BeltefenApp;
import com.obmevex.beltefen.R;
import com.beltefen.utils.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HotelPackageFacilities extends BaseActivity{

	private final static String TAG = "HotelPackageFacilities";
	
	Packages currentPackage;
	ArrayList<Packages.Facility> hotelFacilities;
	ArrayList<Packages.Facility> roomFacilities;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_facilities_list);
	
		// Both IDs come from the intent; the package ID looks up the deal inside the catalog's
		// deals map.
		String packageID = getIntent().getStringExtra("packageId");
		String catalogId = getIntent().getStringExtra("catalogId");
		PackagesTask currentCatalog = BeltefenApp.getInstance().getPackagesContainer().get(catalogId);
		// With no catalog for the given ID there is nothing to show, so the screen closes and
		// returns before any view is filled.
		if (currentCatalog == null) {
			finish();
			return;
		}
		currentPackage = currentCatalog.getmAllDeals().get(packageID);
		hotelFacilities = currentPackage.getHotelFacilities();
		roomFacilities = currentPackage.getRoomFacilities();
		
		TextView tvHotelFacilities = (TextView) findViewById(R.id.tvServices);
		tvHotelFacilities.setText(currentPackage.getHotelFacilitiesTitle());
		
		TextView tvRoomFacilities = (TextView) findViewById(R.id.tvRoomServices);
		tvRoomFacilities.setText(currentPackage.getRoomFacilitiesTitle());
		
		Button buttonBack = (Button) findViewById(R.id.back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView pinkHedar = (TextView) findViewById(R.id.pink_header_title);
		pinkHedar.setText(getIntent().getStringExtra("PackageTitle"));
		
    	setAdapters();
	}

	private void setAdapters(){
		//Just to Get screen size
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		@SuppressWarnings("unused")
		int height = size.y;

		// An empty list hides only the section title, and the grid gets no adapter.
		if(hotelFacilities.isEmpty()){
			TextView tvServicesHotel = (TextView) findViewById(R.id.tvServices);
			tvServicesHotel.setVisibility(View.GONE);
		}else{
			GridView gvFacilitiesHotel = (GridView) findViewById(R.id.gvFacilities);

			FacilitiesGvAdapter adapter = new FacilitiesGvAdapter(hotelFacilities);
	
			//adapter.getCount() - get count of cells , / by 2 -> cells in line , ceil - back convert in int
			int gvSize = (int)Math.ceil(adapter.getCount()/2d);
			Logger.i(TAG, "mylog - GridView Size " + gvSize);
			
			//60dp -> Cell Size
			float buf = 60 * (this.getResources().getDisplayMetrics().density);
			
			ViewGroup.LayoutParams params = gvFacilitiesHotel.getLayoutParams();
			
			// Example: 5 facilities give ceil(5/2.0) = 3 rows; at density 2.0 each row is 120 px,
			// so the grid is set to 360 px tall.
			params.height = (int)(gvSize*buf);
			gvFacilitiesHotel.setLayoutParams(params);
	
			gvFacilitiesHotel.setAdapter(adapter);
			gvFacilitiesHotel.setClickable(false);
		}
		
		// The room grid is sized the same way: two cells per row and 60dp per row.
		if(roomFacilities.isEmpty()){
			TextView tvServicesRoom = (TextView) findViewById(R.id.tvRoomServices);
			tvServicesRoom.setVisibility(View.GONE);
		}else{
			GridView gvFacilitiesRoom = (GridView) findViewById(R.id.gvFacilitiesRoom);
	
			FacilitiesGvAdapter adapter = new FacilitiesGvAdapter(roomFacilities);
	
			//adapter.getCount() - get count of cells , / by 2 -> cells in line , ceil - back convert in int
			int gvSize = (int)Math.ceil(adapter.getCount()/2d);
			
			//60dp -> Cell Size
			float buf = 60 * (this.getResources().getDisplayMetrics().density);
			
			ViewGroup.LayoutParams params = gvFacilitiesRoom.getLayoutParams();
			
			params.height = (int)(gvSize*buf);
			gvFacilitiesRoom.setLayoutParams(params);
	
			gvFacilitiesRoom.setAdapter(adapter);
			gvFacilitiesRoom.setClickable(false);
		}
	}
	
	/**
	 * Loads the icon from the URL into the view asynchronously. A successful load logs the URL,
	 * and a failed load leaves the view as it is.
	 */
	private void downloadIcon(final String url, final ImageView imageView) {
		Picasso p = Picasso.get();

		p.load(url).into(imageView,
				 new Callback() {
			        @Override
			        public void onSuccess() 
			        {
			        	Logger.d(TAG, url);
			        }
			        
			        @Override
			        public void onError(Exception e) {
			        
			        }               
			    });
	}
	
	/**
	 * Adapter over a facility list; each item's ID is the facility's order value.
	 */
	class FacilitiesGvAdapter extends BaseAdapter{
		
		ArrayList<Packages.Facility> facilityArray;
		
		public FacilitiesGvAdapter(ArrayList<Packages.Facility>facilityarray){
			facilityArray = facilityarray;
		}

		@Override
		public int getCount() {
			return facilityArray.size();
		}

		@Override
		public Object getItem(int position) {
			return facilityArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return facilityArray.get(position).order;
		}

		@Override
		public View getView(int position, View recycledView, ViewGroup parent) {
			
			// A new row is inflated on every call and the recycled view is not reused, so each
			// call also starts a fresh icon load.
			LayoutInflater facilitiesRow= getLayoutInflater();

			View convertView = facilitiesRow.inflate(R.layout.hotel_facilities_row, parent, false);

			TextView tvFacInfo = (TextView) convertView.findViewById(R.id.tvFacInfo);
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			
			tvFacInfo.setText(facilityArray.get(position).facilityTxt);
			
			downloadIcon(facilityArray.get(position).imgURL, ivIcon);
			
			return convertView;
		}
	}
	

}
