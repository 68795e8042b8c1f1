package au.com.welvavan.evie.Models;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import au.com.dorrifen.westpacnext.SessionAlarmService;
import au.com.welvavan.evie.Models.Maps.AgendaSession;
import au.com.welvavan.evie.Models.Maps.SessionRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The agenda's session reminders.
 */
public class SessionManager
{
    /**
     * Sets an alarm for the start of each upcoming agenda session (template 322: value 100 its
     * "HH:mm" start on the "yyyy-MM-dd" date of its day, template 321); the alarm starts
     * SessionAlarmService, which posts the reminder.
     */
    public static class SessionNotifier
    {
        private final Context context;

        public SessionNotifier(Context context)
        {
            this.context = context;
        }

        public void createNotifications()
        {
            AppConfig config = AppConfig.getInstance(context);
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            for (AgendaSession session : SessionRepository.loadByTemplate(context, 322))
            {
                AgendaSession day = SessionRepository.findSession(context, 322, session.getId());
                long start;
                try
                {
                    start = format.parse(config.getConfigValue(321, day.getId(), 2) + " " + config.getConfigValue(322, session.getId(), 100)).getTime();
                }
                catch (ParseException e)
                {
                    continue;
                }
                if (start <= System.currentTimeMillis())
                    continue;
                Intent intent = new Intent(context, SessionAlarmService.class);
                intent.setAction(context.getPackageName() + ".NOTIFY_SESSION_BEGINNING");
                intent.putExtra("projectId", config.projectId);
                intent.putExtra("moduleId", session.getId());
                intent.putExtra("templateId", 322);
                alarms.setExact(AlarmManager.RTC_WAKEUP, start, PendingIntent.getService(context, session.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }

        /**
         * Has SessionAlarmService set the alarms again, off the calling thread.
         */
        public static void refreshSessionNotifications(Context context)
        {
            Intent intent = new Intent(context, SessionAlarmService.class);
            intent.setAction(context.getPackageName() + ".CREATE_SESSION_NOTIFICATIONS");
            context.startService(intent);
        }

        /**
         * The session's start time and title, e.g. "09:00 Welcome and keynote".
         */
        public static String getSessionMessage(Context context, int moduleId)
        {
            AppConfig config = AppConfig.getInstance(context);
            return (config.getConfigValue(322, moduleId, 100) + " " + config.getConfigValue(322, moduleId, 1)).trim();
        }
    }
}
