/*
 * Lets the user edit exposure and white-balance parameters on a private copy of the global
 * CameraData and then apply or discard them. onCreateView finds the views, sizes each seek bar
 * from value arrays supplied by the presenter, and adds the listeners. updataFragmentData clones
 * the current settings and moves every bar and switch to match them; it has to run before the user
 * touches anything, because mCameraData is null until then. Seek bars, the auto switch and the
 * follow switch write only into that copy. OK hands the copy to
 * CameraControlManage.setISPParameter and passes true to the callback's cancel, while Cancel
 * passes false and drops the edits.
 */
package com.sydalix.obsidiango.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.control.CameraControlManage;
import com.sydalix.obsidiango.model.control.CameraData;
import com.sydalix.obsidiango.presenter.fragment.CameraParameterPresenter;
import com.sydalix.obsidiango.util.Constans;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.util.LogU;
import com.sydalix.obsidiango.view.animation.MySeekBar;
import com.sydalix.obsidiango.view.callback.fragment.CameraParameterCallback;

/**
 * Summary 相机参数界面
 */
public class CameraParameterFragment extends BaseFragment<CameraParameterCallback, CameraParameterPresenter> {


    private MySeekBar mExIsoSeekBar = null;             //ISO SeekBar
    private MySeekBar mExShutterSeekBar = null;
    private MySeekBar mWbTempSeekBar = null;            //color temperature seek bar
    private MySeekBar mWbTintSeekBar = null;
    /**
     * EV compensation bar; it lies outside both layouts and is shown on its own while exposure
     * mode is 0.
     */
    private MySeekBar mExEvSeekBar = null;
    private View mlayoutEx = null;
    private View mlayoutWb = null;

    private RadioGroup mRadioGroup = null;
    private ImageView mImgAuto = null;
    private ImageView mImgAllFollow = null;
    private String[] aISO = null;
    private String[] aShutter = null;
    private String[] aEv = null;

    /**
     * Working copy cloned from GlobalSettings in initCameraData; edits stay here until OK applies
     * them.
     */
    private CameraData mCameraData = null;
    private Button mBtnOk = null;
    private Button mBtnCancel = null;

