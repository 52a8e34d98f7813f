/*
 * Hosts the main camera screen: a shoot fragment and a parameter panel that slides in over it,
 * plus battery, ISO, shutter, temperature and tint readouts. onCreate looks up the views first,
 * then builds both fragments and wires them to one shared FragmentCallBack. The fragments use that
 * callback to open or close the parameter panel, open settings, or ask the presenter to reload. A
 * wait dialog shown on close is dismissed later through mHandler. onResume refreshes the shoot
 * fragment and sets the global Util.gEnterMainActivity flag.
 */
package com.sydalix.obsidiango.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.control.CameraData;
import com.sydalix.obsidiango.presenter.activity.CameraActivityPresenter;
import com.sydalix.obsidiango.util.Constans;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.util.Util;
import com.sydalix.obsidiango.view.callback.activity.CameraActivityCallBack;
import com.sydalix.obsidiango.view.dialog.WaitDialog;
import com.sydalix.obsidiango.view.fragment.CameraParameterFragment;
import com.sydalix.obsidiango.view.fragment.FragmentCallBack;
import com.sydalix.obsidiango.view.fragment.ShootFragment;

public class CameraActivity extends BaseActivity<CameraActivityCallBack,CameraActivityPresenter> implements CameraActivityCallBack {

    /**
     * Message code for the delayed dismissal of the wait dialog; onDestroy uses the same code to
     * drop a pending one.
     */
    private static final int DISMISS_WAIT_DIALOG = 100;
    private ImageView mImgBattery = null;
    private ImageView mImgBack = null;
    private ShootFragment mShootFragment = null;
    private CameraParameterFragment mCameraParameterFragment = null;

    /**
     * Shared camera data taken from GlobalSettings in initCameraData; only its battery value is
     * read here.
     */
    private CameraData mMpp = null;

    /**
     * mLayoutParameter and mLayoutSetParameter hold the same view, both found by
     * R.id.camera_parameter, so showing it through one and hiding it through the other act on one
     * panel.
     */
    private View mLayoutParameter = null;

    private TextView mTvIsoValue = null;
    private TextView mTvShutter = null;
    private TextView mTvTemp = null;
    private TextView mTvTint = null;

    private WaitDialog mWaitDialog = null;

    private Activity mActivityContext = null;

    private FrameLayout mLayoutSetParameter = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(mLayoutSetParameter != null)
            {
                if(ev.getY() < mLayoutSetParameter.getTop())
                {
                    if(mLayoutSetParameter.getVisibility() == View.VISIBLE)
                    {
                        mLayoutSetParameter.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        setView();
        initData();
    }

    @Override
    protected CameraActivityPresenter createPresenter() {
        return new CameraActivityPresenter(getApplicationContext());
    }

    private void setView()
    {
        mImgBattery = (ImageView)findViewById(R.id.battery_icon);
        mImgBack = (ImageView)findViewById(R.id.btn_list_back);
        mTvIsoValue = (TextView)findViewById(R.id.iso_value);
        mTvShutter = (TextView)findViewById(R.id.shutter_value);
        mTvTemp = (TextView)findViewById(R.id.temp_value);
        mTvTint =(TextView)findViewById(R.id.tint_value);
        mLayoutParameter = findViewById(R.id.camera_parameter);
        mLayoutSetParameter= (FrameLayout) findViewById(R.id.camera_parameter);
        mImgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CameraActivity.this.finish();
            }
        });
    }

    /**
     * Both fragments get the same callback before they are attached. The shoot fragment replaces
     * whatever is in layout_shoot, and the parameter fragment is added into the panel. The
     * presenter's first updateData comes last.
     */
    private void initData()
    {
        mActivityContext = this;
        initCameraData();
        mShootFragment = new ShootFragment();
        mCameraParameterFragment = new CameraParameterFragment();
        mCameraParameterFragment.setCallBack(mCallBack);
        mShootFragment.setCallBack(mCallBack);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_shoot,mShootFragment,"").commit();
        getSupportFragmentManager().beginTransaction().add(R.id.camera_parameter,mCameraParameterFragment,"").commit();
        mPresenter.updateData();
    }

    /**
     * Field initializers run when the activity is constructed, so this callback already exists
     * when initData hands it to the fragments.
     */
    private FragmentCallBack mCallBack = new FragmentCallBack() {
        @Override
        public void cancel(boolean needDisplayWaitDailog) {
            mLayoutParameter.setVisibility(View.INVISIBLE);
            if(needDisplayWaitDailog)
            {
                if(mWaitDialog == null)
                {
                    mWaitDialog = new WaitDialog(mActivityContext);
                }
                mWaitDialog.show();
                mHandler.sendEmptyMessageDelayed(DISMISS_WAIT_DIALOG,Constans.WAIT_TIMEOUT);
            }
        }

        @Override
        public void startSettingActivity() {
            Intent intent = new Intent(CameraActivity.this, SettingActivity.class);
            startActivity(intent);
        }

        @Override
        public void startSetParameterFragment() {
            mCameraParameterFragment.updataFragmentData();
            mLayoutParameter.setVisibility(View.VISIBLE);
        }

        @Override
        public void setParameterIconClickState(boolean b) {

        }

        @Override
        public void changeShootMode() {
            mPresenter.updateData();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Util.gEnterMainActivity = true;
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        // Drops a queued dismissal so the handler does not reach the dialog after the activity is
        // gone.
        if(mHandler.hasMessages(DISMISS_WAIT_DIALOG))
        {
            mHandler.removeMessages(DISMISS_WAIT_DIALOG);
        }
    }

    public void refreshData()
    {
        mShootFragment.updataFragmentData();
    }


    /**
     * A Handler built without a Looper argument uses the looper of the thread that constructs the
     * activity, so handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case DISMISS_WAIT_DIALOG:
                    if(mWaitDialog != null)
                    {
                        mWaitDialog.dismiss();
                    }
                    break;
            }
        }
    };


    /**
     * Writes the four strings into their text views exactly as given, with no formatting or null
     * handling.
     */
    public void updateIsoAndShutter(String iso,String shutter, String temp,String tint)
    {
        mTvIsoValue.setText(iso);
        mTvShutter.setText(shutter);
        mTvTemp.setText(temp);
        mTvTint.setText(tint);
    }

    void initCameraData()
    {
        mMpp = GlobalSettings.getInstance().getMpp();
        // The raw Capbility value becomes the drawable level, so the battery icon's drawable
        // decides what to show from that number.
        mImgBattery.setImageLevel(mMpp.Capbility);
    }

}
