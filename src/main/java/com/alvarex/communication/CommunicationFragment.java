/*
 * Shows the chat conversations known to EMChatManager as a list of peers, each row with a display
 * name and the last message's text and time. refresh reloads the peer list on resume and whenever
 * the fragment becomes visible, and it also toggles the empty-state text. Tapping a row builds a
 * Child carrying the peer's account and display name and opens ChatActivity with it. The search
 * header opens SearchActivity. nameOf resolves display names, trying the shared
 * BaseApplication.listChild first, then the online-service label, then a nickname taken from the
 * peer's own messages.
 */
package com.alvarex.communication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvarex.BaseApplication;
import com.alvarex.R;
import com.alvarex.hx.ChatActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 交流页（教师）：顶部进入教师搜索，下面是会话列表，点击一行进入聊天
 */
public class CommunicationFragment extends Fragment {
	/**
	 * Peer accounts in the order getConversationUsers returns them. List positions index this list
	 * directly.
	 */
	private List<String> peers = new ArrayList<String>();
	private ConversationAdapter adapter;
	private TextView empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation_history, container, false);
		view.findViewById(R.id.ll_search_teacher).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		empty = (TextView) view.findViewById(R.id.tv_no_conversation);
		ListView list = (ListView) view.findViewById(R.id.list);
		adapter = new ConversationAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String peer = peers.get(position);
				Child child = new Child();
				child.setID(peer);
				// Only ID and name are set on this Child, and those are the two fields
				// ChatActivity reads.
				child.setName(nameOf(peer));
				startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("child", child));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** 切换到交流页时也刷新：翻页不会再走 onResume */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			refresh();
		}
	}

	/** 重新读取会话列表 */
	public void refresh() {
		// setUserVisibleHint can run before onCreateView, while adapter and empty are still null.
		if (adapter == null) {
			return;
		}
		peers.clear();
		peers.addAll(EMChatManager.getInstance().getConversationUsers());
		adapter.notifyDataSetChanged();
		// The "no conversation" text is shown only while the peer list is empty.
		empty.setVisibility(peers.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 对方的显示名：搜索到的教师姓名，否则对方发消息时的昵称，否则账号 */
	private String nameOf(String peer) {
		if (BaseApplication.listChild != null) {
			for (Child c : BaseApplication.listChild) {
				if (peer.equals(c.getID()) && !TextUtils.isEmpty(c.getName())) {
					return c.getName();
				}
			}
		}
		// Checked after listChild, so a listed contact with the service account keeps its own
		// name.
		if (ChatActivity.ONLINE_SERVICE_ID.equals(peer)) {
			return "在线客服";
		}
		// Only messages sent by the peer are used, so the local user's own nickname is never
		// picked.
		for (EMMessage m : EMChatManager.getInstance().getConversation(peer)) {
			if (peer.equals(m.getFrom()) && !TextUtils.isEmpty(m.getFromNick())) {
				return m.getFromNick();
			}
		}
		// Falls back to the raw account when no name is found.
		return peer;
	}

	private class ConversationAdapter extends BaseAdapter {
		/**
		 * Formats times like "03-07 14:05".
		 */
		private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return peers.size();
		}

		@Override
		public String getItem(int position) {
			return peers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_history, parent, false);
			}
			String peer = getItem(position);
			List<EMMessage> msgs = EMChatManager.getInstance().getConversation(peer);
			// Each row shows the final element of the peer's conversation list, with its text and
			// time.
			EMMessage last = msgs.get(msgs.size() - 1);
			((TextView) convertView.findViewById(R.id.name)).setText(nameOf(peer));
			((TextView) convertView.findViewById(R.id.message)).setText(last.getText());
			((TextView) convertView.findViewById(R.id.time)).setText(format.format(new Date(last.getMsgTime())));
			return convertView;
		}
	}
}
