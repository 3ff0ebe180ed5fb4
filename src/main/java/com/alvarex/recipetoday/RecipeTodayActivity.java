/*
 * Shows a school's recipe list in a pull-to-refresh, load-more list and opens the recipe
 * publishing screen for permitted users. onCreate starts two requests at once: getPublishPerson
 * fills publishList with the accounts allowed to publish, and getDatas fetches one page of recipes
 * with the stored school, token, user and role values. Each getDatas response is parsed on the UI
 * thread, then handed to mHandler, which either appends it to the adapter's list or replaces the
 * list and rebuilds the adapter, as loadType says. goToActivity checks the logged-in user against
 * publishList, and a matching result from the publishing or editing screen triggers a full
 * refresh.
 */
package com.alvarex.recipetoday;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvarex.BaseActivity;
import com.alvarex.R;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.alvarex.recipetoday.adapter.RecipeAdapter;
import com.alvarex.recipetoday.bean.PublishBean;
import com.alvarex.recipetoday.bean.RecipeBean;
import com.alvarex.recipetoday.bean.RecipeListBean;
import com.alvarex.utils.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.system.view.BaseListView;
import com.system.view.MyListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipeTodayActivity extends BaseActivity  {
	

	/**
	 * Rebuilt on every getDatas call, so it always carries the current page number.
	 */
	String recipeListPath;
	private Gson gson;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	public static final int REQUEST_PUBLICSH = 0;
	public final int REQUEST_EDIT = 1;
	public SharedPreferences mSp;
	/**
	 * 1-based page requested next; reset to 1 by refresh and advanced in getDatas only after a
	 * full page arrives.
	 */
	public int page = 1;
	private int rows = 10;
	/**
	 * Set by each getDatas response; while false, load-more sends no request and just closes the
	 * footer.
	 */
	private boolean isDataEnough = true;
	MyListView lvRecipe;
	private RecipeAdapter adapter;
	/**
	 * Either "refresh" or "more". It is set before each getDatas call and read when the response
	 * arrives, to pick the handler message or which completion call to make on error.
	 */
	private String loadType = "refresh";
	public List<RecipeListBean> mList2 = new ArrayList<RecipeListBean>();
	/**
	 * Replaced by the data of each parsed response, so it holds only the latest page.
	 */
	List<RecipeListBean> mList = new ArrayList<RecipeListBean>();
	private List<PublishBean> publishList = new ArrayList<PublishBean>(); //发布包含的人
	private boolean isPublish = false; //判断登录的用户是否含有发布权限
	private boolean isRefresh = false;
	public boolean isSucess = false;
	public int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe_today);
		
		lvRecipe = (MyListView) findViewById(R.id.lv_repice);
		gson = new Gson();
		mSp = sp;
		// Closed by the getDatas callback, on success and on error alike.
		DialogUtils.showProgressDialog(this);
		getPublishPerson();
		getDatas();
		

		initView();
		
	}

	private void initView() {
		findViewById(R.id.button_message_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecipeTodayActivity.this.finish();
			}
		});
		findViewById(R.id.button_message_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToActivity();
			}
		});
		
		lvRecipe.setOnRefreshListener(new BaseListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh starts again from the first page, so the handler replaces the shown list
				// instead of appending.
				page = 1;
				loadType = "refresh"; // 再查处所有内容
				getDatas();
				isRefresh = true;
			}

		});

		lvRecipe.setOnLoadListener(new BaseListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				count++;
				if (isDataEnough) {
					loadType = "more";
					getDatas();
				}else {
					
					Toast.makeText(RecipeTodayActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
					lvRecipe.onLoadMoreComplete();
					lvRecipe.hideFooter();
					
				}
			
			}
		});
		// publishList is still empty here, because its request is asynchronous; it is filled in
		// place, so the adapter sees it once it arrives.
		adapter = new RecipeAdapter(mList, R.layout.item_recipe_container, RecipeTodayActivity.this, publishList, isRefresh,lvRecipe);
		
		lvRecipe.setAdapter(adapter);
	}

	public void getDatas() {
		// Asks for page number page with rows entries per page; the stored values go through
		// UrlDecryption.MY before being added to the query.
		recipeListPath = Urls.recipe + "?" + "schoolId="
				+ UrlDecryption.MY(sp.getString("schoolID", null)) + "&token="
				+ UrlDecryption.MY(sp.getString("token", null)) + "&"
				+ "username" + "="
				+ UrlDecryption.MY(sp.getString("userName", null)) + "&"
				+ "role" + "="
				+ UrlDecryption.MY(sp.getString("role", null)) + "&"
				+ "method" + "=" + UrlDecryption.MY("getlist")
				+ "&" + "rows" + "=" + rows + "&" + "page" + "=" + page;
		Log.d("dq","path:"+Urls.recipe);
		HttpUtil.sendHttpGET(recipeListPath, new HttpCallbackListener() {
			@Override
			public void onFinish(final String response) {
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						try {
							
							// Counts the type entries across all returned items, not the items
							// themselves, and compares that count with rows.
							int total = 0;
							JSONObject jso = new JSONObject(response);
							RecipeBean bean = new Gson().fromJson(response,RecipeBean.class);
							 mList = bean.data;
							  for (int i = 0; i < mList.size(); i++) {
								  total = total+mList.get(i).recipestypelist.size();
								
							}
							 // With rows = 10, items holding 4, 4 and 2 types give 10, so page
							 // goes up by one and loading may continue; 4 and 3 give 7, so loading
							 // stops and page stays.
							 if (total<rows) {
								isDataEnough = false; //数据不够，到底
							}else {
								isDataEnough = true;
								page++;
							}
							jso.get("page");
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DialogUtils.closeProgressDialog();
						adapter.notifyDataSetChanged();

						// An empty page leaves nothing to load, so the footer is hidden.
						if (mList.size() == 0) {
							lvRecipe.hideFooter();
						}
						// The parsed page goes through mHandler, which appends it or swaps it in,
						// then ends the matching refresh or load-more state.
						if (loadType.equals("refresh")) {
							Message message = mHandler.obtainMessage(REFRESH_DATA_FINISH, mList);
							mHandler.sendMessage(message);
						} else if (loadType.equals("more")) {
							Message message = mHandler.obtainMessage(LOAD_DATA_FINISH, mList);
							mHandler.sendMessage(message);
						}
					}
				});

			}
			@Override
			public void onError(Exception e) {
				Log.e("dq", "recipe list request failed", e);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.closeProgressDialog();
						if (loadType.equals("refresh")) {
							// Without this completion call the list would stay in its refreshing
							// or loading state after a failed request.
							lvRecipe.onRefreshComplete();
						} else {
							lvRecipe.onLoadMoreComplete();
						}
						Toast.makeText(RecipeTodayActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}


	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (RecipeTodayActivity.this.adapter != null) {
					// Load-more adds the new page after the rows already shown.
					RecipeTodayActivity.this.adapter.mList.addAll((ArrayList<RecipeListBean>) msg.obj);
					RecipeTodayActivity.this.adapter.notifyDataSetChanged();
				}
				lvRecipe.onLoadMoreComplete();
				break;

			case REFRESH_DATA_FINISH:
				if (RecipeTodayActivity.this.adapter != null) {
					// Refresh replaces the shown list with the first page and builds a new adapter
					// around it.
					RecipeTodayActivity.this.adapter.mList = (ArrayList<RecipeListBean>) msg.obj;					
					// A fresh adapter is built so it gets the current isRefresh flag.
					RecipeTodayActivity.this.adapter = new RecipeAdapter(adapter.mList,R.layout.item_recipe_container, RecipeTodayActivity.this, publishList,isRefresh,lvRecipe);
					RecipeTodayActivity.this.lvRecipe.setAdapter(RecipeTodayActivity.this.adapter);
				}
				lvRecipe.onRefreshComplete();
				break;
			}
		};
	};
	public void goToActivity() {
			// An empty publishList, when its request has not finished or failed, leaves isPublish
			// false. Once set true, isPublish stays true for this activity.
			for (int k = 0; publishList != null && k < publishList.size(); k++) {
				// Matches the stored userName against each permitted account; a missing userName
				// is compared as "".
				if (sp.getString("userName", "").equals(publishList.get(k).account)) {
					
					isPublish = true;
					break;
				}
			}
			if (isPublish) { //有权限
				Intent intent = new Intent(this,PublishRecipeActivity.class);
				startActivityForResult(intent, REQUEST_PUBLICSH);
			} else {  // 无权限
				Toast.makeText(this, "你没有发布食谱的权限", Toast.LENGTH_SHORT).show();
			}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_PUBLICSH:

			// Only result code 101 from the publishing screen, or 100 from request code 1,
			// triggers a refresh; other results leave the list as it is.
			if (resultCode == 101) {
				lvRecipe.setVisibility(View.VISIBLE);
				updateData1();
			}
			break;
		case 1:
			if (resultCode == 100) {

				lvRecipe.setVisibility(View.VISIBLE);
				updateData1();
			}
			break;

		}


	}



	/**
	 * 获得发布食谱人员名单
	 */
	private void getPublishPerson() {

		String publicRecipePath = Urls.recipe + "?" + "schoolId="
				+ UrlDecryption.MY(sp.getString("schoolID", null)) + "&token="
				+ UrlDecryption.MY(sp.getString("token", null))
				+ "&" + "username" + "="
				+ UrlDecryption.MY(sp.getString("userName", null)) + "&"
				+ "role" + "="
				+ UrlDecryption.MY(sp.getString("role", null)) + "&"
				+ "method" + "="
				+ UrlDecryption.MY("getpublishingsettings");

		// Uses OkHttp directly, unlike getDatas, so the callbacks below arrive off the UI thread.
		Request request = new Request.Builder().url(publicRecipePath).build();
		OkHttpUtil.enqueue(request, new com.squareup.okhttp.Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// onResponse runs on an OkHttp worker thread; the parsed list is added to
				// publishList on the UI thread, where the adapters read it.
				if (response.isSuccessful()) {
					// The body is read once here; the else branch closes it when the response is
					// unsuccessful and so not read.
					String result = response.body().string();
					Type type = new TypeToken<List<PublishBean>>() {
					}.getType();
					// The response is expected to be a JSON array of PublishBean objects.
					final List<PublishBean> list = gson.fromJson(result, type);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							publishList.addAll(list);
							for (int i = 0; i < publishList.size(); i++) {
								Log.d("dq", "pub:" + publishList.get(i).account);
							}
						}
					});

				} else {
					response.body().close();
				}

			}
		});
		
		
	}
	/**
	 * Redraws the current rows without sending a request.
	 */
	public void updateData () {
		adapter.notifyDataSetChanged();
	}
	/**
	 * Same steps as pull-to-refresh: back to page 1 and a "refresh" request, so the handler
	 * replaces the list.
	 */
	public void updateData1 () {
		page = 1;
		loadType = "refresh"; // 再查处所有内容
		getDatas();
		isRefresh = true;
	}


}
