/*
 * Shows a mapping page in a WebView under a header of name, position and company, and lets the
 * user post messages into the page. onCreateView builds the header and WebView and posts
 * MappingLoadRunnable to load the mapping URL 300 ms later, so setMappingId must be called first.
 * MappingWebViewClient passes callback: payloads to showDetails, which fills the header. The
 * new-message button opens showMessageDialog, whose send button calls sendMessage, which escapes
 * the text and hands it to the page's sendMessage script function.
 */
package au.com.welvavan.evie.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.web.WebRefreshView;
import au.com.dorrifen.westpacnext.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MappingMessageFragment extends Fragment {
	WebView webView;
	ProgressBar loadingBar;

	private TextView nameView;
	private TextView detailsView;

	/**
	 * Carries the delayed MappingLoadRunnable; onDestroyView removes it if the view is destroyed
	 * first.
	 */
	final Handler handler = new Handler();

	/**
	 * Set to false by MappingWebViewClient when the first page finishes.
	 */
	boolean firstLoad = true;

	/**
	 * Read by MappingLoadRunnable when it builds the URL, so it must be set before the view is
	 * created.
	 */
	String mappingId = null;

	final void showMessageDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(AppConfig.getInstance(getContext()).getString(AppLog.messageDialogTitle));

		// Three top-aligned lines with sentence capitals; the same EditText goes to the send
		// listener, which reads its text only when pressed.
		EditText input = new EditText(getActivity());

		input.setLines(3);
		input.setGravity(Gravity.TOP);
		input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);


		builder.setView(input);

		builder.setPositiveButton(AppConfig.getInstance(getContext()).getString(34), new MessageSendClickListener(this, input));

		builder.setNegativeButton(AppConfig.getInstance(getContext()).getString(AppLog.NEGATIVE_BUTTON), new DialogCancelListener(this));

		AlertDialog dialog = builder.create();

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);			//Show the keyboard when the dialog opens

		dialog.show();
	}

	void sendMessage(String aMessage)
	{
		//Escape the message for use inside a JavaScript string literal
		aMessage = aMessage.replace("\\", "\\\\").replace("\"", "\\\"");

		// Backslashes are escaped before quotes so the added escapes are not doubled, e.g. say
		// "hi" becomes javascript:sendMessage("say \"hi\"").
		String jsCallback = String.format("javascript:sendMessage(\"%s\")", aMessage);

		webView.loadUrl(jsCallback);
	}

	void showDetails(String msg)
	{
		try
		{
			// The name is shown as sent, while position and company are URL-decoded onto two
			// lines, e.g. Sales and North%20Team show as Sales over North Team. Bad JSON or a
			// missing key is ignored, and the name may already be set when a later field fails.
			JSONObject json=new JSONObject(msg);

			nameView.setText(json.getString("name"));

			String position=URLDecoder.decode(json.getString("position"),"UTF-8");
			String company=URLDecoder.decode(json.getString("company"), "UTF-8");

			detailsView.setText(position + "\n" + company);
		}
		catch (UnsupportedEncodingException ex)
        {
        }
		catch (JSONException ex) {

		}
	}

	@Override
	public void onDestroyView()
	{
		// Removes the pending load so it cannot run against a destroyed view.
		handler.removeCallbacksAndMessages(null);
		try
		{
			// A blank page stops the mapping page; any failure is ignored so super.onDestroyView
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
		final AppConfig config = AppConfig.getInstance(getActivity());

		View v = inflator.inflate(R.layout.messaging, null, false);

		v.setBackgroundColor(Color.WHITE);

		loadingBar = (ProgressBar) v.findViewById(R.id.mapping_loading);
		nameView = (TextView) v.findViewById(R.id.mapping_name);
		detailsView = (TextView) v.findViewById(R.id.mapping_showing);
		// A blank two-line placeholder holds the header's height until showDetails fills it.
		detailsView.setText(" \n ");
		detailsView.setVisibility(View.VISIBLE);

		//Subtitle and title for mapping
		View details = v.findViewById(R.id.mapping_details);

		details.setBackgroundColor(config.getColor(8));

		// On tablets the header gets 10 dp on every side, plus the status bar height on top.
		if (DeviceUtils.isTablet()) {
			int pad = DeviceUtils.dpToPx(10, getActivity());
			details.setPadding(pad, pad + DeviceUtils.getStatusBarHeight(getActivity()), pad, pad);
		}

		nameView.setTextColor(config.getColor(9));
		detailsView.setTextColor(config.getColor(9));


		webView = (WebView) v.findViewById(R.id.map_holder);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString(DeviceUtils.getUserAgent(webView));
		webView.setWebViewClient(new MappingWebViewClient(this));

		new WebRefreshView(this.getContext(),this.webView,v.findViewById(R.id.web_fragment_refresh_external_settings),null);

		// The page loads 300 ms after the view is built rather than at once.
		handler.postDelayed(new MappingLoadRunnable(this), 300);

		Button newMessage = (Button) v.findViewById(R.id.new_message);
		newMessage.setBackgroundColor(config.getColor(8));
		newMessage.setTextColor(config.getColor(9));
		newMessage.setText(config.getString(AppLog.newMessageLabel));
		newMessage.setOnClickListener(new NewMessageClickListener(this));

		return v;
	}

	public String getMappingId() {
		return mappingId;
	}

	public void setMappingId(String mappingId) {
		this.mappingId = mappingId;
	}

}
