/*
 * Drives the add-address screen as a logged-in owner and checks what TestShop then holds for
 * address list 20001. The @Before opens AddAddressActivity with the extras the address list
 * passes. Each test then types the fields, walks the region list one level per name through
 * pickRegion, and presses save. The first test checks the region text and the saved record, and
 * the second triggers the form's messages one at a time.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.ShopScreens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestShop;

/** A receiving address added with its region picked level by level (as the address list opens it). */
@RunWith(AppTestRunner.class)
public class AddAddressActivityTest {
	private ActivityController<AddAddressActivity> add;

	@Before
	public void open() throws IOException {
		clearMessages();
		loginOwner("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
		intent.putExtra("key_title", "新增收货地址");
		intent.putExtra("address_type", "is_add");
		intent.putExtra("id", "20001");
		// setup() runs the screen through create, start and resume, and visible() attaches its
		// window, so the clicks and findViewById calls below act on a shown screen.
		add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().visible();
	}

	private void pickRegion(String... names) {
		click(add.get().findViewById(R.id.region_layout));
		UserAddressSelectListActivity regions = next(add.get(), UserAddressSelectListActivity.class).get();
		// Each level's entries appear only after the previous level is picked, so every name is
		// waited for before it is clicked.
		for (String name : names) {
			waitForText(name);
			click(text(name));
		}
		// The list screen finishes itself after the last level, so this wait also proves that
		// enough levels were picked.
		waitFor(regions::isFinishing);
		// Pausing and resuming the add screen, as returning from the list does, lets it show the
		// chosen region before region_text is read.
		add.pause().resume();
	}

	private void save() {
		click(add.get().findViewById(R.id.btn_save_address));
	}

	@Test
	public void anAddressIsSavedWithTheRegionPickedFromTheList() {
		// The count is taken first, so the later assertion proves that exactly one address was
		// added.
		int before = TestShop.addresses("20001");
		type(add.get(), R.id.contacts_edit, "孙丽");
		type(add.get(), R.id.contact_number_edit, "13911112222");
		type(add.get(), R.id.address_details_edit, "车站路20号3单元");
		pickRegion("河南省", "南阳市", "卧龙区", "车站路街道");
		assertEquals("河南省 南阳市 卧龙区 车站路街道", ((TextView) add.get().findViewById(R.id.region_text)).getText().toString());
		save();
		// Saving finishes the screen, and waiting for that keeps the TestShop reads after the
		// save's reply.
		waitFor(add.get()::isFinishing);

		assertEquals(before + 1, TestShop.addresses("20001"));
		assertEquals("孙丽", TestShop.lastAddress("20001", "userName"));
		assertEquals("411303001", TestShop.lastAddress("20001", "town"));
		assertEquals("车站路20号3单元", TestShop.lastAddress("20001", "address"));
	}

	@Test
	public void anEmptyFieldOrAShortOrEmojiAddressShowsItsMessage() {
		// With an empty form, the contact name message comes first.
		save();
		waitForText("请输入联系人姓名");
		type(add.get(), R.id.contacts_edit, "孙丽");
		type(add.get(), R.id.contact_number_edit, "13911112222");
		// The short details "20号" are typed now, but the missing region is reported before them.
		type(add.get(), R.id.address_details_edit, "20号");
		save();
		waitForText("请选择所在地区");
		pickRegion("河南省", "郑州市", "中原区");
		save();
		waitForText(add.get().getString(R.string.address_xq));
		// The surrogate pair forms one emoji character, which the details check must reject once
		// everything else is valid.
		type(add.get(), R.id.address_details_edit, "建国路88号\uD83C\uDFE0");
		save();
		waitForText(add.get().getString(R.string.no_emoji));
	}
}
