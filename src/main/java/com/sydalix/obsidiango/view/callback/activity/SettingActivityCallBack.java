package com.sydalix.obsidiango.view.callback.activity;

/**
 * Callback that lets the settings logic open sub-screens and ask for a refresh.
 */
public interface SettingActivityCallBack {

    void startCameraParamsSetingActivity(int curIndex, String title, int model, String[] value);
    void refreshData();

    void startFormatSdActivity();
}
