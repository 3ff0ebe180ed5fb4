/*
 * Collects a card number for the bank chosen in BankCardListActivity and submits it. onCreate
 * reads the bank_name and bank_id extras, uses the name as the title and requires a non-empty
 * field before commintBankNumber sends one GET. The reply is handled on the UI thread, where
 * success opens BankCardRegistrationActivity and finishes this screen, and other outcomes show a
 * failure toast.
 */
package com.alvarex.bankCard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.system.ActivityCollector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe :提交银行卡号界面
 */

public class InputCardNumberActivity extends TitleActivity {
    private Button commintBtn;
    private EditText cardNumber;
    private String bankName;
    /**
     * Bank id from the list screen's bank_id extra, sent as the bankid parameter.
     */
    private String BankId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankName =getIntent().getStringExtra("bank_name");
        BankId =getIntent().getStringExtra("bank_id");
        setTitle(bankName);
        showBackwardView(true,"");
        setContentView(R.layout.activity_input_card_number);
        cardNumber= (EditText)findViewById(R.id.card_number_et);
        commintBtn= (Button)findViewById(R.id.card_submit);
        commintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; any non-empty text is sent as typed.
                if(TextUtils.isEmpty(cardNumber.getText())){
                    DialogUtils.showToast("银行卡号不能为空",Toast.LENGTH_LONG);
                }else{
                    commintBankNumber();
                }

            }
        });
    }
    private void commintBankNumber(){
        // The bank id and the typed number go through UrlDecryption.MY with the other parameters,
        // and the reply is requested inside abc(...).
        String baseUrl = Urls.BankCardURL + "?username=" +UrlDecryption.MY(sp.getString("userName", "")) + "&token=" + UrlDecryption.MY(sp.getString("token", ""))+ "&method=" + UrlDecryption.MY("insertbankcard") + "&schoolId=" +UrlDecryption.MY(sp.getString("schoolID", ""))+ "&bankid=" + UrlDecryption.MY(BankId) + "&cardid=" + UrlDecryption.MY(cardNumber.getText().toString())+ "&jsoncallback=" + "abc";
        HttpUtil.sendHttpGET(baseUrl,new HttpCallbackListener() {
            @Override
            public void onFinish(final String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int start = response.indexOf("abc(");
                        int end = response.lastIndexOf(")");
                        // Guards the substring: with no "abc(" start is -1, and end must be at
                        // least start + 4 so the slice is not reversed; "abc([…])" found at 0
                        // needs end ≥ 4.
                        if (start < 0 || end < start + 4) {
                            DialogUtils.showToast("银行卡号提交失败",Toast.LENGTH_LONG);
                            return;
                        }
                        String respons = response.substring(start + 4, end);
                        try {
                            JSONObject jo= new JSONArray(respons).getJSONObject(0);
                            // Success needs the value to equal the string "True" exactly; a JSON
                            // boolean true or the string "true" goes to the failure toast.
                            if (jo.get("result").equals("True")){
                                DialogUtils.showToast("银行卡号提交成功",Toast.LENGTH_LONG);
                                Intent intent=new Intent(InputCardNumberActivity.this,BankCardRegistrationActivity.class);
                                startActivity(intent);
                               finish();
                            }else{
                                DialogUtils.showToast("银行卡号提交失败",Toast.LENGTH_LONG);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


            }
            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showToast("银行卡号提交失败",Toast.LENGTH_LONG);
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity from ActivityCollector after the superclass teardown.
        ActivityCollector.removeActivity(this);
    }
}
