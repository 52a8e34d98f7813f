/*
 * Base class for the Robolectric tests: its @Before resets static state and rebuilds the database
 * manager before each test body runs.
 */
package com.sydalix.obsidiango;

import com.sydalix.obsidiango.model.bluetooth.BLEService;
import com.sydalix.obsidiango.model.bluetooth.BlueToothManage;
import com.sydalix.obsidiango.model.bluetooth.CubicBLEDevice;
import com.sydalix.obsidiango.model.control.CameraControlManage;
import com.sydalix.obsidiango.model.dbase.DatabaseHelper;
import com.sydalix.obsidiango.model.dbase.dbaseManager;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.util.Util;

import org.junit.Before;
import standin.Camera;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Every test runs in one Robolectric sandbox, whose classes outlive a test: the app's singletons
 * are dropped here so that each test starts like a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    @Before
    public void freshProcess() throws Exception {
        // Must come before the instance fields are cleared, so the previous test's database helper
        // is closed instead of left open.
        DatabaseHelper.obain(RuntimeEnvironment.getApplication()).close();
        clear(GlobalSettings.class, "instance");
        clear(DatabaseHelper.class, "instance");
        clear(dbaseManager.class, "instance");
        clear(BlueToothManage.class, "mInstance");
        clear(BLEService.class, "mInstance");
        clear(CubicBLEDevice.class, "mInstance");
        clear(CameraControlManage.class, "mInstance");
        clear(Util.class, "mToast");
        // These static flags are not singletons, so they are set back to their starting values by
        // hand.
        BlueToothManage.mResetBuletooth = false;
        BlueToothManage.BlueToothConnected = false;
        Util.mLastDisConnectTime = 0;
        Util.BuletoothPassword = "";
        Camera.reset();
        // Created last, once every cleared field is null, so each test starts with a database
        // manager already in place.
        dbaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // A renamed field makes getDeclaredField throw, which fails every test at setup.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only because each cleared field is static.
        field.set(null, null);
    }
}
