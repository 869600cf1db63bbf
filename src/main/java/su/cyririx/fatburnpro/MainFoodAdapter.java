/*
 * Backs a RecyclerView with one flat List<Product> in which each group is a GROUP header row, then
 * its PRODUCT rows, then one SUMMARY row holding the group's totals. Each row's type field chooses
 * both its view type and its layout. onBindViewHolder fills the rows and wires their buttons.
 * Tapping a product's delete icon goes through removeElement, which deletes the row's log record
 * from the database and drops the row. It then either drops the emptied group's summary row or
 * recomputes that summary from the remaining products, and asks MainActivity to refresh its totals
 * panel. Several handlers cast the context to MainActivity, so it must be one.
 */
package su.cyririx.fatburnpro;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.twotoasters.android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MainFoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private int groupCount = 0;

    /**
     * The constructor stores the caller's list reference itself, so add, remove and removeElement
     * change the caller's list as well.
     */
    private List<Product> mData;

    public MainFoodAdapter(Context c, List<Product> data) {
        this.mContext = c;
        this.mData = data;
    }

    /**
     * A position of -1 means append at the end; any other value goes straight to List.add and must
     * lie in 0..size. notifyItemInserted updates only that one row.
     */
    public void add(Product Item, int position) {
        if (position == -1)  position = getItemCount();
        mData.add(position, Item);
        notifyItemInserted(position);
    }



    /**
     * Positions at or past the end are ignored. Unlike removeElement, this touches only the list,
     * not the database or any summary row.
     */
    public void remove(int position){
        if (position < getItemCount()){
            mData.remove(position);
            notifyItemRemoved(position);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's Product type constant, which onCreateViewHolder and
        // onBindViewHolder switch on.
        return mData.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh stays null for any type other than the three Product constants.
        RecyclerView.ViewHolder vh = null;
        View view;
        if (viewType == Product.PRODUCT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.main_food_child_view, parent, false);
            vh = new ProductViewHolder(view,mContext);
        }

        if (viewType == Product.SUMMARY) {
            view = LayoutInflater.from(mContext).inflate(R.layout.main_food_last_child_view, parent, false);
            vh = new SummaryViewHolder(view,mContext);
        }

        if (viewType == Product.GROUP) {
            view = LayoutInflater.from(mContext).inflate(R.layout.main_food_group_view, parent, false);
            vh = new GroupViewHolder(view,mContext);
        }

        return vh;
    }

    /**
     * True when row pos is a group header directly followed by a summary row, meaning no products
     * are left in it. It reads pos+1, so pos must be below the last index.
     */
    protected boolean isGroupEmpty(int pos) {
        if (mData.get(pos).type == Product.GROUP && mData.get(pos+1).type == Product.SUMMARY) return true;
        else return false;
    }

    /**
     * Returns the first header with this group id, or -1 when there is none.
     */
    protected int findGroupIndexById(int group_id) {
        for(int i = 0; i < mData.size();i++) {
            if(mData.get(i).type == Product.GROUP && mData.get(i).group_id == group_id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Relies on a group's products sitting contiguously between its header and the next SUMMARY
     * row, and collects exactly that run.
     */
    protected ArrayList<Product> findGroupProducts(int group_id) {
        int group_pos = findGroupIndexById(group_id);
        ArrayList<Product> pr = new ArrayList<>();
        for(int i = group_pos + 1; i < mData.size();i++) {
            if(mData.get(i).type == Product.SUMMARY) break;
            pr.add(mData.get(i));
        }
        return pr;
    }

    /**
     * Unlike findGroupIndexById, this keeps scanning and returns the last matching summary row, or
     * -1.
     */
    protected int findGroupSummaryIndexById(int group_id) {
        int ret = -1;
        for(int i = 0; i < mData.size();i++) {
            if(mData.get(i).type == Product.SUMMARY && mData.get(i).group_id == group_id) {
                ret = i;
            }
        }
        return ret;
    }

    /**
     * Overwrites the totals on the summary row in place without notifying the view, so the caller
     * must refresh it. The group must have a summary row, otherwise get(-1) throws
     * IndexOutOfBoundsException.
     */
    protected void setGroupSummary(int group_id, float prots,float fats,float carbs,float cals) {
        int index = findGroupSummaryIndexById(group_id);
        mData.get(index).prots = prots;
        mData.get(index).carbs = carbs;
        mData.get(index).fats  = fats;
        mData.get(index).cals  = cals;
    }



    /**
     * Example: with rows [G, P 100 kcal, P 50 kcal, S], deleting index 1 leaves [G, P50, S]. Row 0
     * is not followed by S, so the totals are summed again and S gets 50 kcal. With [G, P, S],
     * deleting index 1 leaves [G, S]. isGroupEmpty(0) is then true, S is removed, and only the
     * header G remains.
     */
    protected void removeElement(int position) {
        // The group id is read first because the row is gone after mData.remove.
        int group_id = mData.get(position).group_id;

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(mContext);
        // The database record is found through the row's log_id and is deleted before the list
        // changes.
        databaseAccess.execSQL("delete from log where id = " + String.valueOf(mData.get(position).log_id));

        mData.remove(position);

        // After the removal, position points at the row that followed the deleted one and
        // position-1 at the row before it. For a product row, that earlier row is its header or
        // another product.
        if (isGroupEmpty(position-1)) {
            mData.remove(position); //при пустой группе убираем и строку итогов
        }
        else 
        {
            float prots = 0;
            float fats = 0;
            float carbs = 0;
            float cals = 0;

            // The totals are rebuilt from scratch over the products that remain rather than
            // adjusted by subtraction.
            ArrayList<Product> pr = findGroupProducts(group_id);

            for(int i = 0; i < pr.size(); i++) {
                prots += pr.get(i).prots;
                fats  += pr.get(i).fats;
                carbs += pr.get(i).carbs;
                cals  += pr.get(i).cals;
            }

            setGroupSummary(group_id,prots,fats,carbs,cals);
        }

        ((MainActivity)mContext).fillInfoPanelTotal();

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder was built for this same type through getItemViewType, so each cast matches
        // the layout that was inflated.
        switch(mData.get(position).type) {
            case Product.PRODUCT:
                ((ProductViewHolder) holder).title.setText(mData.get(position).name);
                ((ProductViewHolder) holder).weight.setText(String.format("%.0f", mData.get(position).weight * 100));
                ((ProductViewHolder) holder).kcals.setText(String.format("%.0f", mData.get(position).cals));
                ((ProductViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener holds the position from binding time. notifyDataSetChanged
                        // rebinds every row afterwards, so each listener is recreated with the
                        // row's current index.
                        removeElement(position);
                        notifyDataSetChanged();
                    }
                });
                break;
			
			
            case Product.SUMMARY:
			
				((SummaryViewHolder) holder).prots.setText(  String.format("%.2f", mData.get(position).prots));
                ((SummaryViewHolder) holder).carbs.setText(  String.format("%.2f", mData.get(position).carbs));
                ((SummaryViewHolder) holder).fats.setText(  String.format("%.2f", mData.get(position).fats));
				((SummaryViewHolder) holder).cals.setText(  String.format("%.2f", mData.get(position).cals));
		
                break;
            case Product.GROUP:
                ((GroupViewHolder) holder).groupName.setText(mData.get(position).name);
                Log.d("123", " ALARM IN ADAPTER " + mData.get(position).alarmTime);
                // The alarm icon turns red only when the header has a non-null, non-empty
                // alarmTime.
                if (mData.get(position).alarmTime != null && !mData.get(position).alarmTime.equals("")) {
                    ((GroupViewHolder) holder).alarm.setBackgroundResource(R.drawable.alarm_red);
                } else {
                    ((GroupViewHolder) holder).alarm.setBackgroundResource(R.drawable.alarm);
                }
                ((GroupViewHolder) holder).addFoodButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity)(((GroupViewHolder) holder).context)).startAddFood(mData.get(position).group_id);
                    }
                });
                ((GroupViewHolder) holder).alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)(((GroupViewHolder) holder).context)).showAlarmDialog(mData.get(position).group_id);
                    }
                });
                break;
        }
    }

    public Product getItem(int i) {
        return mData.get(i);
    }

    // Return the size of the dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView weight;
        public final TextView kcals;
        public final ImageView deleteButton;


        public ProductViewHolder(View view, Context c) {
            super(view);

            title = (TextView) view.findViewById(R.id.foodName);
            weight = (TextView) view.findViewById(R.id.weight);
            kcals = (TextView) view.findViewById(R.id.kcals);

            deleteButton = (ImageView) view.findViewById(R.id.deleteButton);

        }

    }

    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
		public final TextView prots;
		public final TextView fats;
		public final TextView carbs;
		public final TextView cals;

        public SummaryViewHolder(View view, Context c) {
            super(view);
			prots = (TextView)view.findViewById(R.id.prots_label);
			fats  = (TextView)view.findViewById(R.id.fats_label);
			carbs = (TextView)view.findViewById(R.id.carbs_label);
			cals = (TextView)view.findViewById(R.id.totalcals_label);

        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public final TextView groupName;
        public final TextView addFoodButton;
        public final ImageView alarm;
        public RelativeLayout groupLayout;
        /**
         * The context is kept so the header's button handlers can reach MainActivity.
         */
        protected Context context;

        public GroupViewHolder(View view, Context c) {
            super(view);
            context = c;
            groupName = (TextView)view.findViewById(R.id.groupName);
            addFoodButton = (TextView)view.findViewById(R.id.add_food_button);
            alarm = (ImageView) view.findViewById(R.id.alarm_button);
            groupLayout = (RelativeLayout)view.findViewById(R.id.group_rl);
        }
    }
}
