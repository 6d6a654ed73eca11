/*
 * Lets the user recolour and rotate the bitmap held in the shared selectedImageBitmap, then passes
 * the result on. Each filter button rebuilds the working bitmap, cropImage, from that shared
 * source (directly, or through a greyscale pass) and shows the outcome via ChangeColor and
 * applyColorMatrix. A set of boolean flags, kept by setColorB, records the active filter so
 * tapping it again does nothing. Rotation only turns the on-screen holder; the done button
 * captures the holder, applies the accumulated angle, writes the capture back to
 * selectedImageBitmap and opens PdfActivity. Back returns to CropActivity instead.
 */
package com.jalratia.documentscannerandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalratia.documentscannerandroid.log.LogFile;

import static com.jalratia.documentscannerandroid.Utilities.ScannerConstants.imageError;
import static com.jalratia.documentscannerandroid.Utilities.ScannerConstants.progressColor;
import static com.jalratia.documentscannerandroid.Utilities.ScannerConstants.selectedImageBitmap;

public class EditActivity extends AppCompatActivity {

    /**
     * Working bitmap for the current filter; toGrayscale reads it, and toGrayscale and
     * applyColorMatrix both overwrite it.
     */
    private Bitmap cropImage;

    ImageView imageView;
    LinearLayout back_btn, done_btn, left_rotate_btn, right_rotate_btn;
    FrameLayout holderImageCrop;

    private boolean isGray;
    int rotateX = 360;
    int rotateY = 0;
    /**
     * Accumulated rotation in degrees, changed by ±90 per tap and never wrapped, so four left taps
     * give -360; viewToBitmap applies it to the final capture.
     */
    int rotate = 0;
    LogFile logFile;
    String className = "Edit Activity";
    Bitmap bitmap = null;
    /**
     * At most one of these is true, set by setColorB; a button whose flag is true ignores further
     * taps until another filter is chosen.
     */
    boolean orColor = false, enColor = false, clrColor = false, clrPlsColor = false, bwColor = false, bwPlsColor = false, smoothColor = false, sprnColor = false, grayColor = false;
    private ProgressBar progressBar;

    LinearLayout original_btn, color_btn, enhance_btn, bw_btn, gray_btn, smooth_btn, sharpen_btn, colorplus_btn, bwplus_btn;

