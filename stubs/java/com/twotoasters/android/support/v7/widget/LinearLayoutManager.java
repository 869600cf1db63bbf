// Stand-in for the TwoToasters LinearLayoutManager, which no registry serves: lays the
// RecyclerView stand-in's items out vertically.
package com.twotoasters.android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    int getOrientation() {
        return LinearLayout.VERTICAL;
    }
}
