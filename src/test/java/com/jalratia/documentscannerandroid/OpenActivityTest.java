/*
 * Drives OpenActivity, the screen for a picture already saved in Pictures/scanner, through
 * showing, cropping again, saving as a PDF under a new name, sharing and deleting. The helper open
 * fills ScannerConstants the way the scan list does (decoded bitmap, name with ".png", path)
 * before building the activity, so every test enters with the same state. Results are checked on
 * disk and through the intent each action starts.
 */
package com.jalratia.documentscannerandroid;

import static com.jalratia.documentscannerandroid.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {

    /**
     * A non-white page colour, so that pixel checks show the picture itself was kept.
     */
    private static final int PAGE = 0xFF2E8B57;

    @Before
    public void setUp() {
        resetState();
    }

    /** Opens the saved picture as the scan list does. */
    private static OpenActivity open(File png) {
        // All three statics are set together because the activity reads them at creation. The name
        // keeps its ".png" here.
        ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(png.getPath());
        ScannerConstants.imageFileName = png.getName();
        ScannerConstants.imagePath = png.getPath();
        OpenActivity open = Robolectric.buildActivity(OpenActivity.class).setup().get();
        idle();
        // The holder must have laid out with a nonzero size before saving can draw the page.
        assertTrue(open.holderImageCrop.getWidth() > 0 && open.holderImageCrop.getHeight() > 0);
        return open;
    }

    /** Job: a saved picture is shown, cropped again from its file, saved as a PDF under a new name and deleted. */
    @Test
    public void aSavedPictureIsShownCroppedSavedAsPdfAndDeleted() throws Exception {
        File png = savePng("old.png", picture(120, 90, PAGE));
        OpenActivity open = open(png);
        Bitmap shown = ((BitmapDrawable) open.imageView.getDrawable()).getBitmap();
        assertEquals(PAGE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // The handed bitmap is kept to show that cropping decodes the file again. Afterwards
        // selectedImageBitmap is a new object with the same pixels, is the same object as
        // selectedOrgImageBitmap, and the name is cleared.
        Bitmap handed = ScannerConstants.selectedImageBitmap;
        open.findViewById(R.id.crop_btn).performClick();
        follow(open, CropActivity.class);
        assertNotSame(handed, ScannerConstants.selectedImageBitmap);
        assertSame(ScannerConstants.selectedOrgImageBitmap, ScannerConstants.selectedImageBitmap);
        assertTrue(handed.sameAs(ScannerConstants.selectedImageBitmap));
        assertEquals("", ScannerConstants.imageFileName);

        open = open(png);
        open.findViewById(R.id.pdf_btn).performClick();
        // The rename box starts with the name minus ".png". Saving under a new name removes
        // old.png and writes renamed.png and renamed.pdf.
        assertEquals("old", open.rename_txt.getText().toString());
        open.rename_txt.setText("renamed");
        open.rename_btn.performClick();
        assertFalse(png.exists());
        File renamed = file("renamed.png");
        // Pixel (60, 45) is the centre of the 120 by 90 picture.
        assertEquals(PAGE, BitmapFactory.decodeFile(renamed.getPath()).getPixel(60, 45));
        onePage(file("renamed.pdf"), 595, 842);
        assertStarted(open, MainActivity.class);

        // The renamed picture is reopened so that delete is tested on a file saved by this screen.
        open = open(renamed);
        open.findViewById(R.id.delete_btn).performClick();
        assertFalse(renamed.exists());
        assertStarted(open, MainActivity.class);
    }

    /** Sharing stores the name without ".png"; Delete afterwards still removes the picture. */
    @Test
    public void deleteAfterShareRemovesThePicture() throws Exception {
        File png = savePng("tickets.png", picture(120, 90, PAGE));
        OpenActivity open = open(png);
        open.findViewById(R.id.share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_btn).performClick();
        assertEquals(png, shared(open, "image/png"));
        // Sharing leaves the name stored without ".png". The delete that follows must still find
        // and remove tickets.png.
        assertEquals("tickets", ScannerConstants.imageFileName);

        open.findViewById(R.id.delete_btn).performClick();
        assertFalse(png.exists());
        assertStarted(open, MainActivity.class);
    }

    /** A typed name with a dot is saved as a picture and a PDF of that whole name. */
    @Test
    public void aNameWithADotIsSavedAsPdf() throws Exception {
        OpenActivity open = open(savePng("old.png", picture(120, 90, PAGE)));
        open.findViewById(R.id.pdf_btn).performClick();
        // The dot is kept as part of the name, so the files are v1.2.png and v1.2.pdf.
        open.rename_txt.setText("v1.2");
        open.rename_btn.performClick();
        assertTrue(file("v1.2.png").isFile());
        onePage(file("v1.2.pdf"), 595, 842);
    }

    /** With no file to be made in Pictures the gallery still opens; a picture that cannot be written makes no PDF and the screen stays. */
    @Test
    public void storageFailuresNeitherCrashNorPassForSaved() throws Exception {
        OpenActivity open = open(savePng("old.png", picture(120, 90, PAGE)));
        // Blocking Pictures must not stop the gallery from opening. Removing the block lets the
        // later write reach the directory that stands in its way.
        File pictures = blockPictures();
        open.findViewById(R.id.addpick_btn).performClick();
        assertEquals(Intent.ACTION_PICK, nextStarted(open).getAction());
        pictures.delete();

        // A directory named locked.png keeps the picture from being written. No PDF may appear and
        // no screen may start.
        file("locked.png").mkdir();
        open.findViewById(R.id.pdf_btn).performClick();
        open.rename_txt.setText("locked");
        open.rename_btn.performClick();
        assertFalse(file("locked.pdf").exists());
        assertNull(nextStarted(open));
    }
}
