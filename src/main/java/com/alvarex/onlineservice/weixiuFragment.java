/*
 * Fetches the audit list for the current role each time the fragment resumes and shows it in a
 * plain ListView, with an avatar, name, type, state and publish time per row. onCreateView only
 * inflates the layout and keeps the ListView; all loading happens in getDataList, which onResume
 * calls. The HTTP callback parses the JSON on the UI thread into a fresh mList, builds a new
 * CommonAdapter over it and attaches a new click listener, so each resume replaces what is shown
 * instead of extending it. Tapping a row opens RepairDitaile with the row's id prefixed by
 * "weixiu".
 */
package com.alvarex.onlineservice;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvarex.R;
import com.alvarex.bean.WeiXiu;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.adapter.CommonAdapter;
import com.system.adapter.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class weixiuFragment extends Fragment {
    private ListView lv;
    private CommonAdapter weixiuAdapter;
    private ArrayList<WeiXiu> mList;//数据集合
    private WeiXiu weixiu;//数据实体类
    private SharedPreferences sp;
    /**
     * Sent as the rows query parameter and replaced by the server's rows value after each
     * successful parse; page is not changed anywhere here, so it stays 1.
     */
    private String rows="20";
    private int page=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The role used in the request URL comes from sp. It is set here because the fragment
        // lifecycle runs onCreateView before onResume, which is where getDataList is called.
        sp= PreferenceManager.getDefaultSharedPreferences(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_listviewreview, null);
        lv= (ListView) view.findViewById(R.id.listview_lr);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
            // Runs on every resume, so coming back from RepairDitaile reloads the list.
            getDataList();
    }

    private void getDataList() {
        // Same endpoint as the request list but with method myaduitlist; method and role pass
        // through UrlDecryption.MY, while rows and page are appended raw.
        String singleUR = Urls.ONLINEREPAIR + Urls.COMMON_PARAMS + "&method="
                + UrlDecryption.MY("myaduitlist") + "&role="
                + UrlDecryption.MY(sp.getString("role", "")) + "&rows="+rows+"&page="+page;
        HttpUtil.sendHttpGET(singleUR, new HttpCallbackListener() {

            @Override
            public void onFinish(final String response) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            JSONObject json = new JSONObject(response);
                            rows=(String) json.get("rows");
                            JSONArray ja = (JSONArray) json.get("data");
                            int leng = ja.length();
                            // A new list for each response means repeated resumes never duplicate
                            // rows; the adapter built below holds this new list.
                            mList=new ArrayList<>();
                            for (int i = 0; i < leng; i++) {
                                weixiu = new WeiXiu();
                                JSONObject jo = (JSONObject) ja.get(i);
                                weixiu.setId(jo.getString("Id"));
                                weixiu.setGoodname(jo.getString("goodname"));
                                weixiu.setMaintenanceState(jo
                                        .getString("MaintenanceState"));
                                weixiu.setTypeName(jo.getString("TypeName"));
                                weixiu.setPublishtime(jo.getString("publishtime"));
                                weixiu.setSex(jo.getString("sex"));
                                weixiu.setName(jo.getString("name"));
                                weixiu.setSmallAvatar(jo.getString("smallAvatar"));
                                mList.add(weixiu);
                            }
                            //适配器
                           weixiuAdapter=new CommonAdapter<WeiXiu>(activity,mList,R.layout.item_baoxiu) {

                                @Override
                                public void convert(ViewHolder helper, WeiXiu item) {
                                    // Avatar choice: a non-empty smallAvatar URL is loaded.
                                    // Otherwise an empty sex gives the nosex icon, "男" gives the
                                    // male icon and any other value gives the female icon. For
                                    // example, smallAvatar "" with sex "女" shows icon_female.
                                    if (item.getSmallAvatar().equals("")) {
                                        if (item.getSex().equals("")) {
                                            helper.setImageResource(R.id.Leave_type, R.drawable.nosex);

                                        } else {
                                            helper.setImageResource(R.id.Leave_type,
                                                    (item.getSex().equals("男") ? R.drawable.icon_male
                                                            : R.drawable.icon_female));
                                        }
                                    } else {

                                        helper.setImageByUrl(R.id.Leave_type,
                                                item.getSmallAvatar());
                                    }
                                    helper.setText(R.id.tv_baoxiu_name,
                                            item.getName().toString());
                                    helper.setText(R.id.tv_baoxiu_type,
                                            item.getTypeName());
                                    // The state text is shown exactly as the server sent it.
                                    helper.setText(R.id.tv_type_static,
                                            item.getMaintenanceState());

                                    helper.setText(R.id.tv_baoxiu_time,
                                            item.getPublishtime());
                                }

                            };
                            lv.setAdapter(weixiuAdapter);
                            //点击事件
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(getActivity(), RepairDitaile.class);
                                    // The item is read back from the adapter, and the id extra is
                                    // "weixiu" followed by its id, so id 15 becomes "weixiu15".
                                    // The request list in shengqingFragment passes the bare id
                                    // instead.
                                    intent.putExtra(
                                            "id",
                                            "weixiu"
                                                    + ((WeiXiu) weixiuAdapter
                                                    .getItem(position)).getId());
                                    startActivity(intent);
                                }
                            });
                            // The adapter was just set with this list, so this call only asks the
                            // view to redraw.
                            weixiuAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            DialogUtils.closeProgressDialog();
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onError(Exception e) {
                DialogUtils.closeProgressDialog();
            }
        });
    }


}
