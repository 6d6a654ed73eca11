/*
 * Shows a scanned page taken from the shared ScannerConstants.selectedImageBitmap and lets the
 * user lay signature or gallery pictures over it, then save, share, delete or re-crop it. Every
 * save draws the holderImageCrop frame, base picture plus any StickerImageView overlays, into a
 * bitmap and writes it as a PNG under Pictures/scanner through saveToInternalStorage. For PDFs,
 * iText reads that PNG back into a one-page document with the same base name.
 * ScannerConstants.imageFileName carries the current page name between screens and is rewritten by
 * each save, so later saves, shares and deletes all use the last name written. Most exits start
 * MainActivity and finish this activity.
 */
package com.jalratia.documentscannerandroid;

import android.app.Activity;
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
import com.itextpdf.text.Document;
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

public class OpenActivity extends AppCompatActivity {

    /**
     * Frame whose drawn content, the base image and every overlay added to it, is what each save
     * and share captures.
     */
    FrameLayout holderImageCrop;

    LinearLayout pdf_btn,share_pdf,crop_btn,delete_btn,signature_pdf,addImages_btn,back_btn;
    FullScreenImageView imageView;

    ProgressBar progressBar;
    private float xCoOrdinate, yCoOrdinate;


    public Dialog dialog=null;
    public ImageView cancel_btn=null;
    public EditText rename_txt=null;
    public Button rename_btn=null;
    public Button close_btn=null;

    public Dialog dialog_share=null;
    public Button imageShare_btn=null;
    public Button pdfShare_btn=null;

    /**
     * Request code for the gallery picker, told apart from SIGNATURE_ACTIVITY (1) in
     * onActivityResult.
     */
    private static final int Image_Gallery_Code = 1115;

    /**
     * Holds the shared bitmap reference read in onCreate; initView scales it to the display for
     * showing.
     */
    private  Bitmap cropImage;
    StickerImageView signuture_img;
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * Set by createImageFile to the temp file's absolute path with a "file:" prefix.
     */
    String mCurrentPhotoPath;


    /**
     * Wraps the bitmap in a new StickerImageView and stacks it on the frame; each call adds
     * another layer, and signuture_img keeps only the latest one.
     */
    public void getImageView(Bitmap bitmap) {
        signuture_img = new StickerImageView(this);

        signuture_img.setImageBitmap(bitmap);
        holderImageCrop.addView(signuture_img);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_open);
        // The shared bitmap is read before the null check; when it is null a toast shows and the
        // activity finishes without running initView.
        cropImage=ScannerConstants.selectedImageBitmap;

