/*
 * A confirmation dialog whose texts are stored by the constructors and chained setters, then
 * applied to views in onCreate. The setters must therefore run before the dialog is first created
 * by show. A click on submit or cancel reports true or false to the OnCloseListener, if one was
 * given, and then dismisses. Touching outside the dialog does not close it.
 */
package com.sylevia.assistant.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylevia.assistant.R;

public class PayMoreAttionDialog extends Dialog implements View.OnClickListener {

    private TextView contentTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private String content;
    private Context mContext;
    private OnCloseListener listener;
    private String positiveName;
    private String negativeName;
    private String title;
    private TextView titleTxt;

    /**
     * Without a listener, both buttons still dismiss the dialog but report nothing.
     */
    public PayMoreAttionDialog(Context context) {
        super(context);
        mContext = context;
    }

    public PayMoreAttionDialog(Context context, int theme, String content) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
    }

    public PayMoreAttionDialog(Context context, int theme, String content, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    protected PayMoreAttionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * The value is only stored; initView reads it once when the dialog is created, so later calls
     * do not update a created dialog.
     */
    public PayMoreAttionDialog setTitle(String title) {
        this.title = title;
        return this;
    }
    public PayMoreAttionDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public PayMoreAttionDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.paymore_attion_layout);
        // Only the buttons or a back press can close the dialog.
        setCanceledOnTouchOutside(false);
        initView();
    }
    /**
     * Must run after setContentView, since the lookups search the installed layout.
     */
    private void initView() {
        //提示内容
       contentTxt = findViewById(R.id.content);
       titleTxt= findViewById(R.id.title);
        //确定按钮
        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        //取消按钮
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        contentTxt.setText(content);
        // Null or empty names leave the layout's default button texts in place.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
    }
    @Override
    public void onClick(View v) {
        // The dialog itself listens to both buttons, so the view id tells which one was pressed.
        switch (v.getId()) {
            case R.id.submit:
                if (listener != null) {
                    // The listener runs before dismiss, while the dialog is still showing.
                    listener.onClick(this, true);
                }
                this.dismiss();
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false);
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnCloseListener {
        /**
         * confirm is true for submit and false for cancel.
         */
        public void onClick(Dialog dialog, boolean confirm);
    }
}
