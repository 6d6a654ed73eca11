/*
 * Exercises the documents tab end to end. Real PDFs are written with iText into the scanner folder
 * with chosen modification times, then MainActivity opens the list. The tests read titles, dates
 * and sizes from the RecyclerView rows and act through each row's popup menu, the options menu and
 * the search view. The helpers idle the main looper after each action before reading rows. @Before
 * resets TestSupport's shared state and grants the permissions, so each test starts from the same
 * footing.
 */
package com.jalratia.documentscannerandroid.ui.documents;

import static com.jalratia.documentscannerandroid.MainActivityTest.clickPopupItem;
import static com.jalratia.documentscannerandroid.MainActivityTest.row;
import static com.jalratia.documentscannerandroid.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.jalratia.documentscannerandroid.MainActivity;
import com.jalratia.documentscannerandroid.OpenPdfActivity;
import com.jalratia.documentscannerandroid.R;
import com.jalratia.documentscannerandroid.TestSupport;
import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /**
     * The same pattern is used both to set the files' modification times and to compare the text
     * in dateTime_txt. If the list formatted dates differently, the date assertions would fail.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

    @Before
    public void setUp() {
        // Camera and storage permissions are granted to the application before any activity is
        // built.
        TestSupport.resetState();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes one page per Rectangle; the size is set before newPage so the next page takes it.
     * Each page gets a paragraph because iText does not add a page that has no content. An empty
     * pages argument throws at pages[0].
     */
    private static File pdf(String name, String date, Rectangle... pages) throws Exception {
        File file = new File(TestSupport.scannerDir(), name);
        Document document = new Document(pages[0]);
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (Rectangle page : pages) {
            document.setPageSize(page);
            document.newPage();
            document.add(new Paragraph(name));
        }
        document.close();
        // The modification time is set after close, because writing the file would change it.
        file.setLastModified(DATE.parse(date).getTime());
        return file;
    }

    private static MainActivity openDocuments() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navigation_documents).performClick();
        idle();
        return activity;
    }

    private static String text(MainActivity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    /**
     * Idles first so pending changes reach the adapter, then reads the title of every item the
     * adapter reports.
     */
    private static List<String> titles(MainActivity activity) {
        idle();
        List<String> titles = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(activity, i, R.id.title_txt));
        }
        return titles;
    }

    /**
     * Opens the row's popup through its settings button, idles so the popup appears, then picks
     * the item.
     */
    private static void menu(MainActivity activity, int position, int item) {
        row(activity, position).findViewById(R.id.settings_btn).performClick();
        idle();
        clickPopupItem(item);
    }

    /** The documents list shows the PDFs with their dates and sizes, searches, orders, renames, deletes and shares. */
    @Test
    public void documentsListSearchesOrdersRenamesDeletesAndShares() throws Exception {
        // Names and dates are chosen so every ordering yields a different list. Name A-Z puts
        // alpha before Beta, so names compare without case (plain character order would put Beta
        // first). The PNG file never appears among the titles, so only PDFs are listed, oldest
        // first by default.
        File beta = pdf("Beta.pdf", "05-03-2024 14:07:09", PageSize.A4);
        File gamma = pdf("gamma.pdf", "06-03-2024 09:00:00", PageSize.A4, PageSize.A4);
        File alpha = pdf("alpha.pdf", "07-03-2024 18:30:45", PageSize.A4, PageSize.A4, PageSize.A4);
        TestSupport.savePng("page.png", TestSupport.picture(10, 10, 0));
        MainActivity activity = openDocuments();

        assertEquals(Arrays.asList("Beta.pdf", "gamma.pdf", "alpha.pdf"), titles(activity));
        File[] files = {beta, gamma, alpha};
        String[] dates = {"05-03-2024 14:07:09", "06-03-2024 09:00:00", "07-03-2024 18:30:45"};
        for (int i = 0; i < 3; i++) {
            assertEquals(dates[i], text(activity, i, R.id.dateTime_txt));
            // Size is the file length over 1024 with two decimals and a dot, so a 2048-byte file
            // shows "2.00kb".
            assertEquals(String.format(Locale.US, "%.2fkb", files[i].length() / 1024f), text(activity, i, R.id.size_txt));
        }

        shadowOf(activity).clickMenuItem(R.id.order_newest);
        assertEquals(Arrays.asList("alpha.pdf", "gamma.pdf", "Beta.pdf"), titles(activity));
        shadowOf(activity).clickMenuItem(R.id.order_name_az);
        assertEquals(Arrays.asList("alpha.pdf", "Beta.pdf", "gamma.pdf"), titles(activity));
        shadowOf(activity).clickMenuItem(R.id.order_oldest);
        assertEquals(Arrays.asList("Beta.pdf", "gamma.pdf", "alpha.pdf"), titles(activity));
        shadowOf(activity).clickMenuItem(R.id.order_name_za);
        assertEquals(Arrays.asList("gamma.pdf", "Beta.pdf", "alpha.pdf"), titles(activity));

        SearchView search = activity.findViewById(R.id.search_view);
        // "mm" matches only gamma and "zzz" matches nothing. "a" matches all three, which keep the
        // Z-A order chosen before the search.
        search.setQuery("mm", false);
        assertEquals(Arrays.asList("gamma.pdf"), titles(activity));
        search.setQuery("zzz", false);
        assertEquals(Arrays.asList(), titles(activity));
        search.setQuery("a", false);
        assertEquals(Arrays.asList("gamma.pdf", "Beta.pdf", "alpha.pdf"), titles(activity));

        // Row 2 is alpha in Z-A order. The rename dialog offers the name without ".pdf", and
        // ".pdf" is added back to the new name. The rebuilt list reads Beta, gamma, omega, no
        // longer Z-A.
        menu(activity, 2, R.id.menu_rename);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.rename_txt);
        assertEquals("alpha", name.getText().toString());
        name.setText("omega");
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_btn).performClick();
        assertFalse(alpha.exists());
        assertTrue(new File(alpha.getParentFile(), "omega.pdf").exists());
        assertEquals(Arrays.asList("Beta.pdf", "gamma.pdf", "omega.pdf"), titles(activity));

        // Row 1 is gamma. The file is removed straight from the popup item, with no confirmation
        // dialog in between.
        menu(activity, 1, R.id.menu_delete);
        assertFalse(gamma.exists());
        assertEquals(Arrays.asList("Beta.pdf", "omega.pdf"), titles(activity));

        // Row 0 is Beta. TestSupport.shared returns the file from the share sent with the PDF MIME
        // type.
        menu(activity, 0, R.id.menu_share);
        assertEquals(beta, TestSupport.shared(activity, "application/pdf"));
    }

    /** Open shows OpenPdfActivity with one image of each page's size. */
    @Test
    public void openShowsEveryPageAtItsSize() throws Exception {
        // Two pages of unequal size. The rendered bitmaps must match these point sizes one to one.
        File file = pdf("two.pdf", "05-03-2024 14:07:09", new Rectangle(300, 400), new Rectangle(500, 250));
        MainActivity activity = openDocuments();

        // Open stores the file's path in ScannerConstants.imageFileName and finishes MainActivity.
        // follow then builds the OpenPdfActivity that MainActivity started.
        menu(activity, 0, R.id.open_menu);
        assertEquals(file.getAbsolutePath(), ScannerConstants.imageFileName);
        assertTrue(activity.isFinishing());
        OpenPdfActivity open = TestSupport.follow(activity, OpenPdfActivity.class);

        LinearLayout pages = open.findViewById(R.id.pages_lay);
        assertEquals(2, pages.getChildCount());
        int[][] sizes = {{300, 400}, {500, 250}};
        for (int i = 0; i < 2; i++) {
            BitmapDrawable page = (BitmapDrawable) ((ImageView) pages.getChildAt(i)).getDrawable();
            assertEquals(sizes[i][0], page.getBitmap().getWidth());
            assertEquals(sizes[i][1], page.getBitmap().getHeight());
        }
    }
}
