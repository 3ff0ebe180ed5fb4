/*
 * Lets the user pick message recipient groups from an address list and returns the picks to the
 * calling activity. runThread fetches the groups, passing each query value through
 * UrlDecryption.MY, and posts them to the handler. The handler appends them to lists and shows an
 * adapter over lists. Clicking the search box attaches a filter that copies matching names into
 * newlists and shows those. Selections live in IsClicked, keyed by name. ConfirmData turns them
 * into a name string and an id*tag string and finishes with result code 2.
 */
package com.calnofen.messagemanage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.BaseActivity;
import com.alvarex.R;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.Urls;
import com.torteren.course.grademanage.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class message_send_object extends BaseActivity implements View.OnClickListener {

	private EditText mSearch_send_object;
	private Button button_sendobject_back;
	private Button confirm_object;
	private Button object_del;
	private ListView listView;
	/**
	 * lists holds the full server set with tags. The filtered copies in newlists carry only id and
	 * name, so ConfirmData looks tags up in lists.
	 */
	private List<Object_bean> lists = new ArrayList<Object_bean>();
	private List<Object_bean> newlists = new ArrayList<Object_bean>();
	private Handler handler;
	private message_object_adapter mAdapter;// 自定义适配器
	private ProgressDialog progressDialog;
	private String ItemName;
	/**
	 * The key is the group name and the value is always true, so presence alone means selected.
	 * Groups that share a name share one selection.
	 */
	private Map<String, Boolean> IsClicked = new HashMap<String, Boolean>();
	private int maxListSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actitity_message_object);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
		progressDialog.setMessage("数据加载中......");
		// The handler dismisses this dialog on both the success and the failure path.
		progressDialog.show();
		intiview();
	}

	// 初始化控件
	private void intiview() {
		mSearch_send_object = (EditText) findViewById(R.id.mSearch_send_object);
		button_sendobject_back = (Button) findViewById(R.id.button_sendobject_back);
		confirm_object = (Button) findViewById(R.id.confirm_object);
		object_del = (Button) findViewById(R.id.object_del);
		listView = (ListView) findViewById(R.id.mlistview_messageObject);
		button_sendobject_back.setOnClickListener(this);
		confirm_object.setOnClickListener(this);
		mSearch_send_object.setOnClickListener(this);
		object_del.setOnClickListener(this);
		initEdittext();
		// On what 1, the loaded groups are appended to lists rather than replacing them, so a
		// reload needs lists cleared first, as mdel_function does.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					lists.addAll((List<Object_bean>) msg.obj);
					mAdapter = new message_object_adapter();
					listView.setAdapter(mAdapter);
				} else {
					Toast.makeText(message_send_object.this, "暂无数据，检查网络后重试", Toast.LENGTH_SHORT)
							.show();
				}
				progressDialog.dismiss();
			}
		};

		runThread();

	}

	/**
	 * This runs each time the search box is clicked. It gives the box focus and attaches the
	 * filtering watcher.
	 */
	private void setMactvAdapter() {
		mSearch_send_object.setFocusable(true);
		mSearch_send_object.setFocusableInTouchMode(true);
		mSearch_send_object.requestFocus();
		mSearch_send_object.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The filtered list is rebuilt from scratch on every change. Empty text matches
				// every name, because contains("") is true.
				newlists.clear();
				String tempStr = mSearch_send_object.getText().toString();
				if (tempStr.length() > 0) {// 判断输入框内有否出现字符，有则显示，无则不显示
					object_del.setVisibility(View.VISIBLE);
				} else {
					object_del.setVisibility(View.INVISIBLE);
				}
				for (int i = 0; i < lists.size(); i++) {
					if (lists.get(i).getName().contains(tempStr)) {
						Object_bean temp = new Object_bean();
						temp.setId(lists.get(i).getId());
						temp.setName(lists.get(i).getName());
						newlists.add(temp);
					}
				}
				mAdapter = new message_object_adapter(message_send_object.this,
						newlists);
				listView.setAdapter(mAdapter);
				// The selection is dropped on every text change, so picks made before typing are
				// lost.
				IsClicked.clear();
			}
		});
	}

	/**
	 * The result reaches the UI thread only through the handler: what 1 with the list in obj on
	 * success, and what 0 when the response is null.
	 */
	private void runThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = Urls.CloudURL + "addresslist.ashx?"//
						+ "schoolId="
						+ UrlDecryption.MY(sp.getString("schoolID", ""))//
						+ "&token="
						+ UrlDecryption.MY(sp.getString("token", ""))
						+ "&username="
						+ UrlDecryption.MY(sp.getString("userName", ""))
						+ "&role="
						+ UrlDecryption.MY(sp.getString("role", ""))
						+ "&method="
						+ UrlDecryption.MY("getgroup");
				String jsonString = HttpMethod.doGet(url);
				Message msg = handler.obtainMessage();
				if (jsonString != null) {
					List<Object_bean> temp = JsonPrase
							.Object_bean_item(jsonString);
					msg.what = 1;
					// A new list is handed over in msg.obj, so the worker thread never touches
					// lists itself.
					List<Object_bean> loaded = new ArrayList<Object_bean>();
					msg.obj = loaded;
					for (int i = 0; i < temp.size(); i++) {
						Object_bean b = temp.get(i);
						loaded.add(b);
					}
				} else {
					msg.what = 0;
				}
				handler.sendMessage(msg);

			}
		}).start();
	}

	// 搜索框内添加HTML提示信息
	private void initEdittext() {
		// imageGetter parses the img src as an integer resource id and draws it at 40 by 40 in
		// front of the hint text.
		mSearch_send_object.setHint(Html.fromHtml(
				"<img src=\"2130837925\" /> " + "请输入部门名称搜索",
				imageGetter, null));
		mSearch_send_object.setGravity(Gravity.CENTER);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sendobject_back:
			this.finish();
			break;
		case R.id.confirm_object:
			ConfirmData();
			break;
		case R.id.mSearch_send_object:
			setMactvAdapter();
			break;
		case R.id.object_del:
			progressDialog.show();
			mdel_function();
			break;

		default:
			break;
		}
	}

	/**
	 * The old list is emptied and the adapter notified straight away, while the refill arrives
	 * later through the handler, which sets a new adapter. The dialog shown in onClick is
	 * dismissed at the end of this method, before the fetch completes.
	 */
	private void mdel_function() {
		mSearch_send_object.setText(null);// 清除输入框内容
		lists.clear();// 清空数据
		IsClicked.clear();// 清空选择点击历史
		runThread();// 重置数据源
		mAdapter.notifyDataSetChanged();// 刷新适配器
		object_del.setVisibility(View.INVISIBLE);// 设置清除按钮消失
		progressDialog.dismiss();
	}

	// 数据回调 -- tag和data
	private void ConfirmData() {
		Intent intent = new Intent();
		String data = "";
		String tag = "";
		if (maxListSize < lists.size()) {
			maxListSize = lists.size();
		}
		if (IsClicked.size() > 0) {
			Set<String> keys = IsClicked.keySet();
			for (String key : keys) {
				data = data.concat(key + ",");
				for (int i = 0; i < lists.size(); i++) {
					if (key.equals(lists.get(i).getName())) {
						tag = tag.concat(lists.get(i).getId() + "*"
								+ lists.get(i).getTag() + "|");
					}
				}
			}
			// 去除最后多余的分隔符
			tag = tag.substring(0, tag.length() - 1);
			data = data.substring(0, data.length() - 1);
			intent.putExtra("Tag", tag);// tag格式为 id*tag|id*tag
			intent.putExtra("data", data);
			setResult(2, intent);
			this.finish();
		} else {
			Toast.makeText(this, "请选择接收对象", Toast.LENGTH_SHORT).show();
		}
	}

	// 自定义适配器
	public class message_object_adapter extends BaseAdapter {

		/**
		 * The initial empty list is replaced in both constructors, so the adapter reads the
		 * caller's list itself rather than a copy.
		 */
		List<Object_bean> data = new ArrayList<Object_bean>();
		LayoutInflater Inflater;

		public message_object_adapter() {
			Inflater = LayoutInflater.from(message_send_object.this);
			// This clears the adapter's own fresh empty list, not lists.
			data.clear();
			data = lists;

		}

		/**
		 * This constructor is used for the filtered view, with newlists passed in.
		 */
		public message_object_adapter(Context mContext, List<Object_bean> Data) {
			Inflater = LayoutInflater.from(mContext);
			data.clear();
			data = Data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is stored as the row's tag, so recycled rows skip findViewById.
			ViewHolders mViewHolder = null;
			if (convertView == null) {
				mViewHolder = new ViewHolders();
				convertView = Inflater.inflate(
						R.layout.activity_messageobject_list, null);
				mViewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.mObject_icon);
				mViewHolder.textView = (TextView) convertView
						.findViewById(R.id.mObject_name);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolders) convertView.getTag();
			}

			Object_bean temp = data.get(position);
			mViewHolder.textView.setText(temp.getName());
			// The icon's tag carries the row's current name, so the click listener records the
			// item this row shows now.
			mViewHolder.imageView.setTag(temp.getName());
			// Visibility is set on every bind, because a recycled row keeps the previous item's
			// checkmark otherwise.
			if (IsClicked != null && IsClicked.containsKey(temp.getName())) {
				mViewHolder.imageView.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.imageView.setVisibility(View.INVISIBLE);
			}
			final ViewHolders holders = mViewHolder;// 方法内部的holders无法被改变，需要重新声明一个
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ItemName = (String) holders.imageView.getTag();
					// The checkmark's visibility decides the toggle, and IsClicked is updated in
					// step with it.
					if (holders.imageView.getVisibility() == View.INVISIBLE) {
						holders.imageView.setVisibility(View.VISIBLE);
						IsClicked.put(ItemName, true);
					} else {
						holders.imageView.setVisibility(View.INVISIBLE);
						IsClicked.remove(ItemName);
					}
				}
			});

			return convertView;
		}

	}

	static class ViewHolders {
		private ImageView imageView;
		private TextView textView;
	}

	final Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// Integer.parseInt throws if a src is not numeric. The drawable is always sized 40 by
			// 40.
			int id = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0, 40, 40);
			return drawable;
		}
	};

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
