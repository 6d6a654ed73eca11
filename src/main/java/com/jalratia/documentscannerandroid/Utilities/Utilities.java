package com.jalratia.documentscannerandroid.Utilities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.FrameLayout;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;

/**
 * Helpers that every screen shares: display size, bitmap scaling and trimming, and the settings
 * read back as compress quality and PDF page size.
 */
public class Utilities {

    public static Point getDisplay(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Cuts away the rows and columns at the edges whose pixels are all fully transparent. A
     * bitmap with no visible pixel is returned as it is.
     */
    public static Bitmap createTrimmedBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    public static int getScanQuality() {
        return quality(ScannerConstants.scanDoc);
    }

    public static int getPageQuality() {
        return quality(ScannerConstants.scanPdf);
    }

    private static int quality(String setting) {
        if (setting.equalsIgnoreCase("low")) {
            return 30;
        } else if (setting.equalsIgnoreCase("high")) {
            return 70;
        }
        return 100;
    }

    /** The page size that the settings keep in scanPdf; A4 when it holds none. */
    public static Rectangle getPageSize() {
        if (ScannerConstants.scanPdf.equalsIgnoreCase("a5")) {
            return PageSize.A5;
        } else if (ScannerConstants.scanPdf.equalsIgnoreCase("letter")) {
            return PageSize.LETTER;
        } else if (ScannerConstants.scanPdf.equalsIgnoreCase("legal")) {
            return PageSize.LEGAL;
        } else if (ScannerConstants.scanPdf.equalsIgnoreCase("a3")) {
            return PageSize.A3;
        }
        return PageSize.A4;
    }

    /**
     * Stand-in for the ad network, which this build does not include: it loads nothing and
     * leaves the placeholder empty.
     */
    public static void refreshAdFull(Activity activity, FrameLayout adPlaceholder) {
    }
}
