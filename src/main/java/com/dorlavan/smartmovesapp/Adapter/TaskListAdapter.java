/*
 * Lays out task cells as squares a quarter of the display width wide. Each cell is numbered by its
 * position and gets a lock or unlock drawable from the task's status: "1", compared ignoring case,
 * gets the unlock background and any other value gets the lock one.
 */
package com.dorlavan.smartmovesapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavan.smartmovesapp.Model.ModelTaskTable;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.Utils;

import java.util.List;

public class TaskListAdapter extends BaseAdapter implements ListAdapter {
    private Context context;
    private List<ModelTaskTable> tasks;

    public TaskListAdapter(Context context, List<ModelTaskTable> tasks) {
        this.tasks = tasks;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int pos) {
        return tasks.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every position reports id 0.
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
            v = mInflater.inflate(R.layout.cell_task_list, null);
        }

        RelativeLayout rlMain = (RelativeLayout) v.findViewById(R.id.rlMain);
        TextView tvTaskNumber = (TextView) v.findViewById(R.id.tvTaskNumber);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Sizes the cell as a square from the display width, so a 1080-pixel-wide display gives
        // 270 by 270 pixels. The values are written into the existing layout params object on
        // every bind.
        rlMain.getLayoutParams().height = display.getWidth() / 4;
        rlMain.getLayoutParams().width = display.getWidth() / 4;

        if (tasks.get(position).stauts.equalsIgnoreCase("1")) {
            rlMain.setBackground(context.getResources().getDrawable(R.drawable.unlock));
        } else {
            rlMain.setBackground(context.getResources().getDrawable(R.drawable.lock));
        }

        // Labels are one-based, so position 0 shows "1".
        String taskNumber = String.valueOf(position + 1);

        tvTaskNumber.setText(taskNumber);

        tvTaskNumber.setTypeface(Utils.customFont(context));

        return v;
    }

}
