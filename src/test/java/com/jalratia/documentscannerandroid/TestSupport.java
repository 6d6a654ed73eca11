package com.jalratia.documentscannerandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the tests share: the app's folder, pictures drawn in one colour, the shared state reset
 * between tests, following the app from one screen to the next, and checking what it saved and
 * shared.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Pictures/scanner, made if missing. */
    public static File scannerDir() {
        // Under Robolectric this is a folder private to the test run.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "scanner");
        dir.mkdirs();
        return dir;
    }

    /** Puts a plain file where Pictures was, so that no file can be made in Pictures until it is deleted. */
    public static File blockPictures() throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Whatever is at Pictures goes first, since createNewFile fails if anything already exists
        // at the path.
        remove(pictures);
        assertTrue(pictures.createNewFile());
        return pictures;
    }

    private static void remove(File file) {
        File[] inside = file.listFiles();
        // listFiles gives null for a plain or missing file, which ends the recursion.
        for (int i = 0; inside != null && i < inside.length; i++) {
            remove(inside[i]);
        }
        file.delete();
    }

    /** A picture of the given size in one colour. */
    public static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

    /** Writes bitmap as a PNG into Pictures/scanner under name. */
    public static File savePng(String name, Bitmap bitmap) throws IOException {
        File file = new File(scannerDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel reads back as drawn; the quality of 100 does not
            // change a PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** ScannerConstants as the app starts, since static state outlives a test. */
    public static void resetState() {
        ScannerConstants.selectedImageBitmap = null;
        ScannerConstants.selectedOrgImageBitmap = null;
        ScannerConstants.signature = null;
        ScannerConstants.imageFileName = "";
        ScannerConstants.imagePath = "";
        ScannerConstants.scanDoc = "";
        ScannerConstants.scanPdf = "";
        ScannerConstants.isBackFromPDFActivity = false;
        ScannerConstants.showInterAds = false;
    }

    public static void idle() {
        // Robolectric holds posted main-thread work until this runs it, layout passes included.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that from started last. */
    public static Intent nextStarted(Activity from) {
        // Each call takes the intent off the queue: a second call gives the one before it, or null
        // once none are left.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts, as the app asked for, the screen that from started last, and checks that it is of type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        // The null check comes first, so a missing start fails with this message rather than a
        // NullPointerException.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // Built with the app's own intent, so its extras reach the next screen.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** The file name in Pictures/scanner. */
    public static File file(String name) {
        return new File(scannerDir(), name);
    }

    /** Checks that pdf has one page of width x height points. */
    public static void onePage(File pdf, float width, float height) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        Rectangle size = reader.getPageSize(1);
        // Sizes may be off by up to half a point.
        assertEquals(width, size.getWidth(), 0.5f);
        assertEquals(height, size.getHeight(), 0.5f);
    }

    /** Checks that the screen from started last is of type. */
    public static void assertStarted(Activity from, Class<?> type) {
        assertEquals(type.getName(), nextStarted(from).getComponent().getClassName());
    }

    /** The file the app sent to another app as type. */
    public static File shared(Activity from, String type) {
        Intent share = nextStarted(from);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(type, share.getType());
        // The stream must be a file Uri; its path is the file on disk.
        File file = new File(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
        assertTrue(file.isFile());
        return file;
    }
}
