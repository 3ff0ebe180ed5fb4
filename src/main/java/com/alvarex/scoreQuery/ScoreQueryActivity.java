/*
 * Lists a student's course scores one term at a time. onCreate wires the previous/next arrows and
 * calls getTremData, whose reply arrives in this activity's own onFinish. That handler fills
 * treamArray, sets typId to the term flagged as default and calls getScoreList for it.
 * getScoreList fetches that term's scores through an anonymous listener and rebuilds the list via
 * setListView. The arrows move typId within treamArray and reload, and tapping a row opens
 * ScoreDetailActivity with the shown term and that row's course code.
 */
package com.alvarex.scoreQuery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.system.adapter.CommonAdapter;
import com.system.adapter.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreQueryActivity extends TitleActivity implements HttpCallbackListener{
	/**
	 * Index into treamArray of the term being shown; it stays 0 until the term list arrives.
	 */
	private int typId;
	private ListView listView;
	private CommonAdapter<ScorBean> adapter;
	private ImageView LeftBtn,RightBtn;
	private ArrayList<ScorBean> ScorList;
	private TextView Tiele;
	/**
	 * Term names in server order, null until the term request succeeds with at least one entry.
	 */
	private String[] treamArray;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("成绩查询");
		showBackwardView(true, "");
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.activity_scorequery);
		LeftBtn=(ImageView) findViewById(R.id.left_iv_button);
		RightBtn=(ImageView) findViewById(R.id.right_iv_button);
		LeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// typId 0 is the first term, so the arrow stops there instead of going to -1.
				if(typId== 0){
					DialogUtils.showToast("已经是第一学期了", Toast.LENGTH_SHORT);
					return;
				}else{
					typId--;
					if (typId >= 0) {
						Tiele.setText(treamArray[typId]);
						getScoreList(treamArray[typId]);
					}
				}

			}
		});
		listView=(ListView) findViewById(R.id.lv_sorce_liset);
		RightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (treamArray == null) {
					return;
				}
				int length=treamArray.length;
				// With 4 terms the last index is 3, so at typId 3 the toast shows and nothing
				// loads.
				if(typId >= length - 1){
					DialogUtils.showToast("已经是最后学期了", Toast.LENGTH_SHORT);
					return;
				}else{
					typId++;
					if (typId < length) {
						Tiele.setText(treamArray[typId]);
						 getScoreList(treamArray[typId]);
					}
				}
			}
		});
		Tiele=(TextView) findViewById(R.id.midole_tv_title);
		getTremData();
	}

	/**
	 * 设置listview的数据
	 */
	private void setListView() {
		// A new adapter over the current ScorList is built on each call, because getScoreList
		// replaces the list object rather than refilling the old one.
		adapter=new CommonAdapter<ScorBean>(this, ScorList, R.layout.item_sorce) {
			
			@Override
			public void convert(ViewHolder helper, ScorBean item) {
				helper.setText(R.id.sorce_title, item.getC_name());
				helper.setText(R.id.sorce_content, item.getTotalscore());
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(ScoreQueryActivity.this, ScoreDetailActivity.class);
				// The title text is passed as the term; it was set to treamArray[typId] before the
				// list for that term was requested.
				intent.putExtra("Trem", Tiele.getText().toString());
				intent.putExtra("Code", ScorList.get(position).getC_code());
				startActivity(intent);
			}
		});
	}

	/**
	 * 根据学期获取成绩列表信息
	 */
	private void getScoreList(String Term) {
		DialogUtils.showProgressDialog(this);
		// Same base address and encoding as the detail request, but with method queryscore; the
		// coursecode parameter comes from preferences, not from a row.
		String addressURL = sp.getString("Student_Score.ashx","") + "?method="
				+ UrlDecryption.MY("queryscore") + "&username="
				+ UrlDecryption.MY(sp.getString("userId", "")) + "&jsoncallback=" + "abc"
				+ "&token=" + UrlDecryption.MY(sp.getString("token", ""))
				+"&coursecode="+UrlDecryption.MY(sp.getString("coursecode",""))
				+"&term="+UrlDecryption.MY(Term);
		HttpUtil.sendHttpGET(addressURL, new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				try {
					// Strips the "abc(...)" wrapper to leave the JSON array text, as in
					// ScoreDetailActivity.
					String jsonData = response.substring(response.indexOf("abc(") + 4, response.lastIndexOf(")"));
					JSONArray ja = new JSONArray(jsonData);
					ScorList=new ArrayList<ScorBean>();
					int leng=ja.length();
					if(leng>=0){
						for(int i=0 ; i<leng ;i++){
							ScorBean scor=new ScorBean();
							JSONObject item=(JSONObject) ja.get(i);
							// Each record must carry C_code, C_name and Totalscore; a missing one
							// throws JSONException and the list is shown empty.
							scor.setC_code(item.get("C_code").toString());
							scor.setC_name(item.get("C_name").toString());
							scor.setTotalscore(item.get("Totalscore").toString());
							ScorList.add(scor);
						}
						setListView();
						adapter.notifyDataSetChanged();
						DialogUtils.closeProgressDialog();
					}
				} catch (JSONException | StringIndexOutOfBoundsException e) {
					e.printStackTrace();
					ScorList=new ArrayList<ScorBean>();
					setListView();
					DialogUtils.closeProgressDialog();
				}
					}});
				DialogUtils.closeProgressDialog();
			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
					}
				});
			}
		});
	}
	
	/**
	 * 初始化学期列表
	 */
	public void getTremData() {
		// 从服务器获取学期列表
		DialogUtils.showProgressDialog(this);
		// The term list comes from the base address stored under "Common.ashx"; the reply is
		// handled by this activity's onFinish.
		String addressURL = sp.getString("Common.ashx","") + "?SchoolId="
				+ UrlDecryption.MY(sp.getString("schoolID", "")) + "&PlatformType="
				+ UrlDecryption.MY("1") + "&method=" + UrlDecryption.MY("term")
				+ "&username=" + UrlDecryption.MY(sp.getString("userId", ""))
				+ "&jsoncallback=" + "abc"
				+ "&token=" + UrlDecryption.MY(sp.getString("token", ""))
				+"&coursecode="+UrlDecryption.MY(sp.getString("coursecode",""))
				+"&term="+UrlDecryption.MY(sp.getString("term", ""))
				+"&role="+UrlDecryption.MY(sp.getString("role", ""));
		HttpUtil.sendHttpGET(addressURL, this);
	}

	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable() {
			public void run() {
			try {
				String jsonData = response.substring(response.indexOf("abc(") + 4, response.lastIndexOf(")"));
				JSONArray ja = new JSONArray(jsonData);
				int leng = ja.length();
				if (leng > 0) {
					treamArray = new String[leng];
					for (int i = 0; i < ja.length(); i++) {
						JSONObject js = (JSONObject) ja.get(i);
						// Only an entry whose DefaultTerm equals "是" selects the starting term. If
						// none matches, typId stays 0, the title is unchanged and no score list
						// loads until the right arrow is pressed. If several match, each one
						// triggers a request and the last one sets typId.
						if (js.get("DefaultTerm").equals("是")) {
							treamArray[i] = js.get("Term").toString();
							Tiele.setText(js.get("Term").toString());
							typId = i;
							getScoreList(treamArray[typId]);
						} else {
							treamArray[i] = js.get("Term").toString();
						}
					}
					DialogUtils.closeProgressDialog();
				}
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						e.printStackTrace();
						DialogUtils.closeProgressDialog();
					}
				});
			}
			}});
		DialogUtils.closeProgressDialog();
	}

	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.closeProgressDialog();
			}
		});
	}
}
