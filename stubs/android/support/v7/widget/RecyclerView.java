/*
 * Stand-in for the support library's RecyclerView (android.support.v7.widget): the old support
 * library is not served by Maven Central. Only what YouTubePlayAct calls, handed on to the
 * framework: a ScrollView over a vertical LinearLayout that makes and binds one holder per item
 * whenever the adapter is set or its data changes.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {
    private final LinearLayout items;
    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items);
    }

    public void setLayoutManager(LayoutManager layout) {
        // Items always go in one vertical list.
    }

    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter != null) {
            adapter.recyclerView = null;
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    public void scrollToPosition(int position) {
        if (position >= 0 && position < items.getChildCount()) {
            scrollTo(0, items.getChildAt(position).getTop());
        }
    }

    private void rebuild() {
        items.removeAllViews();
        if (adapter != null) {
            addItems(adapter);
        }
    }

    private <VH extends ViewHolder> void addItems(Adapter<VH> itemAdapter) {
        int count = itemAdapter.getItemCount();
        for (int position = 0; position < count; position++) {
            // viewType is always 0 and getItemViewType is never asked; each item gets a fresh
            // holder, where the support library's view recycles them.
            VH holder = itemAdapter.onCreateViewHolder(items, 0);
            itemAdapter.onBindViewHolder(holder, position);
            items.addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
