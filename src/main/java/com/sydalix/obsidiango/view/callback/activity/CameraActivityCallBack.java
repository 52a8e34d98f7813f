/*
 * Screen hooks that show ISO, shutter, temperature and tint strings, and refresh data.
 */
package com.sydalix.obsidiango.view.callback.activity;

public interface CameraActivityCallBack {

    void updateIsoAndShutter(String iso, String shutter, String temp, String tint);
    void refreshData();
}
