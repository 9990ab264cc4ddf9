/*
 * Registers a new account by phone number and attaches the TYPE and OPENID values taken from the
 * launching intent. The user first asks for an SMS code, and once the server accepts that request
 * a 90-second countdown locks the send button. Tapping register checks the fields in a fixed
 * order, hashes the password with MD5 and sends everything together. On success the returned user
 * is copied into MyApp's static fields and shared preferences, and the screen closes. Pending
 * countdown messages are dropped in onDestroy.
 */
package com.quaratia.gwst.app.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.UserBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.MD5Util;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint check raised by the anonymous Handler subclass that is assigned to
 * acodeHandler below.
 */
@SuppressLint("HandlerLeak")
/**
 * 第三方注册界面
 */
public class ThirdRegActivity extends BaseActivity {
    public static final String KEY_PHONE = "KEY_PHONE";
    public static final String KEY_MCODE = "KEY_MCODE";

    /**
     * phone is re-read from EditText_phone on every code request and every register tap, so it
     * holds the value from the last tap, not live input.
     */
    private String phone, mcode;
    private LoadingDialog mLoadingDialog;
    private EditText EditText_phone, nameEt, acodeEt, passwordEt, invite_Code;
    private TextView acodeBtn, phoneTxt, Btn_reg;
    /**
     * Both values come from intent extras and go into the register request unchanged;
     * getStringExtra yields null when an extra is absent.
     */
    private String type, openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_third);
        initNav("示例科技注册");
        // Views must be bound first; the listeners installed here read type and openid only at
        // click time, after initDatas has filled them.
        initView();
        initDatas();
    }

    @Override
    protected void initDatas() {
        type = getIntent().getStringExtra("TYPE");
        openid = getIntent().getStringExtra("OPENID");
    }

    @Override
    protected void initView() {
        mLoadingDialog = new LoadingDialog(this);
        EditText_phone = (EditText) findViewById(R.id.EditText_phone);
        nameEt = (EditText) findViewById(R.id.EditText_name);
        acodeEt = (EditText) findViewById(R.id.EditText_acode);
        passwordEt = (EditText) findViewById(R.id.EditText_password);
        // Password fields default to a monospace face, so resetting to the default keeps the font
        // consistent with the other inputs, while the transformation method still masks the
        // characters as dots.
        passwordEt.setTypeface(Typeface.DEFAULT);
        passwordEt.setTransformationMethod(new PasswordTransformationMethod());

        acodeBtn = (TextView) findViewById(R.id.Btn_acode);
        phoneTxt = (TextView) findViewById(R.id.TextView_phone);
        // 邀请码
        invite_Code = (EditText) findViewById(R.id.EditText_inviteCode);
        // 注册
        Btn_reg = (TextView) findViewById(R.id.Btn_reg);
        final View chooseBtn = findViewById(R.id.chooseBtn);

        TextView agree_txt = (TextView) findViewById(R.id.agree_txt);
        // Html.fromHtml renders the font tag, so only the agreement title appears in red.
        agree_txt.setText(Html.fromHtml("同意<font color='#F00101'>《示例科技用户协议》</font>"));

        // Consent starts as given; the register handler reads this selected state as the agreement
        // checkbox.
        chooseBtn.setSelected(true);
        findViewById(R.id.agree_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载协议
                LoadTerms();
			}
		});

        chooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBtn.setSelected(!chooseBtn.isSelected());
            }
        });

        // 获取验证码
        acodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               phone= EditText_phone.getText().toString();
                // This emptiness test is the only check before the request; the number's format is
                // left to the server.
                if (TextUtil.isEmpty(phone)) {
                    Toast.makeText(ThirdRegActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadAcode(phone);
            }
        });
        

        findViewById(R.id.Btn_reg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // 验证码
                String acode = acodeEt.getText().toString();
                // 用户名
                String name = nameEt.getText().toString();
                // 密码
                String password = passwordEt.getText().toString();
                // 邀请码
                String invite_code = invite_Code.getText().toString();

                phone= EditText_phone.getText().toString();

                // Checks run phone, code, nickname, password, then consent; the first failure
                // shows one toast and returns, so each tap reports at most one problem.
                if (TextUtil.isEmpty(phone)) {
                    Toast.makeText(ThirdRegActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtil.isEmpty(acode)) {
                    Toast.makeText(ThirdRegActivity.this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtil.isEmpty(name)) {
                    Toast.makeText(ThirdRegActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtil.isEmpty(password)) {
                    Toast.makeText(ThirdRegActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!chooseBtn.isSelected()) {
                    Toast.makeText(ThirdRegActivity.this, "请同意服务协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The same dialog instance is handed to the callback built inside reg.
                mLoadingDialog.show();
                // Only the digest from MD5Util.toMD5 is passed on; the plain password never
                // reaches reg.
                String md5pwd = MD5Util.toMD5(password);
                reg(phone, md5pwd, name, mcode, acode, invite_code);
                // Keyboards are hidden after the request is already started, so this does not
                // delay the call.
                collapseSoftInputMethod(acodeEt);
                collapseSoftInputMethod(nameEt);
                collapseSoftInputMethod(passwordEt);
            }
        });
        findViewById(R.id.Btn_delAcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText(null) leaves the field empty, and this button, like the other clear
                // buttons below, empties exactly one field.
                acodeEt.setText(null);
            }
        });
        findViewById(R.id.Btn_delName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEt.setText(null);
            }
        });
        findViewById(R.id.Btn_delPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEt.setText(null);
            }
        });
        findViewById(R.id.Btn_inviteCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite_Code.setText(null);
            }
        });
    }

    /**
     * Asks the server for the agreement (argument 1). A success code opens the in-app web page
     * with data.link under KEY_URL, and any other code shows the server's msg.
     */
    private void LoadTerms() {
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).LoadTerms(1, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jo = new JSONObject(content);
                    // A missing or non-numeric code throws JSONException, which is only logged, so
                    // the user sees nothing.
                    if (jo.getInt("code") == AppCode.CODE_SUCCESS) {
                        JSONObject data = jo.getJSONObject("data");
                        String link = data.getString("link");
                        Intent intent = AppIntent.getInnerWebActivity(mContext);
                        intent.putExtra("KEY_URL", link);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * <pre>
     * 描述：注册
     * @param phone
     * @param password
     * @param name
     * @param pid
     * @param acode
     * @param invite_code
     * </pre>
     */
    private void reg(String phone, String password, String name, String pid, String acode, String invite_code) {
        // The request carries the phone, the hashed password, the nickname, the SMS code, the
        // invite code and the intent's type and openid.
        AsyncHttpClientUtil.getInstance(mContext).reg(phone, password, name, acode, invite_code, type, openid, new DefaultAsyncCallback(
                mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // Writes the raw response to standard output before parsing.
                    System.out.println("------------" + content);

                    JSONObject jo = new JSONObject(content);
                    // data.obj holds the user as a JSON string, so Gson decodes it a second time
                    // into a UserBean.
                    if (jo.getInt("code") == AppCode.CODE_SUCCESS) {
                        JSONObject data = jo.getJSONObject("data");
                        String obj = data.getString("obj");
                        UserBean user = new Gson().fromJson(obj, UserBean.class);
                        // Mirrors the new user into MyApp's static fields so other screens can
                        // read the signed-in identity without touching preferences.
                        MyApp.uid = user.getUid();
                        MyApp.u = user.getU();
                        MyApp.zhimapoint = user.getZhimapoint();
                        MyApp.realuser_name = user.getRealName();
                        MyApp.realuser_id = user.getRealID();
                        MyApp.login_name = user.getLoginName();
                        // The user is persisted before finish(), so the next screen started can
                        // already read the stored account.
                        SharedPreferencesUtil.writeUser(mContext, user);
                        finish();
                    }
                    // This sits outside the if, so it runs for both outcomes; on success the
                    // server's message shows while the activity finishes.
                    Toast.makeText(mContext, jo.getString("msg"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Seconds left in the resend countdown; written by startAcodeAnim and decremented once per
     * handler tick.
     */
    private int acodeIndex;

    /**
     * <pre>
     * 描述：启动验证码倒计时动画
     * </pre>
     */
    private void startAcodeAnim() {
        // Trace: the first tick shows 90 and leaves 89. Each later tick a second apart shows the
        // value and decrements it, until the tick that shows 1 drops it to 0, and that same call
        // restores the label and enables the button, about 89 seconds after sending.
        acodeIndex = 90;
        // Disabled so that taps during the countdown cannot request another code.
        acodeBtn.setEnabled(false);
        // A zero delay posts the first tick through the message queue rather than calling it
        // directly.
        acodeHandler.sendEmptyMessageDelayed(0, 0);
    }

    /**
     * Created without a Looper argument, so it binds to the thread constructing the activity and
     * updates acodeBtn on that thread.
     */
    private Handler acodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            acodeBtn.setText(acodeIndex + "秒后重发");
            acodeIndex--;
            // Each tick schedules the next one, one second later, until the count reaches zero.
            if (acodeIndex > 0) {
                acodeHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                acodeBtn.setText("发送验证码");
                acodeBtn.setEnabled(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes queued ticks so handleMessage cannot touch acodeBtn after the activity is
        // destroyed.
        acodeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * <pre>
     * 描述：请求服务器发送验证码
     * @param phone
     * </pre>
     */
    private void loadAcode(String phone) {
        mLoadingDialog.show();
        // The countdown starts only after the server reports success; on failure the button stays
        // enabled and the server's msg is shown.
        AsyncHttpClientUtil.getInstance(mContext).sendSMS(1, phone, "", new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jo = new JSONObject(content);
                    if (jo.getInt("code") == AppCode.CODE_SUCCESS) {
                        startAcodeAnim();
                    } else {
                        Toast.makeText(mContext, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });

    }
}
