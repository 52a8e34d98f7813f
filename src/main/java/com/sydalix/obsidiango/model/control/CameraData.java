/*
 * Plain holder for the camera's settings and status values, with public fields. setISPParameter
 * serializes it as one unit, and it can be cloned or printed as one unit.
 */
package com.sydalix.obsidiango.model.control;

public class CameraData implements Cloneable {

	public int jpg_dng;

	/**
	 * Most index fields default to 1; ExVideoExTimeIndex defaults to 15, and the interval,
	 * capability and work mode default to 0.
	 */
	public int ExSync = 1;

	public int WbSync = 1;

	public int ExMode = 1;

	public int WbMode = 1;

	public int ExEvIndex = 1;

	public int ExVideoISOIndex = 1;

	public int ExPhotoISOIndex = 1;

	public int ExPhotoExTimeIndex = 1;

	public int ExVideoExTimeIndex = 15;

	public int WbTempIndex = 1;

	public int WbTintIndex = 1;

	public int TimelapsIntervalIndex = 0;
	
	public int Capbility = 0 ;
	
	public int WorkMode = 0 ;
	
	public int PhotoCnt;

	public int RecordTimeHour_h;
	
	public int RecordTimeMin ;

	public int RecordTimeHour_l ;
	
	public int RecordTimeSec ;
	
	
	
	@Override
	public CameraData clone() throws CloneNotSupportedException {
		return (CameraData) super.clone();
	}

	
	@Override
	public String toString() {
		return "CameraData{" +
				"jpg_dng=" + jpg_dng +
				", ExSync=" + ExSync +
				", WbSync=" + WbSync +
				", ExMode=" + ExMode +
				", WbMode=" + WbMode +
				", ExEvIndex=" + ExEvIndex +
				", ExVideoISOIndex=" + ExVideoISOIndex +
				", ExPhotoISOIndex=" + ExPhotoISOIndex +
				", ExPhotoExTimeIndex=" + ExPhotoExTimeIndex +
				", ExVideoExTimeIndex=" + ExVideoExTimeIndex +
				", WbTempIndex=" + WbTempIndex +
				", WbTintIndex=" + WbTintIndex +
				", TimelapsIntervalIndex=" + TimelapsIntervalIndex +
				", Capbility=" + Capbility +
				", WorkMode=" + WorkMode +
				", PhotoCnt=" + PhotoCnt +
				", RecordTimeHour_h=" + RecordTimeHour_h +
				", RecordTimeMin=" + RecordTimeMin +
				", RecordTimeHour_l=" + RecordTimeHour_l +
				", RecordTimeSec=" + RecordTimeSec +
				'}';
	}
	
}
