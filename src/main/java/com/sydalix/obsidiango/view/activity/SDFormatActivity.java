/*
 * Shows the SD cards for formatting and forwards every user action to the presenter: row taps, the
 * select-all toggle and the format button. The presenter reports back through the callback
 * methods. Formatting uses two dialogs. First a confirmation dialog calls formatSD(). Then a
 * progress dialog held in mWarningDialog is reused across updates and dismissed when a result or
 * an error arrives.
 */
package com.sydalix.obsidiango.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.presenter.activity.SdFormatPresenter;
import com.sydalix.obsidiango.util.Util;
import com.sydalix.obsidiango.view.adapter.SDFormatAdapter;
import com.sydalix.obsidiango.view.callback.activity.SdFormatActivityCallBack;
import com.sydalix.obsidiango.view.dialog.StyleDialog;

public class SDFormatActivity extends BaseActivity<SdFormatActivityCallBack, SdFormatPresenter>
		implements SdFormatActivityCallBack {

	private ListView mLvSD = null;
	private Button mBtnFormat = null;
	private Button mImgBack = null;
    private TextView mbtnAll = null;
	private SDFormatAdapter mAdapter = null;
	private Context mContext = null;
	/**
	 * Created lazily by displayFormatingSd and null until the first progress update; the result
	 * and error handlers only dismiss it, so later formats reuse the same instance.
	 */
	private StyleDialog mWarningDialog = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sd_format);
		initView();
		// Must run after initView, because initData sets the adapter on mLvSD, which initView
		// looks up.
		initData();
		setListener();
	}

	private void initView() {
		mLvSD = (ListView) findViewById(R.id.sd_list);
		mBtnFormat = (Button) findViewById(R.id.btn_format);
		mImgBack = (Button) findViewById(R.id.format_image_back);
		mbtnAll = (TextView) findViewById(R.id.btn_all);
	}

	private void initData() {
		mContext = this;

        // The adapter keeps the list reference from the presenter, so the presenter's changes
        // appear only after notifyData() redraws.
        mAdapter = new SDFormatAdapter(SDFormatActivity.this, mPresenter.getListData());
		mLvSD.setAdapter(mAdapter);
	}

	private void setListener() {
		mBtnFormat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new confirmation dialog is built on every tap; cancel does nothing, and only
				// OK starts formatting.
				StyleDialog dig = new StyleDialog(mContext);
				String msg = Util.getStringById(R.string.format_sd_warning);
				dig.setMsg(msg);
				dig.setCallBack(new StyleDialog.DialogCallBack() {
					@Override
					public void onclickOk() {
						mPresenter.formatSD();
					}

					@Override
					public void onclickCancel() {

					}
				});

				dig.show();
			}
		});

		mLvSD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPresenter.setSelect(position);
			}
		});

		mImgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SDFormatActivity.this.finish();
			}
		});

        mbtnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter's isAll() picks the action: true selects every row, false clears
                // every selection; the label text is set separately through refershSelectButton.
                if(mPresenter.isAll()) {
                    mPresenter.setSelectAll();
                } else {
                    mPresenter.clearAllSelect();
                }

            }
        });
	}

	@Override
	public void notifyData() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void displayFormatSdResult(String msg) {
		// Closes the progress dialog before the result dialog opens.
		if (mWarningDialog != null) {
			mWarningDialog.dismiss();
		}

		StyleDialog dig = new StyleDialog(SDFormatActivity.this, StyleDialog.REMINDER_STYLE);
		dig.setMsg(msg);
		dig.show();
		// Selections are reset after every result, so another format needs a fresh choice.
		mPresenter.clearAllSelect();
	}
	
	@Override
	public void displayFormatingSd(String msg) {
		// One progress dialog serves all updates: only its message changes, and show() is called
		// only when it is not already visible.
		if (mWarningDialog == null) {
			mWarningDialog = new StyleDialog(mContext, StyleDialog.WARNING_STYLE);
		}
		
		mWarningDialog.setMsg(msg);
		
		if (!mWarningDialog.isShowing()) {
			mWarningDialog.show();
		}
	}

    @Override
    public void displayFormatErrorInfo(String msg) {
        if (mWarningDialog != null) {
            mWarningDialog.dismiss();
        }
        // Errors close any progress dialog and appear as a toast; selections are left unchanged.
        Util.showToast(msg);
    }

    @Override
    public void refershSelectButton(String msg) {
        mbtnAll.setText(msg);
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		mPresenter.onDestroy();
	}

	@Override
	protected SdFormatPresenter createPresenter() {
		return new SdFormatPresenter(this);
	}
}
