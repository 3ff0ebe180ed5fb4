/*
 * Shows one job posting and lets the user follow it. onCreate takes the posting id and title from
 * the "ID" and "NAME" extras and sends a getdetail GET request, and the follow button sends an
 * addattention request for the same id. Both replies go to onFinish, the listener passed to
 * sendHttpGET. There the isGuanZhu flag, set just before the follow request and cleared when its
 * reply is handled, decides whether the reply is parsed as a status object or as a detail array.
 */
package com.alvarex.recruit;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
  * @描述: 招聘详情
  */
public class RecruitDetailsActivity extends TitleActivity implements HttpCallbackListener{

	private LinearLayout mJianLi;/**发送简历*/
	private LinearLayout mGuanZhu;/**关注按钮*/
	private String Id;/**招聘id*/
	/**
	 * Kept from the detail reply as the base for the count shown after a follow; if it is still
	 * null, parseInt fails and the base falls back to 0.
	 */
	private String ConcernedNumber;/**关注人数*/
	private TextView number;/**显示关注人数*/
	boolean isGuanZhu;/**判断是关注，还是招聘详情*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Id = getIntent().getStringExtra("ID");/**招聘id*/

		setTitle(getIntent().getStringExtra("NAME"));
		showBackwardView(true, "返回");	
		
		setContentView(R.layout.activity_recruitdetail);
		
	    mJianLi=(LinearLayout) findViewById(R.id.recruit_janli);
		mGuanZhu=(LinearLayout) findViewById(R.id.recruit_guanzhu);
		number=(TextView) findViewById(R.id.tv_number);
		
