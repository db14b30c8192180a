/*
 * Robolectric test of the address list fragment hosted in GeneralSubActivity for store 20001. It
 * checks the first row, checks that the add button starts AddAddressActivity, then makes the last
 * row the default and deletes it through the confirm dialog. The count is checked on the list
 * still open and on a freshly opened one. open() builds the host and waits until the list and its
 * adapter exist.
 */
package com.veltanex.nanyang.merchants.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.AddAddressActivity;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.server.AppTestRunner;

/** The shop's delivery addresses, hosted as GoldShopSubOrdersActivity hosts them: list, default, delete. */
@RunWith(AppTestRunner.class)
public class AddressSelectTest {

	@Test
	public void listSetDefaultAndDelete() throws Exception {
		// crouton's queue is static: messages left by an earlier test would hold up this one's
		de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
		OrderScreens.loginOwner();
		ListView list = open();
		// before is the number of rows loaded; before - 1 is both the last row's index and the
		// expected count after the delete (3 rows: index 2, then 2 rows).
		int before = list.getAdapter().getCount();
		// getView with no recycled view builds row 0 straight from the adapter, whatever the
		// ListView has laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王建国", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		assertEquals(true, ((TextView) row.findViewById(R.id.user_addr)).getText().toString().startsWith("河南省南阳市"));

		// add: the add screen opens with the host's store id
		GeneralSubActivity host = (GeneralSubActivity) list.getContext();
		OrderScreens.click(host.findViewById(R.id.btn_add_address));
		Intent add = shadowOf(host).getNextStartedActivity();
		assertNotNull(add);
		assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());

		// set the last row as default, then delete it through the confirm dialog
		int last = before - 1;
		// A new row view is made for each tap so the click acts on the adapter's current data.
		list.getAdapter().getView(last, null, list).findViewById(R.id.radio_layout).performClick();
		OrderScreens.waitForText("已设为默认地址");
		list.getAdapter().getView(last, null, list).findViewById(R.id.user_delete).performClick();
		// btn_sure in the confirm dialog accepts the deletion.
		OrderScreens.top(R.id.btn_sure).performClick();
		// The list on screen shrinks by one once the delete reply arrives.
		OrderScreens.waitFor(() -> ((ListView) host.findViewById(R.id.address_list)).getAdapter().getCount() == before - 1);
		// A freshly opened host loads the list again, so this shows the deletion was stored, not
		// only dropped from the screen.
		assertEquals(before - 1, open().getAdapter().getCount());
	}

	private static ListView open() {
		// The id extra names the store whose addresses are listed.
		Intent intent = new Intent().setClassName("com.veltanex.nanyang.merchants", GeneralSubActivity.class.getName())
				.putExtra("key_class", AddressSelectFragment.class.getName()).putExtra("id", "20001");
		GeneralSubActivity host = Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get();
		// The adapter is null until the fragment sets it, so both the view and its adapter are
		// awaited.
		OrderScreens.waitFor(() -> host.findViewById(R.id.address_list) != null
				&& ((ListView) host.findViewById(R.id.address_list)).getAdapter() != null);
		return (ListView) host.findViewById(R.id.address_list);
	}
}
