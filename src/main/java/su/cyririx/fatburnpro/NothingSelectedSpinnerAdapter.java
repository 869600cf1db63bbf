/*
 * Every position above 0 is forwarded to the wrapped adapter shifted down by one, and position 0
 * is answered here. Data-set observers are passed straight through, so changes in the wrapped
 * adapter refresh the spinner.
 */
package su.cyririx.fatburnpro;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * Wraps a spinner adapter and puts a "nothing selected" row at position 0, so position n shows the
 * wrapped adapter's item n - 1.
 */
public class NothingSelectedSpinnerAdapter implements SpinnerAdapter {
    private final SpinnerAdapter adapter;
    private final int nothingSelectedLayout;
    private final LayoutInflater inflater;

    public NothingSelectedSpinnerAdapter(SpinnerAdapter spinnerAdapter, int nothingSelectedLayout, Context context) {
        this.adapter = spinnerAdapter;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return inflater.inflate(nothingSelectedLayout, parent, false);
        }
        // convertView is never passed on, because with a single view type the recycled view could
        // be the placeholder; the wrapped adapter always builds a fresh view.
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The placeholder is not offered as a choice.
            return new View(inflater.getContext());
        }
        // Same shift and the same fresh view as in getView.
        return adapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public int getCount() {
        // The placeholder adds one: 3 wrapped items give 4.
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 has no item, so a spinner still on the placeholder returns null.
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in this adapter, not the wrapped adapter's ids, so the placeholder has
        // id 0 and wrapped item n has id n + 1.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // A single view type is reported for both kinds of row; this is why getView and
        // getDropDownView never reuse convertView.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Reports the wrapped adapter, so a wrapped adapter with no items counts as empty even
        // though getCount returns 1.
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
