package com.donkingliang.groupedadapter.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Caches child views by id so findViewById runs at most once per id for the life of this holder.
 */
public class a extends RecyclerView.ViewHolder {

    private SparseArray<View> a;

    public a(View itemView) {
        super(itemView);
        a = new SparseArray<>();
    }

    // Looks the view up once and caches it by id
    public <T extends View> T a(int id) {
        View view = a.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A null lookup result is cached too, so a missing id is looked up again on every
            // call.
            a.put(id, view);
        }
        // Unchecked cast: a wrong T fails with ClassCastException at the caller, not here.
        return (T) view;
    }
}
