/*
 * Shows a paged list of question posts fetched over HTTP, lets the user like a post, open its
 * details or images, and post a new question. getData builds the list request. The reply is parsed
 * in run() on the UI thread, which reads fields set just before by onFinish or onError. run() then
 * fills datas, which MyBaseAdapter renders row by row. LOAD_TYPE, PAGE and isDataEnough carry
 * paging state between a request and the reply that ends the matching refresh or load-more state
 * on the list. Results from the detail and compose screens come back through onActivityResult,
 * which patches answer counts or reloads.
 */
package com.alvarex.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvarex.BaseApplication;
import com.alvarex.R;
import com.alvarex.bean.YingXinDaYi;
import com.alvarex.bean.image_yxdy;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.LogUtil;
import com.alvarex.net.Urls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.system.photo.show.ImageHeadDetailActivity;
import com.system.photo.show.ImagePagerActivity;
import com.system.view.BaseListView.OnLoadMoreListener;
import com.system.view.BaseListView.OnRefreshListener;
import com.system.view.CircularImage;
import com.system.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应心答疑
 */
public class YingXinDaYiFragment extends Fragment implements OnClickListener,Runnable,HttpCallbackListener
{
	private static final String TAG = "YingXinDaYiFragment";
	private MyListView lv;
	/**
	 * Backing list shared by the adapter and the parser; a refresh clears it before new rows are
	 * appended, and a load-more appends to it.
	 */
	private List<YingXinDaYi> datas = new ArrayList<YingXinDaYi>();
	/**
	 * Set false after the first reply is handled, so a recreated view does not trigger another
	 * automatic load.
	 */
	private boolean isFirstIn = true ;
	private MyBaseAdapter adapter;
	/**
	 * 0 for refresh and 1 for load-more; run() uses it to decide whether to clear datas and which
	 * list state handleEnd ends.
	 */
	private int LOAD_TYPE;
	/**
	 * Page that the next load-more will request; run() increments it after each reply parses, so
	 * after refreshing page 1 it holds 2.
	 */
	private int PAGE = 1;
	private int ROWS = 10;
	/**
	 * False once a reply returns fewer than ROWS items; load-more then shows the finished toast
	 * instead of requesting.
	 */
	private boolean isDataEnough = true;
	
	/**
	 * Set by onFinish just before run() is posted, and read only by run().
	 */
	private String result;
	/**
	 * 1 after a reply and 0 after an error; run() branches on it.
	 */
	private int callBackType;
	private GridIamgeAdapter GIadapter;
	
	/**
	 * Row whose comment button opened the detail screen with request code 110, so its answer count
	 * can be raised on return.
	 */
	private int clickPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		//find the button_forward to set the listener
		getActivity().findViewById(R.id.button_forward).setOnClickListener(this);
		// Views are rebuilt on each onCreateView, but datas survives, so the new adapter
		// immediately shows rows already loaded.
		View view = inflater.inflate(R.layout.fragment_yingxindayi, container, false);
		lv = (MyListView) view.findViewById(R.id.mListView);
		adapter = new MyBaseAdapter();
		lv.setAdapter(adapter);
		
		initListener();
		
		if(isFirstIn)
		{
			getData(0);
		}

