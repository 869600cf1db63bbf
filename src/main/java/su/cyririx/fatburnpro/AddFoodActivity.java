/*
 * Lets the user search the food catalog and log a portion to a meal group. The intent supplies the
 * group and a millisecond time whose calendar day becomes the log date. Typing more than three
 * characters runs startSearch, which builds a LIKE query and hands it to DBOperation together with
 * finishSearch as the follow-up. finishSearch fills the list or shows the not-found panel. Tapping
 * a product opens AddFoodQuantityDialog, which calls back addProductToLog; the insert names
 * finishAddProduct, which closes the activity. AddProductDialog inserts a new catalog entry and
 * re-runs the search.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AddFoodActivity extends Activity {
	private static String LOG_TAG = "AddFoodActivity";
	private ListView listView;
	private EditText searchBar;
	AddFoodListAdapter adapter;
	long time;
	int groupId, groupPosition;
	RelativeLayout nfPanel;
	ArrayList<Product> products;
	String groupName;
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_food);
		Intent i = getIntent();
		// If an extra is missing, group id and position default to 1 and the time defaults to 0.
		groupId = i.getIntExtra("groupId", 1);
		groupName = i.getStringExtra("groupName");
		groupPosition = i.getIntExtra("groupPosition", 1);
		time = i.getLongExtra("time", 0);
		searchBar = (EditText) findViewById(R.id.search_bar);
		listView = (ListView) findViewById(R.id.listView);
		searchBar.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The list appears only from four characters on; shorter text hides it without
				// querying.
				if (searchBar.getText().length() > 3) {
					listView.setVisibility(View.VISIBLE);
					startSearch(searchBar.getText().toString());
				} else {
					listView.setVisibility(View.GONE);
				}
			}
		});
		final Context activity = this;
		// Tapping a product opens the quantity dialog for it
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// The tap position indexes the adapter built from the products of the latest
				// finishSearch.
				Product productToAdd = adapter.getProduct(i);
				AddFoodQuantityDialog d=new AddFoodQuantityDialog(activity,productToAdd);
				d.setOnDismissListener(new DialogInterface.OnDismissListener() {
		            @Override
		            public void onDismiss(final DialogInterface dialog) {
		            }
		        });
				d.show();
			}
		});
		nfPanel = (RelativeLayout) findViewById(R.id.nf_panel);
		// "%" loses its only character in startSearch and becomes an empty word, so the first load
		// lists the whole catalog.
		startSearch("%");
		
		new Ads(this, (LinearLayout) findViewById(R.id.adView), false);
	}
	public void addProductToLog(int productId, float quantity){
		Log.d(LOG_TAG, "starting getListViewGroups()");
		DBOperation request = new DBOperation(this);
        // Only the day part of time is kept, in the dd.MM.yyyy form used for the date column.
        String dbDate = new SimpleDateFormat("dd.MM.yyyy").format(time);
		// quantity is in units of 100 grams: a 150 g portion arrives as 1.5.
		String query = "insert into log (group_id,date,food_id,quantity) values ("+groupId+",\""+dbDate+"\","+productId+","+quantity+")";
		Log.d(LOG_TAG, query);
		// finishAddProduct is named as the follow-up, and it ends the activity.
		request.execute(query, "finishAddProduct", "cuid");
	}
	
	public void finishAddProduct(Cursor c){
		finish();
	}
	
	/**
	 * Every space-separated word must occur in Long_Desc, because the conditions are joined with
	 * "and". Each word loses its first character and all quote characters before matching. For
	 * example, "brown rice" matches on "rown" and "ice". An empty word, from a double space or
	 * blank text, matches every row.
	 */
	public void startSearch(String s) {
		Log.d(LOG_TAG, "starting "+s);
		DBOperation request = new DBOperation(this);
		String[] words = s.trim().split(" ");
		// The opening parenthesis is closed below. A one-letter word loses its only character and
		// so matches every row.
		String orClause =  "( Long_Desc like \"%"+words[0].trim().replaceFirst("^.", "").replace("\"","").replace("'","")+"%\"";
		if (words.length > 1){
			for (int i=1; i<words.length;i++) {
				orClause += " and Long_Desc like \"%"+words[i].trim().replaceFirst("^.", "").replace("\"","").replace("'","")+"%\" ";
			}
		}
        // The clause is wrapped here into "where ( … )".
        orClause = "where "+orClause+")";
		request.execute("select * from food_catalog "+orClause, "finishSearch");
	}

	public void finishSearch(Cursor c) {
		// Each search replaces the list. The adapter is rebuilt only when rows come back, so an
		// empty result leaves the old adapter behind the hidden list.
		products = new ArrayList<Product>();
		if (c.moveToFirst()) {
			Log.d(LOG_TAG, " count is " + c.getCount());
			// moveToFirst has already positioned the cursor on the first row, so that row is read
			// here and the loop reads the rest. Every catalog row gets -1 for the two unused slots
			// and the PRODUCT type.
			int id=c.getInt(c.getColumnIndex("_id"));
			float prots = c.getFloat(c.getColumnIndex("prots"));
			float carbs = c.getFloat(c.getColumnIndex("carbs"));
			float fats = c.getFloat(c.getColumnIndex("fats"));
			float cals = c.getFloat(c.getColumnIndex("cals"));
			String name = c.getString(c.getColumnIndex("Long_Desc"));
			products.add(new Product(name, id, -1, prots, fats, carbs, cals, -1,
					Product.PRODUCT));
			while (c.moveToNext()) {
				id=c.getInt(c.getColumnIndex("_id"));
				prots = c.getFloat(c.getColumnIndex("prots"));
				carbs = c.getFloat(c.getColumnIndex("carbs"));
				fats = c.getFloat(c.getColumnIndex("fats"));
				cals = c.getFloat(c.getColumnIndex("cals"));
				name = c.getString(c.getColumnIndex("Long_Desc"));
				products.add(new Product(name, id, -1, prots, fats, carbs, cals, -1,
						Product.PRODUCT));
			}
			// The cursor is closed on both branches before the views change.
			c.close();
			adapter = new AddFoodListAdapter(this,products);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			nfPanel.setVisibility(View.GONE);
		}
		else {
			c.close();
			listView.setVisibility(View.GONE);
			// With no match, the not-found panel replaces the list.
			nfPanel.setVisibility(View.VISIBLE);
		} 
		Log.d(LOG_TAG, "finished"); 
	}
	
	public void addProduct(View v){
		// The current search text prefills the new product's title.
		AddProductDialog d = new AddProductDialog(this,searchBar.getText().toString());
		d.show();
	}
	
	protected void onResume(){
		super.onResume();
		// onResume also runs right after onCreate, so the first launch builds two Ads instances.
		// Every later resume sets the ads up again.
		new Ads(this, (LinearLayout) findViewById(R.id.adView), false);
		
	}
}
