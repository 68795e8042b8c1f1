package au.com.welvavan.evie.Models.feed;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.dorrifen.westpacnext.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The feed's threads: a content thread's title opens its item, and the count of comments not shown
 * goes there too; a comment's author opens their profile, its image opens full size on a tap and
 * offers its options on a long press.
 */
public abstract class ImageGridBase extends BaseAdapter
{
    private final Context context;
    private List<FeedThread> threads = new ArrayList<FeedThread>();

    public ImageGridBase(Context context)
    {
        this.context = context;
    }

    public abstract void onNavigate(int template, int module);

    public abstract void onImageOptions(FeedComment comment);

    public abstract void onOpenContent(int template, int module);

    public abstract void onUserClick(String userId);

    public abstract void onImageClick(String image);

    public void setItems(List<FeedThread> threads)
    {
        this.threads = threads;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return threads.size();
    }

    @Override
    public Object getItem(int position)
    {
        return threads.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final FeedThread thread = threads.get(position);
        AppConfig config = AppConfig.getInstance(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.feed_thread, parent, false);

        if (thread.referenceTemplateId != 0)
        {
            TextView title = row.findViewById(R.id.feed_thread_title);
            title.setText(config.getConfigValue(thread.referenceTemplateId, thread.referenceModuleId, 1));
            title.setVisibility(View.VISIBLE);
            title.setOnClickListener(v -> onOpenContent(thread.referenceTemplateId, thread.referenceModuleId));

            if (thread.totalComments > thread.comments.size())
            {
                TextView more = row.findViewById(R.id.feed_thread_more);
                more.setText(context.getString(R.string.feed_more_comments, thread.totalComments - thread.comments.size()));
                more.setVisibility(View.VISIBLE);
                more.setOnClickListener(v -> onNavigate(thread.referenceTemplateId, thread.referenceModuleId));
            }
        }

        ViewGroup comments = row.findViewById(R.id.feed_thread_comments);
        for (final FeedComment comment : thread.comments)
        {
            View view = inflater.inflate(R.layout.feed_comment, comments, false);
            TextView user = view.findViewById(R.id.feed_comment_user);
            user.setText(comment.userName);
            user.setOnClickListener(v -> onUserClick(comment.userId));
            ((TextView) view.findViewById(R.id.feed_comment_text)).setText(comment.text);
            ((TextView) view.findViewById(R.id.feed_comment_date)).setText(DateUtils.getRelativeTimeSpanString(comment.date.getTime()));

            if (!TextUtils.isEmpty(comment.image))
            {
                ImageView image = view.findViewById(R.id.feed_comment_image);
                image.setVisibility(View.VISIBLE);
                Picasso.get().load(String.format(Locale.ENGLISH, ApiUrls.IMAGE_URL, config.projectId) + comment.image).into(image);
                image.setOnClickListener(v -> onImageClick(comment.image));
                image.setOnLongClickListener(v ->
                {
                    onImageOptions(comment);
                    return true;
                });
            }
            comments.addView(view);
        }
        return row;
    }
}
