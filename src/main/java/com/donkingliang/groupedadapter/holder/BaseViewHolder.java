/*
 * Holder that caches child views by id in a SparseArray, so repeated get calls skip findViewById.
 */
package com.donkingliang.groupedadapter.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    // Looks the view up once and caches it by id
    public <T extends View> T get(int id) {
        View view = mViews.get(id);
        // A missing id is stored as null, so SparseArray.get returns null again and the id is
        // searched on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }
}
