/*
 * Builds a settings screen whose eleven radio buttons write scan and PDF choices into static
 * fields of ScannerConstants. onCreateView inflates the layout, hides the host activity's floating
 * action button and search view, then looks up each button and passes it with a short tag to
 * LoadScanPDFSIZERdo. That method attaches a click listener that maps the tag to a string value.
 * The state is shared through ScannerConstants.scanDoc and ScannerConstants.scanPdf rather than
 * kept in the fragment.
 */
package com.jalratia.documentscannerandroid.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.jalratia.documentscannerandroid.MainActivity;
import com.jalratia.documentscannerandroid.R;
import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;

public class SettingsFragment extends Fragment {
    /**
     * One field per button, five on this line and six on the next, each assigned once in
     * onCreateView.
     */
    RadioButton low_scan_rdo,high_scan_rdo,best_scan_rdo,low_pdf_rdo,high_pdf_rdo;
    RadioButton best_pdf_rdo,a3_pdf_rdo,a4_pdf_rdo,a5_pdf_rdo,letter_pdf_rdo,legal_pdf_rdo;



@Override
public View onCreateView(LayoutInflater inflater,
                         ViewGroup container, Bundle savedInstanceState)
{
    // Passing false for attachToRoot leaves adding the view to the fragment machinery, which
    // attaches the returned root to container itself.
    View root = inflater.inflate(R.layout.activity_settings, container, false);


    // Both hide calls run only when the activity reports a floating action button, and the cast
    // assumes the host is MainActivity.
    if(((MainActivity) getActivity()).getFloatingActionButton() != null) {
        ((MainActivity)getActivity()).hideFloatingActionButton();
        ((MainActivity)getActivity()).HideSearchView();
    }
    // Each lookup is followed by its listener hookup; the tag must equal one tested in the
    // listener, so "a4" ends with scanPdf set to "a4".
    low_scan_rdo = root.findViewById(R.id.low_scan_rdo);
    LoadScanPDFSIZERdo(low_scan_rdo,"lscan");
    high_scan_rdo = root.findViewById(R.id.high_scan_rdo);
    LoadScanPDFSIZERdo(high_scan_rdo,"hscan");
    best_scan_rdo = root.findViewById(R.id.best_scan_rdo);
    LoadScanPDFSIZERdo(best_scan_rdo,"bscan");
    low_pdf_rdo = root.findViewById(R.id.low_pdf_rdo);
    LoadScanPDFSIZERdo(low_pdf_rdo,"lpdf");
    high_pdf_rdo = root.findViewById(R.id.high_pdf_rdo);
    LoadScanPDFSIZERdo(high_pdf_rdo,"hpdf");
    best_pdf_rdo = root.findViewById(R.id.best_pdf_rdo);
    LoadScanPDFSIZERdo(best_pdf_rdo,"bpdf");
    a3_pdf_rdo = root.findViewById(R.id.pdf_a3_rdo);
    LoadScanPDFSIZERdo(a3_pdf_rdo,"a3");
    a4_pdf_rdo = root.findViewById(R.id.pdf_a4_rdo);
    LoadScanPDFSIZERdo(a4_pdf_rdo,"a4");
    a5_pdf_rdo = root.findViewById(R.id.pdf_a5_rdo);
    LoadScanPDFSIZERdo(a5_pdf_rdo,"a5");
    letter_pdf_rdo = root.findViewById(R.id.letter_rdo);
    LoadScanPDFSIZERdo(letter_pdf_rdo,"letter");
    legal_pdf_rdo = root.findViewById(R.id.legal_rdo);
    LoadScanPDFSIZERdo(legal_pdf_rdo,"legal");

return root;
}



    // Stores the setting matching rdoType in ScannerConstants when the button is clicked while checked.
    public void LoadScanPDFSIZERdo(final RadioButton rdo, final String rdoType)
    {
        // The listener captures rdo and rdoType, so every button carries its own fixed tag.
        rdo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tag that matches no branch, or a button that is not checked, leaves both
                // fields unchanged; tags are compared ignoring case.
                if(rdo.isChecked() && rdoType.equalsIgnoreCase("lscan")){
                    ScannerConstants.scanDoc = "low";
                }else if(rdo.isChecked() && rdoType.equalsIgnoreCase("hscan")){
                    ScannerConstants.scanDoc = "high";
                }else if(rdo.isChecked() && rdoType.equalsIgnoreCase("bscan")){
                    ScannerConstants.scanDoc = "best";
                }else if(rdo.isChecked() && rdoType.equalsIgnoreCase("lpdf")){
                    ScannerConstants.scanPdf = "low";
                }else if(rdo.isChecked() && rdoType.equalsIgnoreCase("hpdf")){
                    ScannerConstants.scanPdf = "high";
                }else if(rdo.isChecked() && rdoType.equalsIgnoreCase("bpdf")){
                    ScannerConstants.scanPdf = "best";
                }
                else if(rdo.isChecked() && rdoType.equalsIgnoreCase("a3")){
                    ScannerConstants.scanPdf = "a3";
                }
                else if(rdo.isChecked() && rdoType.equalsIgnoreCase("a4")){
                    ScannerConstants.scanPdf = "a4";
                } else if(rdo.isChecked() && rdoType.equalsIgnoreCase("a5")){
                    ScannerConstants.scanPdf = "a5";
                } else if(rdo.isChecked() && rdoType.equalsIgnoreCase("letter")){
                    ScannerConstants.scanPdf = "letter";
                } else if(rdo.isChecked() && rdoType.equalsIgnoreCase("legal")){
                    ScannerConstants.scanPdf = "legal";
                }


            }
        });
    }




}
