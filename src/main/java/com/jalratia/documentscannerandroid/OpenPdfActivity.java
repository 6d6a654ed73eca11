package com.jalratia.documentscannerandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

/**
 * Shows every page of the PDF named by the "path" extra as an image, one under the other in a
 * scrolling list.
 */
public class OpenPdfActivity extends AppCompatActivity {

    LinearLayout pages_lay;
    Button back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_pdf);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadToMain();
            }
        });

        pages_lay = findViewById(R.id.pages_lay);
        LoadPages(getIntent().getStringExtra("path"));
    }

    /**
     * Renders each page into a bitmap of the page's size (in points) and adds it to pages_lay.
     */
    public void LoadPages(String path) {
        try {
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            // Closing the renderer closes the file descriptor too.
            PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor);
            for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();

                ImageView imageView = new ImageView(OpenPdfActivity.this);
                // The renderer leaves the page's empty parts transparent, so the view is white
                // behind them.
                imageView.setBackgroundColor(Color.WHITE);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(16, 16, 16, 16);
                pages_lay.addView(imageView, params);
            }
            pdfRenderer.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(OpenPdfActivity.this, "Cannot open the PDF", Toast.LENGTH_LONG).show();
        }
    }

    public void LoadToMain() {
        Intent intent = new Intent();
        intent.setClass(OpenPdfActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // LoadToMain already starts MainActivity and finishes this screen.
        LoadToMain();
        super.onBackPressed();
    }
}
