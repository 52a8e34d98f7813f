/*
 * Lists cameras found by the Bluetooth scan and connects to the one the user taps. A tap resolves
 * the camera's PIN from the database or from a password dialog. connectBuletooth() then registers
 * camera-data and Bluetooth-state callbacks with CameraControlManage and arms a timeout on
 * mHandler. The first data refresh launches CameraActivity; a failed state, a timeout or a
 * rejected PIN drops the link and either retries or shows a message. Scanning and the discovery
 * receiver run only between onResume and onPause, and the waiting overlay's visibility doubles as
 * the in-progress flag that the timeout and the back key check.
 */
package com.sydalix.obsidiango.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.bluetooth.BlueToothManage;
import com.sydalix.obsidiango.model.control.BuletoothStateCallBack;
import com.sydalix.obsidiango.model.control.CameraControlManage;
import com.sydalix.obsidiango.model.control.CameraDataCallBack;
import com.sydalix.obsidiango.model.dbase.dbaseManager;
import com.sydalix.obsidiango.util.Constans;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.util.LogU;
import com.sydalix.obsidiango.util.Util;
import com.sydalix.obsidiango.view.adapter.BTCameraListAdapter;
import com.sydalix.obsidiango.view.animation.SecurityEditCompileListener;
import com.sydalix.obsidiango.view.animation.SecurityPasswordEditText;
import com.sydalix.obsidiango.view.dialog.StyleDialog;

public class BTCameraListActivity extends Activity{

    private String TAG = BTCameraListActivity.class.getSimpleName();    //Debug TAG

    /**
     * Milliseconds the waiting overlay may stay visible after a connection attempt before the
     * attempt is treated as a camera failure.
     */
    private final int TIME_OUT = 30000;
    /**
     * Serves both as the minimum gap after Util.mLastDisConnectTime before a tap is accepted and
     * as the delay before an automatic retry.
     */
    private final int CONNECT_AGINA_DELAY_TIME = 5000;
    private final int CHECK_CONNECT_STATE = 100;
    /**
     * Total connection attempts allowed per tap, counted by RetryCount.
     */
    private final static int MAX_RETRY = 3;

