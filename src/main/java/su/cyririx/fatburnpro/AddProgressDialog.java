/*
 * Shows a dialog that records a body-weight entry. The date comes from the date picker and the
 * weight from a half-step list. Confirming inserts both into the progress table as Unix seconds
 * and the weight text.
 */
package su.cyririx.fatburnpro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import java.util.ArrayList;
import java.util.Calendar;

public class AddProgressDialog extends Dialog {
	DatePicker datePicker;
	MaterialNumberPicker mnp;
	Context context;
	Button addProgress;
	ArrayList<String> weightValues;
	private AddProgressDialog dialog;
	
	public AddProgressDialog(Context context) {
		super(context);
		this.context = context;
		this.dialog = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.add_progress_dialog);

		datePicker = (DatePicker) findViewById(R.id.date_picker);

		mnp = (MaterialNumberPicker) findViewById(R.id.weight_picker);

		mnp.setSeparatorColor(getContext().getResources().getColor(R.color.infoText7));
		mnp.setMinValue(0);
		mnp.setTextSize(40f);
		
		weightValues = new ArrayList<String>();
		// Halving 60 to 439 gives 380 entries from 30.0 to 219.5; index k is 30 + k/2.
		for (int i = 60; i < 440; i++)
			weightValues.add(String.valueOf((float)i / 2));
		
		mnp.setMaxValue(weightValues.size()-1);
		mnp.setDisplayedValues(weightValues.toArray(new String[weightValues.size()]));
		// Index 100 is the 80.0 entry. It is set after the displayed values are installed, so it
		// stays in range.
		mnp.setValue(100);
		addProgress = (Button) findViewById(R.id.add_progress);
		addProgress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatabaseAccess db = DatabaseAccess.getInstance(context);
				int mYear = datePicker.getYear();
				int mMonth = datePicker.getMonth();
				int mDay = datePicker.getDayOfMonth();

				Calendar c = Calendar.getInstance();
				// Calendar and DatePicker both count months from 0. set leaves the current time of
				// day in place, so the stored second includes it.
				c.set(mYear, mMonth, mDay);
				
				// Milliseconds are divided by 1000 to get seconds. The weight goes in as its list
				// text, such as 80.0.
				String query = "insert into progress (date,weight) values (" + String.valueOf(c.getTimeInMillis()/1000) + ","
						+ String.valueOf(weightValues.get(mnp.getValue())) + ")";
				Log.d("123",query);
				
				db.execSQL(query);
				dialog.dismiss();
			}
		});
	}

	/**
	 * The argument is ignored; the method only dismisses the dialog.
	 */
	public void choose(int gender) {
		dismiss();
	}
}
