/*
 * Builds a centered, fixed-width dialog whose look is picked by one of four style constants at
 * construction time. The constructor inflates one of two layouts, shows or hides the cancel
 * button, divider or whole button row according to the style, and sizes the window before wiring
 * the buttons. Each button first notifies the optional DialogCallBack and then dismisses the
 * dialog. Back key presses and outside taps are ignored, so the user closes it through the
 * buttons. With WARNING_STYLE the button row is gone, so the caller has to dismiss it.
 */
package com.sydalix.obsidiango.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.util.Util;

/**
 * Summary 通用样式对话框
 */
public class StyleDialog extends Dialog {
    /**
     * 默认Style 标准Style  带有标题，确定，取消按钮
     */
    public static final int DEFAULT_STYLE = 100;
    /**
     * 提醒样式
     * 仅仅包含文字提示的样式
     */
    public static final int REMINDER_STYLE = 101;
    /**
     * 警告Style
     * 包含文字，警告
     */
    public static final int WARNING_STYLE = 102;
    /**
     * 警告标志  和提醒标志
     */
    public static final int WARNING_REMINDER_STYLE = 103;

    private Button okBtn;   //确定按钮
    private Button cancelBtn;   //取消按钮
    private TextView titleText; //标题
    private TextView ContentText; //内容
    private Context mContext = null;    //上下文

    private int mDialogHeight = 200;    //对话框高度
    private int mDialogWidth = 255;     //对话框宽度

    /**
     * May stay null; the buttons then just dismiss the dialog without notifying anyone.
     */
    private DialogCallBack mCallBack = null;    //对话框回调

    private boolean mSystemDiglog = false;  //判断是否系统对话框

    /**
     * Read only while the layout is built in the constructor, so the style cannot be changed
     * afterwards.
     */
    private int mDialogStyle = DEFAULT_STYLE;   //对话框Style

    private ImageView mImgDivline = null;   //分割线
    private View mTwoButtonLayout = null;   //按钮Layout

    /**
     * 对话框回调接口
     */
    public interface DialogCallBack {
        /**
         * Runs before the dialog dismisses itself, so the handler still sees the dialog as
         * showing.
         */
        void onclickOk();

        void onclickCancel();
    }

    /**
     * 默认Style
     */
    public StyleDialog(Context context) {
        this(context, false, DEFAULT_STYLE);
    }

    /**
     * 根据样式展示
     *
     * @param context  上下文
     * @param style    样式
     */
    public StyleDialog(Context context, int style) {
        this(context, false, style);
    }

    /*
     * @param systemDiglog 是否为系统对话框
     * @param style  样式Style
     */
    public StyleDialog(Context context, boolean systemDiglog, int style) {
        // All views are inflated and wired here, so setAlertTitle, setMsg and setCallBack can be
        // used straight after construction.
        super(context, R.style.CustomDialog);
        mDialogStyle = style;
        mSystemDiglog = systemDiglog;
        mContext = context;
        setDialogContentView();
    }

    /**
     * 设置对话框内容
     */
    private void setDialogContentView() {
        View view;
        // WARNING_REMINDER_STYLE gets its own layout; every other style, including unknown values,
        // shares style_dialog.
        if (mDialogStyle == WARNING_REMINDER_STYLE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.warning_style_dialog, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.style_dialog, null);
        }
        titleText = (TextView) view.findViewById(R.id.style_dialog_title);
        okBtn = (Button) view.findViewById(R.id.style_button_ok);
        cancelBtn = (Button) view.findViewById(R.id.style_button_cancel);
        ContentText = (TextView) view.findViewById(R.id.style_dialog_content);
        mImgDivline = (ImageView) view.findViewById(R.id.dividing_line);
        mTwoButtonLayout = view.findViewById(R.id.tow_dialog_button);
        //根据样式设置展示方式
        switch (mDialogStyle) {
            // Reminder keeps only the OK button: cancel and the divider between the buttons are
            // hidden.
            case REMINDER_STYLE:
                //提醒风格
                mDialogHeight = 130;
                cancelBtn.setVisibility(View.GONE);
                mImgDivline.setVisibility(View.GONE);
                break;
            // Warning hides the whole two-button row, leaving no way for the user to close the
            // dialog.
            case WARNING_STYLE:
                //警告风格
                mDialogHeight = 100;
                mTwoButtonLayout.setVisibility(View.GONE);
                break;
            // Same single OK button as reminder, but the content text is left-aligned with 10 dp
            // of side padding.
            case WARNING_REMINDER_STYLE:
                //提醒风格
                cancelBtn.setVisibility(View.GONE);
                mImgDivline.setVisibility(View.GONE);
                ContentText.setGravity(Gravity.LEFT);
                ContentText.setPadding(Util.dip2px(10), 0, Util.dip2px(10), 0);
                break;

        }
        // The content view must be set before the window attributes are changed below, so the
        // window holds the inflated layout when it is sized.
        setContentView(view);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        this.getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        params.x = 0;
        params.y = 0;
        // Width is 255 dp converted to pixels, while height wraps the content; center gravity with
        // x and y at 0 puts it in the middle of the screen.
        params.width = Util.dip2px(mDialogWidth);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.alpha = 1.0f;
        this.getWindow().setAttributes(params);
        setListener();
    }

    /**
     * 监听事件
     */
    private void setListener() {

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onclickOk();
                }
                // Dismisses even without a callback, so OK always closes the dialog.
                StyleDialog.this.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onclickCancel();
                }
                StyleDialog.this.dismiss();
            }
        });
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning true consumes the back key, so the dialog cannot be cancelled that way; other
        // keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setCallBack(DialogCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 设置标题
     */
    public void setAlertTitle(String title) {
        // findViewById returns null when the inflated layout has no view with that id; the setter
        // then does nothing.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * 设置内容
     */
    public void setMsg(String msg) {
        if (ContentText != null) {
            ContentText.setText(msg);
        }
    }
}
