/*
 * Shows a one-level option list for a pop-up menu and marks one selected row. Items are
 * OptionsBean, or ParentOptionBean once setTwo(true) is called. listState is fixed at construction
 * and picks the marking: 1 tints the selected row's text and background and hides the check icon,
 * while 2 tints its text and shows a check icon. selectPosition is an index into the items;
 * setList resets it to -1, and setSelectPosition(String) finds it by value. setTwo must match the
 * items actually held, because getView and the value lookup cast every item to the chosen type.
 */
package com.zenralix.stc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenralix.stc.R;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.bean.ParentOptionBean;

import java.util.ArrayList;

public class MenuClassAdapter extends MyBaseAdapter {

    private Holder holder;

    /**
     * -1 means no row is selected; getView compares this with each position.
     */
    private int selectPosition = -1;

    /**
     * When true the items are ParentOptionBean, otherwise OptionsBean.
     */
    private boolean isTwo = false;

    private int selectParent = -1;

    /**
     * Any value other than 1 or 2 skips the selection styling, so a recycled view keeps its old
     * look.
     */
    private int listState = 1;// 1,2

    private int type = -1;

    public MenuClassAdapter(Context context, int listState) {
        super(context);
        this.listState = listState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_class, null);
            holder = new Holder();
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_item_select);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.rl_list_item = (RelativeLayout) convertView.findViewById(R.id.rl_list_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // 设置选中颜色
        if (listState == 1) {
            holder.iv_select.setVisibility(View.GONE);
            // Both branches set the text colour and background, so a recycled view never keeps
            // another row's highlight.
            if (selectPosition == position) {
                holder.tv_goods_name.setTextColor(context.getResources().getColor(R.color.bg_head));
                holder.rl_list_item.setBackgroundColor(context.getResources().getColor(
                        R.color.popup_2_list_bg));
            } else {
                holder.tv_goods_name.setTextColor(context.getResources().getColor(R.color.gray_5));
                holder.rl_list_item.setBackgroundColor(context.getResources()
                        .getColor(R.color.white));
            }

        } else if (listState == 2) {
            // The icon stays in the layout in this mode; only the selected row gets the check
            // image.
            holder.iv_select.setVisibility(View.VISIBLE);
            if (selectPosition == position) {
                holder.tv_goods_name.setTextColor(context.getResources().getColor(R.color.bg_head));
                holder.iv_select.setImageResource(R.drawable.maintain_item_selected);
            } else {
                holder.tv_goods_name.setTextColor(context.getResources().getColor(R.color.gray_5));
                holder.iv_select.setImageResource(-1);
            }
        }

        // Both bean types provide getText; only the cast differs.
        if (!isTwo) {
            OptionsBean optionBean = (OptionsBean) getItem(position);
            holder.tv_goods_name.setText(optionBean.getText());
        } else {
            ParentOptionBean optionBean = (ParentOptionBean) getItem(position);
            holder.tv_goods_name.setText(optionBean.getText());
        }
        return convertView;
    }

    /**
     * Selects the first row whose value, as a string, equals the given value; for example, value 3
     * matches "3". On a match it returns true without redrawing, so the caller must refresh. With
     * no match, the selection is kept and the list is redrawn. A null value throws
     * NullPointerException.
     */
    public boolean setSelectPosition(String value) {

        if (isTwo) {
            for (int i = 0; i < alObjects.size(); i++) {
                ParentOptionBean optionBean = (ParentOptionBean) alObjects.get(i);

                if (value.equals(optionBean.getValue() + "")) {
                    selectPosition = i;
                    return true;
                }
            }
        } else {
            for (int i = 0; i < alObjects.size(); i++) {
                OptionsBean optionBean = (OptionsBean) alObjects.get(i);

                if (value.equals(optionBean.getValue() + "")) {
                    selectPosition = i;
                    return true;
                }
            }
        }

        notifyDataSetChanged();
        return false;

    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Sets the selection by index and redraws at once; -1 clears it.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw, so call it before setList, which does redraw.
     */
    public void setTwo(boolean isTwo) {
        this.isTwo = isTwo;
    }

    class Holder {
        public TextView tv_goods_name;

        public ImageView iv_select;

        public RelativeLayout rl_list_item;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public ListAdapter setList(ArrayList<Object> list) {
        super.setList(list);
        selectPosition = -1;
        return null;
    }

    public boolean isTwo() {
        return isTwo;
    }

    public int getSelectParent() {
        return selectParent;
    }

    public void setSelectParent(int selectParent) {
        this.selectParent = selectParent;
    }

}
