/*
 * Tests the profile and code pages that are reached from the main screen's settings tab. Each test
 * logs the owner in, drives the screens with the OrderScreens helpers, and checks both the views
 * and the user or store record that the test server holds. The server keeps its data for the whole
 * class, so a change saved by one test, such as the avatar, is what a later test reads; the avatar
 * checks therefore read the stored value instead of assuming a fixed one. QR codes are checked by
 * decoding the shown bitmaps with ZXing and comparing their text.
 */
package com.veltanex.nanyang.merchants.fragment;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.activity.MainFragmentActivity;
import com.veltanex.nanyang.merchants.activity.MyInfoEditActivity;
import com.veltanex.nanyang.merchants.activity.QrCardFromH5Activity;
import com.veltanex.nanyang.merchants.activity.ShopInfomationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.IOException;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import standin.server.AppTestRunner;
import standin.server.TestShop;

/** The settings tab's own pages: the profile, the avatar, the user's bar code and the shop's QR card. */
@RunWith(AppTestRunner.class)
public class MyInfoFragmentTest {

	/**
	 * Runs after each test, so messages queued by this test's screens are gone before the next
	 * test waits for its own.
	 */
	@After
	public void leaveNoCroutons() {
		Crouton.cancelAllCroutons();
	}

	@Test
	public void theOwnerPicksANewAvatar() throws IOException {
		GeneralSubActivity info = profile();
		click(info.findViewById(R.id.layout_icon));
		GeneralSubActivity avatar = next(info, GeneralSubActivity.class);
		GridView grid = (GridView) avatar.findViewById(R.id.avatar_grid);
		// Position 4 is the fifth face: the grid counts from 0 while the stored headerPic counts
		// from 1, so the server must end up holding 5.
		grid.performItemClick(null, 4, 4);
		click(avatar.findViewById(R.id.avatar_ok));
		waitForText("头像已修改");
		assertEquals("5", TestShop.user("10001", "headerPic"));
	}

	@Test
	public void theProfileShowsTheStoredFaceAndAConfirmWithoutATapKeepsIt() throws IOException {
		// 2 in the data, or 5 once theOwnerPicksANewAvatar has run: the server lives for the class
		String stored = TestShop.user("10001", "headerPic");
		GeneralSubActivity info = profile();
		ImageView icon = (ImageView) info.findViewById(R.id.info_icon);
		// The face drawables are taken as consecutive resource ids, so a stored 2 maps to face_01
		// plus 1, the second face.
		assertEquals(R.drawable.face_01 + Integer.parseInt(stored) - 1, shadowOf(icon.getDrawable()).getCreatedFromResId());
		click(info.findViewById(R.id.layout_icon));
		GeneralSubActivity avatar = next(info, GeneralSubActivity.class);
		// Confirming without a tap in the grid must save the face already stored, not a default
		// one.
		click(avatar.findViewById(R.id.avatar_ok));
		waitForText("头像已修改");
		assertEquals(stored, TestShop.user("10001", "headerPic"));
	}

	@Test
	public void theProfileShowsTheNewPhoneAndABadOneIsRefused() throws IOException {
		GeneralSubActivity info = profile();
		TextView tel = (TextView) info.findViewById(R.id.info_tel);
		assertEquals("13800000001", tel.getText().toString());
		assertEquals("南阳市卧龙区车站路18号", ((TextView) info.findViewById(R.id.info_addr)).getText().toString());

		click(info.findViewById(R.id.layout_tel));
		MyInfoEditActivity edit = next(info, MyInfoEditActivity.class);
		((EditText) edit.findViewById(R.id.edit_info_edit)).setText("12345");
		click(edit.findViewById(R.id.right_action_bar));
		waitForText("手机号格式不正确");
		assertFalse(edit.isFinishing());

		((EditText) edit.findViewById(R.id.edit_info_edit)).setText("13912345678");
		click(edit.findViewById(R.id.right_action_bar));
		// The profile's phone field updates only after the edit screen returns, so the test waits
		// for it before checking the server.
		waitFor(() -> "13912345678".equals(tel.getText().toString()));
		assertEquals("13912345678", TestShop.user("10001", "mobile"));
	}

	@Test
	public void theProfileOpensTheUsersCode() throws IOException {
		GeneralSubActivity info = profile();
		click(info.findViewById(R.id.layout_qr));
		next(info, GeneralSubActivity.class);
		// The code page shows the user's number from the server record after its label.
		waitForText("用户编号：" + TestShop.user("10001", "friendNo"));
	}

	@Test
	public void theShopsQrCardShowsItsNameAndCode() throws Exception {
		loginOwner();
		String name = TestShop.store("20001", "name");
		ShopInfomationActivity shop = Robolectric.buildActivity(ShopInfomationActivity.class).setup().visible().get();
		// The shop page loads its name from the server; waiting for it ensures the card opened
		// next has the name.
		waitForText(name);
		click(shop.findViewById(R.id.tv_shopinfo_erweima));
		GeneralSubActivity card = next(shop, GeneralSubActivity.class);
		assertEquals(name, ((TextView) card.findViewById(R.id.fragment_qrcode_name)).getText().toString());
		ImageView qr = (ImageView) card.findViewById(R.id.fragment_qrcode_img);
		// The QR bitmap is drawn after the card opens, so the test waits for a drawable before
		// decoding it.
		waitFor(() -> qr.getDrawable() != null);

		QrCardFromH5Activity h5 = Robolectric.buildActivity(QrCardFromH5Activity.class).setup().visible().get();
		waitFor(() -> name.equals(((TextView) h5.findViewById(R.id.tv_shop_name)).getText().toString()));
		// The code on the H5 card must carry the user's storeId as a query parameter, and both
		// cards must encode the same text.
		assertEquals(TestShop.user("10001", "storeId"), Uri.parse(decode((ImageView) h5.findViewById(R.id.iv_shop_card_qr))).getQueryParameter("storeId"));
		assertEquals(decode(qr), decode((ImageView) h5.findViewById(R.id.iv_shop_card_qr)));
	}

	/** The text of the QR code that the view shows. */
	private static String decode(ImageView v) throws Exception {
		// The cast holds only when the view shows a bitmap; getPixels fills px row by row as ARGB
		// values, which RGBLuminanceSource turns into grey levels for the binarizer.
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// ZXing throws when it finds no QR code, and that fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/** The profile page, from the settings tab's card. */
	private static GeneralSubActivity profile() throws IOException {
		loginOwner();
		// mainOnTab clears queued croutons and spaces taps a second apart before it taps the given
		// tab, here the settings tab's radio button.
		MainFragmentActivity main = mainOnTab(R.id.radio_button3);
		waitForText("王建国");
		click(main.findViewById(R.id.rl_my));
		GeneralSubActivity info = next(main, GeneralSubActivity.class);
		// The name shows first on the tab's card and is filled on the profile page only once its
		// reply arrives; waiting for both keeps callers from reading empty fields.
		waitFor(() -> "王建国".equals(((TextView) info.findViewById(R.id.info_name)).getText().toString()));
		return info;
	}
}
