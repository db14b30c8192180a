/*
 * Shows a single-choice list of clerk users, each row with a check icon and a name label, driven
 * by a parallel tagList of booleans. The constructor records the first true tag as both the
 * current and the original selection. Tapping a row rewrites tagList so only that row is true,
 * stores its position and refreshes the list. Callers read getSelectPos for the choice and
 * getIsChosenTheSameClerk to learn whether it matches the initial one; tagList is the caller's
 * list and is changed in place.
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
import com.veltanex.nanyang.merchants.network.response.ClerkSenderListEntity;

import java.util.List;

public class ChooseClerkListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ClerkSenderListEntity.ResultBean.ClerkUser> list;
    private List<Boolean> tagList;
    /**
     * -1 means no row is selected.
     */
    private int selectPos = -1;
    /**
     * Starts at -2 so that with no initially true tag it never equals selectPos, which is -1 or a
     * row index.
     */
    private int oldSelectPos = -2;

    public ChooseClerkListAdapter(Context context, List<ClerkSenderListEntity.ResultBean.ClerkUser> list, List<Boolean> tagList) {
        this.mContext = context;
        this.list = list;
        this.tagList = tagList;
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i)) {
                oldSelectPos = i;
                selectPos = i;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the clerk entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_clerk_list_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            viewHolder.tvClerkName = (TextView) convertView.findViewById(R.id.tv_clerk_name);
            viewHolder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_choose_clerk_item_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ClerkSenderListEntity.ResultBean.ClerkUser entity = list.get(position);
        viewHolder.ivCheck.setImageResource(R.drawable.clerk_none);
        // tagList must be at least as long as list, since each row reads its own flag by position.
        if (tagList.get(position)) {
            viewHolder.ivCheck.setImageResource(R.drawable.clerk_select);
        } else {
            viewHolder.ivCheck.setImageResource(R.drawable.clerk_none);
        }
        // A clerk shows the name with friendNo, a boss gets a fixed label, and any other userType
        // leaves the label unset, keeping text from a reused row.
        if ("clerk".equals(entity.userType)) {
            viewHolder.tvClerkName.setText(entity.userName + "(" + entity.friendNo + ")");
        } else if ("boss".equals(entity.userType)) {
            viewHolder.tvClerkName.setText(entity.userName + "(店主)");
        }
        // A new listener is made on each bind, capturing this row's position.
        viewHolder.llContainer.setOnClickListener(new ClerkListClickListener(mContext, position, tagList));

        return convertView;
    }

    public class ViewHolder {
        ImageView ivCheck;
        TextView tvClerkName;
        LinearLayout llContainer;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public boolean getIsChosenTheSameClerk() {
        // True when the current selection is the initially checked row, including before any tap
        // when one row started checked.
        if (selectPos == oldSelectPos) {
            return true;
        }
        return false;
    }

    private class ClerkListClickListener implements View.OnClickListener {
        private Context mContext;
        private int position;
        private List<Boolean> tagList;

        public ClerkListClickListener(Context context, int position, List<Boolean> tagList) {
            this.mContext = context;
            this.position = position;
            this.tagList = tagList;
        }

        @Override
        public void onClick(View v) {
            // tagList is rebuilt to list's size with a single true entry, then the refresh redraws
            // every row's check icon from it.
            selectPos = position;
            tagList.clear();
            for (int i = 0; i < list.size(); i++) {
                if (position == i) {
                    tagList.add(true);
                } else {
                    tagList.add(false);
                }
            }
            notifyDataSetChanged();
        }
    }

}
