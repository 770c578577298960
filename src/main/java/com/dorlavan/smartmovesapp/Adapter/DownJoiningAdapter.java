/*
 * Supplies list rows for a set of ModelDownJoining members and picks one of two cell layouts by a
 * status string fixed at construction. When the status is "0", each row shows the member's
 * initial, name, mobile number and joining count. For any other status, a row shows only the name
 * and joining count. Views passed back for reuse are refilled in getView, and because the status
 * does not change after construction, a reused view always comes from the layout its branch
 * expects.
 */
package com.dorlavan.smartmovesapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorlavan.smartmovesapp.Model.ModelDownJoining;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.Utils;

import java.util.List;

public class DownJoiningAdapter extends BaseAdapter implements ListAdapter {
    private Context context;
    private List<ModelDownJoining> members;
    /**
     * Decides the row layout for every row of this adapter; getView compares it with "0", ignoring
     * case.
     */
    private String Status;

    public DownJoiningAdapter(Context context, List<ModelDownJoining> members, String status) {
        this.members = members;
        this.context = context;
        Status = status;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int pos) {
        return members.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Rows have no stable ids; every position reports 0.
        return 0;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        View v = convertView;

        if (Status.equalsIgnoreCase("0")) {

            if (v == null) {
                LayoutInflater mInflater =
                        (LayoutInflater) context.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the row is not attached here; the list attaches
                // the returned view itself.
                v = mInflater.inflate(R.layout.cell_down_joining, null);
            }

            TextView tvName = (TextView) v.findViewById(R.id.tvName);
            TextView tvMobile = (TextView) v.findViewById(R.id.tvMobile);
            TextView tvJoining = (TextView) v.findViewById(R.id.tvJoining);
            TextView tvFirstChar = (TextView) v.findViewById(R.id.tvFirstChar);

            // Takes the first character of the name for the initial badge, so "Alex" gives "A";
            // the name needs at least one character or substring throws.
            String firstChar = members.get(position).user_name.substring(0, 1);
            tvFirstChar.setText(firstChar);

            // The font is set again on every bind, so views passed back for reuse also get it.
            tvName.setTypeface(Utils.customFont(context));
            tvMobile.setTypeface(Utils.customFont(context));
            tvJoining.setTypeface(Utils.customFont(context));
            tvFirstChar.setTypeface(Utils.customFont(context));

            tvName.setText(members.get(position).user_name);
            tvJoining.setText(members.get(position).total_joining);
            tvMobile.setText(members.get(position).mobile_no);

        } else {

            if (v == null) {
                LayoutInflater mInflater =
                        (LayoutInflater) context.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                v = mInflater.inflate(R.layout.cell_sub_down_joining, null);
            }

            TextView tvName = (TextView) v.findViewById(R.id.tvName);
            TextView tvJoining = (TextView) v.findViewById(R.id.tvJoining);

            tvName.setTypeface(Utils.customFont(context));
            tvJoining.setTypeface(Utils.customFont(context));

            tvName.setText(members.get(position).user_name);
            tvJoining.setText(members.get(position).total_joining);
        }
        return v;
    }

}