    private ListView mListView = null;
    private Button mBackIcon = null;
    private BTCameraListAdapter mAdapter = null;
    private TextView mTitleName = null;
    private TextView mHowToConnect = null;
    private BlueToothManage mBlueToothManage = null;
    private Context mContext = null;
    private CameraControlManage mControlManager = null;
    private AlertDialog mPasswordDialog = null;
    private View mWaitConnectBuletooth = null;
    private TextView mWaitTitle = null;
    /**
     * True when the selected camera needs a PIN that the user types, because none is saved or the
     * saved one was rejected.
     */
    private boolean mNeedPassword = false;
    /**
     * Reset to 0 on each list tap and incremented by every connectBuletooth() call, including
     * retries after a rejected password.
     */
    private int RetryCount=0;
    private dbaseManager mDbaseManager=null;
    /**
     * Prevents CameraActivity from being launched twice; onResume clears it, so returning to this
     * screen allows a new launch.
     */
    private boolean mStartCameraActivity=false;
    private boolean mPasswordSuccess =false;

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Drops the link, hides the overlay and shows the mismatch message; dismissing the message
     * reopens the password dialog, so the user can retry without reselecting the camera.
     */
    private  void checkPassWordFail(){
        stopCheckState();
        if(mControlManager !=null) {
            mControlManager.disconnectedDevice();
        }
        mWaitConnectBuletooth.setVisibility(View.GONE);
        StyleDialog messageDialog = new StyleDialog(mContext,StyleDialog.REMINDER_STYLE);
        messageDialog.setMsg(Util.getStringById(R.string.Password_mismatch));
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showPasswordDialog();
            }
        });
        messageDialog.show();

    }

    /**
     * Saves the PIN against the serial number only when it was typed in, so the next selection of
     * this camera finds it through getSavedPin() and skips the dialog.
     */
    private  void checkPassWorkSuccess(){
        if(mNeedPassword){
            mPasswordSuccess=true;
            mDbaseManager.addSnPinInfo(mBlueToothManage.getCurSelectSN(), Util.BuletoothPassword);
        }
    }


    /**
     * Removes this activity's callbacks from CameraControlManage before leaving, so later camera
     * or Bluetooth events no longer reach these handlers; hiding the overlay leaves the timeout
     * handler nothing to fail.
     */
    private void startPreview(){
        if(!mStartCameraActivity){
            CameraControlManage.getInstance(this).sycnTime();
            startActivity(new Intent(BTCameraListActivity.this,CameraActivity.class));
            mStartCameraActivity=true;
            mControlManager.removeCallBack(TAG);
            mControlManager.removeBuleToothStateCallback();
            mWaitConnectBuletooth.setVisibility(View.INVISIBLE);
        }
    }

    private CameraDataCallBack mCameraDataCallBack = new CameraDataCallBack() {
        @Override
        public void refreshData() {
            startPreview();
            stopCheckState();
        }
    };

    private BuletoothStateCallBack mBuletoothStateCallBack = new BuletoothStateCallBack() {
        @Override
        public void BuletoothStateChange(int state) {
            // Discovered services trigger setChannelNotification(), a dropped link is reported as a
            // Bluetooth failure, and other states are ignored.
            switch (state){
                case Constans.SERVICES_DISCOVERED:
                    mControlManager.setChannelNotification();
                    break;
                case Constans.GATT_DISCONNECTED:
                    CameraConnectFail(true);
                    break;
            }
        }

        @Override
        public void checkPassword(boolean success) {
            LogU.d("test_fei======state===="+(success));
            if(success){
               checkPassWorkSuccess();
            }
            else{
                checkPassWordFail();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bt_camera_list);
        mListView = (ListView)findViewById(R.id.bt_list_camera);
        mTitleName=(TextView)findViewById(R.id.title_bar_name);
        mBackIcon = (Button)findViewById(R.id.image_back);
        mTitleName.setText(Util.getStringById(R.string.cameras_detected));

        mWaitConnectBuletooth = findViewById(R.id.layout_wait_connect);
        mWaitTitle=(TextView)findViewById(R.id.wiat_content);

        mHowToConnect=(TextView)findViewById(R.id.how_connect);
        mHowToConnect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mWaitTitle.setText(Util.getStringById(R.string.device_conneting));
        mContext=this;
        Util.setCurActivity(this);
        setListener();
        initData();
    }


    @Override
    protected void onResume() {
        // Clears the launch guard and restarts scanning when the screen returns, for example from
        // CameraActivity; the receiver registered here is unregistered in onPause.
        mStartCameraActivity=false;
        if(!mBlueToothManage.isRunning()){
            mBlueToothManage.startScanBluetoothDevice();
        }
        registerReceiver();
        Util.gEnterMainActivity=false;
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Stops list updates and scanning while the screen is hidden; onResume restarts both.
        unregisterReceiver();
        if(mBlueToothManage.isRunning()){
            mBlueToothManage.stopScanBluetoothDevice();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Cancels any pending timeout and retry, and drops this activity's callbacks, so nothing
        // reaches it after it is gone, then empties the shared device list.
        mHandler.removeCallbacksAndMessages(null);
        if(mControlManager !=null) {
            mControlManager.removeCallBack(TAG);
            mControlManager.removeBuleToothStateCallback();
        }
        mBlueToothManage.clearBluetoothDevice();
        super.onDestroy();
    }


    private  void stopCheckState(){
        if(mHandler.hasMessages(CHECK_CONNECT_STATE))
            mHandler.removeMessages(CHECK_CONNECT_STATE);
    }

    /* check for connect timeout*/
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Fails the attempt only while the waiting overlay is still visible, so a timeout that
            // arrives after startPreview() or a failure has hidden the overlay does nothing.
            if(msg.what== CHECK_CONNECT_STATE) {
                if (mWaitConnectBuletooth != null && mWaitConnectBuletooth.getVisibility() == View.VISIBLE) {
                    mWaitConnectBuletooth.setVisibility(View.INVISIBLE);
                    CameraConnectFail(false);
                }
            }
        }
    };



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed while a connection is in progress, so the user cannot leave
            // mid-connect.
            if (mWaitConnectBuletooth != null && mWaitConnectBuletooth.getVisibility() == View.VISIBLE) {
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void unregisterReceiver(){
        unregisterReceiver(BuletoothReceiver);
    }

    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constans.FIND_BLUETOOTH_DEVICE_ACTION);
        filter.addAction(Constans.BLUETOOTH_DEVICE_EXCEPTION_ACTION);
        registerReceiver(BuletoothReceiver, filter);
    }


    private void setListener(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                RetryCount=0;
                // Taps within 5000 ms of the last disconnect are ignored: after a disconnect at t,
                // a tap at t + 3000 ms does nothing.
                if(System.currentTimeMillis() - Util.mLastDisConnectTime>CONNECT_AGINA_DELAY_TIME)
                    checkCameraState(position);
            }
        });

        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        mHowToConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BTCameraListActivity.this,ConnectHelpActivity.class));
            }
        });
    }

    private void initData(){
        mDbaseManager=dbaseManager.getInstance(this);
        mBlueToothManage = BlueToothManage.getInstance(this);
        // The adapter shares BlueToothManage's device list, so the receiver only needs to update
        // the count and notify.
        mAdapter = new BTCameraListAdapter(this ,mBlueToothManage.getmListBluetoothDevice());
        mListView.setAdapter(this.mAdapter);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void checkCameraState(int position){
        mAdapter.setSelectionPosition(position);
        // Clears the PIN left from a previous camera before deciding whether this one needs one.
        Util.BuletoothPassword="";
        mNeedPassword=false;
        // Scanning stops before connecting and is restarted only by the dismiss listeners, and
        // only when no connection is under way.
        if(mBlueToothManage.isRunning())
            mBlueToothManage.stopScanBluetoothDevice();
        mBlueToothManage.setCurBluetoothDevice(position);
        // Each list entry is a map with string values; "need_password" equal to "true" triggers
        // the saved-PIN lookup, and only a missing PIN forces the dialog.
        if(mBlueToothManage.getmListBluetoothDevice().get(position).get("need_password").equals("true")){
          String strPin=  mDbaseManager.getSavedPin(mBlueToothManage.getCurSelectSN());
            LogU.d("test_fei==strPin=="+strPin);
            if(strPin!=null){
                Util.BuletoothPassword=strPin;
            }
            else{
               mNeedPassword=true;
            }
        }
        GlobalSettings.getInstance().setSn((String) mBlueToothManage.getmListBluetoothDevice().get(position).get("camera_sn"));
        if(mNeedPassword) {
            showPasswordDialog();
        }
        else{
            mWaitConnectBuletooth.setVisibility(View.VISIBLE);
            // The overlay appears at once and the connection starts 500 ms later.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectBuletooth();
                }
            } , 500);
        }


    }


    private  void showPasswordDialog(){
        // One dialog is created and then reused; its listeners are replaced on every call.
        if(mPasswordDialog==null){
            mPasswordDialog =  new AlertDialog.Builder(this).create();
        }
        mPasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
        mPasswordDialog.show();
        mPasswordDialog.setCanceledOnTouchOutside(true);
        Window window = mPasswordDialog.getWindow();
        // Clearing these flags and requesting a visible soft input lets the PIN field inside the
        // AlertDialog take keyboard input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setContentView(R.layout.activity_input_password_dialog);
        SecurityPasswordEditText passwordEditText = (SecurityPasswordEditText) window.findViewById(R.id.security_linear);
        passwordEditText.setSecurityEditCompileListener(new SecurityEditCompileListener() {
            @Override
            public void onNumCompleted(String s) {
                // connectBuletooth() runs before dismiss(), so the overlay is already visible and
                // the dismiss listener does not restart scanning.
                Util.BuletoothPassword = s;
                mNeedPassword = true;
                connectBuletooth();
                if(mPasswordDialog!=null){
                    mPasswordDialog.dismiss();
                }
            }
        });

        mPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restarts scanning when the dialog closes without a connection starting, such as
                // after a tap outside it.
                if(!mBlueToothManage.isRunning() && mWaitConnectBuletooth.getVisibility()!=View.VISIBLE)
                    mBlueToothManage.startScanBluetoothDevice();
            }
        });

    }

    private void connectBuletooth(){
        // Every attempt, first or retry, goes through here: it counts the attempt, re-registers
        // this activity's callbacks under TAG, and arms a single 30000 ms timeout after removing
        // any earlier one.
        mPasswordSuccess=false;
        RetryCount++;
        BlueToothManage.mResetBuletooth = true;
        mControlManager = CameraControlManage.getInstance(getApplicationContext());
        mControlManager.addCallBack(TAG, mCameraDataCallBack);
        mControlManager.setBuleToothStateCallback(mBuletoothStateCallBack);
        mWaitConnectBuletooth.setVisibility(View.VISIBLE);
        stopCheckState();
        mHandler.sendEmptyMessageDelayed(CHECK_CONNECT_STATE,TIME_OUT);
    }



    private BroadcastReceiver BuletoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only discovery broadcasts are handled, and only while scanning; the list update is
            // posted to the UI thread.
            if (action.equals(Constans.FIND_BLUETOOTH_DEVICE_ACTION)) {
                if(mBlueToothManage.isRunning()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.setCount(mBlueToothManage.getmListBluetoothDevice().size());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    };


    private void CameraConnectFail(boolean isBluetooth){
        // Tears down the link first; the message dialog is built every time but shown only after
        // the last attempt.
        stopCheckState();
        if(mControlManager !=null) {
            mControlManager.disconnectedDevice();
        }
        mWaitConnectBuletooth.setVisibility(View.GONE);
        String errorStr=isBluetooth?
                Util.getStringById(R.string.str_bluetooth_connection_failed):Util.getStringById(R.string.str_camera_abnormal);
        StyleDialog messageDialog = new StyleDialog(mContext,StyleDialog.REMINDER_STYLE);
        messageDialog.setMsg(errorStr);
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!mBlueToothManage.isRunning())
                    mBlueToothManage.startScanBluetoothDevice();
            }
        });
        // With MAX_RETRY at 3, failures after attempts 1 and 2 reconnect 5000 ms later with the
        // overlay kept visible; the failure after attempt 3 shows the dialog, and dismissing it
        // restarts scanning.
        if(RetryCount<MAX_RETRY) {
            mWaitConnectBuletooth.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectBuletooth();
                }
            },CONNECT_AGINA_DELAY_TIME);
        }
        else{
            messageDialog.show();
        }

    }
}
