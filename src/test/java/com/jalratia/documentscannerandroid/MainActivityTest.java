/*
 * Drives MainActivity under Robolectric against real PNG and PDF files in Pictures/scanner,
 * checking the home list, the camera hand-off and each picture's popup menu. Before every test,
 * setUp resets the static ScannerConstants and grants camera and storage permissions. Each test
 * then writes its files before building the activity, so the list finds them when it is created.
 * The helpers row, openSlotMenu and clickPopupItem reach a list row, tap a slot's settings button
 * and pick a popup item, idling the main looper so posted work has run before any assertion.
 * assertRow checks which of a row's four slots show and what their titles are.
 */
package com.jalratia.documentscannerandroid;

import static com.jalratia.documentscannerandroid.TestSupport.follow;
import static com.jalratia.documentscannerandroid.TestSupport.idle;
import static com.jalratia.documentscannerandroid.TestSupport.nextStarted;
import static com.jalratia.documentscannerandroid.TestSupport.picture;
import static com.jalratia.documentscannerandroid.TestSupport.savePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * LAY, TITLE and SETTINGS are parallel arrays indexed by the slot number 0 to 3 within a row,
     * and assertRow and openSlotMenu index them with that same number, so their orders must match.
     */
    private static final int[] LAY = {R.id.mainLay1, R.id.mainLay2, R.id.mainLay3, R.id.mainLay4};
    private static final int[] TITLE = {R.id.title1_txt, R.id.title2_txt, R.id.title3_txt, R.id.title4_txt};
    private static final int[] SETTINGS = {R.id.settings1_btn, R.id.settings2_btn, R.id.settings3_btn, R.id.settings4_btn};

    @Before
    public void setUp() {
        TestSupport.resetState();
        // Granted on the shadow application before any activity is built, so the activity's
        // permission checks already see camera and storage allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Clicks the item id of the popup menu shown last, as a tap on its row does. */
    public static void clickPopupItem(int id) {
        // The list comes from the popup window the shadow application recorded last. The loop
        // compares each adapter item's menu id with id and clicks the first match. If nothing
        // matches, an AssertionError names the id.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    /** The row view at position of the activity's list. */
    public static View row(Activity activity, int position) {
        // Idling first lets the RecyclerView lay out. findViewHolderForAdapterPosition gives null
        // for a position with no bound holder, and that null would throw here.
        idle();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The modification time is what the list orders pictures by. Times a minute apart therefore
     * give a strict newest-first order.
     */
    private static File png(String name, int color, long time) throws Exception {
        File file = savePng(name, picture(40, 30, color));
        file.setLastModified(time);
        return file;
    }

    /**
     * The first titles.length slots must be VISIBLE with those titles in order, and the remaining
     * slots GONE. For example, one title means slot 0 is shown and slots 1 to 3 are gone.
     */
    private static void assertRow(View row, String... titles) {
        for (int i = 0; i < 4; i++) {
            boolean shown = i < titles.length;
            assertEquals(shown ? View.VISIBLE : View.GONE, row.findViewById(LAY[i]).getVisibility());
            if (shown) {
                assertEquals(titles[i], ((TextView) row.findViewById(TITLE[i])).getText().toString());
            }
        }
    }

    /**
     * Always acts on row 0. The idle between the click and clickPopupItem lets the popup be shown
     * before it is looked up.
     */
    private static void openSlotMenu(Activity activity, int slot, int item) {
        row(activity, 0).findViewById(SETTINGS[slot]).performClick();
        idle();
        clickPopupItem(item);
    }

    /** Recreated on the Documents tab, the home screen shows the documents list under that tab. */
    @Test
    public void recreationKeepsTheDocumentsList() throws Exception {
        // An empty doc.pdf is enough for the documents tab to list a row titled with its file
        // name.
        new FileOutputStream(new File(TestSupport.scannerDir(), "doc.pdf")).close();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.navigation_documents).performClick();
        idle();

        // recreate() tears the activity down and rebuilds it from saved state. The assertions
        // check that both the selected tab and the list under it survive.
        MainActivity activity = controller.recreate().get();
        assertEquals(R.id.navigation_documents, ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getSelectedItemId());
        assertEquals("doc.pdf", ((TextView) row(activity, 0).findViewById(R.id.title_txt)).getText().toString());
    }

    /** The app starts on the saved pictures, newest first, four to a row. */
    @Test
    public void startsOnTheSavedPicturesInRowsOfFour() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN};
        for (int i = 0; i < 5; i++) {
            // p1 is oldest and p5 newest, so newest first with four to a row gives two rows: p5,
            // p4, p3, p2 and then p1 alone.
            png("p" + (i + 1) + ".png", colors[i], 1_700_000_000_000L + i * 60_000L);
        }
        new FileOutputStream(new File(TestSupport.scannerDir(), "doc.pdf")).close();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        idle();

        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(activity, 0);
        assertRow(first, "p5.png", "p4.png", "p3.png", "p2.png");
        assertRow(row(activity, 1), "p1.png");
        // image_view2 belongs to the second slot of row 0, which holds p4, drawn in colors[3],
        // YELLOW.
        Bitmap thumb = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.image_view2)).getDrawable()).getBitmap();
        assertEquals(Color.YELLOW, thumb.getPixel(0, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_view).getVisibility());
    }

    /** A row holder that showed a short row shows every slot's title strip when reused for a full row. */
    @Test
    public void aReusedRowShowsEveryTitleStrip() throws Exception {
        for (int i = 0; i < 5; i++) {
            png("p" + i + ".png", Color.RED, 1_700_000_000_000L + i * 60_000L);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // The holder is made outside the list's own layout. It is bound first to row 1, which has
        // one picture and so hides slots 2 to 4, and then to the full row 0. The check passes only
        // if binding a full row makes those strips visible again.
        RecyclerView.ViewHolder reused = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(reused, 1);
        list.getAdapter().bindViewHolder(reused, 0);
        for (int id : new int[]{R.id.setting_lay2, R.id.setting_lay3, R.id.setting_lay4}) {
            assertEquals(View.VISIBLE, reused.itemView.findViewById(id).getVisibility());
        }
    }

    /** A new scan takes the camera app's photo to the crop screen; a cancelled photo stays home. */
    @Test
    public void newScanTakesThePhotoToCropActivity() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.fab).performClick();
        // The first capture is cancelled: nothing further starts and the activity keeps running.
        Intent cancelled = nextStarted(activity);
        shadowOf(activity).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.fab).performClick();
        Intent camera = nextStarted(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the path in EXTRA_OUTPUT, as the camera app would write it,
        // before RESULT_OK is delivered.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = picture(60, 80, Color.BLUE);
        // One red pixel makes sameAs, which compares every pixel, fail if the photo is read back
        // rotated or resized.
        photo.setPixel(5, 7, Color.RED);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The old name is set beforehand to show that a new scan clears it to an empty string.
        ScannerConstants.imageFileName = "old.png";
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        assertTrue(ScannerConstants.selectedImageBitmap.sameAs(photo));
        assertEquals("", ScannerConstants.imageFileName);
        assertTrue(activity.isFinishing());
        follow(activity, CropActivity.class);
    }

    /** The scan list's menu shares, renames, deletes and opens the picture of its slot. */
    @Test
    public void scanMenuSharesRenamesDeletesAndOpens() throws Exception {
        File a = png("a.png", Color.RED, 1_700_000_000_000L);
        File b = png("b.png", Color.GREEN, 1_700_000_060_000L);
        File c = png("c.png", Color.BLUE, 1_700_000_120_000L);
        // With a the oldest and d the newest, row 0 holds d, c, b, a, so slot 3 is a, slot 2 is b,
        // slot 1 is c and slot 0 is d.
        File d = png("d.png", Color.YELLOW, 1_700_000_180_000L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        openSlotMenu(activity, 3, R.id.menu_share);
        assertEquals(a, TestSupport.shared(activity, "image/png"));

        openSlotMenu(activity, 2, R.id.menu_rename);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.rename_txt);
        // The rename box starts with the picture's name without ".png".
        assertEquals("b", name.getText().toString());
        name.setText("renamed");
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_btn).performClick();
        assertFalse(b.exists());
        assertTrue(new File(b.getParentFile(), "renamed.png").exists());
        assertRow(row(activity, 0), "d.png", "c.png", "renamed.png", "a.png");

        // After the rename, slot 1 still holds c, so this deletes c.png, and the row closes up to
        // three slots.
        openSlotMenu(activity, 1, R.id.menu_delete);
        assertFalse(c.exists());
        assertRow(row(activity, 0), "d.png", "renamed.png", "a.png");

        // Opening d fills the name, the absolute path and the decoded bitmap in ScannerConstants,
        // finishes home and starts OpenActivity.
        openSlotMenu(activity, 0, R.id.open_menu);
        assertEquals("d.png", ScannerConstants.imageFileName);
        assertEquals(d.getAbsolutePath(), ScannerConstants.imagePath);
        assertEquals(Color.YELLOW, ScannerConstants.selectedImageBitmap.getPixel(0, 0));
        assertTrue(activity.isFinishing());
        follow(activity, OpenActivity.class);
    }
}
