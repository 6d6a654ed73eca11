/*
 * A RecyclerView adapter that shows each row as a group of up to three scanned images, plus frames
 * taken from the fl_adplaceholder ids. onBindViewHolder first hides and binds every slot, then
 * shows the slots and the frame that match the group's size. Tapping an image, or choosing open
 * from its settings popup, writes the image's bitmap, title and path into static ScannerConstants
 * fields. It then starts OpenActivity and finishes the current activity. Delete and rename go to
 * the ScanFragment singleton when it exists, and share rebuilds the file path from the image
 * title.
 */
package com.jalratia.documentscannerandroid.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class ScanImagesOldViewAdapter extends RecyclerView.Adapter<ScanImagesOldViewAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Holds one inner list per row, and each inner list holds the images for that row.
     * onBindViewHolder reads element 0 of an inner list without checking it, so an empty inner
     * list throws IndexOutOfBoundsException.
     */
    ArrayList<ArrayList<ImageBeans>> items;
    private boolean isParties = false;

    public ScanImagesOldViewAdapter(Activity activity, ArrayList<ArrayList<ImageBeans>> imageBeans, boolean isParties) {
        this.activity = activity;
        this.items = imageBeans;
        this.isParties = isParties;
    }

    @Override
    public ScanImagesOldViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.imagex, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The group for this row is read once here; every slot below is bound from it.
        ArrayList<ImageBeans> imageBeans = items.get(position);
        // Reset pass: a recycled holder may still show slots or frames from an earlier row, so all
        // five are hidden first. The hidden slot calls still bind listeners and decode the first
        // image's file into all three image views.
        LoadView1(holder, imageBeans.get(0), imageBeans, View.GONE);
        LoadView2(holder, imageBeans.get(0), imageBeans, View.GONE);
        LoadView3(holder, imageBeans.get(0), imageBeans, View.GONE);
        LoadView4(holder, View.GONE);
        LoadView5(holder, View.GONE);

        // Chooses the layout by group size: 1 shows slot one and frameLayout1; 2 shows slots one
        // and two and frameLayout; 3 shows all three slots and frameLayout. A size above 3 matches
        // no branch, so the row stays fully hidden.
        if(imageBeans.size() == 1){
            LoadView1(holder, imageBeans.get(0), imageBeans, View.VISIBLE);
            LoadView5(holder, View.VISIBLE);
        }
        else if(imageBeans.size() == 2){
            LoadView1(holder, imageBeans.get(0), imageBeans, View.VISIBLE);
            LoadView2(holder, imageBeans.get(1), imageBeans, View.VISIBLE);
            LoadView4(holder, View.VISIBLE);
        }
        else if(imageBeans.size() == 3){
            LoadView1(holder, imageBeans.get(0), imageBeans, View.VISIBLE);
            LoadView2(holder, imageBeans.get(1), imageBeans, View.VISIBLE);
            LoadView3(holder, imageBeans.get(2), imageBeans, View.VISIBLE);
            // frameLayout2 starts hidden in the ViewHolder constructor, and this keeps it hidden
            // for a three-image row.
            holder.frameLayout2.setVisibility(View.GONE);
            LoadView4(holder, View.VISIBLE);
        }
    }

    /**
     * Binds slot one from beans. Each call creates new listeners that capture this bean and
     * replace the ones set on an earlier bind, so a recycled holder acts on the current image.
     */
    public void LoadView1(final ViewHolder viewHolder, final ImageBeans beans, final ArrayList<ImageBeans> items, final int isVisible){
        viewHolder.lay1.setVisibility(isVisible);
        viewHolder.title1_txt.setText(beans.getTitle());
        viewHolder.dateTime1_txt.setText(beans.getDateTime());
        viewHolder.imageView1.setTag(beans.getPath());
        viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These static fields are how the chosen image reaches OpenActivity, so they are
                // set before startActivity. BitmapFactory.decodeFile returns null when the file
                // cannot be decoded, and that null is stored as is.
                ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(beans.getPath());
                ScannerConstants.imageFileName = beans.getTitle();
                ScannerConstants.imagePath = beans.getPath();
                try{
                    Intent intent = new Intent(activity, OpenActivity.class);
                    activity.startActivity(intent);
                    // Closes the current activity once OpenActivity is launched. An exception from
                    // either call is printed and swallowed.
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.settings1_btn.setTag(beans.getPath());
        viewHolder.settings1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to this slot's settings button and filled from
                // R.menu.settings, which supplies the ids handled below.
                PopupMenu popup = new PopupMenu(activity, viewHolder.settings1_btn);
                popup.inflate(R.menu.settings);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // the image whose settings button was tapped
                        final ImageBeans bean = beans;
                        // A menu id that matches no case does nothing.
                        switch (item.getItemId()) {
                            case R.id.menu_delete:
                                String image = bean.getPath();
                                File file = new File(image);
                                // Delete only runs while a ScanFragment instance exists; otherwise
                                // the choice is silently ignored. The File is built from the
                                // bean's full path.
                                if (ScanFragment.getInstance() != null) {
                                    ScanFragment.getInstance().DeleteFile(file);
                                }
                                break;
                            case R.id.menu_rename:
                                String staticImage = bean.getPath();
                                File files = new File(staticImage);
                                if (ScanFragment.getInstance() != null) {
                                    // Rename also needs the ScanFragment instance. It gets the
                                    // file, the current title, the fixed ".png" extension and the
                                    // activity that shows the dialog.
                                    ScanFragment.getInstance().showDialogRename(files, bean.getTitle(), ".png", activity);
                                }
                                break;
                            case R.id.open_menu:
                                // Same hand-off as tapping the image, but without the try/catch,
                                // so a failure here propagates out of the menu callback.
                                ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(bean.getPath());
                                ScannerConstants.imageFileName = bean.getTitle();
                                ScannerConstants.imagePath = bean.getPath();
                                Intent intent = new Intent(activity, OpenActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                break;
                            case R.id.menu_share:
                                String title = bean.getTitle();
                                // Only the title is passed, so the shared file is found by title
                                // inside the scanner directory, not by the bean's path.
                                ShareImageToWhatsapp(title);
                                break;
                        }
                        // Returns false for every item, so the click is reported to PopupMenu as
                        // not handled.
                        return false;
                    }
                });
                popup.show();
            }
        });

        // Decodes the full image file on each bind, on the calling thread. The bitmap is then
        // resized to the display size from Utilities.getDisplay and stretched into the view with
        // FIT_XY.
        Bitmap myBitmap = BitmapFactory.decodeFile(beans.getPath());
        viewHolder.imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        Point point = Utilities.getDisplay(activity);
        myBitmap = Utilities.getResizedBitmap(myBitmap, point.x, point.y);
        viewHolder.imageView1.setImageBitmap(myBitmap);
        // Replaces the date/time text set earlier with the bean's size, so this label ends up
        // showing the size.
        viewHolder.dateTime1_txt.setText(beans.getSize());
    }

    /**
     * Same binding as LoadView1, applied to slot two's views (lay2, title2_txt, dateTime2_txt,
     * settings2_btn, imageView2).
     */
    public void LoadView2(final ViewHolder viewHolder, final ImageBeans beans, final ArrayList<ImageBeans> items, final int isVisible){
        viewHolder.lay2.setVisibility(isVisible);
        viewHolder.title2_txt.setText(beans.getTitle());
        viewHolder.dateTime2_txt.setText(beans.getDateTime());
        viewHolder.imageView2.setTag(beans.getPath());
        viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same static hand-off to OpenActivity as slot one: fields first, then start and
                // finish.
                ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(beans.getPath());
                ScannerConstants.imageFileName = beans.getTitle();
                ScannerConstants.imagePath = beans.getPath();
                try{
                    Intent intent = new Intent(activity, OpenActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.settings2_btn.setTag(beans.getPath());
        viewHolder.settings2_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot two's popup is anchored to settings2_btn and handles the same menu ids as
                // slot one.
                PopupMenu popup = new PopupMenu(activity, viewHolder.settings2_btn);
                popup.inflate(R.menu.settings);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // the image whose settings button was tapped
                        final ImageBeans bean = beans;
                        switch (item.getItemId()) {
                            case R.id.menu_delete:
                                String image = bean.getPath();
                                File file = new File(image);
                                if (ScanFragment.getInstance() != null) {
                                    ScanFragment.getInstance().DeleteFile(file);
                                }
                                break;
                            case R.id.menu_rename:
                                String staticImage = bean.getPath();
                                File files = new File(staticImage);
                                if (ScanFragment.getInstance() != null) {
                                    ScanFragment.getInstance().showDialogRename(files, bean.getTitle(), ".png", activity);
                                }
                                break;
                            case R.id.open_menu:
                                ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(bean.getPath());
                                ScannerConstants.imageFileName = bean.getTitle();
                                ScannerConstants.imagePath = bean.getPath();
                                Intent intent = new Intent(activity, OpenActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                break;
                            case R.id.menu_share:
                                String title = bean.getTitle();
                                ShareImageToWhatsapp(title);
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        // Slot two also decodes and resizes the full file on every bind, including the hidden
        // reset pass.
        Bitmap myBitmap = BitmapFactory.decodeFile(beans.getPath());
        viewHolder.imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        Point point = Utilities.getDisplay(activity);
        myBitmap = Utilities.getResizedBitmap(myBitmap, point.x, point.y);
        viewHolder.imageView2.setImageBitmap(myBitmap);
        // Slot two's date/time label also ends up showing the size.
        viewHolder.dateTime2_txt.setText(beans.getSize());
    }

    /**
     * Same binding as LoadView1, applied to slot three's views (lay3, title3_txt, dateTime3_txt,
     * settings3_btn, imageView3).
     */
    public void LoadView3(final ViewHolder viewHolder, final ImageBeans beans, final ArrayList<ImageBeans> items, final int isVisible){
        viewHolder.lay3.setVisibility(isVisible);
        viewHolder.title3_txt.setText(beans.getTitle());
        viewHolder.dateTime3_txt.setText(beans.getDateTime());
        viewHolder.imageView3.setTag(beans.getPath());
        viewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(beans.getPath());
                ScannerConstants.imageFileName = beans.getTitle();
                ScannerConstants.imagePath = beans.getPath();
                try{
                    Intent intent = new Intent(activity, OpenActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.settings3_btn.setTag(beans.getPath());
        viewHolder.settings3_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot three's popup is anchored to settings3_btn and handles the same menu ids as
                // the other slots.
                PopupMenu popup = new PopupMenu(activity, viewHolder.settings3_btn);
                popup.inflate(R.menu.settings);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // the image whose settings button was tapped
                        final ImageBeans bean = beans;
                        switch (item.getItemId()) {
                            case R.id.menu_delete:
                                String image = bean.getPath();
                                File file = new File(image);
                                if (ScanFragment.getInstance() != null) {
                                    ScanFragment.getInstance().DeleteFile(file);
                                }
                                break;
                            case R.id.menu_rename:
                                String staticImage = bean.getPath();
                                File files = new File(staticImage);
                                if (ScanFragment.getInstance() != null) {
                                    ScanFragment.getInstance().showDialogRename(files, bean.getTitle(), ".png", activity);
                                }
                                break;
                            case R.id.open_menu:
                                ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(bean.getPath());
                                ScannerConstants.imageFileName = bean.getTitle();
                                ScannerConstants.imagePath = bean.getPath();
                                Intent intent = new Intent(activity, OpenActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                                break;
                            case R.id.menu_share:
                                String title = bean.getTitle();
                                ShareImageToWhatsapp(title);
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        // Slot three decodes the image file even when the slot is being hidden, because the reset
        // pass passes the group's first image.
        Bitmap myBitmap = BitmapFactory.decodeFile(beans.getPath());
        viewHolder.imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        Point point = Utilities.getDisplay(activity);
        myBitmap = Utilities.getResizedBitmap(myBitmap, point.x, point.y);
        viewHolder.imageView3.setImageBitmap(myBitmap);
        viewHolder.dateTime3_txt.setText(beans.getSize());
    }

    /**
     * Sets the visibility of frameLayout and always calls Utilities.refreshAdFull on it, even when
     * hiding it. Each bind therefore triggers that call for both frameLayout and frameLayout1 at
     * least once.
     */
    public void LoadView4(ViewHolder holder, int isVisible){
        holder.frameLayout.setVisibility(isVisible);
        Utilities.refreshAdFull(activity, holder.frameLayout);
    }

    /**
     * Same as LoadView4 for frameLayout1, which only a one-image row shows.
     */
    public void LoadView5(ViewHolder holder, int isVisible){
        holder.frameLayout1.setVisibility(isVisible);
        Utilities.refreshAdFull(activity, holder.frameLayout1);
    }

    @Override
    public int getItemCount() {
        // Counts groups, not images: three groups of three images give 3 rows.
        return items.size();
    }

    /**
     * Holds three identical slots (frame, title, date/time label, settings button, image view) and
     * three extra frames. The adapter addresses slots by field name, not by index.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout lay1;
        private TextView title1_txt;
        private TextView dateTime1_txt;
        private ImageView settings1_btn;
        private FullScreenImageView imageView1;

        FrameLayout lay2;
        private TextView title2_txt;
        private TextView dateTime2_txt;
        private ImageView settings2_btn;
        private FullScreenImageView imageView2;

        FrameLayout lay3;
        private TextView title3_txt;
        private TextView dateTime3_txt;
        private ImageView settings3_btn;
        private FullScreenImageView imageView3;

        private FrameLayout frameLayout, frameLayout1, frameLayout2;

        /**
         * Looks up every view once per holder and hides all three slot frames and all three extra
         * frames, so a new holder starts empty. If the layout lacks any of the ids used with
         * setVisibility, that call throws NullPointerException.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            lay1 = itemView.findViewById(R.id.mainLay1);
            lay1.setVisibility(View.GONE);
            title1_txt = itemView.findViewById(R.id.title1_txt);
            dateTime1_txt = itemView.findViewById(R.id.dateTime1_txt);
            settings1_btn = itemView.findViewById(R.id.settings1_btn);
            imageView1 = itemView.findViewById(R.id.image_view1);

            lay2 = itemView.findViewById(R.id.mainLay2);
            lay2.setVisibility(View.GONE);
            title2_txt = itemView.findViewById(R.id.title2_txt);
            dateTime2_txt = itemView.findViewById(R.id.dateTime2_txt);
            settings2_btn = itemView.findViewById(R.id.settings2_btn);
            imageView2 = itemView.findViewById(R.id.image_view2);

            lay3 = itemView.findViewById(R.id.mainLay3);
            lay3.setVisibility(View.GONE);
            title3_txt = itemView.findViewById(R.id.title3_txt);
            dateTime3_txt = itemView.findViewById(R.id.dateTime3_txt);
            settings3_btn = itemView.findViewById(R.id.settings3_btn);
            imageView3 = itemView.findViewById(R.id.image_view3);

            frameLayout = itemView.findViewById(R.id.fl_adplaceholder);
            frameLayout.setVisibility(View.GONE);

            frameLayout1 = itemView.findViewById(R.id.fl_adplaceholder1);
            frameLayout1.setVisibility(View.GONE);

            frameLayout2 = itemView.findViewById(R.id.fl_adplaceholder2);
            frameLayout2.setVisibility(View.GONE);
        }
    }

    public void ShareImageToWhatsapp(String imgTitle){
        // The file is looked up under the public Pictures directory in a "scanner" subfolder.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File myDir = new File(root + File.separator+"scanner");
        // The title is used as the file name, so imgTitle must include the extension and match the
        // stored file, e.g. a title "doc1.png" gives Pictures/scanner/doc1.png.
        File imagePath = new File(myDir, imgTitle);
        // ACTION_SEND with MIME type image/png and a file Uri is started directly, without a
        // target package or a chooser, so the system picks among apps that accept it.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
        activity.startActivity(shareIntent);
    }
}
