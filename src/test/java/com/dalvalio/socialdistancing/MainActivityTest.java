/*
 * Robolectric tests that drive MainActivity and TuningFragment through their real views. They
 * check both the GlobalData statics and the "MainActivity" preferences file, which is the store
 * onCreate reads back. setUp resets the statics because they outlive each test. The helpers build
 * a fully set-up activity and read the distance label.
 */
package com.dalvalio.socialdistancing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalvalio.socialdistancing.ui.main.TuningFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Same file name that getPreferences picks for MainActivity, so values written here are what
     * onCreate loads.
     */
    private final SharedPreferences pref = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // GlobalData's statics outlive a test: each starts from a new install's values.
        GlobalData.work_background = GlobalData.far_alert = GlobalData.far_vibrate = false;
        GlobalData.near_alert = GlobalData.near_vibrate = false;
        GlobalData.sensitivity = 60;
    }

    private MainActivity start() {
        // setup() runs create, start and resume, so the fragment's views exist before any
        // findViewById.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String label(FragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView_progress)).getText().toString();
    }

    @Test
    public void startShowsTheTuningScreenAndStoredSettingsComeBack() {
        // Default sensitivity 60 gives 2.5m. The three label checks in this class fit 5.5m minus
        // 0.05m per step: 10 gives 5.0m, 30 gives 4.0m.
        assertEquals("2.5m", label(start()));

        // commit() writes synchronously, so the values are there before the second activity reads
        // them.
        pref.edit().putBoolean(app.getString(R.string.key_far_alert), true)
                .putInt(app.getString(R.string.key_sensitivity), 10).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(((Switch) activity.findViewById(R.id.switchAlertDetection)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.switchBackground)).isChecked());
        assertTrue(GlobalData.far_alert);
        assertEquals(10, GlobalData.sensitivity);
        assertEquals("5.0m", label(activity));

        // recreate passes a saved state, so onCreate skips the add. The fragment the manager
        // restores is then the only one.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void eachSwitchSetsItsFlagAndSavesItUnderItsKey() {
        MainActivity activity = start();
        int[] ids = {R.id.switchBackground, R.id.switchAlertDetection, R.id.switchVibrateDetection,
                R.id.switchAlertVicinity, R.id.switchVibrateVicinity};
        int[] keys = {R.string.key_work_background, R.string.key_far_alert, R.string.key_far_vibrate,
                R.string.key_near_alert, R.string.key_near_vibrate};
        // After clicking switch i, switches 0 to i are on and the rest still off, both in the
        // statics and under their keys.
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            // Rebuilt every pass because the array holds copies of the primitive statics.
            boolean[] flags = {GlobalData.work_background, GlobalData.far_alert, GlobalData.far_vibrate,
                    GlobalData.near_alert, GlobalData.near_vibrate};
            for (int j = 0; j < ids.length; j++) {
                assertEquals(j <= i, flags[j]);
                assertEquals(j <= i, pref.getBoolean(app.getString(keys[j]), false));
            }
        }
    }

    @Test
    public void seekBarMovesTheLabelAndStoresTheDistanceWhenTheDragEnds() {
        MainActivity activity = start();
        SeekBar seekBar = activity.findViewById(R.id.seekBarVicinity);
        // setProgress only reports a progress change. The label moves, but the static and the
        // stored key stay untouched until the drag ends.
        seekBar.setProgress(30);
        assertEquals("4.0m", label(activity));
        assertEquals(60, GlobalData.sensitivity);
        assertFalse(pref.contains(app.getString(R.string.key_sensitivity)));

        // No drag is simulated here, so the end of the drag is delivered by calling the listener
        // directly.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(30, GlobalData.sensitivity);
        assertEquals(30, pref.getInt(app.getString(R.string.key_sensitivity), 0));
    }

    @Test
    public void buttonPressViewsTheUriUntilTheFragmentIsRemoved() {
        MainActivity activity = start();
        TuningFragment fragment = (TuningFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Uri uri = Uri.parse("https://example.com/tuning");
        fragment.onButtonPressed(uri);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getData());

        // commitNow removes the fragment at once, so the next press finds no host and starts
        // nothing.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        fragment.onButtonPressed(uri);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void attachingToAHostWithoutTheListenerFails() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        try {
            host.getSupportFragmentManager().beginTransaction().add(new TuningFragment(), null).commitNow();
            // fail() throws an AssertionError, which the RuntimeException catch does not swallow,
            // so a missing exception still fails the test.
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("must implement OnFragmentInteractionListener"));
        }
    }
}
