/*
 * Keeps one BluetoothGatt per device address for the BLEDevice objects, which call connect from
 * their constructor and later reach the link through writeValue, readValue,
 * setCharacteristicNotification and disconnect. Each link's GATT callbacks are posted to the main
 * looper, so the owning BLEDevice sees connection, discovery and notification events on the main
 * thread, in the order they were posted. A link leaves the map when it is closed, either by
 * disconnect or by a disconnection event. After that, calls for that device do nothing.
 */
package com.sydalix.obsidiango.model.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the GATT connection of each device and hands its events, on the main thread, to the
 * BLEDevice that opened it.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEService {

	public static final String ACTION_GATT_CONNECTED = "com.rfstar.kevin.service.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED";

	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static BLEService mInstance;
	private Context mContext;
	private Map<String, BluetoothGatt> mGatts = new HashMap<String, BluetoothGatt>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Holds the application context rather than the caller's, so the singleton does not keep an
	 * activity alive.
	 */
	private BLEService(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * The first caller's context is the one kept; later calls ignore their argument.
	 */
	public static BLEService getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new BLEService(context);
		}
		return mInstance;
	}

	public void connect(BluetoothDevice device, final BLEDevice owner) {
		// autoConnect is false, so Android makes one direct connection attempt instead of waiting
		// for the device to come into range.
		BluetoothGatt gatt = device.connectGatt(mContext, false, new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (newState == BluetoothProfile.STATE_CONNECTED) {
							owner.onConnectionChange(true);
							// Discovery starts only after the owner has been told it is connected;
							// its completion reaches owner.onServicesDiscovered below.
							gatt.discoverServices();
						} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
							// Closed and removed before the owner hears of it, so anything the
							// owner sends in reaction finds no link and is dropped.
							close(gatt);
							owner.onConnectionChange(false);
						}
					}
				});
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						owner.onServicesDiscovered();
					}
				});
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
				// The value is copied here: the characteristic's buffer is reused by the next event.
				final byte[] value = characteristic.getValue().clone();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						owner.onCharacteristicChanged(characteristic, value);
					}
				});
			}
		});
		// Stored under the device address, the key every other method looks up; the link is in the
		// map before it has connected.
		mGatts.put(device.getAddress(), gatt);
	}

	public List<BluetoothGattService> getSupportedGattServices(BluetoothDevice device) {
		BluetoothGatt gatt = mGatts.get(device.getAddress());
		if (gatt == null) {
			// An unknown or closed device gives an empty list, not null.
			return new ArrayList<BluetoothGattService>();
		}
		return gatt.getServices();
	}

	public void writeValue(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
		BluetoothGatt gatt = mGatts.get(device.getAddress());
		if (gatt != null) {
			gatt.writeCharacteristic(characteristic);
		}
	}

	public void readValue(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
		BluetoothGatt gatt = mGatts.get(device.getAddress());
		if (gatt != null) {
			gatt.readCharacteristic(characteristic);
		}
	}

	/**
	 * Also writes the characteristic's 0x2902 descriptor, without which a device sends no
	 * notifications.
	 */
	public void setCharacteristicNotification(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean on) {
		BluetoothGatt gatt = mGatts.get(device.getAddress());
		if (gatt == null) {
			return;
		}
		gatt.setCharacteristicNotification(characteristic, on);
		// With no such descriptor, only the local notification flag changes.
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(on ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Closes the link; a link closed by the app reports no disconnection event.
	 */
	public void disconnect(BluetoothDevice device) {
		BluetoothGatt gatt = mGatts.get(device.getAddress());
		if (gatt != null) {
			gatt.disconnect();
			// Because a link closed here reports nothing, BLEDevice.disconnectedDevice clears
			// BlueToothConnected itself instead of waiting for onConnectionChange.
			close(gatt);
		}
	}

	private void close(BluetoothGatt gatt) {
		gatt.close();
		// Removed by value because the disconnection callback has only the gatt, not the address;
		// the first entry holding it is removed.
		mGatts.values().remove(gatt);
	}
}
