/*
 * A centred confirmation dialog at three quarters of the screen width. The close and cancel
 * controls dismiss it. The confirm control does nothing until setOnTrueClickListener supplies a
 * handler. Both constructors run the same setup and differ only in the style passed to Dialog.
 */
package com.quaratia.gwst.app.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.util.ScreenUtil;

/**
 * 自定义Dialog
 *
 */
public class SureDialog extends Dialog {

    private TextView tv_true, tv_false, tv_close;

    public SureDialog(Context context) {
        super(context, R.style.AlertDialog1);
        initViews();
    }

    /**
     * Lets the caller choose the style; the layout and sizing are the same as the default
     * constructor.
     */
    public SureDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sure, null);
        setContentView(rootView);
        setCancelable(true);
        //window设置
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With integer arithmetic a 720 px screen gives 720 * 3 / 4 = 540 px.
        lp.width = ScreenUtil.getScreenWidth(getContext()) * 3 / 4;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        //控件获取
        tv_close = (TextView) rootView.findViewById(R.id.tv_close);
        tv_true = (TextView) rootView.findViewById(R.id.tv_true);
        tv_false = (TextView) rootView.findViewById(R.id.tv_false);
        //控件数据及是否显示
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces any earlier confirm handler. The dialog stays open unless the handler dismisses it.
     */
    public void setOnTrueClickListener(View.OnClickListener listener) {
        tv_true.setOnClickListener(listener);
    }
}
