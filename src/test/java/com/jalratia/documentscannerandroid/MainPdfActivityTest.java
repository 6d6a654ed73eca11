/*
 * Drives MainPdfActivity, the blank page, through signing, sharing and saving. It also checks how
 * the blank page behaves when a picture was open before and when storage fails. Screens pass data
 * through the static ScannerConstants and through results delivered with receiveResult, and setUp
 * resets those statics before each test. Saved output is checked by decoding the PNG and by
 * reading the PDF's page count and size with iText.
 */
package com.jalratia.documentscannerandroid;

import static com.jalratia.documentscannerandroid.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainPdfActivityTest {

    /**
     * Colour of the signature and of the earlier picture. Being far from white, it lets a pixel
     * check tell them apart from the blank page.
     */
    private static final int INK = 0xFF1A237E;

    @Before
    public void setUp() {
        resetState();
    }

    /** Job: the blank page takes a signature, is shared as a PDF and saved as a PDF under the typed name. */
    @Test
    public void aSignedBlankPageIsSharedAndSavedAsPdf() throws Exception {
        MainPdfActivity blank = Robolectric.buildActivity(MainPdfActivity.class).setup().get();
        idle();
        // The holder must have a nonzero size after layout before the page can be signed or saved.
        assertTrue(blank.holderImageCrop.getWidth() > 0 && blank.holderImageCrop.getHeight() > 0);
        blank.findViewById(R.id.signature_btn).performClick();
        Intent sign = nextStarted(blank);
        assertEquals(CaptureSignature.class.getName(), sign.getComponent().getClassName());
        // The signature travels through ScannerConstants.signature. Only a result whose "status"
        // extra is "done" adds it to the page.
        ScannerConstants.signature = picture(60, 30, INK);
        shadowOf(blank).receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("status", "done"));
        idle();

        blank.findViewById(R.id.share_btn).performClick();
        blank.pdfShare_btn.performClick();
        File shared = shared(blank, "application/pdf");
        // 595 by 842 points is the A4 page in PDF points, the size given when scanPdf is the empty
        // string set by resetState.
        onePage(shared, 595, 842);

        blank.findViewById(R.id.pdf_btn).performClick();
        blank.rename_txt.setText("blank");
        blank.rename_btn.performClick();
        Bitmap png = BitmapFactory.decodeFile(file("blank.png").getPath());
        // Pixel (10, 10) holding INK shows that the signature sits at the top left, while the
        // centre stays white.
        assertEquals(INK, png.getPixel(10, 10));
        assertEquals(Color.WHITE, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        onePage(file("blank.pdf"), 595, 842);
        // After a save the shared name is cleared and the app returns home.
        assertEquals("", ScannerConstants.imageFileName);
        assertStarted(blank, MainActivity.class);
    }

    /** A blank page opened after a picture was open starts unnamed: saving it leaves that picture as it was. */
    @Test
    public void aBlankPageKeepsClearOfThePictureOpenBefore() throws Exception {
        // The picture's name is left in imageFileName as if that picture were still open when
        // blank_pdf is chosen from the home menu.
        File scan = savePng("tickets.png", picture(40, 30, INK));
        ScannerConstants.imageFileName = scan.getName();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.blank_pdf);
        MainPdfActivity blank = follow(home, MainPdfActivity.class);
        blank.findViewById(R.id.pdf_btn).performClick();
        // The blank page proposes a "cropped_" name rather than "tickets". The final check reads
        // the centre pixel (20, 15) of the 40 by 30 picture to show that tickets.png was not
        // overwritten.
        assertTrue(blank.rename_txt.getText().toString().startsWith("cropped_"));
        blank.rename_btn.performClick();
        assertEquals(INK, BitmapFactory.decodeFile(scan.getPath()).getPixel(20, 15));
    }

    /** With no file to be made in Pictures the gallery still opens; a page that cannot be written makes no PDF and the screen stays. */
    @Test
    public void storageFailuresNeitherCrashNorPassForSaved() throws Exception {
        MainPdfActivity blank = Robolectric.buildActivity(MainPdfActivity.class).setup().get();
        idle();
        // Pictures is now a plain file, so no file can be made under it, yet the gallery pick must
        // still start. Deleting the block afterwards lets later writes succeed.
        File pictures = blockPictures();
        blank.findViewById(R.id.addpick_btn).performClick();
        assertEquals(Intent.ACTION_PICK, nextStarted(blank).getAction());
        pictures.delete();

        // A directory named locked.png makes the PNG impossible to write. The save must then make
        // no PDF and start no screen.
        file("locked.png").mkdir();
        blank.findViewById(R.id.pdf_btn).performClick();
        blank.rename_txt.setText("locked");
        blank.rename_btn.performClick();
        assertFalse(file("locked.pdf").exists());
        assertNull(nextStarted(blank));
    }
}
