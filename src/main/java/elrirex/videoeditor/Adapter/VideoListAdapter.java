/*
 * Shows an album's videos as a RecyclerView of thumbnails and names. A tap copies the tapped
 * item's path and name into Glob, where the tool screens read them, and then calls the listener.
 * The listener gets no arguments, so it must read Glob to learn which video was chosen.
 */
package elrirex.videoeditor.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import elrirex.videoeditor.R;
import elrirex.videoeditor.helper.Glob;
import elrirex.videoeditor.model.GalleryData;

/**
 * Grid of the videos of one album. A tap makes that video the one the tools work on
 * (Glob.video_path and Glob.video_name) and tells the listener.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    ArrayList<GalleryData> galleryDataArrayList;
    /**
     * Called after Glob has been updated, so its handler can read Glob.video_path at once.
     */
    VideoListner videoListner;
    Context context;

    public interface VideoListner {
        void Videoclick();
    }

    public VideoListAdapter(Context context, ArrayList<GalleryData> galleryDataArrayList, VideoListner videoListner) {
        this.context = context;
        this.galleryDataArrayList = galleryDataArrayList;
        this.videoListner = videoListner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GalleryData galleryData = galleryDataArrayList.get(position);
        // decodeFile returns null for a missing or undecodable file. That includes the empty thumb
        // path GalleryData holds when the media store has no thumbnail, and in that case the
        // placeholder icon is shown instead.
        Bitmap bitmap = BitmapFactory.decodeFile(galleryData.thumb);
        if (bitmap != null) {
            holder.ivThumb.setImageBitmap(bitmap);
        } else {
            holder.ivThumb.setImageResource(R.drawable.ic_video);
        }
        holder.tvVideoName.setText(galleryData.name);
    }

    @Override
    public int getItemCount() {
        return galleryDataArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        TextView tvVideoName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            tvVideoName = itemView.findViewById(R.id.tvVideoName);

            // The click listener is set once for each view holder, so it looks up the item by its
            // adapter position at the moment of the tap, not by the position the holder was first
            // bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalleryData galleryData = galleryDataArrayList.get(getAdapterPosition());
                    Glob.video_path = galleryData.path;
                    Glob.video_name = galleryData.name;
                    videoListner.Videoclick();
                }
            });
        }
    }
}
