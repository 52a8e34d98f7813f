/*
 * Operations the UI uses to control the camera over Bluetooth: managing listeners, the connection
 * and notifications, and sending parameters, time, picture format, card formatting and recording
 * actions.
 */
package com.sydalix.obsidiango.model.control;

public interface CameraControlApi {

	public void removeDelegate();
	
	public void addCallBack(String activityName,CameraDataCallBack callBack);

	public void removeCallBack(String activityName);
	
	public void setBuleToothStateCallback(BuletoothStateCallBack BtStateCallBack);

	public void removeBuleToothStateCallback();

	public void disconnectedDevice();

	public void setChannelNotification();

	public void setISPParameter(CameraData cameraData);

	public void sendSetTime_Lapse(int timeLapsedIndex);

	public void sycnTime();

	public void setPictureFormat(int index);

	public void formatSD(int selectedCards);

	public void sendCtrlAction(int action) ;
}
