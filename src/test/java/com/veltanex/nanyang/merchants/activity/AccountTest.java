/*
 * Each test drives real screens under Robolectric, through the ShopScreens helpers (type, click,
 * next, waitFor, waitForText), against the server that AppTestRunner provides. Codes that the
 * server sends are read back with code(). A screen's result is checked through its messages, the
 * stored preferences or the next activity it started.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.ShopScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.RegisterFragment;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import standin.server.AppTestRunner;

/** Registration by licence, password recovery, and the password login (UserLoginActivity). */
@RunWith(AppTestRunner.class)
public class AccountTest {

	@Before
	public void noCroutonsLeft() {
		Crouton.cancelAllCroutons();
	}

	@Test
	public void aShopRegistersByItsLicenceAndLogsInWithThePassword() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralSubActivity.class);
		intent.putExtra("key_class", RegisterFragment.class.getName());
		intent.putExtra("key_title", "注册");
		intent.putExtra("type", "regist");
		GeneralSubActivity reg = Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get();
		type(reg, R.id.yzzmzh_num, "411301100077");
		click(reg.findViewById(R.id.yzzmzh_text));
		// The test takes the licence field turning unfocusable as the sign that the licence was
		// accepted; the phone step follows only after that.
		waitFor(() -> !reg.findViewById(R.id.yzzmzh_num).isFocusable());
		type(reg, R.id.edit_input_tel, "13900000011");
		click(reg.findViewById(R.id.tv_click_code));
		// The code exists only once the server has sent it, so the test waits for it before
		// typing.
		waitFor(() -> code("13900000011") != null);
		type(reg, R.id.edit_input_code, code("13900000011"));
		click(reg.findViewById(R.id.tv_regist_submit));
		// waitLong idles the main looper for 500 ms on each check, so work that registration posts
		// with a delay gets to run before finishing is tested.
		waitLong(reg::isFinishing);

		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().visible().get();
		click(login.findViewById(R.id.btn_userlogin));
		assertEquals("411301100077", ((EditText) login.findViewById(R.id.user_tel)).getText().toString());
		// The expected password 0011 is the last four digits of the phone 13900000011 typed at
		// registration.
		assertEquals("0011", ((EditText) login.findViewById(R.id.user_password)).getText().toString());
		click(login.findViewById(R.id.user_btn_login));
		waitFor(login::isFinishing);
		// The new shop has no location yet: the location step comes next.
		assertEquals(UserCustomerLocation.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A non-empty saved token shows that the login succeeded.
		assertFalse(PreferenceSettings.getSettingString(login, SettingsField.TOKEN, "").isEmpty());
	}

	@Test
	public void anOwnerRecoversThePasswordWithACodeAndLogsInWithTheNewOne() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().visible().get();
		click(login.findViewById(R.id.tv_find_password));
		GeneralSubActivity find = next(login, GeneralSubActivity.class).get();
		type(find, R.id.user_findpwd_phone, "13800000001");
		click(find.findViewById(R.id.findpwd_captcha));
		// The test also waits for a stored USER_ID, which the recovery screen saves when it asks
		// for the code.
		waitFor(() -> code("13800000001") != null && !PreferenceSettings.getSettingString(find, SettingsField.USER_ID, "").isEmpty());
		// Picks a code that cannot match: if the real code is 000000 it types 000001, otherwise
		// 000000.
		type(find, R.id.user_findpwd_captcha, "000000".equals(code("13800000001")) ? "000001" : "000000");
		click(find.findViewById(R.id.user_findpwd_submit));
		waitForText("验证码错误");
		type(find, R.id.user_findpwd_captcha, code("13800000001"));
		click(find.findViewById(R.id.user_findpwd_submit));

		UserForgetPwdActivity set = next(find, UserForgetPwdActivity.class).get();
		// An empty password, then two that differ, must each be refused with their own message
		// before the matching pair is accepted.
		type(set, R.id.user_set_pwd, "");
		click(set.findViewById(R.id.user_setpwd_submit));
		waitForText("请输入密码");
		type(set, R.id.user_set_pwd, "654321");
		type(set, R.id.user_set_pwd_confrim, "654320");
		click(set.findViewById(R.id.user_setpwd_submit));
		waitForText("两次输入的密码不一致");
		type(set, R.id.user_set_pwd_confrim, "654321");
		click(set.findViewById(R.id.user_setpwd_submit));
		waitFor(set::isFinishing);

		UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().visible().get();
		click(again.findViewById(R.id.btn_userlogin));
		type(again, R.id.user_tel, "13800000001");
		// Any password other than the new one must be refused.
		type(again, R.id.user_password, "123456");
		click(again.findViewById(R.id.user_btn_login));
		waitForText("密码错误");
		type(again, R.id.user_password, "654321");
		click(again.findViewById(R.id.user_btn_login));
		waitFor(again::isFinishing);
		Intent main = shadowOf(again).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		// 10001 is the user id of the runner's account for 13800000001.
		assertEquals("10001", PreferenceSettings.getSettingString(again, SettingsField.USER_ID, ""));
	}

	@Test
	public void registrationRefusesAnUnknownLicenceAndAnEmptyOne() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralSubActivity.class);
		intent.putExtra("key_class", RegisterFragment.class.getName());
		intent.putExtra("type", "regist");
		GeneralSubActivity reg = Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get();
		// The licence field is still empty, so verifying must ask for the number.
		click(reg.findViewById(R.id.yzzmzh_text));
		waitForText("请输入许可证号");
		type(reg, R.id.yzzmzh_num, "411301999999");
		click(reg.findViewById(R.id.yzzmzh_text));
		waitForText("许可证号不存在");
		// A submit with an unverified licence must be refused even after a phone number is typed.
		type(reg, R.id.edit_input_tel, "13900000012");
		click(reg.findViewById(R.id.tv_regist_submit));
		waitForText("请先验证许可证号");
	}

	private static String code(String phone) {
		// The IOException is turned into an unchecked exception so that the waitFor lambdas can
		// call this.
		try {
			return AppTestRunner.codeFor(phone);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void waitLong(java.util.function.BooleanSupplier done) {
		waitFor(() -> {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			return done.getAsBoolean();
		});
	}

}
