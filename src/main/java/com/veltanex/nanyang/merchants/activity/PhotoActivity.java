package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.Bimp;

/**
 * Shows one picture picked for a forum post (Bimp.bmp at the "ID" extra); a tap closes it.
 */
public class PhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_published_grida);
		ImageView image = (ImageView) findViewById(R.id.item_grida_image);
		int id = getIntent().getIntExtra("ID", 0);
		// An index at or past the list's end leaves the image blank instead of throwing. An empty
		// list with the default 0 is one such case.
		if (id < Bimp.bmp.size()) {
			image.setImageBitmap(Bimp.bmp.get(id));
		}
		// Tapping the picture closes the screen.
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
