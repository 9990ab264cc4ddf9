/*
 * Looks up a consumer code typed by the store operator and opens the activation screen with the
 * server's answer. onCreate inflates the layout and sets the title. initView then wires the search
 * button and initDatas creates the loading dialog. The button handler trims the input and rejects
 * empty text with a toast; otherwise it calls loadData. loadData shows the dialog, passes it to
 * DefaultAsyncCallback, and on a success code converts the "data" JSON with Gson into a
 * QueryCodeBean that travels to the next screen under "DATA_KEY".
 */
package com.quaratia.gwst.app.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.QueryCodeBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCodeActivity extends BaseActivity{
    /**
     * Created in initDatas after initView has attached the click handler; loadData calls show() on
     * it, so it must be assigned before any search runs.
     */
    private LoadingDialog mLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_store_active);
        initNav("团购激活");
        initView();
        initDatas();
    }

    @Override
    protected void initView() {
        final EditText codeTxt = (EditText)findViewById(R.id.codeTxt);
        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String consumerCode =codeTxt.getText().toString().trim();
                if (TextUtil.isEmpty(consumerCode)){
                    Toast.makeText(mContext,"请输入消费码",Toast.LENGTH_SHORT).show();
                    return;
                }
                loadData(consumerCode);
            }
        });
    }

    @Override
    protected void initDatas() {
        mLoadingDialog=new LoadingDialog(mContext);
    }
    private void loadData(String consumerCode){
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadConsumerQuery(consumerCode, new DefaultAsyncCallback(mContext,mLoadingDialog){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject =new JSONObject(result);
                    // Any code other than AppCode.CODE_SUCCESS toasts the server's msg field. A
                    // missing key or an unparsable body goes to the JSONException catch, which
                    // only logs, so nothing opens and no message appears.
                    if (jsonObject.getInt("code")==AppCode.CODE_SUCCESS){
                        String str =jsonObject.getString("data");
                        QueryCodeBean data =new Gson().fromJson(str,QueryCodeBean.class);
                        Intent intent = AppIntent.getActiveCodeActivity(mContext);
                        intent.putExtra("DATA_KEY",data);
                        startActivity(intent);
                    }else{
                        Toast.makeText(mContext,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
