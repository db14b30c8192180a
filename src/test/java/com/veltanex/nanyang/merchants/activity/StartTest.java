/*
 * Robolectric tests of start-up and login, run with native graphics so a screen can be drawn into
 * a bitmap. The first test opens the main screen on its home tab with no token, prints and saves
 * that screen, and checks that each other tab leads through the role choice to the owner login.
 * The second logs in with the code the server recorded, walks the four tabs, then logs out and in
 * again. The third checks the empty-phone and wrong-code messages and that no screen opens on a
 * failed login.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.click;
import static com.veltanex.nanyang.merchants.fragment.OrderScreens.mainOnTab;
import static com.veltanex.nanyang.merchants.fragment.OrderScreens.next;
import static com.veltanex.nanyang.merchants.fragment.OrderScreens.text;
import static com.veltanex.nanyang.merchants.fragment.OrderScreens.waitFor;
import static com.veltanex.nanyang.merchants.fragment.OrderScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CheckBox;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;
import com.veltanex.nanyang.merchants.tools.ShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import standin.server.AppTestRunner;

/**
 * The start: the launcher's main screen, its tabs, log in and log out. The first test is also the
 * README's start command: it prints what the first screen shows and saves a picture of it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	/**
	 * Owner phone; logIn reads the code sent to it through AppTestRunner.codeFor.
	 */
	private static final String OWNER = "13800000001";

	/**
	 * The tests pass "1", the USER_TYPE the role choice's owner button sends.
	 */
	static UserLoginActivity1 loginScreen(String userType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity1.class);
		intent.putExtra(UserLoginActivity1.USER_TYPE, userType);
		return Robolectric.buildActivity(UserLoginActivity1.class, intent).setup().visible().get();
	}

	/** Types the phone, asks for a code, types the code the server logged (or the one given). */
	static void logIn(UserLoginActivity1 login, String phone, String wrongCode) throws IOException {
		((EditText) login.findViewById(R.id.user_phone)).setText(phone);
		// The code recorded before the request, so the assert below proves a new one was issued.
		String before = AppTestRunner.codeFor(phone);
		TextView getCode = login.findViewById(R.id.login_phone_captcha);
		// Kept to spot when the countdown replaces the button's label.
		String label = getCode.getText().toString();
		click(getCode);
		// The reply must reach the screen (its countdown starts) before the login is sent.
		waitFor(() -> !label.equals(getCode.getText().toString()));
		assertNotEquals(before, AppTestRunner.codeFor(phone));
		((EditText) login.findViewById(R.id.user_captcha)).setText(wrongCode != null ? wrongCode : AppTestRunner.codeFor(phone));
		((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
		// With wrongCode "000000", as the third test passes, the login is refused with "验证码错误"
		// instead of going through.
		click(login.findViewById(R.id.user_btn_login));
	}

	/** Prints the screen's title and shown texts and saves it as target/app-start.png. */
	private static void show(Activity screen) throws IOException {
		// Drawing uses the decor view's laid-out width and height, so the screen must have been
		// made visible first.
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + ((TextView) screen.findViewById(R.id.action_bar_title)).getText());
		printTexts(root);
		// ARGB_8888 keeps full colour; with GraphicsMode NATIVE the draw produces real pixels.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, so the target folder must exist or
		// FileOutputStream throws; try-with-resources closes the stream even if compress fails.
		try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View v) {
		// Only shown TextViews with text are printed, so hidden views and blank labels stay out;
		// buttons print too, as they extend TextView.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		// Recurses depth-first, so texts print in view-tree order.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	@Test
	public void theAppStartsOnHomeAsTheTouristAndAnAccountTabLeadsToTheRoleChoice() throws IOException {
		// No login has run, so the stored token is still empty.
		MainFragmentActivity main = mainOnTab(R.id.radio_button0);
		waitForText("每日记账");
		show(main);
		assertEquals("", PreferenceSettings.getSettingString(main, SettingsField.TOKEN, ""));
		// Each of the other three tabs, tapped while logged out, opens the role choice, whose
		// owner button opens the login with USER_TYPE "1".
		for (int tab : new int[] { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3 }) {
			click(main.findViewById(tab));
			UserAllLoginActivity roles = next(main, UserAllLoginActivity.class);
			click(roles.findViewById(R.id.login_owner));
			assertEquals("1", next(roles, UserLoginActivity1.class).getIntent().getStringExtra(UserLoginActivity1.USER_TYPE));
		}
	}

	@Test
	public void theOwnerLogsInWithTheLoggedCodeSeesTheFourTabsLogsOutAndInAgain() throws IOException {
		UserLoginActivity1 login = loginScreen("1");
		logIn(login, OWNER, null);
		// The token is stored once the login reply arrives; only then is the main screen started.
		waitFor(() -> !PreferenceSettings.getSettingString(login, SettingsField.TOKEN, "").isEmpty());
		MainFragmentActivity main = next(login, MainFragmentActivity.class);
		waitForText("每日记账");
		ViewPager pager = main.findViewById(R.id.pager);
		click(main.findViewById(R.id.radio_button1));
		// The pager follows the tabs: radio_button1 shows page 1, radio_button2 page 2, and the
		// fourth tab is checked by the owner's name appearing.
		assertEquals(1, pager.getCurrentItem());
		click(main.findViewById(R.id.radio_button2));
		assertEquals(2, pager.getCurrentItem());
		click(main.findViewById(R.id.radio_button3));
		waitForText("王建国");

		// The prompt's verify opens the licence binding; its log out, the login.
		ShowActivity bind = Robolectric.buildActivity(ShowActivity.class).setup().visible().get();
		click(bind.findViewById(R.id.verify_text));
		next(bind, UserBindInfoActivity.class);
		ShowActivity prompt = Robolectric.buildActivity(ShowActivity.class).setup().visible().get();
		click(prompt.findViewById(R.id.exit_login));
		UserAllLoginActivity roles = next(prompt, UserAllLoginActivity.class);
		// Logging out clears the stored USER_ID before the role choice opens.
		assertEquals("", PreferenceSettings.getSettingString(roles, SettingsField.USER_ID, ""));
		click(roles.findViewById(R.id.login_owner));
		UserLoginActivity1 again = next(roles, UserLoginActivity1.class);
		logIn(again, OWNER, null);
		// USER_ID is stored again only after the second login succeeds.
		waitFor(() -> !PreferenceSettings.getSettingString(again, SettingsField.USER_ID, "").isEmpty());
		assertNotNull(next(again, MainFragmentActivity.class));
	}

	@Test
	public void anEmptyPhoneOrAWrongCodeShowsItsMessage() throws IOException {
		UserLoginActivity1 login = loginScreen("1");
		// Asking for a code with no phone typed shows the edit_tel_empty_hint message.
		click(login.findViewById(R.id.login_phone_captcha));
		waitForText(login.getString(R.string.edit_tel_empty_hint));
		logIn(login, OWNER, "000000");
		waitForText("验证码错误");
		// A refused login starts no screen.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
