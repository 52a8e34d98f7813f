/*
 * Drives the camera screen end to end against Camera, which answers the app's frames and exposes
 * its settings, a log of commands, and counts of connections and photos. openTheCamera() walks
 * from the list to the camera screen before each test. Phone.idle advances the main looper so
 * heartbeats, status frames and timers run. Some tests change the camera's state directly, wait,
 * and check what the screen shows. Others tap controls and check what the camera received. pick,
 * bar and text are gestures and lookups on the top activity.
 */
package com.sydalix.obsidiango.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydalix.obsidiango.AppCase;
import com.sydalix.obsidiango.Phone;
import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.bluetooth.BlueToothManage;
import com.sydalix.obsidiango.view.activity.BTCameraListActivity;
import com.sydalix.obsidiango.view.activity.CameraActivity;

import org.junit.Before;
import org.junit.Test;

import standin.Camera;

public class CameraScreenTest extends AppCase {

    /**
     * JUnit makes a new instance for each test, so each test gets its own Phone.
     */
    private final Phone phone = new Phone();

    @Before
    public void openTheCamera() {
        phone.toCameraList();
        phone.toCamera();
    }

    @Test
    public void theStatusIsShownAndRedrawnOnEachStatus() {
        // The battery is read from the icon drawable's level, not from a text view.
        assertEquals(80, ((ImageView) phone.top().findViewById(R.id.battery_icon)).getDrawable().getLevel());
        assertEquals("200", text(R.id.iso_value));
        assertEquals("1/40", text(R.id.shutter_value));
        assertEquals("2900", text(R.id.temp_value));
        assertEquals("-31", text(R.id.tint_value));

        Camera.data().ExVideoISOIndex = 3;
        Camera.data().WbTempIndex = 47;
        Camera.data().WbTintIndex = 40;
        // Half a second is enough for a new status frame to arrive and the values to be redrawn,
        // with no tap needed.
        Phone.idle(500);
        assertEquals("800", text(R.id.iso_value));
        assertEquals("7500", text(R.id.temp_value));
        assertEquals("8", text(R.id.tint_value));

        // In mode 0 the screen shows Auto instead of the manual shutter and tint values.
        Camera.data().ExMode = 0;
        Camera.data().WbMode = 0;
        Phone.idle(500);
        assertEquals("Auto", text(R.id.shutter_value));
        assertEquals("Auto", text(R.id.tint_value));
    }

    @Test
    public void leavingTheCameraDropsTheLinkAndTheListWaitsFiveSeconds() throws InterruptedException {
        phone.click(R.id.btn_list_back);
        assertTrue(phone.back() instanceof BTCameraListActivity);
        // Leaving the screen disconnects at once, and no command reaches the camera in the next
        // two seconds.
        assertFalse(BlueToothManage.BlueToothConnected);
        int sent = Camera.commands.size();
        Phone.idle(2000);
        assertEquals(sent, Camera.commands.size());

        // A tap within five seconds of leaving makes no new connection, so the count stays at the
        // one from setup.
        phone.tapRow(R.id.bt_list_camera, 0);
        Phone.idle(1000);
        assertEquals(1, Camera.connections);
        // The list reads the wall clock (System.currentTimeMillis), which the host's looper does not move.
        Thread.sleep(5000);
        phone.tapRow(R.id.bt_list_camera, 0);
        Phone.idle(1000);
        assertTrue(phone.follow() instanceof CameraActivity);
    }

    @Test
    public void videoModeRecordsAndStops() {
        // With no pick the picker is on video. Starting it locks the settings button at once,
        // before the camera has confirmed.
        phone.click(R.id.img_action);
        assertFalse(phone.top().findViewById(R.id.img_setting).isClickable());
        Phone.idle(1000);
        assertEquals(2, Camera.data().WorkMode);
        Phone.idle(3000);
        // The timer may read 3 or 4 seconds, since recording starts somewhere inside the first
        // idle second.
        assertTrue(text(R.id.camera_shoot_data).matches("00:00:0[34]"));

        phone.click(R.id.img_action);
        // The action button stays locked until the camera confirms the stop.
        assertFalse(phone.top().findViewById(R.id.img_action).isClickable());
        Phone.idle(1000);
        // Stopping video sends 0x06, and the timer goes back to zeros.
        assertTrue(Camera.commands.contains(0x06));
        assertEquals(0, Camera.data().WorkMode);
        assertTrue(phone.top().findViewById(R.id.img_setting).isClickable());
        assertEquals("00:00:00", text(R.id.camera_shoot_data));
    }

