/*
 * Draws a row of five star slots for a score. onMeasure sizes square slots to fit the view, and
 * onDraw paints an empty star in every slot, then full stars and at most one half star over them,
 * using the star_full, star_empty and star_half drawables. setSelectCnt stores the score and
 * requests a redraw; touches are consumed but change nothing.
 */
package com.quaratia.gwst.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.util.ScreenUtil;

/**
 * @描述 评分显示
 */
public class GradeView extends View {

    private int width = 0;
    private int height = 0;

    private int translateX = 0;
    private int translateY = 0;

    private Drawable fullStar = null;
    private Drawable emptyStar = null;
    private Drawable halfStar = null;

    private int oneW, oneH;
    private int margin;
    private int count = 5;
    private float score = 0;

    public GradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        fullStar = getResources().getDrawable(R.drawable.star_full);
        emptyStar = getResources().getDrawable(R.drawable.star_empty);
        halfStar = getResources().getDrawable(R.drawable.star_half);
    }

    public GradeView(Context context) {
        this(context, null);
    }

    /**
     * Build.VERSION.SDK holds the API level as a string, hence parseInt; software layering is set
     * only above HONEYCOMB_MR2.
     */
    @SuppressLint("NewApi")
    private void init() {
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        setMeasuredDimension(width, height);

        // Spacing between slots is recomputed on each measure pass from
        // ScreenUtil.getPixel(context, 2).
        margin = ScreenUtil.getPixel(getContext(), 2);
        // 每个子View高等于宽 确保不变形
        oneW = (width + margin) / count - margin;
        // The width formula above fits count slots and count - 1 gaps: width 300 and margin 4 give
        // 304 / 5 - 4 = 56, and 5 * 56 + 4 * 4 = 296 fits in 300.
        oneH = oneW;
        // Slots taller than the view shrink to its height, so they stay square.
        if (oneW > height) {
            oneW = oneH = height;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // translateX and translateY stay 0 in this class, so drawing starts at the view's
        // top-left.
        canvas.translate(translateX, translateY);
        // Empty stars go first so the full and half stars cover them.
        drawEmptyStars(canvas);
        drawSelectedStars(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed and triggers a redraw; the score stays the same.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void drawEmptyStars(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            canvas.save();
            Rect bounds = getStarRect(i);
            emptyStar.setBounds(bounds);
            emptyStar.draw(canvas);
            canvas.restore();
        }
    }

    private void drawSelectedStars(Canvas canvas) {
        // Truncation gives the count of full stars, and any fractional part adds one half star:
        // 3.2 and 3.7 both give three full stars plus a half star at index 3.
        int selectcnt = (int) score;
        boolean isHalf = false;
        if ((int) score != score) {
            isHalf = true;
        }

        for (int i = 0; i < selectcnt; i++) {
            canvas.save();
            Rect bounds = getStarRect(i);
            fullStar.setBounds(bounds);
            fullStar.draw(canvas);
            canvas.restore();
        }

        if (isHalf) {
            canvas.save();
            Rect bounds = getStarRect(selectcnt);
            halfStar.setBounds(bounds);
            halfStar.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Slot i starts at i * (oneW + margin) and is oneW wide: with oneW 56 and margin 4, index 2
     * spans 120 to 176.
     */
    private Rect getStarRect(int index) {
        Rect rect = new Rect();
        rect.left = index * oneW + index * margin;
        rect.top = 0;
        rect.bottom = oneH;
        rect.right = (index + 1) * oneW + index * margin;
        return rect;
    }

    /**
     * Stores the score that drawSelectedStars reads, then redraws.
     */
    public void setSelectCnt(float selectCnt) {
        this.score = selectCnt;
        this.invalidate();
    }

}
