/*
 * Runs the login screen, which always signs in with the teacher role unless a remembered role was
 * stored. onCreate wires the views and may refill the fields from the default SharedPreferences.
 * login() sends the credentials as a GET request and stores the returned profile in the same
 * preferences. On result "1" it opens the main screen, registers or logs in the chat account named
 * by personId, fetches the school interface addresses and builds Urls.COMMON_PARAMS. That must
 * happen before the one-time device upload, which prefixes it.
 */
package com.alvarex.start;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.alvarex.BaseActivity;
import com.alvarex.BaseApplication;
import com.alvarex.R;
import com.alvarex.ZhongXiaoXueMainActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是登陆界面
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	/**
	 * One fixed password is shared by every chat account; registHX creates accounts with it and
	 * LoginHX logs in with it, so both must keep using the same value.
	 */
	private static final String HuanXingPassword="123456";//环信默认密码
	EditText et_userName;// 登陆名
	EditText et_userPassword;// 密码
	private String userName;// 用户名
	private String userPassword;// 密码
	private String mSchoolId;
	private String mDeptId;
	private String mToken;
	private String HuanXingName;
	/**
	 * When true, login() skips reading and checking the input fields and sends whatever userName
	 * and userPassword already hold.
	 */
	boolean isUserInfoRemembered = false;// 是否记住密码或用户名标志,默认为false
	/**
	 * Static so getRole() can read it without an instance; onCreate resets it to teacher, and the
	 * remembered branch may replace it with the stored value, which is null when the key is
	 * absent.
	 */
	private static String role = "";// 角色
	SharedPreferences sp;// 存放登陆用户信息的SharedPreferences对象
	TextView tv_grRightnow;
	TextView tv_grLeftnow;
	CheckBox cb;// 记住密码,默认不选中
	/**
	 * Application context, used to start the main activity and to look up system services for the
	 * device upload.
	 */
	Context context = BaseApplication.CONTEXT;
	TextView tv_schooleNname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		tv_grRightnow = (TextView) findViewById(R.id.tv_rgRightnow);
		tv_grLeftnow = (TextView) findViewById(R.id.tv_rgleftnow);
		tv_grRightnow.setOnClickListener(this);
		tv_grLeftnow.setOnClickListener(this);
		findViewById(R.id.tv_forgetPassword).setOnClickListener(this);
		findViewById(R.id.tv_back_regist).setOnClickListener(this);

		et_userName = (EditText) findViewById(R.id.et_userName);
		et_userName.setHintTextColor(getResources().getColor(R.color.login_text));
		et_userPassword = (EditText) findViewById(R.id.et_userPassword);
		et_userPassword.setHintTextColor(getResources().getColor(R.color.login_text));

		Button bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		role = "teacher";

		TextWatcher tw = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both fields share this watcher, so editing either one clears the remembered flag
				// and makes login() read and validate the fields again.
				isUserInfoRemembered = false;
			}
		};
		et_userName.addTextChangedListener(tw);
		et_userPassword.addTextChangedListener(tw);
		cb = (CheckBox) findViewById(R.id.cb);
		// The default preferences are shared app-wide; login results, chat registration state and
		// interface addresses all live here.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		
		findViewById(R.id.login_choose_school).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, SchoolInfoChoiceActivity.class);
				intent.putExtra("choose_school", 10101);
				startActivity(intent);
			}
		});
		// The flag is restored first, then the stored name, password and role are copied into the
		// fields.
		isUserInfoRemembered = sp.getBoolean("isUserInfoRemembered", false);
		if (isUserInfoRemembered) {
			userName = sp.getString("userName", null);
			userPassword = sp.getString("userPassword", null);
			role = sp.getString("role", null);
			// The watcher is already attached, so these setText calls fire afterTextChanged and
			// set isUserInfoRemembered back to false.
			et_userName.setText(userName);
			et_userPassword.setText(userPassword);
			cb.setChecked(true);
		}
	}

	/*
	 * 回到这个界面的时候，刷新显示的学校名称
	 */
	@Override
	protected void onResume() {
		super.onResume();
		tv_schooleNname = (TextView) findViewById(R.id.login_school_name);
		// schoolName is written by a successful login response; an empty value shows the prompt
		// instead.
		if (!sp.getString("schoolName", "").equals("")) {
			tv_schooleNname.setText(sp.getString("schoolName", ""));
		} else {
			tv_schooleNname.setText("选择学校");
		}

	}

	/**
	 * 获取用户角色
	 */
	public static String getRole() {
		// Returns the shared static value, so every caller sees the role from the latest onCreate
		// or stored login.
		String currentRole = role;
		return currentRole;
	}

	public void onClick(View v) {
		// One Intent is created per click; only the two register branches fill it with isStudent
		// and a target.
		Intent intents = new Intent();
		switch (v.getId()) {
		case R.id.bt_login: // 登陆
			login();
			break;
		case R.id.tv_forgetPassword:// 忘记密码
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.tv_rgleftnow:// 我是学生,点击注册
			intents.putExtra("isStudent", true);
			intents.setClass(this, SchoolInfoChoiceActivity.class);
			startActivity(intents);
			break;

		case R.id.tv_rgRightnow:// 我是老师,点击注册
			intents.putExtra("isStudent", false);
			intents.setClass(this, SchoolInfoChoiceActivity.class);
			startActivity(intents);
			break;

		case R.id.tv_back_regist:// 返回注册界面
			startActivity(new Intent(this, PriveViedActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	void login() {
		if (!isUserInfoRemembered) {// 没有记住用户名和密码，就需要获取输入框的内容
			userName = et_userName.getText().toString().trim();
			userPassword = et_userPassword.getText().toString().trim();
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)) {
				DialogUtils.showToast("账户名或密码不能为空！", Toast.LENGTH_LONG);
				return;
			}
		}

		// The timestamp uses the device's default time zone and locale, for example "2024-01-05
		// 09:30:00" in the format shown.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		// Every parameter value goes through UrlDecryption.MY before concatenation; customerid is
		// the stored school id, or an empty string if none is stored.
		String getUrl = Urls.HXLoginURL +

		"?PlatformType=" + UrlDecryption.MY("1") +// 登录客户端类型，1为Android
				"&userName=" + UrlDecryption.MY(userName) + "&password=" + UrlDecryption.MY(userPassword) + "&role="
				+ UrlDecryption.MY(role) + "&customerid=" + UrlDecryption.MY(sp.getString("schoolID", "")) +
				"&datetime=" + UrlDecryption.MY(date);
		// The dialog stays open until one of the response branches or onError closes it.
		DialogUtils.showProgressDialog(this);
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {

			@Override
			public void onFinish(String response) {
				try {
					// All profile keys are read before result is checked, so a response missing
					// any of them lands in the catch and shows the wrong-password toast whatever
					// login_result was.
					JSONObject jo = new JSONObject(response);
					final String result = jo.getString("login_result");
					// The profile is committed before branching on result, so it is overwritten
					// even for results 2 and 3.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("userId", jo.getString("number"));
					editor.putString("schoolID", jo.getString("schoolId"));// 学校id
					editor.putString("schoolName", jo.getString("schoolname"));// 学校名称
					editor.putString("deptId", jo.getString("deptId"));// 机构id
					editor.putString("personId", jo.getString("personId"));// 人员id
					editor.putString("sex", jo.getString("sex"));// 用户性别
					editor.putString("usertruename", jo.getString("name"));// 真实姓名
					editor.putString("nickname", jo.getString("nickname"));// 用户花名
					editor.putString("smallavatar", jo.getString("smallavatar"));// 用户头像
					editor.putString("token", jo.getString("token"));
					editor.putString("userName", jo.getString("account"));// 用户账号
					// The password is kept only while the checkbox is ticked; unticking removes
					// any stored copy.
					if (cb.isChecked()) {
						editor.putString("userPassword", userPassword);// 用户密码
					} else {
						editor.remove("userPassword");
					}
					editor.putString("role", role);// 用户角色
					editor.commit();
					// personId becomes both the application's user name and the chat account name
					// used by registHX and LoginHX.
					BaseApplication.getInstance().setUserName(sp.getString("personId", ""));
					HuanXingName = sp.getString("personId", "");

					if (result.equals("1")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								// 转到主页面
								Intent intent = new Intent(context, ZhongXiaoXueMainActivity.class);
								startActivity(intent);
								SharedPreferences.Editor editor = sp.edit();
								// 保存用户登录信息
								if (cb.isChecked()&&!isUserInfoRemembered) {// 点击了记住密码并且没有点击"使用新账号"
									editor.putBoolean("isUserInfoRemembered", true);
									editor.putBoolean("loginOut", true);
									editor.putString("username", userName);
									editor.putString("userPassword", userPassword);
									editor.putString("role", role);
									editor.commit();
								}else if (!cb.isChecked()) {// 未选中记住密码，我们存操作的标志位，以免我们“使用新账号”后未记住密码我们自动登陆过了
									editor.putBoolean("isUserInfoRemembered", false);
									editor.commit();
								}
								//登录环信,先注册之后查看用户是否注册环信：
								if (!sp.getBoolean("isHXregistSuccessfully", false)) {// 如果环信没注册，则先注册环信
									registHX();
								} else {
									LoginHX();
								}
								// Reads schoolID and token from the preferences committed above,
								// so it must follow that commit.
								getInterfaseUrl();
								// Built from the committed values; commintDeviceMessage starts its
								// URL with this string, so it has to be assigned first.
								Urls.COMMON_PARAMS="?schoolId="+UrlDecryption.MY(sp.getString("schoolID",null))+ 
			                             "&token="+UrlDecryption.MY(sp.getString("token",null))+
			                             "&username="+UrlDecryption.MY(sp.getString("userName",null))+
			                             "&role="+UrlDecryption.MY(sp.getString("role",null))+
			                             "&PlatformType="+UrlDecryption.MY("1");
								// isFirst is absent on a new install, so the device details are
								// uploaded once, and the flag then blocks repeats.
								if (!sp.getBoolean("isFirst",false)) {
									commintDeviceMessage();//上传设备信息
									editor.putBoolean("isFirst", true);
									editor.commit();
								}
							}
						});
					}
					if (result.equals("3")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								DialogUtils.showToast("该用户被禁用", Toast.LENGTH_SHORT);
							}
						});
					}
					if (result.equals("2")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogUtils.closeProgressDialog();
								DialogUtils.showToast("用户名或者密码错误", Toast.LENGTH_SHORT);
							}
						});
					}
				} catch (JSONException e) {
					// A body that is not JSON is reported as a wrong name or password rather than
					// a network problem.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.closeProgressDialog();
							DialogUtils.showToast("用户名或者密码错误", Toast.LENGTH_LONG);
						}
					});
				}
			}

			@Override
			public void onError(Exception e) {
				// Network failures only close the dialog and show a toast; no stored values
				// change.
				runOnUiThread(new Runnable() {
					public void run() {
						DialogUtils.closeProgressDialog();
						DialogUtils.showToast("网络问题，请稍后再试", Toast.LENGTH_LONG);
					}

				});
			}
		});

	}
	/**
	 * 上传设备信息
	 */
	private void commintDeviceMessage(){
		ActivityManager systemService = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
		StringBuffer sb = new StringBuffer();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
		// The default display's pixel size is sent as width*height, for example 1080 and 1920 give
		// "1080*1920".
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		String imei ="";
		if (imei == null) {
			imei ="";
		}
		String mtype = android.os.Build.MODEL; // 手机型号
		String systemversion = android.os.Build.VERSION.RELEASE;// 手机版本
		// COMMON_PARAMS already begins with "?", so every parameter added here starts with "&".
		String getUrl = Urls.DeviceMessage+
				 Urls.COMMON_PARAMS+
				"&phonetype="+ UrlDecryption.MY(mtype)+
				"&systemversion="+ UrlDecryption.MY(systemversion)+
				"&uuid="+ UrlDecryption.MY(imei)+
				"&screensize="+UrlDecryption.MY(width+"*"+height)+
				"&method="+UrlDecryption.MY("add");
		HttpUtil.sendHttpGET(getUrl, new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				try {
					// The reply is read as a JSON array whose first object carries returnvalue; it
					// is only logged, and parse errors are only printed.
					JSONArray jsonArray = new JSONArray(response);
					JSONObject object = (JSONObject) jsonArray.get(0);
					String string  = object.getString("returnvalue");
					Log.d("返回值：", string);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Exception e) {
				// A failed upload shows the same network toast as a failed login.
				runOnUiThread(new Runnable() {
					public void run() {
						DialogUtils.closeProgressDialog();
						DialogUtils.showToast("网络问题，请稍后再试", Toast.LENGTH_LONG);
					}

				});
			}
		});
		
		
	}

	/**
	 * 登录环信
	 */
	private void LoginHX() {
		// HuanXingName must already hold personId, which the login response sets before this is
		// reached.
		EMChatManager.getInstance().login(HuanXingName, // 用户域账号（即IM系统用户名）
				HuanXingPassword, // 密码
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						// Runs on the UI thread; the screen finishes only after chat login
						// succeeds, so a chat failure leaves it open.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 加载所有群组和会话到内存
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();
								// 更新当前用户的nickname
								EMChatManager.getInstance().updateCurrentUserNick(sp.getString("usertruename", ""));
								Log.d("main", "登陆聊天服务器成功！");
								finish();
							}
						});
					}
					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						// A chat login failure is only logged; the app login that already
						// succeeded stays in effect.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("main", "登陆聊天服务器失败！");
							}
						});
					}
				});
	}

	/**
	 * 注册环信
	 */
	private void registHX() {
		// createAccountOnServer is called synchronously and throws EaseMobException, so it runs on
		// its own thread and posts results back with runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(HuanXingName, HuanXingPassword);
					// 保存用户名
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On success the flag is committed before LoginHX so later logins skip
							// registration.
							BaseApplication.getInstance().setUserName(HuanXingName);
							sp.edit().putBoolean("isHXregistSuccessfully", true).commit();
							LoginHX();
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int errorCode = e.getErrorCode();
							if (errorCode == -1001) {// 网络异常
								Toast.makeText(getApplicationContext(), getResources()
												.getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
							} else if (errorCode == -1015) {// 用户已存在
								// An existing account is treated like a successful registration:
								// the flag is set and chat login continues.
								sp.edit().putBoolean("isHXregistSuccessfully", true).commit();
								LoginHX();
							} else if (errorCode == -1021) {// 没有注册权限
								Toast.makeText(getApplicationContext(), getResources()
												.getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
							} else if (errorCode == -1025) {// 用户名不合法
								Toast.makeText(getApplicationContext(), getResources()
												.getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), getResources()
												.getString(R.string.Registration_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}).start();
	}
	
	
	/**
	 * 初始化学校功能相关接口地址
	 */
	private void getInterfaseUrl(){
		// jsoncallback=abc asks for the JSON wrapped as abc(...), which onFinish strips before
		// parsing.
		String baseUrl = Urls.interfaceadress+
				 "?SchoolId="+UrlDecryption.MY(sp.getString("schoolID",""))+
				 "&method="+UrlDecryption.MY("GetDeptInforBySearchCondition")+
				 "&jsoncallback="+"abc"+
				 "&PlatformType="+UrlDecryption.MY("1")+
				 "&token="+UrlDecryption.MY(sp.getString("token",""));
		HttpUtil.sendHttpGET(baseUrl, new HttpCallbackListener() {
			
			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// For "abc({\"k\":1})", indexOf gives 0, plus 4 is 4, and lastIndexOf
							// gives 11, leaving {"k":1}; a reply with no ")" makes substring throw
							// the caught exception.
							String jsonText  = response.substring(response.indexOf("abc(") + 4, response.lastIndexOf(")"));
							JSONObject object = new JSONObject(jsonText);
							// All eleven keys must be present: getString throws on the first
							// missing one, and because commit comes last, nothing is saved then.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("_academicprogress.ashx", object.getString("_academicprogress.ashx").toString());
							editor.putString("StudentEvaluate.ashx", object.getString("StudentEvaluate.ashx").toString());
							editor.putString("schedule.ashx", object.getString("schedule.ashx").toString());
							editor.putString("score.ashx", object.getString("score.ashx").toString());
							editor.putString("evaluate.ashx", object.getString("evaluate.ashx").toString());
							editor.putString("Common.ashx", object.getString("Common.ashx").toString());
							editor.putString("WeekNum.ashx", object.getString("WeekNum.ashx").toString());
							editor.putString("EvaluateTeacher.ashx", object.getString("EvaluateTeacher.ashx").toString());
							editor.putString("Evaluate.ashx", object.getString("Evaluate.ashx").toString());
							editor.putString("StudentSchedule.ashx", object.getString("StudentSchedule.ashx").toString());
							editor.putString("Student_Score.ashx", object.getString("Student_Score.ashx").toString());
							editor.commit();
							
						} catch (JSONException | StringIndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}

				});
			}
			
			@Override
			public void onError(Exception e) {
				// Failure is only logged, so any addresses saved earlier stay in the preferences.
				Log.e(TAG, "获取接口地址失败", e);
			}
		});
		
		
	}
}
