/*
 * Takes a context, a fragment manager and a tab list like MainPagerAdapter, but getCount returns 0
 * and getItem returns null, so a ViewPager using it has no pages.
 */
package com.beltefen.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.beltefen.enteties.MyTabItem;

import java.util.List;

public class MainNavigationAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "MainPagerAdapter";
    private final List<MyTabItem> mTabItems;
    private Context context;

    public MainNavigationAdapter (Context context, FragmentManager fm, List<MyTabItem> tabItems) {
        super(fm);
        this.context = context;
        this.mTabItems = tabItems;

    }



    @Override
    public Fragment getItem(int i) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
