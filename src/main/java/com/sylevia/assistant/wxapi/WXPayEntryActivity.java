/*
 * Handles WeChat SDK responses sent to this app's APPID and maps each errCode onto app-wide
 * effects. onCreate creates the API and passes it the launching intent, and onNewIntent repeats
 * this for later deliveries. A code of 0 stores register_status as true and posts a sticky
 * EventMessageStatus. A code of -1 shows a toast containing errStr, and -2 posts a CommonEventMsg
 * with type 0x301.
 */
package com.sylevia.assistant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.bean.eventbusmsg.CommonEventMsg;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APPID);
		api.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		// Concatenating with "" turns a null openId into the text "null" instead of failing.
		Log.d("onPayFinish","" + resp.openId + "    " + resp.errCode);

		switch (resp.errCode) {
			case 0: {
                Log.d("xxx-WXPayEntryActivity",resp.getType() + "");
                // The flag is kept in shared preferences, so it outlives both this activity and
                // the event.
                SharedPreferencesHelper.getInstance().putData("register_status", true);
                EventMessageStatus eventMessageStatus = new EventMessageStatus();
                eventMessageStatus.registerStatus = 0x102;
                // A sticky post lets EventBus keep the latest EventMessageStatus, so subscribers
                // that register after this activity finishes still receive it.
                EventBus.getDefault().postSticky(eventMessageStatus);
            }
			break;
			case -1: {
                Log.d("xxx-WXPayEntryActivity",resp.getType() + "");
                try{
                    // If errStr is null, string concatenation shows it as "null".
                    Toast.makeText(getApplicationContext(),"失败"+ resp.errStr, Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                }
            }
			break;
			case -2: {
                Log.d("xxxx-WXPayEntryActivity",resp.getType() + "");
			    CommonEventMsg commonEventMsg = new CommonEventMsg();
			    commonEventMsg.type = 0x301;
                EventBus.getDefault().post(commonEventMsg);

            }
			break;
			default:
			break;
		}
		// Codes other than 0, -1 and -2 fall through to here with no effect, and the activity
		// still closes.
		finish();
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
    }
}
