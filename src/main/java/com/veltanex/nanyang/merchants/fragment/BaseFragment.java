package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments. Subclasses bind their clicks in bindClickEvent, which runs once the
 * view exists; pager hosts call onFragmentSelected when a page is shown.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, once the view exists. A subclass that overrides onViewCreated must
        // call super, or its clicks are never bound.
        bindClickEvent();
    }

    protected void bindClickEvent() {
    }

    /**
     * Empty by default; override it to act when the pager shows the page.
     */
    public void onFragmentSelected() {
    }
}
