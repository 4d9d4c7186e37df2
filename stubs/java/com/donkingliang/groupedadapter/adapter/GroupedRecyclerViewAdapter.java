// Replaces donkingliang's GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter): a
// RecyclerView adapter over groups, each an optional header row, its children and an optional
// footer row, with one layout per row kind. Holders are the tree's com.donkingliang.groupedadapter.holder.BaseViewHolder.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected final Context mContext;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /** rows of one group: header, children, footer */
    private int countGroupItems(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition)
                + (hasFooter(groupPosition) ? 1 : 0);
    }

    /** {group, kind, child} of an adapter position */
    private int[] locate(int position) {
        int groups = getGroupCount();
        for (int g = 0; g < groups; g++) {
            int n = countGroupItems(g);
            if (position < n) {
                if (hasHeader(g) && position == 0) {
                    return new int[]{g, TYPE_HEADER, -1};
                }
                int child = position - (hasHeader(g) ? 1 : 0);
                if (child < getChildrenCount(g)) {
                    return new int[]{g, TYPE_CHILD, child};
                }
                return new int[]{g, TYPE_FOOTER, -1};
            }
            position -= n;
        }
        throw new IndexOutOfBoundsException("no row at " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groups = getGroupCount();
        for (int g = 0; g < groups; g++) {
            count += countGroupItems(g);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, at[0]);
        } else if (at[1] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, at[0]);
        } else {
            onBindChildViewHolder(holder, at[0], at[2]);
        }
    }

    /** the groups changed: redraw every row */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** all children of a group were added (e.g. it was expanded); the rows after it move */
    public void notifyChildrenInserted(int groupPosition) {
        // Every row is redrawn here, where the library notifies only the group's child range, so
        // no insert or remove animation runs. notifyChildrenRemoved below does the same.
        notifyDataSetChanged();
    }

    /** all children of a group were removed (e.g. it was collapsed); the rows after it move */
    public void notifyChildrenRemoved(int groupPosition) {
        notifyDataSetChanged();
    }
}
