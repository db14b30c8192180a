/*
 * Posts a reply to a forum post from a single text box. The post id comes from the host activity's
 * intent and the parent reply id from this fragment's arguments, and both are sent with the text
 * as a BBS_SUBREPLY request. On a success result it shows the server's message, posts KEY_REFRESH
 * on the default EventBus so listeners can reload, and closes. On a failed result or HTTP failure
 * it re-enables the submit button so the user can retry.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

/*
 * 评论帖子
 */
public class BBSReplyFragment extends BaseHttpFragment {
    public final static String KEY_POST_ID = "postId";
    public final static String KEY_REPLY_ID = "replyId";
    EditText feedback;
    TextView submit;
    public final static String KEY_REFRESH = "refresh";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_comments, null);
        feedback = (EditText) view.findViewById(R.id.et_commnets_evaluation);
        submit = (TextView) view.findViewById(R.id.btn_comments_submit);
        return view;
    }

    @Override
    protected void bindClickEvent() {
        super.bindClickEvent();
        submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Bundle.getLong returns 0 when the key is absent, so a top-level reply sends
                // parantReplyId as 0.
                Long parantReplyId = getArguments().getLong(KEY_REPLY_ID);
                requestNetwork(parantReplyId);
			}
		});
    }

    private void requestNetwork(Long parantReplyId){

    	if(getActivity() == null || !isAdded())
    		return;

        String feedbackStr = feedback.getText().toString();
        // Empty text shows an alert and sends nothing, leaving the submit button enabled.
        if (TextUtils.isEmpty(feedbackStr)) {
        	UiUtils.showCrouton(getActivity(), R.string.comments_content_error, Style.ALERT);
            return;
        }

        // Read from the activity intent rather than the fragment arguments, and 0 when the extra
        // is absent.
        long postId=getActivity().getIntent().getLongExtra(KEY_POST_ID,0);
        Map<String,String> requestParams = new HashMap<String,String>();
        requestParams.put(KEY_POST_ID,String.valueOf(postId));
        requestParams.put("reply", feedbackStr);
        requestParams.put("parantReplyId", String.valueOf(parantReplyId));
        requestHttpPost(Protocol.ProtocolType.BBS_SUBREPLY,requestParams,BaseEntity.class);
        setProgressShown(true);
        // Stays disabled until a response arrives, so repeated taps cannot send duplicate replies.
        // Both failure paths below turn it back on.
        submit.setEnabled(false);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType,Object responseObj) {
        super.onHttpSuccess(urlType,responseObj);
    	if(getActivity() == null || !isAdded())
    		return;

        BaseEntity entity=(BaseEntity)responseObj;
        if (entity.success==1){
            UiUtils.showDialog(getActivity(), entity.message);
            // Posted before closing so that screens listing replies can reload once this one is
            // gone.
            EventBus.getDefault().post(KEY_REFRESH);
            finishAfterCrouton();
        }else{
            submit.setEnabled(true);
            String msg= entity.message;
            // A generic network error text is used when the server sends no message.
            if(TextUtils.isEmpty(msg))
            	msg = getString(R.string.common_network_error);
        	UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
        }
    }

    @Override
    protected void onHttpFailure(String url,String object) {
        super.onHttpFailure(url,object);
        submit.setEnabled(true);
    }
}
