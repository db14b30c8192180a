/*
 * Posts a reply to a forum post: publish reads the typed text, rejects it when empty, and sends it
 * with the post_id argument. The publish button stays disabled from sending until a response or
 * failure arrives. On success the server message appears in a dialog and the screen closes. An
 * error response shows an alert crouton and re-enables publish.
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

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;

/**
 * 论坛回复
 */
public class WrtieReplyFragment extends BaseHttpFragment {
	private EditText content;
	private TextView publish;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_write_reply, null);
		content = (EditText) view
				.findViewById(R.id.edit_reply_content);
		publish = (TextView) view
				.findViewById(R.id.btn_reply_publish);
		return view;
	}

	@Override
	protected void bindClickEvent() {
		super.bindClickEvent();
		publish.setOnClickListener(new View.OnClickListener() {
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

		String reply = content.getText().toString();
		// Whitespace-only replies are not empty and pass this check.
		if (TextUtils.isEmpty(reply)) {
			UiUtils.showCrouton(getActivity(),
					R.string.comments_content_error, Style.ALERT);
		} else {
			// post_id must be put in the arguments as a long; if it is absent, getLong yields 0
			// and "0" is sent.
			long postId = getArguments().getLong("post_id");
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("reply", reply);
			requestParams.put("postId",
					String.valueOf(postId));
			requestHttpPost(Protocol.ProtocolType.BBS_SUBREPLY, requestParams,
					BaseEntity.class);
			setProgressShown(true);
			// Blocks a second tap from posting the same reply while the request is pending.
			publish.setEnabled(false);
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
		if(entity.success == 1){
			// Unlike the error path, success shows a dialog rather than a crouton.
			UiUtils.showDialog(getActivity(),entity.message);
			finishAfterCrouton();
		} else {
			String msg = entity.message;
			if (TextUtils.isEmpty(msg))
				msg = getString(R.string.common_network_error);
			// Crouton.makeText is called directly here, using the generic network error text when
			// the server sent no message.
			Crouton.makeText(getActivity(), msg, Style.ALERT).show();
			publish.setEnabled(true);
		}
	}

	@Override
	protected void onHttpFailure(String url, String params) {
		super.onHttpFailure(url, params);
		// Re-enabled so a failed post can be retried with the text still in content.
		publish.setEnabled(true);
	}
}