        if ( ScannerConstants.selectedImageBitmap != null) {
            initView();
        } else {
            Toast.makeText( OpenActivity.this, ScannerConstants.imageError, Toast.LENGTH_LONG).show();

            finish();
        }
    }

    /**
     * Binds every button to its handler and shows the page scaled to the display size with FIT_XY,
     * so later captures of the frame are at on-screen size, not the source file's size.
     */
    private void initView() {

        holderImageCrop = findViewById(R.id.holderImageCrop);
        imageView = findViewById(R.id.imageView);
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadToMain();
            }
        });
        crop_btn = findViewById(R.id.crop_btn);
        crop_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    LoadCropActivity();
            }
        });

        share_pdf = findViewById(R.id.share_btn);
        share_pdf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showDialogShare();

            }
        });
        delete_btn = findViewById(R.id.delete_btn);
        delete_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Delete(ScannerConstants.imageFileName);
            }
        });

        pdf_btn = findViewById(R.id.pdf_btn);
        pdf_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Creates the scanner folder before the rename dialog, whose confirm button writes
                // the PNG and PDF into it.
                File dir=   Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File scannerDirectory = new File(dir.getAbsolutePath() + File.separator + "scanner");

                if (!scannerDirectory.exists()) {
                    scannerDirectory.mkdir();
                }

                showDialogRename(ScannerConstants.imageFileName);
            }
        });

        share_pdf = findViewById(R.id.share_btn);

        signature_pdf = findViewById(R.id.signature_btn);
        signature_pdf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(OpenActivity.this, CaptureSignature.class);
                startActivityForResult(intent, SIGNATURE_ACTIVITY );
            }
        });



        addImages_btn = findViewById(R.id.addpick_btn);
        addImages_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The picked image comes back in onActivityResult under Image_Gallery_Code and is
                // added as an overlay.
                Intent i = new Intent(Intent.ACTION_PICK);

                i.setType("image/*");

                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (Exception ex) {
                    // Error occurred while creating the File
                    Log.i("Main", "IOException");
                }
                // A failed createImageFile gives no file, and the picker opens without one.
                if (photoFile != null) {
                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                startActivityForResult(i, Image_Gallery_Code);

            }
        });

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Point point = Utilities.getDisplay(OpenActivity.this);
        int width = point.x;
        int height = point.y;
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // Resized to the full display width and height, so the page is stretched to the screen's
        // proportions under FIT_XY.
        Bitmap original_bmp = Utilities.getResizedBitmap(cropImage, width, height);
        imageView.setImageBitmap(original_bmp);


    }

    /**
     * Decodes the file at ScannerConstants.imagePath again, so neither overlays nor the scaled
     * display copy go to CropActivity; both shared bitmaps point at the fresh decode. The name is
     * cleared so the cropped page starts unnamed. Any exception is swallowed and this screen stays
     * open.
     */
    public void LoadCropActivity() {

        try {
            Bitmap selectedOrgImageBitmap = BitmapFactory.decodeFile(ScannerConstants.imagePath);

            ScannerConstants.selectedOrgImageBitmap= ScannerConstants.selectedImageBitmap=selectedOrgImageBitmap;
            Intent i = new Intent(OpenActivity.this, CropActivity.class);
            startActivity(i);
            ScannerConstants.imageFileName = "";
            finish();

        } catch (Exception ex) {


        }
    }


    /**
     * Only the last path segment of img is kept; the file is rebuilt inside Pictures/scanner with
     * the extension for its type. ("pdf", "scan") gives Pictures/scanner/scan.pdf. Any type other
     * than "image" is treated as PDF, and the file is passed as a file Uri through ACTION_SEND.
     */
    public void ShareImageToWhatsapp(String imgTypr,String img)
    {

        File file1=new File(img);

        String fileName=  file1.getName();
        File picturesDir=   Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);


        if(imgTypr.equalsIgnoreCase("image"))
        {
            // Appends ".png" only when the name does not already end in ".png". "scan" and "pngs"
            // become "scan.png" and "pngs.png", while "scan.png" is left as it is.
            if(!fileName.endsWith(".png"))
            {
                fileName=fileName+".png";
            }
        }else
        {
            if(!fileName.endsWith(".pdf"))
            {
                fileName=fileName+".pdf";
            }
        }

        File scannerDirectory = new File(picturesDir.getAbsolutePath() + File.separator + "scanner");
        File  file = new File(scannerDirectory, fileName);

        Intent share = new Intent(Intent.ACTION_SEND);

        if(imgTypr.equalsIgnoreCase("image"))
        {
            share.setType("image/png");
        }else
        {
            share.setType("application/pdf");
        }

        share.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));

        startActivity(share);
    }

    /**
     * Deletes only the PNG in Pictures/scanner, not a PDF with the same base name; the result of
     * delete is ignored and the screen returns to MainActivity either way.
     */
    public  void Delete(String img)
    {

        File file1=new File(img);

        String fileName=  file1.getName();
        // The saves store the name without ".png": the picture is then "<name>.png".
        if(!fileName.endsWith(".png"))
        {
            fileName=fileName+".png";
        }

        File picturesDir=   Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File scannerDirectory = new File(picturesDir.getAbsolutePath() + File.separator + "scanner");

          File png = new File(scannerDirectory,fileName);

         png.delete();
         LoadToMain();


    }

    /**
     * Creates an empty temp file named "JPEG_" plus a timestamp and a generated part, with ".jpg",
     * in Pictures; any failure is swallowed and null is returned.
     */
    private File createImageFile(){
        File image = null ;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            image = File.createTempFile(imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    storageDir /* directory */
            );
            mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        }
        catch (Exception ex){

        }

        return image;


    }

    /**
     * Renames the PNG stored under the current shared name to the new name, then writes the bitmap
     * over the new name. When the old PNG exists, a rename leaves one file rather than a stale
     * copy: old "scan.png" with new name "receipt" moves scan.png to receipt.png, which is then
     * overwritten.
     */
    private String saveToInternalStorage(Bitmap bitmapImage,String newName) {
        File dir=   Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File scannerDirectory = new File(dir.getAbsolutePath() + File.separator + "scanner");

        String scannerPath=scannerDirectory.getPath();

        String oldName=ScannerConstants.imageFileName;

        // Uses contains rather than endsWith, so any name holding "png" is cut at its first dot:
        // "png_scan.v2" becomes "png_scan", and a dotless "mypng" stays whole.
        if(oldName.contains("png")){
            String[] parts= oldName.split("\\.");
            oldName=parts[0];
        }

        if(newName.contains("png")){
            String[] parts= newName.split("\\.");
            newName=parts[0];
        }

        File oldFile = new File(scannerPath, oldName+".png");
        File newFile = new File(scannerPath, newName+".png");
        oldFile.renameTo(newFile);

        // The shared name is updated before the write, so LoadPdf and the share handlers build
        // their file names from this base name.
        ScannerConstants.imageFileName=newName;
        // mkdir creates only the last level, scanner, inside the Pictures directory.
        if (!scannerDirectory.exists()) {
            scannerDirectory.mkdir();
        }

        File myPath = new File(dir.getAbsolutePath() + File.separator + "scanner", newName + ".png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myPath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, Utilities.getScanQuality(), fos)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                // The finally block closes the stream whether compress succeeded or threw.
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns the Pictures directory path, not the saved file's path, or "" when the PNG could
        // not be written, which the callers' empty-string checks catch.
        return dir.getAbsolutePath();
    }
    /**
     * Builds a one-page PDF from the PNG saveToInternalStorage just wrote, with the page size from
     * Utilities.getPageSize, then returns to MainActivity.
     */
    public void LoadPdf(){

        File dir=   Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String fileName=ScannerConstants.imageFileName;

        // A name with "png" keeps only the text before the first dot, so "scan.png" and "scan"
        // both give "scan", and "v1.2" stays whole. This matches the base name
        // saveToInternalStorage just wrote.
        if(fileName.contains("png")){
            String[] parts= fileName.split("\\.");
            fileName=parts[0];
        }


        File scannerDirectory = new File(dir.getAbsolutePath() + File.separator + "scanner");
        if (!scannerDirectory.exists()) {
            scannerDirectory.mkdir();
        }
        File pdfFile = new File(dir.getAbsolutePath() + File.separator + "scanner",  fileName+ ".pdf");
        //create PdfDocument object
        Document mDoc = new Document(Utilities.getPageSize());
        try {
            PdfWriter.getInstance(mDoc, new FileOutputStream(pdfFile));
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //open the document
        mDoc.open();
        Image image = null;
        try {

            image = Image.getInstance(scannerDirectory.getAbsolutePath()+"/"+ fileName + ".png");
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utilities.getPageQuality();
        // Scales the image so its width fills the page between the margins. For a page 595 points
        // wide with iText's default 36-point margins and a 1080-pixel-wide image, (595 - 72) /
        // 1080 * 100 gives about 48.4 percent.
        image.scalePercent((mDoc.getPageSize().getWidth() - mDoc.leftMargin()
                - mDoc.rightMargin() - 0) / image.getWidth() * 100);

        image.setAlignment(Element.ALIGN_MIDDLE);

        try {
            mDoc.add(image);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        //close the PdfDocument

        mDoc.close();


        Intent intent = new Intent();
        intent.setClass(OpenActivity.this, MainActivity.class);
        startActivity(intent);
        finish();

    }


    /**
     * The signature result only adds an overlay when its "status" extra equals "done", and the
     * bitmap comes from ScannerConstants.signature, not the intent. A gallery result is resolved
     * to a file path and decoded at full size.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        switch ( requestCode ) {

            case SIGNATURE_ACTIVITY:
                if ( resultCode == Activity.RESULT_OK ) {


                    if(data.getExtras().getString("status").equalsIgnoreCase("done"))
                    {
                        getImageView(ScannerConstants.signature);

                    }
                }

                break;
            case Image_Gallery_Code:
                if(resultCode==RESULT_OK)
                {
                    try {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        String picturePath;
                        // Looks up the file path through the MediaStore DATA column;
                        // try-with-resources closes the cursor even when reading fails, and the
                        // outer catch prints any error and drops the pick.
                        try (Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null)) {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        }
                        Bitmap bmp = BitmapFactory.decodeFile(picturePath);

                        getImageView(bmp);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(resultCode==RESULT_CANCELED )
                {
                    Toast.makeText(OpenActivity.this, "Cancelled", Toast.LENGTH_LONG).show();

                }
        }
    }

    /**
     * Starts a new MainActivity and finishes this one; used by back, delete and the back button.
     */
    public  void LoadToMain(){
        Intent intent=new Intent();
        intent.setClass(OpenActivity.this, MainActivity.class);

        startActivity(intent);
        finish();
    }



    @Override
    public void onBackPressed() {
        // Runs the same exit as the back button before the default back handling.
        LoadToMain();

        super.onBackPressed();
    }
    /**
     * Opens a fullscreen rename dialog prefilled with the name before its first dot: "scan.png"
     * gives "scan", and an empty name stays empty. Confirming with text captures the frame, saves
     * it under the typed name and, when the save succeeds, builds the PDF through LoadPdf.
     */
    public  void  showDialogRename(String fileName) {

        dialog=new  Dialog(OpenActivity.this,  android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.renamedialog);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        cancel_btn=dialog.findViewById(R.id.cancel_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the field only; the dialog stays open.
                rename_txt.setText("");
                cancel_btn.setVisibility(View.GONE);


            }
        });
        rename_txt=dialog.findViewById(R.id.rename_txt);
        String[] parts= fileName.split("\\.");
        fileName=parts[0];

        // Text is set before the watcher is attached, so the clear button starts with the
        // visibility given by the layout.
        rename_txt.setText(fileName);
        rename_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The clear button is shown only while the field holds text.
                if(charSequence.length()>0){

                    cancel_btn.setVisibility(View.VISIBLE);
                }else{

                    cancel_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        rename_btn=dialog.findViewById(R.id.rename_btn);
        rename_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String renameText=rename_txt.getText().toString();
                // Checks only for an empty string; a name made of spaces passes.
                if(!renameText.equalsIgnoreCase("")) {

                    progressBar.setVisibility(View.VISIBLE);
                    // Draws the frame and its child overlays into an ARGB_8888 bitmap the size of
                    // the frame.
                    Bitmap bitmap = Bitmap
                            .createBitmap(
                                    holderImageCrop.getWidth(),
                                    holderImageCrop.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    holderImageCrop.draw(canvas);
                    dialog.dismiss();
                    String save_path = saveToInternalStorage(bitmap,renameText );
                    if (!save_path.equalsIgnoreCase(""))
                    {
                        // Flag is set only after the PNG was written.
                        ScannerConstants.showInterAds = true;
                        LoadPdf();
                    }
                }else{

                    Toast.makeText(OpenActivity.this, "Enter File Name", Toast.LENGTH_LONG).show();
                }

            }
        });
        close_btn=dialog.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.GONE);
                dialog.dismiss();

            }
        });

        Utilities.refreshAdFull(OpenActivity.this, dialog.findViewById(R.id.fl_adplaceholder));

        dialog.show();
    }
    /**
     * Opens a fullscreen dialog with image and PDF share buttons. Each one captures the frame,
     * trims it with Utilities.createTrimmedBitmap, saves it under the current name or a new
     * "cropped_" timestamp name when none is set, and sends the file through ShareImageToWhatsapp.
     */
    public  void  showDialogShare() {

        dialog_share=new  Dialog(OpenActivity.this,  android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog_share.setContentView(R.layout.sharedialog);

        Window window = dialog_share.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);



        imageShare_btn=dialog_share.findViewById(R.id.image_btn);
        imageShare_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                Bitmap  bitmap = Bitmap
                        .createBitmap(
                                holderImageCrop.getWidth(),
                                holderImageCrop.getHeight(),
                                Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                holderImageCrop.draw(canvas);
                progressBar.setVisibility(View.VISIBLE);
                String fileName="cropped_" +new SimpleDateFormat(
                        "yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

                // An empty name is replaced by "cropped_" plus a yyyyMMdd_HHmmss timestamp, and
                // that name is kept in the shared field for later saves.
                if (ScannerConstants.imageFileName.equalsIgnoreCase("")) {
                    ScannerConstants.imageFileName=fileName;
                }
                String save_path = saveToInternalStorage(Utilities.createTrimmedBitmap(bitmap), ScannerConstants.imageFileName);
                if (!save_path.equalsIgnoreCase(""))
                {

                    // Passes the base name; ShareImageToWhatsapp appends ".png".
                    ShareImageToWhatsapp("image",ScannerConstants.imageFileName);

                }


                progressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                dialog_share.dismiss();

            }
        });
        pdfShare_btn =dialog_share.findViewById(R.id.pdf_btn);
        pdfShare_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressBar.setVisibility(View.VISIBLE);
                Bitmap bitmap = Bitmap
                        .createBitmap(
                                holderImageCrop.getWidth(),
                                holderImageCrop.getHeight(),
                                Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                holderImageCrop.draw(canvas);

                // An unnamed page gets its timestamped name before saving, so that the PNG is
                // written under the name the PDF reads it back from.
                String fileName="cropped_" +new SimpleDateFormat(
                        "yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                if (ScannerConstants.imageFileName.equalsIgnoreCase("")) {
                    ScannerConstants.imageFileName=fileName;
                }
                String save_path = saveToInternalStorage(Utilities.createTrimmedBitmap(bitmap), ScannerConstants.imageFileName);
                if (!save_path.equalsIgnoreCase(""))
                {
                    File dir=   Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                    // Reads the name back after the save, which has already cut any "png"
                    // extension, so the PDF and PNG share one base name.
                    fileName=ScannerConstants.imageFileName;
                    if(fileName.contains("png")){
                        String[] parts= fileName.split("\\.");
                        fileName=parts[0];
                    }

                    File scannerDirectory = new File(dir.getAbsolutePath() + File.separator + "scanner");
                    if (!scannerDirectory.exists()) {
                        scannerDirectory.mkdir();
                    }
                    File pdfFile = new File(dir.getAbsolutePath() + File.separator + "scanner",  fileName+ ".pdf");
                    //create PdfDocument object
                    Document mDoc = new Document(Utilities.getPageSize());
                    try {
                        // Builds the PDF the same way as LoadPdf, but stays on this screen so the
                        // file can be shared.
                        PdfWriter.getInstance(mDoc, new FileOutputStream(pdfFile));
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    //open the document
                    mDoc.open();
                    Image image = null;
                    try {

                        image = Image.getInstance(scannerDirectory.getAbsolutePath()+"/"+  fileName + ".png");
                    } catch (BadElementException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Same width-fit scaling as LoadPdf.
                    image.scalePercent((mDoc.getPageSize().getWidth() - mDoc.leftMargin()
                            - mDoc.rightMargin() - 0) / image.getWidth() * 100);

                    image.setAlignment(Element.ALIGN_MIDDLE);

                    try {
                        mDoc.add(image);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    //close the PdfDocument

                    mDoc.close();
                    // Passes the base name; ".pdf" is appended when the share intent is built.
                    ShareImageToWhatsapp("pdf",fileName);
                }
                progressBar.setVisibility(View.GONE);
                dialog_share.dismiss();

            }
        });

        Utilities.refreshAdFull(OpenActivity.this, dialog_share.findViewById(R.id.fl_adplaceholder));

        dialog_share.show();
    }
}
