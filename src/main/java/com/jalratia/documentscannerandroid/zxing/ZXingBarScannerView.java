package com.jalratia.documentscannerandroid.zxing;

import android.content.Context;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The camera barcode view of the barcode screen: the served ZXingScannerView does the work; its
 * nested ResultHandler is reached as ZXingBarScannerView.ResultHandler.
 */
public class ZXingBarScannerView extends ZXingScannerView {

    /**
     * With only this constructor, the view can be built in code but not inflated from a layout.
     */
    public ZXingBarScannerView(Context context) {
        super(context);
    }
}
