package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

/**
 * Shown after a sign-in took leaves: the "msg" extra (or the "leaf_count" extra); a tap closes it
 * and UserSignInActivity reloads on the result.
 */
public class DroidFlaksActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_layout_leaf_msg);
		TextView msg = (TextView) findViewById(R.id.item_tv_leaf_msg);
		String text = getIntent().getStringExtra("msg");
		// "msg" wins. Without it, the text is "+" and leaf_count, for example "+3", or "+0" when
		// neither extra is present.
		msg.setText(text != null ? text : "+" + getIntent().getIntExtra("leaf_count", 0));
		msg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
