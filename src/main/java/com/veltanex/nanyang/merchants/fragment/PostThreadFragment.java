/*
 * Composes a forum post with a title, a body and up to six preview images, then uploads them
 * together. Photo paths arrive through onActivityResult, are kept in resultImgUrls and are drawn
 * into two rows of three image views. Submitting checks both text fields, then posts to the
 * BBS_SUBPOST URL through an UploadTask with the existing files attached, and the button stays
 * disabled until a reply. On success the picked local files are deleted and the list is cleared.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostThreadFragment extends BaseHttpFragment {
	private EditText content, title;
	private TextView push;
	private int REQ_PHOTO;
	private List<String> resultImgUrls = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_post_thread, null);
		title = (EditText) view.findViewById(R.id.edit_subject);
		content = (EditText) view.findViewById(R.id.edit_content);
		push = (TextView) view.findViewById(R.id.btn_submit);
		push.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestNetwork();
			}
		});

		return view;
	}

	@Override
	protected void bindClickEvent() {
		View view = getView();

		if (getActivity() != null && isAdded()) {
			// Keeps the soft keyboard hidden when the screen opens; skipped when detached, because
			// there is then no window.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	public void updateImageLayouts() {
		View view = getView();
		if (view == null) {
			return;
		}
		LinearLayout topImgLayout = (LinearLayout) view.findViewById(R.id.img_layout1);
		LinearLayout botImgLayout = (LinearLayout) view.findViewById(R.id.img_layout2);
		ImageView topImgView1 = (ImageView) view.findViewById(R.id.top_img1);
		ImageView topImgView2 = (ImageView) view.findViewById(R.id.top_img2);
		ImageView topImgView3 = (ImageView) view.findViewById(R.id.top_img3);
		ImageView botImgView1 = (ImageView) view.findViewById(R.id.bot_img1);
		ImageView botImgView2 = (ImageView) view.findViewById(R.id.bot_img2);
		ImageView botImgView3 = (ImageView) view.findViewById(R.id.bot_img3);
		String imgUrl = null;
		String localImgPrex = "file://";
		botImgLayout.setVisibility(View.VISIBLE);
		topImgLayout.setVisibility(View.VISIBLE);
		if (resultImgUrls.size() == 0) {
			botImgLayout.setVisibility(View.GONE);
			topImgLayout.setVisibility(View.GONE);
		} else {
			// One to three paths fill only the top row. For example, two paths show top_img1 and
			// top_img2 and hide the bottom row.
			if (resultImgUrls.size() < 4) {
				botImgLayout.setVisibility(View.GONE);
				int index = 0;
				imgUrl = localImgPrex + resultImgUrls.get(index);
				displayImageView(topImgView1, imgUrl, resultImgUrls);
				index++;
				if (index < resultImgUrls.size()) {
					imgUrl = localImgPrex + resultImgUrls.get(index);
					displayImageView(topImgView2, imgUrl, resultImgUrls);
				}
				index++;
				if (index < resultImgUrls.size()) {
					imgUrl = localImgPrex + resultImgUrls.get(index);
					displayImageView(topImgView3, imgUrl, resultImgUrls);
				}
			} else {
				// Four or more paths fill the top row, then the bottom row; for example, five
				// paths show all top views plus bot_img1 and bot_img2. Paths after the sixth are
				// not shown but are still uploaded.
				int index = 0;
				imgUrl = localImgPrex + resultImgUrls.get(index);
				displayImageView(topImgView1, imgUrl, resultImgUrls);
				index++;
				if (index < resultImgUrls.size()) {
					imgUrl = localImgPrex + resultImgUrls.get(index);
					displayImageView(topImgView2, imgUrl, resultImgUrls);
				}
				index++;
				if (index < resultImgUrls.size()) {
					imgUrl = localImgPrex + resultImgUrls.get(index);
					displayImageView(topImgView3, imgUrl, resultImgUrls);
				}
				index++;
				if (index < resultImgUrls.size()) {
					imgUrl = localImgPrex + resultImgUrls.get(index);
					displayImageView(botImgView1, imgUrl, resultImgUrls);
				}
				index++;
				if (index < resultImgUrls.size()) {
					imgUrl = localImgPrex + resultImgUrls.get(index);
					displayImageView(botImgView2, imgUrl, resultImgUrls);
				}
				index++;
				if (index < resultImgUrls.size()) {
					imgUrl = localImgPrex + resultImgUrls.get(index);
					displayImageView(botImgView3, imgUrl, resultImgUrls);
				}
			}
		}
	}

	private void displayImageView(ImageView imgView, String url, final List<String> urls) {

		D.loge(url);
		// Each filled slot is made visible before the image loads into it asynchronously.
		imgView.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(url, imgView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_PHOTO && resultCode == Activity.RESULT_OK) {
			// The picker returns the chosen file path in the file_name extra. Each result appends
			// one path and redraws both rows.
			String photoPath = data.getStringExtra("file_name");
			resultImgUrls.add(photoPath);
			updateImageLayouts();
		}

	}

	public void requestNetwork() {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		// Both title and body must be non-empty. If either check fails, the same
		// post_content_error alert is shown and nothing is sent.
		String biaoti = title.getText().toString();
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
		long sectionId = getArguments().getLong("section_id");
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("title", biaoti);// 标题
		requestParams.put("sectionId", String.valueOf(sectionId));// 栏目 Id
		requestParams.put("content", reply);// 文章内容

		// 文件参数
		Map<String, File> files = new HashMap<String, File>();

		// Files are keyed by path, so a path picked twice is attached once. Empty paths and files
		// no longer on disk are skipped.
		for (String path : resultImgUrls) {
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file.exists()) {
					files.put(path, file);
				}
			}
		}

		UploadTask mTask = new UploadTask(url, requestParams, files, "IMAGE", "files");
		mTask.execute();
		setProgressShown(true);
		// Disabled to prevent a second submit. Success leaves it off because the screen finishes,
		// while a failure re-enables it.
		push.setEnabled(false);
	}

	@Override
	protected void onHttpSuccess(Object responseObj) {
		super.onHttpSuccess(responseObj);
		if (getActivity() == null || !isAdded()) {
			return;
		}
		BaseEntity entity = (BaseEntity) responseObj;
		if (entity.success == 1) {
			UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
			// Runs only after a successful post, so a failed upload keeps the picked files for a
			// retry.
			clearCache();
			finishAfterCrouton();
		} else {
			String msg = entity.message;
			push.setEnabled(true);
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.common_network_error);
			}
			UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
		}
	}

	@Override
	protected void onHttpFailure(String url, String parms) {
		super.onHttpFailure(url, parms);
		push.setEnabled(true);
	}

	private void clearCache() {
		delFileByList(resultImgUrls);
	}

	private void delFileByList(List<String> imageList) {
		for (String imageAndText : imageList) {
			delFile(imageAndText);
		}
		// Cleared after deleting, so the removed paths are not displayed or attached again.
		imageList.clear();
	}

	/**
	 * 删除指定路径的文件
	 */
	private void delFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}
}
