package au.com.welvavan.evie.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.DeviceUtils;
import au.com.welvavan.evie.Models.QuestionParser;
import au.com.welvavan.evie.Models.SessionStore;
import au.com.welvavan.evie.Models.question.Question;
import au.com.dorrifen.westpacnext.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voting screen that swaps between a message view and a question view. state 0 shows a message and
 * the button fetches a question, 1 shows a question and the button submits its answer, 2 shows an
 * error and the button returns to the question.
 */
public class VoteFragment extends Fragment implements View.OnClickListener
{
    RelativeLayout rootView;
    RelativeLayout messageHolder;
    View continueButton;
    ScrollView scrollView;
    LinearLayout contentLayout;
    TextSwitcher messageSwitcher;
    ImageView loadingIcon;
    ImageView skipButton;
    ObjectAnimator loadingAnimator;
    Question currentQuestion;
    String userToken, sessionId, sessionName, locale;
    JSONObject sessionParams;
    int questionColor;
    /**
     * Set while a layout animation runs, and cleared by VoteAnimatorListener or setLayoutExpanded;
     * taps on both buttons are ignored while it is set.
     */
    boolean transitioning = false;
    /**
     * Set from startLoading until resetLoading; taps on both buttons are ignored while it is set.
     */
    boolean loading = false;
    /**
     * Flipped on every animated transition, not set from the requested layout, so it stays correct
     * only if transitions alternate between expanded and collapsed.
     */
    boolean expanded = false;
    int state = 0;
    int slideDistance;
    private Object sessionStore;

    public VoteFragment()
    {

    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation). This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated with no parent, so layout params from the container are not applied
        // to the root.
        rootView = (RelativeLayout) inflater.inflate(R.layout.voting,null);

        messageHolder = (RelativeLayout)rootView.findViewById(R.id.vote_message_holder);
        continueButton = rootView.findViewById(R.id.vote_continue);
        scrollView = (ScrollView)rootView.findViewById(R.id.vote_scroll);
        contentLayout = (LinearLayout)rootView.findViewById(R.id.vote_scroll_content);
        messageSwitcher = createMessageSwitcher();

        continueButton.setClickable(true);
        continueButton.setOnClickListener(this);

        loadingIcon = (ImageView)rootView.findViewById(R.id.vote_loading);
        skipButton = (ImageView)rootView.findViewById(R.id.vote_skip);
        skipButton.setClickable(true);
        skipButton.setOnClickListener(this);

        ImageView arrowImageView = (ImageView)rootView.findViewById(R.id.vote_arrow);
        // Colour 11 is also used as the question accent colour in loadSessionData.
        arrowImageView.setImageBitmap(BitmapUtils.getTintedBitmap(this.getActivity(), R.drawable.vote_arrow, AppConfig.getInstance(this.getActivity()).getColor(11)));

        // add the first message when it's all set up
        showMessage(AppConfig.getInstance(this.getActivity()).getString(3008),false);

        // retrieve session details
        sessionStore = SessionStore.getInstance(this.getActivity());
        userToken = DeviceUtils.getUserToken(this.getActivity());
        locale = AppConfig.getInstance(this.getActivity()).locale;

        // When setSession ran before the view was created, its fields are kept; otherwise the
        // values come from the arguments that setSession stored, which also survive re-creation of
        // the fragment.
        if (this.sessionId == null)
        {
            // no session id set yet, read it back from the arguments
            Bundle args = getArguments();
            // This fails with a null pointer if the fragment was never given arguments through
            // setSession.
            sessionId = args.getString("sessionId");
            sessionName = args.getString("sessionName");
        }

        // colours
        AppConfig config = AppConfig.getInstance(this.getActivity());
        TextView titleText = (TextView)rootView.findViewById(R.id.vote_header);
        // With a translucent status bar the header sits under it, so the top padding adds the
        // status bar height to the 16dp margin.
        if (DeviceUtils.isStatusBarTranslucent())
        {
            int padding = DeviceUtils.dpToPx(16, this.getActivity());
            titleText.setPadding(padding, padding + DeviceUtils.getStatusBarHeight(this.getActivity()), padding, padding);
        }
        titleText.setBackgroundColor(config.getColor(8));
        titleText.setTextColor(config.getColor(9));
        titleText.setText(sessionName);

