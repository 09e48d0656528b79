/*
 * Feeds a RecyclerView one row per AlbumData, showing a thumbnail, the bucket name and the item
 * count. The thumbnail is decoded from a file path, and a directory icon is used when decoding
 * yields nothing. A tap passes the row's AlbumData and position to AlbumListner. setSelect marks
 * exactly one item as selected and rebinds everything, so onBindViewHolder draws the highlight
 * from each item's isSelected flag. setFilter swaps in a copy of a new list.
 */
package elrirex.videoeditor.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import elrirex.videoeditor.R;
import elrirex.videoeditor.model.AlbumData;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder> {
    /**
     * The constructor stores the caller's list reference itself, and setFilter later replaces it
     * with a fresh copy.
     */
    ArrayList<AlbumData> albumDataArrayList = new ArrayList<>();
    public List<String> thumbList = new ArrayList<>();
    AlbumListner albumListner;
    Context context;
    private int selectedPosition = 0;

    public interface AlbumListner {
        void Albumclick(AlbumData albumData, int pos);
    }

    public AlbumListAdapter(Context context, ArrayList<AlbumData> albumDataArrayList, AlbumListner albumListner) {
        this.context = context;
        this.albumDataArrayList = albumDataArrayList;
        this.albumListner = albumListner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlbumListAdapter.ViewHolder holder, final int position) {
        // The file is decoded on each bind. decodeFile returns null for a missing or undecodable
        // file, which selects the fallback icon below.
        File path = new File(albumDataArrayList.get(position).getThumb());

        Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath());
        if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
        } else {
            holder.imageView.setImageResource(R.drawable.ic_directory);
        }

        holder.textViewServiceTitle.setText(albumDataArrayList.get(position).getBucketname());
        // For example, a counter of 3 shows "3 Video".
        holder.counterView.setText(albumDataArrayList.get(position).getCounter() + " Video");
        holder.itemOfAlbum.setTag(albumDataArrayList.get(position));
        // Both branches set a background, so a recycled row never keeps the highlight from the
        // item it showed before.
        if (albumDataArrayList.get(position).isSelected()) {
            holder.ll_item.setBackground(context.getResources().getDrawable(R.drawable.stroke));
        } else {
            holder.ll_item.setBackground(context.getResources().getDrawable(R.drawable.stroke_normal));
        }

    }

    @Override
    public int getItemCount() {
        return albumDataArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imageView;
        TextView textViewServiceTitle;
        LinearLayout itemOfAlbum;
        TextView counterView;
        LinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemOfAlbum = itemView.findViewById(R.id.itemOfAlbum);
            imageView = itemView.findViewById(R.id.gcImageViewService);
            textViewServiceTitle = itemView.findViewById(R.id.gcTextViewServiceTitle);
            textViewServiceTitle.setSelected(true);
            counterView = itemView.findViewById(R.id.gcTextCounter);
            counterView.setSelected(true);
            ll_item = itemView.findViewById(R.id.ll_item);

            itemOfAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time, so it
                    // matches the item after any list changes. Until the list is laid out again
                    // after a change, it is NO_POSITION, and the tap is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        albumListner.Albumclick(albumDataArrayList.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }
    }


    /**
     * Clears every flag before setting one, so at most one item stays highlighted. The position
     * must be inside the list, or get throws IndexOutOfBoundsException.
     */
    public void setSelect(int position) {
        for (int i = 0; i < albumDataArrayList.size(); i++) {
            albumDataArrayList.get(i).setSelected(false);
        }
        albumDataArrayList.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Appends to what is already there, so calling it twice keeps both sets, duplicates included.
     */
    public void setThumbList(List<String> _thumbList) {
        for (String thumbPath : _thumbList) {
            thumbList.add(thumbPath);
        }

    }

    /**
     * Copies into a new list, so later changes to filteredModelList do not reach the adapter,
     * though the AlbumData objects and their flags are shared.
     */
    public void setFilter(List<AlbumData> filteredModelList) {
        albumDataArrayList = new ArrayList<>();
        albumDataArrayList.addAll(filteredModelList);
        notifyDataSetChanged();

    }
}
