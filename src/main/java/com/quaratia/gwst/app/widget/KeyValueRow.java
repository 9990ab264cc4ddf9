/*
 * A horizontal row that inflates R.layout.row_key_value into itself and offers setters for its key
 * text, value text, count text, icon and arrow. Each child view is looked up once in the
 * constructor, so the layout must hold every id used there.
 */
package com.quaratia.gwst.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaratia.gwst.app.R;

/**
 * @描述 一行两列
 */
public class KeyValueRow extends LinearLayout {
    private TextView keyTxt;
    private TextView valueTxt;
    private ImageView img;
    private ImageView arrow;
    private TextView numTxt;

    public KeyValueRow(Context context) {
        this(context, null);
    }

    public KeyValueRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes this LinearLayout the parent of the inflated views.
        LayoutInflater.from(context).inflate(
                R.layout.row_key_value, this, true);
        keyTxt = (TextView) this.findViewById(R.id.TextView_row_key);
        valueTxt = (TextView) this.findViewById(R.id.TextView_row_value);
        arrow = (ImageView) this.findViewById(R.id.ImageView_row_arrow);
        numTxt = (TextView) findViewById(R.id.numTxt);
        img = (ImageView) this.findViewById(R.id.ImageView_row_img);
    }

    public void setImg(int r) {
        img.setImageResource(r);
    }

    public void setKey(int r) {
        keyTxt.setText(r);
    }

    public void setKey(String txt) {
        keyTxt.setText(txt);
    }

    /**
     * Text containing 余额 also sets the value gravity to NO_GRAVITY; no branch restores it, so
     * later values keep that gravity. A null txt throws NullPointerException at contains.
     */
    public void setValue(String txt) {
        if (txt.contains("余额")) {
            valueTxt.setText(txt);
            valueTxt.setGravity(Gravity.NO_GRAVITY);
        } else {
            valueTxt.setText(txt);
        }
    }

    public void setNum(String txt) {
        numTxt.setText(txt);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view takes no space; setArrow follows the same rule.
     */
    public void setNumVisible(boolean is) {
        numTxt.setVisibility(is ? View.VISIBLE : View.GONE);
    }

    public void setArrow(boolean is) {
        arrow.setVisibility(is ? View.VISIBLE : View.GONE);
    }

    public void setArrowRes(int r) {
        arrow.setImageResource(r);
    }

}
