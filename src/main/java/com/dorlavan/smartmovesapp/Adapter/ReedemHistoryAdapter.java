/*
 * Fills history rows from a list of ModelBalanceTransfer records, showing each record's mobile
 * number, request date, amount and a status label. A status of "1" means completed: the row also
 * shows the transaction date and replaces the displayed amount with the transaction amount. A
 * status of "0" means pending and "2" means rejected, and both hide the transaction date. Amounts
 * are prefixed with the currency string resource and a space.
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

import com.dorlavan.smartmovesapp.Model.ModelBalanceTransfer;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.Utils;

import java.util.List;

public class ReedemHistoryAdapter extends BaseAdapter implements ListAdapter {
    private Context context;
    private List<ModelBalanceTransfer> transfers;

    public ReedemHistoryAdapter(Context context, List<ModelBalanceTransfer> transfers) {
        this.transfers = transfers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return transfers.size();
    }

    @Override
    public Object getItem(int pos) {
        return transfers.get(pos);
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
            // Inflated only when no view is passed in for reuse; otherwise the old row's views are
            // refilled below.
            v = mInflater.inflate(R.layout.cell_history, null);
        }

        TextView tvStatus = (TextView) v.findViewById(R.id.tvStatus);
        TextView tvMobile = (TextView) v.findViewById(R.id.tvMobile);
        TextView tvAmount = (TextView) v.findViewById(R.id.tvAmount);
        TextView tvR_Date = (TextView) v.findViewById(R.id.tvDate);

        TextView tvTransferDate = (TextView) v.findViewById(R.id.tvTransferDate);

        String mobile_no = transfers.get(position).mobile_no;
        String amount = transfers.get(position).amount;
        String date = transfers.get(position).date;
        String status = transfers.get(position).status;

        tvR_Date.setText(date);
        tvMobile.setText(mobile_no);
        // Default amount text: a requested amount of "500" shows as the rs string, a space, then
        // "500". The completed branch overwrites it.
        tvAmount.setText(context.getResources().getString(R.string.rs) + " " + amount);

        if (status.equalsIgnoreCase("1")) {
            tvStatus.setText("Completed");
            // Each known-status branch sets the date view's visibility because a reused row may
            // have had it shown or hidden.
            tvTransferDate.setVisibility(View.VISIBLE);
            String transaction_date = transfers.get(position).transaction_date;
            String transaction_amount = transfers.get(position).transaction_amount;
            tvTransferDate.setText("(" + transaction_date + ")");
            // For completed transfers, the transaction amount is shown instead of the requested
            // one.
            tvAmount.setText(context.getResources().getString(R.string.rs) + " " + transaction_amount);

        } else if (status.equalsIgnoreCase("0")) {
            tvStatus.setText("Still pending");
            tvTransferDate.setVisibility(View.GONE);

        } else if (status.equalsIgnoreCase("2")) {
            tvStatus.setText("Rejected");
            tvTransferDate.setVisibility(View.GONE);

        }

        // The font is applied on every bind, including to reused views.
        tvStatus.setTypeface(Utils.customFont(context));
        tvMobile.setTypeface(Utils.customFont(context));
        tvAmount.setTypeface(Utils.customFont(context));
        tvR_Date.setTypeface(Utils.customFont(context));
        tvTransferDate.setTypeface(Utils.customFont(context));

        return v;
    }
}
