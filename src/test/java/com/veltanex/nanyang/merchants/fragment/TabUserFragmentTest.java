/*
 * Tests the settings tab of the main screen: a user logs in, either through the password login
 * screen (passwordLogin) or directly (loginOwner), and helpers reach the settings page and the
 * password change, each from a new main screen on the fourth tab. One test changes the owner's
 * password, checks the server's record and logs in again with the new one; one feeds a wrong old
 * password, an empty new one and a mismatched confirmation; one checks the profile, the about and
 * usage pages and the logout, which clears the stored login. After each test the static crouton
 * queue is emptied.
 */
package com.veltanex.nanyang.merchants.fragment;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.activity.MainFragmentActivity;
import com.veltanex.nanyang.merchants.activity.UserAllLoginActivity;
import com.veltanex.nanyang.merchants.activity.UserLoginActivity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.IOException;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import standin.server.AppTestRunner;
import standin.server.TestShop;

/** The settings tab (the 4th main tab): the profile, its settings pages, the password change and logging out. */
@RunWith(AppTestRunner.class)
public class TabUserFragmentTest {

	/** Crouton's queue is static: this test's messages would hold up the next test's. */
	@After
	public void leaveNoCroutons() {
		Crouton.cancelAllCroutons();
	}

	@Test
	public void theOwnerChangesThePasswordInTheSettingsAndLogsInWithTheNewOne() {
		// The current password is read from the server's user record, so the test does not
		// hard-code it.
		passwordLogin("13800000001", TestShop.user("10001", "pwd"));
		GeneralSubActivity change = changePwd();
		type(change, R.id.old_pwd_et, TestShop.user("10001", "pwd"));
		type(change, R.id.new_pwd_et, "246810");
		type(change, R.id.confirm_pwd_et, "246810");
		click(change.findViewById(R.id.btn_change_pwd));
		waitForText("密码修改成功");
		// The new password must have reached the server's record, not only the screen.
		assertEquals("246810", TestShop.user("10001", "pwd"));

		// A second login with the new password must succeed; the stored user id then confirms it
		// was the owner who logged in.
		passwordLogin("13800000001", "246810");
		assertEquals("10001", PreferenceSettings.getSettingString(change, SettingsField.USER_ID, ""));
	}

	@Test
	public void aWrongOldPasswordAnEmptyOrMismatchedNewOneAreRefused() throws IOException {
		loginOwner();
		// loginOwner logs in by verification code and stores no password, so the password the page
		// treats as the old one is set here.
		PreferenceSettings.setSettingString(org.robolectric.RuntimeEnvironment.getApplication(), SettingsField.USER_PSWD, "135790");
		GeneralSubActivity change = changePwd();
		type(change, R.id.old_pwd_et, "000000");
		click(change.findViewById(R.id.btn_change_pwd));
		assertEquals(View.VISIBLE, change.findViewById(R.id.old_pwd_error).getVisibility());
		type(change, R.id.old_pwd_et, "135790");
		click(change.findViewById(R.id.btn_change_pwd));
		// With the right old password and no new one, the refusal comes as a message rather than a
		// field error.
		waitForText("请输入新密码");
		type(change, R.id.new_pwd_et, "112233");
		type(change, R.id.confirm_pwd_et, "112234");
		click(change.findViewById(R.id.btn_change_pwd));
		assertEquals(View.VISIBLE, change.findViewById(R.id.new_pwd_error).getVisibility());
		// After the mismatch the page must stay open.
		assertFalse(change.isFinishing());
	}

	@Test
	public void theTabShowsTheProfileOpensAboutAndLogsOut() throws IOException {
		loginOwner();
		MainFragmentActivity main = mainOnTab(R.id.radio_button3);
		waitForText("王建国");
		assertEquals(View.VISIBLE, waitForText("积分：120").getVisibility());
		GeneralSubActivity settings = settings(main);

		click(settings.findViewById(R.id.about));
		GeneralSubActivity about = next(settings, GeneralSubActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.text_content)).getText().toString().contains(about.getString(R.string.app_name)));
		click(settings.findViewById(R.id.use));
		GeneralSubActivity use = next(settings, GeneralSubActivity.class);
		assertEquals(use.getString(R.string.use_text), ((TextView) use.findViewById(R.id.text_content)).getText().toString());

		click(settings.findViewById(R.id.log_out));
		assertTrue(settings.isFinishing());
		next(settings, UserAllLoginActivity.class);
		// The defaults differ from what the logout writes (true and "x"), so each assert passes
		// only if the logout wrote false and "".
		assertFalse(PreferenceSettings.getSettingBoolean(settings, SettingsField.LOGIN_STATE, true));
		assertEquals("", PreferenceSettings.getSettingString(settings, SettingsField.USER_PSWD, "x"));
		assertEquals("", PreferenceSettings.getSettingString(settings, SettingsField.USER_ID, "x"));
	}

	/** The password login (UserLoginActivity, which the tab opens when signed out). */
	private static void passwordLogin(String phone, String pwd) {
		// Built without an Intent, as the launcher-less tab would open it.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().visible().get();
		click(login.findViewById(R.id.btn_userlogin));
		type(login, R.id.user_tel, phone);
		type(login, R.id.user_password, pwd);
		click(login.findViewById(R.id.user_btn_login));
		// The login screen finishes only after the server's reply, so the test waits for it before
		// checking the started screen.
		waitFor(login::isFinishing);
		// The main screen must be the screen the login started next.
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** The settings page, from the tab's 系统设置 entry. */
	private static GeneralSubActivity settings(MainFragmentActivity main) {
		click(main.findViewById(R.id.my_sys_settings));
		return next(main, GeneralSubActivity.class);
	}

	/** The password change, from the settings. */
	private static GeneralSubActivity changePwd() {
		GeneralSubActivity settings = settings(mainOnTab(R.id.radio_button3));
		click(settings.findViewById(R.id.change_pwd));
		return next(settings, GeneralSubActivity.class);
	}

	/**
	 * setText fills the field directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
