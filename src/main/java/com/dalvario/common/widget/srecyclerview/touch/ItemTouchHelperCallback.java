/*
 * Sets up ItemTouchHelper for reordering by vertical drag and for horizontal swiping. Moves and
 * swipes are passed to an ItemTouchListener as adapter positions. The two constructor flags turn
 * long-press drag and swipe on or off. Every ViewHolder it handles must implement
 * DragStateListener, because selection and release cast the holder to it.
 */
package com.dalvario.common.widget.srecyclerview.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouch帮助类，处理拖动和滑动。
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private boolean longPressDragEnabled = true;
    private boolean swipeEnabled = true;
    private final ItemTouchListener listener;

    public ItemTouchHelperCallback(ItemTouchListener listener, boolean longPressDragEnabled, boolean swipeEnabled) {
        this.listener = listener;
        this.swipeEnabled = swipeEnabled;
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //上下拖动，左右滑动
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // An item may only be dropped onto an item of the same view type; returning false leaves
        // the list unchanged for that move.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //选中Item，当拖动和滑动的时候加Item的Touch监听
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            DragStateListener itemViewHolder = (DragStateListener) viewHolder;
            itemViewHolder.onDragStart();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // onDragEnd runs after the default cleanup, once the holder is released.
        super.clearView(recyclerView, viewHolder);
        //松开的时候取消
        DragStateListener itemViewHolder = (DragStateListener) viewHolder;
        itemViewHolder.onDragEnd();
    }
}
