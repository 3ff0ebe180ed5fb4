/*
 * Lists job postings page by page, either all of them or those matching a search text;
 * pull-to-refresh replaces the list and reaching the bottom appends the next page. Each trigger
 * sets type and calls getlist or getSearchList, which build query parameters for queryFromServer;
 * that adds the page number and sends an asynchronous GET with this activity as callback. onFinish
 * parses the reply on the UI thread and updates the list, page and isDataEnough, and handleEnd
 * stops whichever indicator type names.
 */
package com.alvarex.recruit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.system.view.BaseListView;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
  * @描述: 招聘活动
  */
public class RecruitActivity extends TitleActivity  implements HttpCallbackListener{
	
	private EditText zhiwei;
	
	/**
	 * Last submitted search text; refresh and load more reuse it even if the input field has
	 * changed since.
	 */
	private String Search;
	private MyListView lv;
	private List<RecruitBean> datas;
	private CommonAdapter<RecruitBean> adapter;
	/**
	 * True when the last reply held a full page; while false, load-more requests are skipped, but
	 * refresh requests are always sent and their reply sets it again.
	 */
	private boolean isDataEnough = true;
	private int mPositon;
	/**
	 * Next page to request: reset to 1 when type is 0, and raised by one after each reply that
	 * holds items.
	 */
	private int page = 1;//第几页
	/**
	 * 0 replaces the list starting from page 1, and 1 appends the next page. queryFromServer,
	 * onFinish and handleEnd all read it, so its value when the reply arrives decides how that
	 * reply is applied.
	 */
	private int type = 0;
	private int rows = 10;//一页的数量
	/**
	 * True for the full listing, false for a search; refresh and load more repeat whichever kind
	 * it names.
	 */
	private boolean isCommont = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_choice);
		setTitle("招聘信息");
		showBackwardView(true, "返回");	
		initView();
	}
	
    void initView(){
    	
    	zhiwei = (EditText) findViewById(R.id.et_input_schoolName);
    	zhiwei.setHint("职位或企业搜索");
    
    	/**搜索*/
    	Button search = (Button) findViewById(R.id.tv_school_search);
    	search.setHeight(25);
    	search.setBackgroundResource(R.drawable.icon_search);
    	search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Search = zhiwei.getText().toString();
				type = 0;
				// Loading more may have been switched off when an earlier list ran out; a new
				// search switches it back on.
				lv.setCanLoadMore(true);
				
				if (TextUtils.isEmpty(zhiwei.getText().toString())) {
					isCommont = true;
					getlist();//获取招聘信息列表
				} else {
					getSearchList(Search);
					isCommont = false;
				}
			}
		});
    	
    	datas = new ArrayList<RecruitBean>();
    	// The first load runs with type at its default 0, so it starts from page 1.
    	getlist();//获取招聘信息列表
    	/**上拉刷新*/
    	lv = (MyListView) findViewById(R.id.mylistview);
		lv.setVisibility(View.VISIBLE);
		adapter = new CommonAdapter<RecruitBean>(this,datas,R.layout.item_zhaopinmessage){

			@Override
			public void convert(ViewHolder helper, RecruitBean item) {
								
				helper.setText(R.id.tv_company, item.getCompanyName());
                helper.setText(R.id.tv_position, "职位：" + item.getPosition());
                helper.setText(R.id.tv_time, item.getPublishDate());
				
			}
		};
		lv.setAdapter(adapter);
		
		lv.setOnRefreshListener(new BaseListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				type = 0;//刷新标识，重置为0，表示刷新
				// Switches load more back on if reaching the end of the list had switched it off.
				if(!lv.isCanLoadMore()) {
					lv.setCanLoadMore(!lv.isCanLoadMore() ? true : false);
				}
				if (isCommont) {
					getlist();//获取招聘信息列表
				} else {
					getSearchList(Search);
				}
				
			}
		});
		
		lv.setOnLoadListener(new BaseListView.OnLoadMoreListener() {//滑到底部，加载更多
			
			@Override
			public void onLoadMore() {
				type = 1;
				if (isCommont) {
					getlist();//获取招聘信息列表
				} else {
					getSearchList(Search);
				}
				
			}
		});
		
		//点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(RecruitActivity.this, RecruitDetailsActivity.class);
				// datas is read at position minus one, so position 1 maps to the first item.
				intent.putExtra("ID", datas.get(position-1).getId());
				intent.putExtra("NAME", "招聘详情");
				startActivity(intent);				
				/**通过mPosition来进行点击对象的定位，因为刷新列表时会回到顶部*/
				mPositon = position - 1;
			}
			
		});


		type = 0;
    }
    
    /**搜索招聘列表请求*/
	private void getSearchList(String search) { 
		String Parameter = "&rows="+rows+"&method=" + UrlDecryption.MY("query")+"&search_str="+UrlDecryption.MY(search);//query，search_str
		queryFromServer(Parameter);
	}

	/**招聘列表请求*/
	private void getlist() {
		String Parameter = "&rows="+rows+"&method=" + UrlDecryption.MY("getlist");//getlist
		queryFromServer(Parameter);
	}
	
	/**异步GET请求*/
	private void queryFromServer(String Parameter) {


			// Example with rows 10: a refresh gets 10 items, so isDataEnough is true and page
			// becomes 2. Load more then gets page 2 with 4 items, so isDataEnough turns false and
			// page becomes 3. The next load more only shows the finished toast.
			if (!isDataEnough && type != 0) {
				lv.onLoadMoreComplete();
				lv.setCanLoadMore(false);
				DialogUtils.showToast(R.string.finished_to_loaddata, Toast.LENGTH_SHORT);
			} else {
				String address = "";
				String path = Urls.RecruitInformationURL + Urls.COMMON_PARAMS;
				/**重置第几页*/
				if (type == 0) {
					page = 1;
					address = path + Parameter + "&page="+page;
					
				}
				else if (type == 1) {

					address = path + Parameter + "&page="+page;

				} 
			
			DialogUtils.showProgressDialog(this);
			//通过HttpUtil.java类中的sendHttpGET()方法获取服务器返回的数据
			HttpUtil.sendHttpGET(address, this); 
		}
	}

	
	@Override
	public void onFinish(final String response) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {

				/**解析json数据，并显示*/
				JSONArray ja;
				try {
					JSONObject js = new JSONObject(response);
					// A reply without a data array throws here, before the list is cleared, so a
					// failed refresh keeps the old rows.
					ja = js.getJSONArray("data");

					if (ja.length() >= rows) {//一页中获取的数据不足rows条，说明数据加载完毕
						isDataEnough = true;
					} else {
						isDataEnough = false;
					
					}	
					
					/**刷新动作，清空所有数据，再重新加载*/
					if (type == 0) {
						adapter.mDatas.clear();
					}
					
					if (ja.length() != 0) {
						for(int i = 0; i < ja.length(); i++){
							RecruitBean Re = new RecruitBean();
							// A missing key in any item throws into the catch below; items added
							// before it stay in the list and page is not advanced.
							Re.setId(ja.getJSONObject(i).getString("Id"));
							Re.setCompanyName(ja.getJSONObject(i).getString("CompanyName"));
							Re.setPosition(ja.getJSONObject(i).getString("Position"));
							Re.setPublishDate(ja.getJSONObject(i).getString("publishDate"));
							adapter.mDatas.add(Re);
					    }
						page = page + 1;//page + 1，加载下一页
						adapter.notifyDataSetChanged();
						/**下拉刷新和上拉加载更多完成*/
						handleEnd();
						DialogUtils.closeProgressDialog();
					} else {
						// An empty page shows the parse-fail toast; on a refresh the list was
						// already cleared, so it ends up empty.
						adapter.notifyDataSetChanged();
						handleEnd();
						DialogUtils.closeProgressDialog();//关闭进度条
						DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handleEnd();
					DialogUtils.closeProgressDialog();
					DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_SHORT);
					
				}
				
			}
		}); 
		
	}
	
	
	
	/**下拉刷新和上拉加载更多完成*/
	private void handleEnd() {
		if (type == 0) {
			lv.onRefreshComplete();
		} else if (type == 1) {
			lv.onLoadMoreComplete();		
		}
	}
	

	/**返回结果为错误后的提示,服务器没有响应*/
	@Override
	public void onError(Exception e) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				handleEnd();
				DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_LONG);//吐丝，请求失败
				DialogUtils.closeProgressDialog();
				// A request failure also shows the no-result view, which a parse failure does not.
				showNoResultView(true);
			}
			
		});
		
	}

	
}
