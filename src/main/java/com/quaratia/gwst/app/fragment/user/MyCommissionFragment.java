/*
 * Shows the user's commission breakdown and a withdraw button, filling labels from a
 * CommisionBean. On activity creation it draws the labels from a default bean, then fires two
 * independent requests. commisionLoad replaces the bean and redraws every label, and loadNewMoney
 * fetches a separate available amount into mNewMoney. Both replies write tv_Cancarry, and once
 * mNewMoney has been received that label ends up showing it whichever reply comes last, because
 * the commisionLoad handler reapplies it after redrawing.
 */
package com.quaratia.gwst.app.fragment.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.CommisionBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.fragment.BaseFragment;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommissionFragment extends BaseFragment {
    /**
     * Kept as a field, unlike the other labels, because loadNewMoney and the commisionLoad handler
     * write it after initView returns.
     */
    TextView tv_Cancarry;

    /**
     * Starts as a new bean so the first initView call, made before any reply, has an object to
     * read.
     */
    private CommisionBean mData = new CommisionBean();

    /**
     * Last "commisionPoints" received by loadNewMoney, or null until it arrives.
     */
    private String mNewMoney;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_commission, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs first so tv_Cancarry is assigned before either request's reply can use it.
        initView();
        initDatas();
        // Sent right after initDatas without waiting; the two replies may come back in either
        // order.
        loadNewMoney();
    }

    @Override
    protected void initView() {

        tv_Cancarry = (TextView) findViewById(R.id.tv_Cancarry);
        TextView tv_Havemoney = (TextView) findViewById(R.id.tv_Havemoney);
        TextView tv_unpaid = (TextView) findViewById(R.id.tv_unpaid);
        // tv_fukuan, tv_finishs and tv_invalids only receive a colour below; their text stays as
        // inflated.
        TextView tv_fukuan = (TextView) findViewById(R.id.tv_fukuan);
        TextView tv_paid = (TextView) findViewById(R.id.tv_paid);
        TextView tv_finish = (TextView) findViewById(R.id.tv_finish);

        TextView tv_finishs = (TextView) findViewById(R.id.tv_finishs);
        TextView tv_authstr = (TextView) findViewById(R.id.tv_authstr);
        TextView tv_invalid = (TextView) findViewById(R.id.tv_invalid);
        TextView tv_invalids = (TextView) findViewById(R.id.tv_invalids);

        // Runs again on each successful commisionLoad, so every label is re-read from the new
        // mData and the button listener is attached again.
        tv_Cancarry.setText(mData.getAvailableCommision());
        tv_Havemoney.setText(mData.getTotalCommision());
        tv_unpaid.setText(mData.getUnPayCommision());
        tv_paid.setText(mData.getPayCommision());
        tv_paid.setTextColor(Color.BLUE);
        tv_fukuan.setTextColor(Color.BLUE);
        tv_finish.setText(mData.getFinishCommision());
        tv_finish.setTextColor(Color.RED);
        tv_finishs.setTextColor(Color.RED);
        tv_authstr.setText(mData.getUnAuditCommision());
        tv_invalid.setText(mData.getInvalidCommision());
        tv_invalid.setTextColor(Color.GRAY);
        tv_invalids.setTextColor(Color.GRAY);
        findViewById(R.id.Btn_Sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getMyWithdrawActivity(mContext);
                // KEY_TYPE 1 here, where EarningChildEarFragment passes 2 to the same activity.
                intent.putExtra("KEY_TYPE", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces mData on success and redraws the labels from it.
     */
    @Override
    protected void initDatas() {
        AsyncHttpClientUtil.getInstance(mContext).commisionLoad(new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                try {
                    JSONObject o = new JSONObject(res);
                    if (o.getInt("code") == AppCode.CODE_SUCCESS) {
                        String obj = o.getJSONObject("data").getString("obj");
                        mData = new Gson().fromJson(obj, CommisionBean.class);
                        // initView resets tv_Cancarry to getAvailableCommision, so if loadNewMoney
                        // already answered its value is put back. For example, loadNewMoney
                        // returns X first, then this handler runs, initView writes the bean's
                        // amount, and this check restores X.
                        initView();
                        if (mNewMoney != null) {
                            tv_Cancarry.setText(mNewMoney);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void loadNewMoney() {
        AsyncHttpClientUtil.getInstance(mContext).loadNewMoney(new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                try {
                    System.out.println("----------"+res);
                    JSONObject o = new JSONObject(res);
                    // Unlike the other handlers, the value sits directly under data as
                    // commisionPoints rather than inside data.obj; a non-success code leaves the
                    // label untouched.
                    if(o.getInt("code")==AppCode.CODE_SUCCESS){
                        JSONObject obj = o.getJSONObject("data");
                            mNewMoney = obj.getString("commisionPoints");
                            tv_Cancarry.setText(mNewMoney);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String errorMsg) {
                super.onFail(statusCode, errorMsg);
                System.out.println("-----------");
            }
        });
    }
}
