/*
 * Starts the app under Robolectric the way a device launch would and saves what the first screen
 * looks like as a PNG. The audio service's binder is registered before the activity is built, so a
 * bind to the media browser service succeeds while the activity starts. The main looper is then
 * run for a while, so that work posted from other threads reaches the screen. Finally the window
 * is laid out at a fixed size and drawn into a bitmap.
 */
package com.garlevex.biblekjv;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.garlevex.service.audio.AudioService;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example, not a test: Robolectric is the app's host here. It does what Android does on a launch
 * (the application from the manifest, then MainActivity from its launcher intent) and draws the first screen
 * to target/screens/start.png. Run by tools/start.sh, which starts the stand-in server first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Marked as a test only so that the Robolectric runner executes it; it asserts nothing.
     */
    @Test
    public void start() throws Exception {
        // Android binds the app's media browser to its audio service; Robolectric is told which service that is.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName audio = new ComponentName(app, AudioService.class);
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setComponent(audio);
        // Any bindService call with an intent equal to bind, meaning the same action and
        // component, receives the binder that the built and created AudioService returns from
        // onBind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, audio,
                Robolectric.buildService(AudioService.class).create().get().onBind(bind));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.garlevex.biblekjv", MainActivity.class.getName());
        // setup() takes the activity through create, start, post-create, resume and visible, as a
        // real launch would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Fifty rounds of a 100 ms sleep followed by idling the main looper give about 5 seconds
        // in which background results can be posted and then run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View root = controller.get().getWindow().getDecorView();
        // Measuring with EXACTLY specs at 720 by 1280 pixels makes the image size independent of
        // the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/start.png");
        // Creates target/screens if it is missing; the path is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drew " + file.getAbsolutePath());
    }
}
