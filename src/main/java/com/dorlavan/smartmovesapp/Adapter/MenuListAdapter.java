/*
 * Shows one image per entry of an int array of drawable resource ids, so the list has as many rows
 * as the array has entries. getView reuses a cell_menu_list view when one is passed in and only
 * swaps its image.
 */
package com.dorlavan.smartmovesapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.dorlavan.smartmovesapp.R;

public class MenuListAdapter extends BaseAdapter implements ListAdapter {
    private Context context;
    private int[] images;

    public MenuListAdapter(Context context, int[] images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int pos) {
        // Returns the boxed resource id, not a drawable.
        return images[pos];
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        View v = convertView;
        if (v == null) {
            LayoutInflater mInflater =
                    (LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.cell_menu_list, null);
        }

        ImageView img = (ImageView) v.findViewById(R.id.img);
        img.setImageResource(images[position]);
        // Lets the image view adjust its bounds to keep the drawable's aspect ratio.
        img.setAdjustViewBounds(true);

        return v;
    }
}
