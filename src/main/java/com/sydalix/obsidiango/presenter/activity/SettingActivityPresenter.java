/*
 * Builds the rows of the settings screen and opens the editor for a tapped row. There are eight
 * rows in a fixed order, with values taken from GlobalSettings camera parameters, the serial
 * number, the firmware version and the app version. Time-lapse choices come from one JPG string
 * array. When jpg_dng is 1 (DNG), a shorter list without the first DNG_INTERCEPTION entries is
 * used, and the stored camera interval index is shifted by that offset to get a list position.
 * startSetParams records which row was tapped, and setParams, called after a choice, updates that
 * row's text and, after a format change, the time-lapse row.
 */
package com.sydalix.obsidiango.presenter.activity;

import android.content.Context;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.bean.ItemSettingBean;
import com.sydalix.obsidiango.model.bean.SettingItemBean;
import com.sydalix.obsidiango.presenter.BasePresenter;
import com.sydalix.obsidiango.util.Constans;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.util.Util;
import com.sydalix.obsidiango.view.callback.activity.SettingActivityCallBack;

import java.util.ArrayList;
import java.util.List;

public class SettingActivityPresenter extends
        BasePresenter<SettingActivityCallBack> implements Constans {

    /**
     * These serve as row types and also as row positions, because initData adds the rows in this
     * same order. setParams relies on this when it writes row 1 as the time-lapse row.
     */
    public static final int PICTURE_FORMAT = 0;
    public static final int TIME_LAPSE = 1;
    public static final int FORMAT_SD = 2;
    private static final int DEVICE_TITLE = 3;
    public static final int SN = 4;
    private static final int FW_VERSION = 5;
    private static final int APP_TITLE = 6;
    private static final int APP_VERSION = 7;

    /**
     * A row position saved by startSetParams and read by setParams, so a pick must be started
     * before its result is applied.
     */
    private int mCurCameraParamsIndex = 0;// 当前点击的item 下标

    /**
     * A position in the list currently shown, not the raw camera index; in DNG format it is
     * DNG_INTERCEPTION lower than the raw index.
     */
    private int mTimeLapseIndex = 0;

    private Context mContext = null;

    // 每个list view 数据列表显示
    private List<ItemSettingBean> mCameraData = new ArrayList<ItemSettingBean>();

    //设置项的名称和类型
    private List<SettingItemBean> mItemListData = null;

    private String[] mTimeLapseList = null;
    private String[] mTimeJpgLapseList = null;
    private String[] mTimeDngLapseList = null;

    private String[] mPictureFormatList = null;
    private int mPictureFormatIndex = 0;

    public SettingActivityPresenter(Context context) {
        mContext = context;
        initData();
    }

    /**
     * Get the Timelapse DNG interval options: the JPG options from index 6 on.
     *
     */
    private String[] getDngLapseList() {
        int srcLen = mTimeJpgLapseList.length;
        // Requires the JPG array to have at least DNG_INTERCEPTION entries. Example: a 10-entry
        // JPG array yields 10 - DNG_INTERCEPTION entries, and tmp[0] is the JPG entry at
        // DNG_INTERCEPTION.
        String[] tmp = new String[srcLen-DNG_INTERCEPTION];
        for(int i=DNG_INTERCEPTION; i<srcLen; ++i) {
            tmp[i-DNG_INTERCEPTION] = mTimeJpgLapseList[i];
        }
        return tmp;
    }

    /**
     * 初始化设置列表数据
     *
     */
    private void initData() {
        mPictureFormatList = Util.getStringArrayById(R.array.picture_format);
        mTimeLapseIndex = GlobalSettings.getInstance().getMpp().TimelapsIntervalIndex;
        mPictureFormatIndex = GlobalSettings.getInstance().getMpp().jpg_dng;
        // Converts the camera index to a DNG list position, and clamps anything below the offset
        // to the first DNG entry.
        if(mPictureFormatIndex == 1) {
            mTimeLapseIndex -= DNG_INTERCEPTION;
        if(mTimeLapseIndex<0)
            mTimeLapseIndex=0;
        }
        // 生成填充mListData 数据, 此处要跟点击时的type匹配
        if (mItemListData == null) {
            mItemListData = new ArrayList<SettingItemBean>();
        } else {
            mItemListData.clear();
        }

        mTimeJpgLapseList = Util.getStringArrayById(R.array.time_lapse_shooting);
        // Must come after the JPG array is loaded, because getDngLapseList copies from it.
        mTimeDngLapseList = getDngLapseList();

        if(mPictureFormatIndex==1) {
            mTimeLapseList=mTimeDngLapseList;
        }
        else {
            mTimeLapseList=mTimeJpgLapseList;
        }
        // The order of these additions must match the constant values, since those values double
        // as row positions.
        mItemListData.add(new SettingItemBean(//string.picture_format
                Util.getStringById(R.string.picture_format), PICTURE_FORMAT));
        mItemListData.add(new SettingItemBean(//string.time_lapse_shooting
                Util.getStringById(R.string.time_lapse_shooting), TIME_LAPSE));
        mItemListData.add(new SettingItemBean(
                Util.getStringById(R.string.sd_format), FORMAT_SD));
        mItemListData.add(new SettingItemBean(
                Util.getStringById(R.string.device_info), DEVICE_TITLE));
        mItemListData.add(new SettingItemBean(
                Util.getStringById(R.string.str_sn), SN));
        mItemListData.add(new SettingItemBean(
                Util.getStringById(R.string.fw_version), FW_VERSION));
        // The app section header has an empty name; header rows get ViewType 2 and no value.
        mItemListData.add(new SettingItemBean("",//empty, app title.
                APP_TITLE));
        mItemListData.add(new SettingItemBean(
                Util.getStringById(R.string.app_version), APP_VERSION));

        // 设置item bean 填充数据
        for (int i = 0; i < mItemListData.size(); i++) {
            int itemIndex = mItemListData.get(i).getItemIndex();// 获取每个item数据的下标
            ItemSettingBean bean = new ItemSettingBean();
            String value = "";
            switch (itemIndex) {
                case PICTURE_FORMAT:
                    // The jpg_dng value is used directly as an index into the picture_format
                    // array.
                    value = mPictureFormatList[mPictureFormatIndex];
                    break;
                case TIME_LAPSE:
                    // Has no upper bound check, so the camera index must lie within the chosen
                    // list.
                    value = mTimeLapseList[mTimeLapseIndex];
                    break;
                case DEVICE_TITLE:
                    bean.ViewType = 2;
                    break;
                case SN:
                    value = GlobalSettings.getInstance().getSn();
                    // Read-only rows are marked not clickable.
                    bean.Clickable = false;
                    break;
                case FW_VERSION:
                    value = GlobalSettings.getInstance().getFirmwareVersion();
                    bean.Clickable = false;
                    break;
                case APP_TITLE:
                    bean.ViewType = 2;
                    break;
                case APP_VERSION:
                    value = Util.getAppVersion();
                    bean.Clickable = false;
                    break;
                default:
                    break;
            }
            bean.ItemName = mItemListData.get(i).getItemName();
            bean.ItemValue = value;
            // Rows are appended in the order of mItemListData, so each bean's position equals its
            // item type.
            mCameraData.add(bean);
        }
    }

    /**
     * 返回填充数据
     * 
     * @return 系统参数数据
     */
    public List<ItemSettingBean> getCameraData() {
        return mCameraData;
    }

    /**
     * 开始设置参数，启动相机参数的activity
     * 
     * @param index
     *            参数类型的下标
     */
    public void startSetParams(int index) {
        mCurCameraParamsIndex = index;

        // The tapped position is mapped to its item type, so the switches below act on the type.
        int type = mItemListData.get(index).getItemIndex();
        String[] data = null;
        int tryIndex = 0;

        switch (type) {
            case PICTURE_FORMAT://string.picture_format
                data = mPictureFormatList;
                tryIndex = mPictureFormatIndex;
                break;
            case TIME_LAPSE:
                //DNG列表是JPG列表的子集
                data = mTimeLapseList;
                // The index in the list passed alongside, which is the DNG list in DNG format.
                tryIndex = mTimeLapseIndex;
                break;
            default:
                break;
        }

        switch (type) {
            // Read-only rows, and the header rows not listed here, open nothing when tapped.
            case SN://set item
                break;
            case FW_VERSION:
                break;
            case APP_VERSION:
                break;
            case PICTURE_FORMAT:
            case TIME_LAPSE:
                // Passes the row name, the current list position to highlight and the list itself.
                getView().startCameraParamsSetingActivity(type, mItemListData
                        .get(mCurCameraParamsIndex).getItemName(), tryIndex,
                        data);
                break;
            case FORMAT_SD:
                getView().startFormatSdActivity();
                break;
        }
    }

    /**
     * 设置参数完毕后，刷新列表
     * 
     * @param position
     *            : 当前选择的下标
     */
    public void setParams(int position) {
        // 设置相应item 的值
        String str = "";// 当前item 显示的内容
        boolean bFlag = false;

        // Chooses the list from the format stored in the camera parameters at the time of this
        // call, not from mPictureFormatIndex.
        if(1==GlobalSettings.getInstance().getMpp().jpg_dng) {
            mTimeLapseList=mTimeDngLapseList;
        }else {
            mTimeLapseList=mTimeJpgLapseList;
        }
        switch (mItemListData.get(mCurCameraParamsIndex).getItemIndex()) {
            case PICTURE_FORMAT:
                // Picking the current value changes nothing and skips the refresh.
                if (position != mPictureFormatIndex) {
                    bFlag = true;
                    mPictureFormatIndex = position;
                    str = mPictureFormatList[mPictureFormatIndex];
                    int timelapsIntervalIndex = GlobalSettings.getInstance().getMpp().TimelapsIntervalIndex;
                    // Example: switching to DNG with a camera interval index of DNG_INTERCEPTION +
                    // 3 gives position 3; switching to JPG keeps the raw index unchanged.
                    if(mPictureFormatIndex == 1) {
                        timelapsIntervalIndex-=DNG_INTERCEPTION;
                        if(timelapsIntervalIndex<0)
                            timelapsIntervalIndex=0;
                    }
                    mTimeLapseIndex = timelapsIntervalIndex;
                    // Row 1 is the time-lapse row, so its text follows the newly chosen list.
                    mCameraData.get(1).ItemValue = mTimeLapseList[timelapsIntervalIndex];
                }
                break;
            case TIME_LAPSE:
                if (position != mTimeLapseIndex) {
                    bFlag = true;
                    mTimeLapseIndex = position;
                    // Clamps a negative pick to the first entry before the list lookup.
                    if(mTimeLapseIndex<0)
                        mTimeLapseIndex=0;
                    str = mTimeLapseList[mTimeLapseIndex];
                }
                break;
        }

        // 更新view 显示
        if (bFlag) {
            // Writes only the tapped row; the time-lapse row was already set above when the format
            // changed.
            mCameraData.get(mCurCameraParamsIndex).ItemValue = str;
            getView().refreshData();
        }
    }
}
