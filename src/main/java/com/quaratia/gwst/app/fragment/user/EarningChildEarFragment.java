/*
 * Loads the user's income summary once the activity is created, showing a LoadingDialog during the
 * request, then fills four amount labels and wires the withdraw button. The labels are filled only
 * from the success path of loadIncome, because initView reads mData, which stays null until the
 * response is parsed. A non-success code shows the server's msg as a toast and leaves the labels
 * as inflated.
 */
package com.quaratia.gwst.app.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.IncomeBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.fragment.BaseFragment;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class EarningChildEarFragment extends BaseFragment {
    /**
     * Null until loadIncome succeeds; initView must not run before then.
     */
    private IncomeBean mData;
    private LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_earning_ear, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDatas();
    }

    /**
     * Each amount is prefixed with the yuan sign; the button opens the withdraw screen with
     * KEY_TYPE 2, where MyCommissionFragment passes 1 to the same screen.
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.ear_tv)).setText("¥" + mData.getTotalIncome());
        ((TextView) findViewById(R.id.ear_now_tv)).setText("今日收益：¥" + mData.getTodyIncome());

        ((TextView) findViewById(R.id.may_deposit_tv)).setText("可提现：¥" + mData.getAvailableWithdraw());
        ((TextView) findViewById(R.id.alre_deposit_tv)).setText("已提现：¥" + mData.getTotalWithdraw());

        findViewById(R.id.depositBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getMyWithdrawActivity(mContext);
                intent.putExtra("KEY_TYPE", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initDatas() {
        // The dialog is shown in loadIncome and also handed to the callback, so it must exist
        // before the request starts.
        mLoadingDialog = new LoadingDialog(mContext);

        loadIncome();
    }

    private void loadIncome() {
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).loadIncome(new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);

                try {
                    JSONObject o = new JSONObject(res);
                    if (o.getInt("code") == AppCode.CODE_SUCCESS) {

                        // The bean comes from the JSON text under data.obj, deserialized with
                        // Gson.
                        String obj = o.getJSONObject("data").getString("obj");
                        mData = new Gson().fromJson(obj, IncomeBean.class);
                        initView();
                    } else {
                        Toast.makeText(mContext, o.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
