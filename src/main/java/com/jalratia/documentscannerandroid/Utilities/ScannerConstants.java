package com.jalratia.documentscannerandroid.Utilities;

import android.graphics.Bitmap;

/**
 * State that the screens hand to each other through static fields.
 */
public class ScannerConstants {
    /** The picture being worked on, and the picture as it came from the camera or the file. */
    public static Bitmap selectedImageBitmap, selectedOrgImageBitmap;
    /** The last signature saved on the signature screen. */
    public static Bitmap signature;
    /** The name of the picture being worked on (without or with its extension) and its path. */
    public static String imageFileName = "", imagePath = "";
    public static String imageError = "No picture to show";
    public static String progressColor = "#1E88E5";
    /** Settings: scanDoc holds low, high or best; scanPdf holds low, high, best, a3, a4, a5, letter or legal. */
    public static String scanDoc = "", scanPdf = "";
    public static boolean isBackFromPDFActivity = false;
    public static boolean showInterAds = false;
}
