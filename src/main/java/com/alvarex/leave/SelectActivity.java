/*
 * Lets the user search for a teacher by name and return one to the caller as the activity result.
 * The search button trims the input, rejects empty text and calls getList, which clears the list
 * and runs a FuzzyQuery request. Each object in the returned array becomes a PersonalInfo row,
 * which the adapter shows with its department and name. Tapping a row returns its name and account
 * as "name" and "persionId". The back control returns both as empty strings, and both paths use
 * RESULT_OK.
 */
package com.alvarex.leave;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.adapter.CommonAdapter;
import com.system.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectActivity extends TitleActivity {
	private Button search;
	private ListView Listview;
	private EditText InputEdit;
	private LinearLayout searchBar;
	/**
	 * Shared by the adapter and the item click handler. It is cleared in getList and filled in the
	 * response callback.
	 */
	private List<PersonalInfo> listData = new ArrayList<PersonalInfo>();
	private CommonAdapter<PersonalInfo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackwardView(true,"");
		setTitle("选择教师");
		setContentView(R.layout.activity_select);
		
		searchBar=(LinearLayout) findViewById(R.id.ll_searchBar);
		InputEdit=(EditText) findViewById(R.id.et_input_schoolName);
		InputEdit.setHint("请输入教师名称");
		search=(Button) findViewById(R.id.tv_select_search);
		search.setText("搜索");
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty.
				String inuptText = InputEdit.getText().toString().trim();
				if(TextUtils.isEmpty(inuptText)){
					DialogUtils.showToast("教师名称不能为空", Toast.LENGTH_SHORT);
				}else{
					getList(inuptText);
				}
			}
		});
		
		Listview=(ListView) findViewById(R.id.lv_school_choice);
		Listview.setVisibility(View.VISIBLE);
		
		// The adapter is kept in a field so getList can notify it after changing listData.
		Listview.setAdapter(adapter = new CommonAdapter<PersonalInfo>(this.getApplicationContext(), listData, R.layout.item_persion) {
			@Override
			public void convert(ViewHolder helper, PersonalInfo item) {
				helper.setText(R.id.sorce_content, item.getDeptName());
				helper.setText(R.id.sorce_title, item.getName());
			}
		});
		
		Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The position indexes listData directly, which holds because no header views are
				// added to the list.
				intent.putExtra("name", listData.get(position).getName());
				intent.putExtra("persionId", listData.get(position).getAccount());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onBackward(View backwardView) {
		// Cancelling still reports RESULT_OK, so a caller can only tell it apart by the empty name
		// and id.
		Intent intent = new Intent();
		intent.putExtra("name", "");
		intent.putExtra("persionId", "");
		setResult(RESULT_OK, intent);
		finish();
		super.onBackward(backwardView);
	}
	/**
	 * Each field is filled from the JSON keys account, DeptName and name.
	 */
	class PersonalInfo{
		private String DeptName;

		private String account;
		private String name;
		
		public String getDeptName() {
			return DeptName;
		}
		public void setDeptName(String deptName) {
			DeptName = deptName;
		}
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAccount() {
			return account;
		}
		public void setAccount(String account) {
			this.account = account;
		}
		
	}
	private void getList(String inuptText) {
		if(!TextUtils.isEmpty(inuptText)){
			// Old results are dropped and the list view is cleared before the request.
			listData.clear();
			adapter.notifyDataSetChanged();
			DialogUtils.showProgressDialog(this);
			// The request uses PersonalInformation with the shared COMMON_PARAMS, method
			// FuzzyQuery, and the search text as name.
			String URL=Urls.PersonalInformation+Urls.COMMON_PARAMS+"&method=" + UrlDecryption.MY("FuzzyQuery") + 
					  "&name=" + UrlDecryption.MY(inuptText);
			HttpUtil.sendHttpGET(URL, new HttpCallbackListener() {
				
				@Override
				public void onFinish(final String response) {
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								// Rows are added as they are parsed. A JSONException partway
								// through keeps the earlier rows, and both paths notify the
								// adapter.
								JSONArray js = new JSONArray(response);
								int leng = js.length();
								for(int i=0;i<leng;i++){
									PersonalInfo pi = new PersonalInfo();
									JSONObject jo = (JSONObject) js.get(i);
									pi.setAccount(jo.getString("account"));
									pi.setDeptName(jo.getString("DeptName"));
									pi.setName(jo.getString("name"));
									listData.add(pi);
								}
								adapter.notifyDataSetChanged();
								DialogUtils.closeProgressDialog();
							} catch (JSONException e) {
								adapter.notifyDataSetChanged();
								DialogUtils.closeProgressDialog();
								e.printStackTrace();
							}
						}
					});
				}
				
				@Override
				public void onError(Exception e) {
					// On error the progress dialog is closed with no message. The list stays empty
					// because it was cleared before the request.
					DialogUtils.closeProgressDialog();
				}
			});
		}
	}

}
