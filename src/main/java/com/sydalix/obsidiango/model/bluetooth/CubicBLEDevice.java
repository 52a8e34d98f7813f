/*
 * Manages one shared BLE device. It unlocks the device by writing a password, turns on
 * notifications, and sends framed commands over a data channel. Callers queue commands through
 * sendData or the byte-array writeValue. Nothing is sent until ChannelAvailable is called; it
 * sends the oldest queued command, or a heartbeat frame when the queue is empty. Each command is
 * framed by formatData and written in 20-byte pieces to the characteristic whose service and
 * characteristic IDs match the first four hex digits of the UUID's high 64 bits.
 */
package com.sydalix.obsidiango.model.bluetooth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.util.HexTools;
import com.sydalix.obsidiango.util.LogU;
import com.sydalix.obsidiango.util.Util;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CubicBLEDevice extends BLEDevice
{
	/**
	 * Shared instance; getInstance replaces it whenever BlueToothManage.mResetBuletooth is set.
	 */
	private static CubicBLEDevice mInstance;
	/**
	 * Reusable heartbeat command sent on the data channel when no queued command is waiting.
	 */
	private BuleToothSendData mHeartData = null ;
	/**
	 * Concurrent queue so commands can be added from any thread while ChannelAvailable removes
	 * them one at a time.
	 */
	private ConcurrentLinkedQueue<BuleToothSendData> mSendDataQueue = new ConcurrentLinkedQueue<BuleToothSendData>();
	/**
	 * Posts the disconnected toast to the thread that built this object, since writeValue may run
	 * on another thread.
	 */
	private Handler mHandler = new Handler();
	private CubicBLEDevice(Context context, BluetoothDevice device)
	{
		super(context, device);
		mHeartData  = new BuleToothSendData();
		mHeartData.serviceUUID = DATA_CHANNEL_SERVICE_UUID;
		mHeartData.characteristicUUID = DATA_CHANNEL_CHARACTERISTIC_UUID;
		mHeartData.Cmd = (byte) BLE_CMD_HEART;
		mHeartData.value = null;
		
		// Clears the reset flag so later getInstance calls keep this instance until the flag is
		// set again.
		BlueToothManage.mResetBuletooth=false;
	}

	@Override
	public void ChannelAvailable(byte ChannelCount){
		// Each call sends exactly one frame: the oldest queued command, or the heartbeat when
		// nothing is queued.
		if (!mSendDataQueue.isEmpty()) {
			writeValue(mSendDataQueue.poll(),ChannelCount);
		} else {
			// writeValue replaces value with the framed bytes, so it is cleared here; otherwise
			// the last heartbeat frame would be framed again as payload.
			mHeartData.value = null;
			writeValue(mHeartData,ChannelCount);
		}
	}

	@SuppressLint("NewApi")
	private void writeValue(final BuleToothSendData mData,byte ChannelCount) {
		if (bleService == null) {
			return;
		}
		if(!BlueToothManage.BlueToothConnected){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Util.showToast(R.string.bluetooth_disconnected);
					
				}
			});
			return;
		}
		List<BluetoothGattService> services = bleService
				.getSupportedGattServices(device);
		for (BluetoothGattService service : services) {
			// Long.toHexString drops leading zeros, so for a UUID like 0000ffc0-0000-1000-... the
			// high bits print as ffc000001000 and the first four characters give "ffc0".
			String sUUID = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);
			List<BluetoothGattCharacteristic> characteristics = service
					.getCharacteristics();
			for (BluetoothGattCharacteristic characteristic : characteristics) {
				String kUUID = Long.toHexString(characteristic.getUuid()
						.getMostSignificantBits()).substring(0, 4);
				if (sUUID.equals(mData.serviceUUID)
						&& mData.characteristicUUID.equals(kUUID)) {
					mData.value = formatData(mData.Cmd,ChannelCount,mData.value);
					boolean split = false;
					int totalData = mData.value.length;
					if(totalData>20){
						split = true;
						int packetCount = 0;
						{
							// Number of 20-byte packets, rounded up: 45 bytes gives 45/20 + 1 = 3
							// packets.
							int temp = totalData%20;
							if(temp==0){
								packetCount = totalData/20;
							}
							else{
								packetCount = totalData/20 +1;
							}
						}

						int size = 20;
						for(int i = 0; i < packetCount; i++){
							// Full packets keep size 20; only the last one shrinks. For 45 bytes:
							// i=0 and i=1 send 20 each, and i=2 sends 45 - 40 = 5.
							if(((i+1)*20)<totalData){
							}
							else{
								size = totalData - i*20;
							}
							try {
								// Waits 10 ms before each piece, which blocks the calling thread
								// for about 10 ms per packet.
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							byte[] outputSegment = subBytes(mData.value, i*20, size);
							characteristic.setValue(outputSegment);
							writeValue(characteristic);
						}
					}
					if(!split){
						characteristic.setValue(mData.value);
						writeValue(characteristic);
					}
				}
			}
		}
	}
	/**
	 * Copies count bytes of src, starting at begin, into a new array.
	 */
	public byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		for (int i=begin; i<begin+count; i++) bs[i-begin] = src[i];
		return bs;
	}

	public static CubicBLEDevice getInstance(Context context) {
		// Builds a new instance on first use, or after a reset request, for whatever device
		// BlueToothManage currently holds.
		if(mInstance==null||BlueToothManage.mResetBuletooth){
			mInstance = new CubicBLEDevice(context, BlueToothManage.getInstance(context).getCurBluetoothDevice());
		}
		return mInstance;
	}
	
	@Override
	public void disconnectedDevice() {
		// Drops pending commands so they are not sent after the link goes down.
		if (mSendDataQueue != null) {
			mSendDataQueue.clear();
		}
		super.disconnectedDevice();
	}

	@SuppressLint("NewApi")
	@Override
	protected void discoverCharacteristicsFromService() {
		if (bleService == null) {
			return;
		}
		List<BluetoothGattService> services = bleService
				.getSupportedGattServices(device);
		for (BluetoothGattService service : services) {
			String serviceUUID = Long.toHexString(service.getUuid()
					.getMostSignificantBits()).substring(0, 4);
			List<BluetoothGattCharacteristic> characteristics = service
					.getCharacteristics();
			for (BluetoothGattCharacteristic c : characteristics) {
				String characterUUID = Long.toHexString(c.getUuid()
						.getMostSignificantBits()).substring(0, 4);
				LogU.d("test_mark====characterUUID====" + characterUUID);
				// In service ffc0, turns on notifications for the password characteristic so the
				// device's reply to the password write can arrive.
				if(serviceUUID.equals("ffc0") && characterUUID.equals(PASSWORD_NOTIFY_UUID))
					setCharacteristicNotification(c, true);
				
				if (serviceUUID.equals("ffc0") && characterUUID.equals("ffc1")) {
					// Writes the stored password twice in a row to ffc1, encoded with the platform
					// default charset.
					String password=Util.BuletoothPassword+ Util.BuletoothPassword;
					c.setValue(password.getBytes());
					writeValue(c);
				}
			}
		}
	}
	public void setChannelNotification(){
		// Turns on notifications for the data channel in service ffe0.
		setNotification("ffe0", DATA_NOTIFY_CHANNEL_UUID, true);
	}
	@SuppressLint("NewApi")
	public void setNotification(String keyUUID, String characterUUID,boolean on) {
		if (bleService == null) {
			return;
		}
		List<BluetoothGattService> services = bleService
				.getSupportedGattServices(device);
		for (BluetoothGattService service : services) {
			String serviceUUID = Long.toHexString(service.getUuid()
					.getMostSignificantBits()).substring(0, 4);
			List<BluetoothGattCharacteristic> characteristics = service
					.getCharacteristics();
			for (BluetoothGattCharacteristic c : characteristics) {
				String kUUID = Long.toHexString(c.getUuid()
						.getMostSignificantBits()).substring(0, 4);
				// Applies to every characteristic whose service and characteristic short IDs
				// match, not just the first.
				if (serviceUUID.equals(keyUUID)
						&& characterUUID.equals(kUUID)) {
					
					setCharacteristicNotification(c, on);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void writeValue(String keyUUID, String characterUUID,String value) {
		if (bleService == null) {
			return;
		}
		List<BluetoothGattService> services = bleService
				.getSupportedGattServices(device);
		for (BluetoothGattService service : services) {
			String serviceUUID = Long.toHexString(service.getUuid()
					.getMostSignificantBits()).substring(0, 4);
			List<BluetoothGattCharacteristic> characteristics = service
					.getCharacteristics();
			for (BluetoothGattCharacteristic c : characteristics) {
				String kUUID = Long.toHexString(c.getUuid()
						.getMostSignificantBits()).substring(0, 4);
				if (serviceUUID.equals(keyUUID)
						&& characterUUID.equals(kUUID)) {
					int total = value.length();
					int offset = 0;
					int size = 20;
					// Sends value in 20-character pieces with no write response. For 45 characters
					// the loop sends 0–20, 20–40 and 40–45. An empty string sends nothing.
					while(total>0 ){
						if(total>20){
							total-=20;
							size = 20;
						}else{
							size = total;
							total = 0;
							if(size<=0){
								break;
							}
						}
						String outputSegment = value.substring(offset, offset += size);
						c.setValue(outputSegment);
						c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
						writeValue(c);
					}
				}
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void readValue(String keyUUID, String characterUUID) {
		if (bleService == null) {
			return;
		}
		List<BluetoothGattService> services = bleService
				.getSupportedGattServices(device);
		for (BluetoothGattService service : services) {
			String serviceUUID = Long.toHexString(service.getUuid()
					.getMostSignificantBits()).substring(0, 4);
			List<BluetoothGattCharacteristic> characteristics = service
					.getCharacteristics();
			for (BluetoothGattCharacteristic c : characteristics) {
				String kUUID = Long.toHexString(c.getUuid()
						.getMostSignificantBits()).substring(0, 4);
				if (serviceUUID.equals(keyUUID)
						&& characterUUID.equals(kUUID)) {
					// Issues a read for every matching characteristic; results come back through
					// the BLE callbacks.
					readValue(c);
				}
			}
		}
	}
	/**
	 * Only queues the command; it goes out, framed, on a later ChannelAvailable call, and
	 * mLastTime records when it was queued.
	 */
	public void writeValue(String keyUUID, String characterUUID, byte[] values,byte cmd) {
		BuleToothSendData mSendBuleTooth = new BuleToothSendData();
		mSendBuleTooth.characteristicUUID = characterUUID;
		mSendBuleTooth.serviceUUID = keyUUID;
		mSendBuleTooth.value = values;
		mSendBuleTooth.Cmd = cmd;
		LogU.d("btdata=send=="+HexTools.byte2Hex(values));
		if (mSendDataQueue != null) {
			mSendDataQueue.offer(mSendBuleTooth);
			mLastTime = System.currentTimeMillis();
		}
	}
	
	@SuppressLint("NewApi")
	public void sendData(byte commandSet,byte cmdSetType,byte[] content) {
		// commandSet becomes the frame's command byte, and content is queued as the payload for
		// the data channel.
		writeValue(DATA_CHANNEL_SERVICE_UUID, DATA_CHANNEL_CHARACTERISTIC_UUID, content,commandSet);
	}
	// Frame: AA 55, total length, command, channel count, payload, XOR checksum
	private byte[] formatData(byte command,byte channelCount,byte[] content) {
		int length=0;
		if(content!=null){
			length=content.length;
		}
		LogU.d("est_mark===len==t="+length);
		byte[] sendValue = new byte[(byte) (length+6)];
		
		sendValue[0] = (byte) 0xAA;
		sendValue[1] = (byte) 0x55;
		sendValue[2] = (byte) (length+6);
		sendValue[3] = command;
		sendValue[4] = channelCount;
		// The checksum XORs the length, command, channel count and payload bytes, and leaves out
		// the AA 55 header. With no payload the frame is AA 55 06 cmd ch, and its checksum is cmd
		// ^ 06 ^ ch.
		byte mySum = sendValue[3];
		mySum = (byte) (mySum ^ sendValue[2]);
		mySum = (byte) (mySum ^ sendValue[4]);
		for(int i=0;i<length;i++){
			mySum^=content[i];
			sendValue[5+i]=content[i];
		}
		// The last byte holds the checksum, right after the payload.
		sendValue[sendValue.length - 1] = mySum;
		return sendValue;
	}
}
