/*
 * Shows one store order fetched by the id passed in KEY_OID, and offers the action that fits its
 * status. loadDetail asks the server for the order and hands the parsed bean to setData, which
 * fills the text views, stores the product id and shows the ship button or the cancel button. The
 * ship button collects a courier name and tracking number in a dialog and sends them through
 * LoadConfirm. The cancel button asks for confirmation and then calls closeSellOrder. Either
 * success sets RESULT_OK and finishes, and the order list responds by finishing too.
 */
package com.quaratia.gwst.app.activity.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.OrderShopDetailBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.widget.dialog.EditExPressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class : 订单详情
 */
public class OrderShopDetailActivity extends BaseActivity {

    /**
     * Intent extra with the order id. A missing extra gives 0, which is still sent to the server.
     */
    public static final String KEY_OID = "KEY_OID";
    private TextView indentCode;
    private TextView conState;
    private TextView shopTitle;
    private TextView buyPersion;
    private TextView time;
    private TextView totalPrice;
    private TextView number;
    private TextView payType;
    private TextView payTime;
    private TextView indentPersion;
    private TextView indentPersionPhone;
    private TextView indentPersionAdress;
    private TextView textSpec;
    /**
     * Order id, read once in initView and used by every request on this screen.
     */
    private int oid;
    private TextView tv_sure;
    private TextView tv_delete;
    /**
     * Product id from the last loaded order. It stays 0 until setData runs, so tapping the title
     * before then opens the product screen with 0.
     */
    private int pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_store_orderdetail);
        initNav("订单详情");
        initView();
        loadDetail();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initView() {
        oid = getIntent().getIntExtra(KEY_OID, 0);
        indentCode = (TextView) findViewById(R.id.indent_code);
        conState = (TextView) findViewById(R.id.constate);
        shopTitle = (TextView) findViewById(R.id.shop_title);
        buyPersion = (TextView) findViewById(R.id.buyPersion);
        time = (TextView) findViewById(R.id.time);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        number = (TextView) findViewById(R.id.number);
        payType = (TextView) findViewById(R.id.pay_type);
        payTime = (TextView) findViewById(R.id.pay_time);
        indentPersion = (TextView) findViewById(R.id.indent_persion);
        indentPersionPhone = (TextView) findViewById(R.id.indentpersiontype);
        indentPersionAdress = (TextView) findViewById(R.id.indentpersionadress);
        textSpec = (TextView) findViewById(R.id.textSpec);
        tv_sure = (TextView)findViewById(R.id.tv_sure);
        tv_delete = (TextView)findViewById(R.id.tv_delete);
        
        // Ship action. It checks the courier name first and then the tracking number, keeping the
        // dialog open with a hint on the first empty field. Only when both are filled does it send
        // them and dismiss the dialog.
        tv_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final EditExPressDialog mDialog = new EditExPressDialog(mContext);
				mDialog.show();
				mDialog.setOnTrueOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String ExpressName = mDialog.getContent();
						String ExpressNum = mDialog.getContent1();
						if(TextUtils.isEmpty(ExpressName)){
							Toast.makeText(mContext, "请输入物流名称", Toast.LENGTH_SHORT).show();
							return;
						}
						if(TextUtils.isEmpty(ExpressNum)){
							Toast.makeText(mContext, "请输入物流单号", Toast.LENGTH_SHORT).show();
							return;
						}
						LoadConfirm(ExpressName,ExpressNum);
						mDialog.dismiss();
					}
				});
			}
		});
        // The title row opens the product detail for pid.
        findViewById(R.id.ll_title).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent SHDetailIntent = AppIntent.getIProductDetailActivity(mContext);
				SHDetailIntent.putExtra("PID_KEY", pid);
				startActivity(SHDetailIntent);
			}
		});
        tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order is cancelled only after the positive button; the negative button just
				// closes the dialog.
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定要取消订单吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeSellOrder();
					}
				}).setNegativeButton("取消", null).show();
			}
		});
    }

    /**
     * Loads the order. On a success code, data.obj is converted with Gson and shown; otherwise the
     * server message is shown as a toast. Any exception thrown while parsing or filling views is
     * caught here.
     */
    private void loadDetail() {
        AsyncHttpClientUtil.getInstance(mContext).loadOrderDetail(oid, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject js = new JSONObject(content);
                    if (js.getInt("code") == AppCode.CODE_SUCCESS) {
                        String json = js.getJSONObject("data").getString("obj");
                        OrderShopDetailBean data = new Gson().fromJson(json, OrderShopDetailBean.class);
                        setData(data);
                    } else {
                        Toast.makeText(mContext, js.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                super.onFail(errorCode, msg);
                Toast.makeText(mContext, "获取数据失败 ：" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Sends the shipment details, with the order id passed as a string. On a success code it sets
     * RESULT_OK and finishes. The server message is shown as a toast for every parsed reply,
     * successful ones included.
     */
    private void LoadConfirm(String ExpressName, String ExpressNum) {
        AsyncHttpClientUtil.getInstance(mContext).LoadConfirm(oid+"",ExpressName,ExpressNum,new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject js = new JSONObject(content);
                    if (js.getInt("code") == AppCode.CODE_SUCCESS) {
                    	setResult(RESULT_OK);
                        finish();
                    }
                    Toast.makeText(mContext, js.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                super.onFail(errorCode, msg);
                Toast.makeText(mContext, "获取数据失败 ：" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    

    /**
     * Hides both action buttons first, so that only the one the current status allows ends up
     * visible, even when data is shown again.
     */
    protected void setData(OrderShopDetailBean data) {
    	pid = data.getPid();
    	tv_sure.setVisibility(View.GONE);
    	tv_delete.setVisibility(View.GONE);
        indentCode.setText(data.getOrderNum());
        // Status is a numeric string: 1 shows cancel, 2 shows ship, 3 and 4 show neither, and 5
        // shows cancel again. Other numbers leave the status label as it was and show no button. A
        // non-numeric status throws NumberFormatException, which loadDetail catches, so the fields
        // below keep their earlier text.
        if (Integer.parseInt(data.getStatus()) == 1) {
            conState.setText("待付款");
            conState.setTextColor(Color.parseColor("#D34060"));
            tv_delete.setVisibility(View.VISIBLE);
        } else if (Integer.parseInt(data.getStatus()) == 2) {
            conState.setText("待发货");
            conState.setTextColor(Color.parseColor("#6E7B50"));
            tv_sure.setVisibility(View.VISIBLE);
        } else if (Integer.parseInt(data.getStatus()) == 3) {
            conState.setText("待收货");
            conState.setTextColor(Color.parseColor("#A8A8A8"));
        } else if (Integer.parseInt(data.getStatus()) == 4) {
            conState.setText("待评价");
            conState.setTextColor(Color.parseColor("#F67C39"));
        } else if (Integer.parseInt(data.getStatus()) == 5) {
            conState.setText("已完成");
            conState.setTextColor(Color.parseColor("#A8A8A8"));
            tv_delete.setVisibility(View.VISIBLE);
        }
        shopTitle.setText(data.getTitle());
        buyPersion.setText(data.getUserName());
        time.setText(data.getCreateDate());
        totalPrice.setText(data.getTotalPrice());
        number.setText(String.valueOf(data.getNum()));
        // Types 1 and 2 choose the payment label, and any other number leaves the label unchanged.
        if (Integer.parseInt(data.getType()) == 1) {
            payType.setText("余额支付");
        } else if (Integer.parseInt(data.getType()) == 2) {
            payType.setText("在线支付");
        }
        payTime.setText(data.getPayDate());
        indentPersion.setText(data.getUserName());
        indentPersionPhone.setText(data.getCellPhone());
        indentPersionAdress.setText(data.getAddress());
        textSpec.setText(data.getSpecsName());
    }
    
    /**
     * Closes the order on the server. A success code sets RESULT_OK and finishes, and any other
     * code shows the server message as a toast. A failed request goes to DefaultAsyncCallback's
     * own handling, since onFail is not overridden here.
     */
    public void closeSellOrder() {
        AsyncHttpClientUtil.getInstance(mContext).closeSellOrder(oid, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject js = new JSONObject(content);
                    if (js.getInt("code") == AppCode.CODE_SUCCESS) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(mContext, js.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }
}
