/*
 * Hooks a ViewHolder implements to hear when its drag or swipe starts and ends.
 */
package com.dalvario.common.widget.srecyclerview.touch;

public interface DragStateListener {
    void onDragStart();

    void onDragEnd();
}
