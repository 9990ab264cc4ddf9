/*
 * A bottom-anchored, full-width dialog for picking a product spec and a quantity. updateData fills
 * the price, stock and image from the first spec, then builds one selectable tag per spec. Tapping
 * a tag moves the selection and updates stock, price, sid and the bean's price. The plus and minus
 * buttons step the quantity between 1 and the current stock. Callers read the chosen quantity with
 * getNum and the chosen spec id from sid, and attach their own buy and cart handlers.
 */
package com.quaratia.gwst.app.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.IProductDetailBean;
import com.quaratia.gwst.app.bean.SpecBean;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.XCFlowLayout;

import java.util.List;

public class ShopTypeDialog extends Dialog {


    /**
     * The last quantity parsed from the quantity box; the click handlers and getNum re-read the
     * box before using it.
     */
    private int num = 1;
    private TextView dialog_team_buy, dialog_team_cart;
    private EditText etNum;
    private TextView downTxt, upTxt;
    private TextView tv_title, tv_price, tv_stock;
    private ImageView img_shop;
    private Context mContext;
    XCFlowLayout mFlowLayout;

    public ShopTypeDialog(Context context) {
        super(context, R.style.AlertDialog1);
        mContext = context;
        initViews();
    }

    /**
     * Upper bound for the plus button. It stays 0 until updateData runs, so before then num <
     * stock is false for any num of 1 or more and plus does nothing.
     */
    private int stock = 0;
    @SuppressLint("InflateParams")
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_team_type, null);
        setContentView(rootView);
        setCancelable(true);
        //window设置
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(getContext());
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        //控件获取

        downTxt = (TextView) rootView.findViewById(R.id.dialog_shop_down);
        upTxt = (TextView) rootView.findViewById(R.id.dialog_shop_up);
        etNum = (EditText) rootView.findViewById(R.id.dialog_shop_num);
        dialog_team_buy = (TextView) rootView.findViewById(R.id.dialog_team_buy);
        dialog_team_cart = (TextView) rootView.findViewById(R.id.dialog_team_cart);

        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        tv_stock = (TextView) rootView.findViewById(R.id.tv_stock);

        img_shop = (ImageView) rootView.findViewById(R.id.img_shop);

        // Requires the layout's initial text in the quantity box to be an integer; otherwise
        // Integer.parseInt throws while the dialog is being built.
        num = Integer.parseInt(etNum.getText().toString().trim());
        mFlowLayout = (XCFlowLayout) rootView.findViewById(R.id.flowlayout);

        findViewById(R.id.dialog_shop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //控件数据及是否显示
        upTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reading the box first means a hand-typed quantity is the base for the step.
                // An empty box keeps the previous num.
                if (!TextUtils.isEmpty(etNum.getText().toString()))
                    num = Integer.parseInt(etNum.getText().toString());
                // With stock 3, a box showing 2 becomes 3, and a box showing 3 stays unchanged.
                if (num < stock) {
                    num += 1;
                    etNum.setText(num + "");
                }

            }
        });
        downTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(etNum.getText().toString()))
                    num = Integer.parseInt(etNum.getText().toString());
                // The lower bound is 1, so a box showing 1 is left as is.
                if (num > 1) {
                    num -= 1;
                    etNum.setText(num + "");
                }
            }
        });

    }

    /**
     * Assumes getSpecsArr has at least one entry and that every stock string parses as an integer.
     * Index 0 is the default selection. It can be called again, because old tags are removed
     * first.
     */
    public void updateData(final IProductDetailBean mData) {
        sid = mData.getSpecsArr().get(0).getSpecsId() + "";
        stock = Integer.parseInt(mData.getSpecsArr().get(0).getStock());
        tv_stock.setText("库存：" + mData.getSpecsArr().get(0).getStock());
        tv_price.setText("¥" + mData.getSpecsArr().get(0).getPrice());

        if (mData.getImgs() != null && mData.getImgs().size() != 0) {
            ImageLoader.getInstance().displayImage(mData.getImgs().get(0), img_shop);
        }

        //动态添加规则
        mFlowLayout.removeAllViews();
        // Every tag is kept here so any tag's click can clear the selected state of all the
        // others.
        final TextView[] texts = new TextView[mData.getSpecsArr().size()];
        for (int i = 0; i < mData.getSpecsArr().size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_text_hotserch, null);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final TextView tv = (TextView) view.findViewById(R.id.textview);
            texts[i] = tv;
            if(i==0){
                tv.setSelected(true);
            }
            tv.setText(mData.getSpecsArr().get(i).getName());
            // Copied into a final local so each listener reads the spec at its own index.
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选中之后状态
                    for (int j = 0; j < texts.length; j++) {
                        texts[j].setSelected(false);
                    }
                    tv.setSelected(true);
                    //刷新显示
                    tv_stock.setText("库存：" + mData.getSpecsArr().get(position).getStock());
                    // Updating stock changes the bound the plus button checks from then on.
                    stock=Integer.parseInt(mData.getSpecsArr().get(position).getStock());
                    tv_price.setText("¥" + mData.getSpecsArr().get(position).getPrice());
                    sid = mData.getSpecsArr().get(position).getSpecsId() + "";
                    // Writes the chosen spec's price back into the bean, so the caller sees it
                    // after the dialog closes.
                    mData.setPrice(mData.getSpecsArr().get(position).getPrice());
                }
            });
            mFlowLayout.addView(view, lp);
        }
    }

    /**
     * An empty box counts as 1. The result is returned as a string.
     */
    public String getNum() {
        if (!TextUtils.isEmpty(etNum.getText().toString()))
            num = Integer.parseInt(etNum.getText().toString());
        else
            num = 1;
        return num + "";
    }

    /**
     * The buy and cart buttons have no handler of their own, so the dialog stays open unless the
     * given listener dismisses it.
     */
    public void setOnYiyuanClickListener(View.OnClickListener listener) {
        dialog_team_buy.setOnClickListener(listener);
    }

    public void setOnCartClickListener(View.OnClickListener listener) {
        dialog_team_cart.setOnClickListener(listener);
    }

    /**
     * Id of the selected spec as a string. It is empty until updateData runs, then follows every
     * tag click.
     */
    public String sid = "";
    public int nSelList = 0;

}
