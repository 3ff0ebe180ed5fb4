/*
 * Binds a list of TRData items to list rows, filling the text fields and showing an image grid
 * when an item has images. Tapping the row or the comment area opens TRDetailActivity for a
 * result, the praise area sends a praise request and updates the count, and the delete icon opens
 * a bottom confirmation popup, but only for the user's own items. Both requests add
 * SharedPreferences values, each passed through UrlDecryption.MY, to the URL and go through
 * OkHttpUtil.enqueue. Their callbacks switch to the UI thread with runOnUiThread before touching
 * views or mList. A successful delete removes the item from mList and calls the activity's
 * updateData.
 */
package com.alvarex.teaching_researching;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alvarex.R;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.Urls;
import com.alvarex.talk.GridIamgeAdapter;
import com.alvarex.utils.OkHttpUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.system.photo.show.ImagePagerActivity;
import com.system.view.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;

public class TeachResealchAdapter extends BaseAdapter{
	protected static final int PRAISE_ADD = 0;
	/**
	 * Backing list: getCount treats null as empty, while getItem and getView index into it
	 * directly.
	 */
	public ArrayList<TRData> mList;
	private	TeachAndResealchActivity	mAct;
	/**
	 * Layout resource inflated for each new row in getView.
	 */
	private	int	Resid;
	private Gson gson;
	/**
	 * Supplies schoolID, token, userName and role for request URLs, and usertruename for the
	 * delete permission check.
	 */
	private SharedPreferences sp;
	public TeachResealchAdapter(ArrayList<TRData> TRdata,int id,TeachAndResealchActivity act,SharedPreferences sp){
		mList=TRdata;
		this.Resid=id;
		this.mAct=act;
		gson = new Gson();
		this.sp=sp;
	}
	@Override
	public int getCount() {
		return mList==null? 0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TRData data=mList.get(position);
			ViewHolder	holder;
			// Inflate and look up child views only when there is no recycled view; the ViewHolder
			// kept as the tag saves repeated findViewById calls.
			if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mAct).inflate(Resid, null);
			holder.title=(TextView)	convertView.findViewById(R.id.TextView01);
			holder.time=(TextView)	convertView.findViewById(R.id.TextView02);
			holder.name=(TextView)	convertView.findViewById(R.id.TextView04);
			holder.dept=(TextView)	convertView.findViewById(R.id.TextView05);			
			holder.tvPing=(TextView)	convertView.findViewById(R.id.tv_ping);
			holder.tvDian=(TextView)	convertView.findViewById(R.id.tv_dian);	
			holder.ivPing=(ImageView)	convertView.findViewById(R.id.iv_ping_diaoyan);
			holder.ivDian=(ImageView)	convertView.findViewById(R.id.iv_dian_diaoyan);	
			holder.nsgv=(NoScrollGridView)	convertView.findViewById(R.id.gv_img_yxdy);
			holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.item_organization_rl);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.item_jyhd_delet);
			holder.llComments = (LinearLayout) convertView.findViewById(R.id.ll_ping_diaoyan);
			holder.llPraise = (LinearLayout) convertView.findViewById(R.id.ll_dian_diaoyan);
			convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			// Every field is set again on each bind, because a recycled row still shows the
			// previous item's values.
			holder.title.setText(data.getTitle());
			holder.time.setText(data.getTime());
			holder.name.setText(data.getName());
			holder.dept.setText(data.getDept());
			holder.tvPing.setText(data.replycount);
			holder.tvDian.setText(data.clickaike);
			// Listeners are replaced on every bind and capture this call's position and data, so a
			// recycled row acts on its current item.
			holder.rlItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goOtherActivity(position,data);
				}
			});
			holder.llComments.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goOtherActivity(position,data);
				}
			});
			// A final copy is needed because holder is assigned in two branches and so cannot be
			// captured by the anonymous listener.
			final ViewHolder holder1 = holder;
			holder.llPraise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count view is passed in so the response can write the server's new count
					// into it.
					getPraise(mAct,holder1.tvDian,position,data);
				}
			});
			holder.ivDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the item's displayed name is compared with the stored usertruename; any
					// mismatch shows a toast instead of the dialog.
					if(!mList.get(position).getName().equals(sp.getString("usertruename", ""))){
						Toast.makeText(mAct, "不能删除他人发布的活动", Toast.LENGTH_SHORT).show();
					}else{
						deleteDialog(mAct,position,data);
					}
				}
			});
			
			/*
			 * 如果有活动相关图片，将其增加
			 * 一个活动可以有多张图片，所以整体用一个gridview
			 * 复用一个adapter
			 * */
			int leng;
			// A null image list is treated the same as an empty one.
			if(data.getImages()==null){
				leng=0;
			}else{
				leng=data.getImages().size();
			}
			
			// The grid must be set to GONE in the else branch, or a recycled row would keep
			// showing the previous item's images.
			if(leng>0){
				holder.nsgv.setVisibility(View.VISIBLE);
				holder.nsgv.setAdapter(new GridIamgeAdapter(data.getImages(), mAct));
				holder.nsgv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Here position is the tapped image's index, which shadows the row
						// position; with three images and the second one tapped, urls has length 3
						// and the index is 1.
						int leng=data.getImages().size();
						String[] urls=new String[leng];
						for(int i=0;i<leng;i++){
							urls[i]=data.getImages().get(i).getURL();
						}
						imageBrower(position,urls);
					}
					/*
					 * 大图浏览
					 */
					private void imageBrower(int position, String[] urls) {
						// The viewer gets every URL of the item plus the start index, so it can
						// page through all of them.
						Intent intent = new Intent(mAct,ImagePagerActivity.class);
				        intent.putExtra("image_urls",urls);
				        intent.putExtra("image_index", position);
				        mAct.startActivity(intent);
					}
				});
			}else{
				holder.nsgv.setVisibility(View.GONE);
			}
		return convertView;
	}
	/**
	 * 删除指定位置的活动
	 * @param	int	position
	 * **/
	
	private void	deleteInfo(final TeachAndResealchActivity	act, final int position, TRData	data){
		// Builds a delete request for the item's id, with the user and school values from
		// preferences encoded by UrlDecryption.MY.
		String addressDelete=Urls.jiaowuguanli+"?schoolId="+UrlDecryption.MY(sp.getString("schoolID", null))+"&token="+UrlDecryption.MY(sp.getString("token", null))+"&username="+ UrlDecryption.MY(sp.getString("userName", null))+"&role="+ UrlDecryption.MY(sp.getString("role", null))+"&method="+ UrlDecryption.MY("delete")+"&Id="+UrlDecryption.MY(data.getId());
		Request	request=new	Request.Builder().url(addressDelete).build();
		OkHttpUtil.enqueue(request, new	Callback() {			
			@Override
			public void onResponse(Response	response) throws	IOException {
				
				// Only the status code is used, so the body is closed unread before checking it.
				response.body().close();
				if(response.isSuccessful()){
					// OkHttp runs this callback off the main thread, so the list change and the
					// toast go through runOnUiThread.
					act.runOnUiThread(new	Runnable() {						
						@Override
						public void	run() {
							// Removes by the position captured at bind time, then the activity's
							// updateData refreshes the screen.
							mList.remove(position);
							mAct.updateData();
							Toast.makeText(act, "成功删除", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			@Override
			public void	onFailure(Request request, IOException	exception) {				
				act.runOnUiThread(new	Runnable() {
					@Override
					public void	run() {
						Toast.makeText(act, "删除失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	/**
	 *	点击获得赞
	 *	@param	TextView	tvPraise	显示点赞数的控件
	 *	@param	TRData	data	教研项目
	 */
	private	void	getPraise(final	TeachAndResealchActivity	act, final TextView tvPraise,int position,TRData data){
		// Same URL shape as the delete request, but with the method set to praise.
		String addressPraise=Urls.jiaowuguanli+"?schoolId="+UrlDecryption.MY(sp.getString("schoolID", null))+"&token="+UrlDecryption.MY(sp.getString("token", null))+"&username="+ UrlDecryption.MY(sp.getString("userName", null))+"&role="+ UrlDecryption.MY(sp.getString("role", null))+"&method="+ UrlDecryption.MY("praise")+"&Id="+UrlDecryption.MY(data.getId());
		Request	request = new Request.Builder().url(addressPraise).build();
		OkHttpUtil.enqueue(request, new	Callback() {
			
			@Override
			public void	onResponse(Response	response) throws	IOException {
				// The body is read once as a string before the status check; it can only be read a
				// single time.
				String result=response.body().string();
				PraiseBean parsed = null;
				// A JSON syntax error or a non-success status leaves parsed null, which the UI
				// thread reports as a failed praise.
				if(response.isSuccessful()){
					try{
						parsed = gson.fromJson(result, PraiseBean.class);
					}catch(JsonSyntaxException e){
						parsed = null;
					}
				}
				// Final copy so the Runnable can capture the parsed result.
				final PraiseBean praiseBean = parsed;
				act.runOnUiThread(new	Runnable(){
					@Override
					public void	run() {
						if(praiseBean == null){
							Toast.makeText(act, "点赞失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// The server's count is shown whatever the returnvalue is; "1" means
						// already praised, "0" means success, and anything else shows a failure
						// toast.
						tvPraise.setText(praiseBean.count);
						if("1".equals(praiseBean.returnvalue)){
							Toast.makeText(act, "亲，已经点过赞了", Toast.LENGTH_SHORT).show();
						}else if("0".equals(praiseBean.returnvalue)){
							Toast.makeText(act, "点赞成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(act, "点赞失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			
			@Override
			public void	onFailure(Request request, IOException	exception) {
				act.runOnUiThread(new	Runnable(){
					@Override
					public void	run() {
						Toast.makeText(act, "点赞失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
	}
	/**
	 * Caches one row's child views so rebinding does not search the view tree again.
	 */
	class ViewHolder{
		TextView title;
		TextView time;
		TextView name;
		TextView dept;
		TextView tvPing;
		TextView tvDian;
		ImageView ivPing;
		ImageView ivDian;
		NoScrollGridView nsgv;
		RelativeLayout rlItem;
		ImageView ivDelete;
		//点击的评论区域
		LinearLayout llComments;
		//点击的点赞区域
		LinearLayout llPraise;
		
	}
	
	/**
	 * 点击资讯跳转到详细页面
	 * */
	public void goOtherActivity(int position,TRData data){
		// Sends the whole item as a Serializable extra under "TRD" and starts the detail screen
		// with request code 0.
		Intent intent=new Intent(mAct,TRDetailActivity.class);
		Bundle bundle=new Bundle();					
		bundle.putSerializable("TRD", data);				
		intent.putExtras(bundle);											
		mAct.startActivityForResult(intent, 0);
	}
	
    
    /**
     * Hold the current popup and its panel so the button listeners can dismiss it; each
     * deleteDialog call replaces them.
     */
    private LinearLayout ll_popup; 
    private PopupWindow pop; 
    /**
     * 创建删除确认弹出框
     * */
   @SuppressLint("InflateParams")
   public void deleteDialog(final TeachAndResealchActivity mAct,final int position,final TRData data){ 
		 // The mAct parameter shadows the field of the same name.
		 this.pop = new PopupWindow(); 	
		 View view = LayoutInflater.from(mAct).inflate(R.layout.item_popwin, null); 	
		 ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		 pop.setWidth(LayoutParams.MATCH_PARENT);   
		 pop.setHeight(LayoutParams.WRAP_CONTENT); 
		 // A background is set together with focusable and outside-touchable so that touches
		 // outside the window dismiss it.
		 pop.setBackgroundDrawable(new BitmapDrawable());   
		 pop.setFocusable(true);   
		 pop.setOutsideTouchable(true);
		 pop.setContentView(view);     
		 // 显示窗口   
		 pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		 // The popup is anchored at the bottom of the activity's school_news_root view, so that
		 // view must exist in the layout.
		 pop.showAtLocation((View) mAct.findViewById(R.id.school_news_root), Gravity.BOTTOM, 0, 0); 
		 RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		 Button bt2 = (Button) view	.findViewById(R.id.item_popupwindows_delete); 		
		 Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel); 		
		 
		// Tapping the dimmed area around the panel dismisses the popup without deleting.
		parent.setOnClickListener(new OnClickListener() { 	
			    @Override 	
			    public void onClick(View v) { 		
			    	pop.dismiss(); 	
			        ll_popup.clearAnimation(); 	
			    } 	});
		 
		// Confirm starts the asynchronous delete and closes the popup at once, without waiting for
		// the response.
		bt2.setOnClickListener(new OnClickListener() { 	
			    public void onClick(View v) { 			
			    	deleteInfo(mAct, position, data);
			    	pop.dismiss(); 	
			        ll_popup.clearAnimation(); 	
			    } 	});
		
		// Cancel only closes the popup.
		bt3.setOnClickListener(new OnClickListener() { 	

		    public void onClick(View v) {  	
		        pop.dismiss(); 	
		        ll_popup.clearAnimation(); 	
		    } 	
		});
}

}
