package com.sydalix.obsidiango.model.bean;

/**
 * A settings entry's name and its type index.
 */
public class SettingItemBean {

	private String mItemName;

	private int mItemIndex;

	public SettingItemBean(String name, int index) {
		mItemName = name;
		mItemIndex = index;
	}

	public String getItemName() {
		return mItemName;
	}

	public int getItemIndex() {
		return mItemIndex;
	}
}
