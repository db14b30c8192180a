/*
 * Shows the invite-reward page: points earned, the prize list, the prize already received, and a
 * grid of invited users. onCreateView binds the views and the "more" link. bindClickEvent then
 * posts CONSUMER_MYAWARD with progress shown, and a successful reply with a result feeds initView.
 * initView writes the texts and passes the recommends list to addGiftItems, which rebuilds the
 * grid in rows of three, each row inflated by createPrizesView. The "more" link opens
 * MyAllyFragment only while attached and when UiUtils.moveToLoginActivity returns false.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.MyAwardEntity;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：门店-邀请有奖
 */
public class MyawardFragment extends BaseHttpFragment {

    TextView awardIntegral;
    TextView awardGift;
    TextView awardMyGift;
    TextView awaryNoData;
    /**
     * Holds the rows of invited users. addGiftItems empties it before refilling.
     */
    LinearLayout ally;
    /**
     * Hidden when there are no recommends and made visible when there are exactly six.
     */
    TextView awaryMore;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_award, null);
        awardIntegral = (TextView) view.findViewById(R.id.award_integral);
        awardGift = (TextView) view.findViewById(R.id.award_gift_already);
        awardMyGift = (TextView) view.findViewById(R.id.award_gift);
        ally = (LinearLayout) view.findViewById(R.id.lay_award_ally);
        awaryNoData = (TextView) view.findViewById(R.id.tv_no_data);
        awaryMore = (TextView) view.findViewById(R.id.tv_more_ally);

        awaryMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation happens only when the fragment is attached and moveToLoginActivity
                // returns false.
                if (getActivity() != null && isAdded() && !UiUtils.moveToLoginActivity(getActivity())) {
                    final Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
                    intent.putExtra("key_class", MyAllyFragment.class.getName());
                    intent.putExtra("key_title", getString(R.string.awary_more_ally_tilte));
                    UiUtils.startActivity(getActivity(), intent);
                }
            }
        });

        return view;
    }

    @Override
    protected void bindClickEvent() {
        super.bindClickEvent();
        // The request starts here, after the base class has done its own binding, rather than in
        // onCreateView.
        requestNetwork();
    }

    /**
     * 请求网络
     */
    private void requestNetwork() {

        final Map<String, String> requestParams = new HashMap<String, String>();

        requestHttpPost(Protocol.ProtocolType.CONSUMER_MYAWARD, requestParams, MyAwardEntity.class);

        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(final Protocol.ProtocolType urlType, final Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        final MyAwardEntity reponsEntity = (MyAwardEntity) responseObj;
        if (reponsEntity.success == 1) {
            // A null result leaves the views as the layout inflated them.
            if (null != reponsEntity.result) {
                initView(reponsEntity.result);
            }
        } else {
            String msg = reponsEntity.message;
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.common_network_error);
            }
        }


    }

    private void initView(final MyAwardEntity.MyAward result){
        if(getActivity() != null ){
            // The format string is filled with the integral value, then textSpanColor3 colours
            // part of it activity_btn_green, with 4 as its last argument.
            UiUtils.textSpanColor3(awardIntegral,String.format(getString(R.string.pro_details_reward_integral),
                    result.integral),getResources().getColor(R.color.activity_btn_green),4);
            String prices = "";
            // Each prize becomes one line. For example, ["A", "B"] gives "A\nB\n", ending in a
            // newline.
            if(null != result.allPrizes && result.allPrizes.size() > 0){
                for(final String info:result.allPrizes){
                    prices += (info + "\n");
                }
            }
            awardMyGift.setText(prices);
            String inPrice = "";
            // An empty getPrize clears the text. Otherwise the gift_state_finish string is put in
            // front of it.
            if(result.getPrize.isEmpty()){
                inPrice = "";
            }else{
                inPrice = getString(R.string.gift_state_finish) + result.getPrize;
            }
            awardGift.setText(inPrice);
            // Zero recommends show the no-data text and hide the "more" link, and exactly six show
            // the link. Any other count leaves both as they were.
            if(result.recommends.size() == 0){
                awaryNoData.setVisibility(View.VISIBLE);
                awaryMore.setVisibility(View.GONE);
            }
            if(result.recommends.size() == 6){
                awaryMore.setVisibility(View.VISIBLE);
            }

            addGiftItems(result.recommends);
        }

    }

    /**
     * 添加布局项
     */
    private void addGiftItems(final List<MyAwardEntity.MyAward.Recommend> recommends) {

        // A null or empty list leaves the existing rows untouched, because removeAllViews runs
        // only inside this check.
        if (null != recommends && recommends.size() > 0) {
            // 清空已有View
            ally.removeAllViews();
            // Both branches build ceil(n / 3) rows. When n divides by 3 there are n / 3 full rows.
            // Otherwise there are n / 3 + 1; for example, n = 7 gives 3 rows, where the last holds
            // index 6 and its two neighbours stay null.
            if (recommends.size() % 3 == 0) {
                for (int i = 0 ; i < recommends.size() / 3 ; i++) {
                    final MyAwardEntity.MyAward.Recommend recommend = recommends.get(3 * i);
                    MyAwardEntity.MyAward.Recommend recommend2 = null;
                    MyAwardEntity.MyAward.Recommend recommend3 = null;
                    // In this branch every row is full, so both bounds checks always pass.
                    if ((3 * i + 1) < recommends.size()) {
                        recommend2 = recommends.get(3 * i + 1);
                    }
                    if ((3 * i + 2) < recommends.size()) {
                        recommend3 = recommends.get(3 * i + 2);
                    }
                    final View jobView = createPrizesView(recommend, recommend2, recommend3);

                    ally.addView(jobView);
                }
            } else {
                for (int i = 0; i < recommends.size() / 3 + 1; i++) {

                    // 3 * i is always in range because the row count never exceeds ceil(n / 3).
                    // For n = 7 and i = 2 the index is 6, which is less than 7.
                    final MyAwardEntity.MyAward.Recommend recommend = recommends.get(3 * i);
                    MyAwardEntity.MyAward.Recommend recommend2 = null;
                    MyAwardEntity.MyAward.Recommend recommend3 = null;
                    if ((3 * i + 1) < recommends.size()) {
                        recommend2 = recommends.get(3 * i + 1);
                    }
                    if ((3 * i + 2) < recommends.size()) {
                        recommend3 = recommends.get(3 * i + 2);

                    }
                    final View jobView = createPrizesView(recommend, recommend2, recommend3);

                    ally.addView(jobView);
                }
            }
        }
    }

    /**
     * 创建奖品布局
     */
    private View createPrizesView(final MyAwardEntity.MyAward.Recommend recommend, final MyAwardEntity.MyAward.Recommend recommend2,
                                  final MyAwardEntity.MyAward.Recommend recommend3) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_my_award, null);
        final LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.center_layout);
        final LinearLayout ll3 = (LinearLayout) view.findViewById(R.id.right_layout);
        final ImageView linearIcon = (ImageView) view.findViewById(R.id.left_topic_icon);
        final ImageView ivIcon1 = (ImageView) view.findViewById(R.id.center_topic_icon);
        final ImageView ivIcon2 = (ImageView) view.findViewById(R.id.right_topic_icon);
        final TextView linearName = (TextView) view.findViewById(R.id.left_topic_subject);
        final TextView tvName1 = (TextView) view.findViewById(R.id.center_topic_subject);
        final TextView tvName2 = (TextView) view.findViewById(R.id.right_topic_subject);

        // A missing neighbour becomes INVISIBLE rather than GONE, so its cell still takes up space
        // in the row.
        if (null == recommend3) {
            ll3.setVisibility(View.INVISIBLE);
        } else {
            tvName2.setText(recommend3.userName);
            // This follows the same offset rule as the profile icon, where headerPic 1 maps to the
            // base constant. Here the result is set as the background, not the image.
            ivIcon2.setBackgroundResource(recommend3.headerPic - 1 + 2130837690);
            ll3.setVisibility(View.VISIBLE);
        }

        if (null == recommend2) {
            ll2.setVisibility(View.INVISIBLE);
        } else {
            tvName1.setText(recommend2.userName);
            ivIcon1.setBackgroundResource(recommend2.headerPic - 1 + 2130837690);
            ll2.setVisibility(View.VISIBLE);
        }
        // The left cell is always filled, so the first recommend must be non-null; addGiftItems
        // passes recommends.get(3 * i), which is always in range.
        linearName.setText(recommend.userName);
        linearIcon.setBackgroundResource(recommend.headerPic - 1 + 2130837690);


        return view;
    }

}
