/*
 * Opens BusinessIncomeActivity as the owner and picks a date range in its two-date dialog. It then
 * checks the order count, customer count and money shown for that range. The screen is built
 * through open, which rebuilds it if its first reply is lost.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.BookkeepScreens.*;
import static com.veltanex.nanyang.merchants.activity.StockScreens.click;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import standin.server.AppTestRunner;

/** The income page that the home page's income blocks open: income of the orders in a chosen period. */
@RunWith(AppTestRunner.class)
public class BusinessIncomeActivityTest {
	@Before
	public void login() throws Exception {
		OrderScreens.loginOwner();
		warmUp();
	}

	@Test
	public void chooseAPeriodAndSeeItsIncome() {
		// The screen counts as loaded once the order count text is non-empty.
		BusinessIncomeActivity income = open(() -> Robolectric.buildActivity(BusinessIncomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BusinessIncomeActivity.class)).setup().visible().get(),
				a -> ((TextView) a.findViewById(R.id.tv_history_order_amount)).getText().length() > 0);

		click(income.findViewById(R.id.tv_time_filter));
		Dialog dates = ShadowDialog.getLatestDialog();
		((DatePicker) dates.findViewById(R.id.double_time_picker)).updateDate(2024, 3, 1);
		// double_time_end makes the same picker set the end date.
		click(dates.findViewById(R.id.double_time_end));
		((DatePicker) dates.findViewById(R.id.double_time_picker)).updateDate(2024, 4, 1);
		click(dates.findViewById(R.id.double_time_sure));
		// Waiting for "共1笔" makes sure the reply for the new range has arrived before the other
		// texts are read.
		waitFor(() -> "共1笔".equals(((TextView) income.findViewById(R.id.tv_history_order_amount)).getText().toString()));
		assertEquals("2024.04.01到2024.05.01 1位顾客 150.00", ((TextView) income.findViewById(R.id.tv_time_filter)).getText() + " "
				+ ((TextView) income.findViewById(R.id.tv_history_customer_amount)).getText() + " "
				+ ((TextView) income.findViewById(R.id.tv_history_money_amount)).getText());
	}
}
