package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the RadioRealButton library's group: a row of RadioRealButtons of which one is
 * selected, the first at start. A tap selects that button and tells the listener when the
 * position changes.
 */
public class RadioRealButtonGroup extends LinearLayout {
    private OnPositionChangedListener onPositionChangedListener;
    private int position;

    public interface OnPositionChangedListener {
        void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition);
    }

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        this.onPositionChangedListener = onPositionChangedListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int buttonPosition = i;
            final RadioRealButton button = (RadioRealButton) getChildAt(i);
            button.setSelected(i == position);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(button, buttonPosition);
                }
            });
        }
    }

    private void select(RadioRealButton button, int newPosition) {
        if (newPosition == position) {
            return;
        }
        int lastPosition = position;
        getChildAt(lastPosition).setSelected(false);
        button.setSelected(true);
        position = newPosition;
        if (onPositionChangedListener != null) {
            onPositionChangedListener.onPositionChanged(button, newPosition, lastPosition);
        }
    }
}
