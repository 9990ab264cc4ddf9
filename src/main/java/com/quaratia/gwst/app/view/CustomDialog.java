/*
 * Builds a styled dialog from stored texts and listeners. Builder setters only store values;
 * create() inflates R.layout.dialog_layout, fills or hides the title, message and two buttons, and
 * wires clicks to the stored listeners. The int type given to the Builder picks the button set: 1
 * hides the empty_view and gives the left button the dialog_bothbtn_bg background, 2 adds a right
 * button in its layout color, 3 adds a right button in blue, and any other value hides the right
 * button. After the first layout pass the dialog width is fixed to 7/9 of the screen width.
 */
package com.quaratia.gwst.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.quaratia.gwst.app.R;

/**
 * 自定义dialog 按 type 分为1.确定 2.确定 取消 3.确定 取消(取消按钮为蓝色) 三种
 */

public class CustomDialog extends Dialog {

    /**
     * Used by create() with R.style.dialog; the one-argument form below keeps the platform's
     * default dialog theme.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Fluent builder: each setter stores one value and returns this, and no view is touched until
     * create(). Setters taking an int resolve the string resource at once through the context
     * passed in. Each create() call makes a new dialog from the current fields, so a Builder can
     * be reused.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        /**
         * Button set selector, read only in create(): 1, 2 or 3 as the class comment gives; any
         * other value leaves at most the left button.
         */
        private int type;
        private View contentView;

        public Builder(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        /**
         * 设置Dialog信息
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * 设置Dialog标题
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 确定按钮
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            // This text is what create() compares with R.string.chongzhi, so the exact text
            // decides whether the left button turns blue.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 取消按钮
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Texts are copied into views here, so later setter calls do not change a created dialog's
         * text, while the click handlers read the Builder's listener fields at click time.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
            // Inflated with no parent, so the root's own layout attributes are not applied;
            // addContentView supplies MATCH_PARENT width and WRAP_CONTENT height instead.
            final View layout = inflater.inflate(R.layout.dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Hidden only in the type 1 branch below, and only when a positive text is set.
            View emptyView = layout.findViewById(R.id.empty_view);

            // set the 确定 button
            if (positiveButtonText != null) {
                TextView positiveButton = (TextView) layout
                        .findViewById(R.id.dialog_leftbtn);
                positiveButton.setText(positiveButtonText);
                // Compared by text equality: a positive text equal to the R.string.chongzhi string
                // turns the left button blue in every type.
                if (positiveButtonText.equals(context.getResources().getString(R.string.chongzhi))) {
                    positiveButton.setTextColor(context.getResources().getColor(R.color.blue));
                }
                // With no listener the button still shows, but a click does nothing and the dialog
                // stays open.
                if (positiveButtonClickListener != null) {
                    positiveButton
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The handler only forwards the dialog and BUTTON_POSITIVE; it
                                    // does not dismiss, so the listener must call dismiss() if the
                                    // dialog should close.
                                    positiveButtonClickListener.onClick(
                                            dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }

                // Type 1 with no positive text hides the left button too, leaving no buttons at
                // all.
                if (type == 1) {
                    emptyView.setVisibility(View.GONE);
                    positiveButton
                            .setBackgroundResource(R.drawable.dialog_bothbtn_bg);
                }
            } else {
                // A null positive text hides the left button whatever the type.
                layout.findViewById(R.id.dialog_leftbtn)
                        .setVisibility(View.GONE);
            }
            // set the 取消 button
            if (type == 2 && negativeButtonText != null) {
                // Reached for type 2 with a negative text; the right button keeps the color set in
                // the layout.
                TextView negativeButton = (TextView) layout
                        .findViewById(R.id.dialog_rightbtn);
                negativeButton.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    negativeButton
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Forwards BUTTON_NEGATIVE without dismissing, as the positive
                                    // handler does.
                                    negativeButtonClickListener
                                            .onClick(dialog,
                                                    DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else if (type == 3 && negativeButtonText != null) {
                // Type 3 differs from type 2 only by the blue text color below.
                TextView negativeButton = (TextView) layout
                        .findViewById(R.id.dialog_rightbtn);
                negativeButton.setText(negativeButtonText);
                negativeButton.setTextColor(context.getResources()
                        .getColor(R.color.blue));
                if (negativeButtonClickListener != null) {
                    negativeButton
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener
                                            .onClick(dialog,
                                                    DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // Any type other than 2 or 3, or a null negative text, hides the right button, so
                // a negative button set on a type 1 builder never appears.
                layout.findViewById(R.id.dialog_rightbtn).setVisibility(
                        View.GONE);
            }
            // set the title
            if (title != null) {
                ((TextView) layout.findViewById(R.id.dialog_title_tv))
                        .setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.dialog_title_tv)).setText(title);
            } else {
                ((TextView) layout.findViewById(R.id.dialog_title_tv))
                        .setVisibility(View.GONE);
            }
            // set the message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialog_content_tv))
                        .setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.dialog_content_tv))
                        .setText(message);
            } else {
                ((TextView) layout.findViewById(R.id.dialog_content_tv))
                        .setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            // The width is set only once the layout is attached, on the first global layout pass.
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (context != null) {
                        // Removed first so the setLayoutParams below, which triggers another
                        // layout, does not run this listener again.
                        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        ViewGroup.LayoutParams params = layout.getLayoutParams();
                        // Multiplying before dividing keeps integer precision: on a 1080 px wide
                        // screen 7 * 1080 = 7560 and 7560 / 9 = 840 px, whereas 7 / 9 alone would
                        // be 0.
                        params.width = (7 * context.getResources().getDisplayMetrics().widthPixels / 9);
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layout.setLayoutParams(params);
                    }
                }
            });
            // Returned without being shown; the caller shows it.
            return dialog;
        }
    }
}
