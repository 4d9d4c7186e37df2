/*
 * ViewHolder that remembers findViewById results per id. As a DragStateListener, it fades its row
 * to 0.7 alpha during a drag and restores it afterwards.
 */
package com.dalvario.common.widget.srecyclerview;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.dalvario.common.widget.srecyclerview.touch.DragStateListener;

/**
 * 列表的ViewHolder: caches the views it looks up; a dragged row is dimmed while it moves.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder implements DragStateListener {
    private final SparseArray<View> views = new SparseArray<>();

    /**
     * Private, so holders are made through create.
     */
    private RecyclerHolder(View itemView) {
        super(itemView);
    }

    public static RecyclerHolder create(View itemView) {
        return new RecyclerHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        // The first lookup for an id walks the item view; later ones are served from the cache.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The caller chooses T; a wrong type fails with ClassCastException where the result is
        // assigned.
        return (T) view;
    }

    @Override
    public void onDragStart() {
        itemView.setAlpha(0.7f);
    }

    @Override
    public void onDragEnd() {
        itemView.setAlpha(1f);
    }
}
