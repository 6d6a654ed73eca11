package com.jalratia.documentscannerandroid;

import static com.jalratia.documentscannerandroid.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    private static final int PAGE = 0xFF3366AA, PICKED = 0xFFEE7700;
    private PdfActivity page;

    /** The device's gallery: answers a content Uri with its path as DATA. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // One row, one column: the path part of the Uri, which is the picked file's path.
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        resetState();
        // Set before the activity is built, which is when the activity reads it.
        ScannerConstants.selectedImageBitmap = picture(120, 90, PAGE);
        page = Robolectric.buildActivity(PdfActivity.class).setup().get();
        idle();
        assertTrue(page.holderImageCrop.getWidth() > 0 && page.holderImageCrop.getHeight() > 0);
    }

    private void save(int button, String name) {
        page.findViewById(button).performClick();
        page.rename_txt.setText(name);
        page.rename_btn.performClick();
    }

    /** Job: Done saves the page as a PNG under the typed name, moving the PNG of the old name; an empty name is refused. */
    @Test
    public void doneSavesThePngUnderTheTypedName() throws Exception {
        // The page is named "draft" and draft.png exists, so a save must move that file.
        ScannerConstants.imageFileName = "draft";
        savePng("draft.png", picture(10, 10, Color.BLACK));
        save(R.id.done_btn, "");
        assertEquals("Enter File Name", ShadowToast.getTextOfLatestToast());
        // The empty name is refused: the folder still holds only draft.png.
        assertEquals(1, scannerDir().list().length);

        // The dialog is still open after the refusal, so the same field and button are used again.
        page.rename_txt.setText("invoice");
        page.rename_btn.performClick();
        assertFalse(file("draft.png").exists());
        Bitmap saved = BitmapFactory.decodeFile(file("invoice.png").getPath());
        // The PNG is the page view's width, not the 120 pixels of the bitmap it was given.
        assertEquals(page.holderImageCrop.getWidth(), saved.getWidth());
        assertEquals(PAGE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertStarted(page, MainActivity.class);
    }

    /** Job: the PDF button saves the PNG and a one-page PDF of the page size the settings give. */
    @Test
    public void pdfButtonSavesAPdfOfTheSetPageSize() throws Exception {
        // "letter" gives 8.5 x 11 inches at 72 points an inch: 612 x 792.
        ScannerConstants.scanPdf = "letter";
        save(R.id.pdf_btn, "letter");
        assertTrue(file("letter.png").isFile());
        onePage(file("letter.pdf"), 612, 792);
    }

    /** A typed name with ".png" or with the letters png gives one picture ending in ".png" and its PDF. */
    @Test
    public void namesWithPngGiveAPictureAndAPdf() throws Exception {
        // A name already ending in ".png" must not become scan.png.png.
        save(R.id.pdf_btn, "scan.png");
        assertTrue(file("scan.png").isFile());
        onePage(file("scan.pdf"), 595, 842);

        // Clears the name left by the first save, so the new page starts unnamed.
        ScannerConstants.imageFileName = "";
        page = Robolectric.buildActivity(PdfActivity.class).setup().get();
        idle();
        // "png" is in this name but is not its ending, so ".png" is still added.
        save(R.id.pdf_btn, "pngs");
        assertTrue(file("pngs.png").isFile());
        onePage(file("pngs.pdf"), 595, 842);
    }

    /** With no file to be made in Pictures the gallery still opens; a page that cannot be written makes no PDF and the screen stays. */
    @Test
    public void storageFailuresNeitherCrashNorPassForSaved() throws Exception {
        File pictures = blockPictures();
        page.findViewById(R.id.addpick_btn).performClick();
        assertEquals(Intent.ACTION_PICK, nextStarted(page).getAction());
        pictures.delete();

        file("locked.png").mkdir();
        save(R.id.pdf_btn, "locked");
        assertFalse(file("locked.pdf").exists());
        assertNull(nextStarted(page));
    }

    /** Job: share hands the page to another app as a PDF or a PNG, both under one name, first made for an unnamed page. */
    @Test
    public void shareSendsThePdfAndThePng() throws Exception {
        page.findViewById(R.id.share_btn).performClick();
        page.pdfShare_btn.performClick();
        File pdf = shared(page, "application/pdf");
        onePage(pdf, 595, 842);

        page.findViewById(R.id.share_btn).performClick();
        page.imageShare_btn.performClick();
        File png = shared(page, "image/png");
        // Both shares use one base name; only the ending differs.
        assertEquals(pdf.getPath().replace(".pdf", ".png"), png.getPath());
        assertEquals(PAGE, BitmapFactory.decodeFile(png.getPath()).getPixel(60, 60));
    }

    /** Job: a picture picked from the gallery lands on the page and is in the saved PNG. */
    @Test
    public void aPickedPictureIsSavedOnThePage() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        File picked = savePng("picked.png", picture(40, 40, PICKED));
        page.findViewById(R.id.addpick_btn).performClick();
        Intent pick = nextStarted(page);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The Uri's path is the file's path, which Gallery hands back as DATA.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + picked.getPath())));
        idle();

        save(R.id.done_btn, "signed");
        Bitmap saved = BitmapFactory.decodeFile(file("signed.png").getPath());
        // (20, 20) lies inside the 40 x 40 picked picture, while the middle of the page keeps the
        // page colour.
        assertEquals(PICKED, saved.getPixel(20, 20));
        assertEquals(PAGE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    /** A cancelled pick or a signature not done adds nothing. */
    @Test
    public void onlyFinishedPicksAddToThePage() {
        page.findViewById(R.id.addpick_btn).performClick();
        // A cancelled pick shows the "Cancelled" toast and adds nothing.
        shadowOf(page).receiveResult(nextStarted(page), Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.signature_btn).performClick();
        ScannerConstants.signature = picture(30, 30, Color.BLACK);
        // The status "cancel" means the signature was not finished, so it must not be added even
        // though a signature is set.
        shadowOf(page).receiveResult(nextStarted(page), Activity.RESULT_OK, new Intent().putExtra("status", "cancel"));
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.sign_lay)).getChildCount());
    }
}
