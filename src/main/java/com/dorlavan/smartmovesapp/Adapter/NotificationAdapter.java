/*
 * Binds a list of ModelNotification items into RecyclerView rows and renders each one according to
 * its type field. Text items show the message as HTML, and image items load a picture from a
 * server path under Constants.MainUrl. Video items treat the message as a YouTube link, load its
 * thumbnail and open the link on tap. Holders are created once per row view and rebound for each
 * position, so onBindViewHolder first hides every optional view and then shows only the ones the
 * type needs.
 */
package com.dorlavan.smartmovesapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlavan.smartmovesapp.Model.ModelNotification;
import com.dorlavan.smartmovesapp.R;
import com.dorlavan.smartmovesapp.Util.Constants;
import com.dorlavan.smartmovesapp.Util.Preferences;
import com.dorlavan.smartmovesapp.Util.Utils;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    /**
     * Set to the item currently being bound, so it holds only the most recently bound row.
     */
    ModelNotification modelNotification;

    private ArrayList<ModelNotification> arrayList;
    private Context mContext;
    private Preferences settingStore;
    /**
     * Holds the message of the most recently bound video item; onBindViewHolder copies it into a
     * local for the click listener.
     */
    public String videoURL = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtMsg, txtTitle;
        public ImageView img, imgType, imgVideo, imgPlay;
        public ProgressBar progressBar1, progressBarV;

        public MyViewHolder(View view) {
            super(view);
            txtMsg = (TextView) view.findViewById(R.id.txtMsg);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            img = (ImageView) view.findViewById(R.id.img);
            imgType = (ImageView) view.findViewById(R.id.imgType);
            progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
            imgVideo = (ImageView) view.findViewById(R.id.imgVideo);
            imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
            progressBarV = (ProgressBar) view.findViewById(R.id.progressBarV);
        }
    }


    public NotificationAdapter(Context mContext, ArrayList<ModelNotification> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        settingStore = new Preferences(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_notification, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        modelNotification = arrayList.get(position);

        // Holders are recycled, so views shown for an earlier item of another type must be hidden
        // before this item's views are made visible.
        holder.txtMsg.setVisibility(View.GONE);
        holder.img.setVisibility(View.GONE);
        holder.progressBar1.setVisibility(View.GONE);
        holder.imgVideo.setVisibility(View.GONE);
        holder.imgPlay.setVisibility(View.GONE);
        holder.progressBarV.setVisibility(View.GONE);

        holder.txtTitle.setText(modelNotification.title);

        if (modelNotification.type.equals("text")) {
            // Html.fromHtml turns markup in the message into styled text.
            holder.txtMsg.setText(Html.fromHtml(modelNotification.message));
            holder.imgType.setImageResource(R.drawable.textnoti);
            holder.txtMsg.setVisibility(View.VISIBLE);

        } else if (modelNotification.type.equals("image")) {
            holder.imgType.setImageResource(R.drawable.imagenoti);
            // The message is a path relative to the server root, so "uploads/a.jpg" becomes
            // MainUrl followed by "/uploads/a.jpg".
            String imageURL = Constants.MainUrl + "/" + modelNotification.message;
            Utils.setImageGlide(mContext, imageURL, holder.progressBar1, holder.img);
            holder.img.setVisibility(View.VISIBLE);

        } else if (modelNotification.type.equals("video")) {
            holder.imgType.setImageResource(R.drawable.videonoti);
            videoURL = modelNotification.message;
            String[] result = videoURL.split("=");
            String returnValue = result[result.length - 1];

            // Builds the medium-quality thumbnail URL from that id.
            String youtubeImgUrl = "http://img.youtube.com/vi/"+returnValue+"/mqdefault.jpg";
            Utils.setImageGlide(mContext, youtubeImgUrl, holder.progressBarV, holder.imgVideo);

            holder.imgVideo.setVisibility(View.VISIBLE);
            holder.imgPlay.setVisibility(View.VISIBLE);
        }

        // Capture this row's URL so the click opens the bound item's video
        final String itemVideoURL = videoURL;
        holder.imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(itemVideoURL));
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

}
