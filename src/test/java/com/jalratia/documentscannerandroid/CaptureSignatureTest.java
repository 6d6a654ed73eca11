/*
 * Checks the signature pad that PdfActivity opens. setUp resets shared state and gives PdfActivity
 * a white 300x400 picture. It then clicks the signature button, takes the CaptureSignature it
 * starts and draws one stroke with down, move and up events. Each test presses pad buttons and
 * checks ScannerConstants.signature and the pad's result. Through returnResult, it also checks
 * what PdfActivity's sign_lay holds once that result is handed over. The first test also saves the
 * page through the rename dialog and reads the PNG back.
 */
package com.jalratia.documentscannerandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;
import com.jalratia.documentscannerandroid.custom.StickerImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CaptureSignatureTest {

    /**
     * Pixels are matched exactly against this ARGB value, so the fourth swatch picked below must
     * paint exactly this colour.
     */
    private static final int RED = Color.parseColor("#C62828");

    private PdfActivity page;
    private CaptureSignature pad;

    @Before
    public void setUp() {
        TestSupport.resetState();
        ScannerConstants.selectedImageBitmap = TestSupport.picture(300, 400, Color.WHITE);
        page = Robolectric.buildActivity(PdfActivity.class).setup().get();
        page.findViewById(R.id.signature_btn).performClick();
        pad = TestSupport.follow(page, CaptureSignature.class);
        // The stroke runs 40,40 to 120,80 to 200,60 in the pad view's coordinates, with event
        // times 10 ms apart.
        long t = SystemClock.uptimeMillis();
        View view = pad.mSignature;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 60, 0));
    }

    private int inkPixels(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // color 0 means any ink, so every pixel with nonzero alpha counts; any other color
                // counts only exact ARGB matches, so blended edge pixels are left out.
                if (color == 0 ? Color.alpha(p) != 0 : p == color) {
                    count++;
                }
            }
        }
        return count;
    }

    private FrameLayout returnResult() {
        ShadowActivity shadow = shadowOf(pad);
        // The pad must have finished itself before its result is passed back.
        assertTrue(pad.isFinishing());
        // The pad's result code and intent are passed into PdfActivity by hand through the shadow,
        // then the looper is idled so the page can add what it received.
        shadowOf(page).receiveResult(pad.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        TestSupport.idle();
        return page.findViewById(R.id.sign_lay);
    }

    /** Sign, pick a colour in the popup, save: the ink is on PdfActivity's page and in its saved PNG. */
    @Test
    public void signatureInPickedColourGoesOnThePageAndIntoThePng() {
        pad.findViewById(R.id.color_btn).performClick();
        TestSupport.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.color_grid);
        // The fourth cell of the grid; clicking its image both picks the colour and closes the
        // popup.
        grid.getChildAt(3).findViewById(R.id.color_img).performClick();
        assertFalse(popup.isShowing());

        pad.findViewById(R.id.save_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        assertEquals("done", shadowOf(pad).getResultIntent().getStringExtra("status"));
        // More than 50 exact red pixels shows the stroke took the picked colour, and no black
        // pixels shows none of it stayed in black.
        assertTrue(inkPixels(ScannerConstants.signature, RED) > 50);
        assertEquals(0, inkPixels(ScannerConstants.signature, Color.BLACK));

        FrameLayout signLay = returnResult();
        // A finished signature adds exactly one draggable sticker to the page layout.
        assertEquals(1, signLay.getChildCount());
        assertTrue(signLay.getChildAt(0) instanceof StickerImageView);

        page.findViewById(R.id.done_btn).performClick();
        // Done opens the rename dialog; typing "signed" and pressing rename makes the file
        // signed.png in the scanner folder.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_txt)).setText("signed");
        dialog.findViewById(R.id.rename_btn).performClick();
        File png = new File(TestSupport.scannerDir(), "signed.png");
        assertTrue(inkPixels(BitmapFactory.decodeFile(png.getPath()), RED) > 50);
    }

    /** Clear empties the pad: Save after Clear gives no ink. */
    @Test
    public void clearEmptiesThePad() {
        pad.findViewById(R.id.clear_btn).performClick();
        pad.findViewById(R.id.save_btn).performClick();
        // Passing 0 counts any non-transparent pixel, so after Clear the saved signature must be
        // fully transparent.
        assertEquals(0, inkPixels(ScannerConstants.signature, 0));
    }

    /** Cancel returns no "done" result and adds no sticker to the page. */
    @Test
    public void cancelAddsNothingToThePage() {
        pad.findViewById(R.id.cancel_btn).performClick();
        assertNotEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // returnResult still asserts the pad finished, so Cancel must close it too, just without
        // an OK result.
        assertEquals(0, returnResult().getChildCount());
    }
}
