/*
 * Shows one teaching-research item taken from the launching Intent under "TRD", with its title,
 * author and time, content, image grid and reply count in a list header, above a ListView of
 * replies fetched over HTTP. Both network calls go through OkHttpUtil.enqueue and pass their
 * outcome to mHandler. The handler either parses the reply list and rebuilds the adapter, or,
 * after an accepted post, increments the stored reply count and fetches the list again. The fields
 * result, isUpLoad and commbeanList are shared between the callbacks and the handler. The back
 * button returns isUpLoad to the caller as "isUpload".
 */
package com.alvarex.teaching_researching;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvarex.BaseActivity;
import com.alvarex.R;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.Urls;
import com.alvarex.recipetoday.utils.FormatUtil;
import com.alvarex.utils.OkHttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.system.view.CircularImage;
import com.system.view.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教研活动详细页
 */
public class TRDetailActivity extends BaseActivity{
	private Button btBack;
	private CommentAdapter mAdapter;
	private ImageAdapter imageAdapter;
	/**
	 * Replaced with a freshly parsed list each time the reply list arrives; the earlier list is
	 * not reused.
	 */
	private List<CommentsBean> commbeanList = new ArrayList<CommentsBean>();
	/**
	 * Raw reply-list body. It is written on the OkHttp callback thread before the message is sent,
	 * so the handler reads the new value.
	 */
	private String result;
	ListView mCommentListview;
	NoScrollGridView LImage;
	private View view;
	/**
	 * Becomes true once a post is accepted and false again after any later rejected post; it is
	 * returned to the caller on back press.
	 */
	private boolean isUpLoad = false;
	// 评论总数
	private TextView tvPingCount;
	/**
	 * Screen width in pixels, read in initView; ImageAdapter sizes each image height to 3/5 of it.
	 */
	int width;
	private Gson gson;
	OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Message codes for mHandler: 0 means the reply list arrived, 1 means a post response was
	 * parsed.
	 */
	protected static final int GET_LIST_MEG_SUCCESS = 0;
	protected static final int UPLOAD_COMM_SUCESS = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		// Must run before the listener is attached, because mPublishInfo and mInputContent are
		// assigned inside initView.
		initView();

		mPublishInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取文本框的输入文字
				mPublishContent = mInputContent.getText().toString().trim();

