/*
 * Disables a TextView and shows the remaining seconds while the countdown runs, then restores the
 * text captured at construction and enables the view again.
 */
package com.veltanex.nanyang.merchants.tools;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原来的文字
 */
public class CountDownTimerUtils extends CountDownTimer {

	private final TextView mTextView;
	private final CharSequence mText;

	public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mTextView = textView;
		// The text is captured at construction, so it must already hold the normal label by then.
		this.mText = textView.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setClickable(false);
		mTextView.setEnabled(false);
		// Seconds are rounded down: 59500 ms left shows 59秒后重新发送.
		mTextView.setText(millisUntilFinished / 1000 + "秒后重新发送");
	}

	@Override
	public void onFinish() {
		mTextView.setText(mText);
		mTextView.setEnabled(true);
		mTextView.setClickable(true);
	}
}
