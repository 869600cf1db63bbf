/*
 * Searchable food catalog screen: each edit of the search box builds a SQL LIKE condition in
 * searchCondition and swaps in a new cursor-backed list in searchClick. A tap opens
 * ProductInfoDialog filled from the tapped row, unless a horizontal fling has just set swiped, in
 * which case the tap opens EditProduct instead; a long press always opens EditProduct. Returning
 * from any child activity reruns the search, optionally with a product name it returns. On create
 * it forces the Russian locale, counts launches in ProfileDB and shows an interstitial when the
 * count is a multiple of the "admob" setting.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Locale;

public class FoodCatalog extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	EditText search;
	ImageButton searchBut;
	ListView list;
	DBMain db;
	int itemPos = 0;
	SimpleCursorAdapter sc;
	/**
	 * Set by onFling and read by the next item tap, which resets it after opening the editor.
	 */
	public boolean swiped = false;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	/**
	 * Fling thresholds in pixels and pixels per second, checked in onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 30;
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 70;
	private InterstitialAd interstitial;
	/**
	 * Launch count as stored before this launch incremented it.
	 */
	Integer dp_runtimes;
	ProfileDB pdb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Forces Russian resources for this activity whatever the device language is.
		Locale locale = new Locale("ru");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_food_catalog);
		gestureDetector = new GestureDetector(this, new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		db = new DBMain(this);

		search = (EditText) findViewById(R.id.editText);
		searchBut = (ImageButton) findViewById(R.id.searchBut);
		// Enter only hides the keyboard and is consumed; the search itself already runs from the
		// text watcher.
		search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

					return true;
				}
				return false;
			}
		});
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchClick(searchBut);
			}
		});

		list = (ListView) findViewById(R.id.listView);
		list.setOnItemClickListener(this);
		list.setOnTouchListener(gestureListener);
		list.setOnItemLongClickListener(this);

		RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
		main.setOnTouchListener(gestureListener);
		// The initial empty search lists the whole catalog.
		searchClick(findViewById(R.id.searchBut));
		pdb = new ProfileDB(this);
		createAd();
	}
	
	void createAd() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
				
			}
		});
		// Reads the stored count and saves it plus one; parseInt throws if the stored value is not
		// a number.
		dp_runtimes = Integer.parseInt(pdb.getValue("dp_runtimes"));
		pdb.setValue("dp_runtimes", String.valueOf(dp_runtimes + 1));
    	AdRequest adRequesti = new AdRequest.Builder().build();
        interstitial.loadAd(adRequesti);
        new SendInfoTask(this).execute("");
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}

	public void displayInterstitial() {
		// Shows only when the pre-increment count divides evenly by the "admob" value, e.g. with 3
		// it shows on counts 3, 6, 9; the counter then restarts at 1.
		if (interstitial.isLoaded() && (dp_runtimes % Integer.parseInt(pdb.getValue("admob")) == 0)) {
			interstitial.show();
			pdb.setValue("dp_runtimes", "1");
		}
	}

	


	/**
	 * Builds a WHERE fragment: empty input matches everything; each word gets a capitalized and an
	 * as-typed variant, since SQLite LIKE ignores case only for ASCII letters; words of 6 or more
	 * letters lose their last two. E.g. "chicken breast" gives (Long_Desc like "%Chick%" or
	 * Long_Desc like "%chick%") and the same with Brea and brea, then and 1=1. A lone word of any
	 * length is used, but in multi-word input words under 2 characters are skipped.
	 */
	public String searchCondition(String s) {
		String[] words = s.trim().split(" ");
		ArrayList<String> words2 = new ArrayList<String>();
		String all = "";
		if (words.length == 1) {
			if (words[0].equals("")) {
				all = "Long_Desc like \"%\"";
				return all;
			}else {
				words2.add(words[0].trim());
				words[0] = (words[0].substring(0, 1).toUpperCase() + words[0]
						.substring(1).toLowerCase()).trim();
				if (words[0].length() >= 6) {
					words2.set(0, words2.get(0).substring(0,
							words2.get(0).length() - 2).trim());
					words[0] = words[0].substring(0, words[0].length() - 2)
							.trim();
				}
				all = "(Long_Desc like \"%" + words[0].replace("\"", "\"\"")
						+ "%\" or Long_Desc like \"%"
						+ words2.get(0).replace("\"", "\"\"") + "%\") ";

				return all;
			}
		}
		for (int i = 0; i < words.length; i++) {
			if (words[i].length() >= 2) {
				words2.add(words[i].trim());
				words[i] = (words[i].substring(0, 1)
						.toUpperCase() + words[i].substring(1)
						.toLowerCase()).trim();
				if (words[i].length() >= 6) {
					words2.set(i, words2.get(i).substring(0,
							words2.get(i).length() - 2));
					words[i] = words[i]
							.substring(0, words[i].length() - 2);
				}
				String part = "(Long_Desc like \"%" + words[i].replace("\"", "\"\"")
						+ "%\" or Long_Desc like \"%"
						+ words2.get(i).replace("\"", "\"\"") + "%\") ";
				all += part + " and ";
			} else {
				words2.add(words[i].trim());
			}
		}
		all += " 1=1 ";
		return all;
	}

	public void searchClick(View v) {
		String q = search.getText().toString();
		String query = "select * from food_catalog where " + searchCondition(q);

		Cursor c = db.queryDB(query);
		// Closes the previous adapter's cursor before it is replaced.
		if (sc != null) sc.getCursor().close();
		
		RelativeLayout n_found = (RelativeLayout)findViewById(R.id.nothing_found);
		// Shows the nothing-found panel, with its add-product action, when the query returns no
		// rows.
		if(c.getCount()==0) n_found.setVisibility(View.VISIBLE);
		else n_found.setVisibility(View.INVISIBLE);
		
		String[] from = { "Long_Desc" };
		int[] to = { R.id.text1 };
		sc = new SimpleCursorAdapter(this, R.layout.list_item, c, from, to);
		list.setAdapter(sc);
		sc.notifyDataSetChanged();
	}
	
	/**
	 * Passes the current search text as the proposed product name; request code 1.
	 */
	public void startAddProductToDB(View v){
		Intent i = new Intent(this, AddProductToDB.class);
		i.putExtra("product_name",search.getText().toString());
		RelativeLayout n_found = (RelativeLayout)findViewById(R.id.nothing_found);
		n_found.setVisibility(View.INVISIBLE);
		startActivityForResult(i, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		if (!swiped) {
			itemPos = pos;
			ProductInfoDialog d = new ProductInfoDialog(FoodCatalog.this,
					true, null);
			// Portion picker runs from 20 to 1000 in steps of 1, starting at 100.
			d.step = 1;
			d.min = 20;
			d.max = 1000;
			d.value = 100;
			// getItem returns the adapter's cursor moved to that row, so the columns below are
			// read from it.
			Cursor c = (Cursor) sc.getItem(itemPos);
			String name = c.getString(c.getColumnIndex("Long_Desc"));
			d.name = name;
			d.prots = c.getFloat(c.getColumnIndex("prots"));
			d.carbs = c.getFloat(c.getColumnIndex("carbs"));
			d.fats = c.getFloat(c.getColumnIndex("fats"));
			d.cals = c.getFloat(c.getColumnIndex("cals"));
			d.format = "0";
			d.show();
		} else {
			Cursor c = (Cursor) sc.getItem(pos);
			Intent ep = new Intent(this, EditProduct.class);
			ep.putExtra("product_name", c.getString(c.getColumnIndex("Long_Desc")));
			ep.putExtra("prots",c.getString(c.getColumnIndex("prots")) );
			ep.putExtra("fats", c.getString(c.getColumnIndex("fats")));
			ep.putExtra("carbs", c.getString(c.getColumnIndex("carbs")));
			ep.putExtra("cals", c.getString(c.getColumnIndex("cals")));
			ep.putExtra("_id", c.getString(c.getColumnIndex("_id")));
			startActivityForResult(ep, 0);
			swiped = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result reruns the search; a returned product name replaces the search text, which
		// also triggers the text watcher, so the query runs twice.
		if (resultCode == RESULT_OK && data != null) {
			String s = data.getStringExtra("product_name");
			if (s != null) {
				search.setText(s);
			}
		}
		searchClick(null);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		Cursor c = (Cursor) sc.getItem(position);
		Intent ep = new Intent(this, EditProduct.class);
		ep.putExtra("product_name", c.getString(c.getColumnIndex("Long_Desc")));
		ep.putExtra("prots",c.getString(c.getColumnIndex("prots")) );
		ep.putExtra("fats", c.getString(c.getColumnIndex("fats")));
		ep.putExtra("carbs", c.getString(c.getColumnIndex("carbs")));
		ep.putExtra("cals", c.getString(c.getColumnIndex("cals")));
		ep.putExtra("_id", c.getString(c.getColumnIndex("_id")));
		startActivityForResult(ep, 0);
		return true;
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false leaves the touch unconsumed, so the list still handles taps and
			// scrolling.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Counts a horizontal fling in either direction of more than 30 px, faster than 70
			// px/s and with at most 100 px vertical drift, e.g. dx 50, dy 20, vx 200 sets swiped;
			// any exception leaves both flags false.
			boolean res = false;
			swiped = false;
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					res = false;
				} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					swiped = true;
					res = true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					swiped = true;
					res = true;
				}
			} catch (Exception e) {
			}
			return res;
		}

	}

}
