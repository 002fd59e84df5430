/*
 * Generic RecyclerView adapter base that keeps its items in a list and inflates the layout named
 * by getLayoutId for each holder. On bind it wires a click on every item view to onItemClick, then
 * hands binding to bindHolder. Subclasses supply the holder, layout and binding. onItemClick does
 * nothing unless overridden.
 */
package com.mirivel.tiktokprofpicsdownload.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter
{
    public Context context;
    protected String emptyText = "";
    public ArrayList<T> items = new ArrayList<>();

    public BaseListAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract RecyclerView.ViewHolder createHolder(View itemView);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return createHolder(view);
    }

    protected void onItemClick(int position, Object item){}

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // holder.getAdapterPosition() is called again at tap time, but the item passed along is the
        // one captured at bind.
        final T item = items.get(holder.getAdapterPosition());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(holder.getAdapterPosition(), item);
            }
        });
        bindHolder(holder,item,position);
    }

    public abstract void bindHolder(RecyclerView.ViewHolder holder, T item, int position);

    public abstract int getLayoutId();

    public void addItems(ArrayList<T> addItems)
    {
        items.addAll(addItems);
        // Notifies only the newly appended range. With 5 items and 3 added, the count becomes 8,
        // so the insert starts at position 5 and covers 3 items. An empty list notifies a range of
        // zero.
        notifyItemRangeInserted(getItemCount() - addItems.size(), addItems.size());
    }
}
