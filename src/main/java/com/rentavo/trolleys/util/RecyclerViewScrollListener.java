package com.rentavo.trolleys.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onEndOfScrollReached whenever the list scrolls (or lays out) with its last item on screen,
 * while enabled. Screens disable it while a page loads or when no further page exists.
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private boolean enabled = true;

    public abstract void onEndOfScrollReached(RecyclerView recyclerView);

    public void enableScrollListener() {
        enabled = true;
    }

    public void disableScrollListener() {
        enabled = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!enabled || layoutManager == null || layoutManager.getChildCount() == 0) return;
        View lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        if (lastChild != null
                && layoutManager.getPosition(lastChild) == layoutManager.getItemCount() - 1) {
            onEndOfScrollReached(recyclerView);
        }
    }
}
