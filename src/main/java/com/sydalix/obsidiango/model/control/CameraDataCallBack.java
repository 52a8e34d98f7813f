/*
 * Single hook the control service calls on each registered listener after camera data arrives.
 */
package com.sydalix.obsidiango.model.control;

public interface CameraDataCallBack {
	public void refreshData() ;	
}
