/*
 * A non-cancellable progress dialog that shows a text line, initially "loading...", which callers
 * can replace while it is up.
 */
package com.quaratia.gwst.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaratia.gwst.app.R;

public class LoadingDialog extends Dialog {

    private TextView tipTextView;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.view_dialog_loading, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        tipTextView = (TextView) v.findViewById(R.id.TextView_dlg_loading_msg);
        // 加载提示
        tipTextView.setText("loading...");
        setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // With cancelling off, the back key does not close it, so whoever shows it must call
        // dismiss.
        setCancelable(false);
    }

    /**
     * One overload sets literal text and the other takes a string resource id.
     */
    public void setMessage(String msg){
        tipTextView.setText(msg);
    }

    public void setMessage(int resid){
        tipTextView.setText(resid);
    }

}
