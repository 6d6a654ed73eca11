/*
 * Lists the PDF files of the Pictures/scanner folder and lets the user rename or delete them.
 * onCreateView stores this fragment in the static instance, which DocumentsViewAdapter uses to
 * call back for delete and rename. It then loads the list oldest first and hands that same list
 * object to a DocumentsViewAdapter. LoadScannerImages refills the list in place, and DeleteFile,
 * the rename button and UpdateFile each follow it with notifyDataSetChanged so the rows match.
 */
package com.jalratia.documentscannerandroid.ui.documents;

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
import com.jalratia.documentscannerandroid.ui.scan.ScanFragment;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class DocumentsFragment extends Fragment {

    /**
     * Null until it is set; onCreateView sets it to the fragment being shown.
     */
    public static DocumentsFragment instance = null;
    DocumentsViewAdapter documentsViewAdapter = null;
    RecyclerView recyclerView = null;
    ArrayList<ImageBeans> imageBeansArrayList = null;
    public Dialog dialog = null;
    public ImageView cancel_btn = null;
    public EditText rename_txt = null;
    public Button rename_btn = null;
    public Button close_btn = null;

    public static DocumentsFragment getInstance(){
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRootView = inflater.inflate(R.layout.fragment_documents, container, false);

        instance = this;

        // As on the other screens, the host must be a MainActivity. Here the search view is shown,
        // since this list can be filtered.
        if (((MainActivity)this.getActivity()).getFloatingActionButton() != null) {
            ((MainActivity)this.getActivity()).hideFloatingActionButton();
            ((MainActivity)this.getActivity()).ShowSearchView();
        }

        ScanFragment.instance = null;
        recyclerView = fragmentRootView.findViewById(R.id.mRecyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(null);
        // The list must exist before LoadScannerImages runs, because that method reads its size.
        // The adapter gets this same object, which is why later reloads refill it rather than
        // replace it.
        imageBeansArrayList = new ArrayList<>();
        LoadScannerImages("", 2);
        documentsViewAdapter = new DocumentsViewAdapter(getActivity(), imageBeansArrayList, false);
        recyclerView.setAdapter(documentsViewAdapter);

        return fragmentRootView;
    }

    /**
     * order picks the sort order: 1 is newest first, 2 is oldest first, 3 is name A-Z and 4 is
     * name Z-A (ignoring case), and any other value keeps the order listFiles returns. Only names
     * containing both "pdf" and filter are kept, and an empty filter matches every name.
     */
    public void LoadScannerImages(String filter, int order){
        // Clearing in place keeps the object the adapter holds, so notifyDataSetChanged sees the
        // new rows. A new list here would leave the adapter showing the old ones.
        if(imageBeansArrayList.size() > 0){
            imageBeansArrayList.clear();
        }

        File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File scannerFolder = new File(picturesFolder.getAbsolutePath() + File.separator + "scanner");

        // listFiles returns null when the folder is missing or cannot be read. Each branch below
        // checks for null, and the list then stays empty.
        File list[] = scannerFolder.listFiles();

        if(list != null && order == 1){
            Arrays.sort(list, new Comparator() {
                public int compare(Object o1, Object o2) {
                    // For files changed at 100 and 200 milliseconds, the one at 200 compares as
                    // smaller and comes first, giving newest to oldest.
                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } else if(list != null && order == 2){
            Arrays.sort(list, new Comparator() {
                public int compare(Object o1, Object o2) {
                    // This mirrors order 1: the older file, at 100, comes before the one at 200.
                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return 1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        } else if(list != null && order == 3){
            Arrays.sort(list, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((File) o1).getName().compareToIgnoreCase(((File) o2).getName());
                }
            });
        } else if(list != null && order == 4){
            Arrays.sort(list, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((File) o2).getName().compareToIgnoreCase(((File) o1).getName());
                }
            });
        }

        if (list != null){
            for (int i = 0; i < list.length; i++)
            {
                ImageBeans imageBeans = new ImageBeans();
                String title = list[i].getName();
                String imagePath  = list[i].getAbsolutePath();

                // Both checks are substring tests on the whole name, so "notes.pdf" passes with
                // the filter "note", as would any name holding "pdf" anywhere.
                if(title.contains("pdf") && title.contains(filter)){
                    imageBeans.setTitle(title);
                    imageBeans.setDateTime(getDateTimeText(list[i]));
                    imageBeans.setPath(imagePath);
                    imageBeans.setSize(getSizeText(list[i]));
                    imageBeansArrayList.add(imageBeans);
                }
            }
        }
    }

    /**
     * The file's last change as date and time, for example "05-03-2024 14:07:09". ScanFragment
     * shows its pictures' dates with this too.
     */
    public static String getDateTimeText(File file){
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date(file.lastModified()));
    }

    /**
     * The file's size in kilobytes with two decimals, for example "12.34kb".
     */
    public static String getSizeText(File file){
        // Locale.US keeps a dot as the decimal sign on every device. For example, 12636 bytes
        // gives 12636 / 1024 = 12.34 and so "12.34kb".
        return String.format(Locale.US, "%.2fkb", file.length() / 1024f);
    }

    /**
     * Opens a full-screen rename dialog. fileName is the current file name, and extension is
     * added back to the typed name.
     */
    public void showDialogRename(File currentFilePath, String fileName, String extension, Activity activity) {
        this.dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.renamedialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        cancel_btn = dialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field hides the clear button at once; the watcher added below keeps
                // the button in step with later edits.
                rename_txt.setText("");
                cancel_btn.setVisibility(View.GONE);
            }
        });

        rename_txt = dialog.findViewById(R.id.rename_txt);
        // Only the part before the first dot is shown, so "scan.v2.pdf" becomes "scan" and a
        // rename drops anything after that dot.
        String currentImageFile = fileName.split("\\.")[0];
        rename_txt.setText(currentImageFile);
        rename_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text.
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
                File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File scannerFolder = new File(picturesFolder.getAbsolutePath() + File.separator + "scanner");
                String textValue = rename_txt.getText().toString();
                File from = new File(scannerFolder, fileName);
                // The new name is the typed text plus extension, for example "scan1" + ".pdf". The
                // result of renameTo is ignored, so a rename that fails just leaves the list
                // unchanged.
                File to = new File(scannerFolder, textValue + extension);
                from.renameTo(to);
                // The reload uses no filter and oldest-first order, so any search text or sort
                // order chosen before is dropped after a rename.
                LoadScannerImages("", 2);
                documentsViewAdapter.notifyDataSetChanged();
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

    public void DeleteFile(File file){
        file.delete();
        // As after a rename, the list comes back unfiltered and oldest first. The result of delete
        // is not checked, so a file that stays is simply listed again.
        LoadScannerImages("", 2);
        documentsViewAdapter.notifyDataSetChanged();
    }

    /**
     * Applies a search filter and a sort order to the shown list. For example, UpdateFile("inv",
     * 1) lists, newest first, only the PDFs whose names contain "inv".
     */
    public void UpdateFile(String filter, int order){
        LoadScannerImages(filter, order);
        documentsViewAdapter.notifyDataSetChanged();
    }
}
