/*
 * First recovery step. It reads the entered account and classifies it as a phone number or an
 * email through ValidationUtils. Both values go in a Bundle to InputValidateCodeFragment, which
 * replaces this fragment in container_forgetpassword and is pushed onto the back stack. It also
 * listens on the activity's ll_backward bar so that tapping it closes the whole activity.
 */
package com.alvarex.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.common.DialogUtils;
import com.alvarex.utils.ValidationUtils;

public class InputAccountFragment extends Fragment implements OnClickListener{
	FrameLayout fl;
	FragmentManager fm;
	Button next;
	EditText account;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This is set on every view creation, so it is applied again when the user comes back to
		// this step.
		getActivity().findViewById(R.id.ll_backward).setOnClickListener(this);
		fl = (FrameLayout) getActivity().findViewById(R.id.container_forgetpassword);
		fm = getActivity().getSupportFragmentManager();
		View view = inflater.inflate(R.layout.fragment_inputaccount, container, false);
		account = (EditText) view.findViewById(R.id.et_findpd_iptaccount);
		next = (Button) view.findViewById(R.id.bt_findpw_next);
		next.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_findpw_next:
			String Account = account.getText().toString().trim();
			String account_type;
			// Phone is tested before email, so input that matches both is sent as "phone"; input
			// that matches neither shows a toast and stops here.
			if (ValidationUtils.isMobileNO(Account)) {
				account_type = "phone";
			}else if (ValidationUtils.isEmail(Account)) {
				account_type = "email";
			} else {
				DialogUtils.showToast("请输入正确的手机号或邮箱", Toast.LENGTH_SHORT);
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putString("account_type", account_type);
			bundle.putString("account", Account);
			
			InputValidateCodeFragment validateFragment = new InputValidateCodeFragment();
			validateFragment.setArguments(bundle);
			// addToBackStack lets the back button of the next step pop back to this screen.
			fm.beginTransaction().replace(R.id.container_forgetpassword, validateFragment).addToBackStack(null).commit();
			break;
		// Closes the activity; execution then falls into default, which only breaks.
		case R.id.ll_backward:
			getActivity().finish();
		default:
			break;
		}
	}
}
