/*
 * One-to-one chat screen. The peer is either the teacher passed as the "child" extra or the online
 * service account, used when the "Online_service" flag is set or no child is given. It copies the
 * peer's conversation from EMChatManager into messages and shows it through MessageAdapter, with
 * separate sent and received row layouts. Between onResume and onStop it listens for new-message
 * events and reloads on the UI thread when the sender is the current peer. Sending trims the
 * input, rejects empty text, sends, then clears the input and reloads. Tapping a message that has
 * a body opens ShowNormalFileActivity with that body.
 */
package com.alvarex.hx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.communication.Child;
import com.alvarex.hx.activity.ShowNormalFileActivity;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天界面：与一位教师（extra "child"）或在线客服（extra "Online_service"）的单聊，
 * 显示会话中的消息并发送文字消息；点击文件消息下载并打开文件
 */
public class ChatActivity extends TitleActivity implements EMEventListener {
	/** 在线客服的聊天账号 */
	public static final String ONLINE_SERVICE_ID = "kefu";

	/**
	 * Peer account. It serves as the conversation key and the send target, and it tells received
	 * rows from sent ones.
	 */
	private String toChatUsername;
	/** 对方的显示名（标题） */
	private String toChatName;
	private ListView listView;
	private EditText input;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		showBackwardView(true, "");
		Child child = (Child) getIntent().getSerializableExtra("child");
		// A missing child also falls back to the service account.
		if (getIntent().getBooleanExtra("Online_service", false) || child == null) {
			toChatUsername = ONLINE_SERVICE_ID;
			toChatName = "在线客服";
		} else {
			toChatUsername = child.getID();
			// Uses the account as the title when the contact has no name.
			toChatName = TextUtils.isEmpty(child.getName()) ? child.getID() : child.getName();
		}
		setTitle(toChatName);
		listView = (ListView) findViewById(R.id.list);
		input = (EditText) findViewById(R.id.et_sendmessage);
		Button send = (Button) findViewById(R.id.btn_send);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMMessage message = messages.get(position);
				// Only messages with a body open the file viewer. Tapping plain text does nothing.
				if (message.getBody() != null) {
					startActivity(new Intent(ChatActivity.this, ShowNormalFileActivity.class)
							.putExtra("msgbody", message.getBody()));
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(input.getText().toString().trim());
			}
		});
		// Initial load. onResume, which follows, reloads again.
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Subscribes only to new-message events. The matching unregister in onStop means no events
		// arrive while the screen is stopped.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		refresh();
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onStop();
	}

	private void sendText(String text) {
		if (TextUtils.isEmpty(text)) {
			DialogUtils.showToast("消息不能为空", Toast.LENGTH_SHORT);
			return;
		}
		try {
			EMChatManager.getInstance().sendMessage(new EMMessage(toChatUsername, text));
			// Reached only after sendMessage succeeds, so on failure the typed text stays in the
			// box for a retry.
			input.setText("");
			refresh();
		} catch (EaseMobException e) {
			DialogUtils.showToast("发送失败：" + e.getMessage(), Toast.LENGTH_SHORT);
		}
	}

	/** 重新读取会话中的消息，并滚动到最后一条 */
	private void refresh() {
		// Refills the same list instead of replacing it, because the adapter reads this field.
		messages.clear();
		messages.addAll(EMChatManager.getInstance().getConversation(toChatUsername));
		adapter.notifyDataSetChanged();
		if (!messages.isEmpty()) {
			// Scrolls to the newest message. It is skipped for an empty conversation, where no
			// index exists.
			listView.setSelection(messages.size() - 1);
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		// Events from other peers are ignored. refresh touches views, so it is posted through
		// runOnUiThread.
		if (toChatUsername.equals(message.getFrom())) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled rows from mixing the sent and received layouts.
			return 2;
		}

		/** 0：自己发出的消息，1：收到的消息 */
		@Override
		public int getItemViewType(int position) {
			// A message whose sender is the peer counts as received (1). All others, including the
			// user's own, count as sent (0).
			return toChatUsername.equals(getItem(position).getFrom()) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(getItemViewType(position) == 0
						? R.layout.row_sent_message : R.layout.row_received_message, parent, false);
			}
			String who = message.getFromNick();
			if (TextUtils.isEmpty(who)) {
				// With no nickname, received rows show the peer's title name and sent rows show
				// the sender's account.
				who = getItemViewType(position) == 1 ? toChatName : message.getFrom();
			}
			((TextView) convertView.findViewById(R.id.tv_userid)).setText(who);
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(
					message.getBody() == null ? message.getText() : "[文件] " + message.getText());
			((TextView) convertView.findViewById(R.id.timestamp)).setText(format.format(new Date(message.getMsgTime())));
			return convertView;
		}
	}
}
