/*
 * Second recovery step. On first creation it requests a verification code for the account from
 * Urls.RetrievePasswordURL and stores the code from the reply; it moves to
 * InputNewPasswordFragment only when the entered code matches that code. A 180-second
 * CountDownTimer keeps the resend button disabled between requests, and an SmsContent observer on
 * the SMS content provider receives the code field while the view exists. The fields outlive the
 * view, so isBackFromOtherFragment and isCounting decide what happens when the user returns from
 * the next step.
 */
package com.alvarex.start;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.SmsContent;

import org.json.JSONException;
import org.json.JSONObject;

public class InputValidateCodeFragment extends Fragment implements HttpCallbackListener,OnClickListener{

	private Button next;
	private EditText code;
	private Button back;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private TextView already;
	private Button reSend;
	private CountDownTimer timer;
	/**
	 * Set by each timer tick and cleared when the timer finishes; it is read after the view is
	 * recreated to keep resend disabled.
	 */
	private boolean isCounting = false;
	/**
	 * Base address shared by both request builders, which append the method and account
	 * parameters.
	 */
	private String URL = Urls.RetrievePasswordURL +"?PlatformType=" + UrlDecryption.MY("1");
	/**
	 * Code from the last successful reply; it stays null until one arrives, so every submit fails
	 * the check before then.
	 */
	private String valCode = null;
	private String addr;
	private String account;//手机号或者邮箱
	private String account_type;// phone email
	/**
	 * Set in onPause. Because the field outlives the view, returning here from the new password
	 * screen skips sending another code.
	 */
	private boolean isBackFromOtherFragment = false;
	private FragmentActivity hostActivity;
	private SmsContent smsContent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		account_type = getArguments().getString("account_type");
		account = getArguments().getString("account");
		View view = inflater.inflate(R.layout.fragment_inputvalidatecode, container, false);
		next = (Button) view.findViewById(R.id.bt_commit_validata);
		hostActivity = getActivity();
		back = (Button) getActivity().findViewById(R.id.button_backward);
		reSend = (Button) view.findViewById(R.id.bt_re_getvalidata);
		reSend.setOnClickListener(this);
		next.setOnClickListener(this);
		back.setOnClickListener(this);
		already = (TextView) view.findViewById(R.id.tv_already_gotcode);
		code = (EditText) view.findViewById(R.id.et_findpw_ipcode);
		
		// SmsContent receives the code field; the observer is unregistered in onDestroyView, so
		// each view registers exactly one.
		smsContent = new SmsContent(new Handler(), getActivity(), code);
		getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
		
		fm = getActivity().getSupportFragmentManager();
		ft = fm.beginTransaction();
		
		// 180000 ms with 1000 ms ticks gives a three-minute wait, with the label counting down
		// from about 180 seconds once per second.
		timer = new CountDownTimer(180000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				isCounting = true;
				reSend.setText(millisUntilFinished/1000+"秒后可重发");
			}
			
			@Override
			public void onFinish() {
				isCounting = false;
				reSend.setEnabled(true);
				reSend.setText("重新发送");
			}
		};
		
		if (!isBackFromOtherFragment) {
			already.setText("正在发送...");
			setButtonTimer();
			vilidata();
		}
		// A recreated view starts with an enabled button, so this keeps it disabled while the
		// counter is still marked as running.
		if (isCounting) {
			reSend.setEnabled(false);
		}
		
		return view;
	}

	private void setButtonTimer(){
		reSend.setEnabled(false);
		timer.start();
	}
	
	/**
	 * Both builders write addr, and the GET below sends that address; the reply reaches handleJSON
	 * through onFinish.
	 */
	private void vilidata() {
		// 服务器生成验证码
		if (account_type.equals("phone")) {
			validataMobile();
		} else if (account_type.equals("email")) {
			validataEmail();
		}
		HttpUtil.sendHttpGET(addr, this);
	}

	/**
	 * 手机号申请验证码
	 * 
	 */
	private void validataMobile() {
		addr = URL + "&method=" + UrlDecryption.MY("phone")+ "&phonenumber=" +UrlDecryption.MY(account);
	}
	
	private void validataEmail(){
		addr = URL + "&method=" + UrlDecryption.MY("email") + "&emailaddress="	+ UrlDecryption.MY(account);
	}

	@Override
	public void onClick(View v) {
		String co;
		switch (v.getId()) {
		case R.id.button_backward:
			// If a back stack entry exists it is popped, which returns to the account step;
			// otherwise the activity closes.
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
			} else {
				hostActivity.finish();
			}
			break;
		case R.id.bt_re_getvalidata:
			already.setText("正在发送...");
			setButtonTimer();
			vilidata();
			break;
		case R.id.bt_commit_validata:
			co = code.getText().toString().trim();
			// Submission passes only when a code has arrived and the trimmed input equals it
			// exactly; for example, with valCode "1234", the input " 1234 " passes after trimming.
			if (TextUtils.isEmpty(valCode) || TextUtils.isEmpty(co) || !valCode.equals(co)) {
				DialogUtils.showToast("请输入正确的验证码", Toast.LENGTH_LONG);
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putString("account_type", account_type);
			bundle.putString("account", account);
			InputNewPasswordFragment newFragment = new InputNewPasswordFragment();
			newFragment.setArguments(bundle);
			// Pushed onto the back stack so the next step's back button returns here; by then
			// onPause has set isBackFromOtherFragment.
			fm.beginTransaction().replace(R.id.container_forgetpassword, newFragment).addToBackStack(null).commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFinish(final String response) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleJSON(response);
			}
		});
	}
	
	@Override
	public void onError(Exception e) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Parses the text between the first "(" and the first ")" as JSON. A returnvalue of "-1" means
	 * the request failed, and any other value is kept as the code to match on submit.
	 */
	private void handleJSON(String response) {
		int begin = response.indexOf("(");
		int end = response.indexOf(")");
		String valueJSON = response.substring(begin+1, end);
		try {
			JSONObject jsonObject = new JSONObject(valueJSON);
			String retValue = jsonObject.getString("returnvalue");

			if(retValue.equals("-1")){
				DialogUtils.showToast("获取验证码失败，请重试",Toast.LENGTH_LONG);
				already.setText("获取验证码失败，请重试");
			}else {
				valCode = retValue;
				already.setText("验证码已经发送至："+account);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_LONG);
			already.setText("获取验证码失败，请重试");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Records that the view has been left, so the next onCreateView does not send a new code.
		isBackFromOtherFragment = true;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This pairs with the registration in onCreateView.
		getActivity().getContentResolver().unregisterContentObserver(smsContent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the current countdown when the fragment is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}
}
