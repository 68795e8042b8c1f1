/*
 * Shows one configured social account at a time beneath a row of site buttons. onCreateView reads
 * the account values for the current variant, builds one equally weighted button per non-empty
 * value and selects the first. onClick then swaps the content area between a tweet-list timeline
 * and a JavaScript-enabled WebView for the chosen site. Helper classes in this package use its
 * package-private fields: the web clients and the timeline loader toggle loadingBar, the loader
 * fills the ListView in contentHolder, and the item listener sets selectedTweet before calling
 * openTweetInBrowser. Back, forward and refresh act on the current WebView, and refresh rebuilds
 * the timeline when there is none.
 */
package au.com.welvavan.evie.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.LinkUtils;
import au.com.dorrifen.westpacnext.R;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because each of the four web views built below turns JavaScript on.
 */
@SuppressLint({ "SetJavaScriptEnabled"})
public class SocialMediaFragment extends Fragment implements View.OnClickListener
{
      private ImageButton backButton;
      private ImageButton forwardButton;
      private ImageButton refreshButton;
      private ImageButton composeButton;
      private LinearLayout navHolder;
      private LinearLayout buttonHolder;
      // Package-private so TimelineLoader can find the timeline ListView as its only child; each
      // show method clears it before adding new content.
      RelativeLayout contentHolder;
      // Maps each configured key (160 to 165) to its non-empty value; a SparseArray keeps its keys
      // ascending, so buttons are laid out, and the first one chosen, in key order.
      private SparseArray<String> buttons;
      // The current site's WebView, or null while the timeline is shown; onClick uses this null to
      // choose what back, forward and refresh do.
      private WebView webView;
      // Shared with every web client and TimelineLoader, which show it when loading starts and
      // hide it when a page or the timeline arrives.
      ProgressBar loadingBar; 
      // Read by TwitterWebClient to open this user's profile in the Twitter app.
      String twitterUser;
      private String facebookPage;
      private String googlePlusId;
      private String instagramUser;
      private String extraAccount;
      private String shareText;
      
      // Selects which configuration values onCreateView reads, so setVariant only has an effect if
      // it is called before the view is created.
      private int variant = 1;
      
      // Looked up once in onCreateView; twitterInstalled decides whether compose and timeline taps
      // are offered and how TwitterWebClient hands off links.
      boolean twitterInstalled;
      boolean facebookInstalled;
      
      // Set by TimelineItemClickListener just before it calls openTweetInBrowser, which reads it.
      JSONObject selectedTweet;

