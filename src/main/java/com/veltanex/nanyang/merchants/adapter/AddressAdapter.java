/*
 * Lists delivery addresses in a ListView and marks the entry whose isDefault is "1" with a
 * selected icon. Rows are recycled through a ViewHolder kept in each view's tag. The adapter does
 * not edit, delete or choose addresses itself. Each tap is passed with its position to the
 * CallBack given to setCallBack, and is dropped when no callback is set. select(int) changes the
 * default flag only in the local list and then redraws.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.Address;

import java.util.List;

/**
 * @describe 收货地址列表布局
 */

public class AddressAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference. select writes its isDefault changes straight into these Address objects.
     */
    private List<Address> result;
    private LayoutInflater mInflater;

    public AddressAdapter(Context context, List<Address> list) {
        mInflater = LayoutInflater.from(context);
        result = list;
        mContext = context;
    }

    /**
     * Makes position the only default. For example, if index 0 is default and select(2) is called,
     * index 2 becomes "1" and indexes 0 and 1 become "0". If position is already "1", the other
     * entries are not touched, but the list is still redrawn. isDefault must be non-null on the
     * selected entry.
     */
    public void select(int position) {
        if (!result.get(position).isDefault.equals("1")) {
            result.get(position).setIsDefault("1");
            for (int i = 0; i < result.size(); i++) {
                if (i != position) {
                    result.get(i).setIsDefault("0");
                }

            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView draws nothing instead of failing on
        // size().
        return result == null ? 0 : result.size();
    }

    @Override
    public Object getItem(int i) {
        return result.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its views are looked up only when there is no recycled view to
        // reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.address_items, null);
            viewHolder.userAddressText = (TextView) view
                    .findViewById(R.id.user_addr);
            viewHolder.userNameText = (TextView) view
                    .findViewById(R.id.user_name);
            viewHolder.userPhoneText = (TextView) view
                    .findViewById(R.id.user_phone);
            viewHolder.userEditText = (TextView) view
                    .findViewById(R.id.user_edit);
            viewHolder.userDeleteText = (TextView) view
                    .findViewById(R.id.user_delete);
            viewHolder.selectImg = (ImageView) view.findViewById(R.id.select_img);
            viewHolder.radioLayout = (LinearLayout) view.findViewById(R.id.radio_layout);
            viewHolder.layout = (LinearLayout) view.findViewById(R.id.item_address_layout);
            // Storing the holder in the tag lets later calls skip every findViewById.
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final Address userAddress = result.get(position);
        // The province, city, area, town and street parts are joined with no separator.
        // storeAddressDto must be non-null.
        viewHolder.userAddressText.setText(userAddress.storeAddressDto.provinceName
                + userAddress.storeAddressDto.cityName + userAddress.storeAddressDto.areaName + userAddress.storeAddressDto.townName + userAddress.address);
        viewHolder.userNameText.setText(userAddress.userName);
        viewHolder.userPhoneText.setText(userAddress.phone);
        // The listeners are set again on every bind so that a recycled row reports its current
        // position and address rather than those of the row it showed before.
        viewHolder.userEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack != null) {
                    mCallBack.changeAddress(position, userAddress);
                }
            }
        });

        viewHolder.userDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack != null) {
                    // isDefault is passed along so the receiver can tell whether the entry being
                    // removed was the default one.
                    mCallBack.deleteAddress(position, userAddress.id, userAddress.isDefault);
                }
            }
        });

        viewHolder.radioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack != null) {
                    mCallBack.changeDefaultAddress(position, userAddress.id);
                }
            }
        });


        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack != null) {
                    mCallBack.chooseAddress(position, userAddress);
                }
            }
        });


        // Both branches set the background, so a recycled row never keeps the previous row's mark.
        if (userAddress.isDefault.equals("1")) {
            viewHolder.selectImg.setBackgroundResource(R.drawable.add_s);
        } else {
            viewHolder.selectImg.setBackgroundResource(R.drawable.add_no_s);
        }


        return view;
    }

    public class ViewHolder {
        public LinearLayout radioLayout;
        public TextView userAddressText;
        public TextView userNameText;
        public TextView userPhoneText;
        public TextView userEditText;
        public TextView userDeleteText;
        public ImageView selectImg;
        public LinearLayout layout;
    }

    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Receives row actions by position. The adapter makes no change for any of them, so the
     * receiver must update the data and call select or notifyDataSetChanged.
     */
    public interface CallBack {
        void deleteAddress(int position, String id, String isDefalt);

        void changeAddress(int position, Address item);

        void changeDefaultAddress(int position, String id);

        void chooseAddress(int position, Address item);
    }
}
