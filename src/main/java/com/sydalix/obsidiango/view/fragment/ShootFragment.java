/*
 * Runs the shooting screen for three camera modes: time-lapse, video and photo. A picker chooses
 * the mode. Each tap on the action button moves a four-value shoot state through
 * setNextClickState. setActionIcon then redraws every control, sends the control action that
 * matches the mode and state through the presenter, and, if the mode changed, saves it to
 * GlobalSettings and notifies the host through changeShootMode. Camera status arrives through
 * updataFragmentData, which reads the shared CameraData, maps its WorkMode to a mode and state,
 * and refreshes the counter. cameraMode and mShootState must be set before setActionIcon runs,
 * because it reads both to choose icons and commands.
 */
package com.sydalix.obsidiango.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.control.CameraData;
import com.sydalix.obsidiango.presenter.fragment.ShootPresenter;
import com.sydalix.obsidiango.util.Constans;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.util.Util;
import com.sydalix.obsidiango.view.animation.PickerView;
import com.sydalix.obsidiango.view.callback.fragment.ShootCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShootFragment extends BaseFragment<ShootCallback, ShootPresenter> implements Constans, ShootCallback {

    /**
     * Starts as video, but initData replaces it with the mode stored in GlobalSettings, and
     * setActionIcon writes it back there whenever the two differ.
     */
    private int cameraMode = CAMERA_MODE_VIDEO;    //Current camera mode
    private ImageView  mImageAction = null;
    private ImageButton mImageSetting = null;     //the button to open the settings
    private PickerView mShootMode = null;         //shoot mode selector
    private TextView mTvFrameRate = null;         //resolution / frame rate label
    /**
     * NORMAL_FLAG stopped, WAIT_RECORD_FLAG waiting after a tap, RUNNING_FLAG shooting as reported
     * by the camera, STOP_FLAG stop requested while shooting.
     */
    private int mShootState = NORMAL_FLAG;  //拍摄状态，默认是停止状态

    private String[] mShootModeArray = null;  //shoot mode title name array
    private GlobalSettings mGlobalSetting = null;
    /**
     * Built lazily by setShootState and reused until the time-lapse interval changes.
     */
    private AnimationDrawable mAnimationDrawable = null;   //定时延迟拍摄 图像切换
    private ImageButton mSetParameter = null;   //the button to open the camera parameter settings

    /**
     * Replaced on each updataFragmentData so the counters read the latest camera status.
     */
    private CameraData mMpp = null;  //the camera data
    private TextView mCameraShootData = null;  //show photo Count or video Time
    private ImageView mShootTip = null;  //hint icon beside the photo count or video time

    /**
     * Starts at -1, which no computed interval matches, since every interval is at least 4.
     */
    private int mLapseTime = -1;  //interval the current animation was built for

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shoot, container, false);
        // Views must be found before initData fills them and before setListener attaches handlers,
        // so this order is required.
        initView(view);
        initData();
        setListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected ShootPresenter createPresenter() {
        return new ShootPresenter(getContext().getApplicationContext());
    }
    private void initView(View view) {
        mImageAction = (ImageView)view.findViewById(R.id.img_action);
        mImageSetting = (ImageButton)view.findViewById(R.id.img_setting);
        mShootMode = (PickerView)view.findViewById(R.id.shoot_mode);
        mSetParameter = (ImageButton)view.findViewById(R.id.img_parameter);
        // These three views are looked up in the host activity's layout, not in the inflated
        // fragment view, so the activity must already hold them when onCreateView runs.
        mTvFrameRate = (TextView)getActivity().findViewById(R.id.frame_rate);
        mCameraShootData = (TextView)getActivity().findViewById(R.id.camera_shoot_data);
        mShootTip = (ImageView)getActivity().findViewById(R.id.image_shoot_tip);
    }

    private void initData() {
        mGlobalSetting = GlobalSettings.getInstance();
        mMpp = mGlobalSetting.getMpp();  //get the camera data
        cameraMode = mGlobalSetting.getCameraMode();
        mShootMode.setSelected(cameraMode);
        mShootModeArray = Util.getStringArrayById(R.array.shoot_mode);
        // Entry i carries position i under PICKERVIEW_INDEX and the i-th title from
        // R.array.shoot_mode under PICKERVIEW_VALUE.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < mShootModeArray.length; i++) {
            Map<String, Object> mapPickView = new HashMap<String, Object>();
            mapPickView.put(PICKERVIEW_INDEX,i);
            mapPickView.put(PICKERVIEW_VALUE,mShootModeArray[i]);
            list.add(mapPickView);
        }
        mShootMode.setData(list);
        mShootMode.setSelected(cameraMode);
        // Draws the controls for the loaded mode with no capture; because cameraMode was just read
        // from GlobalSettings, no mode-change callback fires here.
        setActionIcon(false);
        // Time-lapse mode shows a photo count, every other mode shows a recording time.
        if (cameraMode == CAMERA_MODE_TIME_LAPSE) {
            setPhotoCount(false);
        } else {
            setRecordingTime(false);
        }
    }

    private void setListener() {
        mSetParameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.startSetParameterFragment();
            }
        });
        mImageSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.startSettingActivity();
            }
        });
        mShootMode.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(int index) {
                // Indices 0, 1 and 2 select time-lapse, video and photo; any other index leaves
                // cameraMode and the icons as they were, but the counter below is still cleared.
                switch (index) {
                    case 0 :
                        mImageAction.setImageResource(R.drawable.btn_time_lapse_selector);
                        cameraMode = CAMERA_MODE_TIME_LAPSE;
                        setActionIcon(false);
                        break;
                    case 1 :
                        mImageAction.setImageResource(R.drawable.btn_video_selector);
                        cameraMode = CAMERA_MODE_VIDEO;
                        setActionIcon(false);
                        break;
                    case 2 :
                        mImageAction.setImageResource(R.drawable.btn_photo_selector);
                        cameraMode = CAMERA_MODE_PHOTO;
                        setActionIcon(false);
                        break;
                    default:
                        break;
                }
                // Passing true clears the counter to zero, so a mode switch never shows the
                // previous mode's count or time.
                if (cameraMode == CAMERA_MODE_TIME_LAPSE) {
                    setPhotoCount(true);
                } else {
                    setRecordingTime(true);
                }
            }
        });

        mImageAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state must advance first, because setActionIcon sends the control action for
                // the new state; true also makes photo mode send a single-shot command.
                setNextClickState();
                setActionIcon(true);
            }
        });
        mImageSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.startSettingActivity();
            }
        });
    }

    @Override
    public void setGlobalPreviewState(boolean isPreview) {
        // While preview runs the mode picker is locked; afterwards it is unlocked only when no
        // shoot is waiting, running or stopping, so a preview ending mid-shoot cannot re-enable
        // mode changes.
        if (isPreview) {
            mShootMode.setFocusable(false);
        } else {
            if (mShootState == NORMAL_FLAG) {
                mShootMode.setFocusable(true);
            }
        }
        super.setGlobalPreviewState(isPreview);
    }

    /**
     * Tap transitions: NORMAL to WAIT_RECORD, WAIT_RECORD to NORMAL, RUNNING to STOP, STOP to
     * WAIT_RECORD. Only the camera report in updataFragmentData or switchShootModeUI moves into
     * RUNNING_FLAG.
     */
    private void setNextClickState() {
        // For example, a tap while RUNNING_FLAG gives STOP_FLAG, which setActionIcon turns into
        // the mode's OFF command.
        switch (mShootState) {
            case NORMAL_FLAG:
                mShootState = WAIT_RECORD_FLAG;
                break;
            case WAIT_RECORD_FLAG:
                mShootState = NORMAL_FLAG;
                break;
            case RUNNING_FLAG:
                mShootState = STOP_FLAG;
                break;
            case STOP_FLAG:
                mShootState = WAIT_RECORD_FLAG;
                break;
            default:
                break;
        }
    }


    @Override
    public void updataFragmentData() {
        // Re-reads the shared camera data so the counters below use the newest report.
        mMpp = GlobalSettings.getInstance().getMpp();  //获取相机的参数数据
        int shootState = mMpp.WorkMode;
        //WorkMode CAM_STS_TIMELAPSE -> 延时拍摄模式，WorkMode CAM_STS_RECORD -> 视频模式
        switch (shootState) {
            case CAM_STS_TIMELAPSE:
                cameraMode = CAMERA_MODE_TIME_LAPSE;
                break;
            case CAM_STS_RECORD:
                cameraMode = CAMERA_MODE_VIDEO;
                break;
            // Any other WorkMode keeps the current cameraMode, so such a report leaves photo mode
            // or whatever mode is selected in place.
            default:
                break;
        }
        mShootMode.setSelected(cameraMode);
        switch (cameraMode) {
            case CAMERA_MODE_TIME_LAPSE:
                // RUNNING_FLAG only when the camera is actually working in the selected mode;
                // otherwise the shoot is treated as stopped.
                if (shootState == CAM_STS_TIMELAPSE) {
                    mShootState = RUNNING_FLAG;
                } else {
                    mShootState = NORMAL_FLAG;
                }
                // Example: with time-lapse selected and a WorkMode that is neither value, the
                // state becomes NORMAL_FLAG and the count shows 0.
                setPhotoCount(false);
                break;
            case CAMERA_MODE_VIDEO:
                if (shootState == CAM_STS_RECORD) {
                    mShootState = RUNNING_FLAG;
                } else {
                    mShootState = NORMAL_FLAG;
                }
                setRecordingTime(false);
                break;
            case CAMERA_MODE_PHOTO:
                // A photo is taken at once, so the next status ends the wait that a tap began.
                mShootState = NORMAL_FLAG;
                break;
            default:
                break;
        }
        // For the three known modes the state is now RUNNING_FLAG or NORMAL_FLAG, so this redraw
        // sends no control action, but it may save a mode change reported by the camera.
        setActionIcon(false);
    }

    private void setPhotoCount(boolean isClear) {  //show photo count
        int photoCount = 0;
        if (!isClear) {
            photoCount = mMpp.PhotoCnt;
        }
        // The count is zero when isClear is true or when no shoot is running, whatever PhotoCnt
        // holds.
        if (mShootState != RUNNING_FLAG) {
            photoCount = 0;
        }
        mShootTip.setImageResource(R.mipmap.img_photo_hint);
        mCameraShootData.setText("" + photoCount);
    }

    private void setRecordingTime(boolean isClear) {  //show recording time
        int recordingTime = 0;
        if (!isClear) {
            // The hour is built from two parts, RecordTimeHour_h shifted left two bits and ORed
            // with RecordTimeHour_l; e.g. Hour_l 1, Hour_h 1, Min 2, Sec 3 gives (1|4) = 5 hours,
            // so 5*3600+120+3 = 18123 seconds before Util.FormatTime.
            recordingTime = 3600 * (mMpp.RecordTimeHour_l | (mMpp.RecordTimeHour_h <<2))+ 60 * mMpp.RecordTimeMin + mMpp.RecordTimeSec;
        }
        if (mShootState != RUNNING_FLAG) {
            recordingTime = 0;
        }
        mShootTip.setImageResource(R.mipmap.img_video_hint);
        mCameraShootData.setText(Util.FormatTime(recordingTime));
    }

    /**
     * Applies mShootState and cameraMode to the whole screen in two passes: first which controls
     * are enabled, then the mode's action icon, control command and resolution label.
     * isTakePicture is true only from an action-button tap and matters only in photo mode.
     */
    private void setActionIcon(boolean isTakePicture) {
        switch(mShootState) {
            // Idle: settings, parameter and action buttons are enabled at full opacity, and the
            // host is told the parameter icon may be clicked again.
            case NORMAL_FLAG:
                mImageSetting.setClickable(true);
                mImageSetting.setAlpha(255);
                mSetParameter.setClickable(true);
                mSetParameter.setAlpha(255);
                if (mCallBack != null) {
                    mCallBack.setParameterIconClickState(true);
                }
                mImageAction.setClickable(true);
                mShootMode.setFocusable(true);
                mImageSetting.setImageResource(R.mipmap.btn_setting);
                break;
            case WAIT_RECORD_FLAG:
            case RUNNING_FLAG:
            case STOP_FLAG:
                // Any busy state locks the picker and dims the settings and parameter buttons to
                // alpha 100, so mode and parameters cannot change mid-shoot.
                mShootMode.setFocusable(false);
                mImageSetting.setClickable(false);
                mImageSetting.setAlpha(100);
                mSetParameter.setClickable(false);
                mSetParameter.setAlpha(100);
                mCallBack.setParameterIconClickState(false);
                // While waiting or stopping, the action button is blocked until the camera reports
                // back; while running it stays tappable so the shoot can be stopped.
                if (mShootState != RUNNING_FLAG) {
                    mImageAction.setClickable(false);
                } else {
                    mImageAction.setClickable(true);
                }
                break;
            default:
                break;
        }
        switch (cameraMode) {
            case CAMERA_MODE_TIME_LAPSE :
                switch (mShootState) {
                    case NORMAL_FLAG :
                        mImageAction.setImageResource(R.mipmap.btn_timelapse_nor);
                        break;
                    case WAIT_RECORD_FLAG :
                        // The control action is sent only on entering the waiting and stopping
                        // states, and the button stays disabled until the camera answers.
                        mPresenter.sendCtrlAction(PHOTO_LAPSE_ON);
                        mImageAction.setImageResource(R.mipmap.btn_timelapse_disable);
                        break;
                    case RUNNING_FLAG :
                        // While running, time-lapse shows a looping animation timed to the
                        // interval instead of a static icon.
                        setShootState();
                        break;
                    case STOP_FLAG :
                        mPresenter.sendCtrlAction(PHOTO_LAPSE_OFF);
                        mImageAction.setImageResource(R.mipmap.btn_timelapse_disable);
                        break;
                    default:
                        break;
                }
                // The resolution label is a fixed string for each mode, not read from the camera
                // data.
                mTvFrameRate.setText("8kX8k");
                break;
            case CAMERA_MODE_VIDEO :
                switch (mShootState) {
                    case NORMAL_FLAG :
                        mImageAction.setImageResource(R.mipmap.btn_video_nor);
                        break;
                    case WAIT_RECORD_FLAG :
                        mPresenter.sendCtrlAction(RECORD_ON);
                        mImageAction.setImageResource(R.mipmap.btn_video_disable);
                        break;
                    case RUNNING_FLAG :
                        mImageAction.setImageResource(R.mipmap.btn_video_pause);
                        break;
                    case STOP_FLAG :
                        mPresenter.sendCtrlAction(RECORD_OFF);
                        mImageAction.setImageResource(R.mipmap.btn_video_disable);
                        break;
                    default:
                        break;
                }
                mTvFrameRate.setText("4kX4k/30fps");
                break;
            case CAMERA_MODE_PHOTO :
                // Photo mode sends a single shot on each tap that reaches here, whatever
                // mShootState is; a tap from NORMAL_FLAG moves to WAIT_RECORD_FLAG, which disables
                // the button until updataFragmentData returns it to NORMAL_FLAG.
                if (isTakePicture) {
                    mPresenter.sendCtrlAction(PHOTO_SINGLE);
                }
                // RUNNING_FLAG and STOP_FLAG leave the photo icon unchanged.
                switch (mShootState) {
                    case NORMAL_FLAG :
                        mImageAction.setImageResource(R.mipmap.btn_photo_nor);
                        break;
                    case WAIT_RECORD_FLAG :
                        mImageAction.setImageResource(R.mipmap.btn_photo_pre);
                        break;
                    default:
                        break;
                }
                mTvFrameRate.setText("8kX8k");
                break;
            default:
                break;
        }
        // A mode chosen in the picker or reported by the camera is saved to GlobalSettings, and
        // the host is told through changeShootMode; an unchanged mode triggers neither.
        if (cameraMode != GlobalSettings.getInstance().getCameraMode()) {
            mGlobalSetting.setCameraMode(cameraMode);
            mCallBack.changeShootMode();
        }
    }

    private void setShootState() {  //按延时间隔播放拍摄动画
        // Interval choices in seconds, indexed by TimelapsIntervalIndex; e.g. index 6 gives 20.
        int[] LapseTime = {5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60};
        int lapseTime;
        int LapseTimeIndex = GlobalSettings.getInstance().getMpp().TimelapsIntervalIndex;
        if (LapseTimeIndex >= 0 && LapseTimeIndex < LapseTime.length) {
            lapseTime = LapseTime[LapseTimeIndex];
        } else {
            lapseTime = 0;
        }
        // An out-of-range index yields 0 above and so falls back to 4 seconds; every table value
        // is already positive.
        if (lapseTime <= 0) {
            lapseTime = 4;
        }
        // Rebuilding only when the interval changes avoids creating 48 new frames on every redraw
        // while running.
        if ((mAnimationDrawable == null) || (mLapseTime != lapseTime)) {
            mLapseTime = lapseTime;
            mAnimationDrawable = getAnimationDrawableByTime(lapseTime);
        }
        mImageAction.setImageDrawable(mAnimationDrawable);
        mAnimationDrawable.start();
    }

    /**
     * Frame resources for the 48-step time-lapse animation, played in this order.
     */
    private int[] imageId = {
            R.mipmap.image_01, R.mipmap.image_02, R.mipmap.image_03, R.mipmap.image_04,
            R.mipmap.image_05, R.mipmap.image_06, R.mipmap.image_07, R.mipmap.image_08,
            R.mipmap.image_09, R.mipmap.image_10, R.mipmap.image_11, R.mipmap.image_12,
            R.mipmap.image_13, R.mipmap.image_14, R.mipmap.image_15, R.mipmap.image_16,
            R.mipmap.image_17, R.mipmap.image_18, R.mipmap.image_19, R.mipmap.image_20,
            R.mipmap.image_21, R.mipmap.image_22, R.mipmap.image_23, R.mipmap.image_24,
            R.mipmap.image_25, R.mipmap.image_26, R.mipmap.image_27, R.mipmap.image_28,
            R.mipmap.image_29, R.mipmap.image_30, R.mipmap.image_31, R.mipmap.image_32,
            R.mipmap.image_33, R.mipmap.image_34, R.mipmap.image_35, R.mipmap.image_36,
            R.mipmap.image_37, R.mipmap.image_38, R.mipmap.image_39, R.mipmap.image_40,
            R.mipmap.image_41, R.mipmap.image_42, R.mipmap.image_43, R.mipmap.image_44,
            R.mipmap.image_45, R.mipmap.image_46, R.mipmap.image_47, R.mipmap.image_48
    };

    private  AnimationDrawable getAnimationDrawableByTime(int lapseTime) {
        AnimationDrawable tempAnimationDrawable = new AnimationDrawable();
        for (int i = 0; i < imageId.length; i++) {
            // Each frame lasts lapseTime/24 seconds, so the 48 frames span two intervals; e.g. 5 s
            // gives (int)208.33 = 208 ms per frame and about 10 s per loop.
            tempAnimationDrawable.addFrame(getResources().getDrawable(imageId[i]), (int)(lapseTime / 24.0f * 1000));
        }
        // setOneShot(false) makes the animation repeat instead of stopping on its last frame.
        tempAnimationDrawable.setOneShot(false);
        return tempAnimationDrawable;
    }

    @Override
    public void switchShootModeUI(int state) {
        // State comes from outside, e.g. RUNNING_FLAG when the camera starts shooting, and the UI is redrawn
        // without a capture.
        mShootState = state;
        // False means photo mode sends no single shot, but a state of WAIT_RECORD_FLAG or
        // STOP_FLAG passed here still sends the time-lapse or video ON or OFF command.
        setActionIcon(false);
    }
}
