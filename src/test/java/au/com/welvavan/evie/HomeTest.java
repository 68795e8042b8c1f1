package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.dorrifen.westpacnext.R;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.ServerTest;

import eventserver.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest
{
    private Loader loader;

    private Loader launch()
    {
        loader = Robolectric.buildActivity(Loader.class).setup().get();
        run(200);
        return loader;
    }

    private static void run(int millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View view(int id)
    {
        return loader.findViewById(id);
    }

    private static List<String> texts(View view)
    {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The shipped content as the update would leave it in the cache, to be changed by the test. */
    private static JSONObject content() throws Exception
    {
        return new JSONObject(new Scanner(context().getAssets().open("content.json"), "UTF-8").useDelimiter("\\A").next());
    }

    private static void save(JSONObject content) throws Exception
    {
        Files.write(new File(DeviceUtils.getCacheDir(context()), "content.json").toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject item(JSONObject content, int template, int module) throws Exception
    {
        JSONArray items = content.getJSONArray("items");
        for (int i = 0; i < items.length(); i++)
        {
            if (items.getJSONObject(i).getInt("template") == template && items.getJSONObject(i).getInt("module") == module) return items.getJSONObject(i);
        }
        throw new AssertionError("no item " + template + "/" + module);
    }

    @Test
    public void startShowsTheHomeScreenFromTheContent()
    {
        launch();
        List<String> agenda = texts(view(R.id.home_agenda));
        assertEquals("Agenda", agenda.get(0));
        assertTrue(agenda.containsAll(List.of("9:00 AM", "10:00 AM", "Welcome and keynote", "Thursday, 14 March 2030", "4:00 PM", "Closing remarks", "Friday, 15 March 2030")));
        assertTrue(texts(view(R.id.home_card)).contains("Live session"));
        assertEquals(List.of("About", "Map", "Feed"), texts(view(R.id.home_misc)));
        assertTrue(texts(view(R.id.home_dropdown)).containsAll(List.of("Notifications", "About", "Update content", "Change event")));
        assertEquals("Sample Summit 2030", ((TextView) view(R.id.home_title)).getText().toString());
    }

    @Test
    public void agendaHighlightsTheRunningSessionAndTheHeaderFoldsTheCard() throws Exception
    {
        JSONObject content = content();
        item(content, 321, 1).getJSONObject("values").put("2", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        item(content, 322, 1).getJSONObject("values").put("100", "00:00").put("101", "23:59");
        save(content);
        launch();
        ViewGroup rows = (ViewGroup) view(R.id.agenda_item_container);
        TextView running = rows.getChildAt(0).findViewById(R.id.title);
        TextView other = rows.getChildAt(2).findViewById(R.id.title);
        assertEquals(Color.parseColor("#E4572E"), running.getCurrentTextColor());
        assertEquals(Typeface.BOLD, running.getTypeface().getStyle());
        assertEquals(Color.BLACK, other.getCurrentTextColor());

        View card = view(R.id.home_card);
        View buttons = view(R.id.home_misc);
        int cardHeight = card.getHeight();
        view(R.id.header_section).performClick();
        run(1000);
        assertEquals(0, card.getHeight());
        assertEquals(0, buttons.getHeight());
        assertEquals(0f, card.getAlpha(), 0f);
        view(R.id.header_section).performClick();
        run(1000);
        assertEquals(cardHeight, card.getHeight());
        assertTrue(buttons.getHeight() > 0);
        assertEquals(1f, card.getAlpha(), 0f);
    }

    @Test
    public void cardShowsTheServersStatusAndStaysLoadingWithoutIt() throws Exception
    {
        server.stop();
        launch();
        Thread.sleep(500);
        run(500);
        View bottom = view(R.id.bottom_section);
        assertEquals(List.of("Loading..."), texts(view(R.id.poll_container)));
        assertFalse(bottom.isEnabled());

        server = StubServer.start(StubServer.PORT);
        int served = requests("api/session/status").size();
        run(3000);
        await(() -> requests("api/session/status").size() > served && texts(view(R.id.poll_container)).get(0).startsWith("New Poll"));
        run(500);
        assertEquals(List.of("New Poll: \"Which talk are you looking forward to most?\""), texts(view(R.id.poll_container)));
        View card = view(R.id.home_card);
        assertTrue(card.findViewById(R.id.item1).isEnabled() && card.findViewById(R.id.item2).isEnabled() && card.findViewById(R.id.item3).isEnabled());
        assertTrue(bottom.isEnabled());

        server.data.getJSONObject("sessions").getJSONObject("1").put("polls", new JSONArray()).put("notes", false);
        run(3000);
        await(() -> texts(view(R.id.poll_container)).get(0).equals("Accepting Questions"));
        assertFalse(card.findViewById(R.id.item1).isEnabled());
        assertTrue(card.findViewById(R.id.item2).isEnabled());
        assertFalse(card.findViewById(R.id.item3).isEnabled());
        assertTrue(bottom.isEnabled());
    }

    @Test
    public void dropdownTakesClicksOnlyWhileOpen() throws Exception
    {
        launch();
        View menu = view(R.id.home_dropdown);
        assertEquals(0f, menu.getScaleX(), 0f);
        view(R.id.is_menu_dropdown_update).performClick();
        run(500);
        assertEquals(View.GONE, view(R.id.home_update_progress).getVisibility());
        assertTrue(requests("content/content.json").isEmpty());

        view(R.id.home_menu).performClick();
        run(500);
        assertEquals(1f, menu.getScaleX(), 0f);
        view(R.id.is_menu_dropdown_update).performClick();
        assertEquals(View.VISIBLE, view(R.id.home_update_progress).getVisibility());
        await(() -> !requests("content/content.json").isEmpty());
        run(1000);
        assertEquals(0f, menu.getScaleX(), 0f);
        await(() -> AppConfig.getInstance(view(R.id.home_menu).getContext()).getSetting(2, 1, 1).endsWith("(updated)"));
    }

    @Test
    public void miscButtonsHideWithoutTheirContentOrOutsideTheGeofence() throws Exception
    {
        JSONObject content = content();
        item(content, 30, 1).put("template", 31);
        item(content, 330, 1).getJSONObject("values").put("170", "-33.8688").put("171", "151.2093").put("172", "500");
        save(content);
        Location far = new Location(LocationManager.GPS_PROVIDER);
        far.setLatitude(-37.8136);
        far.setLongitude(144.9631);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, far);
        launch();
        View buttons = view(R.id.home_misc);
        assertEquals(View.GONE, buttons.findViewById(R.id.item1).getVisibility());
        assertEquals(View.GONE, buttons.findViewById(R.id.item2).getVisibility());
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.item3).getVisibility());
    }

    @Test
    public void miscButtonsShowWithoutAnyMapSession() throws Exception
    {
        JSONObject content = content();
        item(content, 330, 1).put("template", 331);
        save(content);
        launch();
        View buttons = view(R.id.home_misc);
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.item1).getVisibility());
        assertEquals(View.GONE, buttons.findViewById(R.id.item2).getVisibility());
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.item3).getVisibility());
    }

    @Test
    public void closingTheHomeStopsTheAgendaRefresh()
    {
        ActivityController<Loader> home = Robolectric.buildActivity(Loader.class).setup();
        run(200);
        home.pause().stop().destroy();
        run(60000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void agendaDropsTheHighlightWhenTheSessionHasEndedLaterThatDay() throws Exception
    {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is 10 o'clock now, then one 4 hours ahead: the same day, 2 PM.
        int offset = 10 - (int) (System.currentTimeMillis() / 3600000 % 24);
        try
        {
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
            JSONObject content = content();
            item(content, 321, 1).getJSONObject("values").put("2", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            item(content, 322, 1).getJSONObject("values").put("100", "09:00").put("101", "11:00");
            save(content);
            launch();
            TextView running = ((ViewGroup) view(R.id.agenda_item_container)).getChildAt(0).findViewById(R.id.title);
            assertEquals(Typeface.BOLD, running.getTypeface().getStyle());
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset + 4)));
            run(30000);
            assertEquals(Color.BLACK, running.getCurrentTextColor());
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }
}
