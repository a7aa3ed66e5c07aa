/*
 * A LinearLayoutManager for RecyclerView that differs from the library class only in how one kind
 * of layout error is handled.
 */
package com.zalmevio.utility;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    // Swallows index errors raised when the adapter data changes during layout
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The trace is printed and that layout pass ends without rethrowing, so the list may
            // show its earlier layout until the next pass.
            e.printStackTrace();
        }
    }
}
