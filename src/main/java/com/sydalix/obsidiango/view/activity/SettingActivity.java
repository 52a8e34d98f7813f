/*
 * Global settings screen whose rows come from the presenter and are drawn by CameraSettingAdapter.
 * A row tap goes to the presenter, which calls back to open either the parameter picker or the SD
 * format screen. The picker is started for a result under request code 10. Its result code is
 * passed to setParams, and refreshData then redraws the list.
 */
package com.sydalix.obsidiango.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.presenter.activity.SettingActivityPresenter;
import com.sydalix.obsidiango.util.Util;
import com.sydalix.obsidiango.view.adapter.CameraSettingAdapter;
import com.sydalix.obsidiango.view.callback.activity.SettingActivityCallBack;

public class SettingActivity extends BaseActivity<SettingActivityCallBack,SettingActivityPresenter> implements SettingActivityCallBack {
    /**
     * Bundle keys for the extras that startCameraParamsSetingActivity sends to
     * CameraParamsSetingActivity.
     */
    public static final String ARRY_DATA="arry_data";
    public static final String CURRENT_SELECT_INDEX="current_select_index";
    public static final String ITEM_TITLE="item_title";
    public static final String ITEM_INDEX="item_index";


    private ListView mCameraSetting =null;
    private TextView mTitleBarName=null;
    private CameraSettingAdapter mCameraSettingAdapter=null;
    /**
     * Request code for the picker; onActivityResult ignores results that carry any other code.
     */
    private final int CAMERA_PARAMS_SETING_ACTIVITY_CALL_BACK=10;
	private Button mbtnBack = null;

    @Override
    protected SettingActivityPresenter createPresenter() {
        return new SettingActivityPresenter(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // setView must come first, because initData writes to mTitleBarName and mCameraSetting.
        setView();
        initData();
        setListener();
    }

    private void initData(){
        mTitleBarName.setText(Util.getStringById(R.string.global_setting));
        // The adapter keeps the presenter's list reference; refreshData only redraws, so changes
        // must be made to that same list.
        mCameraSettingAdapter=new CameraSettingAdapter(SettingActivity.this, mPresenter.getCameraData());
        mCameraSetting.setAdapter(mCameraSettingAdapter);
    }

    private void setView() {
        mCameraSetting = (ListView) findViewById(R.id.camera_setting);
        mTitleBarName = (TextView) findViewById(R.id.title_bar_name);
		mbtnBack = (Button) findViewById(R.id.image_back);
    }

    private void setListener(){
        mCameraSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.startSetParams(position);
            }
        });
        
        mbtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==CAMERA_PARAMS_SETING_ACTIVITY_CALL_BACK){
            // Only the result code reaches the presenter; the returned Intent data is not read.
            mPresenter.setParams(resultCode);
        }
    }

    @Override
    public void startCameraParamsSetingActivity(int index, String name, int currentSelectIndex,String[] arryData) {
        Intent intent=new Intent(SettingActivity.this, CameraParamsSetingActivity.class);
        Bundle bundle =new Bundle ();
        bundle.putInt(ITEM_INDEX,index);
        bundle.putString(ITEM_TITLE,name);
        bundle.putInt(CURRENT_SELECT_INDEX,currentSelectIndex);
        // String[] is Serializable, so the whole option array travels as one extra.
        bundle.putSerializable(ARRY_DATA,arryData);
        intent.putExtras(bundle);
        startActivityForResult(intent,CAMERA_PARAMS_SETING_ACTIVITY_CALL_BACK);
    }

    @Override
    public void refreshData() {
        // Guards against a refresh arriving before initData has created the adapter.
        if(null!=mCameraSettingAdapter){
            mCameraSettingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startFormatSdActivity() {
        Intent i = new Intent(SettingActivity.this, SDFormatActivity.class);
        startActivity(i);
    }
}
