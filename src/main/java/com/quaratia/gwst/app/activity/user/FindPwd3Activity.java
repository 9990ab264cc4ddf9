/*
 * Final step of the password reset: takes the phone number and two codes handed over in the
 * intent, lets the user type a new password, and submits it. The submit listener checks that the
 * field is not empty, hides the keyboard, shows the loading dialog and passes the MD5 hash of the
 * password to findPwd. findPwd sends the hash together with mcode and acode. The fields phone,
 * acode and mcode are filled by initDatas in onCreate, so they are set before any click can read
 * them.
 */
package com.quaratia.gwst.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.MD5Util;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwd3Activity extends BaseActivity {

    /**
     * Extra names the caller uses to pass the phone number and the two codes; initDatas reads them
     * back under the same keys.
     */
    public static final String KEY_PHONE = "KEY_PHONE";
    public static final String KEY_ACODE = "KEY_ACODE";
    public static final String KEY_MCODE = "KEY_MCODE";

    private LoadingDialog mLoadingDlg;

    private EditText pwdEt;

    // 手机号
    private String phone;
    /**
     * Both codes are read from the intent and sent unchanged with the new password; either one is
     * null if the caller left its extra out.
     */
    private String acode;
    private String mcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_find_pwd3);
        initNav("找回密码");
        initView();
        initDatas();
    }

    @Override
    protected void initDatas() {
        phone = getIntent().getStringExtra(KEY_PHONE);
        mcode = getIntent().getStringExtra(KEY_MCODE);
        acode = getIntent().getStringExtra(KEY_ACODE);
    }

    @Override
    protected void initView() {
        mLoadingDlg = new LoadingDialog(this);

        // 初始化控件
        pwdEt = (EditText) findViewById(R.id.EditText_pwd);

        findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pwd = pwdEt.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 输入完毕后一定要关闭软件盘
                collapseSoftInputMethod(pwdEt);
                // 显示加载框
                mLoadingDlg.show();

                // md5 加密
                String md5_pwd = MD5Util.toMD5(pwd);
                findPwd(phone, md5_pwd);
            }
        });

        findViewById(R.id.Btn_delPwd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting null empties the field, so the next submit stops at the empty check.
                pwdEt.setText(null);
            }
        });

        ((ImageView) findViewById(R.id.findImg)).setImageResource(R.drawable.find_password3);
    }

    private void findPwd(String phone, String md5_pwd) {
        // The request carries the phone, the hashed password and both intent codes; the reply
        // reaches onSuccess as a JSON string with an int "code" and a "msg".
        AsyncHttpClientUtil.getInstance(mContext).findPwd(phone, md5_pwd, mcode, acode, new DefaultAsyncCallback(this, mLoadingDlg) {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                // 处理结果
                try {
                    JSONObject resObj = new JSONObject(res);
                    int code = resObj.getInt("code");

                    if (code == AppCode.CODE_SUCCESS) {
                        Intent intent = AppIntent.getLoginActivity(FindPwd3Activity.this.mContext);
                        // 清空队列重新添加
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    // Also reached on success, so the server message is shown after the login
                    // screen is started; if "msg" is missing, a JSONException is thrown and only
                    // its stack trace is printed.
                    String msg = resObj.getString("msg");
                    Toast.makeText(FindPwd3Activity.this, msg, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
