/*
 * Drives CropActivity's CropImageView with touches given in picture coordinates. It checks the
 * crop points, the cropped page, the way back from PdfActivity and the error path. start builds
 * the activity from whatever ScannerConstants.selectedImageBitmap holds and asserts the view was
 * laid out. touch maps a picture point into view pixels as a centred fit-inside scale places the
 * picture. drag returns whether the down touch was handled, which is how the tests tell whether a
 * handle was picked.
 */
package com.jalratia.documentscannerandroid;

import static com.jalratia.documentscannerandroid.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;
import com.jalratia.documentscannerandroid.custom.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /**
     * W x H is the test picture size; DOC is an opaque colour, so document pixels can be compared
     * exactly.
     */
    private static final int W = 200, H = 300, DOC = 0xFFD03020;

    private CropActivity crop;
    private CropImageView view;

    @Before
    public void setUp() {
        resetState();
    }

    private void start() {
        crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        idle();
        view = crop.findViewById(R.id.cropImageView);
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }

    private boolean touch(int action, float x, float y) {
        float cw = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float ch = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        // Worked example: a 400x600 content area gives s = min(2, 2) = 2 with no offset. A 400x400
        // area gives s = min(2, 1.33) = 1.33, so the picture is about 266.7 wide and starts 66.7
        // pixels in from the left padding.
        float s = Math.min(cw / W, ch / H);
        MotionEvent e = MotionEvent.obtain(0, 0, action, view.getPaddingLeft() + (cw - W * s) / 2 + x * s,
                view.getPaddingTop() + (ch - H * s) / 2 + y * s, 0);
        boolean handled = view.dispatchTouchEvent(e);
        // The obtained event is given back once the view has consumed it.
        e.recycle();
        return handled;
    }

    private boolean drag(float fromX, float fromY, float toX, float toY) {
        boolean picked = touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        return picked;
    }

    /** Job: the four handles dragged onto a slanted document crop it into an upright page of its colour. */
    @Test
    public void handlesDraggedOntoTheDocumentCropItUpright() {
        // Corners in order top-left, top-right, bottom-right, bottom-left: (30,40), (170,20),
        // (185,270), (15,250).
        float[] quad = {30, 40, 170, 20, 185, 270, 15, 250};
        Bitmap photo = picture(W, H, Color.WHITE);
        Path path = new Path();
        path.moveTo(quad[0], quad[1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(quad[i * 2], quad[i * 2 + 1]);
        }
        Paint paint = new Paint();
        paint.setColor(DOC);
        new Canvas(photo).drawPath(path, paint);
        ScannerConstants.selectedImageBitmap = photo;
        start();
        float[] corners = {0, 0, W, 0, W, H, 0, H};
        for (int i = 0; i < 8; i += 2) {
            // Each drag starts 4 pixels inside its corner, toward the centre. signum gives +1 or
            // -1 per axis: (0,0) becomes (4,4) and (W,H) becomes (196,296). Every start must pick
            // a handle.
            assertTrue(drag(corners[i] + Math.signum(W / 2f - corners[i]) * 4,
                    corners[i + 1] + Math.signum(H / 2f - corners[i + 1]) * 4, quad[i], quad[i + 1]));
        }
        crop.findViewById(R.id.crop_btn).performClick();

        assertStarted(crop, EditActivity.class);
        Bitmap page = ScannerConstants.selectedImageBitmap;
        // hypot(170, 20) ≈ 171.2 is the bottom edge, longer than the top's hypot(140, 20) ≈ 141.4.
        // hypot(15, 250) ≈ 250.4 is the right edge, longer than the left's ≈ 210.5. So the page
        // must take the longer edge of each opposite pair, rounded: 171 x 250.
        assertEquals(Math.round(Math.hypot(170, 20)), page.getWidth());
        assertEquals(Math.round(Math.hypot(15, 250)), page.getHeight());
        int w = page.getWidth(), h = page.getHeight();
        // Points 4 or 5 pixels in from each corner, and the centre, must all be DOC, so no white
        // from outside the quad may reach the page.
        int[][] spots = {{4, 4}, {w - 5, 4}, {w - 5, h - 5}, {4, h - 5}, {w / 2, h / 2}};
        for (int[] spot : spots) {
            assertEquals(DOC, page.getPixel(spot[0], spot[1]));
        }
    }

    /** Handles move only when touched near them, and stay on the picture. */
    @Test
    public void handlesMoveOnlyWhenTouchedNearAndStayOnThePicture() {
        ScannerConstants.selectedImageBitmap = picture(W, H, DOC);
        start();
        float[] before = view.getCropPoints();
        // A touch at the centre is far from every handle, so the down touch is not handled and no
        // point moves.
        assertFalse(drag(W / 2f, H / 2f, 10, 10));
        assertArrayEquals(before, view.getCropPoints(), 0f);

        // The top-left handle dragged to (-60, 50) is held at x = 0 and keeps y = 50. The
        // bottom-right handle dragged past the picture stays at (W, H), as the expected array
        // below shows.
        assertTrue(drag(0, 0, -60, 50));
        assertTrue(drag(W, H, W + 60, H + 60));
        assertArrayEquals(new float[]{0, 50, W, 0, W, H, 0, H}, view.getCropPoints(), 0.5f);
    }

    /** Back from the page screen crops the original picture again, whole, and clears the flag. */
    @Test
    public void backFromThePageScreenCropsTheOriginalAgain() {
        Bitmap original = picture(W, H, DOC);
        // The uncropped original goes here, and selectedImageBitmap holds a different, smaller
        // picture, as after a crop.
        ScannerConstants.selectedOrgImageBitmap = original;
        ScannerConstants.selectedImageBitmap = picture(90, 60, Color.GRAY);
        PdfActivity page = Robolectric.buildActivity(PdfActivity.class).setup().get();
        page.findViewById(R.id.back_btn).performClick();
        crop = follow(page, CropActivity.class);

        // assertSame requires the very original object to be put back, and the flag must be reset.
        assertSame(original, ScannerConstants.selectedImageBitmap);
        assertFalse(ScannerConstants.isBackFromPDFActivity);
        crop.findViewById(R.id.crop_btn).performClick();
        // With the handles left in place, the crop must equal the original pixel for pixel.
        assertTrue(original.sameAs(ScannerConstants.selectedImageBitmap));
    }

    /** Each picture screen without a picture shows the error and closes. */
    @Test
    public void screensWithoutAPictureShowTheErrorAndClose() {
        Class<?>[] screens = {CropActivity.class, EditActivity.class, PdfActivity.class, OpenActivity.class};
        for (Class<?> screen : screens) {
            // Reset per screen, so the latest toast is the one this screen showed.
            ShadowToast.reset();
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertEquals(ScannerConstants.imageError, ShadowToast.getTextOfLatestToast());
            // The screen's name is the failure message, so a failing loop names which screen
            // stayed open.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
