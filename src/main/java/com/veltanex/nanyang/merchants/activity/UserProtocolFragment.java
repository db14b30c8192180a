/*
 * Inflates a plain text page and fills it with the user agreement string; nothing else is loaded
 * or kept.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.BaseFragment;

/**
 * 用户使用协议: the text of the user agreement, opened from the login and registration screens.
 */
public class UserProtocolFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, because the fragment manager adds it to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_text_page, container, false);
        ((TextView) view.findViewById(R.id.text_content)).setText(R.string.user_protocol_text);
        return view;
    }
}
