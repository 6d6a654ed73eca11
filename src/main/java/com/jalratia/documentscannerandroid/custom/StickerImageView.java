package com.jalratia.documentscannerandroid.custom;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A signature or a picked picture laid on a page: the user drags it where it belongs, and as a
 * child of the page it is drawn with the page when the page is saved.
 */
public class StickerImageView extends AppCompatImageView {

    /**
     * Offset from the finger's raw screen point to the view's position. It is taken at ACTION_DOWN
     * so the sticker does not jump to the finger.
     */
    private float xCoOrdinate, yCoOrdinate;

    public StickerImageView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setAdjustViewBounds(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because view-relative ones shift as the view
                // moves under the finger.
                xCoOrdinate = getX() - event.getRawX();
                yCoOrdinate = getY() - event.getRawY();
                // Returning true on ACTION_DOWN is what makes the view receive the following
                // ACTION_MOVE events.
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() + xCoOrdinate);
                setY(event.getRawY() + yCoOrdinate);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
