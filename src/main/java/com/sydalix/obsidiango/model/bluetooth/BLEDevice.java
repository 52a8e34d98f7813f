package com.sydalix.obsidiango.model.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sydalix.obsidiango.util.Constans;
import com.sydalix.obsidiango.util.GlobalSettings;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * One camera link. The constructor opens the GATT connection; its events reach the delegate as
 * intents with BLEService's actions. Frames on ffe4 have the outgoing frame's form (AA 55, total
 * length, command, channel count, payload, XOR of bytes 2..n-2) and may arrive split into 20-byte
 * packets. The PIN answer is one byte on ffc2: 1 right, 0 wrong.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BLEDevice implements Constans {

	protected BLEService bleService = null;
	protected BluetoothDevice device = null;
	/**
	 * When the last command was queued (System.currentTimeMillis()).
	 */
	protected long mLastTime = 0;
	protected Context mContext = null;
	private RFStarBLEBroadcastReceiver mDelegate = null;
	private byte[] mFrame = null;

	public interface RFStarBLEBroadcastReceiver {
		void onReceive(Context context, Intent intent, String deviceAddress, String state);

		void receiveCameraData(String deviceAddress, byte isReadWrite, byte Action, byte[] data);

		void checkPassWord(boolean checkResult);
	}

	public BLEDevice(Context context, BluetoothDevice device) {
		mContext = context;
		this.device = device;
		bleService = BLEService.getInstance(context);
		bleService.connect(device, this);
	}

	/**
	 * Called for each good frame from the camera, with the number of commands it can take now.
	 */
	public abstract void ChannelAvailable(byte ChannelCount);

	protected abstract void discoverCharacteristicsFromService();

	public void setBLEBroadcastDelegate(RFStarBLEBroadcastReceiver delegate) {
		mDelegate = delegate;
	}

	public void removeDelegate() {
		mDelegate = null;
	}

	public void writeValue(BluetoothGattCharacteristic characteristic) {
		bleService.writeValue(device, characteristic);
	}

	public void readValue(BluetoothGattCharacteristic characteristic) {
		bleService.readValue(device, characteristic);
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean on) {
		bleService.setCharacteristicNotification(device, characteristic, on);
	}

	public void disconnectedDevice() {
		BlueToothManage.BlueToothConnected = false;
		bleService.disconnect(device);
	}

	void onConnectionChange(boolean connected) {
		BlueToothManage.BlueToothConnected = connected;
		sendIntent(connected ? BLEService.ACTION_GATT_CONNECTED : BLEService.ACTION_GATT_DISCONNECTED);
	}

	void onServicesDiscovered() {
		discoverCharacteristicsFromService();
		sendIntent(BLEService.ACTION_GATT_SERVICES_DISCOVERED);
	}

	void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
		String uuid = Long.toHexString(characteristic.getUuid().getMostSignificantBits()).substring(0, 4);
		if (PASSWORD_NOTIFY_UUID.equals(uuid)) {
			if (mDelegate != null) {
				mDelegate.checkPassWord(value.length > 0 && value[0] == 1);
			}
		} else if (DATA_NOTIFY_CHANNEL_UUID.equals(uuid)) {
			receivePacket(value);
		}
	}

	/**
	 * Joins packets into a frame; a packet that starts no frame, or a frame whose XOR is wrong, is
	 * dropped.
	 */
	private void receivePacket(byte[] packet) {
		if (mFrame == null) {
			if (packet.length < 3 || packet[0] != (byte) 0xAA || packet[1] != (byte) 0x55) {
				return;
			}
			mFrame = packet;
		} else {
			byte[] joined = Arrays.copyOf(mFrame, mFrame.length + packet.length);
			System.arraycopy(packet, 0, joined, mFrame.length, packet.length);
			mFrame = joined;
		}
		int length = mFrame[2] & 0xFF;
		if (mFrame.length < length) {
			return;
		}
		byte[] frame = mFrame;
		mFrame = null;
		if (length < 6) {
			return;
		}
		byte sum = 0;
		for (int i = 2; i < length - 1; i++) {
			sum ^= frame[i];
		}
		if (sum != frame[length - 1]) {
			return;
		}
		byte[] payload = Arrays.copyOfRange(frame, 5, length - 1);
		if (frame[3] == BLE_CMD_SEND_INFO_TOAPP) {
			if (mDelegate != null) {
				mDelegate.receiveCameraData(device.getAddress(), (byte) 0, frame[3], payload);
			}
		} else if (frame[3] == BLE_CMD_VERSION) {
			GlobalSettings.getInstance().setFirmwareVersion(new String(payload, Charset.forName("US-ASCII")));
		}
		ChannelAvailable(frame[4]);
	}

	private void sendIntent(String action) {
		if (mDelegate != null) {
			mDelegate.onReceive(mContext, new Intent(action), device.getAddress(), action);
		}
	}
}
