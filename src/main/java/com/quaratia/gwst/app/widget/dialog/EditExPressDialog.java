/*
 * A centred dialog with three text inputs and two buttons. The constructor inflates the layout,
 * sizes the window and makes the cancel button dismiss the dialog. Callers read the three inputs
 * through the getters and attach their own handler to the confirm button. The confirm button has
 * no handler until setOnTrueOkClickListener is called.
 */
package com.quaratia.gwst.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.util.ScreenUtil;

/**
 * 自定义Dialog
 *
 */
public class EditExPressDialog extends Dialog {

    private TextView tv_true, tv_false;
    private EditText et_msg, et_msg1, et_msg2;

    public EditExPressDialog(Context context) {
        super(context, R.style.AlertDialog1);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_alert_edit_express, null);
        setContentView(rootView);
        setCancelable(true);
        //window设置
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
        // 3 / 4 = 810 px.
        lp.width = ScreenUtil.getScreenWidth(getContext()) * 3 / 4;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        //控件获取
        tv_true = (TextView) findViewById(R.id.tv_true);
        tv_false = (TextView) findViewById(R.id.tv_false);
        et_msg = (EditText) findViewById(R.id.et_msg);
        et_msg1 = (EditText) findViewById(R.id.et_msg1);
        et_msg2 = (EditText) findViewById(R.id.et_msg2);
        //控件数据及是否显示
        tv_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each getter returns whatever is typed in its field at call time, so read them from the
     * confirm handler rather than before the dialog is shown.
     */
    public String getContent() {
        return et_msg.getText().toString();
    }
    public String getContent1() {
        return et_msg1.getText().toString();
    }
    public String getContent2() {
        return et_msg2.getText().toString();
    }
    /**
     * Replaces any earlier listener on the confirm button. The dialog stays open after the click
     * unless the listener calls dismiss itself.
     */
    public void setOnTrueOkClickListener(View.OnClickListener listener) {
        tv_true.setOnClickListener(listener);
    }

}
