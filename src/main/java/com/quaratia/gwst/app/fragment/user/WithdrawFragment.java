/*
 * Runs a withdrawal form. On start it loads the balance and fee settings (loadNewMoney) and the
 * default bound bank card (initDatas). The user can pick another card from a separate activity,
 * request an SMS code with a resend countdown, and see a live preview of the net amount before
 * submitting. Several fields are shared across these steps: bindId is set by loadBank or
 * onActivityResult and sent by cashSubmit; pointsScale and cashCost come from loadNewMoney and
 * feed the preview; type comes from the arguments and both selects the displayed balance and is
 * sent with the withdrawal.
 */
package com.quaratia.gwst.app.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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

public class WithdrawFragment extends BaseFragment {
    private LoadingDialog mLoadingDialog;
    private TextView Btn_Sub, amount_Txt;
    private TextView bankName, bankAccount;
    /**
     * Seconds left in the SMS resend countdown; startAcodeAnim sets it to 90 and acodeHandler
     * decrements it once per tick.
     */
    private int acodeIndex;
    private TextView btnCode;
    private EditText EditText_item_con;
    private EditText etCode, etPhone;
    /**
     * Read from the fragment arguments in initView; 1 shows commisionPoints and 2 shows
     * rechargePoints, and the value is passed unchanged to cashSubmit.
     */
    private int type;
    private TextView name_Text;
    private BindBankBean mData;
    /**
     * Kept as the raw string from the bind-bank response; loadBank parses it as an int.
     */
    private String isDef;
    /**
     * Id of the card the withdrawal goes to; it stays null until a default card loads or a card is
     * picked in the bank account activity.
     */
    private String bindId;

