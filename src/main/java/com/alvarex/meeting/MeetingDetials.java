/*
 * Shows one meeting notice, whose id arrives in the "id" extra from the list screen. onCreate
 * sends two GET requests in turn: reply() reports the notice as read, and getData() fetches its
 * title, content and time. Both report to this activity's onFinish or onError, which move to the
 * UI thread before touching anything. handleJson unwraps and parses each reply. When the reply
 * holds the three detail fields, it fills the views and sets result 110 for the caller.
 */
package com.alvarex.meeting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议通知详情页面
 */
public class MeetingDetials extends TitleActivity implements HttpCallbackListener{

	private TextView tv_title;
	private TextView tv_content;
	private LinearLayout ll_container;
	private String title;
	private String bcTitle;
	private String bcContent;
	/**
	 * Notice id from the launching intent, sent as Id in both requests.
	 */
	private String id;
	private String baseUrl;
	private SharedPreferences sp;
	private String response;
	private TextView tv_time;
	private String time;
	private TextView tv_counts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_detials);
		id=getIntent().getStringExtra("id");
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		showBackwardView(true, "");
		initView();
		// The two requests run on separate threads, so their replies may reach onFinish in either
		// order.
		reply();
		getData();
	}
	/**
	 *  发送会议通知阅读量
	 */
	private void reply() {
		String urlclick = Urls.meeting
				+ "?schoolId="
				+ UrlDecryption.MY(sp.getString("schoolID", ""))
				+ "&method="
				+ UrlDecryption.MY("MeetingNoticeReply")
				+ "&jsoncallback="
				+ "abc"
				+ "&PlatformType="
				+ UrlDecryption.MY("0")
				+ "&token="
				+ UrlDecryption.MY(sp.getString("token", ""))
				+ "&role="
				+ UrlDecryption.MY(sp.getString("role", ""))
				+ "&Id="
				+ UrlDecryption.MY(id)+"&username="
				+ UrlDecryption.MY(sp.getString("userName", ""));
		// The reply to this request also goes to onFinish and through handleJson. It changes the
		// screen only if it holds the detail fields.
		HttpUtil.sendHttpGET(urlclick, this);
	}

	
	/**
	 * 异步获取服务器的数据
	 */
	private void getData(){
		baseUrl=Urls.meeting+"?schoolId="+UrlDecryption.MY(sp.getString("schoolID",""))+"&method="+UrlDecryption.MY("GetNoticeMeetingBySearchCondition")+"&jsoncallback="+"abc"+"&PlatformType="+UrlDecryption.MY("0")+"&token="+UrlDecryption.MY(sp.getString("token",""))+"&role="+UrlDecryption.MY(sp.getString("role",""))+"&Id="+UrlDecryption.MY(id)+"&username="+UrlDecryption.MY(sp.getString("userName",""));
		HttpUtil.sendHttpGET(baseUrl, this);
	}
	/**
	 * 加载控件
	 */
	private void initView() {
		tv_title=(TextView) findViewById(R.id.tv_meeting_title);
		tv_content=(TextView) findViewById(R.id.tv_meeting_content);
		ll_container=(LinearLayout) findViewById(R.id.ll_meeting_imgcontainer);
		tv_time=(TextView) findViewById(R.id.tv_meeting_time);
	}
	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Written on the UI thread just before handleJson reads it, so one reply cannot
				// replace another's text mid-parse.
				MeetingDetials.this.response=response;
				handleJson();
				DialogUtils.closeProgressDialog();
				
			}
		});
	}
	/**
	 * json数据解析
	 */
	private void handleJson() {
		String json = response;
		int end = json.lastIndexOf(")");
		// Returns with nothing changed when there is no '(' or the last ')' sits too close to it.
		// For example, "abc()" has '(' at 3 and ')' at 4, and 4 < 5 returns.
		if (json.indexOf("(") < 0 || end < json.indexOf("(") + 2) {
			return;
		}
		json = json.substring(json.indexOf("(") + 2, end);
		try {
			JSONObject jo = new JSONObject(json);
			// getString throws when a key is missing, so a reply lacking any of the three fields
			// skips setResult and the view update.
			bcTitle = jo.getString("meetingtitle");
			bcContent = jo.getString("meetingcontent");
			time=jo.getString("meetingtime");
			// Result 110 tells Meeting to add one to this notice's read count.
			setResult(110);
			handleView();
			showNoResultView(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据json数据控制控件加载数据
	 */
	private void handleView() {
		tv_content.setText(TextUtil.replaceString(TextUtil.replaceString(bcContent)));
		tv_title.setText(TextUtil.replaceString(bcTitle));
		tv_time.setText(time);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
	}
	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A failed request shows the no-result view unless details are already shown. Its
				// retry goes through onNoResult.
				DialogUtils.closeProgressDialog();
				if (bcTitle == null) {
					DialogUtils.showToast(R.string.net_error, Toast.LENGTH_SHORT);
					showNoResultView(true);
				}
			}
		});
		
	}
	@Override
	protected void onNoResult() {
		super.onNoResult();
		// Only the details request is repeated; the read report from reply() is not sent again.
		getData();
	}
	
}
