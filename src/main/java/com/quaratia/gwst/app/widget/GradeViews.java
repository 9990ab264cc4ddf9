/*
 * Draws a five-slot star rating, like GradeView, but with the star_fulls, star_emptys and
 * star_halfs drawables. onMeasure sizes square slots to the view, and onDraw lays empty stars in
 * every slot before covering them with full stars and at most one half star. setSelectCnt changes
 * the score and redraws; touches are consumed without effect.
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
public class GradeViews extends View {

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

    public GradeViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        fullStar = getResources().getDrawable(R.drawable.star_fulls);
        emptyStar = getResources().getDrawable(R.drawable.star_emptys);
        halfStar = getResources().getDrawable(R.drawable.star_halfs);
    }

    public GradeViews(Context context) {
        this(context, null);
    }

    /**
     * The API level is parsed from the Build.VERSION.SDK string; above HONEYCOMB_MR2 the view
     * draws on a software layer.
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

        // The gap between slots is taken from ScreenUtil.getPixel(context, 2) on every measure
        // pass.
        margin = ScreenUtil.getPixel(getContext(), 2);
        // 每个子View高等于宽 确保不变形
        oneW = (width + margin) / count - margin;
        // Slot width follows from count slots plus count - 1 gaps: width 250 and margin 5 give 255
        // / 5 - 5 = 46, and 5 * 46 + 4 * 5 = 250.
        oneH = oneW;
        // If that slot is taller than the view, both sides shrink to the view height.
        if (oneW > height) {
            oneW = oneH = height;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both offsets are always 0 here, so this translate does not move the drawing.
        canvas.translate(translateX, translateY);
        // Empty stars are painted under the selected ones.
        drawEmptyStars(canvas);
        drawSelectedStars(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches are consumed and only cause a redraw; the score does not change.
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
        // The integer part counts full stars, and a nonzero fraction adds a half star right after
        // them: 2.5 gives full stars at 0 and 1 and a half at 2.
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
     * Left edge is index * (oneW + margin) and right edge adds oneW: with oneW 46 and margin 5,
     * index 1 spans 51 to 97.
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
     * Sets the score that drawSelectedStars uses, then requests a redraw.
     */
    public void setSelectCnt(float selectCnt) {
        this.score = selectCnt;
        this.invalidate();
    }

}
