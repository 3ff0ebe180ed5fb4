/*
 * Shows a teacher's messages in two tabs: published (Method GetPublish) and received (Method
 * GetReceive). Each load runs runThread_send on a background thread. It fetches JSON, parses it
 * into beans, appends them to the shared datas list and then posts to whatever handler the field
 * holds at that moment. That handler puts a fresh message_adapter on the list and dismisses the
 * progress dialog. Switching tabs clears datas, replaces the handler and reloads. Tapping a row
 * opens messag_detail with that message's id.
 */
package com.calnofen.messagemanage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alvarex.BaseActivity;
import com.alvarex.R;
import com.alvarex.net.Urls;
import com.alvarex.utils.ViewHolder;
import com.torteren.course.grademanage.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class message_manage extends BaseActivity {
	/**
	 * This is the single backing list. Worker threads append to it, and every adapter instance
	 * reads it directly through getCount and getView.
	 */
	private List<message_bean> datas = new ArrayList<message_bean>();
	private message_adapter adapter;
	private ProgressDialog progressDialog;
	private Handler handler;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		// The dialog is shown before the first fetch. Only a handler or a back press dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
		progressDialog.setMessage("数据加载中......");
		progressDialog.show();
		Button button_back = (Button) findViewById(R.id.button_message_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				message_manage.this.finish();
			}
		});

		final ListView message_list = (ListView) findViewById(R.id.listView_message);
		final Button button_addmessage = (Button) findViewById(R.id.button_message_add);
		final Button button_audit = (Button) findViewById(R.id.button_receive);
		final Button button_send = (Button) findViewById(R.id.button_send);

		button_addmessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Because this activity finishes before the add screen starts, backing out of that
				// screen does not return here.
				message_manage.this.finish();
				Intent intent = new Intent(message_manage.this,
						add_message_activity.class);
				message_manage.this.startActivity(intent);

			}
		});
		// The handler must exist before runThread_send is called, because the worker calls
		// handler.obtainMessage once its response arrives.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				adapter = new message_adapter();
				message_list.setAdapter(adapter);
				progressDialog.dismiss();
			}
		};
		// The first load shows the published list, which is also the tab where the add button is
		// visible.
		this.runThread_send("GetPublish");

		// The received tab disables its own button, enables the other one, swaps the two styles
		// and hides the add button.
		button_audit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show();
				button_send.setEnabled(true);
				button_audit.setEnabled(false);
				button_audit
						.setBackgroundResource(R.drawable.rounded_right_bg);
				button_audit.setTextColor(getResources()
						.getColor(R.color.white));
				button_send.setBackgroundResource(R.color.transparentt);
				button_send.setTextColor(getResources().getColor(R.color.red));
				button_addmessage.setVisibility(View.GONE);
				// runThread_send only appends to datas, so the list must be cleared first.
				// Otherwise the new results would stack onto the other tab's items. The list
				// lets go of its adapter first, as datas changes until the new one is set.
				message_list.setAdapter(null);
				datas.clear();
				// Replacing the field makes the next result post here. A worker still running from
				// the other tab also posts to whichever handler is current when it finishes.
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						adapter = new message_adapter();
						message_list.setAdapter(adapter);
						progressDialog.dismiss();
					}
				};
				message_manage.this.runThread_send("GetReceive");
			}
		});
		button_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show();
				button_send
						.setBackgroundResource(R.drawable.rounded_left_bg);
				button_send.setTextColor(getResources()
						.getColor(R.color.white));
				button_send.setEnabled(false);
				button_audit.setEnabled(true);
				button_audit.setBackgroundResource(R.color.transparentt);
				button_audit.setTextColor(getResources()
						.getColor(R.color.red));
				// The add button is visible only on the published tab.
				button_addmessage.setVisibility(View.VISIBLE);
				message_list.setAdapter(null);
				datas.clear();
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						adapter = new message_adapter();
						message_list.setAdapter(adapter);
						progressDialog.dismiss();
					}
				};
				message_manage.this.runThread_send("GetPublish");
			}
		});

		message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(message_manage.this,
						messag_detail.class);
				
				if (message_list.getAdapter().equals(adapter)) {
					// The position indexes datas directly, since the adapter counts and draws
					// straight from datas. The id argument is always 0 because getItemId returns
					// 0.
					String MessageID = datas.get(position).getMessageId();
					intent.putExtra("MessageID", MessageID);
				} else {
					String MessageID = datas.get(position).getMessageId();
					intent.putExtra("MessageID", MessageID);
				}
				message_manage.this.startActivity(intent);

			}
		});
	}

	/**
	 * The method string becomes the Method query parameter. The school id and user name are read
	 * from sp, with an empty string if either is missing.
	 */
	private void runThread_send(final String method) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Method 标识得到发送消息还是接收消息。
				String url = Urls.waibu + "message.ashx?"//
						+ "SchoolId=" + sp.getString("schoolID", "")//
						+ "&TeacherId=" + sp.getString("userName", "")//
						+ "&Method=" + method;
				// On a null response nothing is posted, so the dialog stays up until the user
				// presses back.
				String jsonString = HttpMethod.doGet(url);
				if (jsonString != null) {
					List<message_bean> dataList = null;

					// This is a reference comparison. It matches because both callers pass the
					// literal "GetReceive", and equal string literals share one interned instance.
					if (method == "GetReceive") {
						dataList = JsonPrase.searchService_receivemessage(jsonString);
					} else {
						dataList = JsonPrase.searchService_message(jsonString);
					}
					// The handlers ignore what. They rebuild the adapter from datas.
					Message msg = handler.obtainMessage();
					msg.what = 5;
					// All items are appended before the message is sent, so the handler always
					// sees the complete batch.
					for (int i = 0; i < dataList.size(); i++) {
						message_bean temp = dataList.get(i);
						datas.add(temp);
					}
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * 
	 * @Description:消息列表适配器
	 */
	public class message_adapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(message_manage.this);

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data. Rows and clicks work by position only.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is. Every field below is overwritten, so no stale
			// text from the previous item remains.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.about_message_activity, null);
			}
			message_bean messagebean = datas.get(position);
			TextView mSendTime = ViewHolder.get(convertView, R.id.mSendTime);
			TextView mSendWho = ViewHolder.get(convertView, R.id.mSendWho);
			TextView mSendMessage = ViewHolder.get(convertView,
					R.id.mSendMessage);
			TextView mSendToWho = ViewHolder.get(convertView, R.id.mSendToWho);
			TextView mSendYiDu = ViewHolder.get(convertView, R.id.mSendYiDu);
			TextView mSendWeidu = ViewHolder.get(convertView, R.id.mSendWeidu);

			mSendTime.setText(messagebean.getMessageTime());
			mSendWho.setText(messagebean.getPublisherName());
			// The screen height picks the emoticon size. For example, a 20px text size becomes 40
			// on a display 1920 pixels tall and stays 20 on one 800 pixels tall.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int hidthPixels = dm.heightPixels;
			String message = messagebean.getMessageContent();
			ReplaceSmile replaceSmile = new ReplaceSmile();
			int size = (int) mSendMessage.getTextSize();
			if (hidthPixels >= 1080) {
				size = 2 * size;
			}
			replaceSmile.replaceSmile(message_manage.this, mSendMessage,
					message, size);
			mSendYiDu.setText(messagebean.getRead());
			mSendWeidu.setText(messagebean.getUnRead());
			// The recipient label adds the total count when more than one person is involved. For
			// example, 3 read plus 2 unread shows the label followed by 等5人, while a total of 1 or
			// 0 shows the label alone.
			int yidu = Integer.parseInt(messagebean.getRead());
			int unyidu = Integer.parseInt(messagebean.getUnRead());
			String number = messagebean.getPublishobject();
			if (yidu + unyidu > 1) {
				mSendToWho.setText(number + "等" + (yidu + unyidu) + "人");
			} else {
				mSendToWho.setText(number);
			}
			return convertView;
		}
	}

	@Override
	public void onBackPressed() {

		// Back first closes a visible loading dialog and only leaves the screen on the next press.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		} else {
			super.onBackPressed();
		}
	}
}