        // ordering
        rootView.bringChildToFront(titleText);
        rootView.bringChildToFront(rootView.getChildAt(0));

        loadSessionData();

        return rootView;
    }

    /**
     * Sets the session to vote in and copies it into the fragment arguments, so onCreateView can
     * read it back after the fragment is re-created.
     */
    public void setSession(String id, String name)
    {
        sessionId = id;
        sessionName = name;

        // also store them in the fragment arguments
        Bundle args = new Bundle();
        args.putString("sessionId",id);
        args.putString("sessionName",name);
        this.setArguments(args);
    }

    private TextSwitcher createMessageSwitcher()
    {
        TextSwitcher switcher = (TextSwitcher)rootView.findViewById(R.id.vote_message);
        switcher.setFactory(new VoteTextViewFactory(this));

        // Messages slide in from the left and out to the right whenever setText is used.
        Animation animIn = AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.slide_in_left);
        Animation animOut = AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.slide_out_right);

        switcher.setInAnimation(animIn);
        switcher.setOutAnimation(animOut);

        return switcher;
    }

    /**
     * Builds the request parameters that are reused for every next-question call, and caches the
     * colour and slide distance used by the transitions.
     */
    private void loadSessionData()
    {
        try
        {
            // pre-load session parameters into reuseable object
            sessionParams = AppConfig.createRequestParams(this.getActivity());
            sessionParams.put("sessionId",sessionId);
        }
        catch (JSONException e) { }

        // accent colour for the options
        questionColor = AppConfig.getInstance(this.getActivity()).getColor(11);

        this.slideDistance = DeviceUtils.dpToPx(100, this.getActivity());
    }

    /**
     * With immediate true the text is switched with the slide animation; with false it is replaced
     * with no animation.
     */
    public void showMessage(String message, boolean immediate)
    {
        if (immediate)
        {
            messageSwitcher.setText(message);
        }
        else
        {
            messageSwitcher.setCurrentText(message);
        }
    }

    /**
     * Set the expanded state (transition appearance state) of the fragment
     * @param isExpanded Is the fragment expanded
     */
    public void setLayoutExpanded(boolean isExpanded)
    {
        this.transitioning = false;
        RelativeLayout.LayoutParams buttonLayout = (RelativeLayout.LayoutParams)continueButton.getLayoutParams();
        if (isExpanded)
        {
            scrollView.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);
            messageHolder.setVisibility(View.INVISIBLE);

            // Passing 0 to addRule removes the rule, so only one of the vertical centre and bottom
            // alignments is active at a time.
            buttonLayout.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            // Expanded, the button is 90dp square at the bottom; collapsed, it is 150dp square and
            // centred.
            buttonLayout.width = DeviceUtils.dpToPx(90, this.getActivity());
            buttonLayout.height = buttonLayout.width;
        }
        else
        {
            scrollView.setVisibility(View.INVISIBLE);
            skipButton.setVisibility(View.INVISIBLE);
            messageHolder.setVisibility(View.VISIBLE);

            buttonLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            buttonLayout.width = DeviceUtils.dpToPx(150, this.getActivity());
            buttonLayout.height = buttonLayout.width;
        }
        continueButton.setLayoutParams(buttonLayout);
        continueButton.requestLayout();
    }

    /**
     * Handles the response from post answer (continue button tap). Called by SubmitAnswerCallback
     * @param data JSONObject representing the post-answer response
     * @throws JSONException
     */
    void handleResponse(JSONObject data) throws JSONException
    {
        int responseCode = data.getInt("response");
        switch (responseCode)
        {
            case 200:
            {
                state = 0;
                this.showMessage(AppConfig.getInstance(this.getActivity()).getString(3003), false);
                this.animateTransition(false);
                break;
            }
            case 201:
            {
                state = 0;
                this.showMessage(AppConfig.getInstance(this.getActivity()).getString(3010), false);
                this.animateTransition(false);
                break;
            }
            case 401:
            {
                state = 2;
                this.showMessage(AppConfig.getInstance(this.getActivity()).getString(3005), false);
                this.animateTransition(false);
                break;
            }
            case 402:
            {
                state = 0;
                this.showMessage(AppConfig.getInstance(this.getActivity()).getString(3004), false);
                this.animateTransition(false);
                break;
            }
            case 500:
            case 400:
            {
                state = 2;
                this.showMessage(AppConfig.getInstance(this.getActivity()).getString(3006), false);
                this.animateTransition(false);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Handles the response from skipping (and getting a new) question. Called by SkipQuestionCallback
     * @param data JSONObject representing the skipped question response
     * @throws JSONException
     */
    void handleNextResponse(JSONObject data) throws JSONException
    {
        int responseCode = data.getInt("response");
        switch (responseCode)
        {
            case 200:
            {
                // we got a new question
                this.showQuestion(data.getJSONObject("question"));
                state = 1;
                this.animateTransition(true);
                break;
            }
            case 201:
            {
                this.showMessage(AppConfig.getInstance(this.getActivity()).getString(3010), true);
                break;
            }
            default:
            {
                this.showMessage(AppConfig.getInstance(this.getActivity()).getString(3000), true);
                break;
            }
        }
    }

    /**
     * Called when the continue button is tapped while no question is showing; requests the next question
     */
    public void skipQuestion()
    {
        // show loading while the next question is fetched
        startLoading();
        // callback to handle it
        new SkipQuestionCallback(this, ApiUrls.getNextQuestionUrl()).execute(sessionParams);
    }

    /**
     * Animates the layout of the question and tick button.
     */
    public void animateTransition(boolean useExpandedLayout)
    {
        // don't let the button be tapped during the transitions
        if (this.transitioning)
        {
            return;
        }
        this.transitioning = true;

        // determine the amount to move so that the tick button is about 20% over the bar
        int targetY = messageHolder.getTop() - (int)(continueButton.getTop() + continueButton.getHeight()*0.2);

        // Build AndroidVersions older than Honeycomb will get the lite transition
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            this.setLayoutExpanded(useExpandedLayout);
            return;
        }

        AnimatorSet transitionSet = new AnimatorSet();
        // Each branch uses the same animations as the other, run in reverse. The rotation goes out
        // to 15 degrees and back to 0, so only a wobble is visible.
        if (useExpandedLayout)
        {
            transitionSet.playTogether(
                ObjectAnimator.ofFloat(scrollView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(scrollView, "translationY", -slideDistance, 0f),
                ObjectAnimator.ofFloat(continueButton, "translationY", 0f, targetY),
                ObjectAnimator.ofFloat(continueButton, "scaleX", 1f, 0.6f),
                ObjectAnimator.ofFloat(continueButton, "scaleY", 1f, 0.6f),
                ObjectAnimator.ofFloat(continueButton, "rotation", 0f, 15f, 0f),
                ObjectAnimator.ofFloat(messageHolder, "translationY", 0f, slideDistance),
                ObjectAnimator.ofFloat(skipButton, "translationY", -slideDistance, 0),
                ObjectAnimator.ofFloat(skipButton, "alpha", 0f, 1f)
            );
        }
        else
        {
            transitionSet.playTogether(
                ObjectAnimator.ofFloat(scrollView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(scrollView, "translationY", 0f, -slideDistance),
                ObjectAnimator.ofFloat(continueButton, "translationY", targetY, 0f),
                ObjectAnimator.ofFloat(continueButton, "scaleX", 0.6f, 1f),
                ObjectAnimator.ofFloat(continueButton, "scaleY", 0.6f, 1f),
                ObjectAnimator.ofFloat(continueButton, "rotation", 0f, -15f, 0f),
                ObjectAnimator.ofFloat(messageHolder, "translationY", slideDistance, 0f),
                ObjectAnimator.ofFloat(skipButton, "translationY", 0, -slideDistance),
                ObjectAnimator.ofFloat(skipButton, "alpha", 1f, 0f)
            );
        }

        // listen for final animation
        transitionSet.addListener(new VoteAnimatorListener(this));

        transitionSet.setInterpolator(new OvershootInterpolator());
        transitionSet.setDuration(500L);
        transitionSet.start();

        this.expanded = !this.expanded;
    }

    /**
     * Shows a question received from the server, replacing the previous options.
     * @param question The question to show
     * @throws JSONException
     */
    private void showQuestion(JSONObject question) throws JSONException
    {
        // clear old options
        contentLayout.removeAllViews();

        // create a Question object from the JSON
        Question item = QuestionParser.parse(question);
        // When parsing fails, the old options are already cleared and the question is not shown.
        if (item == null)
        {
            throw new JSONException("The question cannot be read");
        }
        currentQuestion = item;

        // show the question on-screen
        item.show(this.getActivity(), this.getActivity().getLayoutInflater(), contentLayout, questionColor);
    }

    /**
     * Must only be called when currentQuestion is set and has an answer, as checked in onClick
     * state 1.
     */
    private void submitAnswer() throws JSONException
    {
        // build the request
        JSONObject requestData = AppConfig.createRequestParams(this.getActivity());
        requestData.put("sessionId",sessionId);
        requestData.put("questionId",currentQuestion.getId());
        requestData.put("answer",currentQuestion.getAnswer());

        startLoading();

        // callback to handle it
        new SubmitAnswerCallback(this, ApiUrls.getSubmitAnswerUrl()).execute(requestData);
    }

    /**
     * Called from the request callbacks when no response was received, or none that could be read.
     */
    final void showError()
    {
        // When collapsed, the message switches with animation; when expanded, it is replaced in
        // place behind the hidden message holder.
        showMessage(AppConfig.getInstance(this.getActivity()).getString(3007), !this.expanded);
    }

    /**
     * Stops the loading animation and restores the normal icon.
     */
    final void resetLoading()
    {
        // stop animating it
        if (this.loadingAnimator != null)
        {
            this.loadingAnimator.cancel();
            this.loadingAnimator = null;
        }
        this.loading = false;
        this.loadingIcon.setImageResource(R.drawable.vote_normal);
    }

    /**
     * Called whenever the vote list should indicate loading (fetching from server) and accept no further interaction.
     */
    private void startLoading()
    {
        // animate the icon
        if (this.loadingAnimator != null)
        {
            this.loadingAnimator.cancel();
            this.loadingAnimator = null;
        }
        this.loading = true;
        this.loadingIcon.setImageResource(R.drawable.vote_loading);
        this.loadingAnimator = ObjectAnimator.ofFloat(this.loadingIcon, "rotation", 0, 360);
        // repeat forever
        this.loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // One full turn every 500ms, at constant speed.
        this.loadingAnimator.setDuration(500L);
        this.loadingAnimator.setInterpolator(new LinearInterpolator());
        this.loadingAnimator.start();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Handles tapping the main button or skip button. Depends on the state of the fragment.
     * @param v View that was tapped (button)
     */
    @Override
    public void onClick(View v)
    {
        if (v.equals(continueButton))
        {
            // post answer or skip, depends on transition state
            if (this.loading || this.transitioning)
            {
                return;
            }

            switch (state)
            {
                case 0:
                {
                    // state is 0 - hidden, showing tick. skip the current question
                    this.skipQuestion();
                    break;
                }
                case 1:
                {
                    // state is 1 - showing question, send the response as needed and update
                    if (currentQuestion.hasAnswer())
                    {
                        try
                        {
                            this.submitAnswer();
                        }
                        catch (JSONException e)
                        {
                            // If building the request fails, loading never starts and the state
                            // does not change.
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        this.state = 2;
                        this.showMessage(AppConfig.getInstance(this.getActivity()).getString(3001), false);
                        this.animateTransition(false);
                    }
                    break;
                }
                case 2:
                {
                    // state is 2 - showing error message, transition back to question
                    this.state = 1;
                    this.animateTransition(true);
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        else if (v.equals(this.skipButton))
        {
            // cancel question and show the message again
            if (this.loading || this.transitioning)
            {
                return;
            }

            // Skipping drops the question without sending anything; the next continue tap fetches
            // a new question.
            this.state = 0;
            this.showMessage(AppConfig.getInstance(this.getActivity()).getString(3002), false);
            this.animateTransition(false);
        }
    }
}
