/*
 * Lets the user set a food portion and hands the chosen amount to the owning FoodSelect activity.
 * As the portion changes, it scales the per-100 protein, carb, fat and calorie figures to match.
 * The caller sets the public fields (value, the four per-100 figures, name, format, step, min,
 * max) and then calls show, which builds the DecimalFormat that the rest of the class uses. The
 * value changes three ways: typed text through the text watcher, single taps on less and more, and
 * a held button through onTouch and TimeUpdater. The last two share step, old_step, increments and
 * the two down flags.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ProductWeightDialog extends Dialog implements View.OnClickListener, View.OnTouchListener{

	Button dialogButton; 
    
    ImageButton lessButton;
    ImageButton moreButton;
    
    TextView valueText;
    
    TextView nameText;
    TextView protsText;
    TextView carbsText;
    TextView fatsText;
    TextView calsText;

    /**
     * Current amount. The buttons keep it within min and max, but typed text is parsed into it
     * without any bounds.
     */
    public double value;
    public double prots,carbs,fats,cals;
    
    public String format; // Формат отображения дробной части
    public String key;

    /**
     * Created in show from format. The watcher switches its pattern to "0.0" and back, so the
     * watcher and the buttons share this one instance.
     */
    DecimalFormat df;

    public double step;
    private double old_step;
    private long increments;
    public int units;
	public String name;
	public int valueFeet;
	public int maxFeet=8;
	public int minFeet=4;
	public int valueInch;
	public long result;
	public int min;
	public int max;
	
	private Handler mHandler=new Handler();
	private boolean lessDown=false;
	private boolean moreDown;
	private int updatems;

	public ProductWeightDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.product_weight_dialog);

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
	    valueText.addTextChangedListener(new TextWatcher() {
	    	public void afterTextChanged(Editable s) {
	        }

	        public void beforeTextChanged(CharSequence s, int start,
	                int count, int after) {
	        }

	        // Runs on typing and also on every setText from the buttons. Commas are read as
	        // decimal points, so "12,5" gives 12.5. With a value of 250 and a protein figure of
	        // 10, the label shows 25.0; with 52 calories per 100, it shows 130. Text that does not
	        // parse skips the whole block, so value and the labels keep their last state.
	        public void onTextChanged(CharSequence s, int start,
	                int before, int count) {
	        	try{
        			value=Double.parseDouble(s.toString().replaceAll(",", "."));
        			df.applyPattern("0.0");
        			protsText.setText(df.format(value/100*prots));
	        		carbsText.setText(df.format(value/100*carbs));
	        		fatsText.setText(df.format(value/100*fats));
	        		// Only calories are rounded to a whole number before being formatted.
	        		calsText.setText(df.format(Math.round(value/100*cals)));
	        		// Restores the caller's pattern so that the buttons keep formatting value with
	        		// it.
	        		df.applyPattern(format);
	        	}catch(Exception e){
	        	}
	        }
	    }); 
	    
	    valueText.setOnKeyListener(new View.OnKeyListener() {
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // Enter only hides the soft keyboard; returning false lets the key go on to the
	            // field as well.
	            if ((event.getAction() == KeyEvent.ACTION_DOWN)
	                    && (keyCode == KeyEvent.KEYCODE_ENTER)) {
	            	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
	                      Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(valueText.getWindowToken(), 0);
	                
	                return false;
	            }
	            return false;
	        }
	    });
	    
	    nameText=(TextView) findViewById(R.id.name);
	    protsText=(TextView) findViewById(R.id.prot_label);
	    carbsText=(TextView) findViewById(R.id.carb_label);
	    fatsText=(TextView) findViewById(R.id.fat_label);
	    calsText=(TextView) findViewById(R.id.total_label);
	    
	    dialogButton.setOnClickListener(this);
	    lessButton.setOnClickListener(this);
	    moreButton.setOnClickListener(this);
	    
	    lessButton.setOnTouchListener(this);
	    moreButton.setOnTouchListener(this);
	    
	    updatems=200; 
	}

	// Repeats the step while a button is held, tripling the step every 10 repeats
	private Runnable TimeUpdater=new Runnable() {
			// Because increments starts at 0 on each press, step 1 moves the value by 3 on repeats
			// 1 to 10 and by 9 on repeats 11 to 20, one repeat every 200 ms.
			public void run() {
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
		        // Reposts itself until ACTION_UP or ACTION_CANCEL removes it in onTouch.
		        mHandler.postDelayed(this, updatems);
		    }
		};
		
    public void onLessClick() {
        // Below min the value is clamped to min rather than left alone, so a held button stops at
        // the bound: value 3, step 5 and min 0 land on 0.
        if(value-step>=min){
        	value=value-step;
        	protsText.setText(df.format(value/100*prots));
    		carbsText.setText(df.format(value/100*carbs));
    		fatsText.setText(df.format(value/100*fats));
    		calsText.setText(df.format(value/100*cals));
    		// Setting valueText here fires the watcher, which rewrites the four labels with one
    		// decimal and whole calories. In the clamp branch the labels are written after
    		// valueText with the caller's pattern, so at the bound their format differs.
    		valueText.setText(String.valueOf(df.format(value)));
        }else{
        	value=min;
        	valueText.setText(String.valueOf(df.format(value)));
        	protsText.setText(df.format(value/100*prots));
    		carbsText.setText(df.format(value/100*carbs));
    		fatsText.setText(df.format(value/100*fats));
    		calsText.setText(df.format(value/100*cals));
        }
        ((EditText) valueText).setSelection(((EditText) valueText).getText().toString().length());
        
        protsText.postInvalidate();
        protsText.invalidate();
        calsText.postInvalidate();
        calsText.invalidate();
        carbsText.postInvalidate();
        carbsText.invalidate();
        fatsText.postInvalidate();
        fatsText.invalidate();
        valueText.postInvalidate();
        valueText.invalidate();
    }
    
    public void onMoreClick(){
    	// Mirrors onLessClick with max as the upper clamp: value 995, step 10 and max 1000 land on
    	// 1000.
    	if(value+step<=max){
    		value=value+step;
    		protsText.setText(df.format(value/100*prots));
    		carbsText.setText(df.format(value/100*carbs));
    		fatsText.setText(df.format(value/100*fats));
    		calsText.setText(df.format(value/100*cals));
        	valueText.setText(String.valueOf(df.format(value)));
    	}else{
    		value=max;
    		valueText.setText(String.valueOf(df.format(value)));
    		protsText.setText(df.format(value/100*prots));
    		carbsText.setText(df.format(value/100*carbs));
    		fatsText.setText(df.format(value/100*fats));
    		calsText.setText(df.format(value/100*cals));
    	}
    	((EditText) valueText).setSelection(((EditText) valueText).getText().toString().length());
    	
    	protsText.postInvalidate();
        protsText.invalidate();
        calsText.postInvalidate();
        calsText.invalidate();
        carbsText.postInvalidate();
        carbsText.invalidate();
        fatsText.postInvalidate();
        fatsText.invalidate();
        valueText.postInvalidate();
        valueText.invalidate();
    }
    
    
    @Override
	public void onClick(View v) {
        // OK closes only on text that is non-empty, not exactly "0" and a number. The weight is
        // passed divided by 100, so "250" gives 2.5, and the owner activity must be a FoodSelect.
        if (v.getId() == R.id.dialogButtonOK && (!valueText.getText().toString().equals("")
        			&& !valueText.getText().toString().equals("0")) ){
        	double weight;
        	try {
        		weight = Double.parseDouble(valueText.getText().toString().replaceAll(",", "."))/100;
        	} catch (NumberFormatException e) {
        		return;
        	}
        	this.dismiss();
  
        	((FoodSelect) this.getOwnerActivity()).closeAndAdd(weight);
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
		
		// format must be set before show, because df is created here and onLessClick, onMoreClick
		// and the watcher all use it.
		df=new DecimalFormat(format);
		// This setText fires the watcher; its formatted labels are then replaced below by the
		// unformatted String.valueOf products.
		valueText.setText(df.format(value));
		((EditText) valueText).setSelection(valueText.getText().toString().length());
		nameText.setText(name);
		// These run after valueText is set and write the per-100 figures scaled to value, so at
		// 100 they show the figures as given.
		protsText.setText(String.valueOf(value/100*prots));
		carbsText.setText(String.valueOf(value/100*carbs));
		fatsText.setText(String.valueOf(value/100*fats));
		calsText.setText(String.valueOf(value/100*cals));

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only down, up and cancel are consumed; every other action returns false.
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
	        	// Resetting increments makes the first repeat triple the step. old_step keeps this
	        	// press's step for ACTION_UP or ACTION_CANCEL to restore, so growth never carries
	        	// into the next press. Any view other than less counts as more.
	        	mHandler.postDelayed(TimeUpdater, updatems);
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
