package com.jalratia.documentscannerandroid.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop screen's picture with four corner handles that the user drags onto the document's
 * corners. The bitmap is drawn scaled to fit inside the view's padding and centred:
 * scale = min(contentWidth / bitmapWidth, contentHeight / bitmapHeight), and the offset is the
 * padding plus half the space left over on each axis. The handles are kept in bitmap
 * coordinates, in the order top left, top right, bottom right, bottom left.
 */
public class CropImageView extends View {

    private static final float HANDLE_RADIUS_DP = 12;
    private static final float REACH_DP = 48;

    private Bitmap bitmap;
    private final float[] points = new float[8];
    private int activeHandle = -1;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint.setColor(Color.parseColor("#1E88E5"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        handlePaint.setColor(Color.parseColor("#1E88E5"));
        handlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shows bitmap and puts the handles back on its corners.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        points[0] = 0;
        points[1] = 0;
        points[2] = bitmap.getWidth();
        points[3] = 0;
        points[4] = bitmap.getWidth();
        points[5] = bitmap.getHeight();
        points[6] = 0;
        points[7] = bitmap.getHeight();
        invalidate();
    }

    /**
     * The four handles in bitmap coordinates as x, y pairs: top left, top right, bottom right,
     * bottom left.
     */
    public float[] getCropPoints() {
        return points.clone();
    }

    private float getScale() {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(contentWidth / bitmap.getWidth(), contentHeight / bitmap.getHeight());
    }

    private float getOffsetX(float scale) {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - bitmap.getWidth() * scale) / 2f;
    }

    private float getOffsetY(float scale) {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bitmap.getHeight() * scale) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float scale = getScale();
        float offsetX = getOffsetX(scale);
        float offsetY = getOffsetY(scale);

        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();

        Path path = new Path();
        path.moveTo(offsetX + points[0] * scale, offsetY + points[1] * scale);
        for (int i = 1; i < 4; i++) {
            path.lineTo(offsetX + points[i * 2] * scale, offsetY + points[i * 2 + 1] * scale);
        }
        path.close();
        canvas.drawPath(path, linePaint);

        float radius = HANDLE_RADIUS_DP * getResources().getDisplayMetrics().density;
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(offsetX + points[i * 2] * scale, offsetY + points[i * 2 + 1] * scale, radius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float scale = getScale();
        float offsetX = getOffsetX(scale);
        float offsetY = getOffsetY(scale);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearest handle within reach of the finger is picked up.
                activeHandle = -1;
                float nearest = REACH_DP * getResources().getDisplayMetrics().density;
                for (int i = 0; i < 4; i++) {
                    float distance = (float) Math.hypot(event.getX() - (offsetX + points[i * 2] * scale),
                            event.getY() - (offsetY + points[i * 2 + 1] * scale));
                    if (distance <= nearest) {
                        nearest = distance;
                        activeHandle = i;
                    }
                }
                return activeHandle >= 0;
            case MotionEvent.ACTION_MOVE:
                if (activeHandle >= 0) {
                    // The finger's position is mapped back into the bitmap and kept on the picture.
                    points[activeHandle * 2] = Math.max(0, Math.min(bitmap.getWidth(), (event.getX() - offsetX) / scale));
                    points[activeHandle * 2 + 1] = Math.max(0, Math.min(bitmap.getHeight(), (event.getY() - offsetY) / scale));
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeHandle = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
