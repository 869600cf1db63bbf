/*
 * Feeds a ListView from an insertion-ordered map of date keys to weight values. Each row shows its
 * key, read as Unix seconds, formatted as dd.MM.yy, and shows its value as text. A row's delete
 * icon removes the matching progress record and asks MyProgressActivity, which must be the
 * context, to reload the list.
 */
package su.cyririx.fatburnpro;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProgressListAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    /**
     * A LinkedHashMap keeps insertion order, so list position n is the nth entry inserted.
     */
    LinkedHashMap<String,String> objects;

    ProgressListAdapter(Context context, LinkedHashMap<String,String> progressData) {
        ctx = context;
        objects = progressData;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Map.Entry<String, String> getItem(int position) {
        // Walks the entries linearly on each call, so a lookup costs O(n), and returns null for a
        // position past the end.
        int i =0;
        for (Map.Entry<String, String> entry : objects.entrySet()) {
            if (position == i) {
                return entry;
            }
            i++;
        }
        return null;
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = convertView;
        // A recycled row view is reused and a new one is inflated only when none is offered.
        if (view == null) {
            view = lInflater.inflate(R.layout.progress_list_item, parent, false);
        }

        Map.Entry<String, String> p = getProgressItem(position);


        ((TextView) view.findViewById(R.id.date)).setText((String) DateFormat.format("dd.MM.yy", Long.parseLong(p.getKey()) * 1000));

        ((TextView) view.findViewById(R.id.weight)).setText(p.getValue());

        ((ImageView)view.findViewById(R.id.delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseAccess databaseAccess = DatabaseAccess.getInstance(ctx);
                // Matches on both date and weight, so every stored record with that same pair is
                // deleted. getProgress then reloads the list from the database.
                databaseAccess.execSQL("delete from progress where date = " + p.getKey() + " and weight = " + p.getValue());
                ((MyProgressActivity)ctx).getProgress();
            }
        });



        return view;
    }

    // выбираем запись
    Map.Entry<String, String> getProgressItem(int position) {
        return getItem(position);
    }

}
