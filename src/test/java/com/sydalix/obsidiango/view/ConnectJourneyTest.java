/*
 * Walks the connect flow against Camera: launch and permissions, the help screen from three
 * places, detection and its limits, PIN entry together with the saved-PIN table, and retries when
 * the camera stays silent or drops the link. The Phone.idle amounts follow the app's delays.
 * Detection starts about 2 seconds after the detect screen opens and gives up 10 seconds later. A
 * connect attempt waits 30 seconds, and retries come 5 seconds apart with three attempts in all.
 * Camera flags such as present, pin and silent are set before navigating, so the first scan or
 * connect sees them.
 */
package com.sydalix.obsidiango.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalix.obsidiango.AppCase;
import com.sydalix.obsidiango.Phone;
import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.bluetooth.BlueToothManage;
import com.sydalix.obsidiango.model.dbase.dbaseManager;
import com.sydalix.obsidiango.util.Util;
import com.sydalix.obsidiango.view.activity.BTCameraListActivity;
import com.sydalix.obsidiango.view.activity.CameraActivity;
import com.sydalix.obsidiango.view.activity.ConnectHelpActivity;
import com.sydalix.obsidiango.view.activity.ConnectModeActivity;
import com.sydalix.obsidiango.view.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import standin.Camera;

public class ConnectJourneyTest extends AppCase {

    private final Phone phone = new Phone();

