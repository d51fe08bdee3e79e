/*
 * Launches MainActivity through the manifest's launch intent under Robolectric, drives its surface
 * callbacks by hand, and checks the whole path against a StandInPhone: units reach the registered
 * decoder, touches are written to the input node, detaching finishes the activity, and a phone
 * without touch axes is mirrored without touch. The main looper is stepped through await, since
 * codec callbacks keep it busy.
 */
package com.raldaza.mtcdmirroring;

import static com.raldaza.mtcdmirroring.StandInPhone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import java.util.List;

// The app's start, which sets mirroring, touch and rotation going; also the README's start command
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Registered per test instance before any decoder is built, so VideoDecoder gets this codec;
     * the list fills with each NAL unit fed to it.
     */
    private final List<byte[]> mUnits = StandInPhone.registerDecoder();

    @Test
    public void mirrorsThePhonePassesTouchesAndClosesWhenItIsDetached() throws Exception {
        StandInPhone phone = new StandInPhone();
        phone.addDevice("event0", StandInPhone.MULTI_TOUCHSCREEN_WITH_KEYS);
        MainActivity activity = launch();
        SurfaceView view = createSurface(activity);

        // More than 20 units shows the decoder is running before touches are sent.
        await(() -> mUnits.size() > 20);
        assertTrue(phone.screenrecordRuns().get(0).startsWith(view.getWidth() + "x" + view.getHeight() + " "));

        // dispatchTouchEvent returns true only if onTouch consumed the event, that is, only if a
        // bridge exists.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0)));
        // A down of seven events and an up of three, each echo ending in a newline
        await(() -> phone.node("event0").length >= 10 * 24 + 2);
        // Equality after the wait checks that nothing beyond the two batches was written.
        assertEquals(10 * 24 + 2, phone.node("event0").length);

        phone.detach();
        await(activity::isFinishing);
        destroySurface(view);
    }

    @Test
    public void mirrorsWithoutTouchWhenThePhoneHasNoTouchscreen() throws Exception {
        StandInPhone phone = new StandInPhone();
        phone.addDevice("event0", StandInPhone.KEYS);
        SurfaceView view = createSurface(launch());

        await(() -> mUnits.size() > 20);
        // With no touchscreen no bridge was built, so onTouch declines the event.
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        destroySurface(view);

        // Nothing was ever written to the keys node.
        assertEquals(0, phone.node("event0").length);
    }

    /** Starts the app as the launcher does, through its manifest. */
    private static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static SurfaceView createSurface(MainActivity activity) {
        SurfaceView view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The holder keeps the callbacks MainActivity added; calling surfaceCreated on each starts
        // mirroring as a created surface would.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return view;
    }

    private static void destroySurface(SurfaceView view) {
        FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }
}
