/*
 * Shows scanned images in a RecyclerView whose rows each hold up to four image slots, one row per
 * inner list of the outer list. onCreateViewHolder inflates the row, and ViewHolder looks up each
 * slot's frame, settings strip, texts, button and image. onBindViewHolder passes indexes 0 to 3 of
 * the row's list to LoadView1 through LoadView4 and hides any slot whose call throws. Tapping a
 * thumbnail, or choosing the popup's open entry, writes the bitmap, title and path into
 * ScannerConstants static fields, then starts OpenActivity and finishes the host. The popup's
 * rename and delete go through ScanFragment.getInstance(), and share goes through
 * ShareImageToWhatsapp.
 */
package com.jalratia.documentscannerandroid.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratia.documentscannerandroid.OpenActivity;
import com.jalratia.documentscannerandroid.R;
import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;
import com.jalratia.documentscannerandroid.Utilities.Utilities;
import com.jalratia.documentscannerandroid.custom.FullScreenImageView;
import com.jalratia.documentscannerandroid.ui.beans.ImageBeans;

import java.io.File;
import java.util.ArrayList;

public class ScanImagesViewAdapter extends RecyclerView.Adapter<ScanImagesViewAdapter.ViewHolder> {
    /**
     * One inner list per row. It is kept as passed in, not copied, so binding and getItemCount
     * read the caller's current list. Only the first four entries of an inner list are ever shown.
     */
    ArrayList<ArrayList<ImageBeans>> items;
    /**
     * Host activity: it inflates rows, anchors popups, gives the display size, and is the activity
     * finished when an image is opened.
     */
    private Activity activity;
    private boolean isParties = false;

    public ScanImagesViewAdapter(Activity activity, ArrayList<ArrayList<ImageBeans>> items, boolean isParties) {
        this.activity = activity;
        this.items = items;
        this.isParties = isParties;
    }

    @Override
    public ScanImagesViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView and leaves attaching it to the RecyclerView.
        View view = activity.getLayoutInflater().inflate(R.layout.imagew_ads, parent, false);