				// The encoded text is used only in the request URL; the emptiness check below uses
				// the trimmed raw text.
				String str = FormatUtil.toURLEncoded(mPublishContent);
				Log.d("dq","mPublishContent:"+mPublishContent);
				if (!TextUtils.isEmpty(mPublishContent)) {
					// The request is asynchronous, so the box is cleared and the keyboard hidden
					// right away, whatever the server later answers.
					uploadInfo(str);

					// 输入成功后，隐藏软件盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mInputContent.getWindowToken(),
							0);
					mInputContent.setText("");
				} else {
					Toast.makeText(TRDetailActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}

		});

		// getUrls must come first, because getCommenntData reads addressGetReplay and it would
		// still be null otherwise.
		getUrls();
		getCommenntData();

	}

	private void initView() {
		setContentView(R.layout.activity_trdeail);
		btBack = (Button) findViewById(R.id.button_message_back);
		// The launcher must supply a TRData whose replycount is a decimal integer string;
		// otherwise Integer.parseInt throws NumberFormatException.
		trData = (TRData) getIntent().getSerializableExtra("TRD");
		// The count is stored in sp so the handler can read it, add one and store it again after
		// each accepted post.
		int count = Integer.parseInt(trData.replycount);
		// 存到数据库
		sp.edit().putInt("replycount", count).commit();
		
		// Inflated with no parent and later added through addHeaderView, so it scrolls together
		// with the replies.
		view = View.inflate(this, R.layout.header_list, null);
		// 标题
		title = (TextView) view.findViewById(R.id.tv_trd_title);
		title.setText(trData.getTitle());
		// 姓名以时间
		nameAndTime = (TextView) view.findViewById(R.id.tv_trd_nameandtime);
		// Name and time are joined with no separator: for example, "A" and "10:00" show as
		// "A10:00".
		nameAndTime.setText(new StringBuilder(String.valueOf(trData.getName())).append(
				trData.getTime()).toString());
		// 内容
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		width = display.getWidth();
		content = (TextView) view.findViewById(R.id.tv_trd_content);
		content.setText(trData.getContent());
		// 图片
		LImage = (NoScrollGridView) view.findViewById(R.id.gv_img);
		// The grid stays hidden unless addImage finds at least one image.
		LImage.setVisibility(View.GONE);

		// 评论总数
		tvPingCount = (TextView) view.findViewById(R.id.tv_pinglun);
		tvPingCount.setText(trData.replycount);
		// 评论列表
		mCommentListview = (ListView) findViewById(R.id.lv_pinglun);

		mInputContent = (EditText) findViewById(R.id.et_ping);

		// 发布
		mPublishInfo = (Button) findViewById(R.id.bt_fabiao);

		addImage(trData);
		// Added before getReplyList first calls setAdapter; on older Android releases, calling
		// addHeaderView after setAdapter throws.
		mCommentListview.addHeaderView(view);

		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller reads this key to decide whether to refresh its own list.
				intent.putExtra("isUpload", isUpLoad);
				// 传递回去的结果码和结果数据
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	private String addressGetReplay;

	private void getUrls() {
		// Five stored values, the method name "getreply" and the item id are each passed through
		// UrlDecryption.MY before being joined into the query.
		addressGetReplay = Urls.jiaowuguanli + "?schoolId="
				+ UrlDecryption.MY(sp.getString("schoolID", null)) + "&token="
				+ UrlDecryption.MY(sp.getString("token", null)) + "&username="
				+ UrlDecryption.MY(sp.getString("userName", null)) + "&role="
				+ UrlDecryption.MY(sp.getString("role", null)) + "&method="
				+ UrlDecryption.MY("getreply") + "&Id="+UrlDecryption.MY(trData.getId());
		
	}

	/**
	 * 获取评论内容
	 */
	private void getCommenntData() {
		Request request = new Request.Builder().url(addressGetReplay).build();
		OkHttpUtil.enqueue(request, new Callback() {
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				// OkHttp callbacks run off the main thread, so the toast is posted with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(TRDetailActivity.this, "连接错误", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					// The body is read in full here, and parsing is left to the handler on the
					// main thread. On a non-success status the body is closed and the current list
					// stays as it is.
					result = response.body().string();
					mHandler.sendEmptyMessage(GET_LIST_MEG_SUCCESS);
				} else {
					response.body().close();
					Log.d("dq", "服务器没有响应");
				}
			}
		});
	}

	private String addressUpload;

	/**
	 * 
	 * @param commInfo 评论内容
	 */

	private void uploadInfo(String commInfo) {

		// Uses the same parameters as the list URL but the method "reply". The content is appended
		// as already URL-encoded by the caller and is not passed through UrlDecryption.MY.
		addressUpload = Urls.jiaowuguanli + "?schoolId="+
				UrlDecryption.MY(sp.getString("schoolID", null))+"&token="
				+UrlDecryption.MY(sp.getString("token", null))+"&username="
				+UrlDecryption.MY(sp.getString("userName", null))+"&role="
				+UrlDecryption.MY(sp.getString("role", null))+"&method="
				+UrlDecryption.MY("reply")+"&Id="+UrlDecryption.MY(trData.getId())
				+ "&content="+commInfo;
				
		Request request = new Request.Builder().url(addressUpload).build();
		OkHttpUtil.enqueue(request, new Callback() {
			// A failed post is silent: there is no toast, and isUpLoad keeps its last value.
			@Override
			public void onFailure(Request arg0, IOException arg1) {

			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					String body = response.body().string();
					// Parsed on the callback thread; the bean reaches the handler in msg.obj.
					UpLoadBean bean = gson.fromJson(body, UpLoadBean.class);
					Message msg = new Message();
					msg.obj = bean;
					msg.what = UPLOAD_COMM_SUCESS;
					Log.d("dq", "body:"+body);
					mHandler.sendMessage(msg);
				} else {
					response.body().close();
					Log.d("dq", "服务器没有响应");
				}
			}
		});
	}

	/**
	 * 处理评论列表加载和评论发表的结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// mHandler is created during construction on the main thread, so it handles messages there
		// and may update views.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST_MEG_SUCCESS:
				// A body escaped as a whole, like [{\"name\":\"A\"}], is unescaped one level to
				// [{"name":"A"}]. A quote escaped inside the text of a plain body stays escaped.
				if(StringUtils.isNotBlank(result)&&result.startsWith("[{\\\"")){
					result = StringEscapeUtils.unescapeJson(result);
				}
				// 解析
				commbeanList = parseJson(result);
				// 设置适配器
				getReplyList(commbeanList);
				// 刷新数据
				mAdapter.notifyDataSetChanged();
				break;
			case UPLOAD_COMM_SUCESS:

				UpLoadBean upb = (UpLoadBean) msg.obj;
				// Only a returnvalue of exactly "0" counts as accepted. Example: a stored count of
				// 4 becomes 5, is saved, and is shown in the header.
				if ("0".equals(upb.returnvalue)) {
					isUpLoad = true;
					// 发表成功先从数据库中取出replycount的值，+1
					int co=sp.getInt("replycount", 0);
					Log.d("dq", "co:"+co);
					co++;
					// 存到数据库
					sp.edit().putInt("replycount", co).commit();
					// 更新UI
					tvPingCount.setText(co+"");
					// 更新列表
					 getCommenntData();
				} else {
					isUpLoad = false;

				}

				break;

			default:
				break;
			}

		}

	};

	/**
	 * A new adapter is built on each load, so mAdapter stays null until the first list has been
	 * handled.
	 */
	private void getReplyList(List<CommentsBean> commList) {
		mAdapter = new CommentAdapter(commList);
		mCommentListview.setAdapter(mAdapter);

	}

	/**
	 * 解析评论列表
	 */
	protected ArrayList<CommentsBean> parseJson(String result) {
		// On a JSONException, the list holds only the items parsed before it. For example, if the
		// second of three objects lacks "time", one item is returned.
		ArrayList<CommentsBean> datalist = new ArrayList<CommentsBean>();
		try {
			JSONArray jsa = new JSONArray(result);
			int leng = jsa.length();
			for (int i = 0; i < leng; i++) {
				CommentsBean commentsBean = new CommentsBean();
				// Each array element must be a JSON object, and it must have all five keys read
				// below.
				JSONObject JSdata = (JSONObject) jsa.get(i);
				commentsBean.setName(JSdata.getString("name"));
				commentsBean.setContent(JSdata.getString("content"));
				commentsBean.setTime(JSdata.getString("time"));
				commentsBean.setSmallAvatar(JSdata.getString("smallAvatar"));
				commentsBean.setSex(JSdata.getString("sex"));
				datalist.add(commentsBean);
			}
			return datalist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datalist;
	}

	/**
	 * 自定义评论listview的adapater
	 *
	 */
	class CommentAdapter extends BaseAdapter {
		private List<CommentsBean> listdata;

		public CommentAdapter(List<CommentsBean> listdata) {
			this.listdata = listdata;
		}

		@Override
		public int getCount() {

			return listdata == null ? 0 : listdata.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Only new rows inflate the layout and look up their views; recycled rows reuse the
			// holder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(TRDetailActivity.this,
						R.layout.item_pinglun, null);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_time_p);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_content_p);
				viewHolder.ivHeaderImg = (CircularImage) convertView
						.findViewById(R.id.iv_smallAvatar);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(listdata.get(position).name);
			viewHolder.tvTime.setText(listdata.get(position).time);
			viewHolder.tvContent.setText(listdata.get(position).content);
			Log.d("dq", "sex:"+listdata.get(position).sex);
			Log.d("dq", "name:"+listdata.get(position).name);
			// A blank avatar URL shows the fixed drawable as the background; any other value is
			// loaded through ImageLoader.
			if (StringUtils.isBlank(listdata.get(position).smallAvatar)) {
				viewHolder.ivHeaderImg
						.setBackgroundResource(R.drawable.sfxx);
			} else {
				// 显示
				ImageLoader.getInstance().displayImage(
						listdata.get(position).smallAvatar,
						viewHolder.ivHeaderImg);
			}

			return convertView;
		}
	}

	class ViewHolder {
		TextView tvName, tvTime, tvContent;
		CircularImage ivHeaderImg;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/** 
	 * @param lv_pinglun
	 * @Description 动态设置Listview的高度
	 */
	
	private void setListViewHeightBasedOnChildren(ListView lv_pinglun) {

		CommentAdapter listAdapter = (CommentAdapter) lv_pinglun.getAdapter();
		if (listAdapter == null)
			return;

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, lv_pinglun);
			// MeasureSpec 0 is UNSPECIFIED for both dimensions, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = lv_pinglun.getLayoutParams();
		// Row heights plus one divider between each pair of rows. For example, 3 rows of 100 px
		// with a 2 px divider give 300 + 2 × 2 = 304 px.
		params.height = totalHeight
				+ (lv_pinglun.getDividerHeight() * (listAdapter.getCount() - 1));
		lv_pinglun.setLayoutParams(params);
	}

	// 详细界面
	TextView title, nameAndTime;
	TextView content;
	private EditText mInputContent;
	private Button mPublishInfo;
	private String mPublishContent = "";

	/**
	 * Set once in initView from the Intent extra; the URLs, header and images all read it.
	 */
	TRData trData;

	public void addImage(TRData trData) {
		// getImages must return a non-null list here; an empty list leaves the grid hidden.
		ArrayList<Image> images = trData.getImages();
		if (images.size() > 0)
			LImage.setVisibility(View.VISIBLE);
		imageAdapter = new ImageAdapter(images);
		LImage.setAdapter(imageAdapter);

	}

	class ImageAdapter extends BaseAdapter {
		ArrayList<Image> images;

		public ImageAdapter(ArrayList<Image> images) {
			super();
			this.images = images;
		}

		@Override
		public int getCount() {

			return images == null ? 0 : images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderImage holder;
			if (convertView == null) {
				holder = new ViewHolderImage();
				convertView = View.inflate(TRDetailActivity.this,
						R.layout.item_image, null);

				holder.img = (ImageView) convertView.findViewById(R.id.iv_show);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderImage) convertView.getTag();
			}
			// Each image is full width and width × 3/5 tall. For example, a screen 1080 px wide
			// gives 648 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, width * 3 / 5);
			// Margins are given in raw pixels, not dp.
			params.setMargins(15, 10, 15, 20);
			holder.img.setLayoutParams(params);
			holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Log.d("dq","url:"+images.get(position).getURL());
			ImageLoader.getInstance().displayImage(images.get(position).getURL(),holder.img);
			return convertView;
		}
	}

	class ViewHolderImage {
		ImageView img;
	}
}
