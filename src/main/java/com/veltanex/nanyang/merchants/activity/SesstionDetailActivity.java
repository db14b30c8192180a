package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * A promoted user's session page (PromotionUserAdapter): "userId" carries the login name and
 * "login_name" the display name, which becomes the title.
 */
public class SesstionDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is a single TextView built in code, with no layout file. Its padding of 20 is
        // in pixels.
        TextView text = new TextView(this);
        text.setPadding(20, 20, 20, 20);
        text.setText(getIntent().getStringExtra("userId"));
        setContentView(text);
        setActionBarTitle(getIntent().getStringExtra("login_name"));
    }
}
