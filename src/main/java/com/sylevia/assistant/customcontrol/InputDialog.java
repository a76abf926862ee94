/*
 * Inflates a register-style input dialog in its constructor and exposes chained setters for the
 * title and tip text. Two listener setters wire the confirm and cancel views. There is no close
 * icon, so the dialog closes only through listeners or normal dialog cancellation.
 */
package com.sylevia.assistant.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylevia.assistant.R;

public class InputDialog extends Dialog {
    private TextView title;

    private EditText editText;

    private TextView btnSure;

    private TextView btnCancle;
    private TextView tips_content;
    Context mContext;

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext=context;
        //调用初始化控件函数
        initView();
    }

    public void initView() {
        //根据布局文件生成视图
        View layout = LayoutInflater.from(mContext).inflate(R.layout.register_dialog, null);
        title = layout.findViewById(R.id.title);
        editText = layout.findViewById(R.id.edittext);
        btnSure = layout.findViewById(R.id.dialog_confirm_sure);
        btnCancle = layout.findViewById(R.id.dialog_confirm_cancle);
        tips_content = layout.findViewById(R.id.tips_content);

        // All views are found on the layout before it becomes the content, so the setters are
        // usable right after construction.
        super.setContentView(layout);
    }

    //以下是设置标题显示内容的方法，通过传递不同的变量来改变标题的内容
    public InputDialog setTile(String str_title) {

        title.setText(str_title);

        return this;
    }

    //提示语
    public InputDialog setTips(String tips_content) {

        this.tips_content.setText(tips_content);
        // The tip view stays as the layout defines it until this forces it visible.
        this.tips_content.setVisibility(View.VISIBLE);

        return this;
    }

    /**
     * Typed as View; cast to EditText to read what was entered.
     */
    public View getEditText() {
        return editText;
    }

    /**
     *
     * 以下是设置按钮事件的方法，后期使用方法时通过点击按钮事件的不同来调用不同的方法
     *
     */
    public void setOnSureListener(android.view.View.OnClickListener listener) {


        // Clicking confirm does not dismiss the dialog unless the listener calls dismiss.
        btnSure.setOnClickListener(listener);
    }

    public void setOnCanlceListener(android.view.View.OnClickListener listener) {

        btnCancle.setOnClickListener(listener);
    }
}
