/*
 * A single Robolectric run that can first store sign-in details in shared preferences, starts
 * SplashActivity, then keeps building whichever activity the current one starts, for up to five
 * hops. It ends by drawing the last activity's window into a PNG and printing that activity's
 * class name.
 */
package com.brarezo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brarezo.app.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (scripts/start): launches SplashActivity against the stand-in server, follows
 * each screen it opens, and shows where it got: the activity's name and target/screen.png.
 * With -Demail= and -Dpassword= it starts as a user who signed in before.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {
    @Test
    public void start() throws Exception {
        String email = System.getProperty("email", "");
        if (!email.isEmpty()) {
            // Written before SplashActivity is built, so the values are already in the preferences
            // when it starts.
            RuntimeEnvironment.getApplication().getSharedPreferences("phpfoxer_global_settings", Context.MODE_PRIVATE).edit()
                    .putString("user_user_e", email).putString("user_hash", System.getProperty("password", "")).apply();
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most five hops are followed, so two activities that start each other can't loop
        // forever.
        for (int screens = 0; screens < 5; screens++) {
            final Activity current = activity;
            final Intent[] next = new Intent[1];
            try {
                // If no new activity starts within the wait, waitFor's AssertionError ends the
                // loop and the current activity is the one reported.
                waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null, 4000);
            } catch (AssertionError stillHere) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            // The next activity is built from the started intent itself, so its extras reach it.
            // asSubclass throws if the named class is not an Activity.
            activity = Robolectric.buildActivity(type, next[0]).setup().get();
        }
        waitForAnswers();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup, and the class's native graphics mode
        // lets drawing into it produce real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the compressor ignores the quality of 100.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + ", screenshot " + png.getAbsolutePath());
    }
}
