/*
 * Drives an owner's sign-up and first login end to end through Robolectric activities against the
 * test server. Verification codes are read back through AppTestRunner.codeFor, and the stored shop
 * and user records are checked through TestShop. Each test builds a login or registration screen,
 * types a phone number and the code the server issued, then follows the started intents screen by
 * screen with next. It waits on isFinishing or on a started intent at each step, because replies
 * arrive asynchronously. register is shared by the second and third tests: it leaves a fresh
 * account with no shop, which they then take to licence binding or to the location screen.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.ShopScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestShop;

/**
 * A new owner's first login (13800000004, whose shop has no location and no business info yet):
 * the location screen, then the business info form, then the main screen.
 */
@RunWith(AppTestRunner.class)
public class OwnerOnboardingTest {

	@Test
	public void aNewOwnerLocatesTheShopFillsInItsInfoAndReachesTheMainScreen() throws IOException {
		// The message queue is emptied first, so a message waited for later can only come from
		// this test.
		clearMessages();
		// These properties feed the location the test expects to be saved: the lat and lng strings
		// reappear unchanged in store 20002's record at the end.
		System.setProperty("merchants.lat", "32.9876");
		System.setProperty("merchants.lng", "112.5432");
		System.setProperty("merchants.city", "南阳市");
		// The permission is granted before login, so the location screen reached afterwards can
		// read a position without a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity1.class);
		// USER_TYPE "1" is the same extra the third test passes for its code login.
		intent.putExtra(UserLoginActivity1.USER_TYPE, "1");
		UserLoginActivity1 login = Robolectric.buildActivity(UserLoginActivity1.class, intent).setup().visible().get();
		type(login, R.id.user_phone, "13800000004");
		click(login.findViewById(R.id.login_phone_captcha));
		// The code is issued asynchronously, so the test polls the server until it holds one for
		// this phone, rather than reading it right after the click.
		waitFor(() -> code() != null);
		type(login, R.id.user_captcha, code());
		click(login.findViewById(R.id.user_btn_login));
		// A successful login finishes the activity, and only by then has it started the screen
		// that next reads.
		waitFor(login::isFinishing);

		ShopInfoLocationActivity location = next(login, ShopInfoLocationActivity.class).get();
		TextView save = (TextView) location.findViewById(R.id.sure_text);
		assertEquals("保存定位", save.getText().toString());
		// Pending main-thread work runs before the click, so whatever the location screen posted
		// while starting has been handled when save is pressed.
		ShadowLooper.idleMainLooper();
		click(save);
		// Saving sends a request, and the business info screen starts only after its reply.
		// waitStarted therefore polls for the started intent before next builds that screen.
		UserDzWsjyInfo info = next(waitStarted(location), UserDzWsjyInfo.class).get();
		// One area choice and the all-day choice are picked; the store then holds "1" for both
		// curRunArea and curSendType, as the last asserts check.
		click(info.findViewById(R.id.shop_area_30_img));
		click(info.findViewById(R.id.allday_img));
		click(info.findViewById(R.id.wsjy_submit));
		waitFor(info::isFinishing);

		// getNextStartedActivity consumes the intent the info screen started on submit; it must
		// name the main screen with value "login".
		Intent main = shadowOf(info).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("login", main.getStringExtra("value"));
		// Store 20002's fields prove the location and both choices reached the server, not just
		// the screen.
		assertEquals("32.9876", TestShop.store("20002", "lat"));
		assertEquals("112.5432", TestShop.store("20002", "lng"));
		assertEquals("1", TestShop.store("20002", "curRunArea"));
		assertEquals("1", TestShop.store("20002", "curSendType"));
	}

	@Test
	public void aPhoneRegistrationBindsTheLicenceAndReachesTheMainScreen() {
		clearMessages();
		// register leaves a new account without a shop, and the screen it finished into is the
		// licence binding one.
		UserBindInfoActivity bind = next(register("13800000009"), UserBindInfoActivity.class).get();
		type(bind, R.id.bind_license, "411301199999");
		click(bind.findViewById(R.id.bind_submit));
		// The first licence number is refused with a server message and the form stays open, so
		// the second number goes into the same field.
		waitForText("许可证号不存在");
		type(bind, R.id.bind_license, "411301100077");
		click(bind.findViewById(R.id.bind_submit));
		waitFor(bind::isFinishing);
		assertEquals("login", OrderScreens.started(bind, MainFragmentActivity.class).getStringExtra("value"));
		// The user id saved in preferences at login leads to the user's storeId, whose record must
		// now carry the accepted licence.
		String userId = PreferenceSettings.getSettingString(bind, PreferenceSettings.SettingsField.USER_ID, "");
		assertEquals("411301100077", TestShop.store(TestShop.user(userId, "storeId"), "license"));
	}

	@Test
	public void anOwnerWithoutAShopLogsInByCodeAndIsSentToLocateIt() {
		register("13800000008");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity1.class);
		intent.putExtra(UserLoginActivity1.USER_TYPE, "1");
		UserLoginActivity1 login = Robolectric.buildActivity(UserLoginActivity1.class, intent).setup().visible().get();
		type(login, R.id.user_phone, "13800000008");
		// Registration already issued a code for this phone, so the old code is kept and the test
		// waits for a different one. Waiting for a non-null code would pass at once with the stale
		// value.
		String registered = code("13800000008");
		click(login.findViewById(R.id.login_phone_captcha));
		waitFor(() -> !registered.equals(code("13800000008")));
		type(login, R.id.user_captcha, code("13800000008"));
		click(login.findViewById(R.id.user_btn_login));
		waitFor(login::isFinishing);
		// An owner without a shop is sent to the location screen with FINISH_TARGET set to
		// TO_SHOP_INFO.
		assertEquals(ShopInfoLocationActivity.TO_SHOP_INFO,
				OrderScreens.started(login, ShopInfoLocationActivity.class).getStringExtra(ShopInfoLocationActivity.FINISH_TARGET));
	}

	/** 注册 on the password login: a new account by phone and code, which has no shop yet. */
	private static GeneralSubActivity register(String phone) {
		// The password login's right action bar text opens registration. The finished registration
		// activity is returned so that callers can read what it started.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().visible().get();
		click(login.findViewById(R.id.action_bar_rigth_text));
		GeneralSubActivity reg = next(login, GeneralSubActivity.class).get();
		type(reg, R.id.get_register_phone, phone);
		click(reg.findViewById(R.id.register_user_captcha));
		waitFor(() -> code(phone) != null);
		type(reg, R.id.get_register_captcha, code(phone));
		click(reg.findViewById(R.id.user_btn_register));
		waitFor(reg::isFinishing);
		return reg;
	}

	/**
	 * Defaults to the phone number the first test logs in with.
	 */
	private static String code() {
		return code("13800000004");
	}

	private static String code(String phone) {
		try {
			// The IOException is rethrown unchecked, so this helper can be called inside the
			// lambdas passed to waitFor.
			return AppTestRunner.codeFor(phone);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity, once it has started the next screen (after its request's reply). */
	private static <T extends android.app.Activity> T waitStarted(T a) {
		// peekNextStartedActivity leaves the intent in place, so next can still consume it
		// afterwards.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return a;
	}
}
