/*
 * Shows how many red packets a user has and lets the current user open them one at a time. On view
 * creation it posts ROB_GET_RED_COUNT with the user id from the arguments. That reply fills in the
 * count and name and binds the open image to a ROB_REDPACKET post for the first packet id. A
 * successful open adds the award to the stored MY_TOTAL_LEAVES total, then either offers another
 * try, which repeats the count request, or on the last packet hides the counter and posts "packet"
 * on the default EventBus. Replies are told apart by the protocol type's enum name.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.RobPacketEntity;
import com.veltanex.nanyang.merchants.network.response.RobRedCountEntity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

/**
 * 红包返回结果fragment
 * 
 */
public class PacketResultFragment extends BaseHttpFragment
{
    /**
     * Argument key for the packet owner's id. It is read with getLong, so a missing value reads as
     * 0 and closes the activity.
     */
    public static final String KEY_PACKET_UID = "user_id";
    /**
     * Packet count from the latest count reply; upDataView uses it to work out how many remain
     * after an open.
     */
    private int redCount = 0;
    private TextView userName;
    private ImageView openRedImage;
    private RelativeLayout openRedLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_packet_results, null);
        openRedImage = (ImageView) view.findViewById(R.id.open_image);
        openRedLayout = (RelativeLayout) view.findViewById(R.id.open_red_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        requestRedCountNetwork();
    }

    /**
     * Needs the created view, because it looks up the result layouts through getView(). A redNum
     * of 0 swaps the result area for layout_result2.
     */
    private void initView(final RobRedCountEntity.RobRedCount result)
    {
        View view = getView();
        if (view == null)
        {
            return;
        }
        // 红包数量大于0
        if (result.redNum > 0)
        {
            redCount = result.redNum;
            view.findViewById(R.id.layout_result).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_result1).setVisibility(View.GONE);
            openRedLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.continue_text).setVisibility(View.GONE);
            TextView countText = (TextView) view.findViewById(R.id.count_text);
            countText.setText(result.redNum + "");
            userName = (TextView) view.findViewById(R.id.username_text);
            userName.setText(String.format(getString(R.string.red_user_name), result.userName));
            // Taken once per count reply, so the click listener opens whichever id was first in
            // redIds when that reply arrived.
            final long redId = getRedId(result);
            openRedImage.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    requestNetwork(redId);
                }

            });
        }
        else
        {
            view.findViewById(R.id.layout_result).setVisibility(View.GONE);
            view.findViewById(R.id.layout_result2).setVisibility(View.VISIBLE);
        }
    }

    private void requestNetwork(final long redId)
    {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("redId", String.valueOf(redId));
        requestHttpPost(Protocol.ProtocolType.ROB_REDPACKET, requestParams, RobPacketEntity.class);
        setProgressShown(true);
    }

    private void requestRedCountNetwork()
    {
        // Bundle.getLong yields 0 when the key is absent, and the check below treats that like an
        // invalid id.
        final long userId = getArguments().getLong(KEY_PACKET_UID);
        if (userId > 0)
        {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("uId", String.valueOf(userId));
            requestHttpPost(Protocol.ProtocolType.ROB_GET_RED_COUNT, requestParams, RobRedCountEntity.class);
            setProgressShown(true);
        }
        else
        {
            // Without a valid user id there is nothing to show, so the host activity is closed if
            // it is still attached.
            if (getActivity() != null && isAdded())
            {
                getActivity().finish();
            }
        }
    }

    /**
     * Returns the first id in redIds, or 0 when the list is empty; for example, redIds [12, 40]
     * gives 12.
     */
    private long getRedId(RobRedCountEntity.RobRedCount result)
    {
        long redId = 0;
        int idPoint = 0;
        if (result.redIds.size() > 0)
        {
            redId = result.redIds.get(idPoint);
        }
        return redId;
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj)
    {
        super.onHttpSuccess(urlType, responseObj);
        // Replies can land after detaching, and without this check getActivity() would be null for
        // croutons and preferences.
        if (getActivity() == null || !isAdded())
        {
            return;
        }
        // Dispatch compares the enum constant's name as a string, so renaming a ProtocolType
        // constant silently skips its branch.
        if (urlType.name().equals("ROB_GET_RED_COUNT"))
        {
            RobRedCountEntity entity = (RobRedCountEntity) responseObj;
            if (entity.success == 1)
            {
                if (entity.result != null)
                {
                    initView(entity.result);
                }
            }
            else
            {
                String msg = entity.message;
                if (TextUtils.isEmpty(msg))
                {
                    msg = getString(R.string.common_network_error);
                }
                UiUtils.showCrouton(getActivity(), msg, Style.ALERT);
                // A failed count reply shows the server message, or the generic network error when
                // that is empty, then calls finishAfterCrouton.
                finishAfterCrouton();
            }
        }
        else if (urlType.name().equals("ROB_REDPACKET"))
        {
            RobPacketEntity entity = (RobPacketEntity) responseObj;
            if (entity.success == 1)
            {
                upDataView(entity);
            }
            // Code 2 is handled as the packets being used up: the end layout is shown and other
            // screens are told the packet state changed. Codes other than 1 and 2 change nothing
            // here.
            if (entity.success == 2)
            {
                showEndView();
                // 通知其他界面红包状态已变化
                EventBus.getDefault().post("packet");
            }
        }
    }

    @Override
    protected void onHttpFailure()
    {
        super.onHttpFailure();
    }

    private void showEndView()
    {
        View view = getView();
        if (view == null)
        {
            return;
        }
        if (view.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE)
        {
            view.findViewById(R.id.layout_result).setVisibility(View.GONE);
        }
        view.findViewById(R.id.layout_result2).setVisibility(View.VISIBLE);
    }

    private void upDataView(RobPacketEntity entity)
    {
        View view = getView();
        if (view == null)
        {
            return;
        }
        // A goldNum of zero or less is treated like an empty packet and shows the end layout.
        if (entity.result.goldNum > 0)
        {
            view.findViewById(R.id.layout_result1).setVisibility(View.VISIBLE);
            openRedLayout.setVisibility(View.GONE);
            TextView robContinue = (TextView) view.findViewById(R.id.continue_text);
            TextView countText = (TextView) view.findViewById(R.id.count_text);
            TextView leaf = (TextView) view.findViewById(R.id.leaf);
            leaf.setText(String.format(getString(R.string.get_leaf), entity.result.goldNum));

            // Keeps a running local total: the stored value (default 0) plus this award. For
            // example, 30 stored and a goldNum of 5 saves 35.
            int totalCount = PreferenceSettings.getSettingInt(getActivity(), PreferenceSettings.SettingsField.MY_TOTAL_LEAVES, 0);
            totalCount += entity.result.goldNum;
            PreferenceSettings.setSettingInt(getActivity(), PreferenceSettings.SettingsField.MY_TOTAL_LEAVES, totalCount);
            // 如果红包数量大于1 点击在抢一次
            if ((redCount - 1) > 0)
            {
                // redCount is not decremented here; it still holds the count from the last count
                // reply. For example, 3 shows 2 remaining plus the continue link, while 1 hides
                // both.
                countText.setText((redCount - 1) + "");
                robContinue.setVisibility(View.VISIBLE);
            }
            else
            {
                countText.setVisibility(View.GONE);
                robContinue.setVisibility(View.GONE);
                // 通知其他界面红包状态已变化
                EventBus.getDefault().post("packet");
            }
            // Continuing fetches the count again instead of opening directly, so initView
            // refreshes redCount and binds the next first id.
            robContinue.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // 继续抢红包
                    requestRedCountNetwork();
                }

            });
        }
        else
        {
            view.findViewById(R.id.layout_result).setVisibility(View.GONE);
            view.findViewById(R.id.layout_result2).setVisibility(View.VISIBLE);
        }
    }

}