    /**
     * Each tick first shows the current count, then decrements and reschedules itself 1000 ms
     * later while the count is still positive. Starting from 90, the label shows 90 down to 2; on
     * the tick that shows 1 the count reaches 0 and the label is immediately replaced, re-enabling
     * the button about 89 seconds after the start.
     */
    private Handler acodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            btnCode.setText(acodeIndex + "秒后重发");
            --acodeIndex;
            if (acodeIndex > 0) {
                acodeHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                btnCode.setText("获取验证码");
                btnCode.setEnabled(true);
            }
        }
    };
    /**
     * Request code that onActivityResult matches to recognise the card picker's result.
     */
    public static final int REQ_BANK_ACCOUNT = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_withdraw, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because the initDatas response writes into bankName and
        // bankAccount, which initView looks up.
        initView();
        initDatas();
    }

    @Override
    public void onDestroyView() {
        // Drops pending countdown ticks so the handler stops writing to btnCode once the view is
        // gone.
        acodeHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected void initView() {
        // One dialog is shared by the loadNewMoney, cashSubmit and loadAcode requests, each of
        // which shows it before sending.
        mLoadingDialog = new LoadingDialog(mContext);
        // getArguments() returns null if no arguments bundle was set, so the fragment must be
        // created with one containing "type".
        type = getArguments().getInt("type");
        System.out.println("------------" + type);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_get_money = (TextView) findViewById(R.id.tv_get_money);
        name_Text = (TextView) findViewById(R.id.name_Text);
        amount_Txt = (TextView) findViewById(R.id.amount_Txt);
        bankName = (TextView) findViewById(R.id.bankName);
        bankAccount = (TextView) findViewById(R.id.bankAccount);
        EditText_item_con = (EditText) findViewById(R.id.EditText_item_con);
        findViewById(R.id.ll_bindBankCard).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = AppIntent
                                .getMyBankAccountActivity(mContext);
                        intent.putExtra("KEY_ACTION", 1);
                        // The picked card comes back through onActivityResult with REQ_BANK_ACCOUNT.
                        startActivityForResult(intent, REQ_BANK_ACCOUNT);
                    }
                });

        loadNewMoney();
        Btn_Sub = (TextView) findViewById(R.id.Btn_Sub);
        Btn_Sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order (phone, code, amount) and the first empty field stops
                // submission with a toast; only the amount is trimmed.
                String code = etCode.getText().toString();
                String phone = etPhone.getText().toString();
                if (TextUtil.isEmpty(phone)) {
                    Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtil.isEmpty(code)) {
                    Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String amount = EditText_item_con.getText().toString().trim();
                if (TextUtil.isEmpty(amount)) {
                    Toast.makeText(mContext, "请输入提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                cashSubmit(amount, phone, code);
            }

        });
        EditText_item_con.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                    int arg3) {
                try {
                    if (!TextUtils.isEmpty(s.toString())) {
                        // Net preview = entered amount × pointsScale × (1 − cashCost), rounded by
                        // getTwo. For example, 100 with scale 1 and cost 0.05 shows "¥95.0".
                        // Before loadNewMoney succeeds, pointsScale is 0, so the preview reads
                        // "¥0.0". Unparseable input such as "." is caught and leaves the previous
                        // preview in place.
                        float money = Float.parseFloat(s.toString())
                                * pointsScale * (1f - cashCost);
                        tv_get_money.setText("¥" + getTwo(money));
                    } else {
                        tv_get_money.setText("¥0.00");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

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
                if (TextUtil.isEmpty(etPhone.getText().toString())) {
                    Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadAcode(etPhone.getText().toString());
            }
        });
    }

    /**
     * Rounds half-up to two decimals via BigDecimal and returns a float, so 3.14159 becomes 3.14.
     * Because the result is printed with float formatting, trailing zeros are dropped (2.5 prints
     * as "2.5").
     */
    private float getTwo(float f) {
        BigDecimal b = new BigDecimal(f);
        float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return f1;
    }

    /**
     * Sends the withdrawal with the current bindId and type; the loading dialog is handed to the
     * callback.
     */
    protected void cashSubmit(String amount, String phone, String code) {
        mLoadingDialog.show();
        AsyncHttpClientUtil
                .getInstance(mContext)
                .cashSubmit(
                        amount,
                        bindId,
                        type,
                        phone,
                        code,
                        new DefaultAsyncCallback(mContext, mLoadingDialog) {

                            @Override
                            public void onSuccess(final String content) {
                                super.onSuccess(content);
                                try {
                                    System.out.println("---" + content);
                                    JSONObject json = new JSONObject(content);
                                    // This local code is the server result code and shadows the
                                    // verification-code parameter of cashSubmit.
                                    int code = json.getInt("code");
                                    if (code == AppCode.CODE_SUCCESS) {
                                        // On success the host activity is closed; the server
                                        // message is toasted whether or not the request succeeded.
                                        getActivity().finish();
                                    }
                                    Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    @Override
    protected void initDatas() {
        // Fetches the default bound card. data.obj is a JSON string that Gson turns into
        // BindBankBean, and data.isDef decides in loadBank whether a card is shown; non-success
        // codes leave the card area unchanged.
        AsyncHttpClientUtil.getInstance(mContext).bindBank(
                new DefaultAsyncCallback(mContext) {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == AppCode.CODE_SUCCESS) {
                                String data = json.getJSONObject("data")
                                        .getString("obj");
                                isDef = json.getJSONObject("data").getString(
                                        "isDef");
                                mData = new Gson().fromJson(data,
                                        BindBankBean.class);
                                loadBank(isDef, mData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errInfo) {
                        super.onFail(errCode, errInfo);
                        System.out.println("----=============------");
                    }
                });

    }

    /**
     * An isDef of 1 shows the card and takes its bindId. Any other number shows a grey prompt and
     * leaves bindId as it was. A non-numeric isDef makes Integer.parseInt throw
     * NumberFormatException.
     */
    protected void loadBank(String isDef, BindBankBean mData) {
        if (Integer.parseInt(isDef) == 1) {// 有默认银行卡
            bankName.setText(mData.getBankName());
            bankAccount.setVisibility(View.VISIBLE);
            bankAccount.setText(mData.getBindAccount());
            bindId = mData.getBindId();
        } else {
            bankName.setText("请绑定银行卡");
            bankName.setTextColor(Color.parseColor("#DFDFDF"));
            bankAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the user's points and withdrawal settings. It fills the name from the stored
     * LOGIN_NAME, shows the balance matching type, sets the description in tv_msg, and stores
     * pointsScale and cashCost for the preview. A type other than 1 or 2 leaves amount_Txt
     * unchanged.
     */
    public void loadNewMoney() {
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).loadNewMoney(
                new DefaultAsyncCallback(mContext, mLoadingDialog) {

                    @Override
                    public void onSuccess(final String content) {
                        super.onSuccess(content);
                        try {
                            System.out.println("----------" + content);
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == AppCode.CODE_SUCCESS) {
                                JSONObject data = json.getJSONObject("data");
                                name_Text.setText(SharedPreferencesUtil.read(
                                        mContext, "LOGIN_NAME"));
                                if (type == 1) {
                                    amount_Txt.setText("事业积分  "+data.getString("commisionPoints"));
                                }
                                if (type == 2) {
                                    amount_Txt.setText("余额   " + data.getString("rechargePoints"));
                                }
                                // An isCash of "0" disables submission and toasts the server's
                                // content text; any other value enables it.
                                if(("0").equals(data.getString("isCash"))){
                                    Btn_Sub.setEnabled(false);
                                    Toast.makeText(mContext, data.getString("content"), Toast.LENGTH_SHORT).show();
                                }else{
                                    Btn_Sub.setEnabled(true);
                                }
                                tv_msg.setText(data.getString("cashDes"));
                                String pointsScaleT = data
                                        .getString("pointsScale");
                                String cashCostT = data.getString("cashCost");
                                pointsScale = Float.parseFloat(pointsScaleT);
                                cashCost = Float.parseFloat(cashCostT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errInfo) {
                        super.onFail(errCode, errInfo);
                        System.out.println("-----------");
                    }
                });
    }

    /**
     * Both stay 0 until loadNewMoney succeeds, which keeps the preview at zero until then.
     */
    private float pointsScale;
    private float cashCost;
    TextView tv_msg;
    private TextView tv_get_money;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQ_BANK_ACCOUNT changes the card; a cancelled pick keeps the
        // current one.
        if (requestCode == REQ_BANK_ACCOUNT) {
            if (resultCode == Activity.RESULT_OK) {
                // 选择卡
                BindListBean item = (BindListBean) data
                        .getSerializableExtra("KEY_DATA");
                bankName.setText(item.getBankName());
                // Resets to black because loadBank may have greyed the text for the "no card"
                // prompt.
                bankName.setTextColor(Color.parseColor("#000000"));
                bankAccount.setVisibility(View.VISIBLE);
                bankAccount.setText(item.getBindAccount());
                bindId = item.getBindId();
            }
        }
    }

    /**
     * Starts the countdown at 90 and disables the button so the user cannot request another code
     * while it runs; a delay of 0 runs the first tick on the next pass of the message loop.
     */
    private void startAcodeAnim() {
        acodeIndex = 90;
        btnCode.setEnabled(false);
        acodeHandler.sendEmptyMessageDelayed(0, 0);
    }

    /**
     * Requests an SMS code for the given phone. The countdown starts only on a success code, while
     * any non-empty server message is toasted either way.
     */
    private void loadAcode(String phone) {
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).sendSMS(2, phone, "",
                new DefaultAsyncCallback(mContext, mLoadingDialog) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (code == AppCode.CODE_SUCCESS) {
                                startAcodeAnim();
                            }
                            if (!TextUtil.isEmpty(json.getString("msg"))) {
                                Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
