package au.com.welvavan.evie.fragments;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener
{
    final FeedFragment owner;

    RefreshClickListener2(FeedFragment owner){
        this.owner= owner;
    }

    @Override
    public void onClick(View view){
        owner.loadThreads(owner.lastReference);
    }
}
