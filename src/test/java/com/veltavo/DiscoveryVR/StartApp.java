package com.veltavo.DiscoveryVR;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.veltavo.DiscoveryVR.Views.VideoList;

import contentful.DeliveryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as tapping its icon does, on Robolectric (its host here), with the Contentful
 * stand-in serving on loopback. It opens the launcher activity, runs the main looper, builds each
 * activity the app starts, and saves a screenshot of each screen under target/screens, until the
 * video list is reached. README: "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Frames follow the clock, so the app's timers and animations keep their pace.
        ShadowChoreographer.setPaused(true);
        Activity launcher = Robolectric.buildActivity(BranchHandler.class).get();
        int port = Uri.parse(launcher.getString(R.string.contentful_endpoint)).getPort();
        DeliveryServer server = new DeliveryServer(new File("stubs/contentful"), DeliveryServer.SPACE_ID, DeliveryServer.ACCESS_TOKEN);
        server.start(port);
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(launcher, BranchHandler.class.getName());
            File screens = new File("target/screens");
            screens.mkdirs();
            for (int step = 1; intent != null; step++) {
                Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                File file = new File(screens, step + "-" + activity.getClass().getSimpleName() + ".png");
                Intent next = null;
                // Runs the main looper with the clock until the screen starts another one; the
                // screenshot is taken 3 s in, or when it leaves before that (a first draw, at once,
                // starts the layout animations). The list is the end.
                for (int ms = 0; next == null && ms <= 10000; ms += 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    next = shadowOf(activity).getNextStartedActivity();
                    if (ms == 0 || ms == 3000 || (next != null && ms < 3000)) save(activity.getWindow().getDecorView(), file);
                    if (ms == 3000 && activity instanceof VideoList) break;
                }
                System.out.println("Screen " + step + ": " + activity.getClass().getSimpleName() + " -> " + file.getPath());
                intent = next;
            }
        } finally {
            server.stop();
        }
    }

    private static void save(View view, File file) throws Exception {
        // With no surface, Robolectric never sets the frame's drawing time, which View animations
        // run on: the screenshot's draw is given the clock's time.
        ReflectionHelpers.setField(ReflectionHelpers.getField(view, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        view.draw(new android.graphics.Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
