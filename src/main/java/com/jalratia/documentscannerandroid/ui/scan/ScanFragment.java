package com.jalratia.documentscannerandroid.ui.scan;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratia.documentscannerandroid.MainActivity;
import com.jalratia.documentscannerandroid.R;
import com.jalratia.documentscannerandroid.ui.beans.ImageBeans;
import com.jalratia.documentscannerandroid.ui.documents.DocumentsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the PNG pictures in Pictures/scanner in rows of four and handles renaming and deleting
 * them. The latest created instance is kept in a static field for adapter callbacks.
 */
public class ScanFragment extends Fragment {

    /**
     * Static, so it outlives the fragment's view. It points at the last instance whose
     * onCreateView ran.
     */
    public static ScanFragment instance = null;
    ScanImagesViewAdapter scanImagesViewAdapter = null;
    RecyclerView recyclerView = null;
    ArrayList<ArrayList<ImageBeans>> imageBeansArrayList = null;
    public Dialog dialog = null;
    public ImageView cancel_btn = null;
    public EditText rename_txt = null;
    public Button rename_btn = null;
    public Button close_btn = null;

    public static ScanFragment getInstance(){
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRootView = inflater.inflate(R.layout.fragment_scan, container, false);

        // Registered here so that ScanFragment.getInstance() returns the fragment whose view is
        // currently shown.
        instance = this;
        // Clears DocumentsFragment's static reference so only this screen answers as active. It
        // is cleared first, so that the search view's reset below reloads no documents list.
        DocumentsFragment.instance = null;

        // Assumes the host is MainActivity. The button and search view are touched only when it
        // has a floating action button.
        if (((MainActivity)this.getActivity()).getFloatingActionButton() != null) {
            ((MainActivity)this.getActivity()).showFloatingActionButton();
            ((MainActivity)this.getActivity()).HideSearchView();
        }

        recyclerView = fragmentRootView.findViewById(R.id.mRecyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(null);
        imageBeansArrayList = new ArrayList<>();
        // As in DocumentsFragment, the adapter shares this list object, so a reload followed by
        // notifyDataSetChanged is what refreshes the rows.
        LoadScannerImages();
        scanImagesViewAdapter = new ScanImagesViewAdapter(getActivity(), imageBeansArrayList, false);
        recyclerView.setAdapter(scanImagesViewAdapter);

        return fragmentRootView;
    }

    /**
     * Refills the rows with the ".png" files of Pictures/scanner, newest first, four to a row.
     */
    public void LoadScannerImages(){
        // The list is cleared in place rather than replaced, because the adapter holds this same
        // object.
        if(imageBeansArrayList.size() > 0){
            imageBeansArrayList.clear();
        }

        File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File scannerFolder = new File(picturesFolder.getAbsolutePath() + File.separator + "scanner");

        File list[] = scannerFolder.listFiles();

        // listFiles returns null when the folder is missing or unreadable, and the list is then
        // left empty.
        if (list != null){
            // Newest first by last-modified time. Files with equal times keep the order listFiles
            // gave, and that order is not fixed.
            Arrays.sort(list, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return Long.compare(((File) o2).lastModified(), ((File) o1).lastModified());
                }
            });

            ArrayList<ImageBeans> row = null;
            // Non-PNG files are skipped and do not count toward the four. For example, nine PNGs
            // give rows of 4, 4 and 1.
            for (int i = 0; i < list.length; i++)
            {
                String title = list[i].getName();

                // The match ignores case, so "PAGE.PNG" is listed too.
                if(title.toLowerCase().endsWith(".png")){
                    ImageBeans imageBeans = new ImageBeans();
                    imageBeans.setTitle(title);
                    imageBeans.setDateTime(DocumentsFragment.getDateTimeText(list[i]));
                    imageBeans.setPath(list[i].getAbsolutePath());
                    imageBeans.setSize(DocumentsFragment.getSizeText(list[i]));
                    // A new row starts with the first picture and after every fourth.
                    if(row == null || row.size() == 4){
                        row = new ArrayList<>();
                        imageBeansArrayList.add(row);
                    }
                    row.add(imageBeans);
                }
            }
        }
    }

    /**
     * Opens a full-screen rename dialog. fileName is the current file name, and extension is
     * added back to the typed name.
     */
    public void showDialogRename(File currentFilePath, String fileName, String extension, Activity activity) {
        // Each call builds a new dialog and replaces the field values, so they refer to the latest
        // dialog only.
        this.dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.renamedialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        cancel_btn = dialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rename_txt.setText("");
                cancel_btn.setVisibility(View.GONE);
            }
        });

        rename_txt = dialog.findViewById(R.id.rename_txt);
        // Only the text before the first dot is shown, so a name like "a.b.png" is shown as "a".
        String currentImageFile = fileName.split("\\.")[0];
        rename_txt.setText(currentImageFile);
        rename_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box holds text.
                if (s.length() > 0){
                    cancel_btn.setVisibility(View.VISIBLE);
                }else{
                    cancel_btn.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
        rename_btn = dialog.findViewById(R.id.rename_btn);
        rename_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String textValue = rename_txt.getText().toString();
                // The new name is the typed text plus extension, for example "scan1" + ".png", in
                // the same folder. A rename that fails just leaves the list unchanged.
                File to = new File(currentFilePath.getParentFile(), textValue + extension);
                currentFilePath.renameTo(to);
                // The rows are reloaded before the adapter is notified, or the adapter would
                // redraw the old rows.
                LoadScannerImages();
                scanImagesViewAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        close_btn = dialog.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Deletes the file, then reloads and refreshes the rows as a rename does. A failed delete
     * leaves the rows as they were.
     */
    public void DeleteFile(File file){
        file.delete();
        LoadScannerImages();
        scanImagesViewAdapter.notifyDataSetChanged();
    }
}
