package au.com.welvavan.evie.Models.feed;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.welvavan.evie.Models.DeviceUtils;

import java.util.List;

/**
 * Rows of notifications, each tagged with the item it opens; no rows while none have loaded.
 */
public class NotificationAdapter extends BaseAdapter
{
    private final List<FeedNotification> notifications;

    public NotificationAdapter(List<FeedNotification> notifications)
    {
        this.notifications = notifications;
    }

    @Override
    public int getCount()
    {
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public Object getItem(int position)
    {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FeedNotification notification = notifications.get(position);
        TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
        int padding = DeviceUtils.dpToPx(12, parent.getContext());
        row.setPadding(padding, padding, padding, padding);
        row.setText(notification.message + "\n" + DateUtils.getRelativeTimeSpanString(notification.date.getTime()));
        row.setTag(notification.tag);
        return row;
    }
}
