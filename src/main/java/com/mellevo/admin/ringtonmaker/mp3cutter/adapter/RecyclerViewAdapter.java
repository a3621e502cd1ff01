/*
 * Shows a list of Holder entries as cards, each with a title and a local path, and passes row
 * clicks to one listener. The adapter keeps the list it was given and reads its size and items on
 * each bind. Each ItemHolder keeps a reference to the adapter and asks it for the listener at
 * click time, so a listener set after rows are created still gets clicks.
 */
package com.mellevo.admin.ringtonmaker.mp3cutter.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellevo.admin.ringtonmaker.R;
import com.mellevo.admin.ringtonmaker.mp3cutter.Holder;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemHolder> {

    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;
    ArrayList<Holder> itemsName;

    public RecyclerViewAdapter(Context context, ArrayList<Holder> itemsName){
        layoutInflater=LayoutInflater.from(context);
        this.itemsName=itemsName;
    }
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while passing the
        // parent lets the layout's own size settings apply.
        View view= layoutInflater.inflate(R.layout.pattern_layout,parent,false);
        return new ItemHolder(view,this);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.textTitle.setText(itemsName.get(position).getTitle());
        holder.textpath.setText(itemsName.get(position).getLocalPath());
        // Every bound card gets the same background, whatever its position.
        holder.cardView.setBackgroundResource(R.drawable.trans_bg);
    }

    @Override
    public int getItemCount() {
        return itemsName.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textTitle;
        TextView textpath;
        CardView cardView;
        private RecyclerViewAdapter parent;
        public ItemHolder(View itemView,RecyclerViewAdapter parent) {
            super(itemView);
            // The whole row handles clicks, not only its text views.
            itemView.setOnClickListener(this);
            this.parent=parent;
            textTitle= itemView.findViewById(R.id.tv_title);
            textpath=itemView.findViewById(R.id.tv_path);
            cardView=itemView.findViewById(R.id.cardView);
        }

        @Override
        public void onClick(View v) {
            final OnItemClickListener listener=parent.getOnItemClickListener();
            // Clicks are ignored while no listener is set, or after it is set back to null.
            if (listener!=null){
                // The position is read when the click happens, not stored at bind time.
                listener.onItemClick(this,getPosition());
            }
        }
    }
    public interface OnItemClickListener{
        public void onItemClick(ItemHolder itemHolder,int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
           this.onItemClickListener=onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener(){
        return onItemClickListener;
    }

}
