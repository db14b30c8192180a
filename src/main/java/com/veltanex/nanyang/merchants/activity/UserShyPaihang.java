/*
 * Shows the ranking layout under the title 排行榜; its click handler opens the info-verification
 * screen for the view with id add and ignores every other id.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.veltanex.nanyang.merchants.R;

public class UserShyPaihang extends BaseHttpActivity implements View.OnClickListener{

    GridView mGridView;
    ImageView mAdd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_shy_paihang);
        setActionBarTitle("排行榜");
        initView();
        initRegister();
    }
    
    private void initView(){
  
    }
    
    private void initRegister(){
            
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add:
            // Starts UserShyVerifyInfo with no extras and leaves this screen open underneath it.
            Intent intent1 = new Intent(getActivity(), UserShyVerifyInfo.class);
            startActivity(intent1);
            break;

        default:
            break;
        }

    }
}
