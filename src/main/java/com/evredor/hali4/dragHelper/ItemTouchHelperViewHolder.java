/*
 * Hooks a view holder can implement to react when it is picked up for dragging and when it is
 * released.
 */
package com.evredor.hali4.dragHelper;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
