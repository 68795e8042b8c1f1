package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with the percent done while running.
 */
public class ANProgressLoadingView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private boolean running;
    private int current;

    public ANProgressLoadingView(Context context)
    {
        this(context, null);
    }

    public ANProgressLoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DeviceUtils.dpToPx(4, context));
    }

    public void setRunning(boolean running)
    {
        this.running = running;
        invalidate();
    }

    public void setCurrent(int percent)
    {
        current = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (!running) return;
        float radius = (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2;
        ring.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(ring, paint);
        paint.setColor(Color.rgb(0, 120, 200));
        canvas.drawArc(ring, -90, current * 3.6f, false, paint);
    }
}
