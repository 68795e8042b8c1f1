package au.com.welvavan.evie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.evie.Core.Navigator;
import au.com.welvavan.evie.Core.activities.ContainerHost;
import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.MapHost;
import au.com.welvavan.evie.Models.SessionManager;
import au.com.welvavan.evie.Models.Maps.AgendaSession;
import au.com.welvavan.evie.Models.Maps.SessionRepository;
import au.com.welvavan.evie.Models.chooser.ChooserCallback;
import au.com.welvavan.evie.Models.chooser.ChooserDialog;
import au.com.welvavan.evie.Models.h.FileDownloadTask;
import au.com.welvavan.evie.SharedUI.FullImageActivity;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.AgendaView;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.CardClickActions;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.ClickActions;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.DropdownClickActions;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionCard;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionDropdownMenu;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionMiscButtons;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.MiscClickActions;
import au.com.welvavan.evie.fragments.MappingMessageFragment;
import au.com.dorrifen.westpacnext.R;

import java.util.List;

/**
 * The app's start: the home screen (interactive session card, misc buttons, agenda and the menu)
 * with a container over it for pages. Opened with "TemplateId"/"ModuleId" (as the notifications
 * do) it opens that page.
 */
public class Loader extends FragmentActivity implements ContainerHost, MapHost, ClickActions, CardClickActions, DropdownClickActions, MiscClickActions
{
    private static final String LOADING = "loading";

