/*
 * Runs the app once under Robolectric from a plain main method. main hands the nested Run class to
 * JUnit. Run.start draws two PNG pages into Pictures/scanner, builds MainActivity and lets the
 * main looper run queued work. It then prints every visible non-empty text in the window and saves
 * a screenshot under target. The pages are written before the activity is built so that a screen
 * listing that folder has files to show.
 */
package com.jalratia.documentscannerandroid;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, the app's host on this machine (mvn -q test-compile exec:exec@start):
 * lays two drawn pages into Pictures/scanner, opens MainActivity, prints the texts on its screen
 * and writes a screenshot to target/start-screenshot.png. It is not a test.
 */
public class AppStart {

    public static void main(String[] args) {
        // JUnitCore runs Run's one @Test method; each failure's stack trace goes to stderr, and
        // the exit code is 0 only when nothing failed.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The Robolectric runner supplies the Android framework on the JVM, which Bitmap, Environment
     * and the activity below all need.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void start() throws Exception {
            File scanner = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "scanner");
            // The mkdirs result is not checked, so a folder that already exists is simply reused
            // and the two pages overwrite any earlier page1.png and page2.png.
            scanner.mkdirs();
            for (int i = 1; i <= 2; i++) {
                Bitmap page = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(page);
                canvas.drawColor(Color.WHITE);
                Paint ink = new Paint();
                ink.setTextSize(40);
                canvas.drawText("Page " + i, 40, 80, ink);
                // Eight bars, at y = 140, 170, ... 350, each 8 pixels high, fill the page below
                // its title; the last one ends at 358, inside the 400-pixel height.
                for (int y = 140; y < 360; y += 30) {
                    canvas.drawRect(40, y, 260, y + 8, ink);
                }
                try (FileOutputStream out = new FileOutputStream(new File(scanner, "page" + i + ".png"))) {
                    page.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs what setup posted to the main looper, so the screen's content is in place
            // before texts are read and the window is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            printTexts(root);

            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File file = new File("target", "start-screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }

        private static void printTexts(View view) {
            // A hidden view skips its whole subtree, so only what is on screen is printed.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
