/*
 * Confirmation dialog with a title, a message and confirm and cancel buttons. Setters store text
 * and button visibility in fields that start with defaults, and onCreate copies those fields into
 * the views once, so most setters must be called before the dialog is first created. Only the span
 * message setter also updates a message view that already exists. Button clicks pass the dialog to
 * the registered listeners, which are looked up at click time and may be set at any point; the
 * click handlers do not dismiss the dialog themselves.
 */
package com.nornelin.baselib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.R;

public class TitleTextConfirmDialog extends Dialog {

    private Context context;

    private String title = "标题";
    private String message = "内容";
    private SpannableString messageSpan = null;
    private String confirm = "确认";
    private String cancel = "取消";
    //按钮默认可见
    private boolean confirmVisible = true;
    private boolean cancelVisible = true;

    private OnConfirmClickClickListener confirmClickClickListener;
    private OnCancelClickClickListener cancelClickClickListener;

    private TextView textTitle;
    private TextView textMessage;
    private Button buttonConfirm;
    private Button buttonCancel;

    public TitleTextConfirmDialog(@NonNull Context context) {
        super(context, R.style.dialog_title_text_confirm_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after setContentView, because findViewById only finds views in the
        // inflated layout, and initClick needs the buttons that initView looked up.
        setContentView(R.layout.dialog_title_text_confirm);
        initView();
        initClick();
    }

    private void initView() {
        textTitle = findViewById(R.id.text_title);
        textMessage = findViewById(R.id.text_message);
        buttonConfirm = findViewById(R.id.button_confirm);
        buttonCancel = findViewById(R.id.button_cancel);

        textTitle.setText(title);
        // A span message takes priority over the plain message, and LinkMovementMethod makes
        // clickable spans in it respond to taps.
        if (messageSpan != null) {
            textMessage.setText(messageSpan);
            textMessage.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textMessage.setText(message);
        }
        buttonConfirm.setText(confirm);
        buttonCancel.setText(cancel);
        // Hidden buttons use GONE, so they take up no space in the layout.
        buttonConfirm.setVisibility(confirmVisible ? View.VISIBLE : View.GONE);
        buttonCancel.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
    }

    private void initClick() {
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickClickListener != null) {
                    confirmClickClickListener.onClick(TitleTextConfirmDialog.this);
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickClickListener != null) {
                    cancelClickClickListener.onClick(TitleTextConfirmDialog.this);
                }
            }
        });
    }

    /**
     * 设置dialog标题
     *
     * @param title dialog标题
     */
    public void setDialogTitle(String title) {
        // A null or empty title is ignored and the previous value (default "标题") is kept; the
        // value is only stored, so a title view that already exists is not refreshed.
        if (!StringUtils.isEmpty(title)) {
            this.title = title;
        }
    }

    /**
     * 设置dialog提示内容
     *
     * @param message dialog提示内容
     */
    public void setDialogMessage(String message) {
        if (!StringUtils.isEmpty(message)) {
            this.message = message;
        }
    }

    /**
     * 设置dialog提示内容
     */
    public void setDialogMessageSpan(SpannableString message) {
        // Unlike the plain-text setters, this one also updates the message view when it exists, so
        // it works while the dialog is showing; null is ignored, so once a span is set the plain
        // message is never shown.
        if (message != null) {
            this.messageSpan = message;

            if (textMessage != null) {
                textMessage.setText(message);
                textMessage.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * 设置确认按钮文案
     *
     * @param confirm 确认按钮文案
     */
    public void setDialogConfirm(String confirm) {
        if (!StringUtils.isEmpty(confirm)) {
            this.confirm = confirm;
        }
    }

    /**
     * 设置取消按钮文案
     *
     * @param cancel 取消按钮文案
     */
    public void setDialogCancel(String cancel) {
        if (!StringUtils.isEmpty(cancel)) {
            this.cancel = cancel;
        }
    }

    /**
     * 设置确定按钮和取消按钮是否显示
     * @param confirmVisible 确定按钮是否显示
     * @param cancelVisible  取消按钮是否显示
     */
    public void setDialogButtonVisible(boolean confirmVisible, boolean cancelVisible) {
        // Read only in initView, so it takes effect only if called before the dialog is created.
        this.confirmVisible = confirmVisible;
        this.cancelVisible = cancelVisible;
    }
    /**
     * 确定按钮的点击回调
     */
    public TitleTextConfirmDialog setConfirmClickListener(OnConfirmClickClickListener confirmClickClickListener) {
        // Returns the dialog so both listener setters can be chained.
        this.confirmClickClickListener = confirmClickClickListener;
        return this;
    }

    /**
     * 取消按钮的点击回调
     */
    public TitleTextConfirmDialog setCancelClickListener(OnCancelClickClickListener cancelClickClickListener) {
        this.cancelClickClickListener = cancelClickClickListener;
        return this;
    }

    public interface OnConfirmClickClickListener {

        void onClick(TitleTextConfirmDialog dialog);
    }

    public interface OnCancelClickClickListener {

        void onClick(TitleTextConfirmDialog dialog);
    }

}
