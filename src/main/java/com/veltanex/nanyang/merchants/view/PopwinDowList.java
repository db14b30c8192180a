/*
 * Runs as an Activity that holds a drop-down list of five fixed labels and shows it in a popup
 * under a TextView. onCreateView builds the adapter and ListView once and fills the shared list
 * through initDate. initview then shows a popup around a given content view and binds item clicks
 * to that ListView. Clicking an item copies its label into the TextView and closes the popup.
 * Because initview uses listView, onCreateView must have run first.
 */
package com.veltanex.nanyang.merchants.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.MyAdapter;

import java.util.ArrayList;

public class PopwinDowList extends Activity {
    /**
     * listview的适配器
     */
    private MyAdapter adapter;
    /**
     * 数据源
     */
    private ArrayList list = new ArrayList();
    /**
     * 是否显示
     */
    private boolean isShow = false;
    /**
     * listview
     */
    private ListView listView;
    /**
     * PopupWindow对象
     */
    private PopupWindow popupWindow;

    /**
     * The framework calls this for each view it inflates. The adapter null check makes the list
     * setup run only on the first call, and the framework's own result is always returned
     * unchanged.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (adapter != null) {
            return super.onCreateView(name, context, attrs);
        }
        adapter = new MyAdapter(this, list);
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_list, null);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Labels are appended after the adapter was built around the same list object.
        initDate();
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Appends the five labels on each call, so a second call would list every label twice.
     */
    public void initDate() {
        String[] items = new String[]{"个体", "集团", "百度", "腾讯", "阿里"};
        for (int i = 0; i < items.length; i++) {
            list.add(items[i]);
        }

    }

    /**
     * Creates a new focusable, wrap-content popup on each call. The item listener closes the popup
     * created in that same call.
     */
    public void initview(View v, final TextView textvew) {
        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(true);
        // A background drawable, together with outside touchable, lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setContentView(v);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Below API 24 the window takes the anchor's width and drops down beneath it; from API
            // 24 it is placed by screen coordinates of textvew, shifted left by twice the window width.
            if (Build.VERSION.SDK_INT < 24) {// 7.0以下兼容
                popupWindow.setWidth(textvew.getWidth());
                popupWindow.showAsDropDown(textvew);
            } else {
                int[] positions = new int[2];
                textvew.getLocationOnScreen(positions);
                int x = positions[0], y = positions[1];
                // For example, an anchor whose top is at y=500 and whose height is 40 places the
                // popup's top at 540, just below the anchor.
                popupWindow.showAtLocation(textvew, Gravity.NO_GRAVITY, x - 2 * popupWindow.getWidth(), textvew.getHeight() + y);
            }
        }
        // Relies on listView from onCreateView and reads the label straight from list by the
        // clicked position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textvew.setText("" + list.get(position));

                popupWindow.dismiss();
            }
        });

    }


}
