/*
 * A process-wide singleton, created lazily, that holds the current camera mode, firmware version,
 * serial number and a CameraData instance, plus a counter that detects rapid repeated clicks.
 */
package com.sydalix.obsidiango.util;

import android.os.Build;

import com.sydalix.obsidiango.model.control.CameraData;

public class GlobalSettings implements Constans {
    private static GlobalSettings instance;
    private int FrequencyClickCount = 0;
    private long lastSystemTime = 0;

    /**
     * The same mode that resetGlobalSettings restores.
     */
    private int mCameraMode = CAMERA_MODE_VIDEO;
    private String mFirmwareVersion = "";
    private String mSn = "";

    /**
     * Created in the constructor, so it is non-null until setMpp replaces it.
     */
    private CameraData mMpp = null;

    private GlobalSettings() {
        mMpp = new CameraData();
    }

    public static GlobalSettings getInstance() {
        if (instance == null) {
            instance = new GlobalSettings();
        }

        return instance;
    }

    /**
     * Returns false on releases before N. A gap of more than 30 s since the last recorded click
     * resets the count to 0. The time is recorded only while the count is below 4, so the fifth
     * click within 30 s of the previous ones returns true. After that, every call returns true
     * until 30 s have passed since the fourth click.
     */
    public boolean checkFrequencyClick() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            return false;
        }

        if ((System.currentTimeMillis() - lastSystemTime > 30000)) {
            FrequencyClickCount = -1;
        }

        FrequencyClickCount ++;

        if (FrequencyClickCount < 4) {
            lastSystemTime = System.currentTimeMillis();
        }

        if (FrequencyClickCount > 3) {
            return true;
        }

        return false;
    }

    public CameraData getMpp() {
        return mMpp;
    }

    public void setMpp(CameraData mpp) {
        mMpp = mpp;
    }

    /**
     * Only the mode is reset; firmware version, serial number and mMpp keep their values.
     */
    public void resetGlobalSettings() {
        mCameraMode = CAMERA_MODE_VIDEO;
    }

    public int getCameraMode() {
        return mCameraMode;
    }

    public void setCameraMode(int mCameraMode) {
        this.mCameraMode = mCameraMode;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public String getSn() {
        return mSn;
    }

    public void setSn(String sn) {
        mSn = sn;
    }
}
