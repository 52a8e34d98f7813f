/*
 * Backs a single-choice option list. Each string is a row, the row at mCurSelectIndex shows a
 * check image, and an optional shielded row is drawn in gray instead of white. setCurSelect moves
 * the check without the adapter being rebuilt.
 */
package com.sydalix.obsidiango.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.util.Util;

public class ParamsSettingAdapter extends BaseAdapter {
    private String[] mData = null;
    private Context mContext = null;
    private int mCurSelectIndex = 0;
    /**
     * -1 dims no row; only the four-argument constructor changes it.
     */
    private int mShieldIndex = -1;

    private LayoutInflater mInflater;

    /**
     * This form leaves mShieldIndex at -1, so every row is white.
     */
    public ParamsSettingAdapter(Context context, String[] data, int curSelect) {
        mData = data;
        mContext = context;
        mCurSelectIndex = curSelect;
        mInflater = LayoutInflater.from(context);
    }

    public ParamsSettingAdapter(Context context, String[] data, int curSelect, int shieldIndex) {
        this(context, data, curSelect);
        mShieldIndex = shieldIndex;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View returnView = null;
        ViewHolder holder = null;
        if (null == view) {
            holder = new ViewHolder();
            returnView = View.inflate(mContext, R.layout.camera_setting_item, null);
            holder.img = (ImageView) returnView.findViewById(R.id.setting_item_select);
            holder.title = (TextView) returnView.findViewById(R.id.setting_item_name);
            returnView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            returnView = view;
        }
        holder.title.setText(mData[position]);
        // Visibility and colour are reset on every bind because recycled rows keep their last
        // state; with curSelect 2 and shieldIndex 0, row 2 has the check, row 0 is gray and row 1
        // is white without a check.
        if (mCurSelectIndex == position) {
            holder.img.setVisibility(View.VISIBLE);
        } else {
            holder.img.setVisibility(View.INVISIBLE);
        }
        // Dimming changes only the colour: a shielded row still shows the check if it is the
        // current selection, and its taps are not blocked here.
        if (mShieldIndex != -1 && mShieldIndex == position) {
            holder.title.setTextColor(Util.getColorById(R.color.color_dimgray));
        } else {
            holder.title.setTextColor(Util.getColorById(R.color.color_white));
        }
        return returnView;
    }

    public class ViewHolder {
        public TextView title;
        public ImageView img;
    }

    /**
     * Redraws at once so the check moves to the new position.
     */
    public void setCurSelect(int position) {
        mCurSelectIndex = position;
        notifyDataSetChanged();
    }
}
