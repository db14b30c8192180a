/*
 * Lets the user write a forum post with a subject, a body and up to three images, then uploads it
 * in one multipart request. Picked images live in the shared static lists of Bimp. The popup from
 * the add button adds a path to Bimp.drr through onActivityResult, and onRestart refreshes the
 * grid from those lists. Submitting turns each picked path into a file path under
 * ImgFileUtils.SDPATH; requestNetwork then checks the text, runs an UploadTask and disables the
 * button until onHttpSuccess or onHttpFailure answers. The shared images are cleared after a
 * successful post and when the activity is destroyed.
 */
package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.ImageShowAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.Bimp;
import com.veltanex.nanyang.merchants.tools.ImgFileUtils;
import com.veltanex.nanyang.merchants.tools.MyPopupWindows;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostThreadActivity extends BaseHttpActivity  {
	
  
    private String mTitle;
    private EditText title ,  content ;
    private TextView  push  , addImgView ;
 
	private GridView imgGridview;
	private ImageShowAdapter adapter;
	/**
	 * Upload file paths, rebuilt on each tap of the submit button; requestNetwork iterates this
	 * list, so it must be built before that call.
	 */
	private List<String> list; 
	
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_post_thread);
        
       
        mTitle = getIntent().getStringExtra("key_title");
    	setActionBarTitle( mTitle ); 
        
        title = (EditText)findViewById(R.id.edit_subject);
        content = (EditText)findViewById(R.id.edit_content);
        push  = (TextView)findViewById(R.id.btn_submit);
        addImgView = (TextView)findViewById(R.id.btn_take_photo);
        imgGridview = (GridView)findViewById(R.id.noScrollgridview);
        init();
     
    }
    
	private void init() {	
		imgGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageShowAdapter(this);
		adapter.update();
		imgGridview.setAdapter(adapter);
		addImgView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Three images is the cap; the same limit guards additions in onActivityResult.
				if(Bimp.bmp.size() == 3){
					UiUtils.showCrouton(getActivity(), R.string.thread_out_photo_hint, Style.ALERT);
				}else{
					hideEditor();
					new MyPopupWindows(getApplicationContext(), imgGridview,
							PostThreadActivity.this);
					
				}
			}
		});
		imgGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,	long id) {
				
				// Opens PhotoActivity for the tapped image, identified by its grid position.
				Intent intent = new Intent(PostThreadActivity.this, PhotoActivity.class);
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		});
		push.setOnClickListener( new View.OnClickListener() {

            public void onClick(View v) {
            	
            	list = new ArrayList<String>();

        		// Keeps only the bare file name of each picked path and rebuilds it under SDPATH
        		// with a .JPEG extension, e.g. /a/b/pic.jpg becomes SDPATH + pic.JPEG.
        		for (int i = 0; i < Bimp.drr.size(); i++) {
        			String Str = Bimp.drr.get(i).substring(Bimp.drr
        					.get(i).lastIndexOf("/") + 1,
        					Bimp.drr.get(i).lastIndexOf("."));
        			list.add(ImgFileUtils.SDPATH
        					+ Str + ".JPEG"); 
        		}
            	
                requestNetwork();
            }
        });
		
	}

   protected void requestNetwork() {
        String biaoti = title.getText().toString();
        // Subject and body must both be non-empty; if either is missing, the same alert is shown
        // and nothing is sent.
        if (TextUtils.isEmpty(biaoti)) {
            UiUtils.showCrouton(getActivity(), R.string.post_content_error, Style.ALERT);
            return;
        }
        
        String reply = content.getText().toString();       
        if (TextUtils.isEmpty(reply)) {
            UiUtils.showCrouton(getActivity(), R.string.post_content_error, Style.ALERT);
            return;
        }
        
        String url = Protocol.DEFAULT_HOST + Protocol.ProtocolType.BBS_SUBPOST.toString();
        // Falls back to 0 when the caller gave no section_id extra.
        long sectionId = getIntent().getLongExtra("section_id", 0L);      
        Log.e("TAG", "KEY_SECTION_ID  =" + sectionId);
        
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", biaoti);
        params.put("sectionId", String.valueOf(sectionId));
        params.put("content", reply);
        
        Map<String, File> fileParams = new HashMap<String, File>();		
		// Blank paths and files that do not exist on disk are dropped, so the upload may carry
		// fewer files than were picked; each file is keyed by its own path.
		for (String str : list) {
			 
			if(!TextUtils.isEmpty(str)){
				File file = new File(str);
				if (file.exists()) {
					fileParams.put(str, file);
				}
			}
		}
        
        UploadTask uploadTask = new UploadTask(url, params, fileParams, "IMAGE", "files");
        uploadTask.execute();
        
        setProgressShown(true);
        // Disabling the button blocks a second upload while this one is running; the response
        // handlers turn it back on, except after a successful post.
        push.setEnabled(false);
    }
    
   

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	ImgFileUtils.clearBmp();
    
    }

    @Override
    protected void onHttpSuccess( Object responseObj) {
        super.onHttpSuccess( responseObj);
        
        BaseEntity entity = (BaseEntity)responseObj;
        if (entity.success==1) {
        	UiUtils.showDialog(getActivity(), entity.message);
        	// Clears the shared images so the next post starts with none.
        	ImgFileUtils.clearBmp();
        	finishAfterCrouton();           
        } else {
            String msg = entity.message;
            push.setEnabled(true);
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.common_network_error);
            }            
            UiUtils.showDialog(getActivity(), msg);
        } 
       
    }
    
    @Override
	protected void onHttpFailure(String errorType, String msg) {
		super.onHttpFailure(errorType, msg);
		push.setEnabled(true); 
	}
    
    private void hideEditor() {

  		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
  		// Hides the soft keyboard before the image popup is shown.
  		imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
  				InputMethodManager.RESULT_UNCHANGED_SHOWN);

  	}

	@Override
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			Log.v("TAG", "resultCode = "+resultCode);
			// Request code 0 with RESULT_OK (-1) adds the path that MyPopupWindows recorded, but
			// only while fewer than three images are held.
			if (Bimp.drr.size() < 3 && resultCode == -1) {
				Bimp.drr.add(MyPopupWindows.path);
			}
			break;
		}
	}
	
   
    
}
