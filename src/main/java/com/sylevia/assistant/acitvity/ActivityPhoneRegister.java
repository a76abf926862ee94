/*
 * A registration screen with agreement links and a consent checkbox. It tracks consent in a
 * boolean, flips the flag on each checkbox click and pushes the value back to the checkbox through
 * a main-thread Handler. The two agreement texts open WebviewActivity with their URLs.
 */
package com.sylevia.assistant.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.Utils;

//手机注册页面
public class ActivityPhoneRegister extends Activity implements View.OnClickListener {
    Button btn_moblelogin, btn_wechatlogin;
    TextView fastmoble_login, agreementdes2, agreementdes4;
    CheckBox checkbox;
    /**
     * Mirrors the checkbox state. It starts false, and initView applies that to the checkbox.
     */
    boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_reg_layout);
        initView();
    }

    private void initView() {
        btn_moblelogin = findViewById(R.id.btn_moblelogin);
        btn_wechatlogin = findViewById(R.id.btn_wechatlogin);
        fastmoble_login = findViewById(R.id.fastmoble_login);
        agreementdes2 = findViewById(R.id.agreementdes2);
        agreementdes4 = findViewById(R.id.agreementdes4);
        checkbox = findViewById(R.id.checkbox);
        btn_moblelogin.setOnClickListener(this);
        btn_wechatlogin.setOnClickListener(this);
        fastmoble_login.setOnClickListener(this);
        agreementdes2.setOnClickListener(this);
        agreementdes4.setOnClickListener(this);
        checkbox.setOnClickListener(this);
        checkbox.setChecked(isAgree);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause, so the analytics service can time the visit.
        StatService.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);

    }

    @Override
    public void onClick(View view) {
        // Only the two agreement texts and the checkbox are handled; clicks on the other
        // registered views reach default and do nothing.
        switch (view.getId()) {
            case R.id.agreementdes2:
                Intent it = new Intent();
                it.setClass(getApplicationContext(), WebviewActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("title", "用户协议");
                // The user-agreement URL comes from Utils.getXY, while the privacy URL below is
                // built from the base request URL.
                it.putExtra("url", Utils.getXY(getApplicationContext()));
                startActivity(it);
                break;
            case R.id.agreementdes4:
                Intent it2 = new Intent();
                it2.setClass(getApplicationContext(), WebviewActivity.class);
                it2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it2.putExtra("title", "隐私协议");
                it2.putExtra("url", Constants.BASE_REQUEST_URL+"/html/yinsi.html");
                startActivity(it2);
                break;
            case R.id.checkbox:
                // A click has already toggled the checkbox, and flipping the flag keeps both
                // equal. Since both start false, the Handler's setChecked applies the same value.
                isAgree = !isAgree;
                Message m = new Message();
                m.what = 1;
                handler.sendMessage(m);
                break;
            default:
                break;

        }
    }

    //更新ui
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkbox.setChecked(isAgree);
                    break;
                default:
                    break;
            }
        }
    };
}
