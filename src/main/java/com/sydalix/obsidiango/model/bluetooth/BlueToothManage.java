package com.sydalix.obsidiango.model.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.sydalix.obsidiango.util.Constans;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans for cameras over Bluetooth LE and keeps the list of those found, which the camera list
 * shows. A camera advertises manufacturer specific data (AD type 0xFF): two bytes of company id,
 * one byte that is 1 when it asks for a PIN, then its SN in ASCII. Broadcasts
 * FIND_BLUETOOTH_DEVICE_ACTION when a camera joins the list and BLUETOOTH_DEVICE_EXCEPTION_ACTION
 * when a scan cannot run or ends with no camera.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BlueToothManage implements Constans {

	/**
	 * Set to have the next CameraControlManage/CubicBLEDevice lookup build a new link.
	 */
	public static boolean mResetBuletooth = false;
	/**
	 * Follows the GATT link: true while it is up.
	 */
	public static boolean BlueToothConnected = false;

	private static final int SCAN_PERIOD = 10000;
	private static BlueToothManage mInstance;

	private Context mContext;
	private BluetoothAdapter mAdapter;
	private boolean mScanning = false;
	private List<Map<String, Object>> mListBluetoothDevice = new ArrayList<Map<String, Object>>();
	private BluetoothDevice mCurDevice = null;
	private String mCurSN = "";
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private BlueToothManage(Context context) {
		mContext = context.getApplicationContext();
		mAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public static BlueToothManage getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new BlueToothManage(context);
		}
		return mInstance;
	}

	public boolean isEdnabled(Context context) {
		return mAdapter != null && mAdapter.isEnabled();
	}

	public boolean isRunning() {
		return mScanning;
	}

	/**
	 * Scans for SCAN_PERIOD ms. With Bluetooth off it asks to turn it on and reports the failure,
	 * so the next try can scan.
	 */
	public void startScanBluetoothDevice() {
		if (mAdapter == null || !mAdapter.isEnabled() || !mAdapter.startLeScan(mScanCallback)) {
			if (mAdapter != null && !mAdapter.isEnabled()) {
				mAdapter.enable();
			}
			mContext.sendBroadcast(new Intent(BLUETOOTH_DEVICE_EXCEPTION_ACTION));
			return;
		}
		mScanning = true;
		mHandler.removeCallbacks(mScanEnd);
		mHandler.postDelayed(mScanEnd, SCAN_PERIOD);
	}

	public void stopScanBluetoothDevice() {
		mHandler.removeCallbacks(mScanEnd);
		mScanning = false;
		if (mAdapter != null) {
			mAdapter.stopLeScan(mScanCallback);
		}
	}

	private Runnable mScanEnd = new Runnable() {
		@Override
		public void run() {
			stopScanBluetoothDevice();
			if (mListBluetoothDevice.isEmpty()) {
				mContext.sendBroadcast(new Intent(BLUETOOTH_DEVICE_EXCEPTION_ACTION));
			}
		}
	};

	private BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					addCamera(device, rssi, scanRecord);
				}
			});
		}
	};

	private void addCamera(BluetoothDevice device, int rssi, byte[] scanRecord) {
		byte[] data = getManufacturerData(scanRecord);
		if (!mScanning || data == null || data.length < 3) {
			return;
		}
		for (Map<String, Object> camera : mListBluetoothDevice) {
			if (device.equals(camera.get("device"))) {
				camera.put("rssi", rssi);
				return;
			}
		}
		Map<String, Object> camera = new HashMap<String, Object>();
		camera.put("device", device);
		camera.put("buletooth_name", device.getName());
		camera.put("rssi", rssi);
		camera.put("camera_sn", new String(data, 3, data.length - 3, Charset.forName("US-ASCII")));
		camera.put("need_password", data[2] == 1 ? TRUE : FALSE);
		mListBluetoothDevice.add(camera);
		mContext.sendBroadcast(new Intent(FIND_BLUETOOTH_DEVICE_ACTION));
	}

	/**
	 * Returns the data of the record's first AD structure of type 0xFF, or null.
	 */
	private byte[] getManufacturerData(byte[] scanRecord) {
		int i = 0;
		while (scanRecord != null && i + 1 < scanRecord.length && scanRecord[i] != 0) {
			int length = scanRecord[i] & 0xFF;
			if ((scanRecord[i + 1] & 0xFF) == 0xFF && i + 1 + length <= scanRecord.length) {
				return Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length);
			}
			i += length + 1;
		}
		return null;
	}

	public List<Map<String, Object>> getmListBluetoothDevice() {
		return mListBluetoothDevice;
	}

	public void setCurBluetoothDevice(int position) {
		Map<String, Object> camera = mListBluetoothDevice.get(position);
		mCurDevice = (BluetoothDevice) camera.get("device");
		mCurSN = (String) camera.get("camera_sn");
	}

	public BluetoothDevice getCurBluetoothDevice() {
		return mCurDevice;
	}

	public String getCurSelectSN() {
		return mCurSN;
	}

	public void clearBluetoothDevice() {
		mListBluetoothDevice.clear();
	}
}
