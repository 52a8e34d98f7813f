/*
 * Searches for a camera over Bluetooth and leads to the camera list. A receiver for two broadcast
 * actions is registered once, and each resume starts detection. Detection resets the status UI and,
 * after a delay, asks the BlueToothManage singleton to scan. A "found" broadcast opens
 * BTCameraListActivity once and closes this screen. An "exception" broadcast shows the failure
 * state, and tapping the detect row starts a new scan.
 */
package com.sydalix.obsidiango.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.bluetooth.BlueToothManage;
import com.sydalix.obsidiango.util.Constans;
import com.sydalix.obsidiango.util.Util;

public class HomeActivity extends Activity {

    private String TAG = "HomeActivity";
    private TextView mTextCameraState = null;
    private TextView mTextNotice = null;
    private LinearLayout mLineDetect = null;
    private ProgressBar mProgressBar = null;
    private TextView mTextDetect = null;
    private TextView mTextWifi = null;
    private ImageView mImageWifi = null;
    private Button mBackIcon = null;
    private TextView mHowToConnect = null;

    private BlueToothManage mBlueToothManage = null;

    /**
     * Ensures only the first navigation to the camera list happens. It is reset on every resume.
     */
    private boolean bStartActivity = false;

    private static final int GO_CAMERA_LIST = 1000;

    private static final int TIME = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_detect_camera);
        mTextCameraState = (TextView) findViewById(R.id.tex_status);
        mTextNotice = (TextView) findViewById(R.id.text_notice);
        mLineDetect = (LinearLayout) findViewById(R.id.line_detect);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_loading);
        mTextWifi = (TextView) findViewById(R.id.text_wifi);
        mImageWifi = (ImageView) findViewById(R.id.img_wifi);
        mTextDetect = (TextView) findViewById(R.id.text_detect);
        mBackIcon = (Button) findViewById(R.id.home_back);
        mHowToConnect = (TextView) findViewById(R.id.how_connect);
        mHowToConnect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextWifi.setVisibility(View.INVISIBLE);
        mImageWifi.setVisibility(View.INVISIBLE);
        // Tapping the detect row retries detection with the same reset and delay as onResume.
        mLineDetect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                detectCamera();
            }
        });

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A scan is stopped only if one is running, so closing this screen does not leave
                // a scan going.
                if (mBlueToothManage != null) {
                    if (mBlueToothManage.isRunning()) {
                        mBlueToothManage.stopScanBluetoothDevice();
                    }
                }
                finish();
            }
        });

        mHowToConnect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(HomeActivity.this,ConnectHelpActivity.class);
                startActivity(intent);
            }
        });
        Util.setCurActivity(this);
        registerReceiver();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The guard is cleared before detection starts, so a broadcast from the new scan can
        // navigate again.
        bStartActivity = false;
        detectCamera();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only these two action strings are handled; the receiver ignores anything else.
        filter.addAction(Constans.FIND_BLUETOOTH_DEVICE_ACTION);
        filter.addAction(Constans.BLUETOOTH_DEVICE_EXCEPTION_ACTION);
        registerReceiver(BuletoothReceiver, filter);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void unregisterReceiver() {
        unregisterReceiver(BuletoothReceiver);
    }

    private void detectCamera() {
        // Resets the screen to its "detecting" state by hiding the failure notice, progress bar
        // and retry text.
        mTextCameraState.setText(R.string.msg_detecting_camera);
        mTextNotice.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTextDetect.setVisibility(View.INVISIBLE);

        // The singleton is fetched once, lazily, with the application context rather than this
        // activity.
        if (mBlueToothManage == null) {
            mBlueToothManage = BlueToothManage.getInstance(getApplicationContext());
        }

        // Wait before scanning when Bluetooth is already enabled
        int delay = 0;
        if (mBlueToothManage.isEdnabled(this)) {
            delay = 2000;
        }
        // The scan starts on the main-thread handler after 0 ms, or after 2000 ms when Bluetooth
        // is already enabled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBlueToothManage.startScanBluetoothDevice();
            }
        }, delay);
    }

    /**
     * The first call starts the list and finishes this screen. Later calls, e.g. a second "found"
     * broadcast before the screen is gone, do nothing.
     */
    private void setGoCameraList() {
        Intent intent = new Intent(this, BTCameraListActivity.class);
        if (!bStartActivity) {
            bStartActivity = true;
            startActivity(intent);
            finish();
        }
    }

    private void scanFail() {
        // Shows the failure toast, notice and retry text, and replaces the status with the
        // no-cameras message.
        Util.showToast(R.string.msg_detect_failed);
        mTextNotice.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTextDetect.setVisibility(View.VISIBLE);
        mTextCameraState.setText(Util.getStringById(R.string.msg_no_cameras));
    }

    private BroadcastReceiver BuletoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter passes only the two registered actions, so getAction is one of them here.
            if (intent.getAction().equals(Constans.FIND_BLUETOOTH_DEVICE_ACTION)) {
                setGoCameraList();
            } else if(intent.getAction().equals(Constans.BLUETOOTH_DEVICE_EXCEPTION_ACTION)){
                scanFail();
            }
        }
    };

    /**
     * Runs the delayed scan posted by detectCamera. A GO_CAMERA_LIST message would go through the
     * same guarded navigation.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_CAMERA_LIST:
                    setGoCameraList();
                    break;
            }
        }
    };
}
