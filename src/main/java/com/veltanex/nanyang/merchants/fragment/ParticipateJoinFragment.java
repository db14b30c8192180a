/*
 * Lets a store sign up for an activity, with one radio button choosing the distribution mode sent
 * to the server. Tapping the join text posts RECOMMEND_SUBACTIVITYINFO with the activity id from
 * the arguments, the store id from preferences and the chosen mode. The button stays disabled
 * until a reply arrives. Success shows the server message and finishes after the crouton; a
 * failure code or an HTTP failure re-enables the button so the user can retry.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;

/**
 * 参加参与选择fragment
 *
 */
public class ParticipateJoinFragment extends BaseHttpFragment
{
    public static final String KEY_PARTICIPATION_STOREID = "store_id";
    RadioButton mfree;
    TextView join;
    /**
     * The mode sent as distribution: 1 by default, 2 once the radio button is checked.
     */
    private int distribution = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_participat_join, null);
        mfree = (RadioButton) view.findViewById(R.id.rb_participate_mfree);
        join = (TextView) view.findViewById(R.id.pro_details_gift_buy);
        return view;
    }

    @Override
    protected void bindClickEvent()
    {
        mfree.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Clicking a radio button leaves it checked, and it is then made unclickable, so
                // distribution stays 2 for the rest of this view.
                if (mfree.isChecked())
                {
                    distribution = 2;
                    mfree.setClickable(false);
                }
                else
                {
                    mfree.setClickable(true);
                    distribution = 1;
                }
            }

        });
        join.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                requestSubNetwork();
            }

        });

    }

    private void requestSubNetwork()
    {
        if (getActivity() == null || !isAdded())
        {
            return;
        }
        String activityId = getArguments().getString("activity_id");
        // If no store id is stored, 0 is sent.
        long storId = PreferenceSettings.getSettingLong(getActivity(), PreferenceSettings.SettingsField.STORE_ID, 0);
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("activityId", activityId);
        requestParams.put("storeId", String.valueOf(storId));
        requestParams.put("distribution", String.valueOf(distribution));
        requestHttpPost(Protocol.ProtocolType.RECOMMEND_SUBACTIVITYINFO, requestParams, BaseEntity.class);
        // Disabled to block duplicate submissions while the request is in flight; each failure
        // path below turns it back on.
        join.setEnabled(false);
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj)
    {
        super.onHttpSuccess(urlType, responseObj);
        if (getActivity() == null || !isAdded())
        {
            return;
        }
        BaseEntity entity = (BaseEntity) responseObj;
        if (entity.success == 1)
        {
            UiUtils.showCrouton(getActivity(), entity.message, Style.CONFIRM);
            finishAfterCrouton();
        }
        else
        {
            // Any code other than 1 is a rejection. The button is re-enabled, and the message is
            // shown as an alert, or the generic network error when the message is empty.
            join.setEnabled(true);
            String msg = entity.message;
            if (TextUtils.isEmpty(msg))
            {
                msg = getString(R.string.common_network_error);
            }
            UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
        }
    }

    @Override
    protected void onHttpFailure(String url, String parms)
    {
        super.onHttpFailure(url, parms);
        join.setEnabled(true);
    }

}