    private final int EX_MODE = 1;
    private final int WB_MODE = 2;
    /**
     * Tab that is currently selected; it lasts across calls to updataFragmentData and decides
     * which fields the two switches toggle.
     */
    private int mCurMode = EX_MODE;
    private CameraControlManage mCameraControlManage = null;
    /**
     * Last valid index of aShutter, used to turn a stored shutter index into a bar position.
     */
    private int mMaxShutterCount = 0;
    private String[] aTemperature = null;
    private String[] aTint = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_parameter, container, false);
        setView(view);
        initData();
        setListenter();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void setView(View view) {
        mExIsoSeekBar = (MySeekBar) view.findViewById(R.id.ex_iso);
        mExShutterSeekBar = (MySeekBar) view.findViewById(R.id.ex_shutter);
        mExEvSeekBar = (MySeekBar) view.findViewById(R.id.ex_ev);
        mWbTempSeekBar = (MySeekBar) view.findViewById(R.id.wb_temp);
        mWbTintSeekBar = (MySeekBar) view.findViewById(R.id.wb_tint);
        mlayoutEx = view.findViewById(R.id.layout_ex);
        mlayoutWb = view.findViewById(R.id.layout_wb);

        mRadioGroup = (RadioGroup) view.findViewById(R.id.parameter_group);
        mImgAuto = (ImageView) view.findViewById(R.id.ex_auto);
        mImgAllFollow = (ImageView) view.findViewById(R.id.all_follow);
        mBtnOk = (Button) view.findViewById(R.id.btn_ok);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);


    }

    private void initData() {
        // Application context keeps the manager from holding this fragment's activity.
        mCameraControlManage = CameraControlManage.getInstance(getContext().getApplicationContext());
        aISO = mPresenter.getaISO();
        aShutter = mPresenter.getaShutter();
        aEv = mPresenter.getaEv();

        aTint = mPresenter.getaTint();
        aTemperature = mPresenter.getaTemperature();
        // Each bar's max is the last index of its array, so every progress value in the listeners
        // is a valid array index.
        mExIsoSeekBar.setSeekBarMax(aISO.length - 1);
        mExShutterSeekBar.setSeekBarMax(aShutter.length - 1);
        mExEvSeekBar.setSeekBarMax(aEv.length - 1);
        mWbTempSeekBar.setSeekBarMax(aTemperature.length - 1);
        mWbTintSeekBar.setSeekBarMax(aTint.length - 1);
        mExEvSeekBar.setSeekBarMax(aEv.length - 1);

        // Checked before setListenter runs, so no listener fires here; a listener would call
        // displayParameterUI while mCameraData is still null.
        mRadioGroup.check(R.id.ex_layout);
    }


    private void setListenter() {

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the edited copy to the camera before telling the owner to close with
                // true.
                mCameraControlManage.setISPParameter(mCameraData);
                mCallBack.cancel(true);
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the global settings as they were; the edited copy is replaced on the next
                // initCameraData.
                mCallBack.cancel(false);
            }
        });

        mImgAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode value between 0 and 1 for the current tab, but only while its
                // sync value is non-zero.
                if (mCurMode == EX_MODE) {
                    if (mCameraData.ExSync == 0)
                        return;
                    if (mCameraData.ExMode == 0) {
                        mCameraData.ExMode = 1;
                    } else {
                        mCameraData.ExMode = 0;
                    }
                } else {
                    if (mCameraData.WbSync == 0)
                        return;
                    if (mCameraData.WbMode == 0) {
                        mCameraData.WbMode = 1;
                    } else {
                        mCameraData.WbMode = 0;
                    }
                }
                displayParameterUI();
            }
        });

        // Flips the sync value only while mode is not 1. Together with the auto switch's guard,
        // the switches never move from another state into mode 1 with sync 0.
        mImgAllFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurMode == EX_MODE) {
                    if (mCameraData.ExMode == 1)
                        return;
                    if (mCameraData.ExSync == 0) {
                        mCameraData.ExSync = 1;
                    } else {
                        mCameraData.ExSync = 0;
                    }
                } else {
                    if (mCameraData.WbMode == 1) //手动模式不联动
                        return;
                    if (mCameraData.WbSync == 0) {//自动模式下可以联动不联动
                        mCameraData.WbSync = 1;
                    } else {
                        mCameraData.WbSync = 0;
                    }
                }
                displayParameterUI();
            }
        });

        // Writes the ISO index to the video or photo field, depending on the global camera mode at
        // the moment of the change.
        mExIsoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mExIsoSeekBar.setCurValue(aISO[progress]);
                if (GlobalSettings.getInstance().getCameraMode() == Constans.CAMERA_MODE_VIDEO) {
                    mCameraData.ExVideoISOIndex = progress;
                } else {
                    mCameraData.ExPhotoISOIndex = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mExShutterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mExShutterSeekBar.setCurValue(aShutter[progress]);
                if (GlobalSettings.getInstance().getCameraMode() == Constans.CAMERA_MODE_VIDEO) {
                    // The shutter bar runs in reverse: progress 10 stores index 28, and progress 0
                    // stores 38.
                    mCameraData.ExVideoExTimeIndex = 38 - progress;
                    LogU.d("test_dev=ininout======iExTimeIndex====" + mCameraData.ExVideoExTimeIndex);
                } else {
                    mCameraData.ExPhotoExTimeIndex = 38 - progress;
                    LogU.d("test_dev=ininout======iExTimeIndex====" + mCameraData.ExPhotoExTimeIndex);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Temperature and tint indexes are shared by photo and video, unlike ISO and shutter.
        mWbTempSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mWbTempSeekBar.setCurValue(aTemperature[progress]);
                mCameraData.WbTempIndex = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mWbTintSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mWbTintSeekBar.setCurValue(aTint[progress]);
                mCameraData.WbTintIndex = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mExEvSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mExEvSeekBar.setCurValue(aEv[progress]);
                mCameraData.ExEvIndex = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Other ids do nothing; both tabs refresh the switch icons and the visible panel
                // for the new mode.
                switch (checkedId) {
                    case R.id.ex_layout:
                        mCurMode = EX_MODE;
                        displayParameterUI();
                        break;
                    case R.id.wb_layout:
                        mCurMode = WB_MODE;
                        displayParameterUI();
                        break;
                }
            }
        });

    }

    /**
     * Summary 显示曝光模式
     */
    private void dispalyExMode() {
        // ISO and shutter are shown; EV and white balance are hidden.
        mlayoutEx.setVisibility(View.VISIBLE);
        mlayoutWb.setVisibility(View.INVISIBLE);
        mExEvSeekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Summary 手动白平衡模式
     */
    private void dispalyWbMode() {
        mlayoutEx.setVisibility(View.INVISIBLE);
        mlayoutWb.setVisibility(View.VISIBLE);
        mExEvSeekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Summary 曝光补偿模式
     */
    private void dispalyEvMode() {
        mlayoutEx.setVisibility(View.INVISIBLE);
        mlayoutWb.setVisibility(View.INVISIBLE);
        mExEvSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all three controls; used for white balance in mode 0 and for exposure when sync is 0.
     */
    private void dispalyWbAuto() {
        mlayoutEx.setVisibility(View.INVISIBLE);
        mlayoutWb.setVisibility(View.INVISIBLE);
        mExEvSeekBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updataFragmentData() {
        // Must run after onCreateView, because it moves views that are created there.
        initCameraData();
    }

    /**
     * A failed clone only prints the stack trace, leaving mCameraData as it was.
     */
    private void initCameraData() {
        try {
            mCameraData = GlobalSettings.getInstance().getMpp().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The shutter list is read again each time, and the bar's max and end label are reset from
        // it, so the bar follows whatever list the presenter returns now.
        aShutter = mPresenter.getaShutter();
        mMaxShutterCount = aShutter.length - 1;

        int iExIndex = 0;
        if (GlobalSettings.getInstance().getCameraMode() == Constans.CAMERA_MODE_VIDEO) {
            iExIndex = mCameraData.ExVideoISOIndex;
        } else {
            iExIndex = mCameraData.ExPhotoISOIndex;
        }
        // An index out of range leaves that bar's position and label unchanged; the same check
        // guards each bar below.
        if (iExIndex >= 0 && iExIndex < aISO.length) {
            mExIsoSeekBar.setCurValue(aISO[iExIndex]);
            mExIsoSeekBar.setCurSeekBarPosition(iExIndex);
        }

        int iExTimeIndex = 0;
        if (GlobalSettings.getInstance().getCameraMode() == Constans.CAMERA_MODE_VIDEO) {
            // The stored video shutter index is reduced by 15 before it is turned into a position;
            // the photo index is used as is.
            iExTimeIndex = mCameraData.ExVideoExTimeIndex - 15;
        } else {
            iExTimeIndex = mCameraData.ExPhotoExTimeIndex;
        }

        mExShutterSeekBar.setSeekBarMax(aShutter.length - 1);
        mExShutterSeekBar.setEndValue(aShutter[aShutter.length - 1]);
        // Reverses the index into a bar position: with 39 shutter entries the max is 38, so stored
        // photo index 28 gives position 10, matching what the listener writes.
        iExTimeIndex = mMaxShutterCount - iExTimeIndex;
        LogU.d("test_dev=inin======iExTimeIndex====" + iExTimeIndex);
        if (iExTimeIndex >= 0 && iExTimeIndex < aShutter.length) {
            mExShutterSeekBar.setCurSeekBarPosition(iExTimeIndex);
            mExShutterSeekBar.setCurValue(aShutter[iExTimeIndex]);
        }

        iExIndex = mCameraData.WbTempIndex;
        if (iExIndex >= 0 && iExIndex < aTemperature.length) {
            mWbTempSeekBar.setCurSeekBarPosition(iExIndex);
            mWbTempSeekBar.setCurValue(aTemperature[iExIndex]);
        }

        iExIndex = mCameraData.WbTintIndex;
        if (iExIndex >= 0 && iExIndex < aTint.length) {
            mWbTintSeekBar.setCurSeekBarPosition(iExIndex);
            mWbTintSeekBar.setCurValue(aTint[iExIndex]);
        }

        iExIndex = mCameraData.ExEvIndex;
        if (iExIndex >= 0 && iExIndex < aEv.length) {
            mExEvSeekBar.setCurSeekBarPosition(iExIndex);
            mExEvSeekBar.setCurValue(aEv[iExIndex]);
        }
        // Refreshes the switches and the visible panel for whichever tab was selected last.
        displayParameterUI();
    }

    /**
     * For both tabs, mode 0 shows the open icon on the auto switch and sync 1 shows it on the
     * follow switch; other values show the shutdown icon.
     */
    private void displaySwitchState() {
        if (mCurMode == EX_MODE) {
            if (mCameraData.ExMode == 0) {
                mImgAuto.setImageResource(R.mipmap.btn_open);
            } else {
                mImgAuto.setImageResource(R.mipmap.btn_shutdown);
            }
            if (mCameraData.ExSync == 1) {
                mImgAllFollow.setImageResource(R.mipmap.btn_open);
            } else {
                mImgAllFollow.setImageResource(R.mipmap.btn_shutdown);
            }
        } else {
            if (mCameraData.WbMode == 0) {
                mImgAuto.setImageResource(R.mipmap.btn_open);
            } else {
                mImgAuto.setImageResource(R.mipmap.btn_shutdown);
            }
            if (mCameraData.WbSync == 1) {
                mImgAllFollow.setImageResource(R.mipmap.btn_open);
            } else {
                mImgAllFollow.setImageResource(R.mipmap.btn_shutdown);
            }
        }
    }

    /**
     * On the exposure tab, mode 0 shows the EV bar and any other mode shows ISO and shutter; sync
     * 0 then hides everything. For example, mode 0 with sync 1 leaves only the EV bar visible.
     */
    private void displayParameterUI() {
        displaySwitchState();
        if (mCurMode == EX_MODE) {
            if (mCameraData.ExMode == 0) {
                dispalyEvMode();
            } else {
                dispalyExMode();
            }
            if (mCameraData.ExSync == 0) {//曝光联动为0断开联动
                dispalyWbAuto();
            }
        } else {
            if (mCameraData.WbMode == 0) {
                dispalyWbAuto(); //自动模式下全部隐藏
            } else {
                dispalyWbMode();
            }
        }
    }


    @Override
    protected CameraParameterPresenter createPresenter() {
        // Called from BaseFragment.onCreate, before the views exist; the presenter gets the
        // application context.
        return new CameraParameterPresenter(getContext().getApplicationContext());
    }
}
