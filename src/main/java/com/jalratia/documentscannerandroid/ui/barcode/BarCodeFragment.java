/*
 * Shows a barcode scanner view inside content_frame and reports each scan as a toast. The scanner
 * view is built in onCreateView, and the camera is started in onResume and stopped in onPause.
 * After each result the preview resumes two seconds later, with this fragment still as the
 * handler. The flash on/off flag lives in mFlash. The toggle button flips it, and the
 * saved-instance bundle carries it across recreation.
 */
package com.jalratia.documentscannerandroid.ui.barcode;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.jalratia.documentscannerandroid.MainActivity;
import com.jalratia.documentscannerandroid.R;
import com.jalratia.documentscannerandroid.zxing.ZXingBarScannerView;

public class BarCodeFragment extends Fragment implements ZXingBarScannerView.ResultHandler {

    ViewGroup content_frame = null;
    private ZXingBarScannerView mScannerView;
    ImageView flashLight_btn = null;

    private static final String FLASH_STATE = "FLASH_STATE";
    /**
     * False until it is toggled or restored from the bundle.
     */
    private boolean mFlash;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRootView = inflater.inflate(R.layout.fragment_qrcode, container, false);
        if (savedInstanceState != null) {
            mFlash = savedInstanceState.getBoolean(FLASH_STATE, false);
        }

        content_frame = fragmentRootView.findViewById(R.id.content_frame);

        // The host must be a MainActivity, or the cast throws ClassCastException. The floating
        // button and the search view are hidden only when that button exists.
        if (((MainActivity)this.getActivity()).getFloatingActionButton() != null) {
            ((MainActivity)this.getActivity()).hideFloatingActionButton();
            ((MainActivity)this.getActivity()).HideSearchView();
        }

        flashLight_btn = fragmentRootView.findViewById(R.id.toggle_flash_btn);
        flashLight_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFlash();
            }
        });

        mScannerView = new ZXingBarScannerView(getActivity());
        content_frame.addView(mScannerView);

        return fragmentRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);// Register ourselves as a handler for scan result
        mScannerView.setAspectTolerance(0.2f);
        mScannerView.startCamera();         // Start camera on resume
        // The flag is applied again after every camera start, so the restored or toggled state
        // holds across pause and resume.
        mScannerView.setFlash(mFlash);
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();          // Stop camera on pause
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // The flash state is saved here and read back in onCreateView.
        state.putBoolean(FLASH_STATE, mFlash);
    }


    @Override
    public void handleResult(Result rawResult) {
        Toast.makeText(getActivity(), "Contents = " + rawResult.getText() +
                ", Format = " + rawResult.getBarcodeFormat().toString(), Toast.LENGTH_SHORT).show();

        // Resume scanning after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // BarCodeFragment.this is needed here because a bare this would refer to the
                // Runnable.
                mScannerView.resumeCameraPreview(BarCodeFragment.this);
            }
        }, 2000);
    }

    public void toggleFlash() {
        mFlash = !mFlash;
        // Exactly one of the two branches runs, so the icon matches the new value before the
        // scanner receives it.
        if (mFlash) {
            flashLight_btn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_flash_on_black_24dp));
        }
        if (!mFlash) {
            flashLight_btn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_flash_off_black_24dp));
        }
        mScannerView.setFlash(mFlash);
    }
}
