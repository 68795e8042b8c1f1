package au.com.welvavan.evie.Models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows a session's "HH:mm" time as the agenda prints it, e.g. "9:30 AM".
 */
public class TimeFormatter
{
    /** A time that is not "HH:mm" (such as "") comes back as it is. */
    public static String formatTime(String time)
    {
        try
        {
            return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time));
        }
        catch (ParseException e)
        {
            return time;
        }
    }
}