        return new ScanImagesViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ScanImagesViewAdapter.ViewHolder holder, int position) {
        // Example: a row list of two images fills slots 1 and 2. list.get(2) and list.get(3) throw
        // IndexOutOfBoundsException, so slots 3 and 4 are set GONE. A null entry hides its slot
        // too, because getTitle throws inside the LoadView call.
        final ArrayList<ImageBeans> list = items.get(position);

        // Each row shows up to four images; a missing slot is hidden
        try {
            // Any exception that escapes LoadView1 lands in the catch below, not only a missing
            // index. Failures inside LoadView1's own inner try are caught there instead, which
            // leaves the slot visible but blank rather than hidden.
            LoadView1(holder, list.get(0),list, View.VISIBLE);
        } catch (final Exception e) {
            // Both the frame and its settings strip are hidden, because a recycled holder keeps
            // whatever visibility an earlier, fuller row gave it.
            holder.setting_lay1.setVisibility(View.GONE);
            holder.lay1.setVisibility(View.GONE);
        }
        try {
            LoadView2(holder, list.get(1),list, View.VISIBLE);
        } catch (final Exception e) {
           holder.setting_lay2.setVisibility(View.GONE);
            holder.lay2.setVisibility(View.GONE);
        }
        try {
            LoadView3(holder, list.get(2),list, View.VISIBLE);
        } catch (final Exception e) {
            holder.setting_lay3.setVisibility(View.GONE);
            holder.lay3.setVisibility(View.GONE);
        }
        try {
            // Index 3 is the last one read. A fifth or later entry in a row list is never bound.
            LoadView4(holder, list.get(3),list, View.VISIBLE);
        } catch (final Exception e) {
            holder.setting_lay4.setVisibility(View.GONE);
            holder.lay4.setVisibility(View.GONE);
        }
    }

    /**
     * Fills slot 1 from one image: its title, date, tap-to-open, settings popup and thumbnail. vis
     * is applied to the slot frame and its settings strip first, so both show even if a later step
     * fails, also when an empty slot had hidden them. The items argument is not read here.
     */
    public void LoadView1(final ScanImagesViewAdapter.ViewHolder viewHolder, final ImageBeans item, final ArrayList<ImageBeans> items, int vis) {

        viewHolder.lay1.setVisibility(vis);
        viewHolder.setting_lay1.setVisibility(vis);
        // A null item throws here, outside the inner try. The exception then reaches
        // onBindViewHolder, which hides the whole slot instead of blanking it.
        viewHolder.title1_txt.setText(item.getTitle());
        viewHolder.dateTime1_txt.setText(item.getDateTime());


            try {

                // The path tag is set on every bind, so it follows the current item when the
                // holder is recycled.
                viewHolder.imageView1.setTag(item.getPath());
                // The button is shown again here because the catch below hides it when an earlier
                // bind of this holder failed.
                viewHolder.settings1_btn.setVisibility(View.VISIBLE);


                // The listener captures this bind's item. Rebinding the holder replaces it, so a
                // recycled thumbnail opens the image it now shows.
                viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The full-size image is decoded from disk again at tap time, separate
                        // from the scaled thumbnail below. decodeFile gives null for a missing or
                        // undecodable file.
                        ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(item.getPath());
                        ScannerConstants.imageFileName = item.getTitle();
                        // The intent carries no extras. The bitmap, title and path are left only
                        // in these ScannerConstants static fields, which are written before
                        // startActivity.
                        ScannerConstants.imagePath = item.getPath();

                        try {
                            Intent I = new Intent(activity, OpenActivity.class);
                            activity.startActivity(I);
                            // finish() closes the host, so the opened image replaces this screen
                            // instead of stacking above it.
                            activity.finish();
                        } catch (Exception e) {
                            // A failure to start or finish is only printed. The static fields
                            // written above stay set.
                            e.printStackTrace();

                        }

                    }
                });
                viewHolder.settings1_btn.setTag(item.getPath());

                viewHolder.settings1_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new popup is built on every tap and anchored to this slot's settings
                        // button.
                        PopupMenu prMenus = new PopupMenu(activity, viewHolder.settings1_btn);
                        prMenus.inflate(R.menu.settings);


                        prMenus.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {

                                // tempItem refers to the same item captured at bind time, not a
                                // copy.
                                ImageBeans tempItem = item;

                                switch (menuItem.getItemId()) {
                                    case R.id.open_menu:
                                        // Open does the same handover as a thumbnail tap: static
                                        // fields first, then start OpenActivity and finish the
                                        // host.
                                        ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(tempItem.getPath());
                                        ScannerConstants.imageFileName = tempItem.getTitle();
                                        ScannerConstants.imagePath = tempItem.getPath();

                                        Intent I = new Intent(activity, OpenActivity.class);
                                        activity.startActivity(I);
                                        activity.finish();
                                        break;

                                    case R.id.menu_rename:
                                        String paths = tempItem.getPath();
                                        File files = new File(paths);


                                        if (ScanFragment.getInstance() != null) {
                                            // Rename hands the file, the current title and the
                                            // .png extension to the ScanFragment instance. When no
                                            // instance exists, the choice does nothing.
                                            ScanFragment.getInstance().showDialogRename(files, tempItem.getTitle(), ".png", activity);
                                        }
                                        break;

                                    case R.id.menu_delete:
                                        String path = tempItem.getPath();
                                        File file = new File(path);

                                        if (ScanFragment.getInstance() != null) {
                                            // Delete also goes through ScanFragment and is skipped
                                            // when there is no instance. Nothing in this adapter
                                            // removes the item from items.
                                            ScanFragment.getInstance().DeleteFile(file);
                                        }
                                        break;

                                    case R.id.menu_share:
                                        // Share passes only the title, which ShareImageToWhatsapp
                                        // treats as a file name in a fixed folder. The item's own
                                        // path is not used.
                                        ShareImageToWhatsapp(tempItem.getTitle());
                                        break;


                                }

                                // Returning false tells PopupMenu the click was not consumed. The
                                // chosen action has already run either way.
                                return false;
                            }
                        });


                        prMenus.show();
                    }
                });

                // Binding runs on the UI thread, and runOnUiThread runs its action at once when
                // called there. So this decode is synchronous, and any exception it throws reaches
                // the catch below.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The file is decoded at full resolution and then scaled to the screen
                        // width and height from Utilities.getDisplay.
                        Bitmap myBitmap = BitmapFactory.decodeFile(item.getPath());
                        // FIT_XY stretches the bitmap to the view's bounds without keeping its
                        // aspect ratio.
                        viewHolder.imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                        Point point = Utilities.getDisplay(activity);
                        myBitmap = Utilities.getResizedBitmap(myBitmap, point.x, point.y);
                        viewHolder.imageView1.setImageBitmap(myBitmap);
                        // On success, the second text line ends up showing the size, which
                        // replaces the date set at the top of the method.
                        viewHolder.dateTime1_txt.setText(item.getSize());


                    }
                });


            } catch (Exception e) {

                // Reached when any step in the try throws. The slot stays visible with blank texts
                // and no settings button, unlike a slot hidden by onBindViewHolder.
                viewHolder.dateTime1_txt.setText("");
                viewHolder.title1_txt.setText("");
                viewHolder.settings1_btn.setVisibility(View.GONE);
            }


    }
    /**
     * Slot 2 counterpart of LoadView1, with the same step order, listeners and failure handling. A
     * change to one slot's behaviour has to be repeated in all four methods, or the slots in a row
     * will behave differently.
     */
    public void LoadView2(final ScanImagesViewAdapter.ViewHolder viewHolder, final ImageBeans item, final ArrayList<ImageBeans> items, int vis) {

        viewHolder.lay2.setVisibility(vis);
        viewHolder.setting_lay2.setVisibility(vis);
        viewHolder.title2_txt.setText(item.getTitle());
        // As in slot 1, a null item throws here, outside the inner try, and onBindViewHolder hides
        // the slot.
        viewHolder.dateTime2_txt.setText(item.getDateTime());


            try {

                viewHolder.imageView2.setTag(item.getPath());
                viewHolder.settings2_btn.setVisibility(View.VISIBLE);


                viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The static handover fields are overwritten on each tap, so only the last
                        // image tapped is left in them.
                        ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(item.getPath());
                        ScannerConstants.imageFileName = item.getTitle();
                        ScannerConstants.imagePath = item.getPath();

                        try {
                            Intent I = new Intent(activity, OpenActivity.class);
                            activity.startActivity(I);
                            // Opening from slot 2 also ends the host activity.
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
                viewHolder.settings2_btn.setTag(item.getPath());

                viewHolder.settings2_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu prMenus = new PopupMenu(activity, viewHolder.settings2_btn);
                        prMenus.inflate(R.menu.settings);


                        prMenus.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {

                                ImageBeans tempItem = item;

                                switch (menuItem.getItemId()) {
                                    case R.id.open_menu:
                                        ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(tempItem.getPath());
                                        ScannerConstants.imageFileName = tempItem.getTitle();
                                        ScannerConstants.imagePath = tempItem.getPath();

                                        Intent I = new Intent(activity, OpenActivity.class);
                                        activity.startActivity(I);
                                        activity.finish();
                                        break;

                                    case R.id.menu_rename:
                                        String paths = tempItem.getPath();
                                        File files = new File(paths);


                                        // When getInstance() returns null, rename is silently
                                        // skipped.
                                        if (ScanFragment.getInstance() != null) {
                                            ScanFragment.getInstance().showDialogRename(files, tempItem.getTitle(), ".png", activity);
                                        }
                                        break;

                                    case R.id.menu_delete:
                                        String path = tempItem.getPath();
                                        File file = new File(path);

                                        if (ScanFragment.getInstance() != null) {
                                            ScanFragment.getInstance().DeleteFile(file);
                                        }
                                        break;

                                    case R.id.menu_share:
                                        ShareImageToWhatsapp(tempItem.getTitle());
                                        break;


                                }

                                return false;
                            }
                        });


                        prMenus.show();
                    }
                });

                // This also runs at once on the UI thread, so a decode or resize failure reaches
                // the catch at the end of the method.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap myBitmap = BitmapFactory.decodeFile(item.getPath());
                        viewHolder.imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                        Point point = Utilities.getDisplay(activity);
                        myBitmap = Utilities.getResizedBitmap(myBitmap, point.x, point.y);
                        viewHolder.imageView2.setImageBitmap(myBitmap);
                        // The date shown before this is replaced by the size.
                        viewHolder.dateTime2_txt.setText(item.getSize());


                    }
                });


            } catch (Exception e) {

                // The slot stays visible, but its texts are blanked and its settings button is
                // removed.
                viewHolder.dateTime2_txt.setText("");
                viewHolder.title2_txt.setText("");
                viewHolder.settings2_btn.setVisibility(View.GONE);
            }


    }
    /**
     * Slot 3 counterpart. It sets the image tag before the try and shows the settings button after
     * the image listener is attached. On success the result matches the other slots.
     */
    public void LoadView3(final ScanImagesViewAdapter.ViewHolder viewHolder, final ImageBeans item, final ArrayList<ImageBeans> items, int vis) {

        viewHolder.lay3.setVisibility(vis);
        viewHolder.setting_lay3.setVisibility(vis);
        viewHolder.title3_txt.setText(item.getTitle());
        viewHolder.dateTime3_txt.setText(item.getDateTime());

        // Because it is set outside the try, the tag is updated even when a later step fails.
        viewHolder.imageView3.setTag(item.getPath());


            try {


                viewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(item.getPath());
                        ScannerConstants.imageFileName = item.getTitle();
                        ScannerConstants.imagePath = item.getPath();

                        try {
                            Intent I = new Intent(activity, OpenActivity.class);
                            activity.startActivity(I);
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
                // Shown again here since a failed earlier bind of this holder may have hidden it.
                viewHolder.settings3_btn.setVisibility(View.VISIBLE);
                viewHolder.settings3_btn.setTag(item.getPath());

                viewHolder.settings3_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu prMenus = new PopupMenu(activity, viewHolder.settings3_btn);
                        prMenus.inflate(R.menu.settings);


                        prMenus.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {

                                ImageBeans tempItem = item;

                                switch (menuItem.getItemId()) {
                                    case R.id.open_menu:
                                        ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(tempItem.getPath());
                                        ScannerConstants.imageFileName = tempItem.getTitle();
                                        ScannerConstants.imagePath = tempItem.getPath();

                                        Intent I = new Intent(activity, OpenActivity.class);
                                        activity.startActivity(I);
                                        activity.finish();
                                        break;

                                    case R.id.menu_rename:
                                        String paths = tempItem.getPath();
                                        File files = new File(paths);


                                        if (ScanFragment.getInstance() != null) {
                                            ScanFragment.getInstance().showDialogRename(files, tempItem.getTitle(), ".png", activity);
                                        }
                                        break;

                                    case R.id.menu_delete:
                                        String path = tempItem.getPath();
                                        File file = new File(path);

                                        if (ScanFragment.getInstance() != null) {
                                            ScanFragment.getInstance().DeleteFile(file);
                                        }
                                        break;

                                    case R.id.menu_share:
                                        ShareImageToWhatsapp(tempItem.getTitle());
                                        break;


                                }

                                return false;
                            }
                        });


                        prMenus.show();
                    }
                });

                // Runs at once on the UI thread, as in the other slots.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap myBitmap = BitmapFactory.decodeFile(item.getPath());
                        viewHolder.imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                        Point point = Utilities.getDisplay(activity);
                        myBitmap = Utilities.getResizedBitmap(myBitmap, point.x, point.y);
                        viewHolder.imageView3.setImageBitmap(myBitmap);
                        // After a successful decode, the second text line holds the size instead
                        // of the date.
                        viewHolder.dateTime3_txt.setText(item.getSize());


                    }
                });


            } catch (Exception e) {

                // Leaves slot 3 visible but empty of text, with no settings entry.
                viewHolder.dateTime3_txt.setText("");
                viewHolder.title3_txt.setText("");
                viewHolder.settings3_btn.setVisibility(View.GONE);
            }


    }
    /**
     * Slot 4 counterpart, fed index 3, the last entry a row displays. Its steps follow LoadView1's
     * order.
     */
    public void LoadView4(final ScanImagesViewAdapter.ViewHolder viewHolder, final ImageBeans item, final ArrayList<ImageBeans> items, int vis) {

        viewHolder.lay4.setVisibility(vis);
        viewHolder.setting_lay4.setVisibility(vis);
        viewHolder.title4_txt.setText(item.getTitle());
        viewHolder.dateTime4_txt.setText(item.getDateTime());


            try {

                viewHolder.imageView4.setTag(item.getPath());
                // Shown again on each bind to undo a hide from an earlier failed bind of this
                // holder.
                viewHolder.settings4_btn.setVisibility(View.VISIBLE);


                viewHolder.imageView4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(item.getPath());
                        ScannerConstants.imageFileName = item.getTitle();
                        ScannerConstants.imagePath = item.getPath();

                        try {
                            Intent I = new Intent(activity, OpenActivity.class);
                            activity.startActivity(I);
                            // As with the other slots, opening the image finishes the host
                            // activity.
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
                viewHolder.settings4_btn.setTag(item.getPath());

                viewHolder.settings4_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PopupMenu prMenus = new PopupMenu(activity, viewHolder.settings4_btn);
                        prMenus.inflate(R.menu.settings);


                        prMenus.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {

                                ImageBeans tempItem = item;

                                switch (menuItem.getItemId()) {
                                    case R.id.open_menu:
                                        ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(tempItem.getPath());
                                        ScannerConstants.imageFileName = tempItem.getTitle();
                                        ScannerConstants.imagePath = tempItem.getPath();

                                        Intent I = new Intent(activity, OpenActivity.class);
                                        activity.startActivity(I);
                                        activity.finish();
                                        break;

                                    case R.id.menu_rename:
                                        String paths = tempItem.getPath();
                                        File files = new File(paths);


                                        if (ScanFragment.getInstance() != null) {
                                            ScanFragment.getInstance().showDialogRename(files, tempItem.getTitle(), ".png", activity);
                                        }
                                        break;

                                    case R.id.menu_delete:
                                        String path = tempItem.getPath();
                                        File file = new File(path);

                                        if (ScanFragment.getInstance() != null) {
                                            ScanFragment.getInstance().DeleteFile(file);
                                        }
                                        break;

                                    case R.id.menu_share:
                                        ShareImageToWhatsapp(tempItem.getTitle());
                                        break;


                                }

                                return false;
                            }
                        });


                        prMenus.show();
                    }
                });

                // Executes immediately on the UI thread, so its failures are caught below.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap myBitmap = BitmapFactory.decodeFile(item.getPath());
                        viewHolder.imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
                        Point point = Utilities.getDisplay(activity);
                        myBitmap = Utilities.getResizedBitmap(myBitmap, point.x, point.y);
                        viewHolder.imageView4.setImageBitmap(myBitmap);
                        // The date text is overwritten by the size.
                        viewHolder.dateTime4_txt.setText(item.getSize());


                    }
                });


            } catch (Exception e) {

                // A failed slot 4 stays in the layout with blank texts.
                viewHolder.dateTime4_txt.setText("");
                viewHolder.title4_txt.setText("");
                viewHolder.settings4_btn.setVisibility(View.GONE);
            }


    }

    @Override
    public int getItemCount() {
        // Counts rows, not images. Example: inner lists of 4, 4 and 2 images give 3 rows for 10
        // images.
        return items.size();
    }


    /**
     * Holds the views of all four slots in one row. They are looked up once, when the row is
     * inflated, so binding does no lookups.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * For each slot there is a frame, a settings strip, a title, a second text line (the date,
         * later the size), a settings button and an image. The digit in each name is the slot, 1
         * to 4.
         */
        FrameLayout lay1;
        LinearLayout setting_lay1;
        private TextView title1_txt;
        private TextView dateTime1_txt;
        private ImageView settings1_btn;
        private FullScreenImageView imageView1;
        LinearLayout setting_lay2;
        FrameLayout lay2;
        private TextView title2_txt;
        private TextView dateTime2_txt;
        private ImageView settings2_btn;
        private FullScreenImageView imageView2;
        FrameLayout lay3;
        LinearLayout setting_lay3;
        private TextView title3_txt;
        private TextView dateTime3_txt;
        private ImageView settings3_btn;
        private FullScreenImageView imageView3;
        FrameLayout lay4;
        LinearLayout setting_lay4;
        private TextView title4_txt;
        private TextView dateTime4_txt;
        private ImageView settings4_btn;
        private FullScreenImageView imageView4;

        /**
         * Every slot frame and settings strip starts visible. onBindViewHolder later hides the
         * slots a row lacks.
         */
        public ViewHolder(View row_view) {

            super(row_view);


            lay1 = row_view.findViewById(R.id.mainLay1);
            lay1.setVisibility(View.VISIBLE);
            setting_lay1 = row_view.findViewById(R.id.setting_lay1);
            setting_lay1.setVisibility(View.VISIBLE);
            title1_txt = row_view.findViewById(R.id.title1_txt);
            dateTime1_txt = row_view.findViewById(R.id.dateTime1_txt);
            settings1_btn = row_view.findViewById(R.id.settings1_btn);
            imageView1 = row_view.findViewById(R.id.image_view1);


            setting_lay2 = row_view.findViewById(R.id.setting_lay2);
            setting_lay2.setVisibility(View.VISIBLE);
            lay2 = row_view.findViewById(R.id.mainLay2);
            lay2.setVisibility(View.VISIBLE);
            title2_txt = row_view.findViewById(R.id.title2_txt);
            dateTime2_txt = row_view.findViewById(R.id.dateTime2_txt);
            settings2_btn = row_view.findViewById(R.id.settings2_btn);
            imageView2 = row_view.findViewById(R.id.image_view2);


            lay3 = row_view.findViewById(R.id.mainLay3);
            lay3.setVisibility(View.VISIBLE);

            setting_lay3 = row_view.findViewById(R.id.setting_lay3);
            setting_lay3.setVisibility(View.VISIBLE);
            title3_txt = row_view.findViewById(R.id.title3_txt);
            dateTime3_txt = row_view.findViewById(R.id.dateTime3_txt);
            settings3_btn = row_view.findViewById(R.id.settings3_btn);
            imageView3 = row_view.findViewById(R.id.image_view3);

            lay4 = row_view.findViewById(R.id.mainLay4);
            lay4.setVisibility(View.VISIBLE);
            setting_lay4 = row_view.findViewById(R.id.setting_lay4);
            setting_lay4.setVisibility(View.VISIBLE);
            title4_txt = row_view.findViewById(R.id.title4_txt);
            dateTime4_txt = row_view.findViewById(R.id.dateTime4_txt);
            settings4_btn = row_view.findViewById(R.id.settings4_btn);
            imageView4 = row_view.findViewById(R.id.image_view4);


        }
    }

    /**
     * Builds the path as the public Pictures directory, then a scanner subfolder, then imageName,
     * and sends it as a PNG stream. The file is not checked for existence first.
     */
    public void ShareImageToWhatsapp(String imageName) {


            File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // This folder is fixed and independent of the item's stored path. The share matches
            // the image only when a file named exactly as the title sits there.
            File file = new File(mediaStorageDir.getAbsolutePath() + File.separator + "scanner");

            File imageFileToShare = new File(file, imageName);

            // No target package or chooser is set, so the system decides which app receives the
            // share.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToShare));
            // Started from the host without finish(), so this screen stays below the receiving
            // app.
            activity.startActivity(shareIntent);


    }
}
