/*
 * Shows the current user's repair requests in a swipe list. onCreate sets up the title bar and
 * starts one GET for the list. Its callback parses each entry into an onlieServers object, appends
 * it to mList, and then calls initView to bind that list to a BaoXiuAdapter. Because the adapter
 * and both click handlers use the same mList, a list position indexes straight into it. Tapping a
 * row opens RepairDitaile with that entry's Id, and the row's right-side control sends a delete
 * request and drops the row. The forward button opens AddRepairActivity with teacher set to false
 * and closes this screen.
 */
package com.alvarex.onlineservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.hx.demo.onlieServers;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.adapter.BaoXiuAdapter;
import com.system.view.SwipeListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线维修
 *
 */
public class OnlineService extends TitleActivity {
    private SwipeListView mSwipeListview;
    private BaoXiuAdapter baoXiusAdapter;
    /**
     * Shared by the parse loop, the adapter and both click handlers; created in onCreate before
     * the first fetch so the callback has a list to append to.
     */
    private ArrayList<onlieServers> mList = null;
    /**
     * Sent as the rows query value; the list reply then overwrites it with its own rows field,
     * which is cast to String, so that field has to arrive as a JSON string.
     */
    private String rows = "20";
    /**
     * Starts at 1 and nothing in this class changes it, so each fetch asks for page 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackwardView(true, "");
        showForwardView(true, R.drawable.icon_add);
        setTitle("网上报修");
        // The layout must be set here, because initView later looks up lv_delet_sre in it.
        setContentView(R.layout.activity_lvdelet);
        mList = new ArrayList<onlieServers>();
        getDataList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onBackward(View backwardView) {
        super.onBackward(backwardView);
        finish();
    }

    private void getDataList() {
        DialogUtils.showProgressDialog(OnlineService.this);
        // Method and role go through UrlDecryption.MY, while rows and page are appended as they
        // are; role is read from sp with an empty default.
        String singleUR = Urls.ONLINEREPAIR
                + Urls.COMMON_PARAMS
                + "&method="
                + UrlDecryption.MY("getlist")
                + "&role="
                + UrlDecryption.MY(sp.getString("role", ""))
                + "&rows="
                + rows
                + "&page=" + page;
        HttpUtil.sendHttpGET(singleUR, new HttpCallbackListener() {
            @Override
            public void onFinish(final String response) {
                // Parsing and view setup run inside runOnUiThread because they touch the views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(response);
                            rows = (String) json.get("rows");
                            // The data field must be a JSON array of objects. If any entry lacks a
                            // key, the catch ends the parse: mList keeps the entries added so far,
                            // but no adapter is set.
                            JSONArray ja = (JSONArray) json.get("data");
                            int leng = ja.length();
                            for (int i = 0; i < leng; i++) {
                                onlieServers onlie = new onlieServers();
                                JSONObject jo = (JSONObject) ja.get(i);
                                onlie.setId(jo.getString("Id"));
                                onlie.setGoodname(jo.getString("goodname"));
                                onlie.setMaintenanceState(jo.getString("MaintenanceState"));
                                onlie.setTypeName(jo.getString("TypeName"));
                                onlie.setPublishtime(jo.getString("publishtime"));
                                mList.add(onlie);
                            }
                            // The adapter is built only after the whole array is parsed; an empty
                            // data array still binds an adapter with no rows.
                            initView();
                            DialogUtils.closeProgressDialog();
                        } catch (JSONException e) {
                            DialogUtils.closeProgressDialog();
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // On a network error only the dialog is closed, so the list stays unbound.
                DialogUtils.closeProgressDialog();
            }

        });
    }

    // 初始化View视图
    private void initView() {
        mSwipeListview = (SwipeListView) findViewById(R.id.lv_delet_sre);
        // 设置适配器
        baoXiusAdapter = new BaoXiuAdapter(this, mList, mSwipeListview.getRightViewWidth());
        mSwipeListview.setAdapter(baoXiusAdapter);
        // 设置监听事件
        mSwipeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OnlineService.this, RepairDitaile.class);
                // mList backs the adapter, so the clicked position picks the same entry shown in
                // the row.
                intent.putExtra("id", mList.get(position).getId());
                OnlineService.this.startActivity(intent);
            }
        });
        baoXiusAdapter.setOnRightItemClickListener(new BaoXiuAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                // The Id is read before remove, because remove shifts later entries down. The row
                // leaves mList and the list at once, whatever the delete reply later says.
                deletListItem(mList.get(position).getId());
                mList.remove(position);
                baoXiusAdapter.notifyDataSetChanged();
            }
        });
    }

    private void deletListItem(String id) {
        DialogUtils.showProgressDialog(OnlineService.this);
        // Both method and Id go through MY, and no role is sent for a delete.
        String singleUR = Urls.ONLINEREPAIR
                + Urls.COMMON_PARAMS
                + "&method="
                + UrlDecryption.MY("delete")
                + "&Id="
                + UrlDecryption.MY(id);
        HttpUtil.sendHttpGET(singleUR, new HttpCallbackListener() {
            @Override
            public void onFinish(final String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Success is the string "0" in returnvalue. Any other value only
                            // closes the dialog with no message, and equals compares the raw
                            // object, so a numeric 0 would not match.
                            if (json.get("returnvalue").equals("0")) {
                                DialogUtils.showToast("数据删除成功", Toast.LENGTH_LONG);
                            }
                            DialogUtils.closeProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("数据解析出错", e.toString());
                            DialogUtils.closeProgressDialog();
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Log.e("数据解析出错", e.toString());
                DialogUtils.closeProgressDialog();
            }

        });
    }

    @Override
    protected void onForward(View forwardView) {
        super.onForward(forwardView);
        Intent intent = new Intent(this, AddRepairActivity.class);
        // teacher false tells AddRepairActivity this is the non-teacher entry; finish closes this
        // list instead of keeping it behind the form.
        intent.putExtra("teacher", false);
        startActivity(intent);
        finish();
    }

}
