/*
 * Forwards shoot control actions to the shared CameraControlManage instance, which it fetches with
 * the context once at construction.
 */
package com.sydalix.obsidiango.presenter.fragment;

import android.content.Context;

import com.sydalix.obsidiango.model.control.CameraControlManage;
import com.sydalix.obsidiango.presenter.BasePresenter;
import com.sydalix.obsidiango.view.callback.fragment.ShootCallback;

public class ShootPresenter extends BasePresenter<ShootCallback> {

    private Context mContext = null;

    private CameraControlManage mCameraControl = null;

    public ShootPresenter(Context context) {
        super();

        mContext = context;
        mCameraControl = CameraControlManage.getInstance(mContext);
    }


    /**
     * Hands the action code straight to the control manager unchanged.
     */
    public void sendCtrlAction(int action) {
        mCameraControl.sendCtrlAction(action);
    }
}
