/*
 * Last recovery step: takes the new password and sends it to Urls.ChangePasswordURL with HttpUtil
 * as a GET request. The account, its type and the password are each passed through
 * UrlDecryption.MY. The reply arrives through the HttpCallbackListener methods onFinish or onError
 * and is moved onto the UI thread. A returnvalue of "0" closes the activity; every other outcome
 * shows a failure toast.
 */
package com.alvarex.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;

import org.json.JSONException;
import org.json.JSONObject;

public class InputNewPasswordFragment extends Fragment implements HttpCallbackListener, OnClickListener{
	
	private FragmentManager fm;
	
	/**
	 * Trimmed password from the last confirm click; changePassword reads it from here.
	 */
	private String strEdit;
	
	private Button back;
	private Button complete;
	private EditText newPassword;
	
	private String account;//手机号或者邮箱
	private String account_type;// phone email
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both keys are filled by InputValidateCodeFragment before it commits this fragment.
		account_type = getArguments().getString("account_type");
		account = getArguments().getString("account");
		fm = getActivity().getSupportFragmentManager();
		View view = inflater.inflate(R.layout.fragment_inputnewpassword, container, false);
		
		// The back button lives in the activity's title bar, so this listener replaces the
		// previous step's listener while this screen is shown.
		back=(Button)getActivity().findViewById(R.id.button_backward);
		complete=(Button)view.findViewById(R.id.bt_findpw_confirm);
		newPassword = (EditText) view.findViewById(R.id.et_findpd_confirmpw);
		
		back.setOnClickListener(this);
		complete.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			// Pops this step off the back stack, which returns to the code screen.
			fm.popBackStack();
			break;
		case R.id.bt_findpw_confirm:
			strEdit = newPassword.getText().toString().trim();
			if(TextUtils.isEmpty(strEdit)){
				DialogUtils.showToast("密码不能设置为空", Toast.LENGTH_LONG);
				break;
			}
			changePassword();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 修改密码
	 */
	private void changePassword() {
		String URL = null;
		// account_type holds "phone" or "email" as set by InputAccountFragment, and it picks which
		// parameter name carries the account.
		if (account_type.equals("phone")) {
			URL = "&phonenumber="+ UrlDecryption.MY(account); 
		}else if (account_type.equals("email")) {
			URL = "&emailaddress=" + UrlDecryption.MY(account);
		}
		
		// The resulting shape is ChangePasswordURL?method=A&phonenumber=B&PlatformType=C&pwd=D,
		// with each value being the output of UrlDecryption.MY.
		URL = Urls.ChangePasswordURL + "?method=" + UrlDecryption.MY(account_type)+URL+"&PlatformType=" + UrlDecryption.MY("1")+"&pwd="+UrlDecryption.MY(strEdit);
		HttpUtil.sendHttpGET(URL, this);
	}
	
	@Override
	public void onFinish(final String response) {
		// The callback can arrive after the fragment is detached; with no activity there is no UI
		// to update, so the reply is dropped.
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				handleJSON(response);
			}
		});
	}
	
	@Override
	public void onError(Exception e) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
			}
		});
	}
	
	private void handleJSON(String response) {
		// The reply wraps its JSON in parentheses, such as cb({"returnvalue":"0"}); only the text
		// between the first "(" and the first ")" is parsed.
		int begin = response.indexOf("(");
		int end = response.indexOf(")");
		// This stops when ")" is missing or comes before "("; for example, with neither present
		// both indexes are -1, and -1 < 0 holds.
		if (end < begin + 1) {
			DialogUtils.showToast("密码修改失败", Toast.LENGTH_SHORT);
			return;
		}
		String valueJSON = response.substring(begin+1, end);
		try {
			JSONObject jsonObject = new JSONObject(valueJSON);
			String retValue = jsonObject.getString("returnvalue");
			if(retValue.equals("0")){
				DialogUtils.showToast("密码修改成功,请使用新密码进行登录", Toast.LENGTH_LONG);
				// Success ends the whole recovery activity, not just this step.
				getActivity().finish();
			}else if (retValue.equals("-1")) {
				DialogUtils.showToast("密码修改失败", Toast.LENGTH_SHORT);
			}else {
				DialogUtils.showToast("密码修改失败", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showToast("密码修改失败", Toast.LENGTH_SHORT);
		}
	}
}
