package com.veltanex.nanyang.merchants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.ShipmentEditPop;
import com.veltanex.nanyang.merchants.fragment.SmokeDetailsFragment;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.network.response.SmokeTypeEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 烟品库: the tobacco goods library and picker. The brands are listed on the left and the chosen
 * brand's goods (SmokeDetailsFragment) on the right; the title bar's search box opens SearchActivity.
 * The goods picked here or in the search are sent back to the opening screen as
 * EventMsg("SmokeTypeActivity", list), or EventMsg("SmokeTypeActivity_manage", list) when from_tag is
 * "shangjia". With the "library" extra the goods are only browsed: a tap opens a goods' detail page.
 * Extras: key_title (the title), library, from_tag.
 */
public class SmokeTypeActivity extends BaseHttpFragmentActivity implements View.OnClickListener {
	private ListView typeListView;
	private List<SmokeTypeEntity.SmokeTypes> smokeTypes = new ArrayList<SmokeTypeEntity.SmokeTypes>();
	/** The picked goods, shared with the goods fragment and the picked-goods panel, which change it in place. */
	private ArrayList<SmokeEntity.Smokes> mSmokesList = new ArrayList<SmokeEntity.Smokes>();
	/**
	 * Stays -1 until the first brand is shown. showSmokes uses it for "isFirst", and onEvent uses
	 * it to know whether there is a brand to reshow.
	 */
	private int selected = -1;
	private TextView sumText;
	private ShipmentEditPop shipmentEditPop = new ShipmentEditPop();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smoke_type);
		setActionBarTitle(getIntent().getStringExtra("key_title"));
		leftBackActionBarEvent(getResources().getDrawable(R.drawable.ic_navi_arrow));
		showSearchLayout();
		// Receives EventMsg from the search screen. Unregistered in onDestroy.
		EventBus.getDefault().register(this);
		typeListView = (ListView) findViewById(R.id.smoke_type_list_view);
		typeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showSmokes(position);
			}
		});
		LinearLayout footLayout = (LinearLayout) findViewById(R.id.foot_layout);
		sumText = (TextView) findViewById(R.id.sum_text);
		findViewById(R.id.details_text).setOnClickListener(this);
		findViewById(R.id.ruku_text).setOnClickListener(this);
		// The footer with the count, the picked-goods panel and the confirm button shows only
		// without the "library" extra. Browse mode therefore has no picking controls.
		footLayout.setVisibility(TextUtils.isEmpty(getIntent().getStringExtra("library")) ? View.VISIBLE : View.GONE);
		refreshSum();
		shipmentEditPop.setCallBack(new ShipmentEditPop.NameListCallback() {
			@Override
			public void removePosition(String sid) {
				// The panel has already taken the goods out of the shared list; the goods list unticks it.
				if (mSmokesList.size() == 0) {
					hideNameFragment();
				}
				refreshSum();
				EventBus.getDefault().post(sid);
			}

			@Override
			public void clearList() {
				// "clear" goes out on the same plain-String event channel as the single goods id
				// posted by removePosition.
				EventBus.getDefault().post("clear");
				hideNameFragment();
				refreshSum();
			}
		});
		// Closing the panel only removes it; the picks stay in mSmokesList.
		shipmentEditPop.setCloseCallback(new ShipmentEditPop.CloseCallback() {
			@Override
			public void close() {
				hideNameFragment();
			}
		});
		requestHttpPost(Protocol.ProtocolType.GETPRODUCTTYPE, new HashMap<String, String>(), SmokeTypeEntity.class);
		setProgressShown(true);
	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType == Protocol.ProtocolType.GETPRODUCTTYPE) {
			SmokeTypeEntity entity = (SmokeTypeEntity) responseObj;
			// The first brand is shown on its own when the reply has any brands. An empty list
			// leaves the right side blank.
			if (entity.success == 1 && entity.result != null) {
				smokeTypes = entity.result;
				List<String> names = new ArrayList<String>();
				for (SmokeTypeEntity.SmokeTypes type : smokeTypes) {
					names.add(type.name);
				}
				typeListView.setAdapter(new ArrayAdapter<String>(this, R.layout.smoke_type_items, R.id.smoke_type_text, names));
				if (smokeTypes.size() > 0) {
					showSmokes(0);
				}
			} else {
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}
		}
	}

	/** Shows the goods of the brand at position, ticking those already picked. */
	private void showSmokes(int position) {
		// Checking from code keeps the highlight right for calls that are not taps: the first load
		// and the reshow after a search.
		typeListView.setItemChecked(position, true);
		SmokeDetailsFragment fragment = new SmokeDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("mSmokesList", mSmokesList);
		bundle.putString("id", smokeTypes.get(position).id);
		bundle.putString("lib", getIntent().getStringExtra("library"));
		// "isFirst" is "" only for the very first brand shown. It is "1" for every later one,
		// including a reshow after a search.
		bundle.putString("isFirst", selected < 0 ? "" : "1");
		fragment.setArguments(bundle);
		fragment.setCallBack(new SmokeDetailsFragment.CallBack() {
			@Override
			public void getSmokesList(List<SmokeEntity.Smokes> list) {
				// The list argument is not used. The count is read from mSmokesList, which the
				// fragment changes in place.
				refreshSum();
			}
		});
		selected = position;
		// commitAllowingStateLoss lets the swap go through even after state was saved, for example
		// when the search's event arrives while this screen is in the background. The swap is then
		// lost if the screen is restored.
		getSupportFragmentManager().beginTransaction().replace(R.id.smoke_fragment, fragment).commitAllowingStateLoss();
	}

	private void refreshSum() {
		// The count is passed as a String, so the resource's placeholder must be %s. For example,
		// 3 picks fills it with "3".
		sumText.setText(String.format(getString(R.string.select_sum_text), "" + mSmokesList.size()));
	}

	@Override
	protected void editTextClick() {
		// The search screen gets the current picks plus the library and from_tag extras, so it can
		// tick them and send its results on the same way.
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("mSmokesList", mSmokesList);
		intent.putExtras(bundle);
		intent.putExtra("library", getIntent().getStringExtra("library"));
		intent.putExtra("from_tag", getIntent().getStringExtra("from_tag"));
		UiUtils.startActivity(getActivity(), intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.details_text:
				// The button toggles the panel. When the panel is closed and nothing is picked,
				// the button does nothing.
				if (shipmentEditPop.isAdded()) {
					hideNameFragment();
				} else if (mSmokesList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("mSmokesList", mSmokesList);
					shipmentEditPop.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().add(R.id.smoke_name_fragment, shipmentEditPop).commitAllowingStateLoss();
				}
				break;
			case R.id.ruku_text:
				// Picks for "shangjia" go out as "SmokeTypeActivity_manage", all others as
				// "SmokeTypeActivity". The event carries the shared list itself.
				if ("shangjia".equals(getIntent().getStringExtra("from_tag"))) {
					EventBus.getDefault().post(new EventMsg("SmokeTypeActivity_manage", mSmokesList));
				} else {
					EventBus.getDefault().post(new EventMsg("SmokeTypeActivity", mSmokesList));
				}
				finish();
				break;
			default:
				break;
		}
	}

	private void hideNameFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(shipmentEditPop);
		ft.commitAllowingStateLoss();
	}

	/** The search screen hands back its picks ("FROM_SEARCH_DATA"), or has sent them on and closes this one too. */
	public void onEvent(EventMsg event) {
		if (TextUtils.equals("event_finish_smoke", event.getFrom())) {
			finish();
		} else if (TextUtils.equals("FROM_SEARCH_DATA", event.getFrom())) {
			// Copied before clearing. If the event carries mSmokesList itself, clearing first
			// would empty the source as well.
			List<SmokeEntity.Smokes> picked = new ArrayList<SmokeEntity.Smokes>(event.getListMsg());
			mSmokesList.clear();
			mSmokesList.addAll(picked);
			refreshSum();
			// The right side is rebuilt so its ticks match the new picks. This is skipped while no
			// brand has been shown.
			if (selected >= 0) {
				showSmokes(selected);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
