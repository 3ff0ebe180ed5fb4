/*
 * Runs a two-step sign-up screen. In step one the user enters a phone number, requests a
 * verification code through the send button and presses next. In step two the user fills in
 * identity fields, and the data is sent as a GET request. The fields MessageHind and RegisterHind
 * track which step is showing; next, back and the title bar's back control all switch between
 * steps based on them. Network replies return through HttpCallbackListener callbacks, which pass
 * all UI work to runOnUiThread.
 */
package com.alvarex.start;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.ZhongXiaoXueMainActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends TitleActivity implements View.OnClickListener,
		HttpCallbackListener {
	/**
	 * Read in onCreate. It picks the student or staff label in step two and is sent with the
	 * registration.
	 */
	private String role;
	private EditText phoneNumber;// 手机号
	private EditText UserName_et;
	private EditText nickname_et;
	private EditText UserId_et;
	private EditText passWord;
	private EditText rePassWord;
	private TextView UserId_tv;
	private Button registerBtn;
	/**
	 * After onCreate this is true and RegisterHind is false, which means step one. A successful
	 * next press swaps them, which means step two. Back swaps them again.
	 */
	private Boolean MessageHind = false;// 隐藏信息
	private Boolean RegisterHind = false;// 隐藏注册
	private String mUserName;
	private String mPhoneNumber;
	private String mPassWord;
	private String mSex = "男";// 默认为男性
	private String mNickname;
	/**
	 * Null until a code reply arrives, and cleared on every new request. A code check made before
	 * a reply arrives compares the input with null and fails.
	 */
	private String valCode;// 保存的验证码
	private String valPhone;// 获取验证码的手机号
	public Timer timer;
	private boolean isUserInfoRemembered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);
		// setMessageHind always returns true, so the first press of register_btn runs the step-one
		// checks.
		MessageHind = setMessageHind();
		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);
		setTitle("注册");
		showBackwardView(true, "");
		// Must be read before step two opens, because initMessage calls equals on it to pick the
		// ID label.
		role = sp.getString("role", null);// 角色
		initRegister();

	}

	private void initMessage() {
		nickname_et = (EditText) findViewById(R.id.nickname_rg);
		UserName_et = (EditText) findViewById(R.id.username_rg);
		passWord = (EditText) findViewById(R.id.et_pswd);
		rePassWord = (EditText) findViewById(R.id.et_repswd);
		UserId_tv = (TextView) findViewById(R.id.user_id_name);
		UserId_et = (EditText) findViewById(R.id.userid_rg);
		// Any role other than "student" gets the staff-number label and hint.
		if (role.equals("student")) {
			UserId_tv.setText("学号：");
			UserId_et.setHint("请输入学号");
		} else {
			UserId_tv.setText("教工号：");
			UserId_et.setHint("请输入教工号");
		}

		RadioGroup rg_six = (RadioGroup) findViewById(R.id.rg_six); // 性别选择
		RadioButton rb_man = (RadioButton) findViewById(R.id.rb_man);
		RadioButton rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		rg_six.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				isUserInfoRemembered = false;
				if (radioButtonId == R.id.rb_man) {
					mSex = "男";
				} else if (radioButtonId == R.id.rb_woman) {
					mSex = "女";
				}
			}
		});

		// Runs each time step two opens, so the radio group shows the sex chosen earlier. With the
		// default value, rb_man is checked.
		if (mSex.equals("男")) {
			rb_man.setChecked(true);
		} else if (mSex.equals("女")) {
			rb_woman.setChecked(true);
		}

	}

	private void initRegister() {

		LinearLayout tiaokuan = (LinearLayout) findViewById(R.id.xieyi);
		tiaokuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this,
						AgreementActivity.class));
			}
		});
		phoneNumber = ((EditText) findViewById(R.id.phone_number));
		final Button sendButton = (Button) findViewById(R.id.register_sen);
		timer = new Timer(sendButton, 180000L);// 3分钟
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a phone number of valid length starts the countdown and sends the code
				// request.
				if (checkDataRight()) {// 数据
					timer.startTimer();
					requstCheckPhoneNumber();
				}
			}
		});

		TextWatcher tw = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				isUserInfoRemembered = false;
			}
		};
		phoneNumber.addTextChangedListener(tw);
	}

	/**
	 * Returns true so that onClick can set RegisterHind in the same statement that hides step one.
	 */
	private boolean setRegisterHind() {

		findViewById(R.id.register).setVisibility(View.GONE);
		findViewById(R.id.xieyi).setVisibility(View.GONE);

		return true;

	}

	private boolean setMessageHind() {
		findViewById(R.id.message_mine).setVisibility(View.GONE);
		return true;
	}

	private boolean checkyanzhenma() {
		EditText yanzhengma = (EditText) findViewById(R.id.yanzhan_et);
		String yanzheng = yanzhengma.getText().toString();
		boolean istrue = false;
		// Fails if the input is empty, if it does not match valCode, or if the phone typed now
		// differs from the one the code was requested for. For example, requesting for one number
		// and then editing the phone field rejects even a correct code.
		if (TextUtils.isEmpty(yanzheng) || !yanzheng.equals(valCode)
				|| !mPhoneNumber.equals(valPhone)) {
			Toast.makeText(this, "验证码错误", 1000).show();
		} else {
			istrue = true;
		}
		return istrue;
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_btn:// 下一步
			if (MessageHind) {
				// The order of the && matters. checkDataRight refreshes mPhoneNumber, and
				// checkyanzhenma then compares it with valPhone.
				if (checkDataRight() && checkyanzhenma()) {// 手机号
					RegisterHind = setRegisterHind();
					MessageHind = false;
					findViewById(R.id.message_mine).setVisibility(View.VISIBLE);
					setTitle("身份信息");
					initMessage();
					registerBtn.setText("确定");
				}
			} else {// 提交
				// Second press, in step two: the fields are validated first, and only then is the
				// request sent.
				if (checkMessageTrue())
					Register();
			}
			break;
		}
	}

	public void Register() {
		final String method = "add";// 服务器要的添加方式
		String schoolId = sp.getString("schoolID", "");
		String depateId = sp.getString("DeptID", "");
		// 拼成注册的地址
		String getUrl = Urls.RegisterMessage + "?PlatformType="
				+ UrlDecryption.MY("1") + "&schoolId=" + UrlDecryption.MY(schoolId) + "&phonenumber="
				+ UrlDecryption.MY(mPhoneNumber) + "&pwd=" + UrlDecryption.MY(mPassWord) + "&usertruename="
				+ UrlDecryption.MY(mUserName) + "&nickname=" + UrlDecryption.MY(mNickname) + "&sex="
				+ UrlDecryption.MY(mSex) + "&deptId=" + UrlDecryption.MY(depateId) + "&role="
				+ UrlDecryption.MY(role) + "&method=" + UrlDecryption.MY(method);

		// Every branch of both callbacks closes this dialog.
		DialogUtils.showProgressDialog(this);// 显示加载框
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {

			@Override
			public void onFinish(String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.getString("returnvalue");
					
					// "0" means success. "1" means the phone is already registered. "-1" is a
					// server-side failure. Any other value shows the account-or-password message.
					if (result.equals("0")) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("isUserInfoRemembered", true);
						editor.putString("userName", mPhoneNumber);
						editor.putString("userPassword", mPassWord);
						editor.putString("role", role);
						// commit writes synchronously before the runnable is posted, so the reads
						// that build COMMON_PARAMS see the new userName and role.
						editor.commit();
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								// Rebuilt from the saved values so that later requests from the
								// main screen carry this account's username and role.
								Urls.COMMON_PARAMS = "?schoolId=" + UrlDecryption.MY(sp.getString("schoolID", null)) + "&token="
										+ UrlDecryption.MY(sp.getString("token", null)) + "&username=" + UrlDecryption.MY(sp.getString("userName", null))
										+ "&role=" + UrlDecryption.MY(sp.getString("role", null)) + "&PlatformType="
										+ UrlDecryption.MY("1");
								Intent intent = new Intent(RegisterActivity.this,
										ZhongXiaoXueMainActivity.class);
								startActivity(intent);
								RegisterActivity.this.finish();
							}
						});
					} else if (result.equals("1")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								DialogUtils.showToast("亲，手机号码已经注册过了", Toast.LENGTH_LONG);
							}
						});
					} else if (result.equals("-1")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								DialogUtils.showToast("网络故障，注册失败", Toast.LENGTH_LONG);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								DialogUtils.showToast("账号或密码错误", Toast.LENGTH_LONG);
							}
						});
					}

				} catch (JSONException e) {
					// Reached when the reply is not valid JSON or has no "returnvalue" key.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							DialogUtils.closeProgressDialog();
							DialogUtils.showToast("网络问题，请稍后再试", Toast.LENGTH_LONG);
						}
					});
				}

			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
						DialogUtils.showToast("网络问题，请稍后再试", Toast.LENGTH_LONG);
					}
				});
			}

		});
	}

	private boolean checkMessageTrue() {
		mNickname = nickname_et.getText().toString();
		mUserName = UserName_et.getText().toString();
		mPassWord = passWord.getText().toString();
		String repwd = rePassWord.getText().toString();
		Log.d("Message", "昵称:" + mNickname + "////用户名:" + mUserName + "/////性别:"
				+ mSex);
		boolean ischeck = true;
		// Only the first failing check shows a message. For example, nickname "a", name "b" and
		// password "ab" fail on the password length, while "abc" typed twice passes.
		if (mNickname.length() == 0) {
			ischeck = false;
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_LONG).show();
		} else if (mUserName.length() == 0) {
			ischeck = false;
			Toast.makeText(this, "用户名称不能为空", Toast.LENGTH_LONG).show();

		} else if (mPassWord.length() < 3 || !mPassWord.equals(repwd)) {
			ischeck = false;
			Toast.makeText(this, "密码不能为空，密码的长度不能小于三或两次输入的密码不一样", Toast.LENGTH_LONG).show();

		}
		return ischeck;
	}

	private boolean checkDataRight() {
		Boolean isRight = false;
		mPhoneNumber = phoneNumber.getText().toString();
		// Only the length is checked. Any 11 characters, including letters, are accepted, and 10
		// digits are rejected.
		if (mPhoneNumber.length() != 11) {
			Toast.makeText(this, "手机号不能为空或手机号错误", Toast.LENGTH_LONG).show();
		} else {
			isRight = true;
		}
		return isRight;
	}

	/**
	 * 更改注册View的状态
	 */
	@Override
	protected void onBackward(View backwardView) {
		// Reverses the step-two switch: the identity section is hidden again and the phone and
		// agreement areas are shown. The entered phone and code stay in their fields.
		if (RegisterHind) {
			MessageHind = setMessageHind();
			findViewById(R.id.register).setVisibility(View.VISIBLE);
			findViewById(R.id.xieyi).setVisibility(View.VISIBLE);
			RegisterHind = false;
			setTitle("注册");
			registerBtn.setText("下一步");
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Applies the same step logic as onBackward, so the hardware back key in step two returns
		// to step one instead of closing the screen.
		if (RegisterHind) {
			MessageHind = setMessageHind();
			findViewById(R.id.register).setVisibility(View.VISIBLE);
			findViewById(R.id.xieyi).setVisibility(View.VISIBLE);
			RegisterHind = false;
			setTitle("注册");
			registerBtn.setText("下一步");
		} else {
			finish();
		}
	}

	/**
	 * Sends the same registration URL as Register, but without showing the progress dialog. It
	 * also stores usertruename.
	 */
	private void commintDeviceMessage() {
		final String method = "add";// 服务器要的添加方式
		String schoolId = sp.getString("schoolID", "");
		String depateId = sp.getString("DeptID", "");
		// 拼成注册的地址
		String getUrl = Urls.RegisterMessage + "?PlatformType="
				+ UrlDecryption.MY("1") + "&schoolId=" + UrlDecryption.MY(schoolId) + "&phonenumber="
				+ UrlDecryption.MY(mPhoneNumber) + "&pwd=" + UrlDecryption.MY(mPassWord) + "&usertruename="
				+ UrlDecryption.MY(mUserName) + "&nickname=" + UrlDecryption.MY(mNickname) + "&sex="
				+ UrlDecryption.MY(mSex) + "&deptId=" + UrlDecryption.MY(depateId) + "&role="
				+ UrlDecryption.MY(role) + "&method=" + UrlDecryption.MY(method);

		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {

			@Override
			public void onFinish(String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.getString("returnvalue");
					// 如果用户没状态则保存，否则不保存
					if (!sp.getBoolean("isUserInfoRemembered", false)) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("isUserInfoRemembered", true);
						editor.putString("userName", mPhoneNumber);
						editor.putString("usertruename", mUserName);
						editor.putString("userPassword", mPassWord);
						editor.putString("role", role);
						editor.commit();
					}

					if (result.equals("0")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								Intent intent = new Intent(RegisterActivity.this,
										ZhongXiaoXueMainActivity.class);
								startActivity(intent);
								Urls.COMMON_PARAMS = "?schoolId=" + UrlDecryption.MY(sp.getString("schoolID", null)) + "&token="
										+ UrlDecryption.MY(sp.getString("token", null)) + "&username=" + UrlDecryption.MY(sp.getString("userName", null))
										+ "&role=" + UrlDecryption.MY(sp.getString("role", null)) + "&PlatformType="
										+ UrlDecryption.MY("1");
								RegisterActivity.this.finish();
							}
						});
					} else if (result.equals("1")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								DialogUtils.showToast("亲，手机号码已经注册过了", Toast.LENGTH_LONG);
							}
						});
					} else if (result.equals("-1")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								DialogUtils.showToast("网络故障，注册失败", Toast.LENGTH_LONG);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								DialogUtils.showToast("账号或密码错误", Toast.LENGTH_LONG);
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.closeProgressDialog();
							DialogUtils.showToast("网络问题，请稍后再试", Toast.LENGTH_LONG);
						}
					});
				}
			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
						DialogUtils.showToast("网络问题，请稍后再试", Toast.LENGTH_LONG);
					}
				});
			}
		});
	}

	/**
	 * 请求验证手机号并获取验证码
	 */
	private void requstCheckPhoneNumber() {
		// Records which phone this request is for, so checkyanzhenma can reject a code used with a
		// different number.
		valPhone = phoneNumber.getText().toString();
		valCode = null;
		String addr = Urls.RetrievePasswordURL + "?PlatformType="
				+ UrlDecryption.MY("1") + "&method=" + UrlDecryption.MY("phone") + "&phonenumber=" + UrlDecryption.MY(phoneNumber.getText().toString());
		// The reply goes to this activity's own onFinish and onError.
		HttpUtil.sendHttpGET(addr, this);// 发送验证请求
		Toast.makeText(RegisterActivity.this, "验证手机号", 1000).show();
	}

	@Override
	public void onFinish(String response) {
		// 返回验证的验证码
		runOnUiThread(new Runnable() {
			String responses = null;

			@Override
			public void run() {
				try {
					// Takes the text between the first "(" and the first ")". For example,
					// cb({"returnvalue":"4821"}) yields {"returnvalue":"4821"}. Without "(", the
					// start is 0. Without ")", the end is -1, which throws the caught
					// StringIndexOutOfBoundsException.
					responses = response.substring(response.indexOf("(") + 1,
							response.indexOf(")"));
					String rst = new JSONObject(responses)
							.getString("returnvalue");
					if (rst.equals("-1")) {
						DialogUtils.showToast("获取验证码失败，请重试", Toast.LENGTH_LONG);
					} else {
						// Any value other than "-1" is kept as the expected code.
						valCode = rst;
					}
				} catch (JSONException | StringIndexOutOfBoundsException e) {
					e.printStackTrace();
					DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_LONG);
				}

			}
		});
	}

	@Override
	public void onError(Exception e) {
		// 失败
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The code request failed at the network level. valCode stays null, so no code can
				// pass until a new request succeeds.
				DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
			}
		});
	}
}
