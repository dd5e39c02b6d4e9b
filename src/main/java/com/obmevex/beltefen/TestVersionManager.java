/*
 * Assigns the install to A/B test group A or B, stored under ABTestingGroup in the private
 * Beltefen preferences, and reads it back as a group name or a suffix.
 */
package com.obmevex.beltefen;

import android.content.SharedPreferences;

import com.beltefen.utils.Logger;

import java.util.Random;

public class TestVersionManager {

    private static final String TAG = "TestVersionManager";
    private static String versionAppend;

    public static void setRandomGroupType() {
        Logger.d(TAG, "mylog - setRandomGroupType");
        float rnd = new Random().nextFloat();
        // nextFloat is uniform in [0, 1), so each group has an even chance; for example, 0.31
        // gives A and 0.5 gives B.
        String groupType = (rnd < 0.5) ? "A" : "B";
        SharedPreferences pref = BeltefenApp.getInstance().getSharedPreferences("Beltefen", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ABTestingGroup", groupType);
        editor.apply();
    }

    public static String getGroupName() {
        SharedPreferences group = BeltefenApp.getInstance().getSharedPreferences("Beltefen", 0);
        // Returns an empty string until setRandomGroupType has stored a group.
        return group.getString("ABTestingGroup", "");
    }

    public static String getGroupNameApendix() {
        SharedPreferences group = BeltefenApp.getInstance().getSharedPreferences("Beltefen", 0);
        String groupName = group.getString("ABTestingGroup", "");
        // A maps to no suffix and B maps to _B; a missing or unknown value is logged and also
        // treated as no suffix.
        if (groupName.equals("A")) {
            return "";
        } else if (groupName.equals("B")) {
            return "_B";
        } else {
            Logger.d(TAG, "mylog - getGroupNameApendix -> somthing is wrong with the apendix should be empty string for A or _B ");
            return "";
        }
    }
}
