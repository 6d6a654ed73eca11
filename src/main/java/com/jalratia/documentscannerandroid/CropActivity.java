package com.jalratia.documentscannerandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;
import com.jalratia.documentscannerandroid.custom.CropImageView;

public class CropActivity extends AppCompatActivity {

    private Bitmap cropImage;
    CropImageView cropImageView;
    LinearLayout back_btn, crop_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        // Coming back from the page screen, selectedImageBitmap holds the edited page, so the crop
        // starts again from the picture as it came from the camera or the file.
        if (ScannerConstants.isBackFromPDFActivity) {
            ScannerConstants.selectedImageBitmap = ScannerConstants.selectedOrgImageBitmap;
            ScannerConstants.isBackFromPDFActivity = false;
        }
        cropImage = ScannerConstants.selectedImageBitmap;
        if (cropImage != null) {
            initView();
        }
        else {
            Toast.makeText(CropActivity.this, ScannerConstants.imageError, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initView() {
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageBitmap(cropImage);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadToMain();
            }
        });

        crop_btn = findViewById(R.id.crop_btn);
        crop_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScannerConstants.selectedImageBitmap = getCroppedBitmap(cropImageView.getCropPoints());
                Intent intent = new Intent(CropActivity.this, EditActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Straightens the four-sided area given by points (bitmap coordinates: top left, top right,
     * bottom right, bottom left) into an upright rectangle as wide as the longer of its top and
     * bottom edges and as high as the longer of its left and right edges.
     */
    private Bitmap getCroppedBitmap(float[] points) {
        int width = Math.round(Math.max(distance(points, 0, 1), distance(points, 3, 2)));
        int height = Math.round(Math.max(distance(points, 0, 3), distance(points, 1, 2)));
        float[] destination = {0, 0, width, 0, width, height, 0, height};

        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(points, 0, destination, 0, 4);

        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.drawBitmap(cropImage, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return cropped;
    }

    private float distance(float[] points, int first, int second) {
        return (float) Math.hypot(points[second * 2] - points[first * 2], points[second * 2 + 1] - points[first * 2 + 1]);
    }

    public void LoadToMain() {
        Intent intent = new Intent();
        intent.setClass(CropActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        LoadToMain();
        super.onBackPressed();
    }
}
