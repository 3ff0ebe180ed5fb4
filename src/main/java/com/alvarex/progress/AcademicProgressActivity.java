/*
 * Shows the student's academic progress: credits earned and still needed in two header texts, and
 * a list of each course with its score and credit. The activity is its own HttpCallbackListener.
 * onCreate builds the views and calls getData, and the JSONP reply comes back to onFinish, which
 * strips the callback wrapper, parses the JSON and calls setListView.
 */
package com.alvarex.progress;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.system.adapter.CommonAdapter;
import com.system.adapter.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学业进展
 */
public class AcademicProgressActivity extends TitleActivity implements HttpCallbackListener{
	private TextView LeftText,RightText;
	private ArrayList<AcademicBean> ScorList;//数据集合
	private CommonAdapter<AcademicBean> adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("学业进展");
		showBackwardView(true, "");
		setContentView(R.layout.activity_academic_progress);
		LeftText= (TextView) findViewById(R.id.left_pro);
		RightText= (TextView) findViewById(R.id.right_pro);

		getData();
	}

	//1.获取数据
	private void getData(){
		// The base address is read from preferences under the key _academicprogress.ashx and the
		// identifying values pass through UrlDecryption.MY. jsoncallback is fixed to abc so that
		// onFinish knows which wrapper to strip.
		String baseUrl=sp.getString("_academicprogress.ashx","")+"?SchoolId="+UrlDecryption.MY(sp.getString("schoolID",""))+"&jsoncallback="+"abc"+"&token="+UrlDecryption.MY(sp.getString("token",""))+"&username="+UrlDecryption.MY(sp.getString("userName",""))+"&role="+ UrlDecryption.MY(sp.getString("role",""))+"&studentnumber="+UrlDecryption.MY(sp.getString("userId",""));
		HttpUtil.sendHttpGET(baseUrl, this);
	}

	//2.解析数据
	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// For a response abc({"credit":[...]}), start is 0 and end is the last index, so
				// substring(4, end) gives the bare JSON. A missing prefix, or a closing
				// parenthesis that comes before it, ends processing with nothing shown.
				int start = response.indexOf("abc(");
				int end = response.lastIndexOf(")");
				if (start < 0 || end < start + 4) {
					return;
				}
				String str = response.substring(start + 4, end);
				try {
					JSONObject jso = new JSONObject(str);
					JSONArray creditArray=(JSONArray) jso.get("credit");
					JSONArray coursescoreArray=(JSONArray) jso.get("coursescorecredit");
					int leng=coursescoreArray.length();
					if (leng>=0) {
						// Only the first credit entry is used; an empty credit array leaves the
						// header texts as they were.
						if (creditArray.length()>0) {
							JSONObject JOcredit=(JSONObject) creditArray.get(0);
							LeftText.setText("已修学分:"+JOcredit.getString("alreadycredit"));
							RightText.setText("还需学分:"+JOcredit.getString("needcredit"));
						}
						// A fresh list for each response, handed to a new adapter in setListView.
						ScorList=new ArrayList<AcademicBean>();
						for (int i = 0; i <leng; i++) {
							AcademicBean academic=new AcademicBean();
							JSONObject jo=(JSONObject) coursescoreArray.get(i);
							academic.setCoursename(jo.getString("coursename"));
							academic.setScore(jo.getString("score"));
							academic.setCredit(jo.getString("credit"));
							ScorList.add(academic);
						}
						setListView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onError(Exception e) {

	}

	//3.设置适配器
	private void setListView() {
		listView = (ListView) findViewById(R.id.lv_academic_liset);
		adapter=new CommonAdapter<AcademicBean>(AcademicProgressActivity.this,ScorList, R.layout.item_academic_progress) {
			@Override
			public void convert(com.system.adapter.ViewHolder helper,
                                AcademicBean item) {
				helper.setText(R.id.left_pro, item.getCoursename());
				helper.setText(R.id.midole_pro,item.getScore()) ;
				helper.setText(R.id.right_pro, item.getCredit());
			}
		};
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

}
