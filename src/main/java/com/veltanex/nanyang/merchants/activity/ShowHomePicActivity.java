/*
 * Shows a dialog-styled screen displaying the tip text passed in the HOMETIPMSG extra, and closes
 * it when the close label is tapped.
 */
package com.veltanex.nanyang.merchants.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

public class ShowHomePicActivity extends BaseHttpActivity{
    /**
     * Intent extra key that callers use to pass the message text.
     */
    public static String HOMETIPMSG = "HomeTipMsg";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showhomepic_dialog);
        TextView tx1 = (TextView)findViewById(R.id.verify_text);
        TextView CloseShow = (TextView)findViewById(R.id.close_show);
        tx1.setText(getIntent().getStringExtra(HOMETIPMSG));
        CloseShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Tapping the close label finishes this screen.
               getActivity().finish();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().finish();
    }
}
