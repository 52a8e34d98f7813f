/*
 * Hook that tells a parameter-setting screen which index is now current.
 */
package com.sydalix.obsidiango.view.callback.activity;

public interface CameraParamsSetingCallBack {

    void notifyUpdateData(int curIndex);
}
