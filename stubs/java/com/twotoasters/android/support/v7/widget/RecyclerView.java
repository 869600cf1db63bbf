// Stand-in for the TwoToasters RecyclerView backport, which no registry serves: a scrolling
// vertical list that builds one view holder per item (by view type) and rebuilds on notify calls.
package com.twotoasters.android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {

    private final LinearLayout content;
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ignored in this stub; RecyclerView takes it as a hint that adapter changes leave its own
     * size unchanged.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager manager) {
        layoutManager = manager;
        content.setOrientation(manager.getOrientation());
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) adapter.owner = null;
        adapter = newAdapter;
        if (adapter != null) adapter.owner = this;
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        content.removeAllViews();
        if (adapter == null) return;
        // Creates a new holder for every item, unlike RecyclerView, which recycles holders and
        // binds only visible items.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(content, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            content.addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView owner;

        public abstract VH onCreateViewHolder(android.view.ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (owner != null) owner.rebuild();
        }

        /**
         * Rebuilds the whole list here; RecyclerView updates just that position.
         */
        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        abstract int getOrientation();
    }
}
