/*
 * Binds ImageBeans rows (title, date and size) into pdf_list rows and gives each row a settings
 * popup menu. Delete and rename go to the fragment that DocumentsFragment's static accessor
 * returns; that fragment changes the file and reloads the shared list. Share sends the file with
 * ACTION_SEND. Open starts OpenPdfActivity with the file path and finishes the current activity.
 * The list is held by reference, so the fragment's changes show up after its notifyDataSetChanged.
 */
package com.jalratia.documentscannerandroid.ui.documents;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratia.documentscannerandroid.OpenPdfActivity;
import com.jalratia.documentscannerandroid.R;
import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;
import com.jalratia.documentscannerandroid.ui.beans.ImageBeans;

import java.io.File;
import java.util.List;

public class DocumentsViewAdapter extends RecyclerView.Adapter<DocumentsViewAdapter.ViewHolder>{

    private Activity activity = null;
    private List<ImageBeans> items;
    private boolean isParties = false;

    public DocumentsViewAdapter(Activity activity, List<ImageBeans> items, boolean isParties) {
        this.activity = activity;
        this.items = items;
        this.isParties = isParties;
    }

    @Override
    public DocumentsViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = activity.getLayoutInflater().inflate(R.layout.pdf_list, parent, false);
        return new DocumentsViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DocumentsViewAdapter.ViewHolder viewHolder, final int position) {
        // The bound position is used only to fill the row; the menu below looks its row up again
        // when clicked.
        final ImageBeans imageBeans = items.get(position);
        viewHolder.title_txt.setText(imageBeans.getTitle());
        viewHolder.dateTime_txt.setText(imageBeans.getDateTime());
        viewHolder.size_txt.setText(imageBeans.getSize());
        viewHolder.settings_btn.setTag(imageBeans.getTitle());
        viewHolder.settings_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(activity, viewHolder.settings_btn);
                popupMenu.inflate(R.menu.settings);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        // The position is read at click time because deletes and renames rebuild
                        // the list. By then, the position captured at bind time can point at a
                        // different file.
                        int position = viewHolder.getAdapterPosition();
                        ImageBeans beans = items.get(position);

                        switch (menuItem.getItemId()) {
                            case R.id.menu_delete:
                                File delFile = new File(beans.getPath());
                                // When no documents fragment has been set, delete and rename do
                                // nothing.
                                if(DocumentsFragment.getInstance() != null){
                                    DocumentsFragment.getInstance().DeleteFile(delFile);
                                }
                                break;
                            case R.id.menu_rename:
                                File renameFile = new File(beans.getPath());
                                if(DocumentsFragment.getInstance() != null){
                                    // The title is the full file name, extension included, and
                                    // ".pdf" is the extension the rename puts back.
                                    DocumentsFragment.getInstance().showDialogRename(renameFile, beans.getTitle(), ".pdf", activity);
                                }
                                break;
                            case R.id.menu_share:
                                // The title, not the full path, is passed, since the share method
                                // rebuilds the path from the scanner folder.
                                ShareImageToWhatsapp(beans.getTitle());
                                break;

                            case R.id.open_menu:
                                // The path is kept in the shared ScannerConstants field as well as
                                // in the intent.
                                ScannerConstants.imageFileName = beans.getPath();
                                LoadOpenPdf(ScannerConstants.imageFileName);
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    public void LoadOpenPdf(String path){
        Intent intent = new Intent(activity, OpenPdfActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
        // finish removes the list's activity from the back stack once the viewer starts.
        activity.finish();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * path is a file name relative to Pictures/scanner, not a full path. The intent is ACTION_SEND
     * with no target, carrying the type and the file URI as EXTRA_STREAM.
     */
    public void ShareImageToWhatsapp(String path){
        File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dirsFolder = new File(downloadFolder.getAbsolutePath() + File.separator + "scanner");

        File mFile = new File(dirsFolder, path);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile));
        activity.startActivity(share);
    }

    /**
     * Looks up the four row views once per inflated row, so each bind only sets text and
     * listeners.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title_txt;
        private TextView dateTime_txt;
        private TextView size_txt;
        private ImageView settings_btn;
        public ViewHolder(View view) {
            super(view);
            title_txt = view.findViewById(R.id.title_txt);
            dateTime_txt = view.findViewById(R.id.dateTime_txt);
            size_txt = view.findViewById(R.id.size_txt);
            settings_btn = view.findViewById(R.id.settings_btn);
        }
    }

}
