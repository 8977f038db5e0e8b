/*
 * Contract through which the drag callback asks an adapter to move a row between positions.
 */
package com.evredor.hali4.dragHelper;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
}
