package com.nortevik.project.jihuigou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * Starts the program (not a test; README: mvn test -Dtest=Start): the backend stand-in, then the app in
 * its host, Robolectric, which has made MyApplication, opened from the manifest's launcher as a phone
 * would; prints the first screen's texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Backend backend = Screens.backend();
        System.out.println("backend stand-in at " + backend.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class comes from the manifest's launch intent, not a fixed name, so this
        // follows whatever activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Waits the "settle" system property in milliseconds (default 3000) so background replies
        // reach the screen before its texts and screenshot are taken.
        Screens.settle(Long.getLong("settle", 3000));
        System.out.println("first screen: " + launcher.getSimpleName() + " " + Screens.texts(first));
        // Null when no dialog was ever shown; a shown one may already be dismissed, hence the
        // isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("dialog: " + Screens.texts(dialog));
        System.out.println("screenshot: " + Screens.screenshot(first.getWindow().getDecorView(), "target/start.png"));
        Screens.end(backend);
    }
}
