package com.brarezo.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.brarezo.app.activity.MainActivity;
import com.brarezo.app.activity.SplashActivity;
import com.brarezo.app.api.RequestSingleton;
import com.brarezo.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server, which starts once for all tests.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = StubServer.start();
    }

    /** The app's singletons outlive Robolectric's application from one test to the next. */
    @Before
    public void resetSingletons() throws Exception {
        for (String name : new String[]{"com.brarezo.app.api.RequestSingleton", "com.brarezo.app.api.UserSessionSingleton",
                "com.squareup.picasso.Picasso"}) {
            try {
                Field instance = Class.forName(name).getDeclaredField(name.endsWith("Picasso") ? "singleton" : "instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ClassNotFoundException ignored) {
                // not in the build yet
            }
        }
    }

    /** Runs the main looper, where Volley answers, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 15000);
    }

    protected static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another and gives the Intent. */
    protected static Intent waitForStarted(Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Starts the app as a user who signed in before, as a person would: SplashActivity signs in
     * with the stored e-mail and password and opens MainActivity, which shows the activity feed.
     */
    protected static MainActivity startSignedIn(String email, String password) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE).edit()
                .putString("user_user_e", email).putString("user_hash", password).apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForStarted(splash)).setup().get();
        waitForAnswers();
        return main;
    }

    /** Waits, as a user waits for a screen to load, until the app has no call to the server under way. */
    protected static void waitForAnswers() throws Exception {
        Field queueField = RequestSingleton.class.getDeclaredField("requestQueue");
        queueField.setAccessible(true);
        Object queue = queueField.get(RequestSingleton.getInstance(RuntimeEnvironment.getApplication()));
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> underWay = (Set<?>) current.get(queue);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> {
            synchronized (underWay) {
                return underWay.isEmpty();
            }
        });
    }

    protected static String waitForDialogMessage() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
