/*
 * Shows the body of one message with its emoticons drawn as images. onCreate reads MessageID from
 * the intent and starts runThread_send, which fetches the detail on a worker thread, appends the
 * parsed beans to datas and posts what 5. The handler then renders the first bean's content
 * through ReplaceSmile.
 */
package com.calnofen.messagemanage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.net.Urls;
import com.torteren.course.grademanage.HttpMethod;

import java.util.ArrayList;
import java.util.List;

public class messag_detail extends TitleActivity {
	private String MessageID = null;
	private Handler handler;
	private List<message_bean> datas = new ArrayList<message_bean>();
	private TextView edit;
	private String MessageContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		setTitle("消息内容");
		showBackwardView(true, "");
		MessageID = getIntent().getStringExtra("MessageID");
		MessageContent = getIntent().getStringExtra("Content");
		edit = (TextView) findViewById(R.id.message_detail);
		edit.setMovementMethod(ScrollingMovementMethod.getInstance());

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 5:
					// 没有取到消息内容时不做处理
					if (datas.isEmpty()) {
						break;
					}
					String str = datas.get(0).getMessageContent();
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int hidthPixels = metrics.heightPixels;
					int size = (int) edit.getTextSize();
					// The icon size doubles on displays at least 1080 pixels tall: a 30-pixel text
					// size becomes 60, and ReplaceSmile then draws 105-pixel icons.
					if (hidthPixels >= 1080) {
						size = size * 2;
					}
					ReplaceSmile replaceSmile = new ReplaceSmile();
					replaceSmile.replaceSmile(messag_detail.this, edit, str, size);
					break;
				default:
					break;
				}
			}
		};
		runThread_send();
	}


	/**
	 * 消息内容列表
	 */
	private void runThread_send() {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Urls.waibu + "message.ashx?" + "SchoolId=" + sp.getString("schoolID", "") + "&"
						+ "TeacherId=" + sp.getString("userName", "") + "&" + "MessageId=" + MessageID+ "&"
						+ "Method=MessageDetail"  ;
				String result = HttpMethod.doGet(url);
				if (result != null) {
					List<message_bean> list = new ArrayList<message_bean>();
					list = JsonPrase.searchService_messagedetails(result);
					Message msg = handler.obtainMessage();
					msg.what = 5;
					// datas is filled on this worker thread before sendMessage, so the handler
					// sees the beans when it runs; a null response posts nothing and the view
					// stays empty.
					for (int i = 0; i < list.size(); i++) {
						message_bean messaBean = list.get(i);
						datas.add(messaBean);
					}
					handler.sendMessage(msg);
				}
			}
		});
		th.start();
		// This runs right after start(), on the calling thread, so any progress dialog closes
		// before the request finishes.
		DialogUtils.closeProgressDialog();
	}

}
