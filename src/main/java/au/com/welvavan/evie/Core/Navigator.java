package au.com.welvavan.evie.Core;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.ui.BaseFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.MapHost;
import au.com.welvavan.evie.Models.Maps.AgendaSession;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.evie.fragments.BadgeFragment;
import au.com.welvavan.evie.fragments.ConversationWebFragment;
import au.com.welvavan.evie.fragments.FeedFragment;
import au.com.welvavan.evie.fragments.GalleryFragment;
import au.com.welvavan.evie.fragments.LeaderboardFragment;
import au.com.welvavan.evie.fragments.LicenceFragment;
import au.com.welvavan.evie.fragments.MapFragment;
import au.com.welvavan.evie.fragments.MappingFragment;
import au.com.welvavan.evie.fragments.NotesFragment;
import au.com.welvavan.evie.fragments.PointsFragment;
import au.com.welvavan.evie.fragments.SocialMediaFragment;
import au.com.welvavan.evie.fragments.VoteFragment;

/**
 * Makes the page for a template and hands it to the host.
 */
public class Navigator
{
    /** Pages that the content gives no template; their ids are listed in the README. */
    public static final int VOTE = 900;
    public static final int QUESTIONS = 901;
    public static final int NOTES = 902;
    public static final int LICENCE = 903;
    public static final int LEADERBOARD = 904;

    public static void navigate(Context context, MapHost host, int template, int module, Bundle data, int page, int flags)
    {
        Fragment fragment = pageFor(context, template, module);
        if (fragment == null)
        {
            AppLog.log("No page for template " + template);
            return;
        }
        if (data != null) fragment.setArguments(data);
        if (fragment instanceof BaseFragment) ((BaseFragment) fragment).setPage(page);
        host.openFragment(fragment, page, true);
    }

    static Fragment pageFor(Context context, int template, int module)
    {
        switch (template)
        {
            case 135:
                SocialMediaFragment social = new SocialMediaFragment();
                social.setVariant(module);
                return social;
            case 96:
            case 97:
            case 330:
                MappingFragment map = new MappingFragment();
                map.setMapIds(template, module);
                return map;
            case 10:
            case 30:
                MapFragment contentPage = new MapFragment();
                contentPage.setPlace(new AgendaSession(module, template));
                return contentPage;
            case 270:
                // The achievements page opens on its achievements tab.
                PointsFragment points = new PointsFragment();
                points.setHandlerMode(1);
                return points;
            case QUESTIONS:
                ConversationWebFragment conversation = new ConversationWebFragment();
                conversation.setRouteId(String.valueOf(module));
                return conversation;
            case 220:
                return new FeedFragment();
            case VOTE:
                VoteFragment vote = new VoteFragment();
                vote.setSession(String.valueOf(module), AppConfig.getInstance(context).getConfigValue(320, module, 1));
                return vote;
            case NOTES:
                NotesFragment notes = new NotesFragment();
                notes.setNoteInfo(SyncManager.buildKey(320, module, 2), 2, null);
                return notes;
            case 221:
                return new GalleryFragment();
            case 261:
                BadgeFragment badge = new BadgeFragment();
                badge.setBadgeId(module);
                return badge;
            case LICENCE:
                return new LicenceFragment();
            case LEADERBOARD:
                return new LeaderboardFragment();
            default:
                return null;
        }
    }
}
