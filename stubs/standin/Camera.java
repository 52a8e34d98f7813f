/*
 * Stands in for the camera: a Bluetooth LE device that advertises when the app scans, takes one
 * GATT link, checks the PIN on ffc1 (answer on ffc2) and talks the app's frame protocol on
 * ffe9/ffe4. Its state is static, shared with the shadows; tests call reset() in @Before.
 */
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.sydalix.obsidiango.model.control.CameraData;
import com.sydalix.obsidiango.util.DataTranslation;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Camera {

	public static final String NAME = "TestCam";
	public static final String SN = "TC123456";
	public static final String ADDRESS = "C0:FF:EE:00:00:01";
	public static final int RSSI = -60;

	/** The 6-digit PIN, or null for none (then any PIN is taken). */
	public static String pin;
	/** False: the scan finds nothing and connections never come up. */
	public static boolean present;
	/** True: connectGatt never connects. */
	public static boolean silent;
	public static String version;

	/** Single photos taken (0x00). */
	public static int photos;
	/** The clock it was sent (0x11): year, month (1..12), day, hour, minute, second; null before. */
	public static int[] clock;
	/** The last SD format mask (0x07), bit i = card #i+1. */
	public static int formatMask;
	/** Every command received (CMD byte), in order. */
	public static List<Integer> commands;
	/** connectGatt calls. */
	public static int connections;

	private static final Charset ASCII = Charset.forName("US-ASCII");
	private static final int[] INTERVALS = {5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60};
	private static final int STATUS_PERIOD = 500;

	private static CameraData data;
	private static long runningSince;

	// The link: its gatt, the notify characteristics, notifications on (phone side, camera side).
	private static BluetoothGatt link;
	private static BluetoothGattCharacteristic ffe4, ffc2;
	private static Set<BluetoothGattCharacteristic> local = new HashSet<>(), remote = new HashSet<>();
	private static boolean pinRight, streaming;
	private static byte[] frame;

	static {
		reset();
	}

	public static void reset() {
		pin = null;
		present = true;
		silent = false;
		version = "1.0.3";
		data = new CameraData();
		data.Capbility = 80;
		photos = 0;
		clock = null;
		formatMask = 0;
		commands = new ArrayList<>();
		connections = 0;
		link = null;
	}

	/** Its settings and status (set Capbility here for the battery level). */
	public static CameraData data() {
		long seconds = (SystemClock.uptimeMillis() - runningSince) / 1000;
		if (data.WorkMode == 2) {
			long hours = seconds / 3600;
			data.RecordTimeHour_l = (int) (hours & 3);
			data.RecordTimeHour_h = (int) (hours >> 2);
			data.RecordTimeMin = (int) (seconds / 60 % 60);
			data.RecordTimeSec = (int) (seconds % 60);
		} else if (data.WorkMode == 1) {
			data.PhotoCnt = (int) (seconds / INTERVALS[Math.min(data.TimelapsIntervalIndex, INTERVALS.length - 1)]);
		}
		return data;
	}

	/** Camera-side disconnection: the app gets STATE_DISCONNECTED. */
	public static void dropLink() {
		BluetoothGatt gatt = link;
		if (gatt != null) {
			link = null;
			Shadows.shadowOf(gatt).notifyDisconnection(ADDRESS);
		}
	}

	static BluetoothDevice device() {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		ShadowBluetoothDevice shadow = Shadows.shadowOf(device);
		shadow.setName(NAME);
		shadow.setGattConnectionInterceptor(Camera::connect);
		return device;
	}

	/** Flags, the name, and the manufacturer data: company 0xFFFF, PIN flag, SN. */
	static byte[] advertisement() {
		byte[] name = NAME.getBytes(ASCII);
		byte[] sn = SN.getBytes(ASCII);
		byte[] record = new byte[62];
		int i = 0;
		record[i++] = 2;
		record[i++] = 0x01;
		record[i++] = 0x06;
		record[i++] = (byte) (name.length + 1);
		record[i++] = 0x09;
		System.arraycopy(name, 0, record, i, name.length);
		i += name.length;
		record[i++] = (byte) (sn.length + 4);
		record[i++] = (byte) 0xFF;
		record[i++] = (byte) 0xFF;
		record[i++] = (byte) 0xFF;
		record[i++] = (byte) (pin != null ? 1 : 0);
		System.arraycopy(sn, 0, record, i, sn.length);
		return record;
	}

	private static void connect(final BluetoothGatt gatt) {
		connections++;
		if (!present || silent) {
			return;
		}
		link = gatt;
		local.clear();
		remote.clear();
		pinRight = false;
		streaming = false;
		frame = null;
		final ShadowBluetoothGatt shadow = Shadows.shadowOf(gatt);
		int write = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
		ffe4 = characteristic("ffe4", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		ffc2 = characteristic("ffc2", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		shadow.addDiscoverableService(service("ffe5", characteristic("ffe9", write)));
		shadow.addDiscoverableService(service("ffe0", ffe4));
		shadow.addDiscoverableService(service("ffc0", characteristic("ffc1", write), ffc2));
		shadow.allowCharacteristicNotification(ffe4);
		shadow.allowCharacteristicNotification(ffc2);
		post(0, () -> {
			if (gatt == link) {
				shadow.notifyConnection(ADDRESS);
			}
		});
	}

	/** The phone's stack (local) or the camera's 0x2902 descriptor (remote) turned notifications on or off. */
	static void notification(BluetoothGatt gatt, BluetoothGattCharacteristic c, boolean on, boolean camera) {
		if (gatt != link) {
			return;
		}
		Set<BluetoothGattCharacteristic> set = camera ? remote : local;
		if (on) {
			set.add(c);
		} else {
			set.remove(c);
		}
		startIfReady();
	}

	static void written(final BluetoothGatt gatt, BluetoothGattCharacteristic c) {
		if (gatt != link) {
			return;
		}
		String id = id(c.getUuid());
		byte[] value = c.getValue();
		if (id.equals("ffc1")) {
			final boolean right = pin == null || Arrays.equals(value, (pin + pin).getBytes(ASCII));
			post(0, () -> {
				if (gatt == link) {
					tell(ffc2, new byte[] {(byte) (right ? 1 : 0)});
					pinRight = right;
					startIfReady();
				}
			});
		} else if (id.equals("ffe9") && pinRight) {
			join(value);
		}
	}

	static void closed(BluetoothGatt gatt) {
		if (gatt == link) {
			link = null;
		}
	}

	/** Once the PIN is right and ffe4 notifies: the firmware version, then the status every STATUS_PERIOD ms. */
	private static void startIfReady() {
		if (streaming || !pinRight || !local.contains(ffe4) || !remote.contains(ffe4)) {
			return;
		}
		streaming = true;
		final BluetoothGatt gatt = link;
		post(0, () -> {
			if (gatt == link) {
				send(0x14, version.getBytes(ASCII));
			}
		});
		post(0, new Runnable() {
			@Override
			public void run() {
				if (gatt == link) {
					send(0x01, DataTranslation.TranslationCameraData(data()));
					post(STATUS_PERIOD, this);
				}
			}
		});
	}

	/** AA 55 LEN CMD CH PAYLOAD XOR, in packets of up to 20 bytes. */
	private static void send(int cmd, byte[] payload) {
		byte[] f = new byte[payload.length + 6];
		f[0] = (byte) 0xAA;
		f[1] = (byte) 0x55;
		f[2] = (byte) f.length;
		f[3] = (byte) cmd;
		f[4] = 1;
		System.arraycopy(payload, 0, f, 5, payload.length);
		for (int i = 2; i < f.length - 1; i++) {
			f[f.length - 1] ^= f[i];
		}
		for (int i = 0; i < f.length; i += 20) {
			tell(ffe4, Arrays.copyOfRange(f, i, Math.min(i + 20, f.length)));
		}
	}

	private static void tell(BluetoothGattCharacteristic c, byte[] value) {
		if (link == null || !local.contains(c) || !remote.contains(c)) {
			return;
		}
		c.setValue(value);
		Shadows.shadowOf(link).getGattCallback().onCharacteristicChanged(link, c, value);
	}

	/** Joins packets by the first one's LEN; a frame with a wrong header, length or XOR is dropped. */
	private static void join(byte[] packet) {
		if (frame == null) {
			if (packet.length < 3 || packet[0] != (byte) 0xAA || packet[1] != (byte) 0x55) {
				return;
			}
			frame = packet.clone();
		} else {
			byte[] joined = Arrays.copyOf(frame, frame.length + packet.length);
			System.arraycopy(packet, 0, joined, frame.length, packet.length);
			frame = joined;
		}
		int length = frame[2] & 0xFF;
		if (frame.length < length) {
			return;
		}
		byte[] f = frame;
		frame = null;
		if (length < 6 || f.length != length) {
			return;
		}
		byte sum = 0;
		for (int i = 2; i < length - 1; i++) {
			sum ^= f[i];
		}
		if (sum == f[length - 1]) {
			obey(f[3] & 0xFF, Arrays.copyOfRange(f, 5, length - 1));
		}
	}

	private static void obey(int cmd, byte[] p) {
		commands.add(cmd);
		switch (cmd) {
		case 0x05:
		case 0x03:
			data.WorkMode = cmd == 0x05 ? 2 : 1;
			data.PhotoCnt = 0;
			runningSince = SystemClock.uptimeMillis();
			break;
		case 0x06:
		case 0x04:
			data();
			data.WorkMode = 0;
			break;
		case 0x00:
			photos++;
			break;
		case 0x02:
			if (p.length > 0) {
				data.TimelapsIntervalIndex = p[0] & 0xFF;
			}
			break;
		case 0x15:
			if (p.length > 0) {
				data.jpg_dng = p[0] & 0xFF;
			}
			break;
		case 0x12:
			CameraData own = data();
			try {
				data = own.clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
			DataTranslation.parseCameraData(p, data);
			data.Capbility = own.Capbility;
			data.WorkMode = own.WorkMode;
			data.PhotoCnt = own.PhotoCnt;
			data.RecordTimeHour_h = own.RecordTimeHour_h;
			data.RecordTimeHour_l = own.RecordTimeHour_l;
			data.RecordTimeMin = own.RecordTimeMin;
			data.RecordTimeSec = own.RecordTimeSec;
			break;
		case 0x11:
			if (p.length >= 7) {
				clock = new int[] {(p[0] & 0xFF) | (p[1] & 0xFF) << 8, p[2], p[3], p[4], p[5], p[6]};
			}
			break;
		case 0x07:
			if (p.length > 0) {
				formatMask = p[0] & 0xFF;
			}
			break;
		default:
			break;
		}
	}

	private static BluetoothGattService service(String id, BluetoothGattCharacteristic... characteristics) {
		BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (BluetoothGattCharacteristic c : characteristics) {
			service.addCharacteristic(c);
		}
		return service;
	}

	private static BluetoothGattCharacteristic characteristic(String id, int properties) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(id), properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		if (properties == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
			c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		}
		return c;
	}

	static UUID uuid(String id) {
		return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
	}

	private static String id(UUID uuid) {
		return uuid.toString().substring(4, 8);
	}

	private static void post(long delay, Runnable r) {
		new Handler(Looper.getMainLooper()).postDelayed(r, delay);
	}
}
