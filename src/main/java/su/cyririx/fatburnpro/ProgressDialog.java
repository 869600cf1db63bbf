/*
 * Edits one value for the AddToProgress screen and writes the result into the owner activity's
 * view whose id is held in result. With units 1, the value is a number stepped within min and max
 * and shown through format. With units 2, it is feet and inches, stepped one inch at a time
 * between minFeet and maxFeet. The caller sets the public fields before calling show, which builds
 * df. A held less or more button repeats through TimeUpdater, with step tripling during the hold
 * and restored on release.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ProgressDialog extends Dialog implements View.OnClickListener, View.OnTouchListener{

	Button dialogButton; 
    
    ImageButton lessButton;
    ImageButton moreButton;
    TextView valueText;
    public double value;
    public int units;
    public String format; // Формат отображения дробной части
    public String caption;
    public String title;
    public String key;

    DecimalFormat df;

    public double step;
    private double old_step;
    private long increments;
    
	public int valueFeet;
	public int maxFeet=8;
	public int minFeet=4;
	public int valueInch;
	/**
	 * View id of the label that OK updates; it is cast to int for findViewById.
	 */
	public long result;
	public int min;
	public int max;
	
	private Handler mHandler=new Handler();
	private boolean lessDown=false;
	private boolean moreDown;
	TextView titleText;
	private int updatems;


	public ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.weight_dialog);

	    if(context instanceof Activity) {
	    	this.setOwnerActivity((Activity)context);
	    }

	    dialogButton = (Button) findViewById(R.id.dialogButtonOK);

	    lessButton = (ImageButton) findViewById(R.id.less);
	    moreButton = (ImageButton) findViewById(R.id.more);

	    valueText=(TextView) findViewById(R.id.value);
	    valueText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((EditText) v).setSelection( ((EditText) v).getText().toString().length());
				
			}
	    });
	    titleText=(TextView) findViewById(R.id.title);
	    
	    dialogButton.setOnClickListener(this);

	    lessButton.setOnClickListener(this);
	    moreButton.setOnClickListener(this);
	    
	    lessButton.setOnTouchListener(this);
	    moreButton.setOnTouchListener(this);
	    
	    
	    if(units==1){
	    	updatems=200;
	    }else{
	    	updatems=200;
	    }
	}

	// Repeats the step while a button is held, tripling the step every 10 repeats
	private Runnable TimeUpdater=new Runnable() {  
			public void run() {
		        // With step 0.5, the first ten repeats move by 1.5 and the next ten by 4.5. This
		        // applies only to units 1; units 2 always moves one inch per repeat, whatever step
		        // is.
		        if(increments % 10 == 0){
		        	step=step*3;
		        }
                    
		        
		        increments=increments+1;
		        
		        if(moreDown){
		        	onMoreClick();
		        }
		        
		        if(lessDown){
		        	onLessClick();
		        }
		        mHandler.postDelayed(this, updatems);
		    }
		};
		
    /**
     * No text watcher updates value, so in units 1 a typed number does not count here. The step
     * starts from the last value set by the buttons or by the caller.
     */
    public void onLessClick(){
    	if(units==1){
	        // At the lower bound the value is clamped to min: value 2, step 5 and min 0 give 0.
	        if(value-step>=min){
	        	value=value-step;
	        	valueText.setText(String.valueOf(df.format(value)));
	        }else{
	        	value=min;
	        	valueText.setText(String.valueOf(df.format(value)));
	        }
    	}
        // Inches run 0 to 11: 5' 0" goes down to 4' 11", and with minFeet 4 the lowest value
        // reached is 4' 0".
        if(units==2 && (valueFeet>minFeet || valueInch>0)){
        	if(valueInch>0){
        		valueInch=valueInch-1;
        	}else{
        		valueInch=11;
        		valueFeet=valueFeet-1;
        	}
        	valueText.setText(valueFeet+" ' "+valueInch+" \"");
        }
        ((EditText) valueText).setSelection(((EditText) valueText).getText().toString().length());
        valueText.postInvalidate();
        valueText.invalidate();
    }
    
    public void onMoreClick(){
    	if(units==1){
	    	// Above max the value is clamped to it: value 98, step 5 and max 100 give 100.
	    	if(value+step<=max){
	    		value=value+step;
	        	valueText.setText(String.valueOf(df.format(value)));
	    	}else{
	    		value=max;
	        	valueText.setText(String.valueOf(df.format(value)));
	    	}
    	}
        	
    	// 5' 11" goes up to 6' 0"; with maxFeet 8 the highest value reached is 8' 0".
    	if(units==2 && (valueFeet<maxFeet)){
        	if(valueInch<11){
        		valueInch=valueInch+1;
        	}else{
        		valueInch=0;
        		valueFeet=valueFeet+1;
        	}
        	valueText.setText(valueFeet+" ' "+valueInch+" \"");
        }
    	
        ((EditText) valueText).setSelection(((EditText) valueText).getText().toString().length());
        valueText.postInvalidate();
        valueText.invalidate();
    }
    
    
    @Override
	public void onClick(View v) {
        if (v.getId() == R.id.dialogButtonOK) {
        	String t;			// Update Value of the Label
        	// The owner must be an AddToProgress activity that contains a view with this id.
        	TextView tv=(TextView) this.getOwnerActivity().findViewById((int) result);

        	if(units==1){
        		try {
        			// Commas are read as decimal points and the number is reformatted with the
        			// caller's pattern, so with "0.0" a typed "72,50" is written back with one
        			// decimal.
        			t = String.valueOf(df.format(Double.parseDouble(valueText.getText().toString().replaceAll(",", "."))));
        		} catch (NumberFormatException e) {
        			// Empty or non-numeric text keeps the dialog open.
        			return;
        		}
        	}else{
        		// Feet and inches come from the fields that the buttons changed, not from the
        		// typed text.
        		t = valueFeet+" ' "+valueInch+" \"";
        	}
        	
        	tv.setText(t);
        	AddToProgress r=(AddToProgress) this.getOwnerActivity();

        	this.dismiss();
        }
        if (v.getId()== R.id.less){
			onLessClick();
		}
		if (v.getId()== R.id.more){
			onMoreClick();
		}
		
	}

	@Override
	public void show() {
		super.show();
		
		df=new DecimalFormat(format);
        // Units 2 does not use value or format for display, but df is still built above, so format
        // must be set in either mode.
        if(units==1){
        	valueText.setText(df.format(value));
        }else{
        	valueText.setText(valueFeet+" ' "+valueInch+" \"");
        }
		titleText.setText(title);
		((EditText) valueText).setSelection(valueText.getText().toString().length());

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction())
		{
	        case MotionEvent.ACTION_DOWN:
	        	if(v.getId()== R.id.less){
	        		lessDown=true;
	        		onLessClick();
	        	}else{
	        		moreDown=true;
	        		onMoreClick();
	        	}
	        	// The first repeat comes updatems ms after the press. old_step is restored on
	        	// ACTION_UP or ACTION_CANCEL, so the tripled step never carries into the next press.
	        	mHandler.postDelayed(TimeUpdater, updatems);
	        	// Any view other than less counts as more. old_step is saved after the first step,
	        	// which leaves step itself unchanged, so the restore on release gives back the
	        	// exact starting step.
	        	old_step=step;
	        	increments=0;
	        	return(true);

	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
	        	mHandler.removeCallbacks(TimeUpdater);
	        	lessDown=false;
	        	moreDown=false;
	       		step=old_step;
	       		return(true);
		}
		return(false);
	
	}

	
}
