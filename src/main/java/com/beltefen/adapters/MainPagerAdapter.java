/*
 * Supplies one fragment per tab item to a ViewPager and builds the custom view for each tab.
 * getItem chooses the fragment class from the tab's web-module flag or its module name, and passes
 * the tab's module id to it in the arguments bundle. getCount is the size of the tab list.
 * getTabView loads the tab's icon and grays out every tab except the current one, so callers pass
 * in the selected index to style the tab strip.
 */
package com.beltefen.adapters;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.obmevex.beltefen.R;
import com.beltefen.enteties.MyTabItem;
import com.beltefen.fragments.DestinationModuleFragment;
import com.beltefen.fragments.FlightsAndPacksFragment;
import com.beltefen.fragments.WebModuleFragment;
import com.beltefen.helpers.GlideHelper;
import com.beltefen.utils.Logger;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "MainPagerAdapter";
    private final List<MyTabItem> mTabItems;
    private Context context;

    public MainPagerAdapter(Context context, FragmentManager fm, List<MyTabItem> tabItems) {
        super(fm);
        this.context = context;
        this.mTabItems = tabItems;

    }

    @Override
    public Fragment getItem(int i) {
        Logger.d(TAG, "mylog - MainPagerAdapter - getItem: " + i);
        MyTabItem item = mTabItems.get(i);


        Bundle bundle = new Bundle();
        // Stored under the key object, which the created fragment must read from its arguments;
        // putSerializable requires the module id to be Serializable.
        bundle.putSerializable("object", item.getModuleId());

        Fragment fragment;
        // The web-module flag takes precedence over the module name, so a web tab never reaches
        // the switch.
        if (item.isWebModule()) {
            fragment = new WebModuleFragment();
        } else {
            // Switching on a String throws NullPointerException if getModule returns null.
            // FLIGHTS, PACKAGES and any unknown name all get FlightsAndPacksFragment; only
            // DESTINATION_SELECTION gets a different fragment.
            switch (item.getTabData().getModule()) {
                case "FLIGHTS":
                    Logger.d(TAG, "mylog - MainPagerAdapter.getItem - FLIGHTS");
                    fragment = new FlightsAndPacksFragment();
                    break;
                case "PACKAGES":
                    Logger.d(TAG, "mylog - MainPagerAdapter.getItem - PACKAGES");
                    fragment = new FlightsAndPacksFragment();
                    break;
                case "DESTINATION_SELECTION":
                    Logger.d(TAG, "mylog - MainPagerAdapter.getItem - all destinations");
                    fragment = new DestinationModuleFragment();
                    break;
                default:
                    Logger.d(TAG, "mylog - MainPagerAdapter.getItem - default value");
                    fragment = new FlightsAndPacksFragment();
                    break;
            }
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTabItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 gives OBJECT 1.
        return "OBJECT " + (position + 1);
    }


    public View getTabView(int position, int currentTab){
        Logger.d(TAG,"mylog - defaultTab: " + "getTabView -  for position ");
        // Inflated with a null parent, so layout params declared on the layout's root are not
        // applied.
        View tab = LayoutInflater.from(context).inflate(R.layout.vacations_tab_laout, null);

        ImageView image = tab.findViewById(R.id.iv_tab_image_vacations_tablayout);
        String webviewIcon = mTabItems.get(position).getImageUrl();

        Logger.d(TAG,"mylog - webviewIcon - url for position " + position + ": " + webviewIcon);
        GlideHelper.loadImage(Glide.with(context) ,webviewIcon, image, R.drawable.general_selected);

        // unselected tabs are shown in grayscale
        if (position != currentTab) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 removes all color and leaves gray tones. The filter is set on the
            // ImageView, so it also applies to the image Glide loads later; the selected tab gets
            // no filter.
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            image.setColorFilter(filter);
        }
        return tab;
    }
}