    @Test
    public void timeLapseModeCountsPhotosAtItsInterval() {
        // One step back from video selects time-lapse.
        pick(-1);
        phone.click(R.id.img_action);
        Phone.idle(1000);
        assertEquals(1, Camera.data().WorkMode);
        Phone.idle(10000);
        assertEquals("2", text(R.id.camera_shoot_data));
        // The action icon animates while time-lapse runs, and the counter shows photos taken so
        // far.
        assertTrue(((ImageView) phone.top().findViewById(R.id.img_action)).getDrawable() instanceof AnimationDrawable);

        phone.click(R.id.img_action);
        Phone.idle(1000);
        // Stopping time-lapse sends 0x04 and resets the counter to 0.
        assertTrue(Camera.commands.contains(0x04));
        assertEquals(0, Camera.data().WorkMode);
        assertEquals("0", text(R.id.camera_shoot_data));
    }

    @Test
    public void photoModeTakesOnePhotoAndIsReadyAgain() {
        // One step forward from video selects photo mode.
        pick(+1);
        phone.click(R.id.img_action);
        assertFalse(phone.top().findViewById(R.id.img_setting).isClickable());
        Phone.idle(1000);
        // After the single photo, all three buttons accept taps again.
        assertEquals(1, Camera.photos);
        assertTrue(phone.top().findViewById(R.id.img_setting).isClickable());
        assertTrue(phone.top().findViewById(R.id.img_parameter).isClickable());
        assertTrue(phone.top().findViewById(R.id.img_action).isClickable());
    }

    @Test
    public void okSendsTheEditedParameters() {
        phone.click(R.id.img_parameter);
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.camera_parameter).getVisibility());
        // Each bar sits inside a composite view, so bar() digs out the inner SeekBar.
        bar(R.id.ex_iso).setProgress(3);
        bar(R.id.ex_shutter).setProgress(3);
        phone.click(R.id.btn_ok);
        assertEquals(View.INVISIBLE, phone.top().findViewById(R.id.camera_parameter).getVisibility());
        // OK opens a waiting dialog, which the last assert shows is closed about six seconds
        // later.
        assertTrue(Phone.dialog().isShowing());

        Phone.idle(1000);
        assertEquals(3, Camera.data().ExVideoISOIndex);
        // ISO progress 3 arrives as index 3, but shutter progress 3 arrives as 35, so the two bars
        // map to indexes differently.
        assertEquals(35, Camera.data().ExVideoExTimeIndex);
        assertEquals("800", text(R.id.iso_value));
        Phone.idle(6000);
        assertFalse(Phone.dialog().isShowing());
    }

    @Test
    public void theWhiteBalanceTabAndAutoSwitchesShowTheirControlsAndCancelDropsTheEdits() {
        phone.click(R.id.img_parameter);
        // Switching exposure to auto shows the EV control and hides the manual exposure controls.
        phone.click(R.id.ex_auto);
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.ex_ev).getVisibility());
        assertEquals(View.INVISIBLE, phone.top().findViewById(R.id.layout_ex).getVisibility());
        phone.click(R.id.wb_layout);
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.layout_wb).getVisibility());
        bar(R.id.wb_temp).setProgress(10);
        phone.click(R.id.btn_cancel);
        assertEquals(View.INVISIBLE, phone.top().findViewById(R.id.camera_parameter).getVisibility());

        Phone.idle(1000);
        // Cancel sends no 0x12, the parameter command also used in FrameTest, so the camera keeps
        // its temperature index and exposure mode.
        assertFalse(Camera.commands.contains(0x12));
        assertEquals(1, Camera.data().WbTempIndex);
        assertEquals(1, Camera.data().ExMode);
    }

    /** Taps the mode picker's previous (-1) or next (+1) item. */
    private void pick(int step) {
        View picker = phone.top().findViewById(R.id.shoot_mode);
        // x = 1 hits the left edge and width - 1 hits the right edge, which the picker reads as
        // previous and next.
        float x = step < 0 ? 1 : picker.getWidth() - 1;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time make a tap with no movement.
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        // Runs whatever the tap posted to the main looper.
        Phone.idle(0);
    }

    /**
     * Returns the first SeekBar child. If there is none it throws AssertionError, so a layout
     * change fails the test with the view named.
     */
    private SeekBar bar(int id) {
        ViewGroup seekBar = phone.top().findViewById(id);
        for (int i = 0; i < seekBar.getChildCount(); i++) {
            if (seekBar.getChildAt(i) instanceof SeekBar) {
                return (SeekBar) seekBar.getChildAt(i);
            }
        }
        throw new AssertionError("no SeekBar in " + seekBar);
    }

    /**
     * The cast fails if the id is not a TextView on the top activity.
     */
    private String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }
}
