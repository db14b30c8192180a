/*
 * Builds a focusable, full-width popup listing the names of the caller's chosen goods. The list is
 * drawn by an ArrayAdapter over a name list kept in step with the chosen list by index. A tap
 * removes that index from both lists, refreshes the adapter and rewrites the caller's count label.
 * The clear-all button only forwards its click to the listener the caller passed.
 */
package com.veltanex.nanyang.merchants.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods picked so far in SelectGoodsCommodityActivity, one line each. Tapping a line takes it
 * out of the picked list (the opener's own list) and updates the opener's count text; "clear all"
 * is handled by the opener.
 */
public class GoodsChosenContentPopupwindow extends PopupWindow {

    public GoodsChosenContentPopupwindow(Activity activity, final List<GoodsPutaway.ResultBean> chosenList, final TextView sumText,
                                         View.OnClickListener clearAllListener) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_goods_chosen_content, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Holds names at the same indexes as chosenList. Every removal must touch both lists so a
        // tapped position points at the same goods in each.
        final List<String> names = new ArrayList<>();
        for (GoodsPutaway.ResultBean goods : chosenList) {
            names.add(goods.getGoodsName());
        }
        // The adapter is built over names itself, so removing from names and calling
        // notifyDataSetChanged is enough to redraw the list.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names);
        ListView list = (ListView) getContentView().findViewById(R.id.pop_chosen_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // chosenList is the opener's own list, so this removal changes the opener's data
                // directly.
                chosenList.remove(position);
                names.remove(position);
                adapter.notifyDataSetChanged();
                // Uses the size after the removal: with three goods chosen, one tap shows 已选择2种规格.
                sumText.setText("已选择" + chosenList.size() + "种规格");
            }
        });
        // The popup does not touch its own lists here. Emptying them and the displayed rows is
        // left to the opener's listener.
        getContentView().findViewById(R.id.pop_chosen_clear).setOnClickListener(clearAllListener);
    }
}