      @Override
      public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
            AppConfig config = AppConfig.getInstance(getActivity());
            RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.social_media, null);

            // With a translucent status bar, the button row is pushed down by the status bar
            // height so it is not drawn underneath it.
            if(DeviceUtils.isTranslucentStatusBar()){
                  View socialHolder = view.findViewById( R.id.social_media_button_holder);            
                  RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)socialHolder.getLayoutParams();
                  params.setMargins(0, DeviceUtils.getStatusBarHeight(getActivity()), 0, 0);
                  socialHolder.setLayoutParams(params);
            }
            
            buttonHolder = (LinearLayout)view.findViewById( R.id.social_media_button_holder);
            // A weight sum of 1 matches the 1/n weight given to each of the n buttons below, so
            // they split the row equally.
            buttonHolder.setWeightSum(1);
            contentHolder = (RelativeLayout)view.findViewById( R.id.social_media_content_holder);
            navHolder = (LinearLayout)view.findViewById( R.id.social_media_nav_holder);
            navHolder.setBackgroundColor( config.getColor( 8));
            
            loadingBar = (ProgressBar)view.findViewById( R.id.social_media_loading);

            backButton = (ImageButton)view.findViewById( R.id.social_media_back);
            backButton.setOnClickListener(this);
            backButton.setContentDescription( config.getString(AppLog.BACK));
            Picasso.get().load(ApiUrls.ICON_BASE_URL + "bi_71.png").into(backButton);
            
            forwardButton = (ImageButton)view.findViewById( R.id.social_media_forward);
            forwardButton.setOnClickListener(this);
            forwardButton.setContentDescription( config.getString(AppLog.FORWARD));
            Picasso.get().load(ApiUrls.ICON_BASE_URL + "bi_72.png").into( forwardButton);
            
            refreshButton = (ImageButton)view.findViewById( R.id.social_media_refresh);
            refreshButton.setOnClickListener(this);
            refreshButton.setContentDescription( config.getString(AppLog.REFRESH));
            Picasso.get().load(ApiUrls.ICON_BASE_URL + "bi_73.png").into( refreshButton);

            composeButton = (ImageButton)view.findViewById( R.id.social_media_compose_tweet);
            composeButton.setOnClickListener(this);
            composeButton.setContentDescription( config.getString(AppLog.COMPOSE_TWEET));
            Picasso.get().load(ApiUrls.ICON_BASE_URL + "bi_74.png").into( composeButton);
            
            boolean idSet = false;
            
            // All six values are read with the same first argument and the current variant; the
            // third argument, 160 to 165, is reused as the button key and as the tag that onClick
            // switches on.
            shareText   = config.getModuleValue( 135, variant, 160);
            twitterUser = config.getModuleValue( 135, variant, 161);
            facebookPage    = config.getModuleValue( 135, variant, 162);
            instagramUser   = config.getModuleValue( 135, variant, 163);
            extraAccount    = config.getModuleValue( 135, variant, 164);
            googlePlusId    = config.getModuleValue( 135, variant, 165);
            
            twitterInstalled = DeviceUtils.isPackageInstalled(  getActivity(), "com.twitter.android");
            facebookInstalled = DeviceUtils.isPackageInstalled( getActivity(), "com.facebook.katana");

            buttons = new SparseArray<String>();
            // Only non-empty values get a button, and keys are appended in ascending order, which
            // SparseArray.append handles without re-sorting.
            if( !TextUtils.isEmpty(shareText))
                  buttons.append(160, shareText);

            if( !TextUtils.isEmpty(twitterUser))
                  buttons.append(161, twitterUser);

            if( !TextUtils.isEmpty(facebookPage))
                  buttons.append(162, facebookPage);

            if( !TextUtils.isEmpty(instagramUser))
                  buttons.append(163, instagramUser);

            if( !TextUtils.isEmpty(extraAccount))
                  buttons.append(164, extraAccount);

            if( !TextUtils.isEmpty(googlePlusId))
                  buttons.append(165, googlePlusId);

            ImageButton firstButton = null;
            
            int buttonHeight = DeviceUtils.dpToPx(65, getActivity());
            // With three accounts configured, each button gets 1/3 ≈ 0.333 of the row. With none,
            // the float division gives infinity, but the loop below never runs, so the value goes
            // unused.
            float buttonWeight = 1 / (float)buttons.size();
            // 20 dp converted to pixels, used as each button's padding and, divided by six, as the
            // shadow height.
            int pad = DeviceUtils.dpToPx(20, getActivity());
          
            for( int site=0; site<buttons.size(); site++) {
                  int button = buttons.keyAt(site);
                  
                  ImageButton newButton = new ImageButton(getActivity());
                  // New buttons start light grey; the first call to resetButtonColors in onClick
                  // turns all of them black.
                  newButton.setBackgroundColor(0xffdddddd);
                  Picasso.get().load(ApiUrls.ICON_BASE_URL + getButtonIcon(button)).into(newButton);
                  // The key is kept as the tag so onClick can read it back and pick the site.
                  newButton.setTag(Integer.valueOf(button));
                  newButton.setContentDescription(getButtonDescription(button));
                  newButton.setOnClickListener(this);
                  newButton.setPadding(pad, pad, pad, pad);
                  newButton.setScaleType( ImageView.ScaleType.FIT_CENTER);
                  newButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight, buttonWeight));
                  buttonHolder.addView(newButton);
                  // Records the first button added, which is the one with the lowest key present,
                  // so it can be selected after the loop.
                  if(!idSet)
                  {
                	  idSet = true;
                	  firstButton = newButton;
                  }
            }
            
            // select the first site initially
            onClick(firstButton);
            
            View shadow = new View(getActivity());
            // A shadow strip under the nav holder, pad/6 high: if 20 dp comes to 60 px, the strip
            // is 10 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(  RelativeLayout.LayoutParams.MATCH_PARENT, pad/6);
            params.addRule(RelativeLayout.BELOW, R.id.social_media_nav_holder);
            shadow.setLayoutParams(params);
            shadow.setBackgroundResource(R.drawable.below_shadow);
            view.addView(shadow);
            
            return view;
      }

      // Toggles only back and forward; refresh stays visible in every mode.
      private void setNavigationVisible(boolean visible)
      {
            int state;
            if(visible)
                  state = View.VISIBLE;
            else
                  state = View.GONE;
            
            backButton.setVisibility(state);
            forwardButton.setVisibility(state);
      }
      
      private void showTimeline()
      {
            contentHolder.removeAllViews();
            // Clearing webView marks timeline mode, so refresh rebuilds the timeline instead of
            // reloading a page, and back and forward do nothing.
            webView = null;
            setNavigationVisible(false);
            
            // Compose is offered only when the Twitter app is installed, since shareToTwitter
            // sends to that app.
            if( twitterInstalled)
                  composeButton.setVisibility(View.VISIBLE);
            else
                  composeButton.setVisibility(View.GONE);
            
            ListView listView = new ListView(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            listView.setLayoutParams(params);
            Drawable divider = getResources().getDrawable(R.drawable.list_seperator_inset_short);
            listView.setDivider(divider); 
            listView.setDividerHeight(DeviceUtils.dpToPx(4, getActivity()));
            contentHolder.addView(listView);
       
            // Shown here and hidden by TimelineLoader when its result arrives.
            loadingBar.setVisibility(View.VISIBLE);
            
            // The share text is passed as the loader's hashTag argument.
            TimelineLoader loader = new TimelineLoader(this, getActivity(), shareText);
            loader.execute();

            // Timeline rows respond to taps only when the Twitter app is installed.
            if( twitterInstalled)
                  listView.setOnItemClickListener(new TimelineItemClickListener(this));
      }

      // Replaces the content with a new WebView on the configured user's Twitter mobile page; the
      // other three show…Web methods take the same steps with their own client and base URL.
      private void showTwitterWeb()
      {
            contentHolder.removeAllViews();
            setNavigationVisible(true);
            composeButton.setVisibility(View.GONE);

            webView = new WebView( getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
      
            
            webView.getSettings().setJavaScriptEnabled(true);
            
            contentHolder.addView(webView);

            // The client is set before loadUrl, so the first page's start and finish already drive
            // the loading bar.
            webView.setWebViewClient(new TwitterWebClient(this));
            
            webView.loadUrl( "http://mobile.twitter.com/" + twitterUser);
      }

      public void showFacebookWeb()
      {
            contentHolder.removeAllViews();
            setNavigationVisible(true);
            composeButton.setVisibility(View.GONE);

            webView = new WebView( getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
      
            
            webView.getSettings().setJavaScriptEnabled( true);
            
            contentHolder.addView( webView);

            webView.setWebViewClient( new FacebookWebClient(this));
            
            webView.loadUrl( "https://m.facebook.com/" + facebookPage);
      }
      
      public void showInstagramWeb()
      {
            contentHolder.removeAllViews();
            setNavigationVisible(true);
            composeButton.setVisibility(View.GONE);
            
            webView = new WebView( getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
      
            
            webView.getSettings().setJavaScriptEnabled( true);
            
            contentHolder.addView( webView);

            webView.setWebViewClient( new InstagramWebClient(this));
            
            webView.loadUrl( "http://www.instagram.com/" + instagramUser);
      }
      
      public void showGooglePlusWeb()
      {
      	contentHolder.removeAllViews();
          setNavigationVisible(true);
          composeButton.setVisibility(View.GONE);
          
          webView = new WebView( getActivity());
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
          webView.setLayoutParams(params);
    
          
          webView.getSettings().setJavaScriptEnabled( true);
          
          contentHolder.addView( webView);

          webView.setWebViewClient( new GooglePlusWebClient(this));
          
          webView.loadUrl( "https://plus.google.com/app/basic/" + googlePlusId);
      }
      
      // Turns every child of the button row black; onClick then gives the tapped one the highlight
      // colour.
      private void resetButtonColors()
      {
            for( int i=0; i<buttonHolder.getChildCount(); i++)
                  buttonHolder.getChildAt(i).setBackgroundColor(Color.BLACK);
      }
      
      final void openTweetInBrowser()
      {
            try
            {
                  String tweetId = selectedTweet.getString("id_str"); 
                  String user = selectedTweet.getJSONObject("user").getString("screen_name");
                  LinkUtils.openUrl( getActivity(), "https://twitter.com/" + user + "/status/" + tweetId);
            }
            catch (JSONException e)
            {
            }
      }

      // Sends shareText as plain text, made explicit to the first activity whose package starts
      // with the Twitter app's package name; if none matches, a toast is shown instead of opening
      // a chooser.
      public void shareToTwitter()
      {
            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.putExtra( Intent.EXTRA_TEXT, shareText);
            tweetIntent.setType("text/plain");

            PackageManager pm = getActivity().getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean resolved = false;
            for( final ResolveInfo ri: activities)
            {
                  if( ri.activityInfo.packageName.startsWith( "com.twitter.android"))
                  {
                        tweetIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                        resolved = true;
                        break;
                  }
            }

            if(resolved)
            {
                  startActivity(tweetIntent);
            }
            else
            {
                  Toast.makeText( getActivity(), AppConfig.getInstance(getContext()).getString(AppLog.TWITTER_NOT_INSTALLED), Toast.LENGTH_LONG).show();
            }
      }

      @Override
      public void onClick( View v)
      {
            // A null arrives from onCreateView when no account is configured, and then nothing is
            // selected.
            if( v == null) return;
            
            // The nav buttons are checked first, so only site buttons, which carry an Integer tag,
            // reach the switch below.
            if( v.equals(backButton))
            {
                  if( webView != null)
                        webView.goBack();
            }
            else if( v.equals(forwardButton))
            {
                  if( webView != null)
                        webView.goForward();
            }
            else if( v.equals(refreshButton))
            {
                  if( webView != null)
                        webView.loadUrl("javascript:window.location.reload( true )");
                  else
                        showTimeline();
            }
            else if( v.equals(composeButton))
            {
                  shareToTwitter();
            }
            
            else
            {
                  resetButtonColors();
                  // The tapped button takes the same configured colour as the nav holder's
                  // background.
                  v.setBackgroundColor(AppConfig.getInstance( getActivity()).getColor(8));
                  
                  // A key with no case here only moves the highlight and leaves the content as it
                  // was.
                  switch( (Integer)v.getTag())
                  {
                        case 160:
                              showTimeline();
                              break;

                        case 161:
                              showTwitterWeb();
                              break;
                  
                        case 162: 
                               showFacebookWeb();
                               break;

                        case 163:
                               showInstagramWeb();
                               break;
                              
                        case 165:
                               showGooglePlusWeb();
                               break;
                  }
            }
      }

      // Maps a button key to an icon file name under ICON_BASE_URL; any other key gets a default
      // icon.
      private String getButtonIcon( int button)
      {
            String icon = null;
            
            switch( button)
            {
                  case 160:
                        icon = "bi_70.png";
                        break;
                  case 161:
                        icon = "bi_3.png";
                        break;
                  case 162:
                        icon = "bi_1.png";
                        break;
                  case 163:
                        icon = "bi_68.png";
                        break;
                  case 164:
                        icon = "bi_2.png";
                        break;
                  case 165:
                        icon = "bi_69.png";
                        break;
                  default:
                        icon = "bi_45.png";
                        break;
            }
            
            return icon;
      }

      // Gives each button its accessibility description from the configured strings; any other key
      // gets the general social media string.
      private String getButtonDescription( int button)
      {
            String description = null;
            AppConfig config = AppConfig.getInstance(getContext());
            
            switch( button)
            {
                  case 160:
                        description = config.getString( AppLog.TIMELINE);
                        break;
                  case 161:
                        description = config.getString( 46);
                        break;
                  case 162:
                        description = config.getString( 47);
                        break;
                  case 163:
                        description = config.getString( AppLog.INSTAGRAM);
                        break;
                  case 164:
                        description = config.getString( 48);
                        break;
                  case 165:
                        description = config.getString( AppLog.GOOGLE_PLUS);
                        break;
                  default:
                        description = config.getString( AppLog.SOCIAL_MEDIA);
                        break;
            }
            
            return description;
      }
      
      // Only effective before onCreateView runs, because the account values are read there.
      public void setVariant( int variant)
      {
            this.variant = variant;
      }
}
