/*
 * Shows a food product's amount in value and scales its per-100 protein, carb, fat and calorie
 * figures to it as value / 100 × figure. The caller fills the public fields, including format,
 * step, min and max, then calls show, which builds the DecimalFormat the other methods use. The
 * amount changes by typing, where a text watcher re-parses it and rewrites the labels, or through
 * the less and more buttons, which clamp to min and max. Holding a button posts TimeUpdater on
 * mHandler every 200 ms until release, growing step and restoring it afterwards.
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

public class ProductInfoDialog extends Dialog implements  
                   View.OnClickListener, View.OnTouchListener {

  Button dialogButton;
  ImageButton lessButton;
  ImageButton moreButton;
  TextView valueText;
  TextView nameText;
  TextView protsText;
  TextView carbsText;
  TextView fatsText;
  TextView calsText;


  public float prots;
  public float carbs;
  public float fats;
  public float cals;
  public float value;
  public float step;
  public String name;
  public String key;
  public int units;
  public long result;
  public int min, max;
  public int minFeet = 4;
  public int maxFeet = 8;
  public int valueFeet, valueInch;
  public String format;
  DecimalFormat df;
  
  /**
   * A no-argument Handler binds to the looper of the thread that builds the dialog, so TimeUpdater
   * runs on that UI thread and may touch views.
   */
  private Handler mHandler = new Handler();
  private long increments;
  private boolean lessDown = false;
  private boolean moreDown = false;
  private int updatems;
  /**
   * Holds step as it was at the press, so the tripling during a hold does not outlive the release.
   */
  public float old_step;

	// Creates a new ProductInfoDialog object
	public ProductInfoDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_info_dialog);
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}

      dialogButton = (Button)findViewById(R.id.dialogButtonOK);
      lessButton = (ImageButton)findViewById(R.id.less);
      moreButton = (ImageButton)findViewById(R.id.more);
	  // The listeners and methods below cast valueText to EditText, so the layout's value view
	  // must be one or they throw ClassCastException.
	  valueText = (TextView)findViewById(R.id.value);
	  
      // A tap moves the cursor to the end of the text.
      valueText.setOnClickListener(new View.OnClickListener() {
		  
	       @Override
	       public void onClick(View v) {
	    	    ((EditText)v).setSelection(((EditText)v).getText().toString().length());
	       }
	    });

	  valueText.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {}
		    public void beforeTextChanged(CharSequence s, int start,
		        int count, int after) {
		    }
		    public void onTextChanged(CharSequence s, int start,
		        int before, int count) {
		    	try {
		    		// Commas become points before parsing, so "12,5" reads as 12.5. Any exception,
		    		// such as from empty text or a lone "-", is swallowed and leaves value and the
		    		// labels as they were.
		    		value = Float.parseFloat(s.toString().replaceAll(",","."));
		    		// The labels get one decimal; df is then put back to format, which the buttons
		    		// and show use.
		    		df.applyPattern("0.0");
		    		protsText.setText(df.format(value / 100 * prots));
		    		carbsText.setText(df.format(value / 100 * carbs));
		    		fatsText.setText(df.format(value / 100 * fats));
		    		calsText.setText(df.format(value / 100 * cals));		    
		    		df.applyPattern(format);
		    	    }
		    	    catch( Exception e ) {
		    	    } 
		    }
		});

	  valueText.setOnKeyListener(new View.OnKeyListener() {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // Enter only hides the soft keyboard; returning false leaves the key to the
	            // field's own handling.
	            if ((event.getAction() == KeyEvent.ACTION_DOWN)
	                    && (keyCode == KeyEvent.KEYCODE_ENTER)) {
	            	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
	      		          Context.INPUT_METHOD_SERVICE);
	      		imm.hideSoftInputFromWindow(valueText.getWindowToken(), 0);      		
	            }
	            return false;
	        }
	    });

      nameText = (TextView)findViewById(R.id.name);
	  protsText = (TextView)findViewById(R.id.prot_label);	  	  
	  carbsText = (TextView)findViewById(R.id.carb_label);	  	  
	  fatsText = (TextView)findViewById(R.id.fat_label);
	  calsText = (TextView)findViewById(R.id.total_label);

      dialogButton.setOnClickListener(this);
      lessButton.setOnClickListener(this);
      moreButton.setOnClickListener(this);
      lessButton.setOnTouchListener(this);
      moreButton.setOnTouchListener(this);
      updatems = 200;
	}

	public void onLessClick() {
        // The value clamps at min rather than overshooting: with min 0, value 3 and step 5, 3 - 5
        // < 0, so value becomes 0, not -2.
        if (value - step >= min)
        {
		     	value = value - step;	      		     	
			    // The valueText.setText at the end of this branch fires the text watcher, which
			    // re-parses the formatted text into value and rewrites these labels in the 0.0
			    // pattern.
			    protsText.setText(df.format(value / 100 * prots));
			    carbsText.setText(df.format(value / 100 * carbs));
			    fatsText.setText(df.format(value / 100 * fats));
			    calsText.setText(df.format(value / 100 * cals));
			    valueText.setText(String.valueOf(df.format(value)));		    
      	} else {

		     	// Here valueText is set first, so the labels written after the watcher has run
		     	// keep format's pattern.
		     	value = min;
		     	valueText.setText(String.valueOf(df.format(value)));
			    protsText.setText(df.format(value / 100 * prots));
			    carbsText.setText(df.format(value / 100 * carbs));
			    fatsText.setText(df.format(value / 100 * fats));
			    calsText.setText(df.format(value / 100 * cals));
      		
      	}
        ((EditText)valueText).setSelection(((EditText)valueText).getText().toString().length());
        protsText.postInvalidate(); protsText.invalidate();
	    calsText.postInvalidate(); calsText.invalidate();
	    carbsText.postInvalidate(); carbsText.invalidate();
	    fatsText.postInvalidate(); fatsText.invalidate();
	    valueText.postInvalidate(); valueText.invalidate();
	}

	public void onMoreClick() {		
        // Mirrors onLessClick with max as the cap: with max 500, value 498 and step 5, value
        // becomes 500.
        if (value + step <= max)
        {
        	value = value + step;
	    	protsText.setText(df.format(value / 100 * prots));
	    	carbsText.setText(df.format(value / 100 * carbs));
	    	fatsText.setText(df.format(value / 100 * fats));
	    	calsText.setText(df.format(value / 100 * cals));
        	valueText.setText(String.valueOf(df.format(value)));
        } else {
		    	value = max;
		     	valueText.setText(String.valueOf(df.format(value)));
			    protsText.setText(df.format(value / 100 * prots));
			    carbsText.setText(df.format(value / 100 * carbs));
			    fatsText.setText(df.format(value / 100 * fats));
			    calsText.setText(df.format(value / 100 * cals));	      		
      	}
        ((EditText)valueText).setSelection(((EditText)valueText).getText().toString().length());
        protsText.postInvalidate(); protsText.invalidate();
	    calsText.postInvalidate(); calsText.invalidate();
	    carbsText.postInvalidate(); carbsText.invalidate();
	    fatsText.postInvalidate(); fatsText.invalidate();
	    valueText.postInvalidate(); valueText.invalidate();
	}


	public void onClick(View v) {

		if (v.getId() == R.id.dialogButtonOK){
			dismiss();
			}
			// onTouch consumes ACTION_DOWN on these buttons, so a finger press never reaches here;
			// these branches run only for clicks raised without a touch, such as performClick.
			if (v.getId() == R.id.less){ 
				onLessClick();
			}
			if (v.getId() == R.id.more){ 
				onMoreClick();
			}
		}
	
	/**
	 * df exists only from here on, so format must be set before show(). The per-100 numbers are
	 * written after valueText, scaled to value, so at 100 they show the figures as given.
	 */
	public void show()
	{
		super.show();
        df = new DecimalFormat(format);              

        // Setting the text fires the watcher, which fills the labels in the 0.0 pattern; the lines
        // below then overwrite them.
        valueText.setText(df.format(value));
        nameText.setText(name);
        
        // These use String.valueOf on the float rather than df, so they can show many decimals
        // until the amount next changes.
        protsText.setText(String.valueOf(value / 100 * prots));
        carbsText.setText(String.valueOf(value / 100 * carbs));
        fatsText.setText(String.valueOf(value / 100 * fats));
        calsText.setText(String.valueOf(value / 100 * cals));        

        ((EditText)valueText).setSelection(((EditText)valueText).getText().toString().length());
	}
  
	// Repeats the step while a button is held, tripling it every ten repeats
	private Runnable TimeUpdater = new Runnable() {
		public void run() {			
			// increments is 0 at the first run after a press, so step triples at once: a step of 1
			// becomes 3 on the first repeat, 9 on the eleventh and 27 on the twenty-first.
			if(increments % 10 == 0)
			     step = step * 3;
			  increments += 1;
			  
			  if(moreDown) 
			  {
			     onMoreClick();
			  }
			  if(lessDown) 
			  {
			     onLessClick();
			  }
			  // Reposts itself every updatems (200 ms) until ACTION_UP or ACTION_CANCEL removes it.
			  mHandler.postDelayed(this, updatems);
		 }
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
		  // Any view other than less counts as more.
		  if (v.getId() == R.id.less){
			 lessDown = true; 
		     onLessClick();
		  }
		  else
		  {
			 moreDown = true;
		     onMoreClick();
		  }
		  // The first repeat comes 200 ms after the press, which has already applied one step.
		  mHandler.postDelayed(TimeUpdater, updatems);
		  // This runs before TimeUpdater's first run, so old_step keeps the untripled step, and
		  // ACTION_UP or ACTION_CANCEL restores it.
		  old_step = step;
		  increments = 0;
          return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
      	  mHandler.removeCallbacks(TimeUpdater);
this.lessDown = false;
this.moreDown = false;
  		  step = old_step;
          return true;
		}
		  
        // Other actions, such as ACTION_MOVE, are not consumed.
        return false;
	}

}
