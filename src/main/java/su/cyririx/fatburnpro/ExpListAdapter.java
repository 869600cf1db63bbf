/*
 * Backs a two-level expandable list of meal groups, where each group is a list of food entries,
 * for the daily plate screen. Each group row shows a meal label chosen by position, nutrient
 * totals computed from its children by getGroupData, and an alarm icon and time read from the
 * alarms table for the date held by the MyDailyPlate context. Each child row shows name, weight
 * and calories, and has a delete control that removes the entry from meal_log and from the
 * in-memory list, then refreshes the screen. The context must be a MyDailyPlate activity because
 * several handlers cast it, and the public time field must be set before a delete click because it
 * is part of the delete query.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExpListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Outer index is the group position, 0 to 4 matching the switch in getGroupView; inner lists
	 * are changed in place when a child is deleted.
	 */
	private ArrayList<ArrayList<FoodItemData>> mGroups;
	private DBMain db;
	/**
	 * Set from outside; used as the meal_log time value when a child is deleted.
	 */
	public String time;
	int ampmRes, hour, minute;
	

	// Constructor
	public ExpListAdapter(Context context,
			ArrayList<ArrayList<FoodItemData>> groups) {
		mContext = context;
		mGroups = groups;
		db = new DBMain(context);
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are the positions themselves, so a child id is only unique within its group.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.group_view, null);
		}
		TextView textGroup = (TextView) convertView
				.findViewById(R.id.textGroup);
		TextView alarm_time = (TextView) convertView
				.findViewById(R.id.alarm_time);
		final ImageView addBtn = (ImageView) convertView
				.findViewById(R.id.addBut);
		final ImageView alarmBtn = (ImageView) convertView
				.findViewById(R.id.alarm_but);
		
		
		// Looks up an alarm for this group on the date shown; only the first matching row is used.
		String query="select * from alarms where date = \""+((MyDailyPlate)mContext).dateStr+"\" and `group` = "+groupPosition;
		Cursor c = db.queryDB(query);
		if(c.moveToFirst()){
			SimpleDateFormat formatter;
		    // Follows the device clock setting, e.g. 19:05 shows as "07:05 PM" in 12-hour mode and
		    // "19:05" otherwise.
		    if(!DateFormat.is24HourFormat(mContext)) formatter = new SimpleDateFormat("hh:mm a");
		    else formatter = new SimpleDateFormat("HH:mm");
			Date mDate = new Date();
			mDate.setTime(c.getLong(c.getColumnIndex("time")));
			// A red icon marks an alarm still in the future; a past alarm gets the plain icon.
			if(mDate.getTime()>System.currentTimeMillis())alarmBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.alarm_red));
			else alarmBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.alarm));
			alarm_time.setVisibility(View.VISIBLE);
			alarm_time.setText(formatter.format(mDate));
		}else{
			alarmBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.alarm));
			// INVISIBLE rather than GONE keeps the row layout the same with or without an alarm.
			alarm_time.setVisibility(View.INVISIBLE);
		}
		c.close();

		// Opens FoodSelect with the group index and the current date string, using request code 1
		// so MyDailyPlate receives the result.
		addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View a) {
				Intent i = new Intent(mContext, FoodSelect.class);
				i.putExtra("group", groupPosition);
				i.putExtra("time", ((MyDailyPlate) mContext).dateStr);
				((Activity) mContext).startActivityForResult(i, 1);
				notifyDataSetChanged();
			}
		});

		// Cases differ only in the label and the group number given to TimeDialog; a position
		// outside 0 to 4 gets no label and keeps whatever listener the recycled view already had.
		switch (groupPosition) {
		case 0:
			textGroup.setText(mContext.getResources().getString(
					R.string.breakfast));
			alarmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View b) {
					TimeDialog td = new TimeDialog(mContext, true, null);
					td.format = "00";
					td.group = 0;
					td.show();
				}
			});
			break;
		case 1:
			textGroup.setText(mContext.getResources().getString(
					R.string.morning_snack));
			alarmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View b) {
					TimeDialog td = new TimeDialog(mContext, true, null);
					td.format = "00";
					td.group = 1;
					td.show();
				}
			});
			break;
		case 2:
			textGroup.setText(mContext.getResources()
					.getString(R.string.lunch));
			alarmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View b) {
					TimeDialog td = new TimeDialog(mContext, true, null);
					td.format = "00";
					td.group = 2;
					td.show();
				}
			});
			break;
		case 3:
			textGroup.setText(mContext.getResources().getString(
					R.string.afternoon_snack));
			alarmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View b) {
					TimeDialog td = new TimeDialog(mContext, true, null);
					td.format = "00";
					td.group = 3;
					td.show();
				}
			});
			break;
		case 4:
			textGroup.setText(mContext.getResources().getString(
					R.string.dinner));
			alarmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View b) {
					TimeDialog td = new TimeDialog(mContext, true, null);
					td.format = "00";
					td.group = 4;
					td.show();
				}
			});
			break;
		}
		ExpandableListView mExpandableListView = (ExpandableListView) parent;
		// Each group is expanded again every time it is drawn, so groups stay open.
		mExpandableListView.expandGroup(groupPosition);

		FoodItemData fid = getGroupData(groupPosition);
		// Calories show as a whole number, e.g. 412.6 becomes "413"; the macros then use "##.##",
		// e.g. 3.5 shows "3.5" and 2.0 shows "2".
		DecimalFormat df = new DecimalFormat("#");
		TextView cal_label = (TextView) convertView
				.findViewById(R.id.total_label);
		cal_label.setText(df.format(fid.cals));
		df.applyPattern("##.##");
		TextView fat_label = (TextView) convertView.findViewById(R.id.fat_label);
		fat_label.setText(df.format(fid.fats));
		TextView carb_label = (TextView) convertView.findViewById(R.id.carb_label);
		carb_label.setText(df.format(fid.carbs));
		TextView prot_label = (TextView) convertView.findViewById(R.id.prot_label);
		prot_label.setText(df.format(fid.prots));

		return convertView;
	}

	/**
	 * Calories are summed as stored, but fats, carbs and proteins are multiplied by weight, so
	 * child macros are per 100 g and weight is in 100 g units; e.g. a 150 g entry has weight 1.5,
	 * and fats 10 adds 15. Only the four totals are set on the result, an empty group gives zeros,
	 * and a null field in any child throws when unboxed.
	 */
	public FoodItemData getGroupData(int groupPosition) {
		ArrayList<FoodItemData> children = mGroups.get(groupPosition);
		Double cals, fats, carbs, prots, weight;
		cals = 0.00;
		fats = 0.00;
		prots = 0.00;
		carbs = 0.00;
		weight = 0.00;
		FoodItemData fi;
		for (int j = 0; j < children.size(); j++) {
			fi = children.get(j);
			cals += fi.cals;
			fats += fi.fats*fi.weight;
			carbs += fi.carbs*fi.weight;
			prots += fi.prots*fi.weight;
		}
		FoodItemData fid = new FoodItemData();
		fid.cals = cals;
		fid.fats = fats;
		fid.carbs = carbs;
		fid.prots = prots;
		return fid;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.child_view, null);
		}
		TextView textChild = (TextView) convertView
				.findViewById(R.id.food_name);
		FoodItemData fi = mGroups.get(groupPosition).get(childPosition);
		textChild.setText(fi.name);
		// Weight is shown in grams, e.g. weight 1.5 times 100 shows "150".
		DecimalFormat df = new DecimalFormat("#.#");
		TextView weight = (TextView) convertView.findViewById(R.id.food_weight);
		weight.setText(df.format(fi.weight*100));
		TextView cals = (TextView) convertView.findViewById(R.id.food_cals);
		cals.setText(df.format(fi.cals));
		RelativeLayout delBtn = (RelativeLayout) convertView.findViewById(R.id.del);
		
		delBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((MyDailyPlate)mContext).db.execSQL("delete from meal_log where time = \""+time+"\" and `group`="+groupPosition+" and Long_Desc = \""+mGroups.get(groupPosition).get(childPosition).name.replaceAll("\"", "\"\"")+"\"");
				// The listener captured the positions at bind time, so the list is redrawn
				// afterwards to rebind positions for the remaining children.
				mGroups.get(groupPosition).remove(childPosition);
				((MyDailyPlate)mContext).refreshCalLabels();
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
