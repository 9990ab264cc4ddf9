/*
 * Shows an order passed in through the intent and lets the user pick codes from it and activate
 * them on the server. onCreate calls initDatas before initView, so the order data and dialogs
 * exist before the views read them and wire the buttons. The activate button opens a confirmation
 * dialog, and confirming sends the selected items through loadActive. On a success code, those
 * items get status 1 and the screen closes; the server's message is toasted whenever the reply
 * parses.
 */
package com.quaratia.gwst.app.activity.store;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.store.ActiveCodeAdapter;
import com.quaratia.gwst.app.bean.QueryCodeBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活消费码
 */
public class ActiveCodeActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must put a serializable QueryCodeBean; initDatas
     * reads it with getSerializableExtra.
     */
    public static final String DATA_KEY = "DATA_KEY";

    private QueryCodeBean mData;
    private List<QueryCodeBean.ItemsBean> mActiveData;
    private ActiveCodeAdapter mAdapter;
    private MessageDialog mMessageDialog;// 提示对话框
    private LoadingDialog mLoadingDialog;// Loading提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_store_activecode);

        initNav("团购激活");
        // This order matters: initView dereferences mData and mMessageDialog, so running it before
        // initDatas would throw a NullPointerException.
        initDatas();
        initView();
    }

    @Override
    protected void initView() {
        QueryCodeBean.ObjBean objBean = mData.getObj();
        TextView orderNumTv = (TextView) findViewById(R.id.orderNum_tv);// 订单号
        orderNumTv.setText(Html.fromHtml("<font color='#F00101'>" + objBean.getOrderNum() + "</font>"));

        TextView userNameTv = (TextView) findViewById(R.id.userName_tv);// 购买人
        userNameTv.setText("购买人：" + objBean.getUserName());

        TextView payDateTv = (TextView) findViewById(R.id.payDate_tv);// 付款时间
        payDateTv.setText("付款时间：" + objBean.getPayDate());

        TextView useDateTv = (TextView) findViewById(R.id.useDate_tv);// 消费时间
        useDateTv.setText("消费时间：" + objBean.getUseDate());

        // The adapter gets a new list holding the same item objects as the bean, so status changes
        // made later in loadActive show up when the adapter refreshes.
        mActiveData = new ArrayList<>();
        mActiveData.addAll(mData.getItems());
        mAdapter = new ActiveCodeAdapter(mActiveData, mContext);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mAdapter);

        findViewById(R.id.active_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only opens the confirmation dialog when at least one code is selected; otherwise
                // a toast asks the user to pick one.
                if (mAdapter.getSelectData().size() == 0) {
                    Toast.makeText(mContext, "请选择要激活的消费码", Toast.LENGTH_SHORT).show();
                    return;
                }

                mMessageDialog.show();
            }
        });

        mMessageDialog.setSubmitBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessageDialog.dismiss();
                loadActive(mAdapter.getSelectData());// 激活消费码
            }
        });

    }

    @Override
    protected void initDatas() {
        mData = (QueryCodeBean) getIntent().getSerializableExtra(DATA_KEY);

        mMessageDialog = new MessageDialog(mContext);
        mMessageDialog.setMessage("你确定要激活码？");

        mLoadingDialog = new LoadingDialog(mContext);
    }

    /**
     * Builds the request string from each selected item's disCode. A single code is sent as is,
     * while several are each followed by a comma, so codes A and B give "A,B," with a trailing
     * comma.
     */
    private void loadActive(final List<QueryCodeBean.ItemsBean> selectData) {
        String codes = "";
        mLoadingDialog.show();

        if (selectData.size() == 1) {
            codes = selectData.get(0).getDisCode();
        } else {
            for (QueryCodeBean.ItemsBean bean : selectData) {
                codes += bean.getDisCode() + ",";
            }
        }

        AsyncHttpClientUtil.getInstance(mContext).loadActiveCode(codes, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                JSONObject object = null;
                try {
                    object = new JSONObject(content);
                    // On a success code, each selected item is marked with status 1, the passed
                    // selection list is cleared and the list is redrawn before the activity
                    // finishes.
                    if (object.getInt("code") == AppCode.CODE_SUCCESS) {
                        for (QueryCodeBean.ItemsBean bean : selectData) {
                            bean.setStatus(1);
                        }
                        selectData.clear();
                        mAdapter.notifyDataSetChanged();
                        finish();
                    }
                    // Runs for both success and failure codes. A reply that is not valid JSON
                    // skips this toast, and the error is only printed.
                    Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
