package com.nortevik.project.jihuigou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import com.nortevik.project.jihuigou.utils.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

/** What a person does with the app under Robolectric: start the backend stand-in, wait for replies, read and photograph the screen. */
public final class Screens {
    private Screens() {
    }

    /** Starts the backend stand-in on a free port and points the app's requests at it. */
    public static Backend backend() throws Exception {
        // Without the backend.port property 0 is passed, which is the free-port case.
        Backend backend = Backend.start(Integer.getInteger("backend.port", 0));
        System.setProperty("backend.url", backend.url());
        // the app keeps its preferences in statics; each test has a new application
        BaseActivity.share = null;
        AppActivity.share = null;
        return backend;
    }

    /** A shop owner who has logged in before: a token the stand-in knows, saved where the app keeps it. */
    public static String loginAs(Backend backend, String phone) {
        String token = "test-" + phone;
        backend.store.tokens.put(token, phone);
        RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE)
                .edit().putString("app_user_id", token).commit();
        return token;
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads); false after the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The looper runs before each check, so callbacks that worker threads posted are
            // handled first. The condition is checked at least once, even for a zero or negative
            // wait.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            // Sleeping between polls gives worker threads time to finish their calls.
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until every request the app made has had its reply handled (chained requests too)
     * and the threads the app started itself have ended (a share sheet's dimming, say).
     */
    public static void replies() throws InterruptedException {
        int[] quiet = {0};
        // quiet counts polls in a row with no call pending and no worker alive. Any busy poll
        // resets it to 0, so a reply that starts another request between two polls restarts the
        // count. It takes four quiet polls (about 80 ms) to stop. The timeout result is ignored;
        // end() checks the same state itself.
        waitFor(() -> (quiet[0] = OkHttpUtils.pendingCalls() == 0 && workers() == 0 ? quiet[0] + 1 : 0) > 3, 15000);
    }

    /** Ends what the test started before its backend stops, so that none of it reaches the next test. */
    public static void end(Backend backend) throws InterruptedException {
        replies();
        // The backend stops only after replies have drained, so no reply still owed is cut off.
        backend.stop();
        // Reached only if 15 s of replies() did not bring everything to rest.
        if (OkHttpUtils.pendingCalls() != 0 || workers() != 0) throw new AssertionError("requests or threads of the app still running at the end");
    }

    /** Threads the app started with new Thread (their default names, and the guide screen's update check). */
    private static long workers() {
        // Names must match exactly: "sub  thread" has two spaces. Any other thread still carrying
        // a default name counts too.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("Thread-\\d+|sub  thread")).count();
    }

    /** Lets pending replies arrive for a while. */
    public static void settle(long millis) throws InterruptedException {
        waitFor(() -> false, millis);
    }

    /** The texts of the visible TextViews (buttons included) under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its whole subtree, even children that are marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The text of the latest toast (the app's CustomToast puts it in toast_text), or null. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        View v = t.getView() == null ? null : t.getView().findViewById(R.id.toast_text);
        // With no custom view, or no toast_text in it, the plain toast text is used.
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v).getText().toString();
    }

    /** Draws the view into a PNG file (real pixels need @GraphicsMode(NATIVE)). */
    public static File screenshot(View root, String path) throws Exception {
        // A view that was never laid out has size 0, so 480×800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
