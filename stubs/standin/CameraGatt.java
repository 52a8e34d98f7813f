/*
 * Stands in for the phone's GATT link to the camera: writes and notification settings reach the
 * camera stand-in (Camera). As on a device, disconnect() reports STATE_DISCONNECTED later, and
 * not at all once close() has followed it.
 */
package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;

@Implements(BluetoothGatt.class)
public class CameraGatt extends ShadowBluetoothGatt {

	@RealObject
	private BluetoothGatt gatt;

	@Implementation
	protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean on) {
		boolean done = super.setCharacteristicNotification(characteristic, on);
		if (done) {
			Camera.notification(gatt, characteristic, on, false);
		}
		return done;
	}

	@Implementation
	protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
		boolean done = super.writeDescriptor(descriptor);
		if (done && descriptor.getUuid().equals(Camera.uuid("2902"))) {
			Camera.notification(gatt, descriptor.getCharacteristic(),
					Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE), true);
		}
		return done;
	}

	@Implementation
	protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		boolean done = super.writeCharacteristic(characteristic);
		if (done) {
			Camera.written(gatt, characteristic);
		}
		return done;
	}

	@Implementation
	protected void disconnect() {
		Camera.closed(gatt);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!isClosed()) {
				super.disconnect();
			}
		});
	}

	@Implementation
	protected void close() {
		super.close();
		Camera.closed(gatt);
	}
}
