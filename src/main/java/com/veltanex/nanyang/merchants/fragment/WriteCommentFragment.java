/*
 * Sends a one-level reply to an existing remark: the text typed into feedback is posted together
 * with the activity id and parent remark id taken from the fragment's arguments. The submit button
 * is disabled while a request is pending and enabled again on an error response or onHttpFailure,
 * so repeated taps cannot send duplicates in the meantime.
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

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;

/**
 * 评价输入
 */
public class WriteCommentFragment extends BaseHttpFragment {
	/**
	 * Argument key for the parent remark id; the same string is also the request parameter name.
	 */
	public static final String KEY_REMARK_ID = "parentRemarkId";
	EditText feedback;
	TextView submit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_write_comments, null);
		feedback = (EditText) view
				.findViewById(R.id.et_commnets_evaluation);
		submit = (TextView) view
				.findViewById(R.id.btn_comments_submit);
		return view;
	}

	@Override
	protected void bindClickEvent() {
		super.bindClickEvent();
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestNetwork();
			}
		});
	}

	private void requestNetwork() {
		if (getActivity() == null)
			return;
		if (!isAdded())
			return;

		// Both values come from the arguments bundle the caller must supply; a missing
		// parentRemarkId reads as 0 and is sent as "0".
		String activityId = getArguments().getString("activity_id");
		long parentRemarkId = getArguments().getLong(KEY_REMARK_ID);
		String feedbackStr = feedback.getText().toString();
		// Only a truly empty string is rejected; text made only of spaces passes and is sent.
		if (TextUtils.isEmpty(feedbackStr)) {
			UiUtils.showCrouton(getActivity(),
					R.string.comments_content_error, Style.ALERT);
		} else {
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("activityId", activityId);
			// reLevel is always sent as "1".
			requestParams.put("reLevel", String.valueOf(1));
			requestParams.put("remark", feedbackStr);
			requestParams.put("parentRemarkId",
					String.valueOf(parentRemarkId));
			requestHttpPost(Protocol.ProtocolType.RECOMMEND_SUBACTIVITYREMARK, requestParams,
					BaseEntity.class);
			setProgressShown(true);
			// Stays disabled until a response arrives, so repeated taps cannot post the same
			// remark twice.
			submit.setEnabled(false);
		}
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (getActivity() == null)
			return;
		if (!isAdded())
			return;

		BaseEntity entity = (BaseEntity) responseObj;
		// On success the server message is shown and the screen closes with the button still
		// disabled.
		if(entity.success == 1){
			UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
			finishAfterCrouton();
		}else {
			// Re-enabled so the user can edit the text and retry after a rejected post.
			submit.setEnabled(true);
			String msg = entity.message;
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.common_network_error);
			}
			UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
		}
	}

	@Override
	protected void onHttpFailure(String url, String params) {
		super.onHttpFailure(url, params);
		// A transport failure also re-enables the button, and the typed text stays in feedback.
		submit.setEnabled(true);
	}

}
