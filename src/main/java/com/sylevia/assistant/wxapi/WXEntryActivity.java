/*
 * Receives WeChat SDK callbacks that arrive as intents, both when the activity is first created
 * and when it is re-launched, and turns each response into app-side effects. onCreate builds the
 * IWXAPI and hands it the launching intent; the API then calls back onReq or onResp on this
 * handler. A failed send-message response shows a toast about file size limits, a successful
 * response carrying a transaction reports a share, and any other successful response is read as an
 * authorization whose code is posted on EventBus. Every onResp path finishes the activity.
 */
package com.sylevia.assistant.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.eventbusmsg.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {


    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxapi;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the newest delivery; wxapi
        // was created in onCreate, which runs before any onNewIntent.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        // 通过WXAPIFactory工厂获取IWXApI的示例
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        wxapi.handleIntent(getIntent(), this);

    }

    //请求回调
    @Override
    public void onReq(BaseReq baseReq) {

    }

    //结果信息回调
    @Override
    public void onResp(BaseResp baseResp) {
        // An errCode of 0 means success in the SDK; any other value takes this branch, and the
        // activity finishes whatever the response type.
        if (baseResp.errCode != 0) {
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                Log.i("WXEntryActivity", ">>>errCode = " + baseResp.errCode);
                try {
                    Toast.makeText(getApplicationContext(), "如果文件过大，超过10M，请先分享到微信收藏后，再到微信收藏中转发。微信不支持单个文件超过30M的文件分享。", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
            finish();

        } else {
            // A successful response with a transaction is treated as a completed share, so it
            // returns before the authorization handling below.
            if (baseResp.transaction != null) {
                try {
                    Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
                finish();
                return;
            }
            // The remaining successful responses are read as authorization results; the code goes
            // out as the msg of a MessageEvent tagged 0x101.
            SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
            String code = resp.code;
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.code = 0x101;
            messageEvent.msg = code;
            EventBus.getDefault().post(messageEvent);
            finish();
        }

    }
}
