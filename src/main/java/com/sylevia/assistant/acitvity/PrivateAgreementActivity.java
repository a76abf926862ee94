/*
 * Lists a privacy agreement row and a user agreement row. Tapping either opens WebviewActivity
 * with a title and a page under Constants.BASE_REQUEST_URL, and the back row closes the screen. On
 * Lollipop and later the status bar is switched to light mode before the layout is set. Each
 * resume and pause is reported to the statistics service.
 */
package com.sylevia.assistant.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.tools.Constants;

public class PrivateAgreementActivity extends Activity {
	RelativeLayout back;
	RelativeLayout privategreement_layout;
	RelativeLayout useragreement_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
			int option=getWindow().getDecorView().getSystemUiVisibility();
			// OR-ing adds the light status bar flag while keeping the flags already set.
			option|=View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			getWindow().getDecorView().setSystemUiVisibility(option);
		}
		setContentView(R.layout.activity_privateagreement_layout);
		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Runs after setContentView so that its findViewById calls can find the two rows.
		initView();
	}

	private void initView() {
		privategreement_layout = findViewById(R.id.privategreement_layout);
		useragreement_layout = findViewById(R.id.useragreement_layout);
		privategreement_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), WebviewActivity.class);
				// Each tap opens a new WebviewActivity on top. This screen stays, so back returns
				// here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", "隐私协议");
				intent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/yinsi.html");
				startActivity(intent);
			}
		});
		useragreement_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", "用户协议");
				intent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/ag2.html");
				startActivity(intent);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause so the statistics service can time each visit.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
