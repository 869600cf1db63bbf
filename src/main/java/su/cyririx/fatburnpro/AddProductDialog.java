/*
 * Shows a dialog that adds a product to food_catalog. The title is prefilled from the search text,
 * and four numeric fields take protein, fats, carbs and calories. OK inserts the row, re-runs the
 * host AddFoodActivity's search with the title and dismisses, so the context must be that
 * activity.
 */
package su.cyririx.fatburnpro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class AddProductDialog extends Dialog {
	Context context;
	Button ok;
	String _title;
	EditText title, prots, fats, carbs, cals;
	public AddProductDialog(Context context, String title) {
		super(context);
		this.context = context;
		this._title = title;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.add_product_dialog);
		// The window is stretched to full width after the content view is set, because the dialog
		// would otherwise wrap its content.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				add(v);
			}
		});

		title = (EditText) findViewById(R.id.title_label);
		prots = (EditText) findViewById(R.id.prots);
		fats = (EditText) findViewById(R.id.fats);
		carbs = (EditText) findViewById(R.id.carbs);
		cals = (EditText) findViewById(R.id.total);
		title.setText(_title);
	}
	
	public void add(View v){
		DatabaseAccess db = DatabaseAccess.getInstance(context);
		
		// Double.parseDouble throws on an empty or non-numeric field, so no row is inserted in
		// that case and the dialog stays open. Quotes are stripped from the title because it sits
		// inside a double-quoted SQL literal.
		String query;
		try {
			// Each number passes through Double.parseDouble and String.valueOf, so "5" is written
			// as 5.0.
			query = "insert into food_catalog (Long_Desc,prots,fats,carbs,cals) values (\""+title.getText().toString().replace("\"","").replace("'","")+"\","+String.valueOf(Double.parseDouble(prots.getText().toString()))+","+String.valueOf(Double.parseDouble(fats.getText().toString()))+","+String.valueOf(Double.parseDouble(carbs.getText().toString()))+","+String.valueOf(Double.parseDouble(cals.getText().toString()))+")";
		} catch (NumberFormatException e) {
			return;
		}
		Log.d("1234",query);
		// The insert runs before the search below so that the search finds the new row.
		// startSearch strips the same quote characters from the unstripped title, so its words
		// still occur in the stored Long_Desc.
		db.execSQL(query);
		((AddFoodActivity)context).startSearch(title.getText().toString());
		dismiss();
	}
}
