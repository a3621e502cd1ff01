/*
 * Builds each grid cell from the path array and bitmap list given to the constructor, showing a
 * file name over a thumbnail. The cell count comes from the paths alone, and nothing is cached
 * between calls. Each call to getView inflates a cell, finds its views and fills them from index
 * i.
 */
package com.mellevo.admin.ringtonmaker.videotoaudio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellevo.admin.ringtonmaker.R;

import java.util.ArrayList;

/**
 * Grid adapter that pairs each path in videoPaths with the bitmap at the same index. bitmaps must
 * hold at least as many entries as videoPaths.
 */
public class VideoAdapter extends BaseAdapter {

    private static LayoutInflater inflater;
    ArrayList<Bitmap> bitmaps;
    String[] videoPaths;
    Context context;

    public VideoAdapter(Context mainActivity, String[] videoPaths, ArrayList<Bitmap> bitmapList) {

        this.videoPaths = videoPaths;
        context = mainActivity;
        bitmaps = bitmapList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return videoPaths.length;
    }

    public Object getItem(int position) {
        // Returns the position itself, not the path at that position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int i, View convertView, ViewGroup viewgroup) {
        Holder holder = new Holder();
        // convertView is not used, so every call inflates a new cell and looks its views up again.
        View rowView = inflater.inflate(R.layout.layout_gridview_adapter, null);
        holder.tv = rowView.findViewById(R.id.textView1);
        holder.img = rowView.findViewById(R.id.imageView1);
        holder.cardView = rowView.findViewById(R.id.cardView);

        // Keeps the text after the last slash: "/sdcard/Movies/clip.mp4" shows "clip.mp4", and a
        // path with no slash shows whole, since lastIndexOf returns -1 and substring starts at 0.
        String name = videoPaths[i]
                .substring(videoPaths[i].lastIndexOf("/") + 1);
        holder.tv.setText(name);
        holder.img.setImageBitmap(bitmaps.get(i));
        holder.cardView.setBackgroundResource(R.drawable.trans_bg);

        return rowView;
    }

    public class Holder {
        TextView tv;
        ImageView img;
        CardView cardView;
    }

}
