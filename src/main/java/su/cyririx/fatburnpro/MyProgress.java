/*
 * Lists the rows of the progress table through ProgressCursorAdapter and lets the user add an
 * entry in AddToProgress or delete the rows checked in the list. setupListView re-queries the
 * table and swaps in a new adapter. It runs on create, after each delete and whenever
 * AddToProgress returns, and ends by setting the delete and compare buttons from the adapter's
 * checkedCount.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.Locale;

public class MyProgress extends Activity implements  AdapterView.OnItemClickListener, View.OnClickListener{

	Button add;
	Button del;
	Button compare;
	DBMain db;
	ListView list;
	ProgressCursorAdapter sc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The Russian locale is applied to the resources before the layout is inflated, so the
		// views below are built with it whatever the device locale is.
		Locale locale = new Locale("ru"); 
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, 
        getBaseContext().getResources().getDisplayMetrics());
        
        setContentView(R.layout.activity_my_progress);
        db = new DBMain(this);
        
        list = (ListView)findViewById(R.id.list);
        list.setClickable(true);
        list.setItemsCanFocus(false);
        list.setOnItemClickListener(this);
        
        add = (Button)findViewById(R.id.addBtn);
        add.setOnClickListener(this);

        del = (Button)findViewById(R.id.delBtn);
        del.setOnClickListener(this);
        del.setVisibility(View.GONE);
        
        compare = (Button)findViewById(R.id.compareBtn);
        compare.setOnClickListener(this);
        compare.setVisibility(View.GONE);
                
        setupListView();
	}

	
	protected void setupListView()
	{
	String[] from = {"date","weight","fat"};
	String query = "select * from progress";
    Cursor c = db.queryDB(query);
    // The old adapter's cursor is closed before a new adapter replaces it; on the first call sc is
    // still null, so nothing is closed.
    if (sc != null) sc.getCursor().close();
    sc = new ProgressCursorAdapter(this,
        R.layout.progress_list_item, c, from, new int[] {R.id.date,R.id.weight,R.id.fat_percentage});
    list.setAdapter(sc);
    // setButtonsVisibility reads sc, so it must come after the adapter is created.
    setButtonsVisibility();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}


	/**
	 * Delete and compare are shown once any row is checked, and compare is enabled only when
	 * exactly two rows are checked.
	 */
	public void setButtonsVisibility()
	{
		if (sc.checkedCount >0)
		{
			del.setVisibility(View.VISIBLE);
			compare.setVisibility(View.VISIBLE);
			if (sc.checkedCount != 2)
			{
				compare.setEnabled(false);
			}
			else
			{
				compare.setEnabled(true);
			}
		}
		else
		{
			del.setVisibility(View.GONE);
			compare.setVisibility(View.GONE);
		}
	}
	
	public void addBtnClick(View v)
	{
		Intent i = new Intent(this, AddToProgress.class);

		startActivityForResult(i, 0);		

	}

	
	public void delBtnClick(View v)
	{
		DBMain db = new DBMain(this);

		// Every checked row is deleted before the list is re-queried, so each position i still
		// matches checkedItems; the cast assumes the item at i is a cursor on that row.
		for (int i = 0; i < sc.checkedItems.size(); i++)
		{
			if (sc.checkedItems.get(i))
			{
				Cursor t = (Cursor)list.getItemAtPosition(i);
				String query = "delete from progress where _id = " + t.getInt(t.getColumnIndex("_id"));
				db.execSQL(query);
			}
		}
		db.close();	
		setupListView();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addBtn)
		{
			addBtnClick(v);
		}
		if (v.getId() == R.id.delBtn)
		{
			delBtnClick(v);
		}	
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, 
          Intent data) {
		// The list is refreshed whatever the request or result code, so a cancelled add also
		// re-queries.
		setupListView();
    }	
	
}
