/*
 * Binds a list to a RecyclerView with any number of layouts. The view type is used directly as an
 * index into the layout ids given to the constructor, and every bind goes to the single abstract
 * convert along with that type.
 */
package com.dalvario.common.widget.srecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvario.common.widget.srecyclerview.RecyclerHolder;

import java.util.List;

/**
 * 多布局适配器
 *
 */
public abstract class MultiLayoutAdapter<T> extends RecyclerView.Adapter {
    private List<T> items;
    private int[] layoutIds;

    /**
     * Layout ids are given in view-type order: with (list, a, b), type 0 inflates a and type 1
     * inflates b. getItemViewType is not overridden here, so every position is type 0 unless a
     * subclass overrides it.
     */
    public MultiLayoutAdapter(List<T> items, int... layoutIds) {
        this.items = items;
        this.layoutIds = layoutIds;
    }

    /**
     * 获取当前数据
     */
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    /**
     * 按viewType加载对应的布局
     */
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        // A type of n needs at least n+1 layout ids, or the array index throws.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutIds[viewType],parent,false);
        return RecyclerHolder.create(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindHolder((RecyclerHolder) holder, position);
    }

    public void onBindHolder(RecyclerHolder holder, int position) {
        convert(holder, items.get(position), position, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 绑定数据
     */
    public abstract void convert(RecyclerHolder holder, T item, int position, int viewType);
}
