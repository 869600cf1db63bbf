/*
 * Binds progress rows to list items that show a photo thumbnail, a fat label, a weight-unit label,
 * a date and a checkbox. List item views are reused, so check state is kept in checkedItems by
 * cursor position, and checkedCount is kept in step with it. After each toggle, the hosting
 * MyProgress activity is told to update its buttons.
 */
package su.cyririx.fatburnpro;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ProgressCursorAdapter extends SimpleCursorAdapter{
     
    private final LayoutInflater inflater;
    private Context mContext;
	private int layout;
	private Cursor cr;
	public int checkedCount;
	/**
	 * Holds one entry per cursor row, all false at the start; its length is fixed by the cursor
	 * count at construction.
	 */
	ArrayList<Boolean> checkedItems;
	private ProfileDB pdb;
	private Context appContext;
	 
   public ProgressCursorAdapter(Context context, int layout, Cursor c, String[] cols, int[] views) {
        super(context, layout, c, cols, views);
        
        this.layout = layout;
        this.mContext = context;
        this.inflater=LayoutInflater.from(context);
        cr=c;
        checkedItems = new ArrayList<Boolean>(c.getCount());
        c.moveToFirst();
        for(int i=0;i<c.getCount();i++){
        	// initialisation
        	checkedItems.add(i,false);
        }
        checkedCount=0;
        pdb = new ProfileDB(context);
    }

@Override
    public View newView(Context context, Cursor cursor, ViewGroup parent){
    	return inflater.inflate(layout, null);              
    }
	public void bindView(View view, final Context context, Cursor cursor){
   		//here we set values of columns into view
		CheckBox check=(CheckBox) view.findViewById(R.id.checkBox);
		ImageView img=(ImageView) view.findViewById(R.id.imageView);
		TextView fat=(TextView) view.findViewById(R.id.fat_percentage);
		TextView wu=(TextView) view.findViewById(R.id.weight_units);

		try{
		BitmapFactory.Options options= new BitmapFactory.Options();
    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	options.inSampleSize=2;
    	if(!cursor.getString(cursor.getColumnIndex("photo")).equals("null") ){
			// Any "_thumb" is removed before one is appended, so both "p1" and "p1_thumb" load
			// "p1_thumb". inSampleSize 2 decodes the image at half its width and height.
			Bitmap scaled2 = BitmapFactory.decodeFile(cursor.getString(cursor.getColumnIndex("photo")).replaceAll("_thumb", "")+"_thumb",options);
			
			    img.setImageBitmap( scaled2);
		}else{
	    	 img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_photo));
		}
		
		if(cursor.getInt(cursor.getColumnIndex("fat"))==0){
			fat.setVisibility(View.INVISIBLE);
		}else{
			fat.setVisibility(View.VISIBLE);
		}
		
		// A profile units value of "1" shows the kgs string; any other value, including the "0"
		// returned for a missing key, shows lbs.
		if(pdb.getValue("units").equals("1")){
			wu.setText(context.getResources().getString(R.string.kgs));
		}else{
			wu.setText(context.getResources().getString(R.string.lbs));
		}
		}catch(Exception ex){
			
		}
		
		// The layout's checkbox starts gone and its trash icon belongs to the current list.
		check.setVisibility(View.VISIBLE);
		view.findViewById(R.id.delete).setVisibility(View.GONE);
		// The tag carries the row position into the click listener, which uses it to index
		// checkedItems.
		check.setTag(cursor.getPosition());
		check.setChecked(checkedItems.get(cursor.getPosition()));
		check.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) 
			{
				if(((CheckBox) view).isChecked()){
					int num=Integer.parseInt(((CheckBox) view).getTag().toString());
					checkedItems.set(num, true);
					checkedCount++;
				}else
				{
					int num=Integer.parseInt(((CheckBox) view).getTag().toString());
					checkedItems.set(num, false);
					checkedCount--;
				}
				((MyProgress) context).setButtonsVisibility();
			}
		});	
		
		// The column-to-view mapping runs before the date is written, so the date text set next
		// replaces whatever the mapping put there.
		super.bindView(view, context, cursor);
		// The date column holds epoch seconds.
		((TextView) view.findViewById(R.id.date)).setText(DateFormat.format("dd.MM.yy", cursor.getLong(cursor.getColumnIndex("date")) * 1000));
	}


	

	
}
