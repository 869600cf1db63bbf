/*
 * Lets the user set one number, value, between min and max under the caption title. It has the
 * same typed input, less and more buttons and hold-to-repeat as ProductInfoDialog, but no nutrient
 * labels. The caller fills the public fields and calls show, which builds df from format. On OK
 * with a non-empty field, the dialog closes and writes value, formatted by df, into the owner
 * activity's TextView whose id is result.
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

public class ProductParamsDialog extends Dialog implements  
                   View.OnClickListener, View.OnTouchListener {

  Button dialogButton;
  ImageButton lessButton;
  ImageButton moreButton;
  TextView valueText;
  TextView grams;
  TextView nameText;
  /**
   * Read only in show: false hides the grams label with INVISIBLE, which keeps its space, and
   * nothing here makes it visible again.
   */
  public boolean showGrams = true;

  public double value;
  public double step;
  public String title;
  public String name;
  public String key;
  public int units;
  public String format;
  /**
   * Holds a view id in the owner activity; it is cast to int when OK writes the value there.
   */
  public long result;
  public double cals;
  public double min, max;
  DecimalFormat df;
  
  private Handler mHandler = new Handler();
  private long increments;
  private boolean lessDown = false;
  private boolean moreDown = false;
  private int updatems;
private double old_step;

	// Creates a new ProductParamsDialog object
	public ProductParamsDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_params_dialog);
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}

      dialogButton = (Button)findViewById(R.id.dialogButtonOK);
      lessButton = (ImageButton)findViewById(R.id.less);
      moreButton = (ImageButton)findViewById(R.id.more);
	  valueText = (EditText)findViewById(R.id.value);

	  valueText.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		     	try {
		     		// Commas become points before parsing; on a failure, such as empty text or a
		     		// lone "-", value keeps the last number that parsed.
		     		value = Double.parseDouble(valueText.getText().toString().replaceAll(",","."));
		     	}
		     	catch( Exception e ) {
		     	} 
		    }
		    public void beforeTextChanged(CharSequence s, int start,
		        int count, int after) {
		    }
		    public void onTextChanged(CharSequence s, int start,
		        int before, int count) {
		    }
		});

	  valueText.setOnKeyListener(new View.OnKeyListener() {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            if ((event.getAction() == KeyEvent.ACTION_DOWN)
	                    && (keyCode == KeyEvent.KEYCODE_ENTER)) {
	            	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
	      		          Context.INPUT_METHOD_SERVICE);
	      		imm.hideSoftInputFromWindow(valueText.getWindowToken(), 0);  
	            }
	            return false;
	        }
	    });
	  
	  grams =  (TextView)findViewById(R.id.grams);
	  valueText.setOnClickListener(new View.OnClickListener() {
		  
	       @Override
	       public void onClick(View v) {
	    	   ((EditText)v).setSelection(((EditText)v).getText().toString().length());
	       }
	    });

      nameText = (TextView)findViewById(R.id.title);

      dialogButton.setOnClickListener(this);
      lessButton.setOnClickListener(this);
      moreButton.setOnClickListener(this);
      lessButton.setOnTouchListener(this);
      moreButton.setOnTouchListener(this);
      updatems = 200;
	}

	public void onLessClick() {
        // Clamps at min: with min 30, value 32 and step 5, value becomes 30, not 27.
        if (value - step >= min)
        {
		     	value = value - step;	      		     	
			    valueText.setText(String.valueOf(df.format(value)));
      	} else {
		     	value = min;
		     	valueText.setText(String.valueOf(df.format(value)));
      	}
        ((EditText)valueText).setSelection(((EditText)valueText).getText().toString().length());
	    valueText.postInvalidate(); valueText.invalidate();
	}

	public void onMoreClick() {		
        // Clamps at max the same way onLessClick clamps at min.
        if (value + step <= max)
        {
        	value = value + step;
        	valueText.setText(String.valueOf(df.format(value)));
        } else {
		    	value = max;
		     	valueText.setText(String.valueOf(df.format(value)));
      	}
        ((EditText)valueText).setSelection(((EditText)valueText).getText().toString().length());
	    valueText.postInvalidate(); valueText.invalidate();
	}


	public void onClick(View v) {
		// An empty field leaves the dialog open; otherwise the number written is whatever value
		// last parsed, even if the current text does not parse.
		if (v.getId() == R.id.dialogButtonOK && !valueText.getText().toString().equals("")){
			dismiss();
			
				// getOwnerActivity is set only when the dialog was built with an Activity, and
				// that activity must hold a TextView with the id in result.
				TextView rText = (TextView)getOwnerActivity().findViewById((int)result); 
				rText.setText(df.format(value));
			}
			if (v.getId() == R.id.less){ 
				onLessClick();
			}
			if (v.getId() == R.id.more){ 
				onMoreClick();
			}
		}
	
	public void show()
	{
		super.show();
        df = new DecimalFormat(format);        
        nameText.setText(title);
        // Setting the text fires afterTextChanged, which parses it back, so value takes format's
        // rounding: with format "0", 72.6 shows as "73" and value becomes 73.0.
        valueText.setText(df.format(value));

        ((EditText)valueText).setSelection(((EditText)valueText).getText().toString().length());
        if (!showGrams)
        {
        	grams.setVisibility(View.INVISIBLE);
        }
	}
  
	// Repeats the step while a button is held, tripling it every ten repeats
	private Runnable TimeUpdater = new Runnable() {
		public void run() {			
			// increments is 0 at the first run after a press, so step triples at once: 0.5 becomes
			// 1.5 on the first repeat and 4.5 on the eleventh.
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
			  // Keeps rescheduling itself until a release calls removeCallbacks.
			  mHandler.postDelayed(this, updatems);
		 }
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so the buttons' click listeners do not fire. old_step
        // is saved before TimeUpdater first runs and is restored on ACTION_UP or ACTION_CANCEL.
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
		  // Every view but less is handled as the more button.
		  if (v.getId() == R.id.less){
			 lessDown = true; 
		     onLessClick();
		  }
		  else
		  {
			 moreDown = true;
		     onMoreClick();
		  }
		  mHandler.postDelayed(TimeUpdater, updatems);
		  old_step = step;
		  increments = 0;
          return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
      	  mHandler.removeCallbacks(TimeUpdater);
this.lessDown = false;
this.moreDown = false;
  		  // Restoring the step saved at the press undoes any tripling from the hold.
  		  step = old_step;
          return true;
		}
		  
        return false;
	}

}
