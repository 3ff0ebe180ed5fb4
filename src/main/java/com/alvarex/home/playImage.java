/*
 * Fills a sliding banner view from a JSON array fetched over HTTP as soon as the object is built,
 * with the object itself as the callback. onFinish hands the response to InitPlayView, which
 * parses it on the UI thread, adds one page per entry, sets page clicks and starts autoplay. The
 * parsed array is kept in a field because the click listener looks up entries by page position
 * after parsing ends.
 */
package com.alvarex.home;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvarex.R;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.system.photo.show.ImageNewsActivity;
import com.system.view.AbSlidingPlayView;
import com.system.view.SmartImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class playImage implements HttpCallbackListener {

	private AbSlidingPlayView mSlidingPlayView;
	private Activity context;
	private JSONArray jso;
	private String address;

	public playImage(View view, String address, Activity context) {
		mSlidingPlayView = (AbSlidingPlayView) view
				.findViewById(R.id.mAbSlidingPlayView);
		mSlidingPlayView.setVisibility(View.VISIBLE);
		mSlidingPlayView.mNavLayoutParent.setVisibility(View.INVISIBLE);
		this.address = address;
		this.context = context;
		// The request is sent last because its callback posts through context and adds pages to
		// mSlidingPlayView, which must both be assigned first.
		HttpUtil.sendHttpGET(address, this);
	}

	private void InitPlayView(final String response) {
		// HTTP callbacks may arrive off the UI thread, so all parsing and view work is posted to
		// the activity.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					jso = new JSONArray(response);
					int leng = jso.length();
					JSONObject js = null;
					// Set when any single entry has Id; it decides below whether pages get the
					// news click handler.
					boolean hasId = false;
					// Entries with URL show the bundled banner image with no caption; other
					// entries need picaddress for the image and title for the caption.
					for (int i = 0; i < leng; i++) {
						js = (JSONObject) jso.get(i);
						if (js.has("Id")) {
							hasId = true;
						}
						View mPlayView = LayoutInflater.from(context).inflate(
								R.layout.play_view_item, null);
						SmartImageView mPlayImage = (SmartImageView) mPlayView
								.findViewById(R.id.mPlayImage);
						mPlayImage.setRatio(2.43f);
						TextView mPlayText = (TextView) mPlayView
								.findViewById(R.id.mPlayText);
						if (js.has("URL")) {
							mPlayImage.setImageResource(R.drawable.banner);
							mSlidingPlayView.addView(mPlayView);
						} else {
							ImageLoader.getInstance().displayImage(
									js.getString("picaddress"), mPlayImage);
							mSlidingPlayView.addView(mPlayView);
							mPlayText.setText(js.getString("title"));
						}
					}
					mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
					// js holds the last entry, so an empty array returns here before any listener
					// is set and before startPlay.
					if (js == null) {
						return;
					}
					// Pages open news when any entry carries "Id"; entries without "Id" do nothing.
					if (js.has("URL")) {
						// Only the last entry's URL and AllowsToClick values are checked here;
						// when hasId is true, the setOnItemClickListener call below runs after
						// this one.
						if (js.getString("AllowsToClick").equals("是")) {

							mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {

								@Override
								public void onClick(int position) {
								}
							});

						}
					}
					if (hasId) {
						mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {

							@Override
							public void onClick(int position) {
								try {
									// Pages were added in array order, so the page position is the
									// entry index, e.g. page 2 reads entry 2.
									JSONObject js = (JSONObject) jso
											.get(position);
									if (!js.has("Id")) {
										return;
									}
									// Id and title must be strings for these casts; they are sent
									// as image_index and content.
									String id = (String) js.get("Id");
									Intent intent = new Intent(context,
											ImageNewsActivity.class);
									intent.putExtra("image_index", id);
									intent.putExtra("content",
											(String) js.get("title"));
									context.startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
					mSlidingPlayView.startPlay();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onFinish(String response) {
		InitPlayView(response);
	}

	@Override
	public void onError(Exception e) {
	}
}
