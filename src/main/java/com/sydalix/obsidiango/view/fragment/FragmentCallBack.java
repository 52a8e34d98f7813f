/*
 * Host callbacks a fragment calls to open screens, change shoot mode and set icon click state.
 */
package com.sydalix.obsidiango.view.fragment;

public interface FragmentCallBack {

    void cancel(boolean next);
    void changeShootMode();
    void setParameterIconClickState(boolean is_enter);   //设置相机参数图标点击状态
    void startSetParameterFragment();
    void startSettingActivity();

}