		return view;
	}
	
	private void initListener()
	{
		lv.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh() 
			{
				// A refresh re-enables load-more in case the end of data had switched it off.
				if(!lv.isCanLoadMore())
				{
					lv.setCanLoadMore(!lv.isCanLoadMore());
				}
				
				Log.e(TAG, "onRefresh");
				getData(0);
			}
		});
		
		lv.setOnLoadListener(new OnLoadMoreListener() 
		{
			@Override
			public void onLoadMore()
			{
				Log.e(TAG, "onLoad");
				// Requests the next page while the last page was full; otherwise switches
				// load-more off, shows the finished toast and closes the footer state.
				if(isDataEnough)
				{
					getData(1);
				}else
				{
					if(lv.isCanLoadMore())
					{
						lv.setCanLoadMore(lv.isCanLoadMore()?false:true);
					}
					DialogUtils.showToast(R.string.finished_to_loaddata, Toast.LENGTH_SHORT);
					lv.onLoadMoreComplete();
				}
			}
		});
		
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.d(TAG, "click position:" + position);
				Intent i = new Intent(getActivity(),YingXinDaYiDetailActivity.class);
				// Rows start one position after the matching datas index, so row position 1 reads
				// datas index 0.
				i.putExtra("id", datas.get(position-1).getId());
				i.putExtra("sex", datas.get(position-1).getSex());
				i.putExtra("url", datas.get(position-1).getHeadImg());
				startActivityForResult(i, 1);

			}
		});
	}
	
	/**
	 * type 0 refreshes from page 1 and resets the end-of-data flag; type 1 loads the next page
	 * using the current PAGE. Each reply sets LOAD_TYPE and PAGE back to its own request's, so
	 * run() knows whether to clear the list, which page follows and which loading state to end.
	 */
	private void getData(int type) 
	{
		String addr = Urls.WenDaURL + Urls.COMMON_PARAMS
				+ "&rows=" + ROWS + "&method="
				+ UrlDecryption.MY("getlist") + "&templatetname="
				+  UrlDecryption.MY("qatemplate")
				+  "&Id_ge=" + UrlDecryption.MY("010")
				+ "&page=";
		
		if(type == 0)
		{
			isDataEnough = true;
			PAGE = 1;
		}
		
		LOAD_TYPE = type;
		
		// PAGE is 1 after a refresh, or the next unread page for a load-more.
		String url = addr + PAGE;
		
		// Each reply is handled on the main thread with the load type and page of its own request.
		final int requestType = type;
		final int requestPage = PAGE;
		HttpUtil.sendHttpGET(url, HttpUtil.onMainThread(new HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				LOAD_TYPE = requestType;
				PAGE = requestPage;
				YingXinDaYiFragment.this.onFinish(response);
			}

			@Override
			public void onError(Exception e) {
				LOAD_TYPE = requestType;
				YingXinDaYiFragment.this.onError(e);
			}
		}));
		
		
	}
	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.button_forward:
				
				Intent intent = new Intent(BaseApplication.CONTEXT,WriteQuestionActivity.class);
				startActivityForResult(intent, 101);
				
				break;

			default:
				break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) 
		{
			case 101:
				
				// Result code 101 from the compose screen triggers a full refresh so the new
				// question is shown.
				if(resultCode == 101)
				{
					getData(0);
				}
				
				break;
				
			case 110:
				
				if(resultCode == 110)
				{
					// Adds the answers reported by the detail screen to the stored count; for
					// example "5" plus counts 3 stores "8", and a missing extra adds 0.
					int i = data.getIntExtra("counts", 0);
					
					int org = Integer.parseInt(datas.get(clickPosition).getAnswerCounts());
					
					String now = org + i + "";
					
					datas.get(clickPosition).setAnswerCounts(now);
					
					
				}
				
				// Runs for every result with request code 110, even when the result code is not
				// 110.
				adapter.notifyDataSetChanged();
				
				break;
				
			default:
				break;
		}
	
	}

	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
	}

	@Override
	public void onFinish(String response) 
	{
		callBackType = 1;
		result = response;
		Activity activity = getActivity();
		// A reply that arrives after the fragment is detached is dropped, so the list state is not
		// ended and the progress dialog is not closed.
		if (activity == null)
		{
			return;
		}
		activity.runOnUiThread(YingXinDaYiFragment.this);
	}

	@Override
	public void onError(Exception e) 
	{
		callBackType = 0;
		
		Activity activity = getActivity();
		if (activity == null)
		{
			return;
		}
		activity.runOnUiThread(YingXinDaYiFragment.this);
	}
	
	@Override
	public void run() 
	{
		// run() is posted to the UI thread by onFinish or onError, and it reads result and
		// callBackType from whichever of them ran last.
		if(callBackType == 1)
		{
			try 
			{
				JSONArray ja = new JSONObject(result).getJSONArray("data");
				
				// Clearing is done only after the JSON parses, so a refresh whose reply is
				// malformed keeps the old rows.
				if(LOAD_TYPE == 0)
				{
					datas.clear();
				}
				
				// With ROWS = 10, a reply of 10 items keeps load-more possible, and a reply of 7
				// marks the end of the data.
				if(ja.length() >= ROWS)
				{
					isDataEnough = true;
				}else if(ja.length() < ROWS)
				{
					isDataEnough = false;
				}
				
				for(int i = 0; i < ja.length(); i++)
				{
					YingXinDaYi data = new YingXinDaYi();
					
					JSONObject joi = ja.getJSONObject(i);
					
					// Each post needs a detail array; images stays null when that array is empty,
					// and the adapter hides the grid when images is null.
					JSONArray detail = joi.getJSONArray("detail");
					
					if(detail.length() != 0)
					{
						data.images = new ArrayList<image_yxdy>();
						
						for(int j =0; j < detail.length(); j++)
						{
							image_yxdy image = new image_yxdy();
							JSONObject joimage = detail.getJSONObject(j);
							image.setImagepath(joimage.getString("URL"));
							image.setNoticeID(joimage.getString("NoticeID"));
							data.images.add(image);
						}

					}
					
					data.setId(joi.getString("NoticeID"));
					
					data.setName(joi.getString("PublisherID"));
					
					data.setTime(joi.getString("PublishTime"));
					
					data.setTitle(joi.getString("NoticeTitle"));
					
					data.setSex(joi.getString("sex"));
					
					data.setHeadImg(joi.getString("smallAvatar"));
					
					data.setNickName(joi.getString("nickName"));
					
					
					// Like count comes from the define1 field, and an empty value is stored as
					// "0".
					String favourCounts = joi.getString("define1");
					
					if(favourCounts.equals("") || favourCounts == null)
					{
						data.setFavourCounts("0");
					}else
					{
						data.setFavourCounts(favourCounts);
					}
				
					
					String answerCounts = joi.getString("answerCount");
					
					if(answerCounts.equals("") || answerCounts == null)
					{
						data.setAnswerCounts("0");
					}else
					{
						data.setAnswerCounts(answerCounts);
					}
					
					datas.add(data);
				}
				
				// PAGE is raised only after a successful parse, so a failed page is requested
				// again by the next load-more.
				PAGE++;
				
				adapter.notifyDataSetChanged();
				
			}catch (JSONException e)
			{
				e.printStackTrace();
				DialogUtils.showToast(R.string.analysis_fail, Toast.LENGTH_LONG);
			}
			
			
		}else if(callBackType == 0)
		{
			DialogUtils.showToast(R.string.request_fail, Toast.LENGTH_SHORT);
		}
		
		// Closes the progress dialog and ends the refresh or load-more state after a reply or an
		// error alike.
		DialogUtils.closeProgressDialog();
		
		handleEnd();
		isFirstIn = false;
	}
	
	
	private void handleEnd() {
		// LOAD_TYPE 1 ends the load-more footer; any other value ends the pull-to-refresh header.
		if (LOAD_TYPE == 1) {
			lv.onLoadMoreComplete();
		} else {
			lv.onRefreshComplete();
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder 
	{
		private TextView name;
		private TextView time;
		private TextView title;
		private TextView favourCount;
		private TextView answerCount;
		private CircularImage header;
		private LinearLayout ll_zan;
		private LinearLayout ll_comment;
		private GridView image_gridView;
		private LinearLayout item_yxdy;
		
	}
	
	/**
	 * Renders datas as rows and sends like requests; the listeners on each row are set again on
	 * every getView, so a recycled row never keeps the post it showed before.
	 */
	private class MyBaseAdapter extends BaseAdapter implements HttpCallbackListener
	{
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private TextView tv2;
		private int index;
		
		private LayoutInflater mInflater;
		
		public MyBaseAdapter()
		{
			// Needs an attached activity when the adapter is created in onCreateView.
			mInflater = LayoutInflater.from(getActivity());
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
		public long getItemId(int position) 
		{
			System.out.println("getItemId = " + position);
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			final YingXinDaYi yxdy = datas.get(position);
			
			// convertView is null only when no recycled row is available, so the row is inflated
			// and its holder is built once.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_yingxindayi, null);
				holder = new ViewHolder();
				
				holder.header = (CircularImage) convertView.findViewById(R.id.iv_yxdy_header);
				holder.name = (TextView)convertView.findViewById(R.id.tv_name_yxdy);
				holder.time = (TextView)convertView.findViewById(R.id.tv_time_yxdy);
				holder.title = (TextView)convertView.findViewById(R.id.tv_title_yxdy);
				holder.favourCount = (TextView)convertView.findViewById(R.id.tv_favourCount_yxdy);
				holder.answerCount = (TextView)convertView.findViewById(R.id.tv_answerCount_yxdy);
				holder.ll_zan = (LinearLayout)convertView.findViewById(R.id.ll_yxdy_zan);
				holder.ll_comment = (LinearLayout)convertView.findViewById(R.id.ll_yxdy_comment);
				holder.image_gridView = (GridView)convertView.findViewById(R.id.gv_img_yxdy);
				holder.item_yxdy = (LinearLayout)convertView.findViewById(R.id.item_Ll_yxdy);
				
				convertView.setTag(holder);
			}else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			String url = yxdy.getHeadImg();
			
			if(url.equals("") || url == null) 
			{
				// With no avatar URL, picks the male or female icon by comparing sex with a fixed
				// string.
				holder.header.setImageResource(yxdy.getSex().equals("男")?R.drawable.icon_male : R.drawable.icon_female);
				
			}else
			{
				imageLoader.displayImage(url, holder.header);
			}
			
			holder.item_yxdy.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent i = new Intent(getActivity(),YingXinDaYiDetailActivity.class);
					
					// The image URL array is added only when the post has images; otherwise the
					// detail screen receives no images extra.
					if(datas.get(position).images != null)
					{
						int leg = datas.get(position).images.size();
						
						String [] urls = new String[leg];
						
						for(int k = 0; k < leg; k++)
						{
							urls[k] = yxdy.images.get(k).getImagepath();
						}
						
						i.putExtra("images", urls);
					}
					i.putExtra("id", yxdy.getId());
					i.putExtra("sex", yxdy.getSex());
					i.putExtra("url", yxdy.getHeadImg());
					startActivityForResult(i, 1);
					
				}
			});
			
			holder.header.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(),ImageHeadDetailActivity.class);
					intent.putExtra("url", yxdy.getHeadImg());
					intent.putExtra("sex", yxdy.getSex());
					startActivity(intent);
				}
			});
			
			
			holder.name.setText(yxdy.getNickName());
			holder.time.setText(yxdy.getTime());
			holder.title.setText(yxdy.getTitle());
			holder.favourCount.setText(yxdy.getFavourCounts());
			// Kept final so the like handler can capture this row's count view.
			final TextView tv1 = holder.favourCount;
			holder.answerCount.setText(yxdy.getAnswerCounts());

			holder.ll_zan.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					
					// 点赞
					String url = Urls.WenDaURL
							+ Urls.COMMON_PARAMS + "&method="
							+ UrlDecryption.MY("praise")
							+ "&templatetname=" + UrlDecryption.MY("qatemplate")
							+ "&Id_ge=" + UrlDecryption.MY("010")
							+ "&Id=" + UrlDecryption.MY(datas.get(position).getId());
					
					// These record the last like click; the response updates the item the request
					// was sent for.
					index = position;
					
					tv2 = tv1;
					
					HttpUtil.sendHttpGET(url, new HttpCallbackListener()
					{
						@Override
						public void onFinish(String response)
						{
							finishLike(response, yxdy);
						}

						@Override
						public void onError(Exception e)
						{
							MyBaseAdapter.this.onError(e);
						}
					});
				}
			});
			
			// Captured so clickPosition names this row when the comment button is tapped.
			final int clickPst = position;
			
			holder.ll_comment.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) 
				{
					
					// onActivityResult reads this index when request code 110 returns.
					clickPosition = clickPst;
					
					Intent i = new Intent(getActivity(),YingXinDaYiDetailActivity.class);
					
					if(datas.get(position).images != null)
					{
						int leg = datas.get(position).images.size();
						
						String [] urls = new String[leg];
						
						for(int k = 0; k < leg; k++)
						{
							urls[k] = yxdy.images.get(k).getImagepath();
						}
						
						i.putExtra("images", urls);
					}
					
					i.putExtra("url", datas.get(position).getHeadImg());
					
					i.putExtra("id", datas.get(position).getId());
					i.putExtra("sex", datas.get(position).getSex());
					startActivityForResult(i, 110);
					
				}
			});
			
			
			// The grid is shown only for posts with at least one image, and its adapter is
			// replaced on each bind.
			if(yxdy.images != null && yxdy.images.size() > 0)
			{
				holder.image_gridView.setVisibility(View.VISIBLE);
				holder.image_gridView.setAdapter(new GridIamgeAdapter(yxdy.images,getActivity()));
				holder.image_gridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) 
					{
						int length = yxdy.images.size();
						String [] urls = new String[length];
						
						for(int i = 0; i < length; i++)
						{
							urls[i] = yxdy.images.get(i).getImagepath();
						}
						
						// The grid's own position becomes the starting index in the image pager.
						imageBrower(position, urls);
					}
				});
			}else
			{
				holder.image_gridView.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		/**
		 * Passes all image URLs plus the index of the tapped one, so the pager opens at that
		 * image.
		 */
		private void imageBrower(int position, String[] urls) {
			Intent intent = new Intent(getActivity(),
					ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			getActivity().startActivity(intent);
		}

		@Override
		public void onFinish(final String response) {
			// Uses index, the last liked row, because this shared callback carries no post of its
			// own.
			finishLike(response, datas.get(index));
		}

		private void finishLike(final String response, final YingXinDaYi liked) {
			// A like reply that arrives after the fragment is detached is dropped.
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						String str = new JSONObject(response).getString("returnvalue");
						
						// Return value "0" raises the like count of the post the request was sent
						// for, for example "12" to "13"; "1" and "-1" only show a toast.
						if(str.equals("0"))
						{
							YingXinDaYi yxdy = liked;
							int orign = Integer.parseInt(yxdy.getFavourCounts());
							int now = orign + 1;
							yxdy.setFavourCounts(now+"");
							notifyDataSetChanged();
						}else if(str.equals("1"))
						{
							DialogUtils.showToast("不能重复点赞", Toast.LENGTH_SHORT);
						}else if(str.equals("-1"))
						{
							DialogUtils.showToast("点赞失败", Toast.LENGTH_SHORT);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						DialogUtils.showToast("点赞失败", Toast.LENGTH_SHORT);
					}
					
				}
			});
			

		}

		@Override
		public void onError(Exception e) 
		{
			// Errors after detach are dropped, because the toast is posted through the activity.
			if (getActivity() == null)
			{
				return;
			}
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					DialogUtils.showToast("请求失败", Toast.LENGTH_SHORT);
					
				}
			});
			
		}
		
	}
	
}
