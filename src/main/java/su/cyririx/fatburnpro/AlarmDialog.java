package su.cyririx.fatburnpro;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Pop-up shown when a meal alarm has fired. Its button stops the ringing and closes it. group is
 * the meal group of the alarm.
 */
public class AlarmDialog extends Dialog {
    public int group;

    public AlarmDialog(Context context) {
        super(context);
    }

    public AlarmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alarm_dialog);
        Button stop = (Button) findViewById(R.id.stop_alarm);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().stopService(new Intent(getContext(), AlarmRing.class));
                dismiss();
            }
        });
    }
}
