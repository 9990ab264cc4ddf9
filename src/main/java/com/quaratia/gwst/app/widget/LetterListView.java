/*
 * Vertical index bar: updateData supplies the strings, onDraw spreads them down the view, and
 * dispatchTouchEvent maps a touch's y to a string index and reports it to the listener. The choose
 * field keeps the index last reported, so during a press only changes are sent, and releasing
 * resets it and sends a clear event.
 */
package com.quaratia.gwst.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quaratia.gwst.app.util.ScreenUtil;

public class LetterListView extends View {


    /**
     * touchState is 1 with the touched string while a press selects an entry, and 0 with null on
     * release.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(int touchState, String text);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    private int height;
    private int width;
    private int txtSize;
    // 索引字母
    private String[] letters = new String[]{};

    /**
     * -1 means nothing is selected; otherwise it is the index last reported to the listener.
     */
    int choose = -1;// 选中
    private Paint paint = new Paint();

    public LetterListView(Context context) {
        super(context);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The array is kept by reference, and the current selection is not reset.
     */
    public void updateData(String[] strs) {
        letters = strs;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        setMeasuredDimension(width, height);
        // Text size is set here, so onDraw relies on a measure pass having run.
        txtSize = ScreenUtil.getPixel(getContext(), 12);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The height is split into letters.length + 1 slots: 540 px and 26 strings give 20 px, and
        // string i sits on baseline 20 * (i + 1), which leaves the bottom slot empty. An empty
        // array draws nothing.
        int singleHeight = height / (letters.length + 1);// 获取每一个字母的高度
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#999999"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(txtSize);
            paint.setAntiAlias(true);
            // Centers each string by its measured width.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // The reset clears every paint setting, which is why color, typeface, size and
            // antialiasing are set again on each pass.
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();// 点击y坐标所占总高度的比例＊(字母数组的长度+1)就是点击字母表的position
        float y = event.getY();
        int oldChoose = choose;
        OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Same slot split as onDraw: y 250 on a 540 px view with 26 strings gives 250 / 540 * 27 =
        // 12.5, truncated to index 12.
        int c = (int) (y / getHeight() * (letters.length + 1));
        System.out.println(y + "---------" + getHeight());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (oldChoose != c && listener != null) {
                    // Indexes outside the array, such as the empty bottom slot at letters.length,
                    // are ignored, and choose changes only while a listener is set.
                    if (c >= 0 && c < letters.length) {
                        listener.onTouchingLetterChanged(1,
                                letters[c]);
                        choose = c;
                        invalidate();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Clearing the selection lets a new press on the same string report again.
                choose = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouchingLetterChanged(0, null);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < letters.length) {
                        listener.onTouchingLetterChanged(1, letters[c]);
                        choose = c;
                        invalidate();
                    }
                }


            default:
                break;
        }
        // Returning true consumes every event, and since super is not called, onTouchEvent and any
        // OnTouchListener are not reached through this view's dispatch.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

}
