/*
 * Loads a TopicWebFragment's page, run by its handler 300 ms after the view is created, logging
 * the URL first.
 */
package au.com.welvavan.evie.fragments;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

class TopicLoadRunnable implements Runnable {
    final TopicWebFragment fragment;

    TopicLoadRunnable(TopicWebFragment fragment)
    {
        this.fragment=fragment;
    }

    public void run()
    {
        AppConfig.getInstance(fragment.getActivity());

        // buildUrl reads topicId and action, so setTopicAndAction must already have run.
        String url=fragment.buildUrl();
        AppLog.log(url);

        fragment.webView.loadUrl(url);
    }

}
