/*
 * Feeds a list view from a list of Product objects, one row per product showing its name and its
 * cals value. The constructor keeps the list it is given rather than a copy, so the count and rows
 * follow that list.
 */
package su.cyririx.fatburnpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Rows of the food search: product name and its kcal per 100 g
public class AddFoodListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Product> products;

    public AddFoodListAdapter(Context context, ArrayList<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the product's own id field, not from its position, so an id keeps
        // naming the same product if the list order changes.
        return products.get(position).id;
    }

    public Product getProduct(int position) {
        return products.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and a new one is inflated only when convertView is
        // null; parent is passed so layout params apply, but the row is not attached.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.add_food_list_item, parent, false);
        }
        Product p = products.get(position);
        ((TextView) view.findViewById(R.id.foodName)).setText(p.name);
        ((TextView) view.findViewById(R.id.kcals)).setText(String.format("%.0f", p.cals));
        return view;
    }
}
