/*
 * Lists recipe days, where each day expands into one row per meal type showing text, praise and
 * reply counts, an image grid and inline comments, and lets the user praise, reply to, edit or
 * delete a row through server calls. getView builds a container for each day and addItem fills it,
 * wiring each row's listeners to getPraise, showDialog then getReplayContent, goOtherActivity, or
 * deleteDialog then deleteInfo. Each request URL starts from Urls.recipe and carries schoolId,
 * token, username and role read from the activity's mSp preferences, plus a method name and the
 * row's Id. Requests go out through OkHttpUtil.enqueue, and their results are applied through
 * runOnUiThread. Edit and delete go ahead only when the stored userName equals an account in
 * publishList.
 */
package com.alvarex.recipetoday.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvarex.R;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.Urls;
import com.alvarex.recipetoday.EditRecipeActivity;
import com.alvarex.recipetoday.RecipeTodayActivity;
import com.alvarex.recipetoday.bean.CommBean;
import com.alvarex.recipetoday.bean.PublishBean;
import com.alvarex.recipetoday.bean.RecipeListBean;
import com.alvarex.recipetoday.bean.RecipePraiseBean;
import com.alvarex.recipetoday.bean.RecipeReplyBean;
import com.alvarex.recipetoday.bean.RecipeTypeBean;
import com.alvarex.recipetoday.bean.StringBean;
import com.alvarex.recipetoday.utils.FormatUtil;
import com.alvarex.utils.OkHttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.system.photo.show.ImagePagerActivity;
import com.system.view.MyListView;
import com.system.view.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecipeAdapter extends BaseAdapter {

	private RecipeTodayActivity mAct;
	/**
	 * Days to display; deleteInfo removes a whole day from this list when its last meal type is
	 * deleted.
	 */
	public List<RecipeListBean> mList;
	private int mResId;
	/**
	 * Publishers whose account is compared with the stored userName before editing or deleting is
	 * allowed.
	 */
	private List<PublishBean> publishList;
	private boolean isEdit = false;
	private List<RecipeTypeBean> recipeType = new ArrayList<RecipeTypeBean>();
	/**
	 * Only ever set to true, by the long-click check, so after one match later long presses open
	 * the delete popup without a match being needed.
	 */
	private boolean isDelete = false;
	/**
	 * Kept as fields so the popup's button listeners can dismiss it and clear the content's
	 * animation.
	 */
	private PopupWindow pop;
	private LinearLayout ll_popup;
	private MyListView lv;
	/**
	 * When false, rows dated after today are hidden; when true, they are shown.
	 */
	private boolean mIsRefresh = false;
	private Gson gson;

	public RecipeAdapter(List<RecipeListBean> list, int resId, RecipeTodayActivity act, List<PublishBean> publishList, boolean isRefresh, MyListView lv) {
		mIsRefresh = isRefresh;
		mList = list;
		mResId = resId;
		mAct = act;
		this.publishList = publishList;
		this.lv = lv;
		gson = new Gson();
	}
	
	/**
	 * Fetches the comments for recipeType[position] with method "getreply" and appends one row per
	 * comment to lvReply; a failed request adds nothing.
	 */
	private void getReplyList(final RecipeTodayActivity act, final int position, final LinearLayout lvReply, final List<RecipeTypeBean> recipeType) {
		String replyListPath = Urls.recipe + "?schoolId=" + UrlDecryption.MY(act.mSp.getString("schoolID", null)) + "&token=" + UrlDecryption.MY(act.mSp.getString("token", null))
				+ "&username=" + UrlDecryption.MY(act.mSp.getString("userName", null)) + "&role=" + UrlDecryption.MY(act.mSp.getString("role", null)) + "&method=" + UrlDecryption.MY("getreply") + "&Id=" + UrlDecryption.MY(recipeType.get(position).Id);
		Request request = new Request.Builder().url(replyListPath).build();
		OkHttpUtil.enqueue(request, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					String result = response.body().string();
					// The TypeToken keeps the generic element type so Gson builds CommBean objects
					// rather than maps.
					final List<CommBean> replylist = gson.fromJson(result, new TypeToken<List<CommBean>>(){}.getType());
					// The callback does not run on the main thread, and views may only be changed
					// there.
					act.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							addItemToComm(replylist, lvReply);
						}
					});
				} else {
					// Closing the unread body releases the connection.
					response.body().close();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				
			}
		});
	}
	
	/**
	 * Appends to whatever llReply already holds and never removes children; an empty list adds
	 * nothing.
	 */
	private void addItemToComm(List<CommBean> replylist, LinearLayout llReply) {
		for (int i = 0; i < replylist.size(); i ++) {
			View view = View.inflate(mAct, R.layout.item_comm, null);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			TextView tvComment = (TextView) view.findViewById(R.id.tv_comms);
			tvName.setText(replylist.get(i).nickName);
			tvComment.setText(replylist.get(i).content);
			llReply.addView(view);
		}
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Overwrites the shared field with this day's list, which is then passed into addItem.
		recipeType = mList.get(position).recipestypelist;
		convertView = View.inflate(mAct, mResId, null);
		LinearLayout llContainer = (LinearLayout) convertView.findViewById(R.id.ll_container_other);
		View lineDivider = (View) convertView.findViewById(R.id.line_divider); 
		addItem(recipeType, llContainer, position);
		return convertView;
	}

	@SuppressLint("InflateParams")
	public void addItem(final List<RecipeTypeBean> recipeType, LinearLayout convertView, final int position) {
		if (recipeType != null) {
			for (int i = 0; i < recipeType.size(); i++) {
				// A final copy of i is needed by the listeners, which run later, after the loop
				// has finished.
				final int itemIndex = i;
				View itemView = LayoutInflater.from(mAct).inflate(R.layout.item_recipe, null);
				TextView tvTime = (TextView) itemView.findViewById(R.id.tv_time1);
				TextView tvMeal = (TextView) itemView.findViewById(R.id.tv_breakfast);
				TextView tvContent = (TextView) itemView.findViewById(R.id.tv_content1);
				final TextView tvPraise = (TextView) itemView.findViewById(R.id.tv_dian1);
				final TextView tvComments = (TextView) itemView.findViewById(R.id.tv_comm1);
				NoScrollGridView imgShow = (NoScrollGridView) itemView.findViewById(R.id.gv_img1);
				LinearLayout llPraise = (LinearLayout) itemView.findViewById(R.id.ll_praise1);
				LinearLayout llCommentCount = (LinearLayout) itemView.findViewById(R.id.ll_comment1);
				LinearLayout llCommentContainer = (LinearLayout) itemView.findViewById(R.id.ll_comm_list);
				
				tvTime.setText(mList.get(position).time);
				tvMeal.setText(recipeType.get(i).recipestype);
				tvContent.setText(recipeType.get(i).content);
				tvPraise.setText(recipeType.get(i).prisecount);
				tvComments.setText(recipeType.get(i).replycount);
				boolean isFutureDate = dataCompare(mList.get(position).time);
				// A future date with mIsRefresh false hides the whole day container, not just this
				// row, so every meal type of that day disappears.
				if (isFutureDate && !mIsRefresh) {
					itemView.setVisibility(View.GONE);
					convertView.setVisibility(View.GONE);
				}
				if (isFutureDate && mIsRefresh) {
					itemView.setVisibility(View.VISIBLE);
				}
					
				// parseInt throws on a null or non-numeric replycount; a count of zero or less
				// hides the comment area and skips the request.
				if (Integer.parseInt(recipeType.get(i).replycount) <= 0) {
					llCommentContainer.setVisibility(View.GONE);
				} else {
					getReplyList(mAct, i, llCommentContainer, recipeType);
					llCommentContainer.setVisibility(View.VISIBLE);
				}
				
				final List<StringBean> urlList = recipeType.get(i).piclist;
				getImage(urlList, mAct, imgShow);
				convertView.addView(itemView);
				// Tapping the praise area sends a praise request for this row and writes the
				// returned count into tvPraise.
				llPraise.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getPraise(mAct, tvPraise, itemIndex, recipeType);
					}
				});
				llCommentCount.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A new EditText is inflated on every tap, because a view that already
						// sits in a dialog cannot be given a second parent.
						EditText edit = (EditText) View.inflate(mAct, R.layout.edit_dialog, null);
						showDialog(mAct, edit, itemIndex, tvComments, recipeType);
					}
				});
				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// Grants delete when any publisher account equals the stored userName; the
						// "" default matches only an empty account.
						for (int k = 0; k < publishList.size(); k++) {
							if (mAct.mSp.getString("userName", "") .equals(publishList.get(k).account)) {
								isDelete = true;
								break;
							}
						}
						if (isDelete) {
							deleteDialog(mAct, itemIndex, recipeType, position);
						} else {
							// Shown to a user with no matching account: no permission to delete.
							Toast.makeText(mAct, "没有相关的权限删除", Toast.LENGTH_SHORT).show();
						}
						
						// Returning true consumes the long press, so the row's click listener does
						// not also fire.
						return true;
					}
				});
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Like the delete check, this needs the exact account string. isEdit also
						// stays true once set.
						for (PublishBean bean : publishList) {
							if (mAct.mSp.getString("userName", "").equals(bean.account)) {
								isEdit = true;
								break;
							}
						}
						if (isEdit) {
							// Opens the editor with this row's bean and the day's time.
							goOtherActivity(recipeType.get(itemIndex), mList.get(position).time);
						} else {
							Toast.makeText(mAct, "没有相关的权限编辑", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}

		}

	}
	/**
	 * Sends method "prise" for recipeType[position]; the reply's prisecount replaces the shown
	 * count, and its returnvalue chooses the toast.
	 */
	protected void getPraise(final RecipeTodayActivity act, final TextView tvPraise, final int position, final List<RecipeTypeBean> recipeType) {
		String pathPraise = Urls.recipe + "?schoolId=" + UrlDecryption.MY(act.mSp.getString("schoolID", null)) + "&token=" + UrlDecryption.MY(act.mSp.getString("token", null))
				+ "&username=" + UrlDecryption.MY(act.mSp.getString("userName", null)) + "&role=" + UrlDecryption.MY(act.mSp.getString("role", null)) + "&method=" + UrlDecryption.MY("prise") + "&Id=" + UrlDecryption.MY(recipeType.get(position).Id);
		Request request = new Request.Builder().url(pathPraise).build();
		OkHttpUtil.enqueue(request, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					String result = response.body().string();
					final RecipePraiseBean praiseBean = gson.fromJson(result, RecipePraiseBean.class);
					act.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The count is updated before returnvalue is checked, so it changes
							// even when the praise is refused.
							tvPraise.setText(praiseBean.prisecount);
							// "1" means this user had already praised, "0" means the praise was
							// recorded, and any other value is a failure.
							if ("1".equals(praiseBean.returnvalue)) {
								Toast.makeText(act, "亲，已经点过赞了", Toast.LENGTH_SHORT).show();
							} else if ("0".equals(praiseBean.returnvalue)) {
								Toast.makeText(act, "点赞成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(act, "点赞失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					response.body().close();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				
			}
		});
	}

	private void getImage(final List<StringBean> urlList, RecipeTodayActivity act, NoScrollGridView imgShow) {

		// A null piclist throws here; an empty list hides the grid and sets no adapter.
		int leng = urlList.size();
		if (leng > 0) {
			imgShow.setVisibility(View.VISIBLE);
			ImageAdapter imgAdapter = new ImageAdapter(urlList, act);
			imgShow.setAdapter(imgAdapter);
			imgShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageBrower(position, urlList);
				}
			});
		}else {
			imgShow.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies each URL into an array and opens ImagePagerActivity at the tapped index, e.g. a tap
	 * on the second of three images passes index 1 with all three URLs.
	 */
	protected void imageBrower(int position, List<StringBean> urlList) {
		int leng = urlList.size();
		String[] urls = new String[leng];
		for (int i = 0; i<leng; i++) {
			urls[i] = urlList.get(i).URL;
		}
		Intent intent = new Intent(mAct, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mAct.startActivity(intent);
	}

	@SuppressLint("InflateParams")
	public void deleteDialog(final RecipeTodayActivity mAct, final int position, final List<RecipeTypeBean> recipeType, final int loca) {
		Button bt2,bt3;
		pop = new PopupWindow();
		View view = LayoutInflater.from(mAct).inflate(R.layout.item_popwin, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, together with focusable and outside-touchable, lets a touch
		// outside the popup close it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Anchored at the bottom of the activity's ll_recipe view, so that view must exist in the
		// activity's layout.
		pop.showAtLocation((View) mAct.findViewById(R.id.ll_recipe), Gravity.BOTTOM, 0, 0);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		bt2 = (Button) view.findViewById(R.id.item_popupwindows_delete);
		bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes as soon as the request is queued; the list changes only later,
				// once the server answers.
				deleteInfo(mAct, position, recipeType, loca);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	/**
	 * Sends method "delete" for recipeType[position]; on a successful status it removes the row
	 * locally and asks the activity to refresh.
	 */
	private void deleteInfo(final RecipeTodayActivity act, final int position, final List<RecipeTypeBean> recipeType, final int loca) {
		String addressDelete = Urls.recipe + "?schoolId=" + UrlDecryption.MY(act.mSp.getString("schoolID", null)) + "&token=" + UrlDecryption.MY(act.mSp.getString("token", null))
				+ "&username=" + UrlDecryption.MY(act.mSp.getString("userName", null)) + "&role=" + UrlDecryption.MY(act.mSp.getString("role", null)) + "&method=" + UrlDecryption.MY("delete") + "&Id=" + UrlDecryption.MY(recipeType.get(position).Id);
		Request request = new Request.Builder().url(addressDelete).build();
		OkHttpUtil.enqueue(request, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is closed first because only the HTTP status is used; isSuccessful
				// still works after closing.
				response.body().close();
				if (response.isSuccessful()) {
					act.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// A day with one meal type is removed from mList entirely; a day with
							// three loses only the deleted type and keeps two.
							if (recipeType.size() == 1) {
								mList.remove(loca);
							} else {
								recipeType.remove(position);
							}
							// updateData on the activity redraws from the changed lists.
							mAct.updateData();
							Toast.makeText(act, "成功删除", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			
		});
	}

	/**
	 * The bean travels as a Serializable extra under "edit", with the day's time and isGo true;
	 * request code 1 returns the result to the activity's onActivityResult.
	 */
	public void goOtherActivity(RecipeTypeBean bean, String time) {
		Intent intent = new Intent(mAct, EditRecipeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("edit", bean);
		intent.putExtras(bundle);
		intent.putExtra("time", time);
		intent.putExtra("isGo", true);
		mAct.startActivityForResult(intent, 1);
	}

	/**
	 * Shows the comment dialog; on confirm the text is URL-encoded and sent as a reply to
	 * recipeType[position], and tv receives the new reply count.
	 */
	public void showDialog(final RecipeTodayActivity act, final EditText edit, final int position, final TextView tv, final List<RecipeTypeBean> recipeType) {
		new AlertDialog.Builder(act).setTitle("请输入").setView(edit).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String commString = edit.getText().toString();
				// Encoded here because getReplayContent appends comm to the query string
				// unchanged.
				String encodedContent = FormatUtil.toURLEncoded(commString);
				getReplayContent(encodedContent, position, tv, recipeType);
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * Sends method "reply" with the encoded text in content; a network failure shows a
	 * reply-failed toast.
	 */
	public void getReplayContent(String comm, final int position, final TextView tv, final List<RecipeTypeBean> recipeType) {
		String path = Urls.recipe + "?schoolId=" + UrlDecryption.MY(mAct.mSp.getString("schoolID", null)) + "&token=" + UrlDecryption.MY(mAct.mSp.getString("token", null))
				+ "&username=" + UrlDecryption.MY(mAct.mSp.getString("userName", null)) + "&role=" + UrlDecryption.MY(mAct.mSp.getString("role", null)) + "&method=" + UrlDecryption.MY("reply") + "&content=" + comm + "&Id=" + UrlDecryption.MY(recipeType.get(position).Id);
		Request request = new Request.Builder().url(path).build();
		OkHttpUtil.enqueue(request, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					String result = response.body().string();
					final RecipeReplyBean bean = gson.fromJson(result, RecipeReplyBean.class);
					mAct.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// "0" updates the count and calls updateData1, "-1" means the reply
							// failed, "1" means a duplicate reply, and any other value does
							// nothing.
							if ("0".equals(bean.returnvalue)) {
								tv.setText(bean.replycount);
								mAct.updateData1();
							} else if ("-1".equals(bean.returnvalue)) {
								Toast.makeText(mAct, "回复失败", Toast.LENGTH_SHORT).show();
							} else if ("1".equals(bean.returnvalue)) {
								Toast.makeText(mAct, "回复重复了", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					response.body().close();
				}
			}
			@Override
			public void onFailure(Request request, IOException e) {
				mAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mAct, "回复失败", Toast.LENGTH_SHORT).show();
					}
				});
				
			}
		});
	}

	/**
	 * Returns true when the given yyyy-MM-dd date lies after today.
	 */
	public boolean dataCompare(String date) {
	 	boolean b = false;
	 	
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH starts at zero, so one is added to match the 1-based month in the string.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The date is expected as yyyy-MM-dd: characters 0–3 are the year, 5–6 the month, and 8
		// onward the day; a shorter or non-numeric string throws.
		int year1 = Integer.parseInt(date.substring(0, 4));
		int month1 = Integer.parseInt(date.substring(5, 7));
		int day1 = Integer.parseInt(date.substring(8));
		// Compares year, then month, then day, e.g. the same year and month with day1 11 against
		// today's 10 gives true, and an equal day gives false.
		if ((year1 > year ) || (year1 == year && month1 > month) || (year1 == year && month1 == month && day1 > day)) {
			b = true;
		} else {
			b = false;
		}
		return b;
	}

	public static final class ViewHolder { // 记录
		LinearLayout llContainer;

	}

	class ImageViewHolder { // 图片
		private ImageView imageview;
	}
	
	/**
	 * Feeds one row's image grid: each cell loads the URL of its StringBean into an ImageView.
	 */
	class ImageAdapter extends BaseAdapter {
		
		private RecipeTodayActivity mImgAct;
		private List<StringBean> mPathList;
		private com.nostra13.universalimageloader.core.ImageLoader imageLoader ;
		public ImageAdapter(List<StringBean> pathList, RecipeTodayActivity act) {
			super();
			mImgAct = act;
			mPathList = pathList;
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return mPathList == null ? 0 : mPathList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageViewHolder imgHolder;
			// A recycled cell keeps its holder in the tag, so findViewById runs only when the cell
			// is first inflated.
			if (convertView == null) {
				imgHolder = new ImageViewHolder();

				convertView = LayoutInflater.from(mImgAct).inflate(R.layout.item_gridview, null);
				imgHolder.imageview = (ImageView) convertView.findViewById(R.id.iv_gridview);
				convertView.setTag(imgHolder);
			} else {
				imgHolder = (ImageViewHolder) convertView.getTag();
			}
			
			// ImageLoader fetches and sets the bitmap, so a recycled cell has its image replaced
			// by the new URL's image.
			imageLoader.displayImage(mPathList.get(position).URL, imgHolder.imageview);
			
			return convertView;
		}
	}
	
}