		//点击事件
		mJianLi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
						
				
			}
		});
		
		mGuanZhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showProgressDialog(RecruitDetailsActivity.this);//不能点一下，就加一
				if (Id != "") {
					isGuanZhu = true; /**用于回调判断*/

					
					// The id and the method name are each passed through UrlDecryption.MY before
					// being added as the Id and method query parameters.
					String address = Urls.RecruitInformationURL + Urls.COMMON_PARAMS + "&Id=" + UrlDecryption.MY(Id) + "&method=" + UrlDecryption.MY("addattention");
					
					//通过HttpUtil.java类中的sendHttpGET()方法获取服务器返回的数据
					HttpUtil.sendHttpGET(address, RecruitDetailsActivity.this); 

				}
			}
		});
		
		DialogUtils.showProgressDialog(this);
		if (Id != "") {
			// Same address form as the follow request but with method getdetail; this reply is
			// parsed as a JSON array, not an object.
			String address = Urls.RecruitInformationURL + Urls.COMMON_PARAMS + "&Id=" + UrlDecryption.MY(Id) + "&method=" + UrlDecryption.MY("getdetail");
			
			//通过HttpUtil.java类中的sendHttpGET()方法获取服务器返回的数据
			HttpUtil.sendHttpGET(address, this); 
		}
		
		
	}
	
	/**返回结果为正常的处理和回复*/
	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {

				 // The content layout is shown and the dialog closed before parsing, so both
				 // happen even when the reply fails to parse.
				 findViewById(R.id.all_layout).setVisibility(View.VISIBLE);
				 DialogUtils.closeProgressDialog();
				 
				 // Only the first element of the detail array is read. An empty array or a missing
				 // key throws JSONException and ends in the request-fail toast. Keys are
				 // case-sensitive: "wage" and "content" are lower-case while the others are
				 // capitalised.
				 try {
					 
					if (isGuanZhu) { /**点击关注*/
						isGuanZhu = false;
						JSONObject js = new JSONObject(response);
						
				 		// A returnvalue of 0 adds one to the shown count, -1 and 1 show a message,
				 		// and any other value leaves the screen as it is.
				 		if (js.get("returnvalue").equals("0")) {//关注加一
				 			
				 			int count = 0;
				 			try {
				 				count = Integer.parseInt(ConcernedNumber);
				 			} catch (NumberFormatException e) {
				 				// 关注人数不是数字时按0计
				 			}
				 			// Example: a stored count of "12" shows 13. Only the label changes, so
				 			// ConcernedNumber keeps the detail value.
				 			number.setText(String.valueOf(count + 1));
				 			
				 		} else if (js.get("returnvalue").equals("-1")) {
				 			
				 			Toast.makeText(RecruitDetailsActivity.this, "关注失败！", 1000).show();
				 		} else if (js.get("returnvalue").equals("1")) {
				 			Toast.makeText(RecruitDetailsActivity.this, "你已经关注过了！", 1000).show();	
				 		}
					} else { /**招聘详情*/
						
						/**解析json数据*/
						JSONArray ja = new JSONArray(response);
						/**公司名字*/
						String name = ja.getJSONObject(0).get("CompanyName").toString();
						/**职位*/
						String Persion = ja.getJSONObject(0).get("Position").toString();
						/**招聘人数*/
						String NumberOf = ja.getJSONObject(0).get("NumberOf").toString();
						/**工资*/
						String wage = ja.getJSONObject(0).get("wage").toString();
						/**工作地点*/
						String WorkPlace = ja.getJSONObject(0).get("WorkPlace").toString();
						/**工作描述*/
						String content = ja.getJSONObject(0).get("content").toString();
						/**关注人数*/
						ConcernedNumber = ja.getJSONObject(0).get("ConcernedNumber").toString();
						
						if (name.length() > 0) {
							TextView name1 = (TextView) findViewById(R.id.recruit_detail_name);//招聘名字
							name1.setText(name);
						} else {
							TextView name1 = (TextView) findViewById(R.id.recruit_detail_name);//招聘名字
							name1.setText("");
						}
						
						if (Persion.length() > 0) {
							TextView persin = (TextView) findViewById(R.id.recruit_detail_persion);//应聘岗位
							Persion = "职位：" + Persion;
							persin.setText(Persion);
						} else {
							TextView persin = (TextView) findViewById(R.id.recruit_detail_persion);//应聘岗位
							persin.setText("职位：");
						}
						
						if (NumberOf.length() > 0) {
							TextView content1 = (TextView) findViewById(R.id.recruit_detail_content);//招聘人数
							NumberOf = "招聘人数：" + NumberOf;
							content1.setText(NumberOf);
						} else {
							TextView content1 = (TextView) findViewById(R.id.recruit_detail_content);//招聘人数
							content1.setText("招聘人数：");
						}
						
						if (wage.length() > 0) {
							TextView gongzi = (TextView) findViewById(R.id.recruit_detail_gongzi);//工资待遇
							wage = "工资待遇：" + wage;
							gongzi.setText(wage);
						} else {
							TextView gongzi = (TextView) findViewById(R.id.recruit_detail_gongzi);//工资待遇
							gongzi.setText("工资待遇：");
						}

						if (WorkPlace.length() > 0) {
							TextView address = (TextView) findViewById(R.id.recruit_detail_address);//工作地点
							WorkPlace = "工作地点：" + WorkPlace;
							address.setText(WorkPlace);
						} else {
							TextView address = (TextView) findViewById(R.id.recruit_detail_address);//工作地点
							address.setText("工作地点：");
						}

						// An empty count shows 0 but leaves ConcernedNumber empty; parseInt then
						// fails on a follow, so a successful follow shows 1.
						if (ConcernedNumber.length() > 0) {
							number.setText(ConcernedNumber);
						} else {
							number.setText("0");
						}
						
						if (content.length() > 0) {
							TextView miaoshu = (TextView) findViewById(R.id.recruit_detail_miaoshu);//描述
							miaoshu.setText(content);	
							// Lets a long description scroll inside its own TextView.
							miaoshu.setMovementMethod(ScrollingMovementMethod.getInstance());
						} else {
							TextView miaoshu = (TextView) findViewById(R.id.recruit_detail_miaoshu);//描述	
							miaoshu.setText("");
						}
					}
				 } catch (JSONException e) {
					// A parse failure is logged and reported to the user; the progress dialog
					// was already closed above.
					e.printStackTrace();
					DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_LONG);//吐丝，请求失败
				 }
				
			}
		}); 
		
	}


	/**返回结果为错误后的提示,服务器没有响应*/
	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_LONG);//吐丝，请求失败
				DialogUtils.closeProgressDialog();
				// Unlike a parse failure, a request failure also switches to the no-result view.
				showNoResultView(true);
			}
			
		});
		
	}
	


}
