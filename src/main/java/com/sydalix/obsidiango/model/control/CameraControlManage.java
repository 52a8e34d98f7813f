/*
 * Holds one shared CameraControlApi instance and forwards every call unchanged to a
 * BuletoothControlService it creates. getInstance builds that service on first use, and again
 * whenever BlueToothManage.mResetBuletooth is set.
 */
package com.sydalix.obsidiango.model.control;

import android.content.Context;

import com.sydalix.obsidiango.model.bluetooth.BlueToothManage;

public class CameraControlManage	implements CameraControlApi {


	private  static CameraControlManage mInstance= null ;

	/**
	 * All work is done by this service; every method below only delegates to it.
	 */
	private BuletoothControlService	mCameraControl = null;
	
	private CameraControlManage(Context context) {
		  mCameraControl = new BuletoothControlService(context);
	}

	public static CameraControlManage getInstance(Context context) {
		// While mResetBuletooth is true, every call builds a new instance. The new service starts
		// with an empty listener map and passes its own delegate to the device again, so listeners
		// added through the earlier instance are not carried over.
		if(mInstance == null || BlueToothManage.mResetBuletooth){
			mInstance = new CameraControlManage(context);
		}
		
		return mInstance ;

	}
	
	@Override
	public void removeDelegate() {
		mCameraControl.removeDelegate();
	}

	@Override
	public void addCallBack(String activityName,CameraDataCallBack callBack) {
		mCameraControl.addCallBack(activityName, callBack);
	}

	@Override
	public void removeCallBack(String activityName) {
		mCameraControl.removeCallBack(activityName);
	}

	@Override
	public void setBuleToothStateCallback( BuletoothStateCallBack BtStateCallBack) {
		mCameraControl.setBuleToothStateCallback(BtStateCallBack);
	}

	@Override
	public void removeBuleToothStateCallback() {
		mCameraControl.removeBuleToothStateCallback();
	}

	@Override
	public void disconnectedDevice() {
		mCameraControl.disconnectedDevice();
	}

	@Override
	public void setChannelNotification() {
		mCameraControl.setChannelNotification();
	}

	@Override
	public void sendCtrlAction(int action) {
		mCameraControl.sendCtrlAction(action);
	}

	@Override
	public void setISPParameter(CameraData cameraData) {
		mCameraControl.setISPParameter(cameraData);
	}

	@Override
	public void sendSetTime_Lapse(int timeLapsedIndex) {
		mCameraControl.sendSetTime_Lapse(timeLapsedIndex);
	}

	@Override
	public void sycnTime() {
		mCameraControl.sycnTime();
	}

	@Override
	public void setPictureFormat(int index) {
		mCameraControl.setPictureFormat(index);
	}

	@Override
	public void formatSD(int selectedCards) {
		mCameraControl.formatSD(selectedCards);
	}

}
