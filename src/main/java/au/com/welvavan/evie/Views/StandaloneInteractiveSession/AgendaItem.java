/*
 * A single agenda row that fills its title, a long-form date subtitle and start and end time
 * labels from an AgendaSession, and recolours itself while that session is running. bind stores
 * the raw date and times in the public fields before it calls updateOnNowState. updateOnNowState
 * reads only those fields and the device clock, then picks setOnNowStyle or setDefaultStyle.
 * Calling updateOnNowState again later checks the same row against the current time without
 * rebinding it.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.Maps.AgendaSession;
import au.com.welvavan.evie.Models.TimeFormatter;
import au.com.dorrifen.westpacnext.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AgendaItem extends LinearLayout {
    private TextView titleView;
    private TextView subtitleView;
    private TextView startTimeView;
    private TextView endTimeView;
    private View onNowLine;
    /**
     * AgendaView sets this to true on the first session of each day after binding, but
     * updateOnNowState decides the highlight from the clock, not from this flag.
     */
    public boolean isOnNow = false;
    /**
     * Raw times in HH:mm form, such as 09:30, set by bind; an empty endTime sends updateOnNowState
     * down its open-ended branch.
     */
    public String startTime = "";
    public String endTime = "";
    /**
     * Expected as yyyy-MM-dd; the empty default fails to parse, so updateOnNowState changes
     * nothing until bind supplies a real date.
     */
    public String date = "";

    public AgendaItem(Context context) {
        super(context);
        initViews();
    }

    public AgendaItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AgendaItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // lookups below search this view's own children.
        View rootView = inflater.inflate(R.layout.standalone_is_agenda_item, this);
        titleView = (TextView) rootView.findViewById(R.id.title);
        subtitleView = (TextView) rootView.findViewById(R.id.subtitle);
        startTimeView = (TextView) rootView.findViewById(R.id.start_time);
        endTimeView = (TextView) rootView.findViewById(R.id.end_time);
        onNowLine = rootView.findViewById(R.id.on_now_line);
    }

    // Highlights the item while its session is running today; outside the session time it takes the default style
    public void updateOnNowState() {
        // Only hours and minutes are parsed, so the resulting Date falls on a fixed base day; that
        // is why only HOUR_OF_DAY and MINUTE are ever read from it.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // A parse failure or a null field lands in the empty catch, so the row keeps whatever
        // style it already had.
        try {
            Calendar cal_today = Calendar.getInstance();

            Calendar itemCalendar = Calendar.getInstance();
            itemCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(this.date));

            // Day, month and year are compared separately so the current time of day in cal_today
            // cannot affect whether the session counts as today.
            boolean dayMatches = itemCalendar.get(Calendar.DAY_OF_MONTH) == cal_today.get(Calendar.DAY_OF_MONTH);
            boolean monthMatches = itemCalendar.get(Calendar.MONTH) == cal_today.get(Calendar.MONTH);
            boolean yearMatches = itemCalendar.get(Calendar.YEAR) == cal_today.get(Calendar.YEAR);
            if (dayMatches && monthMatches && yearMatches) {

                if (!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime)) {
                    Calendar startTimeCal = Calendar.getInstance();
                    startTimeCal.setTime(sdf.parse(this.startTime));
                    int session_start_hours = startTimeCal.get(Calendar.HOUR_OF_DAY);
                    int session_start_minutes = startTimeCal.get(Calendar.MINUTE);

                    Calendar endTimeCal = Calendar.getInstance();
                    endTimeCal.setTime(sdf.parse(this.endTime));
                    int session_end_hours = endTimeCal.get(Calendar.HOUR_OF_DAY);
                    int session_end_minutes = endTimeCal.get(Calendar.MINUTE);

                    int current_hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int current_minute = Calendar.getInstance().get(Calendar.MINUTE);

                    // An hour outside the start-to-end range rules the session out at once; for a
                    // 09:30 to 10:15 session, checks at 08:59 or 11:00 return here with the
                    // default style.
                    if (current_hours < session_start_hours || current_hours > session_end_hours) {
                        setDefaultStyle();
                        return;
                    }
                    boolean running = true;
                    // Within the boundary hours the minutes decide, and both ends are inclusive:
                    // at 10:15 the session is still running, at 10:16 it is not, and at 09:29 it
                    // has not started, so those cases fall through to setDefaultStyle.
                    if (current_hours == session_end_hours && current_minute > session_end_minutes) {
                        running = false;
                    }
                    if (current_hours == session_start_hours && current_minute < session_start_minutes) {
                        running = false;
                    }
                    if (running) {
                        setOnNowStyle();
                        return;
                    }
                } else {
                    // This branch handles a start time without an end time; when both are empty it
                    // returns and leaves the current style in place.
                    if (TextUtils.isEmpty(this.startTime) || !TextUtils.isEmpty(this.endTime)) {
                        return;
                    }
                    Calendar startTimeCal = Calendar.getInstance();
                    startTimeCal.setTime(sdf.parse(this.startTime));
                    int session_start_hours = startTimeCal.get(Calendar.HOUR_OF_DAY);
                    int session_start_minutes = startTimeCal.get(Calendar.MINUTE);

                    int current_hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int current_minute = Calendar.getInstance().get(Calendar.MINUTE);

                    // An open-ended session counts as running from its start time to the end of
                    // the day; before the start hour this returns without restyling.
                    if (current_hours < session_start_hours) {
                        return;
                    }
                    boolean running = true;
                    if (current_hours == session_start_hours && current_minute < session_start_minutes) {
                        running = false;
                    }
                    if (running) {
                        setOnNowStyle();
                        return;
                    }
                }
                setDefaultStyle();
                return;
            }
            // A session on any other day takes the default style.
            setDefaultStyle();
        }   catch (Exception ex) {

        }
    }

    public void bind(AgendaSession agendaSession, String date) {
        AppConfig config = AppConfig.getInstance(getContext());
        this.date = date;
        this.titleView.setText(config.getSessionValue(agendaSession, 1));
        try {
            // The date string is re-rendered in English as full weekday, day, month name and year;
            // if it fails to parse, the subtitle keeps its layout text.
            Date parsedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
            SimpleDateFormat displayFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.ENGLISH);
            String formattedDate = displayFormat.format(parsedDate);
            this.subtitleView.setText(String.format("%s", formattedDate));
        } catch (Exception ex) {

        }

        // Both fields must be set before updateOnNowState runs, because that method reads them
        // instead of taking arguments.
        this.startTime = config.getSessionValue(agendaSession, 100);
        this.endTime = config.getSessionValue(agendaSession, 101);
        updateOnNowState();
        // These locals shadow the fields: the fields keep the raw HH:mm values that
        // updateOnNowState parses, while the labels show TimeFormatter's output.
        String startTime = TimeFormatter.formatTime(this.startTime);
        String endTime = TimeFormatter.formatTime(this.endTime);


        this.startTimeView.setText(startTime);
        // An empty formatted end time hides the end label; nothing in this class makes it visible
        // again on a later bind.
        if (!TextUtils.isEmpty(endTime)) {
            this.endTimeView.setText(endTime);
        } else {
            this.endTimeView.setVisibility(GONE);
        }

    }

    public void setOnNowStyle() {
        AppConfig config = AppConfig.getInstance(getContext());
        int onNowColor = config.getColor(11, Color.parseColor("#9971E1"));

        // One colour drives the line and all four labels, so a single AppConfig entry controls the
        // whole highlight.
        this.onNowLine.setBackgroundColor(onNowColor);

        this.startTimeView.setTextColor(onNowColor);
        this.endTimeView.setTextColor(onNowColor);

        this.titleView.setTextColor(onNowColor);
        // With a null typeface, TextView uses the default family in the requested style, so
        // setDefaultStyle can undo this with NORMAL.
        this.titleView.setTypeface(null, Typeface.BOLD);

        this.subtitleView.setTextColor(onNowColor);
    }

    /**
     * Reverses every change made by setOnNowStyle: the line, the time labels and the subtitle go
     * back to muted colours, and the title returns to black and non-bold.
     */
    public void setDefaultStyle() {
        int lineColor = Color.parseColor("#EBEBEB");
        int textColor = Color.parseColor("#919AA3");

        this.onNowLine.setBackgroundColor(lineColor);

        this.startTimeView.setTextColor(textColor);
        this.endTimeView.setTextColor(textColor);

        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setTypeface(null, Typeface.NORMAL);

        this.subtitleView.setTextColor(textColor);

    }
}
