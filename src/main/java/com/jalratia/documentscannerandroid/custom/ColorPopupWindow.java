package com.jalratia.documentscannerandroid.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.jalratia.documentscannerandroid.R;
import com.jalratia.documentscannerandroid.custom.adapter.ColorAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The signature screen's colour picker: a grid of the colours in R.array.signature_colors. Picking
 * one applies it to the pad and dismisses this popup (see ColorAdapter).
 */
public class ColorPopupWindow extends PopupWindow {

    private static ColorPopupWindow colorPopupWindow;

    AppCompatActivity activity;
    GridView color_grid;

    /** The open popup, or null when none is open. */
    public static ColorPopupWindow getColorPopupWindow() {
        return colorPopupWindow;
    }

    public ColorPopupWindow(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        colorPopupWindow = this;

        View view = LayoutInflater.from(activity).inflate(R.layout.color_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so a touch outside the popup or the back key dismisses it.
        setFocusable(true);

        color_grid = view.findViewById(R.id.color_grid);
        ArrayList<String> colorList = new ArrayList<String>(Arrays.asList(activity.getResources().getStringArray(R.array.signature_colors)));
        color_grid.setAdapter(new ColorAdapter(activity, colorList));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (colorPopupWindow == this) {
            colorPopupWindow = null;
        }
    }
}
