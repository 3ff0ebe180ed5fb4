/*
 * Lets the user search for teachers by name and open a chat with one of them. A tap on the search
 * button sends the typed text to the server. The JSON reply is parsed on the UI thread into Child
 * objects held in MessagChild, and the list adapter bound to that same list is refreshed. A
 * progress dialog opens on each tap and is closed on every path: success, parse error, network
 * error or empty input. Tapping a result caches that Child under its ID and hands it to
 * ChatActivity.
 */
package com.alvarex.communication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alvarex.BaseApplication;
import com.alvarex.R;
import com.alvarex.TitleActivity;
import com.alvarex.common.DialogUtils;
import com.alvarex.common.UrlDecryption;
import com.alvarex.hx.ChatActivity;
import com.system.adapter.CommonAdapter;
import com.alvarex.net.HttpCallbackListener;
import com.alvarex.net.HttpUtil;
import com.alvarex.net.Urls;
import com.system.adapter.ViewHolder;
import com.system.cache.ACache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends TitleActivity {


    Button SearchBtn;
    EditText query;
    private CommonAdapter<Child> mMsAdapter;
    ListView listView;
    /**
     * Backs mMsAdapter, and after a successful search it is also the object held in
     * BaseApplication.listChild, so clearing or refilling it changes both.
     */
    private List<Child> MessagChild;
    private ACache mCache;//保存需要缓存的对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle("搜索");
        showBackwardView(true, "");
        mCache=ACache.get(this);
        MessagChild=new ArrayList<>();
        query = (EditText) findViewById(R.id.et_search_input);
        query.setHint("搜索");
        SearchBtn = (Button) findViewById(R.id.btn_search);
        SearchBtn.setBackgroundResource(R.drawable.search_bar_icon_normal);
        SearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the input check, so the empty-input branch below has
                // to close it again.
                DialogUtils.showProgressDialog(SearchActivity.this);
                // TextUtils.isEmpty only rejects zero-length text, so a query of only spaces, such
                // as "  ", is still sent to the server.
                if (!TextUtils.isEmpty(query.getText())){
                    // The method name and the search text both go through UrlDecryption.MY before
                    // being appended; appending "" turns the Editable into a String.
                    String URL = Urls.AddressListStu+Urls.COMMON_PARAMS+"&method="+UrlDecryption.MY("queryteacher")+"&scarch_str="+UrlDecryption.MY(query.getText()+"");
                    HttpUtil.sendHttpGET(URL, new HttpCallbackListener() {
                        @Override
                        public void onFinish(final String response) {
                            // runOnUiThread makes the list and adapter changes below happen on the
                            // UI thread, whatever thread HttpUtil calls back on.
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    // Clearing first means each reply replaces the earlier results
                                    // instead of adding to them.
                                    MessagChild.clear();
                                    try {
                                        // The response must be a JSON array and every item needs
                                        // all six keys; a missing key throws JSONException, which
                                        // leaves the children parsed so far in the list, shows
                                        // them and still closes the dialog.
                                        JSONArray jo =new JSONArray(response);
                                        int leng = jo.length();
                                        for (int i = 0; i<leng; i++){
                                            JSONObject js = (JSONObject) jo.get(i);
                                            Child child = new Child();
                                            child.setID(js.getString("id"));
                                            child.setName(js.getString("name"));
                                            child.setNickName(js.getString("nickName"));
                                            child.setSex(js.getString("sex"));
                                            child.setSmallAvatar(js.getString("smallAvatar"));
                                            child.setDept(js.getString("DeptName"));
                                            MessagChild.add(child);
                                        }
                                        BaseApplication.getInstance();
                                        //把信息拿到全局变量中
                                        BaseApplication.listChild= (ArrayList<Child>) MessagChild;
                                        mMsAdapter.notifyDataSetChanged();
                                        DialogUtils.closeProgressDialog();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        mMsAdapter.notifyDataSetChanged();
                                        DialogUtils.closeProgressDialog();
                                    }
                                }
                            });
                        }
                        @Override
                        public void onError(Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.closeProgressDialog();
                                }
                            });
                        }
                    });
                }else {
                    DialogUtils.closeProgressDialog();
                    DialogUtils.showToast("教师名称不能为空", Toast.LENGTH_LONG);
                }
            }
        });
        listView = (ListView)findViewById(R.id.list);
        // mMsAdapter is assigned here, after the click listener is installed. A search can only be
        // started once onCreate has returned, so the adapter exists before any reply is applied.
        listView.setAdapter(mMsAdapter = new CommonAdapter<Child>(this, MessagChild, R.layout.fragment_constact_child) {
            @Override
            public void convert(ViewHolder helper, Child item) {
                // Each row shows only the child's small avatar, loaded from its URL, and its name.
                helper.setImageByUrl(R.id.iv_child_header,item.getSmallAvatar());
                helper.setText(R.id.contact_list_item_name, item.getName());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes MessagChild directly; this matches the rows because the adapter
                // was built on the same list.
                Child child=MessagChild.get(position);
                Intent intent = new Intent(SearchActivity.this, ChatActivity.class);
                intent.putExtra("child", child);
                mCache.put(child.getID(), child); //将教师信息存到缓存中
                startActivity(intent);
            }
        });
    }
}
