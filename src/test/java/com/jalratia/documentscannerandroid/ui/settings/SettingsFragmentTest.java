/*
 * Selects the settings tab, clicks its radio buttons and checks the effect elsewhere. Page-size
 * buttons are checked through PDFs saved by PdfActivity, and quality buttons through
 * Utilities.getScanQuality. The choices live in static ScannerConstants fields, so a setting made
 * in this screen reaches a PdfActivity built afterwards. @Before resets that shared state before
 * each test.
 */
package com.jalratia.documentscannerandroid.ui.settings;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalratia.documentscannerandroid.MainActivity;
import com.jalratia.documentscannerandroid.PdfActivity;
import com.jalratia.documentscannerandroid.R;
import com.jalratia.documentscannerandroid.TestSupport;
import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;
import com.jalratia.documentscannerandroid.Utilities.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private MainActivity activity;

    @Before
    public void openSettings() {
        TestSupport.resetState();
        TestSupport.scannerDir();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
        TestSupport.idle();
    }

    /** Saves a page as a PDF through the page screen's PDF button. */
    private static File savePdf(String name) {
        // PdfActivity takes its page from this static field, so it must be set before the activity
        // is built.
        ScannerConstants.selectedImageBitmap = TestSupport.picture(60, 80, Color.BLUE);
        PdfActivity pdfActivity = Robolectric.buildActivity(PdfActivity.class).setup().get();
        TestSupport.idle();
        pdfActivity.findViewById(R.id.pdf_btn).performClick();
        // Saving asks for a file name in a dialog. The PDF is written under that name plus ".pdf",
        // which TestSupport.file then resolves.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_txt)).setText(name);
        dialog.findViewById(R.id.rename_btn).performClick();
        return TestSupport.file(name + ".pdf");
    }

    /** Each page size button sets the next saved PDF's page, after another too; A4 before any choice. */
    @Test
    public void pageSizeButtonsSetTheSavedPdfsPage() throws Exception {
        // Sizes in points: A4 is 595 x 842, A5 420 x 595, Letter 612 x 792 and A3 842 x 1191. Each
        // click follows an earlier choice, so these lines show that the latest choice wins.
        TestSupport.onePage(savePdf("default"), 595, 842);
        activity.findViewById(R.id.pdf_a5_rdo).performClick();
        TestSupport.onePage(savePdf("a5"), 420, 595);
        activity.findViewById(R.id.letter_rdo).performClick();
        TestSupport.onePage(savePdf("letter"), 612, 792);
        activity.findViewById(R.id.pdf_a3_rdo).performClick();
        TestSupport.onePage(savePdf("a3"), 842, 1191);
    }

    /** The scan quality buttons set the quality that pictures are saved with. */
    @Test
    public void qualityButtonsSetTheScanQuality() {
        // Low, high and best give 30, 70 and 100, the same mapping UtilitiesTest checks for
        // scanDoc.
        activity.findViewById(R.id.low_scan_rdo).performClick();
        assertEquals(30, Utilities.getScanQuality());
        activity.findViewById(R.id.high_scan_rdo).performClick();
        assertEquals(70, Utilities.getScanQuality());
        activity.findViewById(R.id.best_scan_rdo).performClick();
        assertEquals(100, Utilities.getScanQuality());
    }
}
