/*
 * Builds a settings screen whose switches and slider edit shared GlobalData settings and persist
 * each change through one SharedPreferences editor. onCreateView inflates the layout and takes an
 * editor from GlobalData.sharedPref. For each of five switches it registers a listener that copies
 * the new state into a GlobalData field and commits it under a string-resource key, then sets the
 * switch from that field. A slider edits sensitivity, showing the derived vicinity distance while
 * dragging and saving it when the drag ends. The host activity must implement
 * OnFragmentInteractionListener, which onAttach checks and onDetach releases.
 */
package com.dalvalio.socialdistancing.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvalio.socialdistancing.GlobalData;
import com.dalvalio.socialdistancing.R;

public class TuningFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public TuningFragment() {
    }

    /**
     * Stores both strings in the argument bundle so that onCreate can read them back, including
     * when the fragment is recreated.
     */
    public static TuningFragment newInstance(String param1, String param2) {
        TuningFragment fragment = new TuningFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor, and both fields
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuning, container, false);

        // All listeners below share this one editor, so GlobalData.sharedPref must already be
        // initialised before this view is created.
        editor = GlobalData.sharedPref.edit();

        Switch switchBackground = view.findViewById(R.id.switchBackground);
        // The listener is registered before setChecked, so if setChecked changes the switch state,
        // the listener runs and writes the same stored value back and commits it.
        switchBackground.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobalData.work_background = isChecked;
                editor.putBoolean(getString(R.string.key_work_background), isChecked);
                // commit writes synchronously, so the new value is persisted before the handler
                // returns; the other switches follow the same pattern with their own field and
                // key.
                editor.commit();
            }
        });
        switchBackground.setChecked(GlobalData.work_background);

        Switch switchAlertDetection = view.findViewById(R.id.switchAlertDetection);
        switchAlertDetection.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobalData.far_alert = isChecked;
                editor.putBoolean(getString(R.string.key_far_alert), isChecked);
                editor.commit();
            }
        });
        switchAlertDetection.setChecked(GlobalData.far_alert);

        Switch switchVibrateDetection = view.findViewById(R.id.switchVibrateDetection);
        switchVibrateDetection.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobalData.far_vibrate = isChecked;
                editor.putBoolean(getString(R.string.key_far_vibrate), isChecked);
                editor.commit();
            }
        });
        switchVibrateDetection.setChecked(GlobalData.far_vibrate);

        Switch switchAlertVicinity = view.findViewById(R.id.switchAlertVicinity);
        switchAlertVicinity.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobalData.near_alert = isChecked;
                editor.putBoolean(getString(R.string.key_near_alert), isChecked);
                editor.commit();
            }
        });
        switchAlertVicinity.setChecked(GlobalData.near_alert);

        Switch switchVibrateVicinity = view.findViewById(R.id.switchVibrateVicinity);
        switchVibrateVicinity.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobalData.near_vibrate = isChecked;
                editor.putBoolean(getString(R.string.key_near_vibrate), isChecked);
                editor.commit();
            }
        });
        switchVibrateVicinity.setChecked(GlobalData.near_vibrate);

        final TextView textView_progress = view.findViewById(R.id.textView_progress);
        // Vicinity distance in metres derived from the sensitivity value
        float distance = (110.0f - GlobalData.sensitivity) * 5.0f / 100.0f;
        // Worked example: sensitivity 10 gives (110 - 10) * 5 / 100 = 5.0, shown as "5.0m", while
        // sensitivity 100 gives 0.5m, so a higher sensitivity means a shorter distance.
        textView_progress.setText(String.valueOf(distance)+"m");
        SeekBar seekBarVicinity = view.findViewById(R.id.seekBarVicinity);
        // The progress is set before the change listener is attached, so no callback fires here,
        // which is why the label is filled in by hand above.
        seekBarVicinity.setProgress(GlobalData.sensitivity);
        seekBarVicinity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarVicinity.setProgress(progress);
                // Recomputes the label on every step of a drag, leaving GlobalData and the
                // preferences untouched until the drag ends.
                float distance = (110.0f - progress) * 5.0f / 100.0f;
                textView_progress.setText(String.valueOf(distance)+"m");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is stored and committed only here, once per touch drag; progress
                // changes made without a touch drag update only the label.
                GlobalData.sensitivity = seekBarVicinity.getProgress();
                float distance = (110.0f - GlobalData.sensitivity) * 5.0f / 100.0f;
                textView_progress.setText(String.valueOf(distance)+"m");
                editor.putInt(getString(R.string.key_sensitivity), seekBarVicinity.getProgress());
                editor.commit();
            }
        });
        return view;
    }

    /**
     * Forwards the uri to the host activity, and does nothing once onDetach has cleared the
     * listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attaching fail at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from calling into an activity it is no longer
        // attached to.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }




    /**
     * Assigned in onCreateView and read by every listener, so it stays null until the view has
     * been created.
     */
    SharedPreferences.Editor editor;
}
