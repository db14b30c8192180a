/*
 * Loads the reward rules from the server once the view exists and shows them. It fills in the
 * activity and prize-claim periods, the claim address and phone, one row per prize scheme, and a
 * list of reward users. onViewCreated calls requestNetwork, and the reply comes back through
 * onHttpSuccess. That method fills the views through initView on success, shows a reminder on code
 * -2, and shows an alert for any other code.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.RewardListAdapter;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.RewardRulesEntity;
import com.veltanex.nanyang.merchants.tools.DateUtils;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.view.RulesScrollView;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

public class RulesFragment extends BaseHttpFragment{
	
	private LinearLayout prizeRulesLayout;//奖品规则LinearLayout
	private TextView activityTime;//活动时间
	private TextView getTime;//领奖时间
	private TextView getAddress;//领奖地点
	private TextView phone;//咨询电话
	private ListView rewardListView;
	private RulesScrollView scrollView;
	private TextView emptyText;
	private TextView reminder;//开奖提醒
	private LinearLayout activityLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rules_fragment, null);
		prizeRulesLayout = (LinearLayout) view.findViewById(R.id.prize_rules);
		activityTime = (TextView) view.findViewById(R.id.activity_time);
		getTime = (TextView) view.findViewById(R.id.gift_get_time);
		getAddress = (TextView) view.findViewById(R.id.gift_get_address);
		phone = (TextView) view.findViewById(R.id.advisory_phone);
		reminder = (TextView) view.findViewById(R.id.reminder_text);
		activityLayout = (LinearLayout) view.findViewById(R.id.hd_layout);
		rewardListView = (ListView) view.findViewById(R.id.rewardlistview);
		scrollView = (RulesScrollView) view.findViewById(R.id.rules_scroll_view);
		emptyText = (TextView) view.findViewById(R.id.empty_text);
		// The custom scroll view is given the reward list before any data is loaded.
		scrollView.setListView(rewardListView);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// All view fields were bound in onCreateView, so the request can start right away.
		requestNetwork();
		super.onViewCreated(view, savedInstanceState);
	}
	public void requestNetwork(){
		Map<String,String> reqParams = new HashMap<String, String>();
		// REWARD_RULES is posted with no parameters; the reply is parsed as RewardRulesEntity.
		requestHttpPost(Protocol.ProtocolType.REWARD_RULES,reqParams,RewardRulesEntity.class);
		setProgressShown(true);
	}
	/**
	 * Shows the activity block, fills the reward list and appends one scheme row per entry to
	 * prizeRulesLayout. The time fields are numeric strings parsed with Long.valueOf and joined as
	 * "start--end"; a non-numeric value throws NumberFormatException.
	 */
	private void initView(RewardRulesEntity.RewardRules rules){
		activityLayout.setVisibility(View.VISIBLE);
		refreshListView(rules);
		for(int i=0;i<rules.schemes.size();i++){
			prizeRulesLayout.addView(addView(rules.schemes.get(i)));
		}
		activityTime.setText(DateUtils.getDateTime3(Long.valueOf(rules.actStartTime))+"--"+DateUtils.getDateTime3(Long.valueOf(rules.actEndTime)));
		getTime.setText(DateUtils.getDateTime3(Long.valueOf(rules.startTime))+"--"+DateUtils.getDateTime3(Long.valueOf(rules.endTime)));
		getAddress.setText(rules.address);
		phone.setText(rules.phone);
	}
	private View addView(RewardRulesEntity.RewardRules.Schemes schemes){
		// Width and height are set here because the row is inflated without a parent, which drops
		// the XML layout params.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.schemes_view_layout, null);
        view.setLayoutParams(lp);
        
        TextView levelText = (TextView) view.findViewById(R.id.level);
        TextView prizeInfoText = (TextView) view.findViewById(R.id.prize_info);
        TextView numStrText = (TextView) view.findViewById(R.id.num_str);
        levelText.setText(replaceText(schemes.level));
        prizeInfoText.setText(schemes.prizeInfo);
        numStrText.setText(schemes.numStr);
        
        return view;
	}
	/**
	 * Maps prize levels "1" to "5" to their localized names; any other value is returned as is, so
	 * "6" is shown as "6".
	 */
	private String replaceText(String chars){
		if(chars.equals("1")){
			return  getString(R.string.first_prize);
		}else if(chars.equals("2")){
			return  getString(R.string.second_prize);
		} else if(chars.equals("3")){
			return  getString(R.string.third_prize);
		}else if(chars.equals("4")){
			return  getString(R.string.four_prize);
		}else if(chars.equals("5")){
			return  getString(R.string.five_prize);
		}
		return chars;
	}
	private void refreshListView(RewardRulesEntity.RewardRules rules){
		RewardListAdapter adapter = new RewardListAdapter(getActivity(), rules.rewardUsers);
		rewardListView.setAdapter(adapter);
		// The empty text is shown in place of the list when the adapter has no rows.
		rewardListView.setEmptyView(emptyText);
	}
	private void showReminderText(){
		reminder.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if(getActivity() == null || !isAdded()){
			return;
		}
		RewardRulesEntity entity = (RewardRulesEntity) responseObj;
		// A success with a null result leaves the views as they are.
		if(entity.success == 1){
			if(entity.result != null){
				initView(entity.result);
			}
		}else if(entity.success == -2){
			showReminderText();
		}else{
			String msg = entity.message;
			if(TextUtils.isEmpty(msg)){
				msg = getString(R.string.common_network_error);
			}
			UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
		}
	}

}
