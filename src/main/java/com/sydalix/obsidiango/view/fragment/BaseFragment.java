/*
 * Base fragment that pairs each fragment with a presenter in an MVP setup. onCreate asks the
 * subclass for a presenter and attaches the fragment as its view; onDestroy detaches it.
 * Subclasses must implement V themselves for that cast to hold. The shoot-mode hooks do nothing
 * here unless a subclass overrides them.
 */
package com.sydalix.obsidiango.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.sydalix.obsidiango.presenter.BasePresenter;

/**
 * Summary 相机基础Fragment，规范Fragment写法。
 * Summary MVP 模式中使用。
 */
public abstract class BaseFragment<V,T extends BasePresenter<V>> extends Fragment {

    protected T mPresenter;
    protected FragmentCallBack mCallBack;
    protected abstract T createPresenter();
    /**
     * Subclasses reload their data here; the owner calls it whenever the fragment should show
     * fresh values.
     */
    public abstract void updataFragmentData();

    public void setCallBack(FragmentCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        // The unchecked cast to V assumes the subclass implements V; mPresenter is null until
        // onCreate runs.
        mPresenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching after super.onDestroy lets the presenter drop its view reference when the
        // fragment goes away.
        mPresenter.detachView();
    }

    /**
     * 切换UI
     */
    public void changeShootMode() {

    }

    /**
     * 更换窗口设置
     */
    public void changeShootState(int frameIndex, int resolution) {

    }

    /**
     * 设置照片合成预览
     */
    public void setGlobalPreviewState(boolean isGlobal) {

    }
}
