/*
 * Shows one question thread with its replies and lets the user post a reply, either to the
 * question itself or to one listed reply. onCreate reads the question id, poster avatar URL,
 * poster sex and image URLs from the Intent, builds a header view and fetches the detail over
 * HTTP. Every request goes through HttpUtil with this activity as callback, and onFinish tells the
 * two kinds of response apart by the shared requestType field, so it must be set before each send.
 * A successful reply clears the list and refetches the whole thread, and the number of successful
 * replies is handed back when the user leaves.
 */
package com.alvarex.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.bean.Reply;
import com.alvarex.bean.image_yxdy;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.MyTextUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.CommonUtils;
import com.alvarex.utils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.system.photo.show.ImageHeadDetailActivity;
import com.system.photo.show.ImagePagerActivity;
import com.system.view.CircularImage;
import com.system.view.MyListView;
import com.system.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingXinDaYiDetailActivity extends TitleActivity implements
		HttpCallbackListener {
	private EditText inputComment;
	private TextView sendComment;
	private MyListView lv;
	private List<Reply> datas = new ArrayList<Reply>();
	private MyBaseAdapter adapter;
	/**
	 * Kind of the request now in flight: 0 means the detail fetch, 1 means a posted reply;
	 * onFinish parses the response by this value.
	 */
	private int requestType;
	private String orignString;// 回复某个人的原始文字
	/**
	 * Either "comment_theme" or "comment_others"; onClick picks the send path from it.
	 */
	private String replyType;// 回复主题或者回复某个人
	private String replyId;// 某人所发回复的id
	private LinearLayout theme;
	private View headView;
	/**
	 * Incremented once per successful reply and returned to the caller in onBackward.
	 */
	private int counts = 0;
	private NoScrollGridView imageGV;
	private TextView hostContent;
	/**
	 * Set only from the detail response (NoticeID) and sent as Id in reply requests, while id from
	 * the Intent is used only for the detail fetch.
	 */
	private String mId;// 每条主题list中的ID
	/**
	 * Set true after a successful reply so the refetch does not add the header view a second time.
	 */
	private boolean isCommentBack;
	private TextView hostName;
	private TextView hostTime;
	private CircularImage header;
	private String[]images;
	private String url;
	private String id;
	private String COMMON_URL;
	private String sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true, "评论");
		// The extras are read before initHeadView runs, because it uses url, sex and images.
		images=getIntent().getStringArrayExtra("images");
		url=getIntent().getStringExtra("url");
		id=getIntent().getStringExtra("id");
		sex=getIntent().getStringExtra("sex");
		COMMON_URL = Urls.WenDaURL + Urls.COMMON_PARAMS;
		setContentView(R.layout.activity_yingxindayidetail);
		initUI();
		initHeadView();
		DialogUtils.showProgressDialog(this);
		getData();
		// Default target is the question itself until a reply row is tapped.
		replyType = "comment_theme";
	}

	// 头布局
	private void initHeadView() {
		headView = LayoutInflater.from(this).inflate(
				R.layout.item_header_for_yxdy, null);
		theme = (LinearLayout) headView.findViewById(R.id.yxdy_one);
		theme.setOnClickListener(this);
		imageGV = (NoScrollGridView) headView
				.findViewById(R.id.gv_yxdy_item_header);
		hostContent = (TextView) headView.findViewById(R.id.tv_title_yxdy);
		hostTime=(TextView)headView.findViewById(R.id.tv_time_yxdy_detail);
		hostName=(TextView)headView.findViewById(R.id.tv_name_yxdy_detail);
		header=(CircularImage)headView.findViewById(R.id.iv_yxdydetail_header);
		
		// With no avatar URL the header shows an icon chosen by sex, where "男" selects icon_male
		// and any other value icon_female.
		if(url==null||url.equals("")){
			header.setImageResource(sex.equals("男")?R.drawable.icon_male:R.drawable.icon_female);
		}else{
			ImageLoader.getInstance().displayImage(url, header);
		}
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(YingXinDaYiDetailActivity.this,ImageHeadDetailActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("sex",sex);
				startActivity(intent);
			}
		});
		// Each image URL is wrapped in an image_yxdy item for the grid; with no images the grid
		// gets no adapter.
		if (images != null) {
			ArrayList<image_yxdy> imageItems = new ArrayList<image_yxdy>();
			for (int i = 0; i < images.length; i++) {
				image_yxdy item = new image_yxdy();
				item.setImagepath(images[i]);
				imageItems.add(item);
			}
			imageGV.setAdapter(new GridIamgeAdapter(imageItems,this));
		}
		imageGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(YingXinDaYiDetailActivity.this,
						ImagePagerActivity.class);
				// The pager gets the full URL array plus the tapped index, so it opens on the
				// tapped image.
				intent.putExtra("image_urls", images);
				intent.putExtra("image_index", position);
				startActivity(intent);
			}
		});
	}

	private void initUI() {
		inputComment = (EditText) findViewById(R.id.et_input_comment);
		sendComment = (TextView) findViewById(R.id.tv_send_comment);
		sendComment.setOnClickListener(this);
		lv = (MyListView) findViewById(R.id.lv_reply);
		adapter = new MyBaseAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 注意headerview引起的position偏移
				orignString = "@"
						+ datas.get(position - 2).getWho() + "：";
				inputComment.setText(orignString);
				MyTextUtil.setCursorToEnd(inputComment);
				// Switches the send path so the next send posts with this reply's id as answerId.
				replyType = "comment_others";// 回复对象为列表中的任意一个
				replyId = datas.get(position - 2).getId();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.tv_send_comment:
			// A send uses the question path or the reply-to-someone path, depending on the last
			// thing the user tapped.
			if (replyType == "comment_theme") {// 对主题的普通回复
				sendComment();
			} else if (replyType == "comment_others") {// 对主题的其他回复
				commentOtherPeople();
			}
			break;
		case R.id.yxdy_one:
			// Tapping the question area drops any "@name：" prefix and goes back to replying to the
			// question.
			inputComment.setText("");// 用户点击第一个子布局的时候，恢复为默认
			requestType = 1;
			replyType = "comment_theme";
			break;
		}
	}

	/**
	 * 回复其他人调用的方法
	 */
	private void commentOtherPeople() {
		String cmt = inputComment.getText().toString().trim();// 获取到评论内容
		// Input left as only the "@name：" prefix counts as empty.
		if (cmt.equals("") || cmt == null || cmt.equals(orignString)) {// 评论内容不能为空
			DialogUtils.showToast("评论不能为空", Toast.LENGTH_SHORT);
		} else {// 评论内容不为空
			// indexOf finds the prefix anywhere in the text, not only at the start.
			if (cmt.indexOf(orignString) != -1) {
				// 评论内容包含原始文字---判断长度
				if ((cmt.length() - orignString.length()) > 200) {
					// 长度大于200个字
					DialogUtils.showToast("文本长度不能超过200个字符", Toast.LENGTH_SHORT);// 给出提示
				} else {// 内容包含原始文字并且长度不超过200个字符
					// Same request as sendComment but answerId carries the tapped reply's id; each
					// parameter value goes through UrlDecryption.MY.
					String url = COMMON_URL + "&method=" + UrlDecryption.MY("reply")
							+ "&note=" + UrlDecryption.MY(cmt) + "&Id="
							+ UrlDecryption.MY(mId) + "&templatetname="
							+ UrlDecryption.MY("qatemplate") + "&Id_ge="
							+ UrlDecryption.MY("010") + "&answerId="// 此处回复了某个人
							+ UrlDecryption.MY(replyId);
					requestType = 1;
					HttpUtil.sendHttpGET(url, this);
				}
			} else {
				// The user removed the prefix, so the text is posted as a reply to the question
				// instead.
				sendComment();// 内容已经删除了原始文字，调用此方法即可
			}

		}
	}

	/**
	 * 回复别人或者主题 调用的方法
	 */
	private void sendComment() {
		String cmt = inputComment.getText().toString().trim();// 获取到评论内容
		if (cmt.equals("") || cmt == null) {// 评论内容不能为空
			DialogUtils.showToast("评论不能为空", Toast.LENGTH_SHORT);
		} else {// 评论内容不为空
			// The whole trimmed text must stay within 200 characters.
			if (cmt.length() > 200) {
				// 长度大于200个字
				DialogUtils.showToast("文本长度不能超过200个字符", Toast.LENGTH_SHORT);// 给出提示
			} else {// 不大于200个字
				String url = COMMON_URL + "&method=" + UrlDecryption.MY("reply")
						+ "&note=" + UrlDecryption.MY(cmt) + "&templatetname="
						+ UrlDecryption.MY("qatemplate") + "&Id_ge="
						+ UrlDecryption.MY("010") + "&Id="
						+ UrlDecryption.MY(mId) + "&answerId="
						+ UrlDecryption.MY("");
				requestType = 1;
				HttpUtil.sendHttpGET(url, this);
			}
		}
	}

	private void getData() {
		String url = COMMON_URL + "&method=" + UrlDecryption.MY("getdetail") + "&templatetname="
				+ UrlDecryption.MY("qatemplate") + "&Id_ge="
				+ UrlDecryption.MY("010") + "&Id="
				+ UrlDecryption.MY(id);
		// Marks the response as a detail fetch so onFinish fills the header and list.
		requestType = 0;
		HttpUtil.sendHttpGET(url, this);
	}

	@Override
	public void onFinish(final String response) {
		// Views are only updated inside runOnUiThread, which runs this work on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (requestType == 0) {
					try {
						JSONObject jo = new JSONObject(response);
						// Question data is taken from the first element of the "main" array;
						// "detail" holds one object per reply.
						JSONObject joMain = jo.getJSONArray("main")
								.getJSONObject(0);
						hostName.setText(joMain.getString("nickName"));
						hostTime.setText(joMain.getString("PublishTime"));
						hostContent.setText(joMain.getString("NoticeTitle"));
						mId = joMain.getString("NoticeID");
						JSONArray jaReply = jo.getJSONArray("detail");
						for (int i = 0; i < jaReply.length(); i++) {
							Reply reply = new Reply();
							reply.setSex(jaReply.getJSONObject(i).getString("sex"));
							reply.setSmallAvatar(jaReply.getJSONObject(i).getString("smallAvatar"));
							reply.setContent(jaReply.getJSONObject(i).getString("AnswerNote"));
							reply.setId(jaReply.getJSONObject(i).getString("ID"));
							reply.setTime(jaReply.getJSONObject(i).getString("AnswerTime"));
							reply.setWho(jaReply.getJSONObject(i).getString("nickName"));
							reply.setNoticeID(jaReply.getJSONObject(i).getString("NoticeID"));
							// Replies are appended, so datas must already be empty before a
							// refetch or rows would repeat.
							datas.add(reply);
						}
						adapter.notifyDataSetChanged();
						// The header is added on the first load only; after a reply refetch the
						// flag is just reset.
						if (!isCommentBack) {
							lv.addHeaderView(headView);
						} else {
							isCommentBack = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_SHORT);
					}
				} else if (requestType == 1) {// 回复某人或是在主题上回复成功
					try {
						JSONObject jo = new JSONObject(response);
						String re = jo.getString("returnvalue");
						// "0" means the reply was stored; "-1" and any other value get their own
						// toasts.
						if (re.equals("0")) {
							counts++;
							// Clearing before getData keeps the refetched replies from being added
							// on top of the old ones.
							datas.clear();
							adapter.notifyDataSetChanged();
							isCommentBack = true;
							getData();
							DialogUtils.showToast("回复成功", Toast.LENGTH_SHORT);
							inputComment.setText("");// 清空输入框内容
							CommonUtils.hideInput(YingXinDaYiDetailActivity.this,inputComment);//隐藏键盘
						} else if (re.equals("-1")) {
							DialogUtils.showToast("回复失败", Toast.LENGTH_SHORT);
						} else {
							DialogUtils.showToast("未知错误", Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DialogUtils.showToast("回复失败", Toast.LENGTH_SHORT);
					}

				}
				// Closes the progress dialog after every response type, success or parse failure.
				DialogUtils.closeProgressDialog();
				
			}
		});
	}

	// 处理返回事件
	@Override
	protected void onBackward(View backwardView) {
		// The caller gets result code 110 with the reply count under "counts".
		Intent intent = new Intent();
		intent.putExtra("counts", counts);
		setResult(110, intent);
		finish();
	}

	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {
			public void run() {
				// A failed request of either kind only shows a toast; no state is reset.
				DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
				DialogUtils.closeProgressDialog();
			}
		});
	}

	/**
	 * Binds each Reply in datas to an item_reply row, with name, content, time and avatar.
	 */
	private class MyBaseAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyBaseAdapter() {
			inflater = LayoutInflater.from(YingXinDaYiDetailActivity.this);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field below is set on each call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_reply, null);
			}
			TextView name = (TextView) ViewHolder.get(convertView,
					R.id.tv_reply_name);
			TextView content = (TextView) ViewHolder.get(convertView,
					R.id.tv_reply_content);
			TextView time = (TextView) ViewHolder.get(convertView,
					R.id.tv_replay_time);
			CircularImage head = (CircularImage) ViewHolder.get(convertView,
					R.id.iv_yxdydetail_reply_header);
			final Reply data = (Reply) getItem(position);
			// The avatar comes from smallAvatar when it is present; otherwise the icon follows
			// sex, and nosex is used when sex is empty.
			if(!TextUtils.isEmpty(data.getSmallAvatar())){
				ImageLoader.getInstance().displayImage(data.getSmallAvatar(), head);
			}else{
				String sex = data.getSex();
				if(TextUtils.isEmpty(sex)){
					head.setImageResource(R.drawable.nosex);
				}else{
					head.setImageResource(sex.equals("男")?R.drawable.icon_male:R.drawable.icon_female);
				}
			}
			// Opens the reply author's avatar, passing the URL and sex so the detail screen can
			// fall back to an icon.
			head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(YingXinDaYiDetailActivity.this,ImageHeadDetailActivity.class);
					intent.putExtra("url", data.getSmallAvatar());
					intent.putExtra("sex",data.getSex());
					startActivity(intent);
				}
			});
			name.setText(data.getWho());
			content.setText(data.getContent());
			time.setText(data.getTime());
			return convertView;
		}
	}
}
