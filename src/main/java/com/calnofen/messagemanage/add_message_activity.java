/*
 * Lets a teacher send a message to chosen recipient groups. Tapping the recipient field opens
 * message_send_object, whose result fills objectNames and objectTags. The send button checks the
 * input and then runs a GET request on a background thread. The handler, created on the main
 * thread, dismisses the progress dialog and reports the outcome. Leaving by the back button, by
 * the system Back key when no send is in progress, or after a successful send always starts a
 * fresh message_manage screen and finishes this one.
 */
package com.calnofen.messagemanage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.BaseActivity;
import com.alvarex.R;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.Urls;
import com.torteren.course.grademanage.HttpMethod;

/**
 * 群发消息：选择接收分组（message_send_object 以结果码 2 返回 data=名称、Tag=id*tag|id*tag），
 * 填写内容后 GET message.ashx?Method=Add 发送。发送成功或返回时重新打开消息列表
 * （列表界面打开本界面前已关闭自己）。
 */
public class add_message_activity extends BaseActivity implements View.OnClickListener {
	/**
	 * REQUEST_OBJECT is the request code used when opening the picker. RESULT_OBJECT is the custom
	 * result code the picker returns instead of RESULT_OK.
	 */
	private static final int REQUEST_OBJECT = 1;
	private static final int RESULT_OBJECT = 2;

	private TextView add_message_object;
	private EditText add_message_content;
	private ProgressDialog progressDialog;
	private Handler handler;
	/**
	 * Both values start empty, so send() refuses to run until a picker result has set the tags.
	 */
	private String objectNames = "";
	private String objectTags = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_send_message);
		add_message_object = (TextView) findViewById(R.id.add_message_object);
		add_message_content = (EditText) findViewById(R.id.add_message_content);
		Button button_back = (Button) findViewById(R.id.button_addmessage_back);
		Button button_send = (Button) findViewById(R.id.button_addmessage_send);
		button_back.setOnClickListener(this);
		button_send.setOnClickListener(this);
		add_message_object.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
		progressDialog.setMessage("正在发送......");
		// what 1：服务器已接收；0：网络或服务器出错
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				if (msg.what == 1) {
					Toast.makeText(add_message_activity.this, "发送成功", Toast.LENGTH_SHORT).show();
					// Only a successful send leaves the screen; on failure the text stays so the
					// user can retry.
					backToList();
				} else {
					Toast.makeText(add_message_activity.this, "发送失败，检查网络后重试", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_addmessage_back:
			backToList();
			break;
		case R.id.add_message_object:
			startActivityForResult(new Intent(this, message_send_object.class), REQUEST_OBJECT);
			break;
		case R.id.button_addmessage_send:
			send();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. Any other outcome, such as backing out of the picker, keeps the
		// previous selection.
		if (requestCode == REQUEST_OBJECT && resultCode == RESULT_OBJECT && data != null) {
			objectNames = data.getStringExtra("data");
			// getStringExtra can return null here, and send() checks objectTags for null as well
			// as empty.
			objectTags = data.getStringExtra("Tag");
			add_message_object.setText(objectNames);
		}
	}

	private void send() {
		// The content is trimmed, so a message made only of spaces counts as empty.
		final String content = add_message_content.getText().toString().trim();
		// Recipients are checked before content, so with both missing only the recipient prompt is
		// shown.
		if (objectTags == null || objectTags.length() == 0) {
			Toast.makeText(this, "请选择接收对象", Toast.LENGTH_SHORT).show();
			return;
		}
		if (content.length() == 0) {
			Toast.makeText(this, "请输入消息内容", Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog.show();
		// The blocking HTTP call runs on a worker thread, and the outcome returns to the UI
		// through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every query value, including the stored school and user ids, goes through
				// UrlDecryption.MY before it is added to the URL.
				String url = Urls.waibu + "message.ashx?"//
						+ "SchoolId=" + UrlDecryption.MY(sp.getString("schoolID", ""))//
						+ "&TeacherId=" + UrlDecryption.MY(sp.getString("userName", ""))//
						+ "&Method=Add"//
						+ "&Tag=" + UrlDecryption.MY(objectTags)//
						+ "&publishobject=" + UrlDecryption.MY(objectNames)//
						+ "&MessageContent=" + UrlDecryption.MY(content);
				String result = HttpMethod.doGet(url);
				// Only a null result from doGet is reported as a failure; the body of a non-null
				// response is not examined.
				handler.sendEmptyMessage(result != null ? 1 : 0);
			}
		}).start();
	}

	// 回到（重新加载的）消息列表
	private void backToList() {
		// A new list screen is started before this one finishes, so the user returns to a freshly
		// loaded list rather than to an earlier instance.
		startActivity(new Intent(this, message_manage.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back during a send only closes the progress dialog. The worker thread keeps running, and
		// its result still arrives through the handler.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		} else {
			backToList();
		}
	}
}
