/*
 * Base of the app tests. Before each test it starts a fresh BackendStandIn, stores its address and
 * customer "C1" in the preferences, and runs MainActivity through creation. The helpers then drive
 * the main looper so that clicks, fragment transactions and request callbacks complete. They wait,
 * with a time limit, for a screen, a toast or a condition, and lay out lists so their rows can be
 * read.
 */
package com.lansano.eventtie;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansano.eventtie.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * Starts the backend stand-in, points the app at it, signs in customer C1 (the sign-in stand-in)
 * and launches MainActivity, as the README's start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendStandIn backend;
    protected String address;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch() throws Exception {
        backend = new BackendStandIn();
        // Every address that PreferenceServices.url builds now goes to this server.
        address = backend.start();
        // Set up before the activity exists. MainActivity.onCreate calls init again, but on the
        // same file, so these settings remain.
        PreferenceServices.init(RuntimeEnvironment.getApplication());
        PreferenceServices.getInstance().setBackend(address);
        PreferenceServices.getInstance().setCustomerId("C1");
        // setup() takes the activity through create, start and resume, so Home is already shown.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * A configuration change while a screen's request is out: the stand-in answers one request at
     * a time, so holding it keeps the request unanswered until the activity has been recreated.
     */
    protected void recreateWhileLoading(View opener) {
        // The server stays held while the activity is recreated. Leaving the block lets it answer.
        synchronized (backend) {
            click(opener);
            activity = controller.recreate().get();
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, while the requests in flight come back. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 10 seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The pause lets the HTTP threads receive the answers while the looper is not running.
            Thread.sleep(20);
        }
        // One more pass, so callbacks posted just before the loop ended run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits until a request that found no server has closed its progress dialog and said so. */
    protected static void awaitNoAnswer() throws InterruptedException {
        // String.valueOf turns "no toast yet" into "null", which fails the check rather than
        // throwing.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Connection refused")
                && !ShadowDialog.getLatestDialog().isShowing());
        // Cleared so the next wait cannot match this toast.
        ShadowToast.reset();
    }

    /** The screen on top of frame_container once it has opened. */
    protected Fragment screen(Class<? extends Fragment> type) throws InterruptedException {
        await(() -> type.isInstance(top()));
        return top();
    }

    protected Fragment top() {
        // Whatever frame_container holds when called. It may be null before any screen is shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    protected static String arg(Fragment fragment, String key) {
        Bundle arguments = fragment.getArguments();
        // Null for a screen opened without arguments.
        return arguments == null ? null : arguments.getString(key);
    }

    protected void click(View view) {
        // performClick returns true only when a click listener ran. Idling then runs the
        // transactions the click committed.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows a list shows, laid out at a phone's size. */
    protected static List<View> rows(ViewGroup list) {
        // Without a measure and a layout, a RecyclerView has no child views, so the list would
        // look empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected static String text(View row, int id) {
        // The view under id must be a TextView, or the cast throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
