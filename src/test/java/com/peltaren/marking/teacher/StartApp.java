/*
 * Asserts nothing: it fails only when a step throws, and its results are the printed texts and the
 * saved image. NATIVE graphics mode gives real drawing into the Bitmap, without which the PNG
 * would hold no rendered pixels.
 */
package com.peltaren.marking.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import localserver.LocalServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the server replacement, boots the
 * Application named in the manifest, opens the launcher activity, runs the main looper, prints the
 * screen's texts and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is stopped in the finally block, so it is stopped even when launching or
        // drawing throws.
        LocalServer server = LocalServer.start();
        try {
            Activity activity = AppFlow.launch();
            // idleFor moves the paused looper's clock forward 3 s, so posts delayed up to then run
            // without waiting in real time.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("== on screen: " + activity.getClass().getName());
            System.out.println(String.join("\n", AppFlow.texts(activity.getWindow().getDecorView())));
            System.out.println(String.join("\n", AppFlow.dialogTexts()));
            View root = activity.getWindow().getDecorView();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The bitmap is sized from the decor view's layout. createBitmap throws when either
            // side is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            // A dialog has its own window and is not among the activity's views, so it is drawn on
            // top separately.
            if (dialog != null && dialog.isShowing()) {
                View dialogView = dialog.getWindow().getDecorView();
                // Centres the dialog. For example, a 1080 px wide root and a 900 px wide dialog
                // shift it by (1080 − 900) / 2 = 90 px.
                canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f,
                        (root.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
            }
            File png = new File("target/screen.png");
            // The path is relative to the directory the test runs in. mkdirs creates target when
            // it is missing.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, and the quality value 100 has no effect for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen saved: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
