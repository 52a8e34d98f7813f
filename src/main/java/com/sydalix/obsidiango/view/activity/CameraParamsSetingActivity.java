/*
 * Shows a single-choice list for one camera setting, built from intent extras: title, option
 * array, current selection and which setting it is. A tap on a different row sends the new
 * position to the presenter and shows a wait dialog. After 6 seconds the handler dismisses the
 * dialog and re-reads the stored value from GlobalSettings to move the highlight to what was
 * actually applied. Leaving by the back button or back key returns the selected index as the
 * result code.
 */
package com.sydalix.obsidiango.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.presenter.activity.CameraParamsSetingPresenter;
import com.sydalix.obsidiango.presenter.activity.SettingActivityPresenter;
import com.sydalix.obsidiango.util.Constans;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.view.adapter.ParamsSettingAdapter;
import com.sydalix.obsidiango.view.callback.activity.CameraParamsSetingCallBack;
import com.sydalix.obsidiango.view.dialog.WaitDialog;

public class CameraParamsSetingActivity extends BaseActivity<CameraParamsSetingCallBack,CameraParamsSetingPresenter> implements CameraParamsSetingCallBack {
    private static final int DISMISS_WAIT_DIALOG = 100;
    private ListView mLvParams = null;
    private TextView mTitleName = null;
    private Button mBtnBack = null;
    /**
     * Highlighted row. It is also returned as the result code, so the caller reads the choice from
     * resultCode rather than from an extra.
     */
    private int mCurSelectIndex = 0;
    private String mTitle = "";
    private String[] mData = null;
    private ParamsSettingAdapter mAdapter = null;
    /**
     * Which setting this list edits. Only 0 and 1 get their real value re-read after the wait
     * dialog closes.
     */
    private int mCurItemIndex = 0;

    private WaitDialog mWaitDialog = null;

    private Activity mActivityContext = null;
    @Override
    protected CameraParamsSetingPresenter createPresenter() {
        return new CameraParamsSetingPresenter(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_params);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(SettingActivity.ITEM_TITLE);
        mCurSelectIndex = intent.getIntExtra(SettingActivity.CURRENT_SELECT_INDEX,0);
        mData = intent.getStringArrayExtra(SettingActivity.ARRY_DATA);
        mCurItemIndex = intent.getIntExtra(SettingActivity.ITEM_INDEX,0);
        mPresenter.setCurSelectIndex(mCurSelectIndex);
        mPresenter.setCurItemIndex(mCurItemIndex);
        mPresenter.setData(mData);
        initView();
        initData();
        setListener();

    }

    private void initView()
    {
        mLvParams = (ListView)findViewById(R.id.list_params);
        mTitleName = (TextView)findViewById(R.id.title_bar_name);
        mBtnBack = (Button)findViewById(R.id.image_back);
    }

    private void initData()
    {
        mActivityContext = this;
        mAdapter = new ParamsSettingAdapter(this,mData,mCurSelectIndex);
        mLvParams.setAdapter(mAdapter);
        mTitleName.setText(mTitle);
    }

    private void setListener()
    {
        mBtnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sets the result before finish so the caller receives the current index.
                setResult(mCurSelectIndex);
                finish();
            }
        });
        mLvParams.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Tapping the row that is already selected does nothing. A new row is recorded
                // locally, passed to the presenter and covered by a 6000 ms wait dialog.
                if(mCurSelectIndex != position)
                {
                    mCurSelectIndex = position;
                    mPresenter.setPosition(position);
                    if(mWaitDialog == null)
                    {
                        mWaitDialog = new WaitDialog(mActivityContext);
                    }
                    mWaitDialog.show();
                    mHandler.sendEmptyMessageDelayed(DISMISS_WAIT_DIALOG,Constans.WAIT_TIMEOUT);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        if(mHandler.hasMessages(DISMISS_WAIT_DIALOG))
        {
            mHandler.removeMessages(DISMISS_WAIT_DIALOG);
        }
        if(mWaitDialog != null)
        {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            setResult(mCurSelectIndex);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyUpdateData(int position) {
        if(mAdapter != null)
        {
            if(position >= 0 && position < mData.length)
            {
                mCurSelectIndex = position;
                mAdapter.setCurSelect(position);
            }
        }
    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // After dismissing, the selection is replaced by the stored setting rather than
                // the tapped row, so the list shows what was actually applied.
                case DISMISS_WAIT_DIALOG:
                    if(mWaitDialog != null)
                    {
                        mWaitDialog.dismiss();
                        int position = 0;
                        switch (mCurItemIndex)
                        {
                            case SettingActivityPresenter.PICTURE_FORMAT:
                                position = GlobalSettings.getInstance().getMpp().jpg_dng;
                                break;

                            case SettingActivityPresenter.TIME_LAPSE:
                                position = GlobalSettings.getInstance().getMpp().TimelapsIntervalIndex;
                                // When jpg_dng is 1, the stored interval index is shifted down by
                                // 6 to get the list row, e.g. 8 becomes row 2. A result below 0 is
                                // rejected by notifyUpdateData.
                                if(GlobalSettings.getInstance().getMpp().jpg_dng == 1)
                                {
                                    position -= Constans.DNG_INTERCEPTION;
                                }
                                break;

                            // For any other item index, position stays 0 and row 0 becomes
                            // selected.
                            default:

                                break;
                        }

                        notifyUpdateData(position);
                    }
                    break;
            }
        }
    };
}
