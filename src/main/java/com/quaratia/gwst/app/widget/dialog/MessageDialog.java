/*
 * A non-cancellable message dialog with submit and cancel buttons, sized from the screen width.
 * Cancel dismisses by default. Submit has no handler until setSubmitBtnClick is called.
 */
package com.quaratia.gwst.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.util.ScreenUtil;

public class MessageDialog extends Dialog {

    private TextView messageTxt,submitBtn,cancleBtn;
    private int w;

    public MessageDialog(Context context) {
        super(context, R.style.LoadingDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.view_dialog_message, null);
        messageTxt = (TextView) v.findViewById(R.id.messageTxt);
        submitBtn = (TextView) v.findViewById(R.id.submitBtn);
        cancleBtn = (TextView) v.findViewById(R.id.cancleBtn);

        // Width is the screen width minus the pixel value ScreenUtil.getPixel returns for 80.
        w = ScreenUtil.getScreenWidth(context) - ScreenUtil.getPixel(context, 80);
        setCancelable(false);
        // Height keeps a 175:100 aspect with integer division: w = 1000 gives 1000 * 100 / 175 =
        // 571.
        setContentView(v, new LinearLayout.LayoutParams(w, w * 100 / 175));

        // Installs the default dismiss-only handler so cancel works even if the caller never sets
        // one.
        setCancleBtnClick(null);
    }

    public void setMessage(String msg){
        messageTxt.setText(msg);
    }

    /**
     * A null listener falls back to a handler that only dismisses. A non-null one replaces it and
     * must dismiss itself if the dialog should close.
     */
    public void setSubmitBtnClick(View.OnClickListener listener){
        submitBtn.setOnClickListener(listener==null?new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }:listener);
    }

    public void setCancleBtnClick(View.OnClickListener listener){
        cancleBtn.setOnClickListener(listener==null?new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }:listener);
    }

}
