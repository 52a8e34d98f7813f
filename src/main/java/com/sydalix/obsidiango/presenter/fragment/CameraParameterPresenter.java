/*
 * Builds the string label arrays shown in the camera-parameter pickers: ISO comes from a resource
 * array, shutter from Util, and EV, white-balance temperature and tint are generated from index
 * formulas. Every array is built once by the constructor through initData, and the getters hand
 * back those same arrays. The exception is shutter, which getaShutter re-fetches on every call,
 * choosing the video list or the normal list from the global camera mode.
 */
package com.sydalix.obsidiango.presenter.fragment;

import android.content.Context;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.presenter.BasePresenter;
import com.sydalix.obsidiango.util.Constans;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.util.Util;
import com.sydalix.obsidiango.view.callback.fragment.CameraParameterCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CameraParameterPresenter extends BasePresenter<CameraParameterCallback> {

    private Context mContext = null;

    private String[] aISO = null;
    private String[] aShutter = null;
    private String[] aEv = null;

    /**
     * Number of EV steps; getEvValue divides the -2..+2 span by mMarkCount - 1.
     */
    private final int mMarkCount = 13;
    private String[] aTemperature = null;
    private String[] aTint = null;

    /**
     * Produces 48 temperature entries from 2800 to 7500 (2800 + 47 * 100).
     */
    private int mTemperatureCount = 48;
    /**
     * Produces 65 tint entries, from -32 through 0 to +32.
     */
    private int mTintCount = 65;

    public CameraParameterPresenter(Context context) {
        super();

        mContext = context;

        initData();
    }

    private void initData() {

        aISO = Util.getStringArrayById(R.array.ios_array);
        aShutter = Util.getShutterArray();
        initArrayEv();

        initTemperatureData();
        initTintData();
    }

    private void initArrayEv() {
        aEv = new String[mMarkCount];

        for (int i = 0; i < mMarkCount; i++) {
            aEv[i] = getEvValueString(i);
        }
    }

    private String getEvValueString(int index) {
        // Locale.US forces '.' as the decimal separator, so the replace below always finds it;
        // index 0 formats as "-2.0" and becomes "-2", while index 1 becomes "-1.7".
        DecimalFormat format = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(getEvValue(index)).replace(".0","");
    }

    private void initTemperatureData() {
        aTemperature = new String[mTemperatureCount];

        for (int i = 0; i < mTemperatureCount; i++) {
            aTemperature[i] = getTemperatureValue(i) + "";
        }
    }

    private void initTintData() {
        aTint = new String[mTintCount];

        for (int i = 0; i < mTintCount; i++) {
            aTint[i] = getTintValue(i) + "";
        }
    }

    public String[] getaISO() {
        return aISO;
    }

    public String[] getaShutter() {
        // Re-read on every call so a change of camera mode after construction picks the matching
        // shutter list; any mode other than video gets the normal list.
        if (GlobalSettings.getInstance().getCameraMode() == Constans.CAMERA_MODE_VIDEO) {
            aShutter = Util.getVideoShutterArray();
        }else {
            aShutter = Util.getShutterArray();
        }

        return aShutter;
    }

    public String[] getaEv() {
        return aEv;
    }

    public String[] getaTemperature() {
        return aTemperature;
    }

    public String[] getaTint() {
        return aTint;
    }

    /**
     * The step is 4/12, about 0.333, so index 0 gives -2, index 6 gives 0 and index 12 gives +2.
     */
    private float getEvValue(int index) {
        return ((4.0f/(mMarkCount - 1)) * index) - 2.0f;
    }

    private int getTemperatureValue(int index) {
        return 2800 + (index * 100);
    }

    private int getTintValue(int index) {
        // Dividing and then multiplying by 32 cancels out, so the result is index - 32; for
        // example index 0 gives -32 and index 64 gives 32.
        return (int) (((index - 32)/32.0f) * 32.0f);
    }

}
