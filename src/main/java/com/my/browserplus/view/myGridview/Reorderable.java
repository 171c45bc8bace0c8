/*
 * Callbacks that a draggable grid uses to move an item between positions and to hide the cell
 * being dragged.
 */
package com.my.browserplus.view.myGridview;

/**
 * DragGridView 的适配器：拖动时交换位置、隐藏正在拖动的格子。
 */
public interface Reorderable {

    void reorderItems(int oldPosition, int newPosition);

    void setHideItem(int hidePosition);
}
