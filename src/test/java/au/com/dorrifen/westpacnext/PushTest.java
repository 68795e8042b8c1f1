package au.com.dorrifen.westpacnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.PushRegistration;
import au.com.welvavan.evie.Models.ServerTest;

import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final FMService service = Robolectric.setupService(FMService.class);

    private void inBackground()
    {
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
    }

    /** The notification's text (its big text) and the Loader intent it opens. */
    private Intent check(int id, String text)
    {
        Notification notification = shadowOf(notifications).getNotification(id);
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Sample Summit 2030", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Loader.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pushMessagePostsNotification()
    {
        inBackground();
        service.onMessageReceived(new RemoteMessage("sender", Map.of("ty", "3", "dt", "42", "msg", "Doors open")));
        assertEquals("42", check(1, "Doors open").getStringExtra("Data"));

        service.onMessageReceived(new RemoteMessage("sender", Map.of("ty", "8", "dt", "1", "msg", "ignored")));
        Intent open = check(2, "First steps: you opened the summit app");
        assertEquals(270, open.getIntExtra("TemplateId", 0));
        assertEquals(1, open.getIntExtra("ModuleId", 0));

        notifications.cancelAll();
        service.onMessageReceived(new RemoteMessage("sender", Map.of("ty", "3")));
        DeviceUtils.saveString(app, "KEY_LATEST_NOTIFICATION_TIME", DeviceUtils.currentTimestamp());
        service.onMessageReceived(new RemoteMessage("sender", Map.of("ty", "3", "msg", "Too soon")));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void foregroundAlertGoesThroughOrderedReceiver()
    {
        service.onMessageReceived(new RemoteMessage("sender", Map.of("ty", "3", "msg", "Lunch is served")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", check(0, "Lunch is served").getStringExtra("Type"));
    }

    @Test
    public void c2dmMessageTakesSamePath()
    {
        inBackground();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("msg", "Keynote moved"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", check(1, "Keynote moved").getStringExtra("Type"));
    }

    @Test
    public void newTokenIsRegistered() throws Exception
    {
        service.onNewToken("token-0123456789");
        await(() -> DeviceUtils.getBooleanPref(app, "KEY_GCM_REG_1042"));
        assertEquals("token-0123456789", new PushRegistration(app).getRegistrationId());
        assertEquals("token-0123456789", requests("api/register").get(0).get("token"));
    }

    @Test
    public void sessionReminderFromBoot() throws Exception
    {
        inBackground();
        new ScheduleReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        runService(shadowOf(app).getNextStartedService());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(4, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-03-14 09:00").getTime(), first.getTriggerAtMs());

        alarms.fireAlarm(first);
        Intent alarm = shadowOf(app).getNextStartedService();
        runService(alarm);
        Intent open = check(1, "09:00 Welcome and keynote");
        assertEquals(322, open.getIntExtra("TemplateId", 0));
        assertEquals(1, open.getIntExtra("ModuleId", 0));

        notifications.cancelAll();
        shadowOf(app).clearStartedServices();
        runService(alarm.putExtra("projectId", "2001"));
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void runService(Intent intent)
    {
        Robolectric.buildIntentService(SessionAlarmService.class, intent).create().get().onHandleIntent(intent);
    }
}
