/*
 * RecyclerView whose real adapter is always a WrapAdapter, with the user's adapter inside it.
 * Positions are shifted by the number of headers in both directions. Inner change notices arrive
 * through an observer and are passed on with that shift. Clicks on inner rows are shifted back
 * before reaching the listener. Headers and footers are plain views held in lists, each given its
 * own view type.
 */
package com.dalvario.common.widget.srecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and footer views and item clicks. The adapter given to setAdapter is
 * wrapped: headers come before its rows and footers after them; click positions are the adapter's own.
 */
public class SRecyclerView extends RecyclerView {
    /**
     * Header i gets type 100000 + i and footer j gets 200000 + j, so inner adapters must use view
     * types below 100000 or their rows would be taken for headers.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final WrapAdapter wrapAdapter = new WrapAdapter();
    private OnItemClickListener itemClickListener;

    public SRecyclerView(Context context) {
        super(context);
    }

    public SRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter.setInner(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // Full refresh, because an added header moves every later position.
        wrapAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        wrapAdapter.notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private Adapter inner;
        /**
         * Each notice is shifted by the header count: with 2 headers, 3 rows inserted at inner
         * index 0 become an insert at 2.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                for (int i = 0; i < count; i++) {
                    notifyItemMoved(from + i + headers.size(), to + i + headers.size());
                }
            }
        };

        void setInner(Adapter adapter) {
            // The old adapter is detached first, so its later changes stop reaching this wrapper.
            if (inner != null) inner.unregisterAdapterDataObserver(observer);
            inner = adapter;
            if (inner != null) inner.registerAdapterDataObserver(observer);
            notifyDataSetChanged();
        }

        private int innerCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headers.size() + innerCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With 1 header, 3 rows and 1 footer: position 0 is 100000, positions 1 to 3 take the
            // inner types of rows 0 to 2, and position 4 becomes 200000 + 0.
            if (position < headers.size()) return TYPE_HEADER + position;
            position -= headers.size();
            if (position >= innerCount()) return TYPE_FOOTER + position - innerCount();
            return inner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Footer types are checked first because they are also at least TYPE_HEADER.
            if (viewType >= TYPE_FOOTER) return fixed(footers.get(viewType - TYPE_FOOTER));
            if (viewType >= TYPE_HEADER) return fixed(headers.get(viewType - TYPE_HEADER));
            final ViewHolder holder = inner.onCreateViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts back to the inner adapter's index. A holder no longer bound gives
                    // NO_POSITION, which comes out negative and is ignored.
                    int position = holder.getAdapterPosition() - headers.size();
                    if (itemClickListener != null && position >= 0 && position < innerCount()) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int index = position - headers.size();
            // Header and footer holders are never bound, as their views come ready-made.
            if (index >= 0 && index < innerCount()) inner.onBindViewHolder(holder, index);
        }

        private ViewHolder fixed(View view) {
            // A view can have only one parent, so it is taken from any other parent first. A view
            // with no layout params gets full width and its own height.
            if (view.getParent() instanceof ViewGroup && view.getParent() != SRecyclerView.this) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Empty subclass, because ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }
    }
}
