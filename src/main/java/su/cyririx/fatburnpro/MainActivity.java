/*
 * Shows one day's food log split into meal groups, with nutrient totals, water intake and diet
 * tips, and lets the user step between days. onCreate opens the shared DatabaseAccess, reads the
 * calorie target and goal from the profile table, may hand off to the intro, and starts the first
 * list load. getListViewGroups queries the log off the UI thread, and finishGetListViewGroups
 * turns the rows into one flat adapter list of group headers, products and per-group summaries.
 * The totals panel and generateTips both read that adapter, so they only reflect a day once its
 * list has been rebuilt. The fields time and dbDate hold the shown day, and every reload, water
 * write and alarm dialog uses dbDate.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.twotoasters.android.support.v7.widget.LinearLayoutManager;
import com.twotoasters.android.support.v7.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class MainActivity extends Activity {

	private static String LOG_TAG = "MainActivity";

	/**
	 * Daily calorie target from the profile row daily_cals; it stays 0 when that row is missing.
	 */
	float dailyCals;

	/**
	 * Milliseconds of the day on screen; the label text and dbDate are both formatted from it.
	 */
	long time;
	SimpleDateFormat sdf;
	/**
	 * The shown day as dd.MM.yyyy, the form compared with log.date and alarms.date and written
	 * back by handleWater.
	 */
	String dbDate;
	TextView dateLabel;
	ExpandableListView listView;

	RecyclerView rv;
	MainFoodAdapter adapter;
	RecyclerView.LayoutManager mLayoutManager;
	
	LayoutInflater inflater;
	
	/**
	 * Goal from the profile row goal; generateTips acts on 0, 1 and 2, and a missing row leaves it
	 * at 0.
	 */
	int goalId;
	/**
	 * Water amount for the shown day, moved in steps of 0.1 by handleWater and reset to 0 on each
	 * list rebuild.
	 */
	float water;
	long timeReq;
	
	private Intent data;
	private int requestCode;
	private int resultCode;
	
	/**
	 * Keys of the tips that apply to the shown day, with empty values; generateTips rebuilds it
	 * and startTips reads only the keys.
	 */
	LinkedHashMap<String,String> tips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Started with a byAlarm extra, the activity opens the alarm dialog on top of the day
		// view.
		String byAlarm = getIntent().getStringExtra("byAlarm");
		if (byAlarm != null) {
			AlarmDialog d = new AlarmDialog(this);
			d.show();
		}

		SendInfoTask s = new SendInfoTask(this);
		s.execute("");
		
		final String[] mMenu = getResources().getStringArray(R.array.menu_array);
		final ListView mDrawerListView = (ListView) findViewById(R.id.left_drawer);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> menuList, View view, int idx, long id) {
				Toast.makeText(MainActivity.this.getApplicationContext(), mDrawerListView.getAdapter().getItem(idx).toString(), Toast.LENGTH_LONG).show();
			}
		});
		mDrawerListView.setAdapter(new ArrayAdapter<>(this, R.layout.drawer_list_item, mMenu));
		
		infoPanel = (LinearLayout) findViewById(R.id.pcfTotalInfoPanel);
		inflater = (LayoutInflater)   this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Starts with the compact panel; showInfoPanelTotal and showWaterPanelTotal later swap the
		// contents of this same container.
		infoPanel.addView(inflater.inflate(R.layout.info_panel_main, null),lp);
		
        rv = (RecyclerView) findViewById(R.id.list);
        
		time = System.currentTimeMillis();
		// The label uses a readable day format, while the dd.MM.yyyy format below must match the
		// dates stored in the log and alarms tables.
		sdf = new SimpleDateFormat("EE dd MMM yyyy");
		dateLabel = (TextView) findViewById(R.id.date);
		dateLabel.setText(sdf.format(time));		
		sdf = new SimpleDateFormat("dd.MM.yyyy");
		dbDate = sdf.format(time);
	    mLayoutManager = new LinearLayoutManager(this);
	    rv.setLayoutManager(mLayoutManager);
	    
	    DatabaseAccess db = DatabaseAccess.getInstance(this);
	    
	    // The instance is shared, so the database is opened only when no handle exists yet.
	    if (db.database == null) db.open();
	    
	    // Loads the target and goal before any list load so the first generateTips compares
	    // against them.
	    getDailyCalsAndGoal();
	    
	    // checkForIntro may finish this activity, but the remaining setup still runs.
	    checkForIntro();
	    
        tips = new LinkedHashMap<>();
        
	    // An empty adapter is installed so generateTips and fillInfoPanelTotal find zero items,
	    // not a null adapter, before the first query returns.
	    ArrayList<Product> dataset = new ArrayList<>();
        adapter = new MainFoodAdapter(MainActivity.this, dataset);
        rv.setAdapter(adapter);
        
        getListViewGroups(dbDate);
        
        new Ads(this,(LinearLayout) findViewById(R.id.adView),false);
	}
	
	public void checkForIntro() {
		DatabaseAccess	db = DatabaseAccess.getInstance(this);
		// The intro runs when the intro row is missing or holds "0"; any other value skips it.
		Cursor c = db.queryDB("select key,value from profile where key = \"intro\"");

		if (c.moveToFirst()) {
			String value = c.getString(c.getColumnIndex("value"));
			if (value.equals("0")) {
				startIntro();
			}
		} else {
		startIntro();}	
		c.close();
	}
	
	public void getDailyCalsAndGoal() {
		DatabaseAccess db = DatabaseAccess.getInstance(this);
		
		// Both rows come back in one query; the loop assigns each by its key, and a missing row
		// leaves the field's previous value.
		Cursor c = db.queryDB("select key,value from profile where key = \"daily_cals\" or key = \"goal\"");
		
		if (c.moveToFirst()) {
			do {
				if (c.getString(c.getColumnIndex("key")).equals("daily_cals")) {
					dailyCals = c.getFloat(c.getColumnIndex("value"));
				}
				if (c.getString(c.getColumnIndex("key")).equals("goal")) {
					goalId = c.getInt(c.getColumnIndex("value"));
				}
			}
			while (c.moveToNext());
		}
		c.close();
	}
	
	public void lessDate(View v) {
		// Moves back one calendar day, so a daylight-saving change neither skips nor repeats a day.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		time = cal.getTimeInMillis();
		sdf = new SimpleDateFormat("EE dd MMM yyyy");
		dateLabel = (TextView) findViewById(R.id.date);
		dateLabel.setText(sdf.format(time));
		sdf = new SimpleDateFormat("dd.MM.yyyy");
		dbDate = sdf.format(time);
		getListViewGroups(dbDate);
		getWaterInfo(dbDate);
	}
	
	public void moreDate(View v) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		time = cal.getTimeInMillis();
		sdf = new SimpleDateFormat("EE dd MMM yyyy");
		dateLabel = (TextView) findViewById(R.id.date);
		dateLabel.setText(sdf.format(time));
		sdf = new SimpleDateFormat("dd.MM.yyyy");
		dbDate = sdf.format(time);
		getListViewGroups(dbDate);
		getWaterInfo(dbDate);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Request and result codes are ignored: after any child activity the profile is reread,
	  // since settings may have changed the target or goal, and the day is reloaded.
	  getDailyCalsAndGoal();
	  generateTips();
	  getListViewGroups(dbDate);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		new Ads(this,(LinearLayout) findViewById(R.id.adView),false);
	}
	
	public void startIntro() {
		Intent i = new Intent(this, IntroActivity.class);
		// Opens IntroActivity and finishes this activity; returning to the day view goes through a
		// new launch.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, 0);
		finish();
	}
	
	/**
	 * Parallel lists: groups.get(i) holds the products of groupNames.get(i), both filled in query
	 * order by finishGetListViewGroups.
	 */
	ArrayList<ArrayList<Product>> groups = new ArrayList<>();
	ArrayList<Group> groupNames = new ArrayList<>();
	ArrayList<Product> products = new ArrayList<>();
	
	/**
	 * Linear scan by name; groups sharing a name count as one.
	 */
	public boolean groupExists(String groupName) {
		for (int i = 0; i < groupNames.size(); i++) {
			if (groupNames.get(i).name.equals(groupName)) return true;
		}
		return false;
	}
	
	/**
	 * Returns the first index whose name matches, or -1 when none does.
	 */
	public int getGroupIndexByName(String gn) {
		for (int i = 0; i < groupNames.size(); i++) {
			if (groupNames.get(i).name.equals(gn)) return i;
		}
		return -1;
	}
	
	// Water intake is kept as a log row with group_id -1 and food_id 30000
	public void getWaterInfo(String dbDate) {
        DBOperation request = new DBOperation(this);
        // The method name passed with the query matches finishGetWaterInfo below, which reads the
        // quantity column.
        request.execute("select quantity from log where date = \"" + dbDate + "\" and group_id=-1 and food_id=30000", "finishGetWaterInfo");
	}
	
	public void finishGetWaterInfo(Cursor c) {
		TextView waterL;
		// With several rows the last one's quantity wins; with none, water keeps its current
		// value, which a list rebuild has just set to 0.
		if (c.moveToFirst()) {
			do {
				water = c.getFloat(c.getColumnIndex("quantity"));
				Log.d("123", "WATER TODAY: " + String.valueOf(water));
				waterL = (TextView) findViewById(R.id.water);
				if (waterL != null) waterL.setText(String.format("%.1f",water));
			}
			while (c.moveToNext());
		} else {
			waterL = (TextView) findViewById(R.id.water);
			if (waterL != null) waterL.setText(String.format("%.1f",water));
		}
		// Tips are redone because the water threshold depends on the value just loaded.
		generateTips();
	}
	
	public void getListViewGroups(String dbDate) {
		// Start time of the request, logged as the elapsed time once finishGetListViewGroups is
		// done.
		timeReq = System.currentTimeMillis();
		Log.d(LOG_TAG,"starting getListViewGroups()");
        DBOperation request = new DBOperation(this);
        // The first half joins each group to that day's log rows, or keeps it when it has no log
        // rows at all; the union adds one empty row per group, so a group whose log rows are all
        // on other days still appears. Ordering by id keeps each group's rows together.
        request.execute("select * from (select all g.id as id,g.name as name,fl.Long_Desc,fl.prots,fl.carbs,fl.cals,fl.fats,l.id as log_id,l.food_id,l.quantity,(select time from alarms where date=\""+dbDate+"\" and group_id=g.id limit 1) as alarm_time from groups g left join log l on g.id=l.group_id left join food_catalog fl on l.food_id=fl._id where (l.date=\"" + dbDate
        		+ "\" or l.date is null) union all select g1.id as id,g1.name as name,null,null,null,null,null,null,null,null,(select time from alarms where date=\""+dbDate+"\" and group_id=g1.id limit 1)  as alarm_time from groups g1) order by id", "finishGetListViewGroups");
	}
	
	private ArrayList<String> getDataSet() {
        ArrayList<String> results = new ArrayList<>();
        for (int index = 0; index < 100; index++) {
            String obj = "item" + index;
            results.add(obj);
        }
        return results;
    }
	
	public void finishGetListViewGroups(Cursor c) {
		// The three lists are rebuilt from scratch on each load, so stale products from the
		// previous day never remain.
		groups.clear();
		groupNames.clear();
		products.clear();
		// Reset here because finishGetWaterInfo leaves water unchanged when the new day has no
		// water row.
		water = 0;
		if (c.moveToFirst()) {
			do {
				String groupName = c.getString(c.getColumnIndex("name"));
				// The first row of each group name creates its header entry, with an empty string
				// when the group has no alarm for the day.
				if (!groupExists(groupName))
				{
					String alarmTime;
					if (c.getString(c.getColumnIndex("alarm_time")) == null) alarmTime = "";
					else alarmTime = c.getString(c.getColumnIndex("alarm_time"));
					groupNames.add(new Group(groupName,c.getInt(c.getColumnIndex("id")),alarmTime));
					Log.d(LOG_TAG,"ALARM TIME SET TO " + alarmTime);
					groups.add(new ArrayList<Product>());
				}
				String productName = c.getString(c.getColumnIndex("Long_Desc"));
				
				int productId = c.getInt(c.getColumnIndex("food_id"));
				float weight = c.getFloat(c.getColumnIndex("quantity"));

				// Catalog values are scaled by the logged quantity, e.g. prots 0.2 with quantity
				// 150 gives 30.
				float carbs = c.getFloat(c.getColumnIndex("carbs")) * weight;
				float fats = c.getFloat(c.getColumnIndex("fats")) * weight;
				float prots = c.getFloat(c.getColumnIndex("prots")) * weight;
				float cals = c.getFloat(c.getColumnIndex("cals")) * weight;
				
				int log_id = c.getInt(c.getColumnIndex("log_id"));
				
				int groupId = c.getInt(c.getColumnIndex("id"));
				
				// The placeholder rows from the union and the empty join rows have a null food_id,
				// read as 0, so only real log entries become products.
				if (productId > 0 && getGroupIndexByName(groupName) != -1) {
					groups.get(getGroupIndexByName(groupName)).add(
							new Product(productName, productId, groupId, prots,
									fats, carbs, cals, log_id,Product.PRODUCT,weight));
				}
				
			}
			while (c.moveToNext());
		}
        
        rv.setHasFixedSize(true);
        // A fresh layout manager and adapter replace the old ones on every load rather than
        // updating the existing list.
        mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
                
        ArrayList<Product> dataset = new ArrayList<>();
        // Flat layout per group: a GROUP header, its PRODUCT rows, then one SUMMARY row; a group
        // with two products yields four entries, an empty group just its header.
        for (int i = 0; i < groups.size(); i++) {
        	// -13 is the id and log id given to header and summary rows, which never match a real
        	// product.
        	dataset.add(new Product(groupNames.get(i).name,-13,groupNames.get(i).id,0,0,0,0,-13,Product.GROUP,groupNames.get(i).alarmTime));
        	float allCarbs = 0, allProts = 0, allFats = 0, allCals = 0;
        	for (int j = 0; j < groups.get(i).size(); j++) {
        		Product p = groups.get(i).get(j);
				allProts += p.prots;
				allCarbs += p.carbs;
				allFats += p.fats;
				allCals += p.cals;
        		dataset.add(new Product(p.name,p.id,p.group_id,p.prots,p.fats,p.carbs,p.cals,p.log_id,Product.PRODUCT,p.weight));
        		Log.d("123",String.valueOf(p.id));
        	}
        	if (groups.get(i).size() > 0) {
        	// The summary carries the group's summed nutrients, e.g. products of 120 and 80 cals
        	// give 200.
        	dataset.add(new Product("",-13,groupNames.get(i).id,allProts,allFats,allCarbs,allCals,-13,Product.SUMMARY));
        	}
        }
        
        adapter = new MainFoodAdapter(MainActivity.this, dataset);
        rv.setAdapter(adapter);
        
        // Totals are read from the adapter just set, then water is requested, and tips are redone
        // with the water value now at 0 until the water query returns.
        fillInfoPanelTotal();
        getWaterInfo(dbDate);
        generateTips();
        Log.d(LOG_TAG,"REQUEST TIME = " + String.valueOf(System.currentTimeMillis() - timeReq));		
	}
	
	/**
	 * Sums every product row in the adapter, then adds a tip key for each rule the day breaks
	 * under the current goal and water value.
	 */
	public void generateTips() {		
		tips.clear();
		double cals = 0, fats = 0, prots = 0, carbs = 0;
		for (int i = 0; i < adapter.getItemCount(); i++ ) {
			Product p = adapter.getItem(i);
			if (p.type != Product.SUMMARY && p.type != Product.GROUP) {
				cals += p.cals;
				fats += p.fats;
				prots += p.prots;
				carbs += p.carbs;
			}
		}
		// Each ratio scales a nutrient sum by its factor and divides by total calories; carbs 50
		// and cals 400 give 4.1*50/400 = 0.51, above 0.4, so the tip is added. With no products
		// both sums are 0, the division gives NaN, and every ratio test is false.
		if (goalId == 0 && (4.1f*carbs / cals) > 0.4) tips.put("loose_fat_too_much_carbs", "");
		if (goalId == 0 && (4.1f*prots / cals) < 0.4) tips.put("loose_fat_too_little_prots", "");
		if (goalId == 0 && (9.3f*fats / cals) > 0.18) tips.put("loose_fat_too_much_fats", "");
		// A day with no products still trips gain_weight_too_little_cals for goal 2 whenever
		// dailyCals is above 0.
		if (goalId == 0 && cals > dailyCals) tips.put("loose_fat_too_much_cals", "");
		if (goalId == 1 && cals > dailyCals) tips.put("keep_weight_too_much_cals", "");
		if (goalId == 2 && cals < dailyCals) tips.put("gain_weight_too_little_cals", "");
		if (goalId == 2 && (4.1f*carbs / cals) < 0.55) tips.put("gain_weight_too_little_carbs", "");
		if (goalId == 2 && (9.3f*fats / cals) > 0.15) tips.put("gain_weight_too_much_fats", "");
		// The water rule applies to every goal, so a day with no water row always shows this tip.
		if (water < 2.9) tips.put("too_little_water","");
		// The badge shows the number of distinct tip keys and is hidden when there are none.
		if (tips.size() > 0) {
			TextView tipNumber = (TextView) findViewById(R.id.tips_number);
			if (tipNumber != null) {
				tipNumber.setText(String.valueOf(tips.size()));
				tipNumber.setVisibility(TextView.VISIBLE);
			}
		} else {
			TextView tipNumber = (TextView) findViewById(R.id.tips_number);
			if (tipNumber != null) tipNumber.setVisibility(TextView.INVISIBLE);
		}
		Log.d("123","TOTAL " + tips.toString());
	}
	
	public void startTips(View v) {
		showInterstitial();
		Intent i = new Intent(this, TipsActivity.class);
		generateTips();
		// Each of the nine tip keys produced by generateTips has a case that adds its string
		// resource as an extra name with the value "1".
		for (Map.Entry<String,String> e: tips.entrySet()) {
	        switch (e.getKey()) {
	        case "keep_weight_too_much_cals":
	        	i.putExtra(getResources().getString(R.string.keep_weight_too_much_cals),"1");
	        	break;
	        case "loose_fat_too_much_carbs":
	        	i.putExtra(getResources().getString(R.string.loose_fat_too_much_carbs),"1");
	        	break;
	        case "loose_fat_too_little_prots":
	        	i.putExtra(getResources().getString(R.string.loose_fat_too_little_prots),"1");
	        	break;
	        case "loose_fat_too_much_fats":
	        	i.putExtra(getResources().getString(R.string.loose_fat_too_much_fats),"1");
	        	break;
	        case "loose_fat_too_much_cals":
	        	i.putExtra(getResources().getString(R.string.loose_fat_too_much_cals),"1");
	        	break;
	        case "gain_weight_too_little_cals":
	        	i.putExtra(getResources().getString(R.string.gain_weight_too_little_cals),"1");
	        	break;
	        case "gain_weight_too_little_carbs":
	        	i.putExtra(getResources().getString(R.string.gain_weight_too_little_carbs),"1");
	        	break;
	        case "gain_weight_too_much_fats":
	        	i.putExtra(getResources().getString(R.string.gain_weight_too_much_fats),"1");
	        	break;
	        case "too_little_water":
	        	i.putExtra(getResources().getString(R.string.too_little_water),"1");
	        	break;
	        }
	    }
		startActivityForResult(i, 0);
	}
	
	/**
	 * Totals are recomputed from the adapter's current entries, and the list is redrawn.
	 */
	public void finishDeleteFromLog(Cursor c) {
		fillInfoPanelTotal();
		adapter.notifyDataSetChanged();
	}

	public void startAddFood(int groupId) {
		showInterstitial();
		Intent i = new Intent(this, AddFoodActivity.class);
		i.putExtra("groupId", groupId);
		// The shown day's time is passed so the food is added to that day rather than to today.
		i.putExtra("time", time);
	    startActivityForResult(i, 1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return super.onKeyDown(keyCode, event);
	}
	
	
	LinearLayout infoPanel;
	boolean infoPanelOpen = false;
	boolean waterPanelOpen = false;
	boolean tipsPanelOpen = false;
	
	public void fillInfoPanelTotal() {
		float fats = 0, carbs = 0, prots = 0, total = 0;
		// Only PRODUCT rows count, so header and summary rows do not double the totals.
		for (int i = 0; i < adapter.getItemCount(); i++ ) {
			Product p = adapter.getItem(i);
			if (p.type == Product.PRODUCT) {
				prots += p.prots;
				carbs += p.carbs;
				fats += p.fats;
				total += p.cals;
			}
		}
		
		TextView plabel = (TextView) findViewById(R.id.info_panel_total_prots);
		if (plabel != null) plabel.setText(String.format("%.2f",prots));
		TextView flabel = (TextView) findViewById(R.id.info_panel_total_fats);
		if (flabel != null) flabel.setText(String.format("%.2f",fats));
		TextView clabel = (TextView) findViewById(R.id.info_panel_total_carbs);
		if (clabel != null) clabel.setText(String.format("%.2f",carbs));
		TextView tlabel = (TextView) findViewById(R.id.info_panel_total_cals);
		if (tlabel != null) tlabel.setText(String.format("%.2f",total));
		generateTips();
	}
	
	/**
	 * The info and water panels share one container. Each toggle swaps its own layout with the
	 * main one, and opening one panel marks the other closed.
	 */
	public void showInfoPanelTotal(View v) {
		// Opening inflates the totals layout and then fills it, since its labels only exist after
		// inflation; the null checks in fillInfoPanelTotal cover the case when they are absent.
		if (!infoPanelOpen) {
	    infoPanel = (LinearLayout) findViewById(R.id.pcfTotalInfoPanel);
	    infoPanel.removeAllViews();
	    inflater = (LayoutInflater)   this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		infoPanel.addView(inflater.inflate(R.layout.info_panel_total, null),lp);
		infoPanelOpen = true;
		waterPanelOpen = false;
		fillInfoPanelTotal();
		} else {
		    infoPanel = (LinearLayout) findViewById(R.id.pcfTotalInfoPanel);
		    infoPanel.removeAllViews();
		    inflater = (LayoutInflater)   this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			infoPanel.addView(inflater.inflate(R.layout.info_panel_main, null),lp);
			infoPanelOpen = false;
			generateTips();
		}
	}
	
	public void showWaterPanelTotal(View v) {
		if (!waterPanelOpen) {
		    infoPanel = (LinearLayout) findViewById(R.id.pcfTotalInfoPanel);
		    infoPanel.removeAllViews();
		    inflater = (LayoutInflater)   this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			infoPanel.addView(inflater.inflate(R.layout.water_panel_total, null),lp);
			waterPanelOpen = true;
			infoPanelOpen = false;
			// The water label exists only inside the water layout, so it is filled right after
			// inflating.
			TextView waterL = (TextView) findViewById(R.id.water);
			if (waterL != null) waterL.setText(String.format("%.1f",water));
		} else {
		    infoPanel = (LinearLayout) findViewById(R.id.pcfTotalInfoPanel);
		    infoPanel.removeAllViews();
		    inflater = (LayoutInflater)   this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			infoPanel.addView(inflater.inflate(R.layout.info_panel_main, null),lp);
			waterPanelOpen = false;
			generateTips();
		}
	}
	
	public void startSettings(View v) {
		showInterstitial();
		Intent i = new Intent(this, SettingsActivity.class);
	    startActivityForResult(i, 1);
	}
	
	/**
	 * Plus adds 0.1; any other button subtracts 0.1 only when the result stays at or above 0, so
	 * 0.05 stays 0.05.
	 */
	public void handleWater(View v) {
		sdf = new SimpleDateFormat("dd.MM.yyyy");
		dbDate = sdf.format(time);
		TextView waterLabel;
		if (v.getId() == R.id.plus_water) {
			water += 0.1f;
		} else {
			if (water - 0.1f >= 0) water -= 0.1f; 
		}
		generateTips();
		waterLabel  = (TextView) findViewById(R.id.water);
		if (waterLabel != null) waterLabel.setText(String.format("%.1f",water));
		// The delete and insert run as one request so the day keeps a single water row holding the
		// new total.
		String query = "delete from log where date = \"" + dbDate + "\" and food_id=30000 and group_id=-1;";
		query += "insert into log (group_id,date,food_id,quantity) values (-1 ,\"" + dbDate + "\",30000," + String.valueOf(water) + ");";
		Log.d("123",query);
		DBOperation r = new DBOperation(this);
		r.execute(query,"","cuid");
		// Rereading the row refreshes the label and tips from what was stored.
		getWaterInfo(dbDate);
	}
	
	/**
	 * Opens the alarm editor for one group on the shown day.
	 */
	public void showAlarmDialog(int groupId) {
		AddAlarmDialog d = new AddAlarmDialog(this,dbDate,groupId);
		d.show();
	    // The listener is attached after show; on dismissal the whole day is reloaded so the
	    // group's alarm_time is refreshed.
	    d.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(DialogInterface dialog) {
	          getListViewGroups(dbDate);
	        }
	    });
	}
	
	public void showInterstitial() {
		Random r = new Random();
		// nextInt(100) gives 0 to 99, so values below 20 show the full-screen ad on about one call
		// in five.
		int adId = r.nextInt(100);
		if (adId < 20) new Ads(this,(LinearLayout) findViewById(R.id.adView),true);
	}
}
