package com.sydalix.obsidiango.presenter;

/**
 * Base of every presenter: holds the view between attachView and detachView.
 */
public class BasePresenter<V> {

    private V mView = null;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
