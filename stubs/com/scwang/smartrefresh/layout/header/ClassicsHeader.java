/*
 * Stand-in for SmartRefreshLayout's ClassicsHeader: the text header above the content that tells
 * the stage of a pull (pull, release, refreshing).
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

	public static final int STAGE_PULL = 0;
	public static final int STAGE_RELEASE = 1;
	public static final int STAGE_REFRESHING = 2;

	public ClassicsHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		showStage(STAGE_PULL);
	}

	public void showStage(int stage) {
		setText(stage == STAGE_REFRESHING ? "正在刷新..." : stage == STAGE_RELEASE ? "释放立即刷新" : "下拉可以刷新");
	}
}
