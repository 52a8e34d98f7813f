package com.sydalix.obsidiango;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives the app as a user would: the launcher opens the first screen, a screen that starts
 * another hands over to it, a finished one gives way (and its result) to the one below, and time
 * passes on the main looper.
 */
public class Phone {

    private final Deque<ActivityController<? extends Activity>> mScreens = new ArrayDeque<>();
    private final Map<Activity, Integer> mRequestCodes = new HashMap<>();

    public Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    public Activity top() {
        return mScreens.peek().get();
    }

    /** Opens the screen that the top one started. */
    public Activity follow() {
        ShadowActivity shadow = shadowOf(top());
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        Intent intent = shadow.getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(top().getClass().getSimpleName() + " started no screen");
        }
        ActivityController<? extends Activity> below = mScreens.peek();
        below.pause();
        Activity opened = open(intent, forResult == null ? -1 : forResult.requestCode);
        if (below.get().isFinishing()) {
            below.stop().destroy();
            mScreens.remove(below);
        } else {
            below.stop();
        }
        idle(0);
        return opened;
    }

    /** The top screen, once finished, gives way to the one below. */
    public Activity back() {
        ActivityController<? extends Activity> finished = mScreens.pop();
        int requestCode = mRequestCodes.remove(finished.get());
        finished.pause();
        Activity below = top();
        if (requestCode != -1) {
            ShadowActivity shadow = shadowOf(finished.get());
            shadowOf(below).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        mScreens.peek().restart().resume();
        finished.stop().destroy();
        idle(0);
        return below;
    }

    /** From the launcher screen to the list of cameras found. */
    public Activity toCameraList() {
        launch();
        click(R.id.buletooth_icon);
        follow();
        idle(2000);
        return follow();
    }

    /** From the launcher screen to the camera screen, through the first camera in the list. */
    public Activity toCamera() {
        tapRow(R.id.bt_list_camera, 0);
        idle(1000);
        return follow();
    }

    public void tapRow(int listId, int position) {
        ListView list = top().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(0);
    }

    public void click(int id) {
        top().findViewById(id).performClick();
        idle(0);
    }

    public static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(0);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Activity open(Intent intent, int requestCode) {
        ActivityController<? extends Activity> screen;
        try {
            screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        mScreens.push(screen);
        mRequestCodes.put(screen.get(), requestCode);
        screen.setup();
        return screen.get();
    }
}
