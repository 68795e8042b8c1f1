package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field ruled like a note pad: a line under every text line, down to the bottom of the view.
 */
public class LinedEditText extends EditText
{
    private final Rect bounds = new Rect();
    private final Paint paint = new Paint();

    public LinedEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffc8c8c8);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int lineHeight = getLineHeight();
        int count = Math.max(getLineCount(), getHeight() / lineHeight);
        int baseline = getLineBounds(0, bounds);
        for (int i = 0; i < count; i++)
        {
            canvas.drawLine(bounds.left, baseline + 1, bounds.right, baseline + 1, paint);
            baseline += lineHeight;
        }
        super.onDraw(canvas);
    }
}
