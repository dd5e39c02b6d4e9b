/*
 * Shows a hotel's description for a package. The title and a list of text lines come from the
 * launching intent, and the lines are joined into one bulleted block. A recreated instance is not
 * rebuilt; it closes and restarts the app at Splash. The back button just finishes the screen.
 */
package com.beltefen.packages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmevex.beltefen.BaseActivity;
import com.obmevex.beltefen.R;
import com.obmevex.beltefen.Splash;
import com.beltefen.utils.Logger;

import java.util.ArrayList;

public class AboutHotelInPackage extends BaseActivity {

	private final static String TAG = "AboutHotelInPackage";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "mylog onCreate");
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null){
        	finish();
        	Intent intent = new Intent(this, Splash.class);	
	        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	    } else {
	    	
			setContentView(R.layout.package_about_hotel);
	
	
	    	Intent intent = getIntent();
	    	@SuppressWarnings("unchecked")
			ArrayList<String> aboutHotel =  intent.getStringArrayListExtra("AboutHotel");
	    	
	    	TextView pinkTitle = (TextView) findViewById(R.id.pink_header_title_about);
			pinkTitle.setText(intent.getStringExtra("PackageTitle"));
	        
	        TextView tvAboutHotel = (TextView)findViewById(R.id.tvAboutHotel);
	        String txt = "";
	        // Each line becomes its own bullet: for lines A and B the text is "*  A\n\n*  B\n\n",
	        // so a blank line follows every item, including the last.
	        for (int i = 0; i < aboutHotel.size();i++){
	        	txt += "*  ";
	        	txt += aboutHotel.get(i);
	        	txt += "\n\n";

	        }
	        tvAboutHotel.setText(txt);
	        
	        Button buttonBack = (Button) findViewById(R.id.back);
	        buttonBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	    }
	}
}
