/*
 * Binds a list to a RecyclerView using at most two item layouts, chosen per position by the
 * overridable getItemType. RecyclerView calls getItemViewType, which hands off to getItemType.
 * onCreateViewHolder then inflates the first layout for type 0 and the second for anything else.
 * onBindViewHolder sends each item to convertFirst or convertSecond by the same type. Subclasses
 * must implement convertFirst and may override the creation hooks and convertSecond.
 */
package com.dalvario.common.widget.srecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalvario.common.widget.srecyclerview.RecyclerHolder;

import java.util.List;

/**
 * 两种类型的列表适配器
 *
 */
public abstract class DualTypeAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items;
    private int firstLayoutId;
    private int secondLayoutId;

    /**
     * This constructor sets no second layout, so getItemType should keep returning 0, as it does
     * by default.
     */
    public DualTypeAdapter(List<T> items, int firstLayoutId) {
        this.items = items;
        this.firstLayoutId = firstLayoutId;
    }

    public DualTypeAdapter(List<T> items, int firstLayoutId, int secondLayoutId) {
        this.items = items;
        this.firstLayoutId = firstLayoutId;
        this.secondLayoutId = secondLayoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        RecyclerHolder holder;
        // Any type other than 0 falls to the second layout, but binding below handles only 0 and
        // 1, so getItemType should return just those two values.
        if (viewType == 0) {
            //创建第一种布局
            holder = RecyclerHolder.create(LayoutInflater.from(parent.getContext()).inflate(firstLayoutId, parent, false));
            onFirstTypeCreated(parent, holder);
        } else {
            //创建第二种布局
            holder = RecyclerHolder.create(LayoutInflater.from(parent.getContext()).inflate(secondLayoutId, parent, false));
            onSecondTypeCreated(parent, holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindHolder((RecyclerHolder) holder, position);
    }

    public void onBindHolder(RecyclerHolder holder, int position) {
        // A position whose type is neither 0 nor 1 gets a holder but no bind call.
        if (getItemViewType(position) == 0) {
            convertFirst(holder, items.get(position), position);
        } else if (getItemViewType(position) == 1) {
            convertSecond(holder, items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 第一种布局的ViewHolder创建后调用
     */
    public void onFirstTypeCreated(ViewGroup parent, RecyclerHolder holder) {

    }

    public abstract void convertFirst(RecyclerHolder holder, T item, int position);

    /**
     * 重写该方法返回当前位置的Item类型
     */
    public int getItemType(int position) {
        return 0;
    }

    public void onSecondTypeCreated(ViewGroup parent, RecyclerHolder holder) {

    }

    /**
     * 绑定布局
     */
    public void convertSecond(RecyclerHolder holder, T item, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }
}
