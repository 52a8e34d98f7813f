/*
 * Serves as the entry screen that offers Bluetooth connection and a link to help. It requests
 * storage permissions at startup. The Bluetooth icon opens HomeActivity, but only on Android 6.0
 * or later and only when the click is not too soon after the last one. Each resume clears the Util
 * preview and main-screen flags, and the back key ends the whole process.
 */
package com.sydalix.obsidiango.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.util.Util;

public class ConnectModeActivity extends Activity {

    private ImageView mBuleToothIcon = null;
    private TextView mTvHowConnect = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_mode);
        Util.verifyStoragePermissions(this);
        initView();
        setListener();
        Util.setCurActivity(this);
    }

    private void initView()
    {
        mBuleToothIcon = (ImageView)findViewById(R.id.buletooth_icon);
        mTvHowConnect = (TextView)findViewById(R.id.how_to_connect);
        // setFlags replaces the paint's whole flag set, leaving underline as the only flag.
        mTvHowConnect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void setListener()
    {
        mBuleToothIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Below API level M a toast is shown instead. Otherwise checkFrequencyClick
                // returning true means the click came too soon, so the user gets a toast and stays
                // on this screen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Util.showToast(R.string.str_version_low);
                } else {
                    boolean bCheck = GlobalSettings.getInstance().checkFrequencyClick();
                    if (bCheck) {
                        Util.showToast(R.string.bluetooth_too_frequently);
                        return;
                    }
                    Intent intent = new Intent(ConnectModeActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
            }
        });
        mTvHowConnect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConnectModeActivity.this,ConnectHelpActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Clears both global flags whenever this screen shows again. CameraActivity sets
        // gEnterMainActivity back to true in its own onResume.
        Util.EnterPreview = false;
        Util.gEnterMainActivity = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // System.exit does not return, so for the back key the process ends and super is never
        // called.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode)
        {
            case Util.REQUEST_EXTERNAL_STORAGE:
                if(grantResults.length > 0)
                {
                    int result = grantResults[0];
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
