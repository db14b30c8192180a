package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.veltanex.nanyang.merchants.R;

/**
 * Shows the fragment whose class name is in the extra "key_class" under the title in "key_title".
 * The intent's extras become the fragment's arguments.
 */
public class GeneralSubActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_sub);
        setActionBarTitle(getIntent().getStringExtra("key_title"));
        // Added only on first creation. After recreation the fragment manager restores the
        // fragment, and adding it again would show two.
        if (savedInstanceState == null) {
            // "key_class" must name a Fragment subclass with a public no-argument constructor, or
            // Fragment.instantiate throws.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("key_class"),
                    getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.general_sub_container, fragment).commit();
        }
    }
}
