/*
 * Android screen that edits a body profile: three spinners pick gender, goal and units, and a
 * picker dialog fills the age, weight, height, hips, abdomen and iliac text views. Each value is
 * kept in ProfileDB as a string under a fixed key. onCreate loads stored values into the views,
 * and spinner callbacks write choices back. A unit change converts every shown measurement and
 * stores the converted text. After each real selection, body-fat percentage and daily calories are
 * recomputed from the text now shown in the views, not from the store, so the views are the shared
 * state all methods read.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Scanner;

/**
 * Registers itself as the selection listener of all three spinners, so onItemSelected tells them
 * apart by view id.
 */
public class MyProfile extends Activity implements AdapterView.OnItemSelectedListener {
	
	// spinners 
	private Spinner gender_s, goal_s, unit_s;
	/**
	 * These views show either a number, or the "select" placeholder when unset; every reader
	 * parses their text and falls back when parsing fails.
	 */
	private TextView age_s, weight_s, height_s, hips_s, abdomen_s, iliac_s;
	// adapters for spinners
	private ArrayAdapter<CharSequence> gender_adapter, age_adapter, weight_adapter, height_adapter, goal_adapter, unit_adapter;
	// storage for user's profile values
	ProfileDB pdb;
	
	/**
	 * Created in onCreate after the default locale is set to Russian, so it writes a comma decimal
	 * separator, e.g. 1790 becomes "1790,0".
	 */
	DecimalFormat df;
	
	//
	// spinner setup
	//
	private ArrayAdapter<CharSequence> 
		setupSpinner(Spinner s, int resource, String key) {
			
		// load items from a string array resource to fill a spinner
		String[] items = getResources().getStringArray( resource );
	    
		// create ArrayAdapter using the string array and default spinner layout
	    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item, new ArrayList<CharSequence>(Arrays.asList(items)));
	    
	    // specify the layout to use when the list of choices appears
	    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    
	    // fill and apply adapter to spinner
	    s.setAdapter(
	    		new NothingSelectedSpinnerAdapter(
	    				adapter,
	    				R.layout.spinner_item_start,
	    				MyProfile.this));
	    
	    // atach listener for spinner
		s.setOnItemSelectedListener(this);
		
		// The stored value must be an integer string; anything else throws NumberFormatException
		// here and aborts onCreate. The stored number is the spinner position, restored so that
		// later callbacks see an unchanged choice.
		int spinnerPos = Integer.parseInt( pdb.getValue( key ) );
	    s.setSelection(spinnerPos);
	    
