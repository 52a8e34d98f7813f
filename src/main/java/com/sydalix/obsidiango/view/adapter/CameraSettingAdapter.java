/*
 * Drives a settings list that mixes three row layouts, chosen by each ItemSettingBean's ViewType.
 * Type 1 is an on/off switch row, type 2 is a section title, and any other value is a name/value
 * row with optional click and update icons. getView first inflates the layout for the type and
 * stores a holder in the tag, or reads the holder back from a recycled view. It then fills that
 * holder from the bean. The caller's list is used directly.
 */
package com.sydalix.obsidiango.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.bean.ItemSettingBean;

import java.util.ArrayList;
import java.util.List;

public class CameraSettingAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty list is always replaced by the constructor argument, which is kept without
     * copying.
     */
    private List<ItemSettingBean> mData=new ArrayList<ItemSettingBean>();
    public CameraSettingAdapter(Context context,List<ItemSettingBean> data){
        mContext=context;
        mData=data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires this value to be 0, 1 or 2 (below getViewTypeCount()); getView draws
        // any value other than 1 or 2 as the default row, but out-of-range values break recycling.
        return mData.get(position).ViewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct ViewType values, because ListView keeps a separate
        // recycle pool for each type.
        return 3;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Only the holder for this row's type gets set and the other two stay null, so every later
        // switch must branch on the same type.
        ViewHolder1 valueHolder=null;
        ViewHolder2 switchHolder=null;
        ViewHolder3 titleHolder=null;
        View returnView=null;
        int type = getItemViewType(position);
        // A non-null view comes from the pool for the same type, so its tag holds that type's
        // holder and the cast matches.
        if(view == null){
            switch(type){
                case 1:
                    switchHolder=new ViewHolder2();
                    returnView=View.inflate(mContext, R.layout.layout_sycn_ev, null);
                    switchHolder.itemSwitchIcon=(ImageView)returnView.findViewById(R.id.btn_checkIcon);
                    returnView.setTag(switchHolder);
                    break;
                case 2:
                    titleHolder=new ViewHolder3();
                    returnView=View.inflate(mContext, R.layout.layout_list_title, null);
                    titleHolder.ItemTitle=(TextView)returnView.findViewById(R.id.list_title);
                    returnView.setTag(titleHolder);
                    break;
                default:
                    valueHolder = new ViewHolder1();
                    returnView = View.inflate(mContext, R.layout.item_setting, null);
                    valueHolder.itemName = (TextView)returnView.findViewById(R.id.item_name);
                    valueHolder.itemValue = (TextView)returnView.findViewById(R.id.item_value);
                    valueHolder.itemClickIcon = (ImageView)returnView.findViewById(R.id.btn_clickIcon);
                    valueHolder.itemCanUpdateIcon = (ImageView)returnView.findViewById(R.id.can_update_fireware_icon);
                    returnView.setTag(valueHolder);
                    break;
            }
        }else{
            switch(type){
                case 1:
                    switchHolder = (ViewHolder2)view.getTag();
                    returnView=view;
                    break;
                case 2:
                    titleHolder=(ViewHolder3)view.getTag();
                    returnView=view;
                    break;
                default:
                    valueHolder = (ViewHolder1)view.getTag();
                    returnView=view;
                    break;
            }
        }
        ItemSettingBean itemSetting=mData.get(position);
        switch(type){
            case 1:
                // Switch rows draw only the on or off image; the bean's name and value are not
                // shown in this layout.
                if(itemSetting.SwitchState){
                    switchHolder.itemSwitchIcon.setImageResource(R.mipmap.btn_open);
                }else{
                    switchHolder.itemSwitchIcon.setImageResource(R.mipmap.btn_shutdown);
                }
                break;
            case 2:
                titleHolder.ItemTitle.setText(itemSetting.ItemName);
                break;
            default:
                valueHolder.itemName.setText(itemSetting.ItemName);
                valueHolder.itemValue.setText(itemSetting.ItemValue);
                // Both icons are set on every bind so a recycled row drops the icons of the item
                // it showed before; INVISIBLE keeps their space in the layout.
                if(itemSetting.CanUpdate){
                    valueHolder.itemCanUpdateIcon.setVisibility(View.VISIBLE);
                }else{
                    valueHolder.itemCanUpdateIcon.setVisibility(View.INVISIBLE);
                }
                if(itemSetting.Clickable){
                    valueHolder.itemClickIcon.setVisibility(View.VISIBLE);
                }else{
                    valueHolder.itemClickIcon.setVisibility(View.INVISIBLE);
                }
                break;
        }
        return returnView;
    }
    public class ViewHolder1{
        public TextView itemName;
        public TextView itemValue;
        public ImageView itemClickIcon;
        public ImageView itemCanUpdateIcon;
    }

    public class ViewHolder2{
        public TextView itemName;
        public TextView itemValue;
        public ImageView itemSwitchIcon;
    }

    public class ViewHolder3{
        public TextView ItemTitle;
    }
}
