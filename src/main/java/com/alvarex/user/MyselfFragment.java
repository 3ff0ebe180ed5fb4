/*
 * Shows the account menu, where each row opens its own screen and the exit row asks for
 * confirmation. All rows and the dialog's two buttons share one onClick that switches on the view
 * id. Confirming clears the saved login values in the default shared preferences, finishes the
 * host activity, logs out of the chat helper and opens LoginActivity.
 */
package com.alvarex.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.alvarex.R;
import com.alvarex.aboutapp.AboutActivity;
import com.alvarex.hx.ChatActivity;
import com.alvarex.hx.demo.DemoHXSDKHelper;
import com.alvarex.start.LoginActivity;

public class MyselfFragment extends Fragment implements View.OnClickListener {
	private AlertDialog alertDialog;
	private RelativeLayout RelaLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myself, container, false);

		// Each row sends its click to this fragment's onClick, switched by view id.
		view.findViewById(R.id.rl_personInfoCenter).setOnClickListener(this);
		view.findViewById(R.id.rl_Online_service).setOnClickListener(this);
		view.findViewById(R.id.rl_updatePassword).setOnClickListener(this);
		view.findViewById(R.id.tuichu).setOnClickListener(this);
		view.findViewById(R.id.rl_mySuggestion).setOnClickListener(this);
		view.findViewById(R.id.rl_myabout).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_personInfoCenter:

			startActivity(new Intent(getActivity(),
					GeRenZhongXinActivity.class));

			break;
		case R.id.rl_mySuggestion:
			startActivity(new Intent(getActivity(), MySuggestionActivity.class));
			break;
		case R.id.rl_Online_service:

			// The same chat screen is opened with Online_service set to true.
			startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("Online_service", true));

			break;
		case R.id.rl_updatePassword:

			startActivity(new Intent(getActivity(),
					UpdatePasswordActivity.class));
			break;
		case R.id.tuichu:

			// Each tap builds a new dialog and stores it in alertDialog, so exit_no dismisses the
			// most recent one.
			alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.alert_exit);
			Button exityes = (Button) window.findViewById(R.id.exit_yes);
			Button exitno = (Button) window.findViewById(R.id.exit_no);
			exityes.setOnClickListener(this);
			exitno.setOnClickListener(this);
			break;
		case R.id.exit_yes:
			// 将false保存到sharepreferant文件,表示退出登录
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor edit = sp.edit();
			// Clears the stored name and password and sets loginOut to false; commit writes them
			// before the screens change.
			edit.putBoolean("loginOut", false);
			edit.putString("userName", "");
			edit.putString("userPassword", "");
			edit.commit();
			// finish() only schedules the host's end, so getActivity() still returns it for the
			// logout and the login start below.
			getActivity().finish();
			logoutHX();
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.exit_no:
			alertDialog.dismiss();
			break;
		case R.id.rl_myabout:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		}
	}

	void logoutHX() {
		// Logs out through the helper; the callbacks may run after the fragment is detached, so
		// each one checks getActivity() for null before touching the UI.
		DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				// Only an error gives visible feedback; success runs an empty task on the main
				// thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity,
								"unbind devicetokens failed", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		});
	}

}
