/*
 * Drives the SD card format screen. It shows six slots named #1 to #6 with selection flags and a
 * select-all or invert button label. Formatting sends the selected slots to CameraControlManage as
 * one bitmask. Six seconds after each request, a handler message shows the success text and
 * refreshes the list; the shown code makes no query to the camera for that result. The slot list
 * and selection list are static, so all instances share them, and each construction clears and
 * refills them.
 */
package com.sydalix.obsidiango.presenter.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.bean.SDFormatInfo;
import com.sydalix.obsidiango.model.control.CameraControlManage;
import com.sydalix.obsidiango.presenter.BasePresenter;
import com.sydalix.obsidiango.util.Util;
import com.sydalix.obsidiango.view.callback.activity.SdFormatActivityCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * SD 卡格式化页面presenter，用于SD卡的显示，选择格式化，清除选择等。
 */
public class SdFormatPresenter extends BasePresenter<SdFormatActivityCallBack> {

    private Context mContext = null;
    /**
     * Also drives the button label: true shows str_all and false shows str_invert.
     */
    private boolean bAll = false; // 选择列表刷新按钮状态；true：显示全选，false：反选

    private final int CHECK_SD_FORMAT_STATE = 100;
    private final int GET_SD_FORMAT_STATE = 101;
    /**
     * Six seconds, in milliseconds, between the format request and the result text.
     */
    private final int CHECK_TIME = 1000 * 6;

    /**
     * Static, so a new presenter clears and rebuilds the same list objects that an older instance
     * handed out.
     */
    private static List<SDFormatInfo> mListData; // 列表显示填充数据
    private static List<Integer> mListSelect;

    public SdFormatPresenter(Context context) {
        this.mContext = context;
        initData();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the presenter, so
     * construction must happen on a looper thread such as the main thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CHECK_SD_FORMAT_STATE:// get sd format
                    checkFormatSdResult();

                    break;
            }
        }

    };

    public void checkFormatSdResult() {
        // Shows the success text without reading any state from the camera.
        getView().displayFormatSdResult(Util.getStringById(R.string.sd_format_success));
        getView().notifyData();
    }

    public boolean isAll() {
        return bAll;
    }

    private void initData() {
        if (mListData == null) {
            mListData = new ArrayList<SDFormatInfo>();
        } else {
            mListData.clear();
        }

        if (mListSelect == null) {
            mListSelect = new ArrayList<Integer>();
        } else {
            mListSelect.clear();
        }

        // Fixed at six slots, named "#1" through "#6".
        for (int i = 0; i < 6; i++) {
            SDFormatInfo info = new SDFormatInfo();
            info.SDName = "#" + (i + 1);
            mListData.add(info);
        }

    }

    /**
     * 返回列表显示数据
     * 
     * @return list显示数据
     */
    public List<SDFormatInfo> getListData() {
        // Returns the live shared list, so selection changes made here reach the adapter without
        // copying.
        return mListData;
    }

    /**
     * 切换SD 的选择状态
     * 
     * @param pos
     *            : 点击的选择项目下表
     */
    public void setSelect(int pos) {
        // SD 是否已经被选择
        if (mListData.get(pos).SelectState) {// if the SD is selected, cancel the SD selection
            mListData.get(pos).SelectState = false;
            // Once any slot is cleared, not all slots are selected, so the button offers select
            // all.
            bAll = true;
        } else {
            mListData.get(pos).SelectState = true;
            bAll = false;
            // 检查有没有SD 没有选择
            for (int i = 0; i < mListData.size(); i++) {
                if (mListData.get(i).SelectState == false) {// if any SD is not selected, the 'All' button shows the select all function
                    bAll = true;
                }
            }
        }

        refreshAll();
        getView().notifyData();
    }

    /**
     * 刷新全选/反选按钮显示文字
     * 
     */
    private void refreshAll() {
        if (bAll) {// show the display text according the current states of the SD list
            getView().refershSelectButton(Util.getStringById(R.string.str_all));
        } else {
            getView().refershSelectButton(Util.getStringById(R.string.str_invert));
        }
    }

    /**
     * 设置全选
     * 
     */
    public void setSelectAll() {
        for (int i = 0; i < mListData.size(); i++) {
            mListData.get(i).SelectState = true;
        }

        // Every slot is selected now, so the button switches to invert.
        bAll = false;
        refreshAll();
        getView().notifyData();
    }

    /**
     * 清除全选
     * 
     */
    public void clearAllSelect() {
        for (int i = 0; i < mListData.size(); i++) {
            mListData.get(i).SelectState = false;
        }
        // Clears the numbers gathered by an earlier formatSD call as well as the flags.
        if (mListSelect != null) {
            mListSelect.clear();
        }
        bAll = true;
        refreshAll();
        getView().notifyData();
    }

    /**
     * 格式化选中的SD 卡
     * 
     */
    public void formatSD() {
        if (mListSelect == null) {
            mListSelect = new ArrayList<Integer>();
        } else {
            mListSelect.clear();
        }

        // 收集选中的SD 卡编号，从1开始
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).SelectState) {
                // Slot numbers are 1-based; startFormatSd shifts them back to 0-based bit
                // positions.
                mListSelect.add(i + 1);
            }
        }

        if (mListSelect.size() > 0) {
            startFormatSd();
            getView().displayFormatingSd(Util.getStringById(R.string.sd_formating));
        } else {
            // With nothing selected, no command is sent and no delayed check is scheduled.
            Util.showToast(R.string.non_sd_select);
        }
    }

    /**
     * Reads mListSelect as formatSD left it, so it should follow formatSD.
     */
    public void startFormatSd() {
        // 选中的SD 卡按位组合
        int tmp = 0;
        for (int i = 0; i < mListSelect.size(); i++) {
            // Example: slots 1 and 3 give the list [1, 3], which sets bits 0 and 2 and produces
            // the mask 5.
            tmp |= (1 << (mListSelect.get(i) - 1));
        }
        CameraControlManage.getInstance(mContext).formatSD(tmp);

        // An earlier pending check is replaced, so repeated formats show one success message.
        mHandler.removeMessages(CHECK_SD_FORMAT_STATE);
        mHandler.sendEmptyMessageDelayed(CHECK_SD_FORMAT_STATE, CHECK_TIME); // 延时后显示格式化结果
    }

    public void onDestroy() {
        // A null token removes every pending message, including a scheduled result check.
        mHandler.removeCallbacksAndMessages(null);
    }
}