    private InteractiveSessionCard card;
    private InteractiveSessionMiscButtons miscButtons;
    private AgendaView agenda;
    private InteractiveSessionDropdownMenu dropdown;
    private ANProgressLoadingView updateProgress;
    private View pageContainer;
    private ChooserDialog chooserDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loader);
        AppConfig config = AppConfig.getInstance(this);
        SessionManager.SessionNotifier.refreshSessionNotifications(this);
        View header = findViewById(R.id.home_header);
        TextView title = findViewById(R.id.home_title);
        header.setBackgroundColor(config.getColor(8));
        title.setTextColor(config.getColor(9));
        title.setText(config.getSetting(2, 1, 1));

        card = findViewById(R.id.home_card);
        miscButtons = findViewById(R.id.home_misc);
        agenda = findViewById(R.id.home_agenda);
        dropdown = findViewById(R.id.home_dropdown);
        updateProgress = findViewById(R.id.home_update_progress);
        pageContainer = findViewById(R.id.page_container);
        card.setClickActions(this);
        miscButtons.setClickActions(this);
        agenda.setClickActions(this);
        dropdown.setClickActions(this);
        findViewById(R.id.home_menu).setOnClickListener(v -> dropdown.toggle());
        getSupportFragmentManager().addOnBackStackChangedListener(this::showPageContainer);

        int template = getIntent().getIntExtra("TemplateId", 0);
        if (template != 0 && savedInstanceState == null)
        {
            openContent(template, getIntent().getIntExtra("ModuleId", 0), 0);
        }
    }

    @Override
    protected void onDestroy()
    {
        card.stopRefresh();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (chooserDialog != null) chooserDialog.onActivityResult(requestCode, resultCode, data);
    }

    /** The container covers the home screen while it holds a page. */
    private void showPageContainer()
    {
        pageContainer.setVisibility(getSupportFragmentManager().findFragmentById(R.id.page_container) == null ? View.GONE : View.VISIBLE);
    }

    /** The first content item of the template, when the content has one. */
    private void openFirst(int template)
    {
        List<AgendaSession> items = SessionRepository.getItems(this, 0, template);
        if (!items.isEmpty()) openContent(template, items.get(0).getId(), 0);
    }

    // ContainerHost and MapHost

    /** The tag names the item as "templateMmodule", e.g. "220M1". */
    @Override
    public void openItem(String tag, int page)
    {
        String[] item = tag.split("M");
        openContent(Integer.parseInt(item[0]), Integer.parseInt(item[1]), page);
    }

    @Override
    public void openDetail(Context context, String id, int page)
    {
        MappingMessageFragment person = new MappingMessageFragment();
        person.setMappingId(id);
        openFragment(person, page, true);
    }

    @Override
    public void openContent(int template, int module, int page)
    {
        Navigator.navigate(this, this, template, module, null, page, 0);
    }

    @Override
    public void openImage(String url)
    {
        startActivity(new Intent(this, FullImageActivity.class).putExtra("imageUrl", url));
    }

    @Override
    public void openFragment(Fragment fragment, int depth, boolean addToBackStack)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.page_container, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
        showPageContainer();
    }

    @Override
    public void openProfile(Context context, String profileId, int depth)
    {
        openDetail(context, profileId, depth);
    }

    @Override
    public ChooserDialog createChooserDialog(ChooserCallback callback)
    {
        chooserDialog = new ChooserDialog(this, callback);
        return chooserDialog;
    }

    @Override
    public void showLoading(ViewGroup view)
    {
        if (view.findViewWithTag(LOADING) != null) return;
        ProgressBar bar = new ProgressBar(this);
        bar.setTag(LOADING);
        view.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void hideLoading(ViewGroup view)
    {
        View bar = view.findViewWithTag(LOADING);
        if (bar != null) ((ViewGroup) bar.getParent()).removeView(bar);
    }

    @Override
    public void addToContainer(ViewGroup view)
    {
        showLoading(view);
    }

    @Override
    public void removeFromContainer(ViewGroup view)
    {
        hideLoading(view);
    }

    @Override
    public void attachContainer(ViewGroup view)
    {
        showLoading(view);
    }

    @Override
    public void detachContainer(ViewGroup view)
    {
        hideLoading(view);
    }

    // Home controls

    @Override
    public void onHeaderClicked()
    {
        View home = findViewById(R.id.home);
        int maxScrollHeight = home.getHeight() - findViewById(R.id.home_header).getHeight() - DeviceUtils.dpToPx(96, this);
        agenda.animateToggle(maxScrollHeight, card, miscButtons);
    }

    @Override
    public void onFirstItemClicked(int status)
    {
        openContent(Navigator.VOTE, 1, 0);
    }

    @Override
    public void onSecondItemClicked(int status)
    {
        openContent(Navigator.QUESTIONS, 1, 0);
    }

    @Override
    public void onThirdItemClicked(int status)
    {
        openContent(Navigator.NOTES, 1, 0);
    }

    /** Status 1 takes questions; 2 (poll open) and 3 (results) go to the vote. */
    @Override
    public void onBottomSectionClicked(int status)
    {
        if (status == 1) onSecondItemClicked(status);
        else if (status == 2 || status == 3) onFirstItemClicked(status);
    }

    @Override
    public void onProfileClicked()
    {
        dropdown.collapseIfOpen();
        openFirst(261);
    }

    @Override
    public void onAboutClicked()
    {
        dropdown.collapseIfOpen();
        openContent(Navigator.LICENCE, 0, 0);
    }

    /** Downloads the newer content with its progress; the home shows it once it has arrived. */
    @Override
    public void onUpdateClicked()
    {
        dropdown.collapseIfOpen();
        updateProgress.setVisibility(View.VISIBLE);
        new FileDownloadTask(this, updateProgress)
        {
            @Override
            public void onDownloadResult(boolean result)
            {
                updateProgress.setVisibility(View.GONE);
                if (result) recreate();
            }
        }.execute("content.json");
    }

    /** Back to the event's home: every page closes. */
    @Override
    public void onChangeEventClicked()
    {
        dropdown.collapseIfOpen();
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onFirstButtonClicked()
    {
        openFirst(30);
    }

    @Override
    public void onSecondButtonClicked()
    {
        openFirst(330);
    }

    @Override
    public void onThirdButtonClicked()
    {
        openFirst(220);
    }
}
