/*
 * Supplies one tinted image cell per color string in colorList. Each cell is tinted with the
 * parsed color and tagged with the same string. A click reads the tag back and passes it to the
 * signature view of the screen that CaptureSignature's static accessor returns. It then dismisses
 * the popup that ColorPopupWindow's static accessor returns. A click does nothing when no
 * signature screen is available.
 */
package com.jalratia.documentscannerandroid.custom.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalratia.documentscannerandroid.CaptureSignature;
import com.jalratia.documentscannerandroid.R;
import com.jalratia.documentscannerandroid.custom.ColorPopupWindow;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {

    AppCompatActivity activity;
    ArrayList<String> colorList = new ArrayList<String>();

    public ColorAdapter(AppCompatActivity activity, ArrayList<String> colorList) {
        this.activity = activity;
        this.colorList = colorList;
    }

    @Override
    public int getCount() {
        return colorList.size();
    }

    @Override
    public Object getItem(int position) {
        return colorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A row is inflated only when no recycled view is passed in. A reused view keeps its old
        // tint until the lines below overwrite it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.colors_item, null);
        }

        ImageView imgColor = convertView.findViewById(R.id.color_img);
        String ItemColor = colorList.get(position);
        // Color.parseColor throws IllegalArgumentException for text it cannot read, so each entry
        // must be in a form such as "#FF0000".
        imgColor.setColorFilter(Color.parseColor(ItemColor));
        // The tag is set again on every bind, so a recycled cell reports its current color rather
        // than the one it first showed.
        imgColor.setTag(ItemColor);
        imgColor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String colorItem = v.getTag().toString();
                /* The signature screen is reached through its static accessor
                 * */

                if(CaptureSignature.getCaptureSignature()!=null){
                    CaptureSignature.getCaptureSignature().mSignature.ChangeColor(colorItem);
                    if(ColorPopupWindow.getColorPopupWindow()!=null){
                        ColorPopupWindow.getColorPopupWindow().dismiss();
                    }
                }
            }
        });
        return convertView;
    }
}
