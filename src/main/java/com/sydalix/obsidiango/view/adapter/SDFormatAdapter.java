/*
 * Draws the SD card list on the format screen. Each SDFormatInfo shows its SDName and a selected
 * or unselected image based on SelectState. The caller's list is read directly, so selection
 * changes made on those objects appear after notifyDataSetChanged.
 */
package com.sydalix.obsidiango.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.bean.SDFormatInfo;

import java.util.List;

public class SDFormatAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<SDFormatInfo> mListData = null;
	private boolean bFiltration = false;

	public SDFormatAdapter(Context context, List<SDFormatInfo> listData) {
		mContext = context;
		mListData = listData;
	}

	@Override
	public int getCount() {
		return mListData.size();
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
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		View returnView = null;
		ViewHolder holder = null;
		// The first use inflates the row and caches its views in a holder; recycled rows read the
		// holder back from the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			returnView = View.inflate(mContext, R.layout.select_item, null);
			holder.img_select = (ImageView) returnView.findViewById(R.id.img_select);
			holder.title = (TextView) returnView.findViewById(R.id.template_name);
			holder.Value = (TextView) returnView.findViewById(R.id.temperature_item_value);
			returnView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			returnView = convertView;
		}
		holder.title.setText(mListData.get(i).SDName);
		// The value field is cleared on every bind so a recycled row shows no leftover text.
		holder.Value.setText("");
		// The image is set in both branches so a recycled row never keeps the previous row's
		// selection mark.
		if (mListData.get(i).SelectState) {
			holder.img_select.setImageResource(R.mipmap.template_selected);
		} else {
			holder.img_select.setImageResource(R.mipmap.template_selectnor);
		}

		return returnView;
	}
	
	public class ViewHolder {
		public TextView title;
		public TextView Value;
		public ImageView img_select;
	}
}
