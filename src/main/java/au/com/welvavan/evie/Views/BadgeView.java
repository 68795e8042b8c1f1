package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import au.com.welvavan.evie.Models.DeviceUtils;

/**
 * A count in a round badge.
 */
public class BadgeView extends TextView
{
    public BadgeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** Fills the badge with fill and rings it with border; the count is white. */
    public void setColors(int fill, int border)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(fill);
        shape.setStroke(DeviceUtils.dpToPx(2, getContext()), border);
        setBackground(shape);
        setTextColor(Color.WHITE);
    }
}
