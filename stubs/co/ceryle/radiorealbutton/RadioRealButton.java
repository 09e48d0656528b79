package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the RadioRealButton library's button: a text button of a RadioRealButtonGroup,
 * drawn in the accent colour while it is the selected one.
 */
public class RadioRealButton extends TextView {
    static final int COLOR_SELECTED = 0xFF3F51B5;
    static final int COLOR_NORMAL = 0xFFE0E0E0;

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        setTextColor(selected ? 0xFFFFFFFF : 0xFF212121);
    }
}
