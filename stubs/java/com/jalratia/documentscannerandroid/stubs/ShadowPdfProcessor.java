package com.jalratia.documentscannerandroid.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the device's PDF renderer (pdfium), which does not run under Robolectric. In SDK 35
 * android.graphics.pdf.PdfRenderer and its Page hand all their work to the hidden class
 * PdfProcessor; this shadow takes its place for the calls they make when a PDF is opened, its
 * pages are opened, rendered and closed, and the renderer is closed. The page count and each
 * page's size (in points, rotation applied) are read from the file itself with iText's
 * PdfReader; rendering only paints the page plain white.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false, minSdk = 35)
public class ShadowPdfProcessor {

    private int[] pageWidths;
    private int[] pageHeights;

    /**
     * The real constructor loads the native pdfium library; the stand-in needs nothing.
     */
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // PdfReader reads the whole stream into memory and then closes it.
        PdfReader reader = new PdfReader(new FileInputStream(input.getFileDescriptor()));
        int count = reader.getNumberOfPages();
        pageWidths = new int[count];
        pageHeights = new int[count];
        for (int i = 0; i < count; i++) {
            Rectangle size = reader.getPageSizeWithRotation(i + 1);
            pageWidths[i] = (int) size.getWidth();
            pageHeights[i] = (int) size.getHeight();
        }
        reader.close();
    }

    @Implementation
    protected int getNumPages() {
        return pageWidths.length;
    }

    @Implementation
    protected int getPageWidth(int pageNum) {
        return pageWidths[pageNum];
    }

    @Implementation
    protected int getPageHeight(int pageNum) {
        return pageHeights[pageNum];
    }

    @Implementation
    protected void retainPage(int pageNum) {
    }

    @Implementation
    protected void releasePage(int pageNum) {
    }

    @Implementation
    protected void renderPage(int pageNum, Bitmap bitmap, Rect destClip, Matrix transform,
            RenderParams params, boolean renderFormFields) {
        // destClip and transform are ignored, so the whole bitmap is filled whatever part or scale
        // is asked for.
        bitmap.eraseColor(Color.WHITE);
    }

    @Implementation
    protected void ensurePdfDestroyed() {
        pageWidths = null;
        pageHeights = null;
    }
}
