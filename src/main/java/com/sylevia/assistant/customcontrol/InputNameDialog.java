/*
 * Inflates a name-input dialog in its constructor and exposes chained setters for the title, tip
 * and both button labels. Confirm and cancel only run listeners supplied through setOnSureListener
 * and setOnCanlceListener. The close icon dismisses the dialog on its own. Callers get the input
 * view from getEditText.
 */
package com.sylevia.assistant.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevia.assistant.R;

public class InputNameDialog extends Dialog {
    private TextView title;

    private EditText editText;

    private TextView btnSure;

    private TextView btnCancle;
    private TextView tips_content;
    private ImageView close;
    Context mContext;

    public InputNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must be set before initView, which inflates through this context.
        mContext = context;
        //调用初始化控件函数
        initView();
    }

    public void initView() {
        //根据布局文件生成视图
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_name, null);
        title = layout.findViewById(R.id.title);
        editText = layout.findViewById(R.id.edittext);
        btnSure = layout.findViewById(R.id.dialog_confirm_sure);
        btnCancle = layout.findViewById(R.id.dialog_confirm_cancle);
        tips_content = layout.findViewById(R.id.tips_content);
        // The close icon is the only control wired here; it needs no caller setup.
        close = layout.findViewById(R.id.close);
        //关闭的点击事件监听器
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //关闭弹窗
                dismiss();
            }
        });
        // Views are resolved from the inflated tree before it is installed, so setters may run
        // before show.
        super.setContentView(layout);
    }

    //以下是设置取消按钮显示内容的方法，通过传递不同的变量来改变取消按钮的内容
    public InputNameDialog setCancelText(String cancel) {

        btnCancle.setText(cancel);

        return this;
    }

    //以下是设置确定按钮显示内容的方法，通过传递不同的变量来改变确定按钮的内容
    public InputNameDialog setOkText(String text) {

        btnSure.setText(text);

        return this;
    }

    //以下是设置标题显示内容的方法，通过传递不同的变量来改变标题的内容
    public InputNameDialog setTile(String str_title) {

        title.setText(str_title);

        return this;
    }

    //提示语
    public InputNameDialog setTips(String tips_content) {

        this.tips_content.setText(tips_content);
        // The tip is made visible only when text is supplied.
        this.tips_content.setVisibility(View.VISIBLE);

        return this;
    }

    /**
     * Returned as View; cast to EditText to get the entered name.
     */
    public View getEditText() {
        return editText;
    }

    /**
     * 以下是设置按钮事件的方法，后期使用方法时通过点击按钮事件的不同来调用不同的方法
     */
    public void setOnSureListener(android.view.View.OnClickListener listener) {


        // The listener is set unwrapped, so confirming leaves the dialog open unless the listener
        // dismisses it.
        btnSure.setOnClickListener(listener);
    }

    public void setOnCanlceListener(android.view.View.OnClickListener listener) {

        btnCancle.setOnClickListener(listener);
    }
}
