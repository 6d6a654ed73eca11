/*
 * Shows the scanned page held in ScannerConstants.selectedImageBitmap at display size and lets the
 * user place a signature or gallery picture on it as stickers. It saves the rendered page as a
 * PNG, optionally converts it to a one-page PDF, or shares either file. All files live in a
 * "scanner" folder under the public Pictures directory. The current file name is kept in the
 * shared ScannerConstants.imageFileName, and saving renames the earlier PNG before writing the new
 * one. The rename and share dialogs both snapshot holderImageCrop, so whatever the holder draws at
 * that moment is what gets saved.
 */
package com.jalratia.documentscannerandroid;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;
import com.jalratia.documentscannerandroid.Utilities.Utilities;
import com.jalratia.documentscannerandroid.custom.FullScreenImageView;
import com.jalratia.documentscannerandroid.custom.StickerImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PdfActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult uses to tell a finished signature capture apart from a
     * gallery pick.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * Request code for the gallery pick. It only needs to differ from SIGNATURE_ACTIVITY so
     * onActivityResult can route the result.
     */
    private static final int Image_Gallery_Code = 1115;

    /**
     * Full-size page bitmap taken from ScannerConstants in onCreate. initView displays a copy
     * resized to the screen.
     */
    private Bitmap cropImage;
    private float xCoOrdinate, yCoOrdinate;
    private boolean isInverted;
    FrameLayout holderImageCrop;
    FullScreenImageView imageView;
    ProgressBar progressBar;

    LinearLayout pdf_btn,back_btn,done_btn,signature_pdf,delete_btn,addImages_btn,share_pdf;
    /**
     * Set only by createImageFile, as "file:" followed by the temp file's absolute path.
     */
    String mCurrentPhotoPath;
    FrameLayout sign_lay;
    /**
     * Holds only the sticker added most recently. Earlier stickers remain children of sign_lay.
     */
    StickerImageView signuture_img;
    public Dialog dialog = null;
    public EditText rename_txt = null;
    public Button rename_btn = null;
    public Button close_btn = null;
    public ImageView cancel_btn = null;

    public Dialog dialog_share = null;
    public Button imageShare_btn = null;
    public Button pdfShare_btn = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView or the platform throws, so the title
        // and full-screen setup come first.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_pdf);

        cropImage = ScannerConstants.selectedImageBitmap;
        isInverted = false;
        // The page bitmap must be set by the previous screen. Without it the activity shows
        // ScannerConstants.imageError and closes instead of building views that would have nothing
        // to show.
        if (ScannerConstants.selectedImageBitmap != null) {
            initView();
        }
        else {
            Toast.makeText(PdfActivity.this,ScannerConstants.imageError,Toast.LENGTH_LONG).show();
            finish();
        }


    }

    /**
     * Each call adds another StickerImageView to sign_lay, so stickers accumulate. Both the
     * signature result and a gallery image arrive here from onActivityResult.
     */
    public void getImageView(Bitmap bitmap){
        sign_lay = findViewById(R.id.sign_lay);
        signuture_img = new StickerImageView(PdfActivity.this);
        signuture_img.setImageBitmap(bitmap);
        sign_lay.addView(signuture_img);
    }

    private void initView() {
        holderImageCrop = findViewById(R.id.holderImageCrop);
        imageView = findViewById(R.id.imageView);

        back_btn = findViewById(R.id.back_btn);
        // Going back hands control to the crop screen through LoadToCrop, which also finishes this
        // activity.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadToCrop();
            }
        });

        done_btn = findViewById(R.id.done_btn);
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving as an image and saving as a PDF build the same default name and differ
                // only in the type passed to showDialogRename: "" means PNG only and "pdf" means
                // PNG and then PDF.
                File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
                File direct = new File(mediaStorageDir.getAbsolutePath() + File.separator + "scanner");

                if (!direct.exists()) {
                    direct.mkdir();
                }
                // The default name is "cropped_" followed by the date and time digits. It contains
                // no dot, so the split in showDialogRename leaves it whole.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                String imageFileName = "cropped_" + timeStamp;
                showDialogRename(imageFileName,"");
            }
        });

        pdf_btn = findViewById(R.id.pdf_btn);
        pdf_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
                File direct = new File(mediaStorageDir.getAbsolutePath() + File.separator + "scanner");

                if (!direct.exists()) {
                    direct.mkdir();
                }
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                String imageFileName = "cropped_" + timeStamp;
                showDialogRename(imageFileName,"pdf");
            }
        });

        share_pdf = findViewById(R.id.share_btn);
        share_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogShare();
            }
        });

        signature_pdf = findViewById(R.id.signature_btn);
        signature_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature screen reports back through onActivityResult with
                // SIGNATURE_ACTIVITY. The bitmap itself comes from ScannerConstants.signature.
                Intent intent = new Intent(PdfActivity.this, CaptureSignature.class);
                startActivityForResult(intent, SIGNATURE_ACTIVITY);
            }
        });

        delete_btn = findViewById(R.id.delete_btn);

        addImages_btn = findViewById(R.id.addpick_btn);
        addImages_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPictureIntent = new Intent(Intent.ACTION_PICK);
                pickPictureIntent.setType("image/*");
                // A temp JPEG in Pictures is created and offered as EXTRA_OUTPUT. If creation
                // fails, the picker is still started without that extra.
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (Exception ex) {
                    Log.i("Main", "IOException");
                }
                if (photoFile != null) {
                    Uri photoURI = Uri.fromFile(photoFile);
                    pickPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                }
                startActivityForResult(pickPictureIntent, Image_Gallery_Code);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // FIT_XY stretches the resized bitmap to the view's bounds without keeping the aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Point size = Utilities.getDisplay(this);
        int width = size.x;
        int height = size.y;
        // The page is resized to the display width and height, so the view and later snapshots
        // work from a screen-sized bitmap rather than the full-resolution one.
        Bitmap croppedBitmap = Utilities.getResizedBitmap(cropImage,
                width, height);
        imageView.setImageBitmap(croppedBitmap);
    }

    /**
     * Returns null if the directory lookup or temp-file creation throws, because the exception is
     * swallowed and image stays null. The caller checks for null before using it.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = null;
        File image = null;
        try {
            storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            // createTempFile puts generated characters between the prefix and ".jpg", so two calls
            // in the same second still get distinct files.
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        } catch (Exception ex) {

        }
        return image;
    }

    /**
     * Writes bitmapImage as a PNG into the scanner folder under imageFileName and makes that the
     * shared current name. It returns "" on failure; callers use that to decide whether to
     * continue to the PDF, the main screen or sharing.
     */
    private String saveToInternalStorage(Bitmap bitmapImage,String imageFileName) {

        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        File directory = new File(mediaStorageDir.getAbsolutePath()
                + File.separator + "scanner");
        String dir = directory.getPath();
        // mkdirs also creates missing parents, unlike the mkdir calls in the click handlers.
        directory.mkdirs();

        File from      = new File(dir,ScannerConstants.imageFileName+".png");
        File to        = new File(dir,imageFileName+".png");

        // Moves the PNG saved under the previous shared name to the new name, so renaming a page
        // does not leave the old file behind. The result of renameTo is not checked; if no such
        // file exists, nothing moves and the write below creates the file.
        from.renameTo(to);

        // The shared name changes before the write. LoadPdf and the share handlers read it
        // afterwards to find the PNG.
        ScannerConstants.imageFileName = imageFileName;

        String pngName;
        // A name that ends in ".png" is used unchanged. Every other name gets ".png" appended. For
        // example, "scan" and "pngs" become "scan.png" and "pngs.png", and "scan.png" stays as it
        // is.
        if (ScannerConstants.imageFileName.endsWith(".png")){
            pngName = ""+ScannerConstants.imageFileName;
        }
        else {
            pngName = ScannerConstants.imageFileName+".png";
        }

        File mypath = new File(mediaStorageDir.getAbsolutePath()
                + File.separator + "scanner",pngName);

        FileOutputStream fos = null;
        try {
            // A compress call that returns false and an exception both end in "". The finally
            // block still runs and closes the stream.
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, Utilities.getScanQuality(), fos)) {
                // PNG is lossless, so Android ignores the quality argument from
                // Utilities.getScanQuality() for this format.
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This returns the Pictures directory, not the saved file's path, or "" when the PNG could
        // not be written. Callers only test the result for emptiness.
        return mediaStorageDir.getAbsolutePath();
    }

    /**
     * Builds a one-page PDF from the PNG that saveToInternalStorage just wrote. It must run after
     * a successful save because it rebuilds the PNG path from the shared name. It ends by opening
     * the main screen and finishing this activity.
     */
    public void LoadPdf(){
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        String source = ScannerConstants.imageFileName;
        // A name typed with ".png" was saved as it is: the PDF and the PNG share the name before it.
        if (source.endsWith(".png")) {
            source = source.substring(0, source.length() - 4);
        }

        File direct = new File(mediaStorageDir.getAbsolutePath()
                + File.separator + "scanner");

        if(!direct.exists())
        {
            direct.mkdir();
        }

        String desti  = mediaStorageDir.getAbsolutePath()
                + File.separator + "scanner";
        // The PDF sits beside the PNG with the same base name. For example, "scan" or "scan.png"
        // both produce "scan.pdf" next to "scan.png".
        File pdfFile = new File(desti,source+".pdf");//File path

        // Utilities.getPageSize() sets the page dimensions. The constructor leaves iText's default
        // margins in place.
        com.itextpdf.text.Document doc = new com.itextpdf.text.Document(Utilities.getPageSize());

        try {
            PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The document must be opened after PdfWriter is attached and before any element is added,
        // or iText has nowhere to write the content.
        doc.open();

        Image image = null;
        try {
            image = Image.getInstance(direct.getAbsolutePath() + "/" + source+".png");
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Scales the image so its width fills the space between the margins. For example, a
        // 595-point page with 36-point margins leaves 523 points, so a 1046-pixel-wide PNG gets
        // 100 × 523 / 1046 = 50 percent.
        image.scalePercent(100f * (doc.getPageSize().getWidth() - doc.leftMargin()
                        - doc.rightMargin() - 0) / image.getWidth());
        image.setAlignment(Element.ALIGN_MIDDLE);

        try {
            doc.add(image);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        // Closing the document flushes and finishes the PDF file. Only after that does the screen
        // change.
        doc.close();
        LoadToMainScreen();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGNATURE_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                // The signature screen is expected to put a "status" string in the extras. Only
                // "done", in any letter case, adds the signature sticker.
                Bundle bundle = data.getExtras();
                String status  = bundle.getString("status");
                if(status.equalsIgnoreCase("done")){
                    getImageView(ScannerConstants.signature);
                }
            }
        }else if(requestCode == Image_Gallery_Code){
            if (resultCode == RESULT_OK) {
                try{

                    Uri imgUrl = data.getData();
                    // Reads the file path from the MediaStore DATA column of the picked URI and
                    // decodes that file directly. Any failure along the way, including a missing
                    // row or column, is caught and only printed.
                    String[] projection = { MediaStore.Images.Media.DATA };
                    String imgPath;
                    try (Cursor cursor = getContentResolver().query(imgUrl, projection, null, null, null)) {
                        cursor.moveToFirst();
                        imgPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);

                    getImageView(bitmap);

                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }else if (resultCode == RESULT_CANCELED) {
                // Only the gallery pick reports a cancel. A cancelled signature capture is ignored
                // without a message.
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void LoadToCrop(){
        // Sets the shared flag before CropActivity starts, so the crop screen can tell it was
        // reached from here.
        ScannerConstants.isBackFromPDFActivity = true;
        Intent intent = new Intent();
        intent.setClass(PdfActivity.this, CropActivity.class);
        startActivity(intent);
        finish();
    }

    public void LoadToMainScreen(){
        Intent intent = new Intent();
        intent.setClass(PdfActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // LoadToCrop already starts the crop screen and finishes this activity. The super call
        // then runs the default back handling on top of that.
        LoadToCrop();
        super.onBackPressed();
    }

    /**
     * Despite its name, this sends the file to any app that handles ACTION_SEND. Only the last
     * segment of filename is used, and it is looked up in the scanner folder.
     */
    public void ShareImageToWhatsapp(String type,String filename) {

        final File f = new File(filename);
        String fname = f.getName();

        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File direct = new File(mediaStorageDir.getAbsolutePath()
                + File.separator + "scanner");

        if (type.equalsIgnoreCase("image")){
            // The test is "contains", not "ends with". For example, "scan" becomes "scan.png",
            // while "mypng" is used unchanged with no extension added.
            if (!fname.contains("png")){
                fname += ".png";
            }
        }
        else {
            if (!fname.contains("pdf")){
                fname += ".pdf";
            }
        }

        File newFile = new File(direct,fname);


        Uri fileUri = Uri.fromFile(newFile);

        Intent share = new Intent(Intent.ACTION_SEND);
        if (type.equalsIgnoreCase("image")){
            share.setType("image/png");
        }
        else {
            share.setType("application/pdf");
        }

        share.putExtra(Intent.EXTRA_STREAM, fileUri);

        startActivity(share);
    }

    /**
     * Opens the full-screen rename dialog. Confirming a non-empty name snapshots the page, saves
     * it, and then creates the PDF or returns to the main screen, depending on whether type is
     * "pdf".
     */
    public void showDialogRename(String imageFileNme,String type) {

        dialog = new Dialog(PdfActivity.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.renamedialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        rename_txt = dialog.findViewById(R.id.rename_txt);

        cancel_btn = dialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field also hides the clear button. The TextWatcher below would hide
                // it too, since the length becomes zero.
                rename_txt.setText("");
                cancel_btn.setVisibility(View.GONE);
            }
        });

        // Keeps only the text before the first dot. For example, "a.b.png" becomes "a", and a name
        // without a dot is unchanged.
        imageFileNme = imageFileNme.split("\\.")[0];

        rename_txt.setText(imageFileNme);

        rename_btn = dialog.findViewById(R.id.rename_btn);
        rename_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is shown before validation. The empty-name branch and the close
                // button hide it again.
                progressBar.setVisibility(View.VISIBLE);
                String name = rename_txt.getText().toString();
                if (!name.equalsIgnoreCase("")){
                    // Creating bitmap
                    Bitmap bitmap = Bitmap.createBitmap(holderImageCrop.getWidth(), holderImageCrop.getHeight(), Bitmap.Config.ARGB_8888);
                    // Creating the canvas
                    Canvas c = new Canvas(bitmap);
                    // Draw the image holder
                    holderImageCrop.draw(c);

                    // Renders holderImageCrop into a bitmap of the holder's current size, trims it
                    // with Utilities.createTrimmedBitmap, and saves it. The user's text becomes
                    // the new shared file name.
                    String fileName = saveToInternalStorage(Utilities.createTrimmedBitmap(bitmap),name);

                    if (!fileName.equalsIgnoreCase("")){
                        // These shared flags are set only after a successful save. A failed save
                        // skips navigation, but the dialog is still dismissed.
                        ScannerConstants.showInterAds = true;
                        ScannerConstants.isBackFromPDFActivity = true;
                        if (type.equalsIgnoreCase("pdf")){
                            LoadPdf();
                        }
                        else {
                            LoadToMainScreen();
                        }

                    }

                    dialog.dismiss();
                }
                else {
                    Toast.makeText(PdfActivity.this,"Enter File Name",Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        rename_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible exactly while the field holds text, including the
                // prefilled default name.
                if(s.length() > 0){
                    cancel_btn.setVisibility(View.VISIBLE);
                }
                else {
                    cancel_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        close_btn = dialog.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        FrameLayout fl_adplaceholder = dialog.findViewById(R.id.fl_adplaceholder);
        // Fills the dialog's placeholder frame through Utilities.refreshAdFull before the dialog
        // is shown.
        Utilities.refreshAdFull(this,fl_adplaceholder);

        dialog.show();
    }

    /**
     * Opens the share dialog, whose two buttons snapshot and save the page like the rename flow.
     * One then shares the PNG; the other first builds the PDF in this handler rather than through
     * LoadPdf, because LoadPdf would leave the screen.
     */
    public void showDialogShare() {

        dialog_share = new Dialog(PdfActivity.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog_share.setContentView(R.layout.sharedialog);
        dialog_share.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        imageShare_btn = dialog_share.findViewById(R.id.image_btn);
        imageShare_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                Bitmap bitmap = Bitmap.createBitmap(holderImageCrop.getWidth(), holderImageCrop.getHeight(), Bitmap.Config.ARGB_8888);
                // Creating the canvas
                Canvas c = new Canvas(bitmap);
                // Draw the image holder
                holderImageCrop.draw(c);

                progressBar.setVisibility(View.VISIBLE);
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                String name = "cropped_" + timeStamp;

                // A page not yet named gets the timestamped default. Otherwise the current shared
                // name is kept, so sharing rewrites the same PNG.
                if (ScannerConstants.imageFileName.equalsIgnoreCase("")){
                    ScannerConstants.imageFileName = name;
                }

                String fileName = saveToInternalStorage(Utilities.createTrimmedBitmap(bitmap),ScannerConstants.imageFileName);

                if (!fileName.equalsIgnoreCase("")){
                    // Passes the bare shared name; ShareImageToWhatsapp adds ".png" unless the
                    // name already contains "png".
                    ShareImageToWhatsapp("image",ScannerConstants.imageFileName);

                }

                progressBar.setVisibility(View.GONE);

                progressBar.setVisibility(View.GONE);
                dialog_share.dismiss();
            }
        });

        pdfShare_btn = dialog_share.findViewById(R.id.pdf_btn);
        pdfShare_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);

                Bitmap bitmap = Bitmap.createBitmap(holderImageCrop.getWidth(), holderImageCrop.getHeight(), Bitmap.Config.ARGB_8888);
                // Creating the canvas
                Canvas c = new Canvas(bitmap);
                // Draw the image holder
                holderImageCrop.draw(c);

                // An unnamed page gets its timestamped name before saving, so that the PNG is
                // written under the name the PDF reads it back from.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                // As with the image share, an existing shared name is reused and only an empty one
                // is replaced.
                if (ScannerConstants.imageFileName.equalsIgnoreCase("")) {
                    ScannerConstants.imageFileName = "cropped_" + timeStamp;
                }
                String name = saveToInternalStorage(Utilities.createTrimmedBitmap(bitmap), ScannerConstants.imageFileName);

                if (!name.equalsIgnoreCase("")) {
                    File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES);

                    String source = "";
                    // Strips at the first dot whenever "png" appears anywhere in the name. For
                    // example, "scan.png" gives "scan" and "a.b.png" gives "a".
                    if (ScannerConstants.imageFileName.contains("png")){
                        source =ScannerConstants. imageFileName.split("\\.")[0];
                    }
                    else {
                        source =ScannerConstants. imageFileName;
                    }


                    File direct = new File(mediaStorageDir.getAbsolutePath()
                            + File.separator + "scanner");

                    if(!direct.exists())
                    {
                        direct.mkdir();
                    }

                    String desti  = mediaStorageDir.getAbsolutePath()
                            + File.separator + "scanner";
                    File pdfFile = new File(desti,source+".pdf");//File path

                    com.itextpdf.text.Document doc = new com.itextpdf.text.Document(Utilities.getPageSize());

                    try {
                        PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    doc.open();

                    Image image = null;
                    try {
                        // The PNG is read back by the base name computed above. It must match the
                        // name that saveToInternalStorage wrote for the page to land in the PDF.
                        image = Image.getInstance(direct.getAbsolutePath() + "/" + source+".png");
                    } catch (BadElementException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The scaling matches LoadPdf: the image width is fitted between the left and
                    // right margins of the page.
                    image.scalePercent(100f * (doc.getPageSize().getWidth() - doc.leftMargin()
                            - doc.rightMargin() - 0) / image.getWidth());
                    image.setAlignment(Element.ALIGN_MIDDLE);

                    try {
                        doc.add(image);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    doc.close();

                    // Passes the name without an extension; ShareImageToWhatsapp appends ".pdf"
                    // unless the name already contains "pdf".
                    ShareImageToWhatsapp("pdf",source);
                }

                progressBar.setVisibility(View.GONE);
                // Runs whether or not the save succeeded, so a failed save closes the dialog
                // without sharing anything.
                dialog_share.dismiss();
            }
        });

        FrameLayout fl_adplaceholder = dialog_share.findViewById(R.id.fl_adplaceholder);
        Utilities.refreshAdFull(this,fl_adplaceholder);

        dialog_share.show();
    }

}
