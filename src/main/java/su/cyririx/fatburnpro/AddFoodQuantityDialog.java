/*
 * Shows a dialog for choosing a portion weight of one product and previewing its nutrients for
 * that weight. The picker shows grams as text, and each change recomputes protein, carbs, fats and
 * calories from the product's per-100-gram values. Confirming passes grams divided by 100 to the
 * host AddFoodActivity's addProductToLog, so the context must be that activity.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import java.util.ArrayList;

public class AddFoodQuantityDialog extends Dialog {
	DatePicker datePicker;
	MaterialNumberPicker mnp;
	Context context;
	Button addProgress;
	ArrayList<String> weightValues;
	Product p;
	TextView name, prots, fats, carbs, cals;
	private AddFoodQuantityDialog dialog;

	public AddFoodQuantityDialog(Context context, Product product) {
		super(context);
		this.context = context;
		this.p = product;
		this.dialog = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.add_food_quantity);

		datePicker = (DatePicker) findViewById(R.id.date_picker);

		name = (TextView) findViewById(R.id.name);
		name.setText(p.name);
		
		
		prots = (TextView) findViewById(R.id.proteins1);
		fats = (TextView) findViewById(R.id.fats1);
		carbs = (TextView) findViewById(R.id.carbs1);
		cals = (TextView) findViewById(R.id.totalcals);
		mnp = (MaterialNumberPicker) findViewById(R.id.weight_picker);

		mnp.setSeparatorColor(getContext().getResources().getColor(R.color.infoText7));
		mnp.setMinValue(0);
		mnp.setValue(8);
		mnp.setTextSize(40f);

		weightValues = new ArrayList<String>();
		// There are 49 entries, from 20 to 500 grams in steps of 10; index k means 20 + 10k grams,
		// so index 8 is 100 g.
		for (int i = 20; i <= 500; i += 10) {
			weightValues.add(String.valueOf(i));
		}
		// Picker values are indices into the displayed strings, so the maximum is size - 1, which
		// is 48.
		mnp.setMaxValue(weightValues.size() - 1);
		mnp.setDisplayedValues(weightValues.toArray(new String[weightValues
				.size()]));
		// Each figure is the per-100 g value times grams / 100. For example, 12.5 g protein at 150
		// g gives 18.75. String.format uses the default locale, so the decimal separator can be a
		// comma.
		prots.setText(String.format("%.2f",p.prots * Double.parseDouble(mnp.getDisplayedValues()[mnp.getValue()]) / 100));
		carbs.setText(String.format("%.2f",p.carbs * Double.parseDouble(mnp.getDisplayedValues()[mnp.getValue()]) / 100));
		fats.setText(String.format("%.2f",p.fats * Double.parseDouble(mnp.getDisplayedValues()[mnp.getValue()]) / 100));
		cals.setText(String.format("%.2f",p.cals * Double.parseDouble(mnp.getDisplayedValues()[mnp.getValue()]) / 100));

		final Context ctx = context;
		// This final local is the one the listener below captures; it is the same product as the
		// field.
		final Product p = this.p; 
		mnp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				prots.setText(String.format("%.2f",p.prots * Double.parseDouble(mnp.getDisplayedValues()[mnp
						.getValue()]) / 100));
				carbs.setText(String.format("%.2f",p.carbs * Double.parseDouble(mnp.getDisplayedValues()[mnp
						.getValue()]) / 100));
				fats.setText(String.format("%.2f",p.fats * Double.parseDouble(mnp.getDisplayedValues()[mnp
						.getValue()]) / 100));
				cals.setText(String.format("%.2f",p.cals * Double.parseDouble(mnp.getDisplayedValues()[mnp
						.getValue()]) / 100));
			}

		});

		addProgress = (Button) findViewById(R.id.add_progress);
		addProgress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The displayed string, not the index, is parsed, so q is in grams. Index 13 gives
				// "150", and 1.5 is passed on.
				float q = Float.parseFloat(mnp.getDisplayedValues()[mnp.getValue()]);
				Log.d("1234",String.valueOf(q / 100));
				((AddFoodActivity) ctx).addProductToLog(p.id,q / 100);
				dialog.dismiss();
			}
		});
	}

}
