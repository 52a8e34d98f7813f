/*
 * Lists discovered Bluetooth cameras, one map per device with the keys "buletooth_name", "rssi"
 * and "camera_sn", and marks a single selected row with an icon. The row count is a snapshot of
 * the list size, so a caller that adds devices must call setCount before the list redraws them.
 */
package com.sydalix.obsidiango.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.obsidiango.R;

import java.util.List;
import java.util.Map;

public class BTCameraListAdapter extends BaseAdapter{
    /**
     * -1 marks no row, since ListView positions start at 0.
     */
    private int mSelectionPosition=-1;
    private Context mContext=null;
    public BTCameraListAdapter(Context context,List<Map<String,Object>> data){
        mListBluetoothDevice=data;
        mContext=context;
        // Taken once here; getCount never rereads the list size.
        mCountItem=mListBluetoothDevice.size();
    }
    private List<Map<String, Object>> mListBluetoothDevice=null;
    private int mCountItem=0;
    @Override
    public int getCount() {
        return mCountItem;
    }
    public void setCount(int count){
        mCountItem=count;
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
        View returnView=null;
        ViewHolder holder=null;
        // The first use inflates the row and caches its three views in a holder; recycled rows
        // fetch that holder from the tag.
        if(null==view){
            holder=new ViewHolder();
            returnView=View.inflate(mContext, R.layout.item_device, null);
            holder.img=(ImageView)returnView.findViewById(R.id.item_list_iv_icon_s);
            holder.title=(TextView)returnView.findViewById(R.id.item_list_tv_name_s);
            holder.selectIcon=(ImageView)returnView.findViewById(R.id.select_icon);
            returnView.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
            returnView=view;
        }
        holder.img.setBackgroundResource(R.mipmap.img_camera_solid);
        // Concatenating with "" turns a missing key into the text "null"; name "Cam", sn "A1" and
        // rssi -60 give "Cam-A1(-60)".
        String name=""+mListBluetoothDevice.get(position).get("buletooth_name");
        String rssi=""+mListBluetoothDevice.get(position).get("rssi");
        String sn=""+mListBluetoothDevice.get(position).get("camera_sn");
        holder.title.setText(name+"-"+sn+"("+rssi+")");
        // Set on every bind because a recycled row may still show the icon from its previous
        // position.
        if(position==mSelectionPosition){
            holder.selectIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
        return returnView;
    }

    public class ViewHolder{
        public TextView title;
        public ImageView img;
        public ImageView selectIcon;
    }

    /**
     * Redraws immediately so the icon moves to the new row.
     */
    public void setSelectionPosition(int position){
        mSelectionPosition=position;
        notifyDataSetChanged();
    }
}
