/*
 * Checks the Bluetooth framing between app and camera through Robolectric's GATT shadow. Outgoing
 * frames are read back from the latest write, and incoming ones are pushed in as
 * characteristic-change callbacks. connect() opens the camera screen and keeps the GATT it
 * created, so every test uses that one link. frame() builds frames in the layout given on the
 * class, and the tests either compare them with what the app wrote or feed them to the app's
 * parser.
 */
package com.sydalix.obsidiango.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.sydalix.obsidiango.AppCase;
import com.sydalix.obsidiango.Phone;
import com.sydalix.obsidiango.model.control.CameraControlManage;
import com.sydalix.obsidiango.model.control.CameraData;
import com.sydalix.obsidiango.util.DataTranslation;
import com.sydalix.obsidiango.util.GlobalSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.Camera;

/** The frames on the link: AA 55, length, command, channel count, payload, XOR of bytes 2..n-2. */
public class FrameTest extends AppCase {

    private BluetoothGatt mGatt;

    @Before
    public void connect() {
        Phone phone = new Phone();
        phone.toCameraList();
        phone.toCamera();
        // A device can hold several GATT objects, and the last one in the list is taken as the
        // link the camera screen opened.
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Camera.ADDRESS)).getBluetoothGatts();
        mGatt = gatts.get(gatts.size() - 1);
    }

    @Test
    public void eachCameraFrameIsAnsweredWithAHeartbeatWhenNothingIsQueued() {
        // Half a second is enough for the camera to send a frame and for the app to answer it.
        Phone.idle(500);
        // With no payload the frame is 6 bytes, so the length byte is 6 and the checksum is 6 ^
        // 0x13 ^ 1 over bytes 2 to 4.
        assertArrayEquals(new byte[] {(byte) 0xAA, 0x55, 6, 0x13, 1, 6 ^ 0x13 ^ 1}, shadowOf(mGatt).getLatestWrittenBytes());
    }

    @Test
    public void aFrameLongerThan20BytesGoesOutIn20BytePackets() {
        CameraData data = new CameraData();
        data.ExEvIndex = 9;
        CameraControlManage.getInstance(RuntimeEnvironment.getApplication()).setISPParameter(data);
        Phone.idle(500);

        // The 15-byte parameter payload plus 6 framing bytes gives 21, one more than a packet
        // holds.
        byte[] frame = frame(0x12, DataTranslation.TranslationCameraData(data));
        assertEquals(21, frame.length);
        // The latest write holds only the 21st byte, which shows that the first 20 went out before
        // it as a packet of their own.
        assertArrayEquals(new byte[] {frame[20]}, shadowOf(mGatt).getLatestWrittenBytes());
        assertEquals(9, Camera.data().ExEvIndex);
    }

    @Test
    public void goodFramesAreReadAndABadXorIsDropped() {
        CameraData data = new CameraData();
        data.ExVideoISOIndex = 5;
        byte[] status = frame(0x01, DataTranslation.TranslationCameraData(data));
        byte[] broken = status.clone();
        // Flipping one payload bit leaves the checksum byte stale, so the XOR check fails.
        broken[7] ^= 1;

        notify(Arrays.copyOfRange(broken, 0, 20), Arrays.copyOfRange(broken, 20, 21));
        // The dropped frame leaves the field at its earlier value of 1.
        assertEquals(1, GlobalSettings.getInstance().getMpp().ExVideoISOIndex);

        notify(Arrays.copyOfRange(status, 0, 20), Arrays.copyOfRange(status, 20, 21));
        assertEquals(5, GlobalSettings.getInstance().getMpp().ExVideoISOIndex);

        // Command 0x14 carries the firmware version as plain text bytes.
        notify(frame(0x14, "2.1.0".getBytes()));
        assertEquals("2.1.0", GlobalSettings.getInstance().getFirmwareVersion());
    }

    private void notify(byte[]... packets) {
        BluetoothGattCharacteristic ffe4 = mGatt.getService(uuid("ffe0")).getCharacteristic(uuid("ffe4"));
        for (byte[] packet : packets) {
            ffe4.setValue(packet);
            shadowOf(mGatt).getGattCallback().onCharacteristicChanged(mGatt, ffe4, packet);
        }
        // The callbacks post work to the main looper, and idling runs that work so the asserts see
        // the parsed values.
        Phone.idle(0);
    }

    /**
     * The last byte starts at zero and gathers the XOR of bytes 2 through length-2. For example,
     * an empty payload with command 0x13 gives 6 ^ 0x13 ^ 1, which is the heartbeat checked above.
     */
    private static byte[] frame(int cmd, byte[] payload) {
        byte[] frame = new byte[payload.length + 6];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = (byte) frame.length;
        frame[3] = (byte) cmd;
        frame[4] = 1;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        for (int i = 2; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        return frame;
    }

    /**
     * Expands a 16-bit id such as ffe4 into the full 128-bit form on the Bluetooth base UUID.
     */
    private static UUID uuid(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }
}
