/*
 * Feeds a grid from two parallel arrays, a label array and a drawable-resource array, indexed by
 * position. The label array alone sets the cell count and the item returned for a position, and
 * getView inflates grid_cell once per recycled view, then fills its image and text for that
 * position.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Grid adapter: cell i shows icon i over label i.
 */
public class CustomGridViewActivity extends BaseAdapter {
    /**
     * Used only to get a LayoutInflater for new cells.
     */
    private final Context mContext;
    /**
     * Its length is the cell count, so the image array must be at least as long, or getView at a
     * high position throws ArrayIndexOutOfBoundsException.
     */
    private final String[] gridViewString;
    private final int[] gridViewImageId;

    public CustomGridViewActivity(Context context, String[] gridViewString, int[] gridViewImageId) {
        mContext = context;
        this.gridViewString = gridViewString;
        this.gridViewImageId = gridViewImageId;
    }

    @Override
    public int getCount() {
        return gridViewString.length;
    }

    @Override
    public Object getItem(int i) {
        return gridViewString[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the stable id, so cell 3 has id 3.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; both views are set below on every call, so a reused
        // cell never keeps the previous position's icon or label.
        if (convertView == null) {
            // attachToRoot is false because the grid adds the returned view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_cell, parent, false);
        }
        ImageView imgGrid = convertView.findViewById(R.id.imgGrid);
        TextView tvGrid = convertView.findViewById(R.id.tvGrid);
        imgGrid.setImageResource(gridViewImageId[i]);
        tvGrid.setText(gridViewString[i]);
        return convertView;
    }
}
