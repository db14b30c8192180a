/*
 * Inflates the shared text page and sets its text from the host activity's Intent, read once when
 * the view is created.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

/**
 * 免责声明: shows the card disclaimer that its opener passes as the extra "disclaimer".
 */
public class MianZeShengMingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing "disclaimer" extra gives null, which leaves the page empty.
        View view = inflater.inflate(R.layout.fragment_text_page, container, false);
        ((TextView) view.findViewById(R.id.text_content)).setText(getActivity().getIntent().getStringExtra("disclaimer"));
        return view;
    }
}
