package com.sydalix.obsidiango.view.callback.activity;

public interface CameraActivityCallBack {

    void updateIsoAndShutter(String iso, String isoValue, String shutter, String shutterValue);
    void refreshData();
}
