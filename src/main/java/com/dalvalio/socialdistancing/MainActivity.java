/*
 * Loads the saved settings into GlobalData's shared statics, then shows TuningFragment
 * full-screen. Opening a link is delegated to this activity through the fragment's listener
 * interface. The statics are filled before the fragment is added, so the screen shows the stored
 * values on its first layout.
 */
package com.dalvalio.socialdistancing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dalvalio.socialdistancing.ui.main.TuningFragment;

public class MainActivity extends FragmentActivity implements TuningFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPreferences names the file after this activity, so the test opens the same store as
        // "MainActivity". Each default below is the current static value, so a missing key keeps a
        // switch off and sensitivity at 60.
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        GlobalData.sharedPref = pref;
        // Stored settings come back under the keys that TuningFragment saves them with.
        GlobalData.work_background = pref.getBoolean(getString(R.string.key_work_background), GlobalData.work_background);
        GlobalData.far_alert = pref.getBoolean(getString(R.string.key_far_alert), GlobalData.far_alert);
        GlobalData.far_vibrate = pref.getBoolean(getString(R.string.key_far_vibrate), GlobalData.far_vibrate);
        GlobalData.near_alert = pref.getBoolean(getString(R.string.key_near_alert), GlobalData.near_alert);
        GlobalData.near_vibrate = pref.getBoolean(getString(R.string.key_near_vibrate), GlobalData.near_vibrate);
        GlobalData.sensitivity = pref.getInt(getString(R.string.key_sensitivity), GlobalData.sensitivity);
        // On recreation the fragment manager restores the fragment that is already there.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new TuningFragment())
                    .commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // The uri goes to whatever activity handles ACTION_VIEW for it; the tests only check the
        // intent, not where it lands.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
