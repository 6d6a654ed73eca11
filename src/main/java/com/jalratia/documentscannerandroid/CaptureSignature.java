package com.jalratia.documentscannerandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jalratia.documentscannerandroid.Utilities.ScannerConstants;
import com.jalratia.documentscannerandroid.Utilities.Utilities;
import com.jalratia.documentscannerandroid.custom.ColorPopupWindow;

/**
 * The signature screen: the user signs on the pad with a finger. Save hands the trimmed signature
 * back through ScannerConstants.signature with a result whose "status" extra is "done"; Cancel
 * returns RESULT_CANCELED.
 */
public class CaptureSignature extends AppCompatActivity {

    private static CaptureSignature captureSignature;

    LinearLayout root_lay;
    FrameLayout signature_lay;
    public Signature mSignature;
    Button clear_btn, color_btn, cancel_btn, save_btn;
    ColorPopupWindow colorPopupWindow;

    /**
     * The open signature screen, or null when none is open. The colour picker reaches the pad
     * through it.
     */
    public static CaptureSignature getCaptureSignature() {
        return captureSignature;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_signature);
        captureSignature = this;

        root_lay = findViewById(R.id.root_lay);
        signature_lay = findViewById(R.id.signature_lay);
        mSignature = new Signature(CaptureSignature.this);
        signature_lay.addView(mSignature, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        clear_btn = findViewById(R.id.clear_btn);
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignature.clear();
            }
        });

        color_btn = findViewById(R.id.color_btn);
        color_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPopupWindow = new ColorPopupWindow(CaptureSignature.this);
                colorPopupWindow.showAtLocation(root_lay, Gravity.CENTER, 0, 0);
            }
        });

        cancel_btn = findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        save_btn = findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad has no background, so everything around the strokes stays transparent
                // and the trim leaves only the signature.
                Bitmap bitmap = Bitmap.createBitmap(mSignature.getWidth(), mSignature.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                mSignature.draw(canvas);
                ScannerConstants.signature = Utilities.createTrimmedBitmap(bitmap);

                Intent intent = new Intent();
                intent.putExtra("status", "done");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureSignature = null;
    }

    /**
     * The pad: finger strokes are drawn as a Path with a Paint on a transparent background, in
     * the ink that ChangeColor sets.
     */
    public static class Signature extends View {

        private static final float STROKE_WIDTH = 8f;

        private Path path = new Path();
        private Paint paint = new Paint();

        public Signature(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(STROKE_WIDTH);
        }

        /**
         * Sets the ink of the signature. Color.parseColor throws for a string it cannot parse.
         */
        public void ChangeColor(String colour) {
            paint.setColor(Color.parseColor(colour));
            invalidate();
        }

        public void clear() {
            path.reset();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float eventX = event.getX();
            float eventY = event.getY();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(eventX, eventY);
                    path.lineTo(eventX, eventY);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    path.lineTo(eventX, eventY);
                    break;
                default:
                    return false;
            }

            invalidate();
            return true;
        }
    }
}
