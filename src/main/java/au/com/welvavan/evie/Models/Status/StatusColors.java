package au.com.welvavan.evie.Models.Status;

import android.graphics.Color;

/**
 * The colour of the interactive session's status dot: 0 opening soon, 1 accepting questions,
 * 2 poll open, 3 results, 4 finished; anything else is still loading.
 */
public class StatusColors
{
    public static int forStatus(int status)
    {
        switch (status)
        {
            case 0:
                return Color.parseColor("#F5A623");
            case 1:
                return Color.parseColor("#2EB872");
            case 2:
                return Color.parseColor("#0072BC");
            case 3:
                return Color.parseColor("#7D55C7");
            case 4:
                return Color.parseColor("#464952");
            default:
                return Color.parseColor("#C8CCD1");
        }
    }
}
