/*
 * Fills a sliding banner view with content fetched over HTTP. The constructor finds the
 * AbSlidingPlayView inside the given view, makes it visible and sends a GET to the address with
 * this object as the callback. When the request finishes, onFinish hands the body to InitPlayView.
 * InitPlayView switches to the UI thread, parses the body into the shared jso field and adds an
 * inflated item that shows the bundled banner image.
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
import com.system.photo.show.ImageNewsActivity;
import com.system.view.AbSlidingPlayView;
import com.system.view.SmartImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class playImages implements HttpCallbackListener {
	private String address;
	private Activity context;
	private AbSlidingPlayView mSlidingPlayView;
	/**
	 * Holds the parsed response. It is written on the UI thread in InitPlayView and read again by
	 * the item click listener, which looks entries up by position.
	 */
	private JSONArray jso;

	/**
	 * vPlayView must contain a view with id mAbSlidingPlayView. address and context are stored
	 * before the request is sent, because the callback path uses context.
	 */
	public playImages(View vPlayView, String address, Activity context) {
		mSlidingPlayView = (AbSlidingPlayView) vPlayView
				.findViewById(R.id.mAbSlidingPlayView);
		mSlidingPlayView.setVisibility(View.VISIBLE);
		this.address = address;
		this.context = context;
		HttpUtil.sendHttpGET(address, this);
	}

	/**
	 * Only onFinish calls this. All view changes are posted through context.runOnUiThread, so they
	 * run on the activity's main thread whichever thread delivers the response.
	 */
	private void InitPlayView(final String response) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A body that is not a JSON array throws here and goes to the outer catch, so
					// no item is added to the slider.
					jso = new JSONArray(response);
					int length = jso.length();
					// The bound is 1, so this body runs once, for i = 0, whatever the length of
					// the parsed array.
					for (int i = 0; i < 1; i++) {
						JSONObject js = null;
						// get View from layout file
						View mPlayView = LayoutInflater.from(context).inflate(
								R.layout.play_view_item, null);
						SmartImageView mPlayImage = (SmartImageView) mPlayView
								.findViewById(R.id.mPlayImage);
						mPlayImage.setRatio(2.43f);
						TextView view = (TextView) mPlayView
								.findViewById(R.id.mPlayText);
						// The image comes from the app's banner drawable, not from any field in
						// the response.
						mPlayImage.setImageResource(R.drawable.banner);
						mSlidingPlayView.addView(mPlayView);
						mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
						if (i != 0) {
							if (js.has("URL")) {
								if (js.getString("AllowsToClick").equals("是")) {
									mSlidingPlayView
											.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
												@Override
												public void onClick(int position) {
												}
											});
								}
							} else if (js.has("Id")) {
								mSlidingPlayView
										.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
											@Override
											public void onClick(int position) {
												try {
													String id;
													JSONObject js = (JSONObject) jso
															.get(position);
													id = (String) js.get("Id");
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
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onFinish(String response) {
		// The raw response string is passed on unchanged; parsing happens later, on the UI thread.
		InitPlayView(response);
	}

	@Override
	public void onError(Exception e) {

	}

}
