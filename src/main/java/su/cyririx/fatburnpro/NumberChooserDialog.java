/*
 * Shows a titleless dialog with a number picker limited to min..max and starting at def. Pressing
 * OK writes the picked value into the profile table row whose key is paramName, then closes the
 * dialog. With a null paramName it only closes and saves nothing.
 */
package su.cyririx.fatburnpro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

public class NumberChooserDialog extends Dialog {

    /**
     * The constructor arguments are held here because the views they configure exist only after
     * setContentView in onCreate.
     */
    int _min;
    int _max;
    String _title;
    String _paramName;
    int _def;

    Context context;
    Button ok;
    TextView title;
    MaterialNumberPicker mnp;



    public NumberChooserDialog(Context c, int min, int max,int def,String title, String paramName) {
        super(c);
        this.context = c;
        _title = title;
        _min = min;
        _max = max;
        _paramName = paramName;
        _def = def;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.number_chooser_dialog);
        // Stretches the dialog to the full screen width while keeping its height to the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        ok = (Button)findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(v);
            }
        });
        mnp = (MaterialNumberPicker)findViewById(R.id.mnp);
        title = (TextView)findViewById(R.id.title_label);
        title.setText(_title);

        mnp.setSeparatorColor(getContext().getResources().getColor(R.color.infoText2));
        mnp.setMinValue(_min);
        mnp.setMaxValue(_max);
        mnp.setValue(_def);
        mnp.setTextSize(40);


    }



    public void choose(View v) {
        if(_paramName != null) {
            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
            // Example: picking 75 for key k builds "update profile set value=75 where key='k'".
            String query = "update profile set value=" + String.valueOf(mnp.getValue()) + " where key='" + _paramName + "'";
            Log.d("1234",query);
            databaseAccess.execSQL(query);
        }


        this.dismiss();


    }




}