	    // Returns the plain adapter, not the wrapping one that was set on the spinner.
	    return adapter;
	}
	
	///
	/// Dialog function for setting age
	/// 
	public void showAgeDialog( View v ) {
		// Each show method sets up the dialog only through its public fields before show(); the
		// methods differ in step, range, format, profile key, title and target view id.
		WeightDialog d = new WeightDialog(this, true, null );
		
		d.step=1.0;
		d.min = 18;
		d.max = 100;
		d.units = 1;

		
		
		try{
			// While the view still shows the placeholder, parsing fails and the picker starts at
			// the minimum, 18.
			d.value = Double.parseDouble( age_s.getText().toString());
		} catch( Exception e ) {
			d.value = d.min;
		}
		
		
		
		d.format = "0";
		d.key = "age";
		d.title = getResources().getString( R.string.age );
		d.result = R.id.age_s;
		
		d.show();
	}
	
	///
	/// Dialog function for setting hips
	/// 
	public void showHipsDialog( View v ) {
		WeightDialog d = new WeightDialog(this, true, null );
		
		d.step=0.5;
		d.format = "0.0";
		
		// use different units
		if( unit_s.getSelectedItemPosition() == 1 ) {
			d.units = 1;
			d.max = 400;
			d.min = 30;
		    
			try{
				// Commas are replaced because numbers written by DecimalFormat under the Russian
				// locale look like "85,5", which Double.parseDouble rejects.
				d.value = Double.parseDouble( hips_s.getText().toString().replaceAll(",", ".") );
			} catch( Exception e ) {
				d.value = 30;
			}
		} else {
			// In this branch d.value is not set, so the current text is not passed to the picker.
			d.units = 1;
			d.max = 200;
			d.min = 25;
		}
		
		d.key = "hips";
		d.title = getResources().getString( R.string.hips );
		
		d.result = R.id.hips_s; 
		
		d.show();
	}
	
	///
	/// Dialog function for setting abdomen
	/// 
	public void showAbdomenDialog( View v ) {
		WeightDialog d = new WeightDialog(this, true, null );
		
		d.step=0.5;
		d.format = "0.0";
		
		// use different units
		if( unit_s.getSelectedItemPosition() == 1 ) {
			d.units = 1;
			d.max = 400;
			d.min = 30;
		    
			try{
				d.value = Double.parseDouble( abdomen_s.getText().toString().replaceAll(",", ".") );
				
			} catch( Exception e ) {
				d.value = 30;
			}
		} else {
			d.units = 1;
			d.max = 200;
			d.min = 25;
		}
		
		d.key = "abdomen";
		d.result = R.id.abdomen_s;
		d.title = getResources().getString( R.string.abdomen );
		
		
		d.show();
	}
	
	///
	/// Dialog function for setting iliac
	/// 
	public void showIliacDialog( View v ) {
		WeightDialog d = new WeightDialog(this, true, null );
		
		d.step=0.5;
		d.format = "0.0";
		
		// use different units
		if( unit_s.getSelectedItemPosition() == 1 ) {
			d.units = 1;
			d.max = 400;
			d.min = 30;
		    
			try{
				d.value = Double.parseDouble( iliac_s.getText().toString().replaceAll(",", ".") );
			} catch( Exception e ) {
				d.value = 30;
			}
		} else {
			d.units = 1;
			d.max = 200;
			d.min = 25;
		}
		
		d.key = "iliac";
		d.title = getResources().getString( R.string.iliac );
		
		d.result = R.id.iliac_s;
		
		d.show();
	}
	
	///
	/// Dialog function for setting height
	/// 
	public void showHeightDialog( View v ) {
		WeightDialog d = new WeightDialog(this, true, null );
		
		d.step=1.0;
		
		// use different units
		if( unit_s.getSelectedItemPosition() == 1 ) {
			d.units = 1;
			d.max = 245;
			d.min = 110;
		    
			try{
				// No comma replacement is needed, since metric heights are stored through
				// String.valueOf, which always writes a dot, e.g. "168.0".
				d.value = Double.parseDouble( height_s.getText().toString() );
			} catch( Exception e ) {
				d.value = 170;
			}
		} else {
			d.units = 2;
	
			try{
				// Imperial height text has the form 5 ' 6 ": nextInt reads 5, next() skips the
				// apostrophe token, nextInt reads 6. Any other shape falls back to 5 feet 0
				// inches.
				Scanner s = new Scanner( height_s.getText().toString() );
				int feet = s.nextInt();
				s.next();
				int inch = s.nextInt();
			
				d.valueFeet = feet;
				d.valueInch = inch;
				
			} catch( Exception e ) {
				d.valueFeet = 5;
				d.valueInch = 0;
			}
		}
		
		d.format = "0";
		d.key = "height";
		d.title = getResources().getString( R.string.height );
		
		d.result = R.id.height_s;
		
		d.show();
	}
	
	///
	/// Dialog function for setting weight
	/// 
	public void showWeightDialog( View v ) {
		WeightDialog d = new WeightDialog(this, true, null );
		
		
		// use different units
		if( unit_s.getSelectedItemPosition() == 1 ) {
			d.units = 1;
			d.max = 250;
			d.min = 30;
			d.step=0.5;
			d.format = "0.0";
			
			try{
				// The parsed weight is rounded to a whole number before it starts the picker, e.g.
				// "72,5" becomes 73.
				d.value = Math.round( Double.parseDouble( weight_s.getText().toString().replaceAll(",", ".") ) );
				
			} catch( Exception e ) {
				d.value = 50;
			}
		} else {
			d.step=1.0;
			d.units = 1;
			d.max = 700;
			d.min = 50;
			d.format = "0";
			
			try{
				d.value = Math.round( Double.parseDouble( weight_s.getText().toString().replaceAll(",", ".") ) );
				
			} catch( Exception e ) {
				d.value = 80;
			}
		}
		
		d.key = "weight";
		d.title = getResources().getString( R.string.weight );
		
		d.result = R.id.weight_s;
		
		d.show();
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, or Android throws.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		
	    // Forces Russian for both resources and the JVM default locale; that default makes every
	    // DecimalFormat in this class write commas, which is why parsing code replaces "," with
	    // ".".
	    String lang = "ru";
		Locale myLocale = new Locale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		
		setContentView(R.layout.activity_my_profile);
		
		df = new DecimalFormat("0.0");
		
		// The store must exist before setupSpinner reads saved positions from it.
		pdb = new ProfileDB( this );

	    
	    // All views are looked up first: a spinner may report its selection while it is set up.
	    gender_s = (Spinner) findViewById(R.id.gender_spinner);
	    goal_s = (Spinner) findViewById(R.id.goal_spinner);
	    unit_s = (Spinner) findViewById(R.id.unit_spinner);
	    age_s = (TextView) findViewById(R.id.age_s);
	    weight_s = (TextView) findViewById(R.id.weight_s);
	    height_s = (TextView) findViewById(R.id.height_s);
	    hips_s = (TextView) findViewById(R.id.hips_s);
	    abdomen_s = (TextView) findViewById(R.id.abdomen_s);
	    iliac_s = (TextView) findViewById(R.id.iliac_s);

	    // Runs only after all views are assigned, since the calculations triggered by a selection
	    // read those views.
	    gender_adapter = setupSpinner( gender_s, R.array.genders, "gender" );
	    
	    // goals spinner
	    goal_adapter = setupSpinner( goal_s, R.array.goals, "goal" );
	    
	    // units
	    unit_adapter = setupSpinner( unit_s, R.array.units, "units" );
	    
	    
	    // A stored "0" marks an unset value, shown as the placeholder text.
	    if( !pdb.getValue("age").equals("0") ){
	    	age_s.setText( pdb.getValue("age") ); 
	    } else {
	    	age_s.setText( getResources().getString(R.string.select) );
	    }
	    
	    if( !pdb.getValue("weight").equals("0") ){
	    	weight_s.setText( pdb.getValue("weight") ); 
	    } else {
	    	weight_s.setText( getResources().getString(R.string.select) );
	    }
	    
	    // "0.0" is also checked because imperial-to-metric conversion stores String.valueOf of the
	    // height in cm, which is "0.0" when the feet/inches text could not be parsed.
	    if( !pdb.getValue("height").equals("0") && !pdb.getValue("height").equals("0.0") ){
	    	height_s.setText( pdb.getValue("height") ); 
	    } else {
	    	height_s.setText( getResources().getString(R.string.select) );
	    }
	    
	    if( !pdb.getValue("hips").equals("0") ){
	    	hips_s.setText( pdb.getValue("hips") ); 
	    } else {
	    	hips_s.setText( getResources().getString(R.string.select) );
	    }
	    
	    if( !pdb.getValue("abdomen").equals("0") ){
	    	abdomen_s.setText( pdb.getValue("abdomen") ); 
	    } else {
	    	abdomen_s.setText( getResources().getString(R.string.select) );
	    }
	    
	    if( !pdb.getValue("iliac").equals("0") ){
	    	iliac_s.setText( pdb.getValue("iliac") ); 
	    } else {
	    	iliac_s.setText( getResources().getString(R.string.select) );
	    }
	    
	    
	    int unit_value = Integer.parseInt( pdb.getValue("units") );
	    
	    findViewById(R.id.header).requestFocus();
		
		// compute fat percentage
		calcFatPercentage();
		
		// display daily calories
		calcDailyCalories();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    // Position 0 counts as no choice for every spinner: nothing is stored and, by the check at
	    // the end, nothing is recalculated.
	    switch( parent.getId() ) {
			case R.id.gender_spinner: {
				if( position > 0 )
					pdb.setValue("gender", String.valueOf( position ) );
				break;
			}
			case R.id.goal_spinner: {
				if( position > 0 )
					pdb.setValue("goal", String.valueOf( position ) );
				break;
			}
			case R.id.unit_spinner: {
				if( position <= 0 )
					break;
				
			    // this is triggered when user selects units or when the app is runned for the first time
			    // try to detect if the action was from user or from program initialization
			    int prevUnitsPos = Integer.parseInt( pdb.getValue("units") );
			    
			    // The stored units equal the new position when the spinner was only restored in
			    // setupSpinner, so conversion runs only on a real change of units.
			    if( prevUnitsPos != position ){ // different units were selected, considered as value change
			        pdb.setValue("units", String.valueOf( position ) );
		
			    	DecimalFormat df = new DecimalFormat("0.0");
			    	// Position 2 is imperial. Weight goes kg to lb: 80 × 2.204 = 176.32, shown and
			    	// stored as "176,3". Text that does not parse is reset to the placeholder and
			    	// stored as "0".
			    	if( position == 2 ){ // convert from metric to imperial
			    		try{
			    			String new_w = df.format( Double.parseDouble( weight_s.getText().toString().replaceAll(",", ".") )  * 2.204 );
			    			
			    			weight_s.setText( new_w );
			    			pdb.setValue("weight", new_w );
			    			
						} catch( Exception e ) {
							weight_s.setText( getResources().getString(R.string.select) );
							pdb.setValue("weight", "0" );
							
						}
			    		
		    			// setup height
		    			String fi = getResources().getString(R.string.select);
		    			try{
		    				
			    			// Centimetres to whole inches by truncation: 170 × 0.393 = 66.81, so
			    			// 66. Integer division then gives feet = 66 / 12 = 5 and inches = 66 −
			    			// 60 = 6, so the text becomes 5 ' 6 ".
			    			int inches = Double.valueOf( Double.parseDouble( height_s.getText().toString().replaceAll(",", ".") )  * 0.393 ).intValue();
			    			
			    			int feet = Math.round( inches / 12 );
			    			inches = Math.round( (inches - (feet * 12)) );
			    			
			    			fi = String.valueOf( feet ) + " ' " + String.valueOf( inches ) + " \"";
		    				
						} catch( Exception e ) {
							height_s.setText( getResources().getString(R.string.select) );
							pdb.setValue("height", "0" );
							
						}
		    			
		    			// Each quote is doubled before storing, e.g. 5 '' 6 "", while the view
		    			// gets the undoubled text. When parsing failed, fi is still the
		    			// placeholder, so the placeholder is what gets stored and shown.
		    			pdb.setValue("height",  fi.replaceAll("'", "''").replaceAll("\"", "\"\""));
		    			
		    			height_s.setText( fi );
			    		
			    		// setup hips
		    			try{
			    			// Girths go cm to in: 90 / 2.54 = 35.43, stored as "35,4". Abdomen and
			    			// iliac below follow the same pattern.
			    			String new_v = df.format( Double.parseDouble( hips_s.getText().toString().replaceAll(",", ".") )  / 2.54 );
			    			
			    			hips_s.setText( new_v );
			    			pdb.setValue("hips", new_v );
			    			
						} catch( Exception e ) {
							hips_s.setText( getResources().getString(R.string.select) );
							pdb.setValue("hips", "0" );
							
						}
			    		
			    		// setup abdomen
		    			try{
			    			String new_v = df.format( Double.parseDouble( abdomen_s.getText().toString().replaceAll(",", ".") )  / 2.54 );
			    			
			    			abdomen_s.setText( new_v );
			    			pdb.setValue("abdomen", new_v );
			    			
						} catch( Exception e ) {
							abdomen_s.setText( getResources().getString(R.string.select) );
							pdb.setValue("abdomen", "0" );
							
						}
			    		
			    		// setup iliac
			    		try{
			    			String new_v = df.format( Double.parseDouble( iliac_s.getText().toString().replaceAll(",", ".") )  / 2.54 );
			    			
			    			iliac_s.setText( new_v );
			    			pdb.setValue("iliac", new_v );
			    			
						} catch( Exception e ) {
							iliac_s.setText( getResources().getString(R.string.select) );
							pdb.setValue("iliac", "0" );
							
						}
			    		
			    		
			    		
			    	} else { // convert from imperial to metric
			    			// setup weight
			    		try{
			    			
			    			// lb to kg divides by 2.204: 176.3 / 2.204 ≈ 79.99, so "80,0".
			    			String new_w = df.format( Double.parseDouble( weight_s.getText().toString().replaceAll(",", ".") )  / 2.204 );
			    			
			    			weight_s.setText( new_w );
			    			pdb.setValue("weight", new_w );
			    			
						} catch( Exception e ) {
							String new_w = getResources().getString(R.string.select);
							weight_s.setText( new_w );
							pdb.setValue("weight", "0" );
							
						}
			    			
			    			
		    			// show height
		    			double cm = 0;
		    			// Feet and inches become whole centimetres: 5 ' 6 " gives 152.4 + 15.24 =
		    			// 167.64, rounded to 168, stored as "168.0". On a parse failure cm stays 0
		    			// and "0.0" is stored, which onCreate treats as unset.
		    			try{
		    				// read feet and inches
		    				Scanner s = new Scanner( height_s.getText().toString().replaceAll(",", ".") );
							int feet = s.nextInt();
							s.next();
							int inch = s.nextInt();
		    				
		    				// calculate pure height in cm
			    			cm = Math.round( Double.valueOf( (feet * 30.48) + (inch * 2.54) ) );
	    				
						} catch( Exception e ) {
							height_s.setText( getResources().getString(R.string.select) );
						}
		    			
		    			// store value
		    			pdb.setValue("height",  String.valueOf( cm ));
		    			
		    			// The text is left alone on failure, since the catch already put the
		    			// placeholder there.
		    			if( cm != 0 ) // change value
		    				height_s.setText( String.valueOf( cm ) );
			    		
			    		// setup hips
		    			try{
			    			// Inches back to cm multiply by 2.54: 35.4 gives 89.916, shown as
			    			// "89,9".
			    			String new_v = df.format( Double.parseDouble( hips_s.getText().toString().replaceAll(",", ".") )  * 2.54 );
			    			
			    			hips_s.setText( new_v );
			    			pdb.setValue("hips", new_v );
			    			
						} catch( Exception e ) {
							hips_s.setText( getResources().getString(R.string.select) );
							pdb.setValue("hips", "0" );
							
						}
			    		
			    		// setup abdomen
		    			try{
			    			String new_v = df.format( Double.parseDouble( abdomen_s.getText().toString().replaceAll(",", ".") )  * 2.54 );
			    			
			    			abdomen_s.setText( new_v );
			    			pdb.setValue("abdomen", new_v );
			    			
						} catch( Exception e ) {
							abdomen_s.setText( getResources().getString(R.string.select) );
							pdb.setValue("abdomen", "0" );
							
						}
			    		
			    		// setup iliac
			    		try{
			    			String new_v = df.format( Double.parseDouble( iliac_s.getText().toString().replaceAll(",", ".") )  * 2.54 );
			    			
			    			iliac_s.setText( new_v );
			    			pdb.setValue("iliac", new_v );
			    			
						} catch( Exception e ) {
							iliac_s.setText( getResources().getString(R.string.select) );
							pdb.setValue("iliac", "0" );
							
						}
			    		
			    		
			    		
			    	} // convert
			    	
			    } // position had changed
			    
			} // end of case
		} // end of switch
		
		
		// recalculate
		if( position > 0 ){
			// Runs for any real choice on any spinner, so a gender or goal change also updates
			// both results.
			calcFatPercentage();
			calcDailyCalories();
		}
	}
	
	//
	// calculate and save daily calories
	//
	public void calcDailyCalories() {
		
		// Zero means "not provided"; each parse failure below leaves its value at 0.
		double	age = 0,
            	height = 0,
            	weight = 0,
            	gender = 0,
            	result = 0,
            	maintain = 0,
            	gain = 0, 
            	loose = 0;
			
		try{
			age = Double.parseDouble( age_s.getText().toString().replaceAll(",", ".") );
			
		} catch( Exception e ) {

		}
		
		// Position 1 is male and any other non-zero position is female; position 0 leaves gender
		// at 0, which blocks the calculation.
		if( gender_s.getSelectedItem() != null )
			if( gender_s.getSelectedItemPosition() != 0 ) // not choose
				gender = gender_s.getSelectedItemPosition();
		
		TextView cal_label = (TextView) findViewById(R.id.result_daily_cals);
		
		// Imperial height is turned into whole centimetres the same way as in the unit conversion,
		// so the formula below always works in cm and kg.
		try{
			// using imperial units
			if( unit_s.getSelectedItemPosition() == 2 ){
				// read feet and inches
				Scanner s = new Scanner( height_s.getText().toString().replaceAll(",", ".") );
				int feet = s.nextInt();
				s.next();
				int inch = s.nextInt();
				
				double cm = Double.valueOf( (feet * 30.48) + (inch * 2.54) );
				height = Math.round(cm);
			}
			else height = Double.parseDouble( height_s.getText().toString().replaceAll(",", ".") );
			
		} catch( Exception e ) {
		
		}
		
        
        if( unit_s.getSelectedItemPosition() == 2 ){
			try{
				// Pounds to kilograms here use 2.203, not the 2.204 used when converting the shown
				// text.
				double lbs = Double.parseDouble( weight_s.getText().toString().replaceAll(",", ".") );
				weight = lbs / 2.203;
			} catch( Exception e ) {
	    		
			}
		} else {
			try{
				weight = Double.parseDouble( weight_s.getText().toString().replaceAll(",", ".") );
			} catch( Exception e ) {
		
			}
		}
		
		// Any missing input shows "n/a" and leaves the stored daily_cals value unchanged.
		if( weight == 0 || age == 0 || height == 0 ||gender == 0 ){ // one of the required variables is not provided
			cal_label.setText( getResources().getString(R.string.na) );
			return;
		}
		
		// basal metabolic rate
		if (gender == 1) { // select male gender
			// Worked male case, 80 kg, 180 cm, age 30: 66.5 + 1100 + 900.54 − 203.25 = 1863.79.
			result =  66.5d + ( 13.75d * weight  ) + ( 5.003d * height ) - ( 6.775d * age );
        }
        else {
        	result = 655.1d + ( 9.563d * weight  ) + ( 1.85d * height ) - ( 4.676d * age );
        }
		
		// For that case maintain = round(1.2 × 1863.79) = 2237, and gain = round(1.375 × 1863.79 ×
		// 1.2) = 3075.
		maintain = Math.round( 1.2d * result );
		gain = Math.round( (1.375d * result) + 0.2 * (1.375d * result) );
        // 2.2 × weight × 8, i.e. 17.6 kcal per kg: 1408 for 80 kg. The loss target is never
        // allowed below this.
        double rockBottom = 2.2d * weight * 8d; // rock bottom
        // Losing is 80% of maintenance: 2237 − 447.4 = 1789.6, rounded to 1790, which stays above
        // 1408.
        loose = Math.round( maintain - 0.2d * maintain );
        
        if( loose < rockBottom )
        	loose = rockBottom;
        
        // output
        switch( goal_s.getSelectedItemPosition() ) {
        	case 0: {
        		break;
        	}
        	case 1: {
        		cal_label.setText( df.format(loose) );
        		
            	// store in profile
        		pdb.setValue("daily_cals", df.format(loose) );
        		break;
        	}
        	case 2: {
        		cal_label.setText( df.format(gain) );
        		
            	// store in profile
            	pdb.setValue("daily_cals", df.format(gain) );
        		break;
        	}
        	case 3: {
        		cal_label.setText( df.format(maintain) );
        		
            	// store in profile
            	pdb.setValue("daily_cals", df.format(maintain) );
        		break;
        	}
        }
		
		
	}
	
    /**
     * method to notify that nothing is selected
     */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	//
	// calculate fat percentage
	//
	public double calcFatPercentage() {
		// Any position other than 1, including the unchosen position 0, is calculated as female.
		String gender = ( (gender_s.getSelectedItemPosition() == 1) ? "male" : "female" );
		
		// get age
		double age = 0;
		try{
			// Age has no comma replacement, since the age picker uses the whole-number format "0".
			age = Double.parseDouble( age_s.getText().toString() );
		} catch( Exception e ) {
			
		}
		
		// get weight
		double weight = 0;
		try{
			weight = Double.parseDouble( weight_s.getText().toString().replaceAll(",", ".") );
			
			// From here on weight is in kg and height, abdomen, hips and iliac are in cm, whatever
			// the selected units.
			if( unit_s.getSelectedItemPosition() == 2 )
				weight = Double.parseDouble( weight_s.getText().toString().replaceAll(",", ".") ) / 2.203;
			
		} catch( Exception e ) {
			
		}
		
		// get height
		double height = 0;
		try{
			if( unit_s.getSelectedItemPosition() == 2 ){
				// read feet and inches
				Scanner s = new Scanner( height_s.getText().toString().replaceAll(",", ".") );
				int feet = s.nextInt();
				s.next();
				int inch = s.nextInt();
				
				double cm = Double.valueOf( (feet * 30.48) + (inch * 2.54) );
				height = Math.round(cm);
			}
			else height = Double.parseDouble( height_s.getText().toString().replaceAll(",", ".") );
			
		} catch( Exception e ) {
			
		}
		
		// get abdomen
		double abd = 0;
		try{
			// An empty text skips parsing and leaves 0, which then fails the range check below.
			if( !abdomen_s.getText().toString().equals("") ) {
				abd = Double.parseDouble( abdomen_s.getText().toString().replaceAll(",", ".") );
				
				if( unit_s.getSelectedItemPosition() == 2 )
					abd = Double.parseDouble( abdomen_s.getText().toString().replaceAll(",", ".") )  * 2.54;
			}
			
		} catch( Exception e ) {
			
		}
		
		// get hips
		double hips = 0;
		try{
			if( !hips_s.getText().toString().equals("") ){
				hips = Double.parseDouble( hips_s.getText().toString().replaceAll(",", ".") );
				
				if( unit_s.getSelectedItemPosition() == 2 )
					hips = Double.parseDouble( hips_s.getText().toString().replaceAll(",", ".") )  * 2.54;
			}
			
		} catch( Exception e ) {
			
		}
		
		// get iliac
		double iliac = 0;
		try{
			if( !iliac_s.getText().toString().equals("") ){
				iliac = Double.parseDouble( iliac_s.getText().toString().replaceAll(",", ".") );
				
				if( unit_s.getSelectedItemPosition() == 2 )
					iliac = Double.parseDouble( iliac_s.getText().toString().replaceAll(",", ".") )  * 2.54;
			}
			
		} catch( Exception e ) {
			
		}
		
		TextView label = (TextView) findViewById(R.id.fat_percentage_calc);
		TextView view = (TextView) findViewById(R.id.fill_form_above);
		TextView result_fp = (TextView) findViewById(R.id.result_fp);
		
		// check, if every variable is in a valid range
		double fatperc = 0;
		// The checks run in order on metric values: age 15–100, weight 16–300 kg, height 91–244
		// cm, abdomen 30–254, hips and iliac 30–508. Any miss shows "n/a" in both labels and the
		// method returns 0.
		if( gender.equals("") || age > 100 || age < 15 ) {

			label.setText( getResources().getString(R.string.na) );
			result_fp.setText( getResources().getString(R.string.na) );
		} else if( weight > 300 || weight < 16 ) {

			label.setText( getResources().getString(R.string.na) );
			result_fp.setText( getResources().getString(R.string.na) );
		} else if( height > 244 || height < 91 ) {

			label.setText( getResources().getString(R.string.na) );
			result_fp.setText( getResources().getString(R.string.na) );
		} else if( abd > 254 || abd < 30 ) {

			label.setText( getResources().getString(R.string.na) );
			result_fp.setText( getResources().getString(R.string.na) );
		} else if( hips > 508 || hips < 30 ) {

			label.setText( getResources().getString(R.string.na) );
			result_fp.setText( getResources().getString(R.string.na) );
		} else if( iliac > 508 || iliac < 30 ) {

			label.setText( getResources().getString(R.string.na) );
			result_fp.setText( getResources().getString(R.string.na) );
		} else { // good
			
			// These are the constants of Siri's equation, percent fat = 495 / density − 450.
			int y = 495; // coefficients of formula
			int z = 450;
			
			// 0.1 precision
			weight = Double.valueOf( Math.round( weight ) ) + Double.valueOf( ( Math.round( (( weight - Math.round(weight) ) * 10) ) ) )/10;
			// Rounds to 0.1 in a way that also works when the fraction is negative: 72.66 gives 73
			// + round(−3.4)/10 = 72.7, and 72.46 gives 72 + 0.5 = 72.5.
			height = Double.valueOf( Math.round( height ) ) + Double.valueOf( ( Math.round( (( height - Math.round(height) ) * 10) ) ) )/10;
			abd = Double.valueOf( Math.round( abd ) ) + Double.valueOf( ( Math.round( (( abd - Math.round(abd) ) * 10) ) ) )/10;
			hips = Double.valueOf( Math.round( hips ) ) + Double.valueOf( ( Math.round( (( hips - Math.round(hips) ) * 10) ) ) )/10;
			iliac = Double.valueOf( Math.round( iliac ) ) + Double.valueOf( ( Math.round( (( iliac - Math.round(iliac) ) * 10) ) ) )/10;

			weight = Double.valueOf( Math.round( weight ) ) + Double.valueOf( ( Math.round( (( weight - Math.round(weight) ) * 10) ) ) )/10;
			height = Double.valueOf( Math.round( height ) ) + Double.valueOf( ( Math.round( (( height - Math.round(height) ) * 10) ) ) )/10;
			abd = Double.valueOf( Math.round( abd ) ) + Double.valueOf( ( Math.round( (( abd - Math.round(abd) ) * 10) ) ) )/10;
			hips = Double.valueOf( Math.round( hips ) ) + Double.valueOf( ( Math.round( (( hips - Math.round(hips) ) * 10) ) ) )/10;
			iliac = Double.valueOf( Math.round( iliac ) ) + Double.valueOf( ( Math.round( (( iliac - Math.round(iliac) ) * 10) ) ) )/10;
			
			// gender is male
			double result = 0;
			// Comparing with == works only because gender always holds one of the two interned
			// literals set above; a string built at run time would fail here.
			if( gender == "male" ){
				
				// Male density uses weight, iliac, hips and abdomen. Age and height are used only
				// by the female formula below.
				result = 1.21142
	        			+0.00085*weight
	        			-0.00050*iliac
	        			-0.00061*hips
	        			-0.00138*abd;
			}
			
			// gender is female
			if( gender == "female" ) {
				
				result = 1.168297
					-0.002824 * abd
	                +0.0000122098 * abd * abd
	                -0.000733128 * hips
	                +0.000510477 * height
	                -0.000216161 * age;
			}
			
			// Example: a density of 1.05 gives 495 / 1.05 − 450 = 21.43 percent.
			double perfat = y / result - z;
			double pleanmass = 1.0 - (perfat / 100.0);
			
			// process the result. Make it simpler.
			double bfint = Math.round( perfat );
			// Keeps one decimal: for 21.43, bfint = 21 and suff = round(4.3) = 4, so perfat
			// becomes 21.4.
			double suff = Math.round( (10 * ( perfat - bfint ) ) );
			perfat = bfint + suff/10; // store percentage in variable
			
			double leanmass = pleanmass * weight;
			
			// process the result. Make it simpler.
			leanmass = Double.valueOf( Math.round( leanmass ) ) + suff/10;
			
			// check result
			if( perfat > 0 && perfat < 100 ) {

				// The label shows a whole percent, so 21.4 is shown as "21%".
				label.setText( String.valueOf( Math.round(perfat) + "%" ) );
				
				// classify fat level
				if( gender == "female" ) {
					// Female bands: up to 13 essential, up to 20 athlete, up to 25 fit, up to 32
					// average, above 32 obese.
					if( 0 < perfat && perfat <= 13 ) result_fp.setText( getResources().getString(R.string.ess_fat) );
					
					if( 13 < perfat && perfat <= 20 ) result_fp.setText( getResources().getString(R.string.athlete_fat) );
	        	
					if( 20 < perfat && perfat <= 25 ) result_fp.setText( getResources().getString(R.string.fit_fat) );
	        	
					if( 25 < perfat && perfat <= 32 ) result_fp.setText( getResources().getString(R.string.avg_fat) );
	        	
					if( 32 < perfat ) result_fp.setText( getResources().getString(R.string.obese_fat) );
				}
	        	
				if( gender == "male" ) {
					// The male checks all run in order and the last matching one wins. So 13–18
					// shows fit, above 18 up to 24 shows average, and anything above 24 shows
					// obese, even though the fit check also matches up to 25.
					if( 0 < perfat && perfat <= 5 ) result_fp.setText( getResources().getString(R.string.ess_fat) );
					
					if( 5 < perfat && perfat <= 13 ) result_fp.setText( getResources().getString(R.string.athlete_fat) );
	        	
					if( 13 < perfat && perfat <= 25 ) result_fp.setText( getResources().getString(R.string.fit_fat) );
	        	
					if( 18 < perfat && perfat <= 24 ) result_fp.setText( getResources().getString(R.string.avg_fat) );
	        	
					if( 24 < perfat ) result_fp.setText( getResources().getString(R.string.obese_fat) );
				}
	        	
			} else { // invalid value

				// A result outside 0–100 shows "n/a", yet the next line still returns that value.
				result_fp.setText( getResources().getString( R.string.na ) );
	        	
				label.setText( getResources().getString(R.string.na) );
			}
			
			fatperc = perfat;
		}
		
		// Returns the percentage with one decimal, or 0 when an input failed the range checks.
		return fatperc;
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_profile, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// The settings item is consumed with no action; other items go to the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// Only closes this screen; values are already stored as each choice was made.
		this.finish();
	}

	
}
