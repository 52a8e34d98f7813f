/*
 * Bridges the app's camera-control interface to the shared CubicBLEDevice. Outgoing requests
 * become one command byte plus an optional payload, which is passed to sendData. Incoming events
 * arrive through the broadcast delegate registered in the constructor. Connection events are
 * mapped to state codes for a single state listener. Camera data is parsed into the shared
 * settings object, and then every registered data listener is told to refresh. Data listeners are
 * registered by name with addCallBack and the state listener with setBuleToothStateCallback, and
 * each stays in effect until it is removed.
 */
package com.sydalix.obsidiango.model.control;

import android.content.Context;
import android.content.Intent;

import com.sydalix.obsidiango.model.bluetooth.BLEDevice;
import com.sydalix.obsidiango.model.bluetooth.BLEService;
import com.sydalix.obsidiango.model.bluetooth.CubicBLEDevice;
import com.sydalix.obsidiango.util.ByteUtils;
import com.sydalix.obsidiango.util.Constans;
import com.sydalix.obsidiango.util.DataTranslation;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.util.HexTools;
import com.sydalix.obsidiango.util.LogU;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BuletoothControlService implements CameraControlApi,Constans {

	public  CubicBLEDevice cubicBLEDevice =null ;
	private Context	mContext =null ;
	private CameraDataCallBack mCallBack = null;
	/**
	 * Listeners keyed by activity name, so each name holds at most one listener and adding under
	 * an existing name replaces the earlier one.
	 */
	private Map<String, CameraDataCallBack> mListCameraCallBack = null;
	private BuletoothStateCallBack	mBtStateCallBack = null ;
	private GlobalSettings mGlobalSettings = null;
	
	public BuletoothControlService(Context context) {
		mContext = context ;
		mGlobalSettings = GlobalSettings.getInstance();
		mListCameraCallBack = new HashMap<String, CameraDataCallBack>();
		cubicBLEDevice = CubicBLEDevice.getInstance(context);
		// The delegate field initializer has already run before this constructor body, so the
		// receiver passed here is not null.
		cubicBLEDevice.setBLEBroadcastDelegate(delegate);
	}
	
	 private BLEDevice.RFStarBLEBroadcastReceiver delegate = new BLEDevice.RFStarBLEBroadcastReceiver(){

		 @Override
		 public void onReceive(Context context, Intent intent,String deviceAddress, String state) {

			 // -1 marks any action other than connected, services discovered or disconnected; such
			 // broadcasts are only logged and never forwarded.
			 int bluetoothState = -1;
			 LogU.d("====onReceive==="+intent.getAction());
			 if (BLEService.ACTION_GATT_CONNECTED.equals(intent.getAction())) {

				 bluetoothState = GATT_CONNECTED ;

			 } else if (BLEService.ACTION_GATT_SERVICES_DISCOVERED.equals(intent.getAction())) {

				 bluetoothState = SERVICES_DISCOVERED ;

			 } else if (BLEService.ACTION_GATT_DISCONNECTED.equals(intent.getAction())) {

				 bluetoothState = GATT_DISCONNECTED ;

			 }
			 // Nothing is forwarded while no state listener is set.
			 if(bluetoothState != -1 && mBtStateCallBack != null){
		            mBtStateCallBack.BuletoothStateChange(bluetoothState);
		     }

		 }
		
		@Override
		public void receiveCameraData(String deviceAddress, byte isReadWrite,
				byte Action, byte[] data) {
			LogU.d("rev==data="+HexTools.byte2Hex(data));
			// Decodes into the object held by GlobalSettings before the loop, so each refreshData
			// call comes only after that object has been updated.
			parseMpp(data);
			LogU.d("rev==data="+mGlobalSettings.getMpp().toString());

	        for (String key : mListCameraCallBack.keySet()) {
	        	CameraDataCallBack callBack = mListCameraCallBack.get(key);
	        	callBack.refreshData();
	        }
			
		}

		@Override
		public void checkPassWord(boolean checkResult) {
			// The result is dropped if no state listener is registered.
			if (mBtStateCallBack != null) {
				mBtStateCallBack.checkPassword(checkResult);
			}
		}
		 
	 };
	 
	@Override
	public void removeDelegate() {
		cubicBLEDevice.removeDelegate();
	}


	@Override
	public void addCallBack(String activityName,CameraDataCallBack callBack) {
		mListCameraCallBack.put(activityName, callBack);
	}

	@Override
	public void removeCallBack(String activityName) {
		if (mListCameraCallBack.containsKey(activityName)) {
			mListCameraCallBack.remove(activityName);
		}
	}
	
	@Override
	public void setBuleToothStateCallback(BuletoothStateCallBack BtStateCallBack) {
		mBtStateCallBack = BtStateCallBack ;
	}

	@Override
	public void removeBuleToothStateCallback() {
		mBtStateCallBack = null ;
	}


	@Override
	public void disconnectedDevice() {
		cubicBLEDevice.disconnectedDevice();
	}

	@Override
	public void setChannelNotification() {
		cubicBLEDevice.setChannelNotification();
	}
	
	@Override
	public void sendCtrlAction(int action) {
		int Command = 0 ;
		switch (action) {
		case RECORD_ON:
			Command = BLE_CMD_START_VIDEO;
			break;
		case RECORD_OFF:
			Command = BLE_CMD_STOP_VIDEO;
			break;
		case PHOTO_LAPSE_ON:
			Command = BLE_CMD_START_PHOTO;
			break;
		case PHOTO_LAPSE_OFF:
			Command = BLE_CMD_STOP_PHOTO;
			break;

		default:
			break;
		}

		// Control commands carry no payload, so null is passed as the data.
		cubicBLEDevice.sendData((byte)Command, (byte)0x00, null);
		
	}

	@Override
	public void setISPParameter(CameraData cameraData) {
		// The whole parameter set is serialized by DataTranslation and sent in one command.
		byte[]	sendData = DataTranslation.StructTobytes(cameraData);
		cubicBLEDevice.sendData((byte)BLE_CMD_SET_PARA, (byte)0x00, sendData);
	}

	@Override
	public void sendSetTime_Lapse(int timeLapsedIndex) {
		byte[]	data = new byte[1];
		// The index is cast to a single byte, so only its low eight bits are sent; for example 3
		// becomes 0x03 and 258 becomes 0x02.
		data[0] = (byte) timeLapsedIndex ;
		cubicBLEDevice.sendData((byte)BLE_CMD_SET_TIMELAPS_INTERVAL, (byte)0x00, data);
	}

	@Override
	public void sycnTime() {
		Calendar c = Calendar.getInstance();
		int Year = c.get(Calendar.YEAR);
		// Calendar months start at 0, so January is sent as 1.
		int Month = c.get(Calendar.MONTH)+1;
		int Day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		byte[] data = new byte[8];
		// The two bytes of the year are written in the reverse of the order shortToByte2 returns
		// them.
		data[0] = ByteUtils.shortToByte2((short)Year)[1];
		data[1] = ByteUtils.shortToByte2((short)Year)[0];
		data[2] = (byte)Month;
		data[3] = (byte)Day;
		data[4] = (byte)hour;
		data[5] = (byte)min;
		data[6] = (byte)second;

		cubicBLEDevice.sendData((byte)BLE_CMD_SET_RTC, (byte)0x00, data);
	}


	@Override
	public void setPictureFormat(int index) {
		byte[]	data = new byte[1];
		data[0] = (byte) index ;
		cubicBLEDevice.sendData((byte)BLE_CMD_JPG_DNG, (byte)0x00, data);
	}


	@Override
	public void formatSD(int selectedCards) {
		byte[]	data = new byte[1];
		data[0] = (byte) selectedCards ;
		cubicBLEDevice.sendData((byte)BLE_CMD_EXE_FORMATE,(byte)0x00, data);
	}

	/**
	 * Writes the decoded fields into the existing settings object in place rather than replacing
	 * it.
	 */
	private void parseMpp(byte[] data) {
		DataTranslation.parseCameraData(data, mGlobalSettings.getMpp());
	}

}