    CustomTab customTab;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try
        {
            setContentView(R.layout.activity_image_edit);
            logFile = new LogFile(this);
            logFile.Log("EditActivity", "Start Activity name is ");
            // At this point cropImage is the shared bitmap object itself. The filter handlers
            // replace it with copies before anything draws into it.
            cropImage = selectedImageBitmap;
            isGray = false;
            // With no bitmap to edit, the activity shows the shared error text and closes without
            // building any controls.
            if(selectedImageBitmap != null)
            {
                initView();
            }
            else
            {
                Toast.makeText(this, imageError, Toast.LENGTH_LONG).show();
                finish();
            }
        }
        catch (Exception e)
        {
            // Every failure in setup ends here, including those thrown by initView, so the screen
            // stays open but may be only partly wired.
            logFile.Log(className, "Main Screen " + e.toString()+"\nExce " + e.getMessage());
        }
    }

    /**
     * An empty colorCat shows bitmap unchanged. Any other array is treated as a 4x5 colour matrix,
     * and the filtered copy replaces the shown image. Failures are only logged, and the progress
     * bar shows, with the controls disabled, while the filter runs.
     */
    public void ChangeColor(float[] colorCat, Bitmap bitmap)
    {
        showProgressBar();
        try
        {
            // The unfiltered input is shown first, so if the matrix step throws, the input stays
            // on screen rather than the previous result.
            imageView.setImageBitmap(bitmap);
            try
            {
                Thread.sleep(50);
            } catch (InterruptedException e)
            {
                logFile.Log("EditActivity", e.getLocalizedMessage());
            }
            // An empty array is how the original button asks for no filtering; any non-empty array
            // goes to applyColorMatrix.
            if (colorCat.length > 0)
            {
                // applyColorMatrix also stores its result in cropImage as a side effect.
                Bitmap filtered = applyColorMatrix(colorCat, bitmap);
                imageView.setImageBitmap(filtered);
            }

        }
        catch (Exception e)
        {
            logFile.Log("EditActivity - 2 ", "Change Color " + e.toString() + "\nExce " + e.getMessage());
        }
        hideProgressBar();
    }

    private void initView() {
        // The filter buttons are taken from customTab's fields rather than looked up with
        // findViewById like the other controls.
        customTab = new CustomTab(this, this);
        original_btn = customTab.original_btn;
        original_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    if (!orColor)
                    {
                        showProgressBar();
                        // The work copy is rebuilt from the shared source so that earlier filters
                        // do not accumulate. isGray is cleared so the next greyscale request
                        // desaturates again.
                        cropImage = selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true);
                        isGray = false;
                        // With an empty matrix, ChangeColor just displays this fresh copy.
                        ChangeColor(new float[0], cropImage);
                        customTab.setSelected(getColor(R.color.black), getColor(R.color.blue), original_btn);
                        setColorB("or");
                        hideProgressBar();
                    }
                }
                catch (Exception e)
                {
                    logFile.Log(className, "Orignal " + e.toString() + "\nExce " + e.getMessage());
                }
            }
        });

        enhance_btn = customTab.enhance_btn;
        enhance_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try
                {
                        if (!enColor)
                        {
                            // Each colour channel is doubled and clamped, with alpha unchanged: a
                            // red of 100 becomes 200, and 200 becomes 255.
                            float[] colorCat = {2f, 0, 0, 0, 0, 0, 2f, 0, 0, 0, 0, 0, 2f, 0, 0, 0, 0, 0, 1f, 0};
                            // The matrix is applied to the shared source, not cropImage, so
                            // earlier filters never stack.
                            ChangeColor(colorCat, selectedImageBitmap);
                            customTab.setSelected(getColor(R.color.black), getColor(R.color.blue), enhance_btn);
                            setColorB("en");
                        }

                }
                catch (Exception e)
                {
                    logFile.Log(className, "Enhance " + e.toString() + "\nExce " + e.getMessage());
                }
            }
        });

        color_btn = customTab.color_btn;
        color_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try
                {
                    if (!clrColor)
                    {
                        // Each channel becomes 255·c + alpha − 27540. For an opaque pixel that is
                        // 255·c − 27285: a channel of 107 gives 0 and 108 gives 255, so every
                        // channel snaps to either 0 or 255.
                        float[] colorCat = {255.0f, 0.0f, 0.0f, 1.0f, -27540.0f, 0.0f, 255.0f, 0.0f, 1.0f, -27540.0f, 0.0f, 0.0f, 255.0f, 1.0f, -27540.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
                        ChangeColor(colorCat, selectedImageBitmap);
                        customTab.setSelected(getColor(R.color.black), getColor(R.color.blue), color_btn);
                        setColorB("clr");
                    }

                }
                catch (Exception e)
                {
                    logFile.Log(className, "Color 1 " + e.toString() + "\nExce " + e.getMessage());
                }
            }
        });


        colorplus_btn = customTab.colorplus_btn;
        colorplus_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    if (!clrPlsColor)
                    {
                        // Same form as the colour button with other constants. For an opaque pixel
                        // this is 235·c − 29835: 126 gives 0, 127 gives 10, 128 gives 245, and 129
                        // or more clamps to 255.
                        float[] colorCat = {235.0f, 0.0f, 0.0f, 1.0f, -30090.0f, 0.0f, 235.0f, 0.0f, 1.0f, -30090.0f, 0.0f, 0.0f, 235.0f, 1.0f, -30090.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
                        ChangeColor(colorCat, selectedImageBitmap);
                        customTab.setSelected(getColor(R.color.black), getColor(R.color.blue), colorplus_btn);
                        setColorB("clrp");
                    }

                }
                catch (Exception e)
                {
                    logFile.Log(className, "Color Plus " + e.toString() + "\nExce " + e.getMessage());
                }
            }
        });

        bw_btn = customTab.bw_btn;
        bw_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                        if (!bwColor)
                        {
                            // toGrayscale reads cropImage, so it is reset to a copy of the source
                            // first. Without this, grey would be taken from whatever filter ran
                            // last.
                            cropImage = selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true);;//clone
                            Bitmap gray = toGrayscale();
                            // Applied to a grey value g of an opaque pixel, this is 225·g − 8655:
                            // g of 38 gives 0, 39 gives 120 and 40 clamps to 255.
                            float[] colorCat = {225.0f, 0.0f, 0.0f, 1.0f, -8910.0f, 0.0f, 225.0f, 0.0f, 1.0f, -8910.0f, 0.0f, 0.0f, 225.0f, 1.0f, -8910.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
                            ChangeColor(colorCat, gray);
                            customTab.setSelected(getColor(R.color.black), getColor(R.color.blue), bw_btn);
                            setColorB("bw");
                        }

                }
                catch (Exception e)
                {
                    logFile.Log(className, "B & W " + e.toString() + "\nExce " + e.getMessage());
                }
            }
        });

        bwplus_btn = customTab.bwplus_btn;
        bwplus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                        if (!bwPlsColor)
                        {
                            cropImage = selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true);;//clone
                            Bitmap gray = toGrayscale();
                            // Same as black and white, with a larger offset: 225·g − 12615 gives 0
                            // at g 56, 210 at 57 and 255 from 58 up, so more mid-greys turn black.
                            float[] colorCat = {225.0f, 0.0f, 0.0f, 1.0f, -12870.0f, 0.0f, 225.0f, 0.0f, 1.0f, -12870.0f, 0.0f, 0.0f, 225.0f, 1.0f, -12870.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
                            ChangeColor(colorCat, gray);
                            customTab.setSelected(getColor(R.color.black), getColor(R.color.blue), bwplus_btn);
                            setColorB("bwp");
                        }

                }
                catch (Exception e)
                {
                    logFile.Log(className, "B & W Plus " + e.toString() + "\nExce " + e.getMessage());
                }
            }
        });

        smooth_btn = customTab.smooth_btn;
        smooth_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                        if (!smoothColor)
                        {
                            cropImage = selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true);;//clone
                            Bitmap gray = toGrayscale();
                            // This is the identity matrix, so the output equals the greyscale
                            // input from toGrayscale.
                            float[] colorCat = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1f, 0f};
                            ChangeColor(colorCat, gray);
                            customTab.setSelected(getColor(R.color.black), getColor(R.color.blue), smooth_btn);
                            setColorB("smt");
                        }

                }
                catch (Exception e)
                {
                    logFile.Log(className, "Smooth " + e.toString() + "\nExce " + e.getMessage());
                }
            }
        });

        sharpen_btn = customTab.sharpen_btn;
        sharpen_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                        if (!sprnColor)
                        {
                            cropImage = selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true);;//clone
                            Bitmap gray = toGrayscale();
                            // On a grey pixel of value g the rows sum to 1.351, 1.203 and 0.937,
                            // so g of 200 gives red 255 (clamped from about 270), green about 241
                            // and blue about 187.
                            float[] colorCat = {0.393f, 0.769f, 0.189f, 0.0f, 0, 0.349f, 0.686f, 0.168f, 0.0f, 0, 0.272f, 0.534f, 0.131f, 0.0f, 0, 0.0f, 0, 0, 1, 0};
                            ChangeColor(colorCat, gray);
                            customTab.setSelected(getColor(R.color.black), getColor(R.color.blue), sharpen_btn);
                            setColorB("spr");
                        }
                }
                catch (Exception e)
                {
                    logFile.Log(className, "Sharp " + e.toString() + "\nExce " + e.getMessage());
                }
            }
        });

        gray_btn = customTab.gray_btn;
        gray_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                        if (!grayColor)
                        {
                            showProgressBar();
                            cropImage = selectedImageBitmap.copy(selectedImageBitmap.getConfig(), true);;//clone
                            Bitmap gray = toGrayscale();
                            hideProgressBar();
                            // The greyscale result is shown as is, with no colour matrix applied
                            // after it.
                            imageView.setImageBitmap(gray);
                            customTab.setSelected(getColor(R.color.black), getColor(R.color.blue), gray_btn);
                            setColorB("gray");
                        }

                }
                catch (Exception e)
                {
                    logFile.Log(className, "Gray " + e.toString() + "\nExce " + e.getMessage());
                }
            }
        });

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves the same as the system back key: it leaves for the crop screen.
                LoadToMain();
            }
        });
        holderImageCrop = findViewById(R.id.holderImageCrop);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        imageView = findViewById(R.id.imageView);
        // Before any filter is chosen, this shows the shared source bitmap unchanged.
        imageView.setImageBitmap(cropImage);
        hideProgressBar();
        done_btn = findViewById(R.id.done_btn);
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The capture uses the holder's laid-out size. Bitmap.createBitmap rejects a zero
                // width or height, so this only works once the layout has sized the holder.
                selectedImageBitmap = viewToBitmap(holderImageCrop, holderImageCrop.getWidth(), holderImageCrop.getHeight());
                Intent intent = new Intent(EditActivity.this, PdfActivity.class);
                startActivity(intent);
                finish();
            }
        });
        left_rotate_btn = findViewById(R.id.left_rotat_btn);
        left_rotate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotate = rotate - 90;
                // rotation() animates to an absolute angle, which is why the running total is
                // passed rather than a step of 90.
                holderImageCrop.animate().rotation(rotate).start();

            }
        });

        right_rotate_btn = findViewById(R.id.right_rotat_btn);
        right_rotate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotate = rotate + 90;
                holderImageCrop.animate().rotation(rotate).start();

            }
        });

        // progressColor is parsed with Color.parseColor, which throws for a string it cannot read;
        // that exception reaches the catch in onCreate.
        if (progressBar.getIndeterminateDrawable() != null && progressColor != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(progressColor), PorterDuff.Mode.MULTIPLY);
        } else if (progressBar.getProgressDrawable() != null && progressColor != null) {
            progressBar.getProgressDrawable().setColorFilter(Color.parseColor(progressColor), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Returns a new bitmap held in cropImage: a desaturated copy drawn into ARGB_8888 at the same
     * size. If an exception is caught, it is logged and the old cropImage is returned.
     */
    private Bitmap toGrayscale()
    {
        try
        {

        // Greyscale is applied while isGray is false, which it stays: every grey-based filter
        // restores cropImage from the source first, so each one starts from the grey source.
        if (!isGray)
        {
            // The output is always ARGB_8888 at the source size, whatever the source's config.
            Bitmap bmpGray = Bitmap.createBitmap(cropImage.getWidth(), cropImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmpGray);
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 makes every pixel's red, green and blue equal to one weighted sum of
            // the three, and leaves alpha unchanged.
            cm.setSaturation(0);
            Paint p = new Paint();
            p.setColorFilter(new ColorMatrixColorFilter(cm));
            c.drawBitmap(cropImage, 0, 0, p);
            // The copy is stored, not the canvas bitmap itself, so later draws into bmpGray
            // cannot change the result.
            cropImage = bmpGray.copy(bmpGray.getConfig(), true);
        }
        else
        {
            cropImage = cropImage.copy(cropImage.getConfig(), true);
        }
        }catch (Exception e)
        {
            // On failure cropImage keeps its previous value, which is then returned.
            logFile.Log(className, "Invert Class " + e.toString() + "\nExce " + e.getMessage());
        }
        return cropImage;
    }

    protected void showProgressBar()
    {
        progressBar.setVisibility(View.VISIBLE);
        // Disabling the whole content tree blocks taps on every button while the progress bar is
        // visible.
        setViewInteract(findViewById(android.R.id.content), false);
    }

    protected void hideProgressBar()
    {
        progressBar.setVisibility(View.GONE);
        setViewInteract(findViewById(android.R.id.content), true);
    }

    /**
     * Clears all filter flags and then sets the one matching value, ignoring case. An unrecognised
     * value leaves every flag false, so every filter button responds again.
     */
    public void setColorB(String value)
    {
        orColor = false;
        enColor = false;
        clrColor = false;
        clrPlsColor = false;
        bwColor = false;
        bwPlsColor = false;
        smoothColor = false;
        sprnColor = false;
        grayColor = false;

        if (value.equalsIgnoreCase("or"))
        {
            orColor = true;
        } else if (value.equalsIgnoreCase("en"))
        {
            enColor = true;
        } else if (value.equalsIgnoreCase("clr"))
        {
            clrColor = true;
        } else if (value.equalsIgnoreCase("clrp"))
        {
            clrPlsColor = true;
        } else if (value.equalsIgnoreCase("bw"))
        {
            bwColor = true;
        } else if (value.equalsIgnoreCase("bwp"))
        {
            bwPlsColor = true;
        } else if (value.equalsIgnoreCase("smt"))
        {
            smoothColor = true;
        } else if (value.equalsIgnoreCase("spr"))
        {
            sprnColor = true;
        } else if (value.equalsIgnoreCase("gray"))
        {
            grayColor = true;
        }

    }

    /**
     * Draws bitmap through the 4x5 matrix into a new ARGB_8888 bitmap of the same size, then
     * stores and returns a copy of it. ColorMatrix reads 20 values from the array, so a shorter
     * non-empty array throws; ChangeColor catches and logs that.
     */
    private Bitmap applyColorMatrix(float[] colorCat, Bitmap bitmap)
    {
        Bitmap bmpFiltered = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpFiltered);
        // 4x5 color matrix built from the given values
        ColorMatrix cm = new ColorMatrix(colorCat);
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(bitmap, 0, 0, p);
        cropImage = bmpFiltered.copy(bmpFiltered.getConfig(), true);
        return cropImage;
    }


    /**
     * Walks the view tree depth first, setting the same enabled state on every view.
     */
    private void setViewInteract(View view, boolean action) {
        view.setEnabled(action);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setViewInteract(((ViewGroup) view).getChildAt(i), action);
            }
        }
    }

    public void LoadToMain() {
        Intent i = new Intent();
        // Both back paths open CropActivity and close this screen instead of just popping it.
        i.setClass(this, CropActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        LoadToMain();
        super.onBackPressed();
    }

    /**
     * Renders view into a new ARGB_8888 bitmap of the given size, then returns a copy rotated by
     * the accumulated angle, with filtering on. A quarter turn swaps the output's width and
     * height, so a 400×600 holder rotated by -90 gives a 600×400 bitmap.
     */
    public Bitmap viewToBitmap(View view, int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        Matrix mat = new Matrix();
        // The rotate angle is applied here to the captured pixels, so the saved image ends up
        // turned the same way as the holder on screen.
        mat.postRotate(rotate);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
    }
}
