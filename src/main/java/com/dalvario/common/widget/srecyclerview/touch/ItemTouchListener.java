/*
 * Receives reorder moves and swipes from the touch callback, as adapter positions.
 */
package com.dalvario.common.widget.srecyclerview.touch;

public interface ItemTouchListener {
    void onItemMove(int fromPosition, int toPosition);

    void onItemSwiped(int position);
}
