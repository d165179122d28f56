/*
 * Base RecyclerView adapter for a list of T. Subclasses supply the layout for each view type and
 * bind one item to an ItemViewHolder. This class inflates rows, counts and looks up items, and
 * forwards row clicks and long clicks to optional listeners with the row's layout position.
 */
package com.belneria.hierarchy.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter2<T> extends RecyclerView.Adapter<ItemViewHolder> {
    public final Context     context;
    public final LayoutInflater inflater;
    public       List<T>        items;
    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;

    public BaseAdapter2(Context context, List<T> items) {
        // A null list becomes an empty ArrayList, so getItemCount() and get() never see null; a
        // non-null list is kept as given, not copied.
        this.items = items == null ? new ArrayList<>() : items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract void bindItem(ItemViewHolder holder, int position, T item);

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItem(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewHolder holder = new ItemViewHolder(inflater.inflate(getItemLayout(viewType), parent, false));
        // Listeners are attached only when a holder is created, so a listener set after rows exist
        // reaches only holders created later.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(v -> handleItemClick(holder, v));
        }
        if (longClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> handleItemLongClick(holder, v));
        }
        return holder;
    }

    public abstract int getItemLayout(int viewType);

    private void handleItemClick(ItemViewHolder holder, View view) {
        clickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
    }

    private boolean handleItemLongClick(ItemViewHolder holder, View view) {
        longClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
        // Returning true marks the long click as consumed.
        return true;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemLongClickListener {

        void onItemLongClick(View itemView, int position);
    }

    public interface OnItemClickListener {

        void onItemClick(View itemView, int position);
    }
}
