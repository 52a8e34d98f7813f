/*
 * Stands in for the phone's Bluetooth adapter: on, and the camera (Camera) advertises, posted on
 * the main looper, each time the app starts an LE scan.
 */
package standin;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class CameraAdapter extends ShadowBluetoothAdapter {

	public CameraAdapter() {
		setState(BluetoothAdapter.STATE_ON);
	}

	@Implementation
	protected boolean startLeScan(final BluetoothAdapter.LeScanCallback callback) {
		if (!super.startLeScan(callback)) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (Camera.present && getLeScanCallbacks().contains(callback)) {
				callback.onLeScan(Camera.device(), Camera.RSSI, Camera.advertisement());
			}
		});
		return true;
	}
}
