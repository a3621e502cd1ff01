/*
 * Shows a list of HolderClass entries as cards, each with a title and a local path, and passes
 * taps to one optional listener. The adapter inflates a row and hands itself to the new
 * ItemHolder. The holder registers itself as the row's click handler and, on each tap, asks the
 * adapter for the listener set at that moment, so a listener set after rows exist still gets
 * clicks. The list is held by reference, so the row count follows whatever the caller's list holds
 * when the view asks.
 */
package com.mellevo.admin.ringtonmaker.videotoaudio.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellevo.admin.ringtonmaker.R;
import com.mellevo.admin.ringtonmaker.videotoaudio.classes.HolderClass;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemHolder> {

    Context context;
    ArrayList<HolderClass> itemsName;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public RecyclerViewAdapter(Context cont, ArrayList<HolderClass> itemsName) {
        layoutInflater = LayoutInflater.from(cont);
        this.itemsName = itemsName;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the RecyclerView supply layout
        // parameters while it decides when the row is attached.
        View view = layoutInflater.inflate(R.layout.pattren_layout_item, parent, false);
        return new ItemHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Both texts are set again on every bind because a recycled holder still shows the
        // previous entry's values.
        holder.textTitle.setText(itemsName.get(position).getTitle());
        holder.textpath.setText(itemsName.get(position).getLocalPath());
        holder.cardView.setBackgroundResource(R.drawable.trans_bg);
    }

    @Override
    public int getItemCount() {
        return itemsName.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * position is the holder's position at the moment of the click.
         */
        void onItemClick(ItemHolder item, int position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textTitle;
        TextView textpath;
        CardView cardView;
        private RecyclerViewAdapter parent;

        public ItemHolder(View itemView, RecyclerViewAdapter parent) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.parent = parent;
            textTitle = itemView.findViewById(R.id.tv_title);
            textpath = itemView.findViewById(R.id.tv_path);
            cardView = itemView.findViewById(R.id.cardView);
        }

        @Override
        public void onClick(View v) {
            OnItemClickListener listener = parent.getOnItemClickListener();
            // A tap before any listener is set is ignored.
            if (listener != null) {
                listener.onItemClick(this, getPosition());
            }
        }
    }
}
