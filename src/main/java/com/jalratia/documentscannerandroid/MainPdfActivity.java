/*
 * Lets the user stack a signature and gallery pictures as stickers on a frame, then flattens that
 * frame into a PNG and wraps the PNG in a one-page PDF, or shares either file. Each save draws
 * holderImageCrop into a bitmap, and saveToInternalStorage writes it to
 * Pictures/scanner/<name>.png. LoadPdf, or the PDF share handler, then reads that PNG back from
 * disk, so the PNG must be written before the PDF is built. The static
 * ScannerConstants.imageFileName carries the name between these steps: it gets a timestamped
 * default when empty, and LoadPdf resets it to empty.
 */
package com.jalratia.documentscannerandroid;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;
import com.jalratia.documentscannerandroid.Utilities.Utilities;
import com.jalratia.documentscannerandroid.custom.StickerImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainPdfActivity extends AppCompatActivity {

   public float FACTOR=0.5f;
    /**
     * Request code for CaptureSignature. The result must carry a "status" extra equal to "done",
     * and the bitmap itself is read from ScannerConstants.signature rather than from the intent.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * Request code for the gallery picker, matched in onActivityResult.
     */
    private static final int Image_Gallery_Code = 1115;
    /**
     * Container that every sticker is added to. It is drawn whole into a bitmap for each save, so
     * the saved image has the container's laid-out size in pixels.
     */
    FrameLayout holderImageCrop;
    StickerImageView signuture_img;
    LinearLayout signature_pdf;
    LinearLayout pdf_btn;
    ProgressBar progressBar;
    LinearLayout addImages_btn;
    LinearLayout back_btn;
    LinearLayout share_btn;
    /**
     * Set by createImageFile to the temp file's absolute path with a "file:" prefix.
     */
    String mCurrentPhotoPath;
    private float xCoOrdinate;
    private float yCoOrdinate;

    /**
     * These dialog and button fields are replaced each time showDialogRename or showDialogShare
     * runs, and the listeners read them back from these fields.
     */
    public Dialog dialog = null;
    public ImageView cancel_btn = null;
    public EditText rename_txt = null;
    public Button rename_btn = null;
    public Button close_btn = null;

    public Dialog dialog_share = null;
    public Button imageShare_btn = null;
    public Button pdfShare_btn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or the platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pdf);
        // Runs after setContentView because every findViewById inside it needs the inflated
        // layout.
        initView();
    }

    /**
     * Each call wraps the bitmap in a new StickerImageView and adds it to the container. Later
     * stickers are drawn above earlier ones, and none are removed here.
     */
    public void getImageView(Bitmap bm){
         signuture_img= new StickerImageView(MainPdfActivity.this);
        signuture_img.setImageBitmap(bm);
         holderImageCrop.addView(signuture_img);
    }

    /**
     * Starts MainActivity and finishes this activity, so going back from MainActivity does not
     * return here.
     */
    public  void LoadToMain(){
        Intent intent = new Intent();
        intent.setClass(MainPdfActivity.this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void initView(){
        holderImageCrop=findViewById(R.id.holderImageCrop);

         back_btn=findViewById(R.id.back_btn);
         back_btn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 LoadToMain();
             }
         });

         pdf_btn=findViewById(R.id.pdf_btn);
         pdf_btn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The folder is made with mkdir, which creates only the last level, "scanner",
                 // inside the existing Pictures directory.
                 File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                 String dir = file.getAbsolutePath() + "/" + "scanner" + File.separator;
                 File myDirectory = new File(dir);
                 if (!myDirectory.exists()) {
                     myDirectory.mkdir();
                 }
                 // An empty name gets a default of "cropped_" plus a yyyyMMdd_HHmmss stamp, 23
                 // characters in all. A name left from an earlier save is offered again unchanged.
                 if (ScannerConstants.imageFileName.equalsIgnoreCase("")) {
                     String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                     ScannerConstants.imageFileName = "cropped_" + timeStamp;
                 }
                 // Nothing is written here; the rename dialog's button does the saving.
                 showDialogRename(ScannerConstants.imageFileName);
             }
         });

         signature_pdf=findViewById(R.id.signature_btn);
         signature_pdf.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The signature comes back through onActivityResult under SIGNATURE_ACTIVITY.
                 Intent svgIntent = new Intent(MainPdfActivity.this, CaptureSignature.class);
                 startActivityForResult(svgIntent, SIGNATURE_ACTIVITY);
             }
         });

        addImages_btn=findViewById(R.id.addpick_btn);
        addImages_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getPictureIntent = new Intent(Intent.ACTION_PICK);
                getPictureIntent.setType("image/*");
                File f = null;
                try {
                    f = createImageFile();
                } catch (Exception e) {
                    Log.i("Main", "IOException");
                }
                // f is null when no file could be made; the picker then opens without one.
                // ACTION_PICK returns the chosen item's Uri through data.getData(), which is what
                // onActivityResult reads.
                if (f != null) {
                    getPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                }
                startActivityForResult(getPictureIntent, Image_Gallery_Code);
            }
        });
        // The share dialog offers a PNG or a PDF of the current frame.
        share_btn=findViewById(R.id.share_btn);
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogShare();
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Hidden at start and shown only while a save or share is running.
        progressBar.setVisibility(View.GONE);



    }




    /**
     * File.createTempFile puts generated characters between the prefix and ".jpg", so two calls in
     * the same second still get different files. Any failure is swallowed and null is returned.
     */
    private File createImageFile(){
        File imageF=null;
        try {
            String timeStamp =
                    new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
             imageF=File.createTempFile(imageFileName,".jpg",storageDir);
            // The stored path keeps a "file:" scheme prefix in front of the absolute path.
            mCurrentPhotoPath="file:"+imageF.getAbsolutePath();

        }catch(Exception e){}
        return imageF;
    }

    /**
     * Writes the bitmap as <Pictures>/scanner/<imageFileName>.png and overwrites any file with
     * that name. It returns the Pictures folder, not the file path, or an empty string when the
     * PNG could not be written.
     */
    private String saveToInternalStorage(Bitmap b) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        String dir = folder.getAbsolutePath() + "/" + "scanner" + File.separator;
        File myDirectory = new File(dir);
        if (!myDirectory.exists()) {
            myDirectory.mkdir();
        }
        // Same default naming as the PDF button, so a share with no earlier name still gets a
        // stable name that later steps reuse.
        if (ScannerConstants.imageFileName.equalsIgnoreCase("")) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            ScannerConstants.imageFileName = "cropped_" + timeStamp;
        }
        File mypath = new File(folder.getAbsolutePath() + "/" + "scanner" + File.separator, ScannerConstants.imageFileName + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // PNG is lossless, and Bitmap.compress ignores the quality argument for that format. A
            // false return means the stream was not written.
            if (!b.compress(Bitmap.CompressFormat.PNG,  Utilities.getScanQuality(), fos)) {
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
        // Callers only test this value against the empty string to decide whether to go on.
        return folder.getAbsolutePath();
    }

    /**
     * Builds Pictures/scanner/<imageFileName>.pdf from the PNG that saveToInternalStorage wrote
     * under the same name, then goes back to MainActivity. Any existing PDF with that name is
     * overwritten.
     */
    public void LoadPdf(){
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String imageFileName = ScannerConstants.imageFileName;
        String dir = file.getAbsolutePath() + "/" + "scanner" + File.separator;
        File myDirectory = new File(dir);
        if (!myDirectory.exists()) {
            myDirectory.mkdir();
        }
        File myPDF = new File(file.getAbsolutePath() + "/" + "scanner" + File.separator, imageFileName +".pdf");
        // The page size comes from Utilities.getPageSize. The Document constructor used here sets
        // its default margins.
        Document pdfDocument = new Document(Utilities.getPageSize());
        try {
            PdfWriter.getInstance(pdfDocument, new FileOutputStream(myPDF));
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The document has to be opened before any element is added to it.
        pdfDocument.open();
        com.itextpdf.text.Image image = null;
        try {
            image = com.itextpdf.text.Image.getInstance(myDirectory.getAbsolutePath() + "/" + imageFileName +".png");
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Scales the image so its width fills the space between the margins. For a page 595 points
        // wide with 36-point margins on each side, the space is 523 points, so an image 1046
        // pixels wide gets 523 / 1046 * 100 = 50 percent.
        float scaler = ((pdfDocument.getPageSize().getWidth() - pdfDocument.leftMargin()
                - pdfDocument.rightMargin() - 0) / image.getWidth()) * 100; // 0 means you have no indentation. If you have any, change it.
        image.scalePercent(scaler);
        image.setAlignment(com.itextpdf.text.Image.ALIGN_CENTER | com.itextpdf.text.Image.ALIGN_TOP);
        try {
            pdfDocument.add(image);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // Closing the document finishes the PDF and writes it out to the stream.
        pdfDocument.close();
        Intent intent = new Intent();
        intent.setClass(MainPdfActivity.this,MainActivity.class);
        startActivity(intent);
        // The name is cleared after the PDF is written, so the next scan starts with a new
        // timestamped default instead of overwriting this one.
        ScannerConstants.imageFileName="";
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case SIGNATURE_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    // The signature screen must return extras holding "status".
                    Bundle bundle = data.getExtras();
                    String status  = bundle.getString("status");
                    if(status.equalsIgnoreCase("done")){
                        // Adds the signature as one more sticker on top of what is already in the
                        // frame.
                        getImageView(ScannerConstants.signature);
                    }
                }
                break;
            case Image_Gallery_Code:
                if(resultCode==MainPdfActivity.RESULT_OK){
                    try{
                        Uri selectedImage = data.getData();

                        // The picked Uri is resolved to a file path through the MediaStore DATA
                        // column and decoded from that path. A provider that returns no row or no
                        // such column ends in an exception, which is caught below; the cursor is
                        // closed either way.
                        String[] filePathColumn={MediaStore.Images.Media.DATA};
                        String picturePath;
                        try (Cursor cursor = this.getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null)) {
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        }
                        Bitmap myImg = BitmapFactory.decodeFile(picturePath);
                        getImageView(myImg);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }else if(resultCode==MainPdfActivity.RESULT_CANCELED){
                    // Only RESULT_OK and RESULT_CANCELED are handled; any other result code is
                    // ignored.
                    Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
       // MainActivity is started and this activity is finished before the default back handling
       // runs.
       LoadToMain();
        super.onBackPressed();
    }

    /**
     * Shares <Pictures>/scanner/<last path segment of fileName>, as a PDF when the name ends in
     * ".pdf" and as a PNG otherwise.
     */
    public void ShareImageToWhatsapp(String fileName) {
        // getName drops any directory part, so only the bare name picks the file inside
        // Pictures/scanner.
        String imagename = new File(fileName).getName();
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        String dir = file.getAbsolutePath() + File.separator + "scanner";
        File myDirectory = new File(dir);

        File media = new File(myDirectory, imagename);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(imagename.endsWith(".pdf") ? "application/pdf" : "image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
        startActivity(shareIntent);
    }

        /**
         * Opens a full-screen rename dialog seeded with fileName. Its rename button flattens the
         * frame, writes the PNG and builds the PDF, and its close button only dismisses the
         * dialog.
         */
        public void showDialogRename(String fileName) {
        dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.renamedialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        cancel_btn = dialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename_txt.setText("");
                cancel_btn.setVisibility(View.GONE);
            }
        });


        rename_txt = dialog.findViewById(R.id.rename_txt);
        // Only the text before the first dot is shown, so "scan.v2.png" becomes "scan". A name
        // with no dot is shown whole.
        rename_txt.setText(fileName.split("\\.")[0]);
        rename_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear button shows only while the field holds text.
                if (s.length() > 0) {
                    cancel_btn.setVisibility(View.VISIBLE);
                } else {
                    cancel_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rename_btn = dialog.findViewById(R.id.rename_btn);
        rename_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text becomes the stored name as it is. The only check is that it is
                // not empty.
                String fileName = rename_txt.getText().toString();
                if (!fileName.equalsIgnoreCase("")) {
                    progressBar.setVisibility(View.VISIBLE);
                    ScannerConstants.imageFileName = fileName;
                    // Bitmap.createBitmap throws when the width or height is zero, so the
                    // container must already be laid out.
                    Bitmap b = Bitmap.createBitmap(holderImageCrop.getWidth(),
                            holderImageCrop.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    holderImageCrop.draw(c);
                    // The dialog is dismissed before the file is written, so the rest of the work
                    // runs with the dialog closed.
                    dialog.dismiss();
                    // saveToInternalStorage returns an empty string when the PNG could not be
                    // written, and LoadPdf, which reads that PNG, then does not run.
                    if (!saveToInternalStorage(b).equalsIgnoreCase("")) {
                        // The flag is set only after the PNG was written, just before the PDF is
                        // built.
                        ScannerConstants.showInterAds = true;
                        LoadPdf();
                    }

                } else {
                    Toast.makeText(MainPdfActivity.this, "Enter File Name", Toast.LENGTH_LONG).show();
                }
            }
        });

        close_btn = dialog.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing gives up on the rename, so the progress bar is hidden and nothing is
                // written.
                progressBar.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });


        FrameLayout fl_adplaceholder= dialog.findViewById(R.id.fl_adplaceholder);
        // Loads an ad into the dialog's placeholder each time the dialog is opened.
        Utilities.refreshAdFull(MainPdfActivity.this,fl_adplaceholder);


        dialog.show();
    }

    /**
     * Opens a full-screen dialog with two choices. Each choice flattens the frame, saves a trimmed
     * copy as the PNG, and shares either that PNG or a PDF built from it. Neither choice clears
     * ScannerConstants.imageFileName, so later saves reuse the same name and overwrite these
     * files.
     */
    public void showDialogShare() {
        dialog_share = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog_share.setContentView(R.layout.sharedialog);
        dialog_share.getWindow().setBackgroundDrawableResource(android.R.color.transparent);



        imageShare_btn = dialog_share.findViewById(R.id.image_btn);
        imageShare_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                Bitmap b = Bitmap.createBitmap(holderImageCrop.getWidth(),
                        holderImageCrop.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                holderImageCrop.draw(c);

                progressBar.setVisibility(View.VISIBLE);
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                String fileName = "cropped_" + timeStamp;
                // An existing name is kept, so sharing overwrites the PNG saved earlier under that
                // name instead of creating a new one.
                if (ScannerConstants.imageFileName.equalsIgnoreCase("")) {
                    ScannerConstants.imageFileName = fileName;
                }
                // Utilities.createTrimmedBitmap is applied to the flattened frame before saving,
                // so the shared PNG can differ from the one the rename dialog writes.
                if (!saveToInternalStorage(Utilities.createTrimmedBitmap(b)).equalsIgnoreCase("")) {
                    ShareImageToWhatsapp(ScannerConstants.imageFileName + ".png");
                }
                // startActivity returns at once, so the bar is hidden and the dialog dismissed
                // while the share target is still opening.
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
                Bitmap b = Bitmap.createBitmap(holderImageCrop.getWidth(),
                        holderImageCrop.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                holderImageCrop.draw(c);

                // The PNG must be written first, because the PDF below is built by reading it back
                // from disk.
                if (!saveToInternalStorage(Utilities.createTrimmedBitmap(b)).equalsIgnoreCase("")) {

                    File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    String fileName = "cropped_" + timeStamp;
                    if (ScannerConstants.imageFileName.equalsIgnoreCase("")) {
                        ScannerConstants.imageFileName = fileName;
                    }
                    // A name that contains "png" is cut at its first dot so that ".pdf" is added
                    // to the base name only. Any other name is used as it is, dots and all.
                    if (ScannerConstants.imageFileName.contains("png")) {
                        fileName = ScannerConstants.imageFileName.split("\\.")[0];
                    } else {
                        fileName = ScannerConstants.imageFileName;
                    }

                    String dir = folder.getAbsolutePath() + "/" + "scanner" + File.separator;
                    File myDirectory = new File(dir);
                    if (!myDirectory.exists()) {
                        myDirectory.mkdir();
                    }
                    // The PDF uses the trimmed name, while the PNG is read under the full stored
                    // name. For example, a stored name of "scan.png" reads "scan.png.png" and
                    // writes "scan.pdf".
                    File myPDF = new File(folder.getAbsolutePath() + "/" + "scanner" + File.separator, fileName + ".pdf");
                    Document pdfDocument = new Document(Utilities.getPageSize());
                    try {
                        PdfWriter.getInstance(pdfDocument, new FileOutputStream(myPDF));
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    pdfDocument.open();
                    com.itextpdf.text.Image image = null;
                    try {
                        // This path must match the file that saveToInternalStorage just wrote,
                        // which is the stored name plus ".png".
                        image = com.itextpdf.text.Image.getInstance(myDirectory.getAbsolutePath() + "/" + ScannerConstants.imageFileName + ".png");
                    } catch (BadElementException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Same width-fitting percentage as in LoadPdf, for the PNG that
                    // saveToInternalStorage has just written under the stored name.
                    float scaler = ((pdfDocument.getPageSize().getWidth() - pdfDocument.leftMargin()
                            - pdfDocument.rightMargin() - 0) / image.getWidth()) * 100; // 0 means you have no indentation. If you have any, change it.
                    image.scalePercent(scaler);
                    image.setAlignment(com.itextpdf.text.Image.ALIGN_CENTER | com.itextpdf.text.Image.ALIGN_TOP);
                    try {
                        pdfDocument.add(image);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    // The PDF is closed, and so finished on disk, before it is handed to another
                    // app.
                    pdfDocument.close();
                    // The name ends in ".pdf", so ShareImageToWhatsapp sends it with the
                    // application/pdf type.
                    ShareImageToWhatsapp(fileName + ".pdf");
                }
                // The bar is hidden and the dialog closed whether or not the PNG could be saved.
                progressBar.setVisibility(View.GONE);
                dialog_share.dismiss();
            }
        });



        FrameLayout fl_adplaceholder= dialog_share.findViewById(R.id.fl_adplaceholder);
        // Same ad refresh as in the rename dialog, here into the share dialog's placeholder.
        Utilities.refreshAdFull(MainPdfActivity.this,fl_adplaceholder);


        dialog_share.show();
    }
}
