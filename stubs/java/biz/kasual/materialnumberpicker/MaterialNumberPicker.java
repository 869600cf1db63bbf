// Stand-in for biz.kasual's MaterialNumberPicker, which no registry serves: android.widget.NumberPicker
// plus the one setter it lacks, a separator colour drawn as the two lines around the selected value.
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class MaterialNumberPicker extends NumberPicker {

    private final Paint separator = new Paint();

    public MaterialNumberPicker(Context context) {
        super(context);
        setSeparatorColor(0);
    }

    public MaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSeparatorColor(0);
    }

    public void setSeparatorColor(int color) {
        separator.setColor(color);
        setSelectionDividerHeight(0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float third = getHeight() / 3f;
        canvas.drawRect(0, third - 2, getWidth(), third, separator);
        canvas.drawRect(0, 2 * third, getWidth(), 2 * third + 2, separator);
    }
}
