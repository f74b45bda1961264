/*
 * Shows a list of drawable resource ids, one image per row, in the order given.
 */
package com.cylara.xjya.c;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cylara.xjya.R;

import java.util.List;

/** Settings rows, each one a full-width icon image. */
public class SettingAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public SettingAdapter(List<Integer> icons) {
        super(R.layout.item_setting, icons);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer icon) {
        // The item itself is the resource id handed to setImageResource, so every entry must be a
        // valid drawable id.
        holder.setImageResource(R.id.iv_icon, icon);
    }
}
