/*
 * Callback through which a row asks its owner to start dragging a given view holder.
 */
package com.evredor.hali4.dragHelper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
