/*
 * Lets the user withdraw points to a bound bank card, confirmed by an SMS code. onActivityCreated
 * runs initView, which wires the widgets and starts loadNewMoney, and then initDatas, which
 * fetches the default bank binding. loadNewMoney fills the balance according to the "type"
 * argument, switches the submit button on or off and stores the scale and cost values. bindId is
 * set by the default binding or by a card picked in the bank account screen, and cashSubmit sends
 * it. The code button calls loadAcode, whose success starts a 90-second countdown on acodeHandler;
 * onDestroyView clears that handler.
 */
package com.quaratia.gwst.app.fragment.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.BindBankBean;
import com.quaratia.gwst.app.bean.BindListBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.fragment.BaseFragment;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawLoanFragment extends BaseFragment {

    private TextView tv_get_money;
    private TextView name_Text;
    private TextView bankName;
    private TextView bankAccount;
    /**
     * Request code for the bank account picker; onActivityResult matches it to read the chosen
     * card.
     */
    public static final int REQ_BANK_ACCOUNT = 0;
    private TextView Btn_Sub;
    private BindBankBean mData;
    /**
     * Raw server flag; loadBank treats "1" as meaning a default card exists.
     */
    private String isDef;
    /**
     * Stays null until a default card loads or the user picks one; cashSubmit sends it as it
     * stands.
     */
    private String bindId;
    private EditText EditText_item_con;
    TextView tv_msg;
    /**
     * Filled from the loadNewMoney response, as is cashCost below.
     */
    private float pointsScale;
    private float cashCost;
    private TextView amount_Txt;
    private TextView btnCode;
    private EditText etPhone;
    private EditText etCode;
    /**
     * Seconds left in the resend countdown; set only by startAcodeAnim.
     */
    private int acodeIndex;
    /**
     * The no-argument Handler binds to the looper of the creating thread, so its ticks run where
     * the views can be touched.
     */
    private Handler acodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick shows the current count and then decrements it. From 90, the first tick
            // shows 90 and the tick that shows 1 drops the count to 0 and resets the button, so 90
            // ticks span about 89 seconds.
            btnCode.setText(acodeIndex + "秒后重发");
            acodeIndex--;
            if (acodeIndex > 0)
                acodeHandler.sendEmptyMessageDelayed(0, 1000);
            else {
                btnCode.setText("获取验证码");
                btnCode.setEnabled(true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params on the XML root are not applied.
        return inflater.inflate(R.layout.layout_fragment_withdraw_loan, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initDatas();
    }

    private LoadingDialog mLoadingDialog;

    private int type = 0;

    @Override
    protected void initView() {
        mLoadingDialog = new LoadingDialog(mContext);
        // getArguments() must be non-null here. In this class, 1 shows commission points and 2
        // shows plain points, and the value is also sent with each withdrawal.
        type = getArguments().getInt("type");
        System.out.println("------------" + type);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_get_money = (TextView) findViewById(R.id.tv_get_money);
        name_Text = (TextView) findViewById(R.id.name_Text);
        amount_Txt = (TextView) findViewById(R.id.amount_Txt);
        bankName = (TextView) findViewById(R.id.bankName);
        bankAccount = (TextView) findViewById(R.id.bankAccount);
        EditText_item_con = (EditText) findViewById(R.id.EditText_item_con);
        findViewById(R.id.ll_bindBankCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getMyBankAccountActivity(mContext);
                // The picker's result comes back through onActivityResult under REQ_BANK_ACCOUNT.
                intent.putExtra("KEY_ACTION", 1);
                startActivityForResult(intent, REQ_BANK_ACCOUNT);
            }
        });
        // The balance request starts before Btn_Sub is looked up below; its callback runs later
        // and reads Btn_Sub.
        loadNewMoney();
        Btn_Sub = (TextView) findViewById(R.id.Btn_Sub);
        Btn_Sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the order phone, code, amount, and the first empty one shows a
                // toast and stops. Only the amount is trimmed.
                String acode = etCode.getText().toString();
                String phoneNum = etPhone.getText().toString();

                if (TextUtil.isEmpty(phoneNum)) {
                    Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtil.isEmpty(acode)) {
                    Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String money = EditText_item_con.getText().toString().trim();
                if (TextUtil.isEmpty(money)) {
                    Toast.makeText(mContext, "请输入提现积分", Toast.LENGTH_SHORT).show();
                    return;
                }
                cashSubmit(money, phoneNum, acode);

            }
        });
        // All three callbacks are empty, so typing in the amount field triggers nothing.
        EditText_item_con.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnCode = (TextView) findViewById(R.id.btnCode);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled only once the server accepts the request, so a failed
                // request leaves it clickable.
                if (TextUtil.isEmpty(etPhone.getText().toString())) {
                    Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadAcode(etPhone.getText().toString());
            }
        });

    }

    /**
     * new BigDecimal(float) takes the float's exact binary value, so half-up rounding applies to
     * that value. For example, 1.005f is about 1.0049999952, so it rounds to 1.0 and not 1.01.
     */
    private float getTwo(float number) {
        BigDecimal b1 = new BigDecimal(number);
        float f = b1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return f;
    }

    /**
     * The amount goes out as the typed string, with no numeric parsing.
     */
    protected void cashSubmit(String amount, String phoneNo, String code) {
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).cashSubmit(amount, bindId, type, phoneNo, code,
                new DefaultAsyncCallback(mContext, mLoadingDialog) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            System.out.println("---" + content);
                            JSONObject jsonObject = new JSONObject(content);
                            // On a success code the host activity finishes. The server's msg is
                            // shown as a toast either way.
                            if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
                                getActivity().finish();
                            }
                            Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void initDatas() {
        // This runs once per onActivityCreated. A failure only prints, so the bank row keeps its
        // layout defaults.
        AsyncHttpClientUtil.getInstance(mContext).bindBank(new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
                        // getString returns the text of "obj", which Gson then parses into
                        // BindBankBean. A missing key throws JSONException and skips loadBank.
                        String obj = jsonObject.getJSONObject("data").getString("obj");
                        isDef = jsonObject.getJSONObject("data").getString("isDef");
                        mData = new Gson().fromJson(obj, BindBankBean.class);
                        loadBank(isDef, mData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String error) {
                super.onFail(code, error);
                System.out.println("----=============------");
            }
        });
    }

    /**
     * A non-numeric isDef makes parseInt throw NumberFormatException, which the JSONException
     * handler in initDatas does not catch.
     */
    protected void loadBank(String isDef, BindBankBean mData) {
        if (Integer.parseInt(isDef) == 1) {
            bankName.setText(mData.getBankName());
            bankAccount.setVisibility(View.VISIBLE);
            bankAccount.setText(mData.getBindAccount());
            bindId = mData.getBindId();
        } else {
            // Without a default card, bindId keeps its earlier value, which is null unless a card
            // was already picked.
            bankName.setText("请绑定银行卡");
            bankName.setTextColor(Color.parseColor("#DFDFDF"));
            bankAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Shows mLoadingDialog and also runs from initView, so the balance loads on every view
     * creation.
     */
    public void loadNewMoney() {
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).loadNewMoney(new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    System.out.println("----------" + content);
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        name_Text.setText(SharedPreferencesUtil.read(mContext, "LOGIN_NAME"));
                        // Any type other than 1 or 2 leaves amount_Txt untouched.
                        if (type == 1) {
                            amount_Txt.setText("事业积分  " + data.getString("commisionPoints"));
                        }
                        if (type == 2) {
                            amount_Txt.setText("积分   " + data.getString("points"));
                        }
                        // "0" blocks withdrawal and shows the server's reason in "content". Any
                        // other value enables the button.
                        if ("0".equals(data.getString("isCash"))) {
                            Btn_Sub.setEnabled(false);
                            Toast.makeText(mContext, data.getString("content"), Toast.LENGTH_SHORT).show();
                        } else {
                            Btn_Sub.setEnabled(true);
                        }
                        tv_msg.setText(data.getString("cashDes"));
                        // These are parsed after the labels are set. A non-numeric value throws
                        // NumberFormatException, which escapes the JSON catch.
                        String pointsScale = data.getString("pointsScale");
                        String cashCost = data.getString("cashCost");
                        WithdrawLoanFragment.this.pointsScale = Float.parseFloat(pointsScale);
                        WithdrawLoanFragment.this.cashCost = Float.parseFloat(cashCost);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String error) {
                super.onFail(code, error);
                System.out.println("-----------");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_BANK_ACCOUNT:
                // RESULT_OK is a static constant read through the instance, so it is the same as
                // Activity.RESULT_OK.
                if (resultCode == getActivity().RESULT_OK) {
                    // The picker must return a BindListBean under KEY_DATA; the cast and the
                    // getters assume data and the item are present.
                    BindListBean item = (BindListBean) data.getSerializableExtra("KEY_DATA");
                    bankName.setText(item.getBankName());
                    // Restores black text, since loadBank may have greyed the label when no
                    // default card existed.
                    bankName.setTextColor(Color.parseColor("#000000"));
                    bankAccount.setVisibility(View.VISIBLE);
                    bankAccount.setText(item.getBindAccount());
                    bindId = item.getBindId();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping pending ticks keeps the countdown from updating btnCode after its view is gone.
        acodeHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void startAcodeAnim() {
        // Disabling comes first, so a second click cannot start another countdown while this one
        // runs.
        acodeIndex = 90;
        btnCode.setEnabled(false);
        // A zero delay posts the first tick to the next pass of the looper, so "90" appears almost
        // at once.
        acodeHandler.sendEmptyMessageDelayed(0, 0);
    }

    private void loadAcode(String phone) {
        mLoadingDialog.show();
        // The countdown starts only on a success code. A non-empty msg is toasted whatever the
        // code.
        AsyncHttpClientUtil.getInstance(mContext).sendSMS(2, phone, "",
                new DefaultAsyncCallback(mContext, mLoadingDialog) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {

                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
                                startAcodeAnim();
                            }
                            if (!TextUtil.isEmpty(jsonObject.getString("msg"))) {
                                Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
