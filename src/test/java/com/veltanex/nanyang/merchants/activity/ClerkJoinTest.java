/*
 * Goes through a clerk joining a shop. He logs in with a phone the server doesn't know, fills in
 * his information, enters the shop's key and confirms. Then the owner accepts the application in
 * ApplyManagementActivity, and only that sets the clerk's storeId in TestShop. The second test
 * checks the form's and the key's messages, and that leaving the binding screen logs in as a
 * tourist. newClerk, pickWorkYear and type are the shared steps, and croutons are cleared around
 * each test so no message carries over.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import standin.server.AppTestRunner;
import standin.server.TestShop;

/** A new clerk fills in his information, asks to join a shop by its key, and the owner lets him in. */
@RunWith(AppTestRunner.class)
public class ClerkJoinTest {

	@Before
	public void noCroutonsLeft() {
		Crouton.cancelAllCroutons();
	}

	@After
	public void leaveNoCroutons() {
		Crouton.cancelAllCroutons();
	}

	@Test
	public void aNewClerkFillsInHisInformationJoinsByTheShopsKeyAndTheOwnerLetsHimIn() throws IOException {
		UserShyFillInfo fill = newClerk("13900000021");
		// The clerk's id is read right after login, so his record in TestShop can be checked at
		// each step.
		String clerkId = PreferenceSettings.getSettingString(fill, SettingsField.USER_ID, "");
		type(fill, R.id.name, "陈晨");
		type(fill, R.id.phone, "13900000021");
		type(fill, R.id.idcard, "410102199001011234");
		pickWorkYear(fill, "2-5年");
		click(fill.findViewById(R.id.info_submit));
		// The form finishes once the server has stored the information, so the TestShop reads come
		// after it.
		waitFor(fill::isFinishing);
		assertEquals("陈晨", TestShop.user(clerkId, "name"));
		assertEquals("2-5年", TestShop.user(clerkId, "jobExper"));

		// After the information is saved, the binding screen opens.
		UserShyBingCust bind = next(fill, UserShyBingCust.class);
		click(bind.findViewById(R.id.shoudong));
		UserShySaoBing key = next(bind, UserShySaoBing.class);
		// The key "K8Q2" is the one the test shop accepts for shop 20001.
		type(key, R.id.miyao, "K8Q2");
		click(key.findViewById(R.id.miyao_submit));
		// A stored STORE_ID means the key's reply has come back, and only then does the
		// confirmation screen open.
		waitFor(() -> !PreferenceSettings.getSettingString(key, SettingsField.STORE_ID, "").isEmpty());
		UserShyVerifyInfo verify = next(key, UserShyVerifyInfo.class);
		assertEquals("店铺名称：车站路便利店", ((TextView) verify.findViewById(R.id.custname)).getText().toString());

		// The user agreement opens from the confirmation.
		click(verify.findViewById(R.id.user_protocol));
		GeneralSubActivity agreement = next(verify, GeneralSubActivity.class);
		// The agreement page shows the agreement text from the app's strings.
		assertEquals(agreement.getString(R.string.user_protocol_text),
				((TextView) agreement.findViewById(R.id.text_content)).getText().toString());

		((CheckBox) verify.findViewById(R.id.checkbox)).setChecked(true);
		click(verify.findViewById(R.id.verify_submit));
		waitFor(verify::isFinishing);
		next(verify, MainFragmentActivity.class);
		// Confirming only sends an application, so the clerk still has no storeId until the owner
		// accepts.
		assertEquals("", TestShop.user(clerkId, "storeId"));

		// The owner accepts in the clerk management's applications.
		OrderScreens.loginOwner();
		ApplyManagementActivity applies = Robolectric.buildActivity(ApplyManagementActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ApplyManagementActivity.class)).setup().visible().get();
		ArrayList<View> found = new ArrayList<>();
		waitFor(() -> {
			// findViewsWithText adds to found, and the wait ends as soon as the list shows the
			// clerk's name.
			applies.getWindow().getDecorView().findViewsWithText(found, "陈晨", View.FIND_VIEWS_WITH_TEXT);
			return !found.isEmpty();
		});
		View row = found.get(0);
		while (row.findViewById(R.id.JieShou_Text) == null) row = (View) row.getParent();
		click(row.findViewById(R.id.JieShou_Text));
		// The accept button asks for confirmation in a dialog, and queren confirms it.
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.queren));
		waitForText("已同意申请");
		// The accepted clerk now belongs to the owner's shop, 20001.
		assertEquals("20001", TestShop.user(clerkId, "storeId"));
	}

	@Test
	public void theFormAndTheKeyAreCheckedAndLeavingTheBindingLogsTheTouristIn() throws IOException {
		UserShyFillInfo fill = newClerk("13900000022");
		// With an empty form, the name message comes first.
		click(fill.findViewById(R.id.info_submit));
		waitForText("请输入姓名！");
		type(fill, R.id.name, "周宁");
		type(fill, R.id.phone, "13900000022");
		// "12345" is too short for an ID number, so the ID message shows although the other fields
		// are filled.
		type(fill, R.id.idcard, "12345");
		click(fill.findViewById(R.id.info_submit));
		waitForText("请输入正确的身份证号！");

		// The binding screen is built directly with TYPE 1000, without the information step.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserShyBingCust.class).putExtra(UserShyBingCust.TYPE, 1000);
		UserShyBingCust bind = Robolectric.buildActivity(UserShyBingCust.class, intent).setup().visible().get();
		click(bind.findViewById(R.id.shoudong));
		UserShySaoBing key = next(bind, UserShySaoBing.class);
		// Submitting an empty key gives the message asking for one.
		click(key.findViewById(R.id.miyao_submit));
		waitForText("请输入密钥");
		// A key the server doesn't know gives its error message.
		type(key, R.id.miyao, "NOKEY");
		click(key.findViewById(R.id.miyao_submit));
		waitForText("输入错误或者密钥过期");

		// 退出账号 on the binding screen: the tourist's login, then the choice of login.
		click(bind.findViewById(R.id.bt_exit_account));
		waitFor(bind::isFinishing);
		assertEquals("tourist", PreferenceSettings.getSettingString(bind, SettingsField.USER_NAME, ""));
		next(bind, UserAllLoginActivity.class);
	}

	/** The clerk's login (UserLoginActivity1) with a phone not yet known: his information comes next. */
	private static UserShyFillInfo newClerk(String phone) throws IOException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity1.class);
		intent.putExtra(UserLoginActivity1.USER_TYPE, "0");
		UserLoginActivity1 login = Robolectric.buildActivity(UserLoginActivity1.class, intent).setup().visible().get();
		StartTest.logIn(login, phone, null);
		// The login screen finishes once the phone is accepted, and the information form for the
		// new user opens next.
		waitFor(login::isFinishing);
		return next(login, UserShyFillInfo.class);
	}

	/** Opens the work-experience list under its field and picks the entry. */
	private static void pickWorkYear(UserShyFillInfo fill, String entry) {
		click(fill.findViewById(R.id.work_year));
		// The work-experience list opens in a window of its own, so it is found as the top view
		// with the list's id.
		ListView list = (ListView) top(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (entry.equals(list.getAdapter().getItem(i).toString())) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		// The field then shows the entry that was picked.
		assertEquals(entry, ((TextView) fill.findViewById(R.id.work_year)).getText().toString());
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
