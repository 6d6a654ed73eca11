package com.jalratia.documentscannerandroid;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The filter strip of the edit screen: its nine tabs, and the colouring that marks the chosen one.
 */
public class CustomTab {

    public LinearLayout original_btn, enhance_btn, color_btn, colorplus_btn, bw_btn, bwplus_btn, smooth_btn, sharpen_btn, gray_btn;
    private final LinearLayout[] tabs;

    public CustomTab(Context context, Activity activity) {
        original_btn = activity.findViewById(R.id.original_btn);
        enhance_btn = activity.findViewById(R.id.enhance_btn);
        color_btn = activity.findViewById(R.id.color_btn);
        colorplus_btn = activity.findViewById(R.id.colorplus_btn);
        bw_btn = activity.findViewById(R.id.bw_btn);
        bwplus_btn = activity.findViewById(R.id.bwplus_btn);
        smooth_btn = activity.findViewById(R.id.smooth_btn);
        sharpen_btn = activity.findViewById(R.id.sharpen_btn);
        gray_btn = activity.findViewById(R.id.gray_btn);
        tabs = new LinearLayout[]{original_btn, enhance_btn, color_btn, colorplus_btn, bw_btn, bwplus_btn, smooth_btn, sharpen_btn, gray_btn};
    }

    /**
     * Colours the label of tab with secondColour and the labels of every other tab with
     * firstColour.
     */
    public void setSelected(int firstColour, int secondColour, LinearLayout tab) {
        for (LinearLayout item : tabs) {
            for (int i = 0; i < item.getChildCount(); i++) {
                View child = item.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(item == tab ? secondColour : firstColour);
                }
            }
        }
    }
}
