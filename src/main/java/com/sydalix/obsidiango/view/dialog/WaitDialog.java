/*
 * Shows a small, centered loading dialog whose image view carries a LoadingProgress drawable in a
 * fixed colour. Everything is built in the constructor, so callers only create it and call show or
 * dismiss. Outside taps do not close it, while the back key keeps Dialog's default behaviour.
 */
package com.sydalix.obsidiango.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.util.Util;
import com.sydalix.obsidiango.view.animation.LoadingProgress;

public class WaitDialog extends Dialog{

    private Activity mContext = null;
    private ImageView mImgWait = null;
    public WaitDialog(Activity context) {

        super(context, R.style.CustomDialog);
        mContext = context;
        setDialogContentView();
    }

    /**
     * 设置对话框内容
     */
    private void setDialogContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.wait_dialog, null);
        mImgWait = (ImageView) view.findViewById(R.id.img_load);
        // The drawable is set as the background of the image view inflated from wait_dialog, with
        // the colour given as a hex string.
        LoadingProgress progress = new LoadingProgress(mContext, 10,"#DFC3B7");
        mImgWait.setBackground(progress);
        setContentView(view);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        this.getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        params.x = 0;
        params.y = 0;
        // The window is fixed at 100 by 150 dp and centered on screen, with no offset.
        params.width = Util.dip2px(100);
        params.height = Util.dip2px(150);
        params.alpha = 1.0f;
        this.getWindow().setAttributes(params);

    }
}
