/*
 * Popup fragment that lists the items a user has selected, passed in through setArguments under
 * "mSmokesList". Items can be deleted one at a time through the adapter's DeleteCallBack, or all
 * at once with the clear text. Each change edits the list in place, refreshes the adapter and
 * tells the NameListCallback owner. Tapping relative_layout asks the CloseCallback owner to close
 * the popup. The fragment registers with EventBus in onCreateView and unregisters in onDestroy.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.SelectedNameAdapter;
import com.veltanex.nanyang.merchants.network.response.EventMsg;
import com.veltanex.nanyang.merchants.network.response.SmokeEntity;
import com.veltanex.nanyang.merchants.tools.D;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ShipmentEditPop extends BaseFragment implements View.OnClickListener
{
    private ListView nameGridView;
    private SelectedNameAdapter<SmokeEntity.Smokes> selectedNameAdapter;
    private List<SmokeEntity.Smokes> mSmokesList;
    private Activity mActivity;
    private TextView clearedText;
    private int popupWidth, popupHeight;
    public static final String ADAPTER_REFRESH = "refresh";

    /**
     * With no callback set, single-item deletes do nothing, while clearing still empties the list.
     */
    public void setCallBack(NameListCallback callback)
    {
        this.callback = callback;
    }

    //清空显示数据
    public interface NameListCallback
    {
        /**
         * 移除集合中的数据
         *
         * @param sid
         */
        void removePosition(String sid);

        void clearList();
    }
    private NameListCallback callback;
    private CloseCallback closeCallback;
    public void setCloseCallback(CloseCallback closeCallback)
    {
        this.closeCallback = closeCallback;
    }
    //点击关闭pop
    public interface CloseCallback
    {
        void close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.shipment_edit_pop,null);
        // Paired with the unregister in onDestroy; onEvent receives EventMsg posts but takes no
        // action on them.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void onEvent(EventMsg eventMsg)
    {
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView()
    {
        View view =getView();
        if (view != null) {
            clearedText = (TextView) view.findViewById(R.id.cleared_text);
            nameGridView = (ListView) view.findViewById(R.id.name_listview);

            clearedText.setOnClickListener(this);

            // The adapter shows the list held in mSmokesList, so setArguments must run before the
            // view is created; later removals appear once notifyDataSetChanged is called.
            selectedNameAdapter = new SelectedNameAdapter<SmokeEntity.Smokes>(getActivity(),mSmokesList);
            nameGridView.setAdapter(selectedNameAdapter);
            SelectedNameAdapter.DeleteCallBack deleteCallBack = new SelectedNameAdapter.DeleteCallBack()
            {
                @Override
                public void deleteItem(SmokeEntity.Smokes smokeName)
                {
                    if(callback!=null){
                        // Entries whose productId equals the deleted item's are removed, and then
                        // the owner receives that productId so it can drop the item from its own
                        // data.
                        for(int i=0;i<mSmokesList.size();i++){
                            if(smokeName.productId.equals(mSmokesList.get(i).productId)){
                                mSmokesList.remove(i);
                                selectedNameAdapter.notifyDataSetChanged();
                            }
                        }
                        if(callback!=null){
                            callback.removePosition(smokeName.productId);
                        }
                    }
                }
            };
            selectedNameAdapter.setCallBack(deleteCallBack);
            view.findViewById(R.id.relative_layout).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // closeCallback must be set before this area can be tapped.
                    closeCallback.close();
                }
            });
        }
    }

    @Override
    public void setArguments(Bundle args)
    {
        super.setArguments(args);
        // Captures the list at the moment the arguments are set, so initView can hand it to the
        // adapter; args must contain "mSmokesList".
        mSmokesList= args.getParcelableArrayList("mSmokesList");
        D.loge("com.veltanex.youshengyi.demo", mSmokesList.toString());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.cleared_text:
                // Empties the shared list, refreshes the view, and then tells the owner to clear
                // its own selection.
                mSmokesList.clear();
                selectedNameAdapter.notifyDataSetChanged();
                if(callback!=null){
                    callback.clearList();
                }
                break;
            default:
                break;
        }
    }

}
