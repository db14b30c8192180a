/*
 * Sends one request from ShopPhoneActivity and checks what the app shows when the reply is a
 * failure. savePhone opens that screen, fills in a phone number and presses save. One test logs in
 * a clerk who is bound to no shop, so the bind-shop message appears. The other runs with no server
 * at all and expects the no-network text.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.StartTest.logIn;
import static com.veltanex.nanyang.merchants.activity.StartTest.loginScreen;
import static com.veltanex.nanyang.merchants.fragment.OrderScreens.click;
import static com.veltanex.nanyang.merchants.fragment.OrderScreens.waitFor;
import static com.veltanex.nanyang.merchants.fragment.OrderScreens.waitForText;

import android.content.Intent;
import android.widget.EditText;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.AppTestRunner;

/** What the HTTP base classes do with a reply: -5 (no shop bound) and no server at all. */
@RunWith(AppTestRunner.class)
public class BaseHttpPathsTest {

	private ShopPhoneActivity savePhone() {
		// Croutons left by an earlier screen are cancelled, so a stale message cannot satisfy the
		// text wait.
		Crouton.cancelAllCroutons();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopPhoneActivity.class);
		ShopPhoneActivity screen = Robolectric.buildActivity(ShopPhoneActivity.class, intent).setup().visible().get();
		((EditText) screen.findViewById(R.id.fragment_shopphone_et)).setText("13912345678");
		click(screen.findViewById(R.id.fragment_shopphone_save));
		return screen;
	}

	@Test
	public void aClerkWithNoShopGetsTheBindShopDialog() throws IOException {
		UserLoginActivity1 login = loginScreen("0");
		logIn(login, "13900000009", null);
		// The save must go out after the login reply has stored a token. Otherwise the request
		// would not carry the clerk's login.
		waitFor(() -> !PreferenceSettings.getSettingString(login, SettingsField.TOKEN, "").isEmpty());
		savePhone();
		waitForText("您还没有绑定店铺，请前往绑定店铺");
	}

	@Test
	public void noServerShowsTheNoNetworkMessage() throws IOException {
		// withoutServer runs the block while no server answers, so the save request fails at the
		// network level.
		AppTestRunner.withoutServer(() -> {
			ShopPhoneActivity screen = savePhone();
			waitForText(screen.getString(R.string.common_no_network));
		});
	}
}
