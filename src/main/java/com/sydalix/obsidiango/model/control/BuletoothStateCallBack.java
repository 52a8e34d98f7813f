/*
 * Receives Bluetooth connection-state codes and password-check results from the control service.
 */
package com.sydalix.obsidiango.model.control;

public interface BuletoothStateCallBack {
	public void BuletoothStateChange(int State) ;

	public void checkPassword(boolean checkResult);
}