    @Test
    public void theAppStartsOnTheConnectScreenAndAsksForItsPermissions() {
        Activity screen = phone.launch();
        assertTrue(screen instanceof ConnectModeActivity);
        // The running application is ObsidianGoApp, and Util holds that same context.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ObsidianGoApp);
        assertEquals(RuntimeEnvironment.getApplication(), Util.getmContext());
        // Storage and coarse location must be among the permissions requested at startup.
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION)));
        assertEquals("How to connect", ((TextView) screen.findViewById(R.id.how_to_connect)).getText().toString());
    }

    @Test
    public void theHelpOpensFromTheConnectDetectAndListScreens() {
        phone.launch();
        phone.click(R.id.how_to_connect);
        assertTrue(phone.follow() instanceof ConnectHelpActivity);
        phone.click(R.id.image_back);
        phone.back();

        phone.click(R.id.buletooth_icon);
        // This is the detect screen. The help link is checked here before the scan and again on
        // the list after it.
        phone.follow();
        phone.click(R.id.how_connect);
        assertTrue(phone.follow() instanceof ConnectHelpActivity);
        phone.click(R.id.image_back);
        phone.back();

        // After 2 seconds the scan has found the camera and the list screen has been started.
        Phone.idle(2000);
        phone.follow();
        phone.click(R.id.how_connect);
        assertTrue(phone.follow() instanceof ConnectHelpActivity);
    }

    @Test
    public void detectingFindsTheCameraAndListsIt() {
        assertTrue(phone.toCameraList() instanceof BTCameraListActivity);
        assertEquals("TestCam-TC123456(-60)", text(R.id.item_list_tv_name_s));
    }

    @Test
    public void noCameraShowsTheFailureAndATapOnTheRowScansAgain() {
        Camera.present = false;
        phone.launch();
        phone.click(R.id.buletooth_icon);
        phone.follow();
        // There are two seconds before scanning starts, then ten seconds of scanning with no
        // camera.
        Phone.idle(2000 + 10000);
        assertEquals(Util.getStringById(R.string.msg_detect_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Util.getStringById(R.string.msg_no_cameras), text(R.id.tex_status));
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.text_notice).getVisibility());

        Camera.present = true;
        // Tapping the detect row scans again, and with the camera back it is found after the
        // 2-second delay.
        phone.click(R.id.line_detect);
        Phone.idle(2000);
        assertTrue(phone.follow() instanceof BTCameraListActivity);
    }

    @Test
    public void backOnTheDetectScreenStopsTheScan() {
        phone.launch();
        phone.click(R.id.buletooth_icon);
        phone.follow();
        // Hiding the camera keeps the scan running, so the back press has a scan to stop.
        Camera.present = false;
        Phone.idle(2000);
        assertTrue(BlueToothManage.getInstance(phone.top()).isRunning());
        phone.click(R.id.home_back);
        assertFalse(BlueToothManage.getInstance(phone.top()).isRunning());
        assertTrue(phone.back() instanceof ConnectModeActivity);
    }

    @Test
    public void backBeforeTheScanBeginsLeavesNoScanBehind() {
        phone.launch();
        phone.click(R.id.buletooth_icon);
        phone.follow();
        // Back is pressed inside the 2-second delay, so the delayed start must not fire once the
        // screen is gone.
        phone.click(R.id.home_back);
        phone.back();
        Phone.idle(2000);
        assertFalse(BlueToothManage.getInstance(phone.top()).isRunning());
    }

    @Test
    public void aFifthTapWithin30SecondsIsRefused() {
        Activity screen = phone.launch();
        // Clears the activities started during launch, so only the taps below are counted.
        shadowOf(screen).clearNextStartedActivities();
        for (int i = 0; i < 4; i++) {
            phone.click(R.id.buletooth_icon);
            assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // The first four taps each open the detect screen. The fifth, right after them, starts
        // nothing and shows a toast.
        phone.click(R.id.buletooth_icon);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(Util.getStringById(R.string.bluetooth_too_frequently), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCameraWithAPinConnectsOnceItIsTypedAndSyncsItsClock() {
        Camera.pin = "123456";
        phone.toCameraList();
        phone.tapRow(R.id.bt_list_camera, 0);
        // The PIN dialog opens on the tap because no PIN is stored for this serial.
        typePin("123456");
        Phone.idle(1000);

        assertTrue(phone.follow() instanceof CameraActivity);
        // A PIN the camera accepts is saved under its serial.
        assertEquals("123456", dbaseManager.getInstance(phone.top()).getSavedPin(Camera.SN));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), Camera.clock[0]);
        // Calendar months start at 0, so the month the camera received is one higher.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, Camera.clock[1]);
    }

    @Test
    public void aWrongPinShowsTheMismatchThenAsksAgain() {
        Camera.pin = "123456";
        phone.toCameraList();
        phone.tapRow(R.id.bt_list_camera, 0);
        typePin("111111");
        Phone.idle(1000);

        Dialog mismatch = Phone.dialog();
        assertEquals(Util.getStringById(R.string.Password_mismatch),
                ((TextView) mismatch.findViewById(R.id.style_dialog_content)).getText().toString());
        // A rejected PIN is not saved.
        assertNull(dbaseManager.getInstance(phone.top()).getSavedPin(Camera.SN));
        // Confirming the mismatch brings the PIN dialog back.
        Phone.clickIn(mismatch, R.id.style_button_ok);

        typePin("123456");
        Phone.idle(1000);
        assertTrue(phone.follow() instanceof CameraActivity);
    }

    @Test
    public void aSavedPinIsUsedWithoutAsking() {
        Camera.pin = "123456";
        dbaseManager.getInstance(RuntimeEnvironment.getApplication()).addSnPinInfo(Camera.SN, "123456");
        phone.toCameraList();
        phone.tapRow(R.id.bt_list_camera, 0);
        // The stored PIN is sent without any dialog.
        Phone.idle(1000);
        assertTrue(phone.follow() instanceof CameraActivity);
    }

    @Test
    public void aRejectedSavedPinIsReplacedByTheTypedOne() {
        Camera.pin = "123456";
        dbaseManager.getInstance(RuntimeEnvironment.getApplication()).addSnPinInfo(Camera.SN, "111111");
        phone.toCameraList();
        phone.tapRow(R.id.bt_list_camera, 0);
        Phone.idle(1000);
        // The stored PIN fails first, so the first dialog is the mismatch one, and confirming it
        // brings up the PIN prompt.
        Phone.clickIn(Phone.dialog(), R.id.style_button_ok);
        typePin("123456");
        Phone.idle(1000);

        assertTrue(phone.follow() instanceof CameraActivity);
        assertEquals("123456", dbaseManager.getInstance(phone.top()).getSavedPin(Camera.SN));
    }

    @Test
    public void aCameraThatNeverAnswersIsTriedThreeTimesThenReported() {
        Camera.silent = true;
        phone.toCameraList();
        phone.tapRow(R.id.bt_list_camera, 0);
        // This covers 500 ms to start the first attempt plus its 30-second wait.
        Phone.idle(500 + 30000);
        assertEquals(1, Camera.connections);
        // Two more cycles of a 5-second pause and a 30-second wait, plus 100 ms of slack, bring
        // the count to 3.
        Phone.idle(5000 + 30000 + 5000 + 30000 + 100);
        assertEquals(3, Camera.connections);

        Dialog failure = Phone.dialog();
        assertTrue(failure.isShowing());
        assertEquals(Util.getStringById(R.string.str_camera_abnormal),
                ((TextView) failure.findViewById(R.id.style_dialog_content)).getText().toString());
        // A further minute with no new attempt shows the retries stop at three.
        Phone.idle(60000);
        assertEquals(3, Camera.connections);
    }

    @Test
    public void aDroppedLinkIsRetried() {
        Camera.pin = "123456";
        phone.toCameraList();
        phone.tapRow(R.id.bt_list_camera, 0);
        typePin("123456");
        // Runs just one queued main-thread task instead of draining the queue, so the drop lands
        // before the connection completes.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Camera.dropLink();
        Phone.idle(100);
        assertEquals(1, Camera.connections);
        // The retry comes 5 seconds after the drop.
        Phone.idle(5000);
        assertEquals(2, Camera.connections);
        Phone.idle(1000);
        assertTrue(phone.follow() instanceof CameraActivity);
    }

    private void typePin(String pin) {
        // The PIN field is the first child of security_linear, and the whole PIN goes into that
        // one EditText.
        ViewGroup field = (ViewGroup) Phone.dialog().findViewById(R.id.security_linear);
        ((EditText) field.getChildAt(0)).setText(pin);
    }

    private String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }
}
