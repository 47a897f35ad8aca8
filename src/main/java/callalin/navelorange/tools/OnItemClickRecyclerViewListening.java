/*
 * Callback receiving the adapter and position of a clicked RecyclerView item.
 */
package callalin.navelorange.tools;

import android.support.v7.widget.RecyclerView;

/**
 * Describe:RecyclerView点击监听
 */

public interface OnItemClickRecyclerViewListening {
    void onRecyclerItemClick(RecyclerView.Adapter adapter, int position);
}
