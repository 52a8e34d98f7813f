/*
 * Screens subclass this with their own view interface V and presenter type T, and can use
 * mPresenter from onCreate on.
 */
package com.sydalix.obsidiango.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.sydalix.obsidiango.presenter.BasePresenter;

/**
 * Summary MVP 模式的基础Activity：创建Presenter并在onCreate/onDestroy中绑定和解绑View。
 */
public abstract class BaseActivity<V, T extends BasePresenter<V>> extends FragmentActivity {

    protected T mPresenter;

    protected abstract T createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        // Unchecked cast: a subclass must itself implement V, or the mismatch shows only when the
        // presenter calls its view.
        mPresenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }
}
