package com.dalvalio.socialdistancing;

import android.content.SharedPreferences;

public class GlobalData {
    public static SharedPreferences sharedPref;

    public static boolean work_background = false;
    public static boolean far_alert = false;
    public static boolean far_vibrate = false;
    public static boolean near_alert = false;
    public static boolean near_vibrate = false;

    // Seek bar setting from 10 to 110; 60 gives a vicinity distance of 2.5m.
    public static int sensitivity = 60;
}
