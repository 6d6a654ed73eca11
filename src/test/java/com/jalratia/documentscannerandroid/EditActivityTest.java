/*
 * Checks EditActivity's filters, rotation and Done on a 120x90 picture of three 40-pixel stripes.
 * setUp puts that picture in ScannerConstants, builds the activity and asserts the holder was laid
 * out. filter clicks a tab, reads the shown bitmap at the centre of each stripe and compares the
 * channels within 2. Label colours, the hidden progress bar and the enabled buttons show a filter
 * has finished. Rotation and Done are checked through the holder's rotation and size and the
 * bitmap handed on in ScannerConstants.
 */
package com.jalratia.documentscannerandroid;

import static com.jalratia.documentscannerandroid.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private EditActivity edit;
    private View holder;

    /** The picture in three stripes: A = (200, 115, 30), B = grey 48, C = (20, 30, 10). */
    @Before
    public void setUp() {
        resetState();
        // The stripes are A at x 0 to 40, B at 40 to 80 and C at 80 to 120, all full height.
        Bitmap picture = picture(120, 90, Color.rgb(200, 115, 30));
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(48, 48, 48));
        canvas.drawRect(40, 0, 80, 90, paint);
        paint.setColor(Color.rgb(20, 30, 10));
        canvas.drawRect(80, 0, 120, 90, paint);
        ScannerConstants.selectedImageBitmap = picture;
        edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        idle();
        holder = edit.findViewById(R.id.holderImageCrop);
        assertTrue(holder.getWidth() > 0 && holder.getHeight() > 0);
    }

    private void click(int id) {
        edit.findViewById(id).performClick();
    }

    /** Clicks the filter tab and checks the shown stripes A, B, C against r, g, b values. */
    private void filter(int tab, int... rgb) {
        click(tab);
        Bitmap shown = ((BitmapDrawable) edit.imageView.getDrawable()).getBitmap();
        for (int i = 0; i < rgb.length; i++) {
            // Value i reads stripe i / 3 at x = 20, 60 or 100 and y = 45, and channel i % 3 with
            // shift 16 for red, 8 for green or 0 for blue. For example, i = 4 is stripe B's green:
            // x = 60, shift 8. Passing fewer than nine values checks only the first stripes.
            int pixel = shown.getPixel(20 + 40 * (i / 3), 45);
            assertEquals("stripe " + i / 3, rgb[i], pixel >> (16 - 8 * (i % 3)) & 0xFF, 2);
        }
    }

    private int label(int tab) {
        // The first child of a tab's layout is taken as its text label; its colour shows which
        // filter is chosen.
        return ((TextView) ((LinearLayout) edit.findViewById(tab)).getChildAt(0)).getCurrentTextColor();
    }

    /** Job: Gray makes the picture grey, B&W then makes it black and white; the chosen label is blue and the controls come back. */
    @Test
    public void grayThenBlackAndWhite() {
        // Gray must give A 127 in every channel and leave B, already grey 48, at 48; C is not
        // checked here.
        filter(R.id.gray_btn, 127, 127, 127, 48, 48, 48);
        assertEquals(edit.getColor(R.color.blue), label(R.id.gray_btn));
        // B&W must turn A and B white and C black.
        filter(R.id.bw_btn, 255, 255, 255, 255, 255, 255, 0, 0, 0);

        assertEquals(edit.getColor(R.color.blue), label(R.id.bw_btn));
        assertEquals(edit.getColor(R.color.black), label(R.id.gray_btn));
        assertEquals(View.GONE, edit.findViewById(R.id.progressBar).getVisibility());
        assertTrue(edit.findViewById(R.id.done_btn).isEnabled() && edit.findViewById(R.id.original_btn).isEnabled());
    }

    /** Each filter works on the source picture by its rule: none stacks on the one before, and Original restores. */
    @Test
    public void eachFilterFollowsItsRuleFromTheSource() {
        // Each expectation is what the filter gives on the source picture. Smooth, for example,
        // gives Gray's values right after B&W+ gave pure white and black, so no filter builds on
        // the one before.
        filter(R.id.color_btn, 255, 255, 0);
        filter(R.id.colorplus_btn, 255, 0, 0);
        filter(R.id.enhance_btn, 255, 230, 60, 96, 96, 96, 40, 60, 20);
        filter(R.id.bwplus_btn, 255, 255, 255, 0, 0, 0);
        filter(R.id.smooth_btn, 127, 127, 127, 48, 48, 48);
        filter(R.id.sharpen_btn, 172, 153, 119);
        filter(R.id.original_btn, 200, 115, 30, 48, 48, 48, 20, 30, 10);
    }

    /** Job: rotating turns the holder, and Done's picture is turned with it: width and height swap. */
    @Test
    public void rotationTurnsTheHolderAndTheSavedPicture() {
        click(R.id.left_rotat_btn);
        // Rotation is animated; idling a second of looper time lets it end before the angle is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-90, holder.getRotation(), 0.01);
        click(R.id.right_rotat_btn);
        click(R.id.right_rotat_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One left turn (-90) and two right turns add up to +90.
        assertEquals(90, holder.getRotation(), 0.01);

        click(R.id.done_btn);
        // The holder is not square, so the swap is visible: the saved picture's width must be the
        // holder's height and its height the holder's width.
        assertNotEquals(holder.getWidth(), holder.getHeight());
        assertEquals(holder.getHeight(), ScannerConstants.selectedImageBitmap.getWidth());
        assertEquals(holder.getWidth(), ScannerConstants.selectedImageBitmap.getHeight());
    }

    /** Job: Done hands the edited picture to the page screen. */
    @Test
    public void doneHandsTheEditedPictureToThePageScreen() {
        click(R.id.gray_btn);
        click(R.id.done_btn);
        PdfActivity page = follow(edit, PdfActivity.class);

        Bitmap handed = ScannerConstants.selectedImageBitmap;
        // The handed picture has the holder's size, not the 120x90 source size.
        assertEquals(holder.getWidth(), handed.getWidth());
        assertEquals(holder.getHeight(), handed.getHeight());
        // A point at a sixth of the width and half the height lies in stripe A; grey means red
        // equals blue at about 127.
        int pixel = handed.getPixel(handed.getWidth() / 6, handed.getHeight() / 2);
        assertEquals(127, Color.red(pixel), 2);
        assertEquals(Color.red(pixel), Color.blue(pixel));
        // The page screen stays open, so it received a picture rather than showing the error and
        // closing.
        assertFalse(page.isFinishing());
    }
}
