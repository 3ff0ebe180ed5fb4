/*
 * Offers three choices: register as a student, register as a teacher, or go back to login. Both
 * register choices open SchoolInfoChoiceActivity with isStudent true or false.
 */
package com.alvarex.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.alvarex.R;

/**
 * 选择注册身份或返回登录的界面
 */
public class PriveViedActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window feature cannot be
		// applied.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_priveview);
		findViewById(R.id.prv_rl_stu).setOnClickListener(this);
		findViewById(R.id.prv_rl_the).setOnClickListener(this);
		findViewById(R.id.prv_rl_log).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intents = new Intent();
		switch (v.getId()) {
		case R.id.prv_rl_stu: // 跳转到注册界面,注意选项：学生
			intents.putExtra("isStudent", true);
			intents.setClass(this, SchoolInfoChoiceActivity.class);
			startActivity(intents);
			break;
		case R.id.prv_rl_the: // 跳转到注册界面，注意选项：老师
			intents.putExtra("isStudent", false);
			intents.setClass(this, SchoolInfoChoiceActivity.class);
			startActivity(intents);
			break;
		case R.id.prv_rl_log: // 返回登陆界面
			// A new LoginActivity is started rather than returning to an existing one.
			intents.setClass(this, LoginActivity.class);
			startActivity(intents);
			break;
		default:
			break;
		}
	}
}
