/*
 * Shows one order fetched from the server and offers actions on it. onResume calls initDatas,
 * which reads the order id from the intent and calls loadDetail. Its success callback parses the
 * reply into mData with Gson and only then calls initView, which looks up the views, fills them
 * from mData.getObj() and sets visibility and click listeners by the order status and string
 * flags. Each action method sends one request keyed by oid: closeOrder and YajinShenqing reload
 * through initDatas on success, while deleteOrder and LoadConfirmGet finish the activity.
 * Listeners read mData when clicked, so they see the latest load.
 */
package com.quaratia.gwst.app.activity.integrate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.OrderDetailBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mContext and initNav inherited from BaseActivity and overrides its initView and initDatas;
 * the public view fields below are reassigned on every initView call.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the order id; when the extra is missing, initDatas falls back to 0 and
     * loadDetail requests order 0.
     */
    public static final String KEY_OID = "KEY_OID";
    /**
     * Order id sent with every request in this class; it is set only in initDatas, so it is
     * re-read from the intent on each resume.
     */
    private int oid;
    /**
     * Last parsed server reply; null until the first successful loadDetail, replaced on each
     * reload, and read by initView and by the click listeners when they fire.
     */
    private OrderDetailBean mData;
    /**
     * Read once in onCreate; only the value 1 picks the alternate title, and any other or missing
     * value (default 0) picks the plain one.
     */
    private int zuyongflg;
    /**
     * Image options for the product picture; rebuilt in each initDatas call before the request
     * starts, so initView, which runs after the load, always finds them set.
     */
    private DisplayImageOptions options;

    /**
     * Deposit, overdue and end-time rows are kept as fields; initView reassigns every one of them
     * from findViewById before toggling them.
     */
    public LinearLayout linearlayout_yajin;
    public LinearLayout linearlayoutyuqiflg;
    public LinearLayout linearlayoutyuqifei;
    public LinearLayout linearlayoutsumyuqifei;
    public LinearLayout linearLayout_endtime;
    public LinearLayout linearLayout_kecheng;
    public View linearLayout_endtimeview;
    public View view_yuqiview;

    public TextView order_yajin;
    public TextView order_yuqiflg;
    public TextView order_yuqifei;
    public TextView order_sumyuqifei;
    public TextView order_endtime;
    /**
     * Intent extra key read into zuyongflg in onCreate.
     */
    public static final String ZUYONG_FLG = "ZUYONG_FLG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        zuyongflg = getIntent().getIntExtra(ZUYONG_FLG, 0);
        if (1 == zuyongflg) {
            initNav("租用订单详情");
        } else {
            initNav("订单详情");
        }
    }

    @Override
    protected void onResume() {
        // Refetches the order each time the activity comes to the front, including on return from
        // screens it starts, such as evaluation or product detail.
        super.onResume();
        initDatas();
    }

    @Override
    protected void initView() {
        // Lookups are repeated on each call because initView runs after every successful load, not
        // once at creation.
        LinearLayout ll_wuliu = (LinearLayout) findViewById(R.id.ll_wuliu);
        TextView wuliu_name = (TextView) findViewById(R.id.wuliu_name);
        TextView wuliu_code = (TextView) findViewById(R.id.wuliu_code);

        LinearLayout CommView = (LinearLayout) findViewById(R.id.CommView);

        linearlayout_yajin = (LinearLayout) findViewById(R.id.linearlayoutyajin);
        linearlayoutyuqiflg = (LinearLayout) findViewById(R.id.linearlayoutyuqiflg);
        linearlayoutyuqifei = (LinearLayout) findViewById(R.id.linearlayoutyuqifei);

        linearLayout_endtime = (LinearLayout) findViewById(R.id.linearLayout_endtime);
        linearlayoutsumyuqifei = (LinearLayout) findViewById(R.id.linearlayoutsumyuqifei);
        linearLayout_kecheng = (LinearLayout) findViewById(R.id.linearLayout_kecheng);

        linearLayout_endtimeview = findViewById(R.id.linearLayout_endtimeview);
        view_yuqiview = findViewById(R.id.view_yuqiview);

        order_yajin = (TextView) findViewById(R.id.order_yajin);
        order_yuqiflg = (TextView) findViewById(R.id.order_yuqiflg);
        order_yuqifei = (TextView) findViewById(R.id.order_yuqifei);
        order_sumyuqifei = (TextView) findViewById(R.id.order_sumyuqifei);
        order_endtime = (TextView) findViewById(R.id.order_endtime);


        LinearLayout DtLin = (LinearLayout) findViewById(R.id.DtLin);
        LinearLayout ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        final TextView TextView_item_name = (TextView) findViewById(R.id.TextView_item_name);
        TextView TextView_item_context = (TextView) findViewById(R.id.TextView_item_context);
        TextView TextView_item_price = (TextView) findViewById(R.id.TextView_item_price);
        TextView TextView_item_oldprice = (TextView) findViewById(R.id.TextView_item_oldprice);
        TextView sname = (TextView) findViewById(R.id.sname);
        TextView saddress = (TextView) findViewById(R.id.saddress);

        TextView order_id = (TextView) findViewById(R.id.order_id);
        TextView order_time = (TextView) findViewById(R.id.order_time);
        TextView pay_type = (TextView) findViewById(R.id.pay_type);
        TextView order_phone = (TextView) findViewById(R.id.order_phone);
        TextView order_num = (TextView) findViewById(R.id.order_num);
        TextView order_totalprice = (TextView) findViewById(R.id.order_totalprice);
        TextView order_spec = (TextView) findViewById(R.id.order_spec);
        ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
        ImageView callIcon = (ImageView) findViewById(R.id.callIcon);
        // This method never changes the visibility of cancelTxt, deleteTxt or tv_giveok; only
        // their listeners are set here.
        TextView cancelTxt = (TextView) findViewById(R.id.cancle);
        TextView deleteTxt = (TextView) findViewById(R.id.delete1);
        TextView delete2 = (TextView) findViewById(R.id.delete2);
        TextView tv_giveok = (TextView) findViewById(R.id.giveok);
        TextView tv_btn = (TextView) findViewById(R.id.tv_btn);
        TextView shuhuiBtn = (TextView) findViewById(R.id.shuhui_btn);

        TextView order_name = (TextView) findViewById(R.id.order_name);
        TextView order_mobile = (TextView) findViewById(R.id.order_mobile);
        TextView order_address = (TextView) findViewById(R.id.order_address);

        // Without an order object nothing below runs, so the views keep whatever text and
        // visibility they already had, including layout defaults on the first load.
        if (mData.getObj() != null) {

            // The image gets two sixths of the screen width minus a margin, at an 8:5 ratio.
            // Integer division runs before the multiply: a 1080 screen with getPixel returning 90
            // gives 990 / 6 = 165, times 2 = 330 wide, and 330 * 5 / 8 = 206 high.
            int width = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30)) / 6 * 2;
            int height = width * 5 / 8;
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, height);
            img_logo.setLayoutParams(layout);
            ImageLoader.getInstance().displayImage(mData.getObj().getImg(), img_logo, options);

            TextView_item_name.setText(mData.getObj().getTitle());
            TextView_item_context.setText(mData.getObj().getContent());
            // Both this item price and order_totalprice below show getTotalPrice.
            TextView_item_price.setText("¥" + mData.getObj().getTotalPrice());
            String oldprice = mData.getObj().getOldPrice();

            // The strikethrough covers the whole old-price string; an empty string yields a
            // zero-length span.
            SpannableString spanString = new SpannableString(oldprice);
            StrikethroughSpan span = new StrikethroughSpan();
            spanString.setSpan(span, 0, oldprice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView_item_oldprice.setText(spanString);

            sname.setText(mData.getObj().getSname());
            saddress.setText(mData.getObj().getAddress());

            order_id.setText(mData.getObj().getOrderNum());
            order_time.setText(mData.getObj().getCreateDate());
            order_phone.setText(mData.getObj().getCellPhone());
            order_num.setText(mData.getObj().getNum());
            String payType = mData.getObj().getPayType();
            // The checks run in order and use contains, so the first matching digit wins. For
            // example, "12" shows the first label, "25" has no "1" and shows the second, and no
            // match shows the last label.
            pay_type.setText("支付方式：" + (payType.contains("1") ? "支付宝" : payType.contains("2") ? "银联" : payType.contains("5") ? "微信" : "未知"));

            order_totalprice.setText("¥" + mData.getObj().getTotalPrice());
            order_spec.setText(mData.getObj().getSpecsName());

            // order_phone above and order_mobile here both show getCellPhone.
            order_name.setText(mData.getObj().getUserName());
            order_mobile.setText(mData.getObj().getCellPhone());
            order_address.setText(mData.getObj().getMyOrderAddress());

            wuliu_name.setText(mData.getObj().getExpressName());
            wuliu_code.setText(mData.getObj().getExpressNum());

            // The logistics row is shown by default and hidden only by status 1 or 2 below;
            // delete2 is hidden by default and shown only for status 5.
            ll_wuliu.setVisibility(View.VISIBLE);
            delete2.setVisibility(View.GONE);

            // Status 1 shows the ll_btn row and 2 shows tv_btn disabled. Status 3 and 4 enable
            // tv_btn with the labels its click listener branches on, 5 shows only delete2 and
            // hides the code list, and any other status hides tv_btn, the code list and ll_btn.
            // Status 4 leaves ll_btn as the layout or an earlier load left it.
            if (mData.getObj().getStatus() == 1) {
                ll_btn.setVisibility(View.VISIBLE);
                ll_wuliu.setVisibility(View.GONE);
            } else if (mData.getObj().getStatus() == 2) { // 待发货
                ll_btn.setVisibility(View.GONE);
                tv_btn.setVisibility(View.VISIBLE);
                tv_btn.setEnabled(false);
                tv_btn.setText("待发货");
                ll_wuliu.setVisibility(View.GONE);
            } else if (mData.getObj().getStatus() == 3) {
                ll_btn.setVisibility(View.GONE);
                tv_btn.setVisibility(View.VISIBLE);
                tv_btn.setEnabled(true);
                tv_btn.setText("确定收货");
            } else if (mData.getObj().getStatus() == 4) {
                tv_btn.setVisibility(View.VISIBLE);
                tv_btn.setEnabled(true);
                tv_btn.setText("立即评价");
            } else if (mData.getObj().getStatus() == 5) {
                delete2.setVisibility(View.VISIBLE);
                tv_btn.setVisibility(View.GONE);
                DtLin.setVisibility(View.GONE);
                ll_btn.setVisibility(View.GONE);
            } else {
                tv_btn.setVisibility(View.GONE);
                DtLin.setVisibility(View.GONE);
                ll_btn.setVisibility(View.GONE);
            }
            // The refund button needs yajinflg "1", the flag that also shows the deposit rows further
            // down. Status 1–3 hide the button, 6 shows it disabled as closed, and
            // 4 enables it. Any other status keeps it visible with its enabled state as it already
            // was.
            if ("1".equals(mData.getObj().getYajinflg())) {//是否有押金
                shuhuiBtn.setVisibility(View.VISIBLE);
                shuhuiBtn.setText("申请退还押金");
                // Anything this block sets can be overwritten by the deposit block further down,
                // which runs afterwards under the same yajinflg check.
                if (mData.getObj().getStatus() == 1 || mData.getObj().getStatus() == 2 || mData.getObj().getStatus() == 3) {
                    shuhuiBtn.setClickable(false);
                    shuhuiBtn.setEnabled(false);
                    shuhuiBtn.setVisibility(View.GONE);
                } else if (mData.getObj().getStatus() == 6) {
                    shuhuiBtn.setClickable(false);
                    shuhuiBtn.setEnabled(false);
                    shuhuiBtn.setVisibility(View.VISIBLE);
                    shuhuiBtn.setText("已关闭");
                } else if (mData.getObj().getStatus() == 4) {
                    shuhuiBtn.setVisibility(View.VISIBLE);
                    shuhuiBtn.setClickable(true);
                    shuhuiBtn.setEnabled(true);
                }
            } else {
                shuhuiBtn.setVisibility(View.GONE);
            }

            // The listener is attached even when the button is hidden or disabled; a disabled view
            // does not deliver clicks.
            shuhuiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YajinShenqing();
                }
            });


            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is read when clicked from the current mData. Status 3 sends the
                    // receipt confirmation, 4 opens evaluation with the whole mData under
                    // "KEY_DATA", and any other status does nothing.
                    if (mData.getObj().getStatus() == 3) {
                        LoadConfirmGet();
                    }
                    if (mData.getObj().getStatus() == 4) {
                        Intent intent = AppIntent.getEvaluateActivity(mContext);
                        intent.putExtra("KEY_DATA", mData);
                        startActivity(intent);
                    }
                }
            });

            //租用押金与逾期信息
            if ("1".equals(mData.getObj().getYajinflg())) {
                // These rows show only for yajinflg "1". The deposit text and button state below
                // depend first on yajinover and then on yajinshenqingflg, and replace what the
                // earlier refund-button block set.
                linearlayout_yajin.setVisibility(View.VISIBLE);
                linearlayoutyuqiflg.setVisibility(View.VISIBLE);
                linearlayoutyuqifei.setVisibility(View.VISIBLE);
                // yajinover "1" takes precedence over every yajinshenqingflg value; the button
                // keeps the visibility the earlier block gave it.
                if ("1".equals(mData.getObj().getYajinover())) {
                    order_yajin.setText("¥" + mData.getObj().getYajin() + " (已退还)");
                    shuhuiBtn.setText("押金已退还");
                    shuhuiBtn.setClickable(false);
                    shuhuiBtn.setEnabled(false);
                } else {
                    // The three yajinshenqingflg checks are separate ifs on distinct values, so at
                    // most one applies. Any other value leaves the deposit text as the layout or a
                    // previous load set it and the button as the earlier block set it.
                    if ("1".equals(mData.getObj().getYajinshenqingflg())) {
                        order_yajin.setText("¥" + mData.getObj().getYajin() + " (押金退还申请中)");
                        shuhuiBtn.setText("押金退还申请中");
                        shuhuiBtn.setClickable(false);
                        shuhuiBtn.setEnabled(false);
                    }
                    if ("0".equals(mData.getObj().getYajinshenqingflg())) {
                        // Every branch of the status chain below replaces this text, so it is
                        // never what stays shown.
                        order_yajin.setText("¥" + mData.getObj().getYajin() + " (押金退回申请中)");
                        //需要判定状态
                        int status = mData.getObj().getStatus();
                        // Status 3 and 5 share one label; 2, 4, 6 and any other status fall to the
                        // last label.
                        if (status == 1) {//未支付
                            order_yajin.setText("¥" + mData.getObj().getYajin() + " (未支付)");
                        } else if (status == 3) {//已支付
                            order_yajin.setText("¥" + mData.getObj().getYajin() + " (已支付未申请押金退还)");
                        }else if (status == 5) {//已支付
                            order_yajin.setText("¥" + mData.getObj().getYajin() + " (已支付未申请押金退还)");
                        } else {
                            order_yajin.setText("¥" + mData.getObj().getYajin() + " (未知状态)");
                        }
                        shuhuiBtn.setText("申请退还押金");
                        // Unlike the earlier block, only status 1 hides the button here. Status 6
                        // shows it disabled, and 2, 3, 4, 5 and any other status make it visible
                        // and enabled.
                        if (mData.getObj().getStatus() == 1) {
                            shuhuiBtn.setClickable(false);
                            shuhuiBtn.setEnabled(false);
                            shuhuiBtn.setVisibility(View.GONE);
                        } else if (mData.getObj().getStatus() == 6) {
                            shuhuiBtn.setClickable(false);
                            shuhuiBtn.setEnabled(false);
                            shuhuiBtn.setVisibility(View.VISIBLE);
                            shuhuiBtn.setText("已关闭");
                        } else {
                            shuhuiBtn.setClickable(true);
                            shuhuiBtn.setEnabled(true);
                            shuhuiBtn.setVisibility(View.VISIBLE);
                        }
                    }
                    // Value "2" gives the same text and disabled button as yajinover "1".
                    if ("2".equals(mData.getObj().getYajinshenqingflg())) {
                        order_yajin.setText("¥" + mData.getObj().getYajin() + " (已退还)");
                        shuhuiBtn.setText("押金已退还");
                        shuhuiBtn.setClickable(false);
                        shuhuiBtn.setEnabled(false);
                    }
                }
            } else {
                linearlayout_yajin.setVisibility(View.GONE);
                linearlayoutyuqiflg.setVisibility(View.GONE);
                linearlayoutyuqifei.setVisibility(View.GONE);
            }

            // Only shoptype "7" shows the end-time and kecheng rows, with their divider view.
            if ("7".equals(mData.getObj().getShoptype())) {
                linearLayout_endtime.setVisibility(View.VISIBLE);
                linearLayout_endtimeview.setVisibility(View.VISIBLE);
                linearLayout_kecheng.setVisibility(View.VISIBLE);
            } else {
                linearLayout_endtime.setVisibility(View.GONE);
                linearLayout_endtimeview.setVisibility(View.GONE);
                linearLayout_kecheng.setVisibility(View.GONE);
            }

            // The per-day overdue fee and the end time are set whether or not their rows are
            // visible.
            order_yuqifei.setText("¥" + mData.getObj().getYuqifei() + "/天");
            // Only yuqiflg "1" counts as overdue. It shows the day count in red and reveals the
            // total-fee row and its divider; any other value shows grey text and hides both.
            if ("1".equals(mData.getObj().getYuqiflg())) {
                order_yuqiflg.setText("已逾期" + mData.getObj().getYuqiDay() + "天");
                order_yuqiflg.setTextColor(Color.parseColor("#F00101"));
                order_sumyuqifei.setText("¥" + mData.getObj().getSumyuqifei());
                linearlayoutsumyuqifei.setVisibility(View.VISIBLE);
                view_yuqiview.setVisibility(View.VISIBLE);
            } else {
                order_yuqiflg.setText("未逾期");
                order_yuqiflg.setTextColor(Color.parseColor("#888888"));
                linearlayoutsumyuqifei.setVisibility(View.GONE);
                view_yuqiview.setVisibility(View.GONE);
            }
            order_endtime.setText(mData.getObj().getYuqiTime());


            // 取消订单
            cancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击取消按钮
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定要取消订单吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // closeOrder runs only after the user confirms; the negative button's
                            // null listener just dismisses the dialog.
                            closeOrder();
                        }
                    }).setNegativeButton("取消", null).show();

                }
            });

            // 直接删除
            deleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same confirmation as delete2; both routes end in deleteOrder, which closes
                    // this screen on success.
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定要删除订单吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteOrder();
                        }
                    }).setNegativeButton("取消", null).show();
                }
            });
            // 点击删除订单
            delete2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定要删除订单吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteOrder();
                        }
                    }).setNegativeButton("取消", null).show();
                }
            });

            // Opens evaluation for any status, unlike tv_btn, which does so only at status 4.
            CommView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = AppIntent.getEvaluateActivity(mContext);
                    intent.putExtra("KEY_DATA", mData);
                    startActivity(intent);
                }
            });


            callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read twice, for the prompt and again when dialing, both times
                    // from the current mData.
                    new AlertDialog.Builder(OrderDetailActivity.this).setMessage("是否拨打 " + mData.getObj().getTelePhone() + " ？").setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            startActivity(AppIntent.toTel(mData.getObj().getTelePhone()));
                        }
                    }).setNegativeButton("取消", null).show();
                }
            });

            // The listener is attached only when tv_giveok's text, which this class never sets,
            // equals the pay label; otherwise the view keeps any listener it already had.
            if (TextUtils.equals(tv_giveok.getText().toString().trim(), "立即付款")) {
                tv_giveok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = AppIntent.getIPayAgainActivity(mContext);
                        intent.putExtra("DATA_KEY", mData);

                        startActivity(intent);
                    }
                });
            }

            if (mData.getCodeList() != null) {
                List<OrderDetailBean.OrderCodeListBean> lsCode = mData.getCodeList();

                // Clearing first keeps repeated loads from stacking duplicate code rows.
                DtLin.removeAllViews();
                for (int i = 0; i < lsCode.size(); i++) {
                    final OrderDetailBean.OrderCodeListBean ob = lsCode.get(i);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.view_group_item, null);
                    TextView sname1 = (TextView) view.findViewById(R.id.sname);
                    TextView snum = (TextView) view.findViewById(R.id.snum);
                    TextView sprice = (TextView) view.findViewById(R.id.sprice);
                    View line = view.findViewById(R.id.view_line);
                    // The divider is hidden only under the last row. With three codes the rows are
                    // labelled 1 to 3, and only index 2 loses its line.
                    if (lsCode.size() - 1 == i) {
                        line.setVisibility(View.GONE);
                    }

                    sname1.setText("消费码" + (i + 1) + "：");
                    snum.setText(ob.getDisCode());

                    // Status 1 is red, 2 is grey, and any other value is grey with the expired
                    // label.
                    if (ob.getStatus() == 1) {//未消费
                        sprice.setText("未消费");
                        sprice.setTextColor(Color.parseColor("#D3112F"));
                    } else if (ob.getStatus() == 2) {//已消费
                        sprice.setText("已消费");
                        sprice.setTextColor(Color.parseColor("#888888"));
                    } else {
                        sprice.setText("已过期");
                        sprice.setTextColor(Color.parseColor("#888888"));
                    }

                    DtLin.addView(view);
                }
            }

            // Product detail receives the product id under "PID_KEY".
            findViewById(R.id.Container_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = AppIntent.getIProductDetailActivity(mContext);
                    intent.putExtra("PID_KEY", mData.getObj().getPid());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void initDatas() {
        // Uses one placeholder drawable for loading, empty URI and failure, caches in memory and
        // on disk, and fades in over 300 ms. RGB_565 stores 2 bytes per pixel against 4 for
        // ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading).showImageOnLoading(R.drawable.image_loading).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).showImageOnFail(R.drawable.image_loading).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .build();

        // A missing extra yields 0.
        oid = getIntent().getIntExtra(KEY_OID, 0);

        loadDetail();
    }

    private void loadDetail() {
        // The request runs asynchronously; initView is reached only from this callback, after
        // mData is assigned.
        AsyncHttpClientUtil.getInstance(mContext).LoadOrderDetail(oid, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    System.out.println("------------" + content);
                    JSONObject ob = new JSONObject(content);
                    int code = ob.getInt("code");
                    // On the success code, the "data" member is read as a string and mapped to
                    // OrderDetailBean by Gson. Any other code shows the server's "msg" and leaves
                    // mData and the views unchanged.
                    if (code == AppCode.CODE_SUCCESS) {
                        String data = ob.getString("data");
                        Gson gson = new Gson();
                        mData = gson.fromJson(data, OrderDetailBean.class);
                        initView();
                    } else {
                        Toast.makeText(mContext, ob.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * On the success code, this reloads through initDatas so the status-driven views are rebuilt;
     * any other code shows the server's "msg".
     */
    public void closeOrder() {
        AsyncHttpClientUtil.getInstance(mContext).closeOrderGroup(oid, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jb = new JSONObject(content);
                    int code = jb.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        initDatas();
                    } else {
                        // 通知UI
                        Toast.makeText(mContext, jb.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On the success code, this finishes the activity instead of reloading; any other code shows
     * the server's "msg".
     */
    public void deleteOrder() {
        AsyncHttpClientUtil.getInstance(mContext).deleteOrder(oid, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jb = new JSONObject(content);
                    int code = jb.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        finish();
                    } else {
                        // 通知UI
                        Toast.makeText(mContext, jb.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void LoadConfirmGet() {
        // The id is sent as a string here. On the success code the activity finishes, and the
        // server's "msg" toast follows for success and failure alike.
        AsyncHttpClientUtil.getInstance(mContext).LoadConfirmGet("" + oid, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject object = new JSONObject(content);
                    int code = object.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        finish();
                    }
                    Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int error, String msg) {
                super.onFail(error, msg);
                Toast.makeText(mContext, "获取数据失败 ：" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void YajinShenqing() {
        // The id is sent as a string. On the success code, a fixed toast shows and initDatas
        // reloads so the deposit text and button reflect the request; other codes show nothing.
        AsyncHttpClientUtil.getInstance(mContext).YajinShenqing("" + oid, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject ob = new JSONObject(content);
                    int code = ob.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        Toast.makeText(mContext, "申请成功", Toast.LENGTH_SHORT).show();
                        initDatas();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int error, String msg) {
                super.onFail(error, msg);
                Toast.makeText(mContext, "获取数据失败 ：" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
