/*
 * Shows a topic action page in a WebView and handles the JSON messages the page sends through
 * callback: URLs. The opener calls setTopicAndAction and setDepth; onCreateView builds the header
 * and WebView, then posts TopicLoadRunnable, which loads buildUrl 300 ms later. TopicWebViewClient
 * forwards callback: payloads to handleMessage, which opens images, profiles and child pages one
 * depth deeper, or updates the header from details messages. The layout's settings button is
 * hidden here.
 */
package au.com.welvavan.evie.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.activities.ContainerHost;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.dorrifen.westpacnext.R;

import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONObject;

public class TopicWebFragment extends Fragment {
	WebView webView;
	ProgressBar loadingBar;

	private TextView titleView;
	private TextView subtitleView;

	private String action;
	final Handler handler = new Handler();
	private int depth = 0;

	/**
	 * Cleared by TopicWebViewClient when the first page finishes loading.
	 */
	boolean firstLoad = true;

	private String topicId = null;		//Topic ID might be returned within subsequent details callbacks

	final String buildUrl()
	{
		// Fills the template with action, topicId and session token in that order; topicId may be
		// "0" when opened from an actionpage message without one.
		return String.format(Locale.ENGLISH, ApiUrls.getTopicUrl(), action, topicId,AppConfig.getSessionToken(getActivity()));
	}

	void handleMessage(String msg)
	{
		try
		{
			// Unlike ConversationWebFragment, every failure is dropped silently, and the title is
			// shown without URL decoding while the subtitle is decoded.
			JSONObject json=new JSONObject(msg);

			String type=json.getString("type").toLowerCase();

			if (type.equals("viewimage"))
			{
				String url=json.getString("url");
				((ContainerHost)getActivity()).openImage(url);

				return;
			}

			if (type.equals("details"))
			{
				// topicId is optional here and keeps its earlier value when absent.
				if (json.has("topicId"))
					topicId=json.getString("topicId");

				titleView.setText(json.getString("name"));

				subtitleView.setText(URLDecoder.decode(json.getString("subtitle"),"UTF-8"));
				return;
			}

			if (type.equals("actionpage"))
			{
				// A missing topicId falls back to "0"; action is required.
				String topic=json.has("topicId") ? json.getString("topicId") : "0";
				String action=json.getString("action");

				TopicWebFragment fragment=new TopicWebFragment();
				fragment.setTopicAndAction(topic, action);
				fragment.setDepth(depth+1);
				((ContainerHost) getActivity()).openFragment(fragment,depth,true);

				return;
			}

			if (type.equals("profilegeneric"))
			{
				String profileId=json.getString("profileId");

				((ContainerHost)getActivity()).openProfile(getActivity(),profileId, depth);
			}
			else if (type.equals("conversation"))
			{
				ConversationWebFragment fragment=new ConversationWebFragment();

				fragment.setRouteId(json.getString("data"));

				fragment.setDepth(depth + 1);

				((ContainerHost)getActivity()).openFragment(fragment,depth,true);
			}
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void onDestroyView()
	{
		try
		{
			// A blank page stops the topic page; any failure is ignored so super.onDestroyView
			// still runs.
			webView.loadUrl("about:blank");
		}
		catch(Exception e)
		{

		}

		super.onDestroyView();
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflator, ViewGroup container,  Bundle savedInstanceState) {
		final AppConfig config=AppConfig.getInstance(getActivity());

		View v= inflator.inflate(R.layout.messagingv2, null, false);

		v.setBackgroundColor(Color.WHITE);

		loadingBar=(ProgressBar) v.findViewById(R.id.web_loading);
		titleView=(TextView) v.findViewById(R.id.web_title);
		subtitleView=(TextView) v.findViewById(R.id.web_subtitle);
		// The subtitle is visible but starts empty, with no placeholder lines.
		subtitleView.setVisibility(View.VISIBLE);

		//Title and subtitle panel
		View details=v.findViewById(R.id.web_details);

		details.setBackgroundColor(config.getColor(8));

		// On tablets the header gets 10 dp on every side, plus the status bar height on top.
		if (DeviceUtils.isTablet())
		{
			int pad= DeviceUtils.dpToPx(10,getActivity());
			details.setPadding(pad, pad+ DeviceUtils.getStatusBarHeight(getActivity()), pad, pad);
		}

		titleView.setTextColor(config.getColor(9));
		subtitleView.setTextColor(config.getColor(9));


		webView=(WebView)v.findViewById(R.id.web_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString(DeviceUtils.getUserAgent(webView));
		webView.setWebViewClient(new TopicWebViewClient(this));

		//Load the page after a short delay
			handler.postDelayed(new TopicLoadRunnable(this),300);

		// Hidden and taking no space, since this fragment gives it no click action.
		v.findViewById(R.id.web_settings).setVisibility(View.GONE);

		return v;
	}

	public void setTopicAndAction(String topicId, String action)
	{
		// Both values are read by buildUrl when the delayed load runs, so this must be called
		// before the view is created.
		this.topicId=topicId;
		this.action=action;
	}

	public void setDepth(int depth)
	{
		this.depth=depth;
	}

}
