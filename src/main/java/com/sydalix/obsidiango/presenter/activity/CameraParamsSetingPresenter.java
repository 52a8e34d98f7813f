/*
 * Sends a picture-format or time-lapse choice from a selection list to the camera, and keeps the
 * list's highlighted entry in step with the camera parameters. setCurItemIndex picks which setting
 * is being edited, using SettingActivityPresenter's item constants. setPosition forwards a chosen
 * list position, and the registered callback maps the camera's stored index back to a list
 * position after each update. onDestroy removes that callback.
 */
package com.sydalix.obsidiango.presenter.activity;

import android.content.Context;

import com.sydalix.obsidiango.model.control.CameraControlManage;
import com.sydalix.obsidiango.model.control.CameraDataCallBack;
import com.sydalix.obsidiango.presenter.BasePresenter;
import com.sydalix.obsidiango.util.Constans;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.view.callback.activity.CameraParamsSetingCallBack;

/**
 * 参数设置页面，如：设置图片格式、延时拍摄。 数据结构，调用关系和SettingActivityPresenter类似
 */
public class CameraParamsSetingPresenter extends
        BasePresenter<CameraParamsSetingCallBack> {

    private Context mContext = null;
    /**
     * Holds SettingActivityPresenter.PICTURE_FORMAT or TIME_LAPSE; any other value makes
     * setPosition send nothing.
     */
    private int mCurItemIndex = 0;// 当前参数设置的item index，用于区分是设置图片格式还是延时拍摄
    private int mCurSelectIndex = 0;// 当前数据设置下标
    private int mTryIndex = 0;
    private String[] mData = null;// 传入的设置数据
    private String TAG = CameraParamsSetingPresenter.class.getSimpleName();
    private CameraControlManage mCameraControl = null;

    public CameraParamsSetingPresenter(Context context) {
        this.mContext = context;
        mCameraControl = CameraControlManage.getInstance(mContext);
        mCameraControl.addCallBack(TAG, mCameraDataCallBack);
    }

    /**
     * 设置当前参数设置的item index
     * @param index
     */
    public void setCurItemIndex(int index) {
        mCurItemIndex = index;
    }

    /**
     * 设置数据list
     * @param data
     */
    public void setData(String[] data) {
        mData = data;
    }

    /**
     * 设置数据list的当前下标
     */
    public void setCurSelectIndex(int index) {
        mCurSelectIndex = index;
    }

    /**
     * 具体的设置，把用户选择的数据发送到相机
     *
     * @param position  设置列表的选择项
     */
    public void setPosition(int position) {
        switch (mCurItemIndex) {
            case SettingActivityPresenter.PICTURE_FORMAT:
                // The list position is sent unchanged as the format index.
                mCameraControl.setPictureFormat(position);
                break;
            case SettingActivityPresenter.TIME_LAPSE:
                int lapseindex;
                // In DNG format the list omits the first DNG_INTERCEPTION intervals, so adding the
                // offset turns list position 0 back into camera index DNG_INTERCEPTION.
                if (1 == GlobalSettings.getInstance().getMpp().jpg_dng) {
                    //DNG格式下，延时间隔从第6项开始
                    lapseindex = Constans.DNG_INTERCEPTION + position;
                } else {
                    lapseindex = position;
                }
                // Sent as a full interval index, counted the same way in both formats.
                mCameraControl.sendSetTime_Lapse(lapseindex);
                break;
            default:
                break;
        }
    }

    // CallBack，mpp数据更新后刷新界面
    private final CameraDataCallBack mCameraDataCallBack = new CameraDataCallBack() {

        @Override
        public void refreshData() {
            int index = 0;
            // Without a default branch, any other item type reports index 0.
            switch (mCurItemIndex) {
                // 依据后台数据的下标显示
                case SettingActivityPresenter.PICTURE_FORMAT:
                    index = GlobalSettings.getInstance().getMpp().jpg_dng;
                    break;
                case SettingActivityPresenter.TIME_LAPSE:
                    index = GlobalSettings.getInstance().getMpp().TimelapsIntervalIndex;
                    if(1 == GlobalSettings.getInstance().getMpp().jpg_dng) {
                        // This reverses the offset added in setPosition, so camera index
                        // DNG_INTERCEPTION highlights list position 0.
                        index -= Constans.DNG_INTERCEPTION;
                    }
                    break;
            }
            // The view receives a list position, not a raw camera index.
            getView().notifyUpdateData(index);
        }
    };

    public void onDestroy() {
        mCameraControl.removeCallBack(TAG);
    }
}
