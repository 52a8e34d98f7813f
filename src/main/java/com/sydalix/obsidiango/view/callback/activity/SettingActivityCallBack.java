/*
 * Settings screen hooks that open the parameter-setting or SD-format screens and refresh data.
 */
package com.sydalix.obsidiango.view.callback.activity;

public interface SettingActivityCallBack {

    void startCameraParamsSetingActivity(int index, String name, int currentSelectIndex, String[] arryData);
    void refreshData();

    void startFormatSdActivity();
}
