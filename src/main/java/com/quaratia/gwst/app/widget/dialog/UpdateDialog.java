/*
 * A non-cancellable update prompt with a message, a "later" button and a "promptly" button.
 * isConstraint hides the later button and its divider so only the promptly button remains.
 * setMessageTxt sets the text and resizes the root view. Neither button has a handler until
 * setBtnClick runs, and the back key cannot close the dialog.
 */
package com.quaratia.gwst.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.TextUtil;

public class UpdateDialog extends Dialog {

    private Context mContext;
    private TextView MessageTxt;
    private View LaterBtn, PromptlyBtn, ViewLine, v;

    public UpdateDialog(Context mContext) {
        super(mContext, R.style.UpdateDialog);
        this.mContext = mContext;
        v = LayoutInflater.from(this.mContext).inflate(R.layout.view_dialog_update, null);
        setContentView(v);
        // Dialog.findViewById searches the content set above, so these lookups must come after
        // setContentView.
        MessageTxt = (TextView) findViewById(R.id.MessageTxt);
        LaterBtn = findViewById(R.id.LaterBtn);
        PromptlyBtn = findViewById(R.id.PromptlyBtn);
        ViewLine = findViewById(R.id.ViewLine);
        setCancelable(false);
    }

    /**
     * When flag is true, only the promptly button is left and the divider is hidden with it.
     */
    public void isConstraint(boolean flag) {
        LaterBtn.setVisibility(flag ? View.GONE : View.VISIBLE);
        ViewLine.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    public void setMessageTxt(String str) {
        MessageTxt.setText(str);
        // w is the screen width minus twice the pixel value ScreenUtil.getPixel returns for 50.
        int w = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 50) * 2;
        // For w = 980, a message TextUtil.isEmpty counts as empty gives h = 326. Any other message
        // gives h = 980 * 100 / 97 = 1010.
        int h = TextUtil.isEmpty(str) ? w / 3 : w * 100 / 97;
        v.setLayoutParams(new FrameLayout.LayoutParams(w, h));
    }

    /**
     * A null argument gives that button a dismiss-only handler. A non-null listener replaces it
     * and must dismiss the dialog itself if it should close.
     */
    public void setBtnClick(View.OnClickListener laterBtnClick, View.OnClickListener promptlyBtnClick) {

        LaterBtn.setOnClickListener(laterBtnClick == null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : laterBtnClick);

        PromptlyBtn.setOnClickListener(promptlyBtnClick == null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : promptlyBtnClick);

    }

}
