/*
 * Builds the exposure and white-balance texts for the camera screen from the shared camera
 * parameters in GlobalSettings, and passes them to the view. The constructor fills lookup tables
 * of ISO, shutter, colour temperature and tint strings. It also registers a data callback with
 * CameraControlManage under this class's simple name. On each refresh from that manager, the
 * callback reruns updateData and then asks the view to refresh. onDestroy unregisters the
 * callback, disconnects the device and records the disconnect time in Util.
 */
package com.sydalix.obsidiango.presenter.activity;

import android.content.Context;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.control.CameraControlManage;
import com.sydalix.obsidiango.model.control.CameraDataCallBack;
import com.sydalix.obsidiango.presenter.BasePresenter;
import com.sydalix.obsidiango.util.Constans;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.util.Util;
import com.sydalix.obsidiango.view.callback.activity.CameraActivityCallBack;

/**
 * 相机页面数据的填充，ISO、快门、色温、色调的显示。
 */
public class CameraActivityPresenter extends
        BasePresenter<CameraActivityCallBack> {

    /**
     * Key under which the callback is added and later removed, so both calls must use the same
     * value.
     */
    private String TAG = CameraActivityPresenter.class.getSimpleName();
    private Context mContext = null;
    private CameraControlManage mCameraControl = null;

    private String[] isoArray = null;// iso 数据
    private String[] shutterArray = null;// 快门数据
    private String[] temperatureArray = null;// 色温
    private String[] tintArray = null;// 色调

    /**
     * 48 entries cover 2800 through 7500 in steps of 100, as in the parameter panel that sets
     * them: index 0 gives 2800 and index 47 gives 7500.
     */
    private int mTemperatureCount = 48;     //2800到7500，间隔100
    /**
     * 65 entries map index 0 to -32, index 32 to 0 and index 64 to +32.
     */
    private int mTintCount = 65;            //tint value range in -32 to +32

    public CameraActivityPresenter(Context context) {
        mContext = context;
        isoArray = Util.getStringArrayById(R.array.ios_array);
        // Initial photo table; updateData replaces it on every call with the table for the current
        // mode.
        shutterArray = Util.getShutterArray();
        //默认数据的准备
        initTemperatureData();
        initTintData();

        mCameraControl = CameraControlManage.getInstance(mContext);
        // mCameraDataCallBack is already set here even though it is declared further down, because
        // field initializers run before the constructor body.
        mCameraControl.addCallBack(TAG, mCameraDataCallBack);
    }

    /**
     * 获取相机的曝光和白平衡数据，并通知界面刷新
     */
    public void updateData() {
        int isoIndex = 0;
        // Video mode reads the video ISO and exposure-time indices, and any other mode reads
        // the photo ones.
        if(GlobalSettings.getInstance().getCameraMode() == Constans.CAMERA_MODE_VIDEO) {
            isoIndex = GlobalSettings.getInstance().getMpp().ExVideoISOIndex;
        } else {
            isoIndex = GlobalSettings.getInstance().getMpp().ExPhotoISOIndex;
        }
        // Raw indices into temperatureArray and tintArray, checked against their lengths before
        // use.
        int temperature = GlobalSettings.getInstance().getMpp().WbTempIndex;
        int tint = GlobalSettings.getInstance().getMpp().WbTintIndex;

        //快门下标逆序取数组；视频模式的快门序数先减去15
        int shutterIndex;
        if(GlobalSettings.getInstance().getCameraMode() == Constans.CAMERA_MODE_VIDEO) {
            shutterArray = Util.getVideoShutterArray();
            // Video indices start at 15 and are read from the end of the table. Example: with a
            // 20-entry video table and ExVideoExTimeIndex 15, the result is 19, the last entry;
            // index 16 gives 18.
            shutterIndex = shutterArray.length -1 - (GlobalSettings.getInstance().getMpp().ExVideoExTimeIndex - 15);
        }else {
            shutterArray = Util.getShutterArray();
        // Photo index 0 selects the last entry of the shutter table.
        shutterIndex = shutterArray.length - 1 - GlobalSettings.getInstance().getMpp().ExPhotoExTimeIndex;
        }
        // These stay empty when an index falls outside its table, so the view shows a blank
        // instead of throwing.
        String iso = "";
        String shutter = "";
        String temperatureValue = "";
        String tintValue = "";

        // ExMode 0 shows the auto text for both ISO and shutter, whatever the stored indices are.
        if (GlobalSettings.getInstance().getMpp().ExMode == 0) {//曝光的判断
            iso = Util.getStringById(R.string.exposure_auto);
            shutter = Util.getStringById(R.string.exposure_auto);
        } else {
            if (isoIndex >= 0 && isoIndex < isoArray.length) {//iso 的改变
                iso = isoArray[isoIndex];
            }

            if (shutterIndex >= 0 && shutterIndex < shutterArray.length) {
                shutter = shutterArray[shutterIndex];
            }
        }

        // WbMode 0 likewise shows the auto text for both temperature and tint.
        if (GlobalSettings.getInstance().getMpp().WbMode == 0) {
            temperatureValue = Util.getStringById(R.string.exposure_auto);
            tintValue = Util.getStringById(R.string.exposure_auto);
        } else {
            if (temperature >= 0 && temperature < temperatureArray.length) {
                temperatureValue = temperatureArray[temperature];
            }

            if(tint >= 0 && tint < tintArray.length) {
                tintValue = tintArray[tint];
            }
        }
        // getView() must return an attached view here, including when this runs from the manager
        // callback.
        getView().updateIsoAndShutter(iso, shutter, temperatureValue, tintValue);
    }

    //Data callback，刷新界面
    private final CameraDataCallBack mCameraDataCallBack = new CameraDataCallBack() {

        @Override
        public void refreshData() {
            // The values are pushed first, so the view's general refresh that follows sees the new
            // texts.
            updateData();
            getView().refreshData();
        }
    };

    public void onDestroy() {
        mCameraControl.removeCallBack(TAG);
        mCameraControl.disconnectedDevice();
        // Stored in a static field of Util, so it outlives this presenter.
        Util.mLastDisConnectTime = System.currentTimeMillis();
    }

    private void initTemperatureData() {
        temperatureArray = new String[mTemperatureCount];
        for (int i = 0; i < mTemperatureCount ; i++) {
            // 色温从2800到7500，间隔为100
            temperatureArray[i] = getTemperatureValue(i) + "";
        }
    }

    private void initTintData() {
        tintArray = new String[mTintCount];
        for (int i = 0 ; i < mTintCount; i++) {
            // -32~ +32
            tintArray[i] = getTintValue(i) + "";
        }
    }

    private int getTemperatureValue(int index) {
        // Index 0 gives 2800 and index 47 gives 7500.
        return 2800 + index * 100;
    }

    private int getTintValue(int index) {
        // Dividing by 32 and multiplying by 32 cancel exactly in float, so this equals index - 32.
        // Example: index 0 gives -32 and index 33 gives 1.
        return (int) (((index - 32) / 32f) * 32);
    }
}
