/*
 * Draws a row of five stars whose filled part follows a float rating. setRating stores the value
 * and asks for a redraw. onMeasure asks for a row of five square stars. onDraw fits square stars
 * into the padded area. For each star it rebuilds the shared path with buildStar, paints the whole
 * star in the empty colour, then paints it again in the filled colour, clipped to the part the
 * rating covers.
 */
package com.selriria.selriria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a rating from 0 to 5 as five stars, filled up to the rating (a half point fills half a
 * star).
 */
public class RatingView extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_FILLED = Color.parseColor("#FFB300");
    private static final int COLOR_EMPTY = Color.parseColor("#E0E0E0");

    /**
     * Not clamped here. onDraw clamps each star's share to 0..1, so values above 5 fill every star
     * and negative values fill none.
     */
    private float mRating = 0f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path serves every star. buildStar replaces its contents, so it must run before each star
     * is drawn.
     */
    private final Path mStarPath = new Path();

    public RatingView(Context context) {
        super(context);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRating(float rating) {
        mRating = rating;
        // Only a redraw is needed, since the measured size does not depend on the rating.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 14dp stars unless the layout gives a size.
        int star = (int) (14 * getResources().getDisplayMetrics().density);
        // resolveSize keeps the wanted size when unconstrained, caps it at the given size under
        // AT_MOST and takes the given size under EXACTLY. At density 2 a star is 28px, so the
        // wanted width is 140px plus padding.
        int width = resolveSize(star * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Stars are square, so the smaller of the per-star width and the height wins. A 200 by 30
        // content area gives 30px stars, left-aligned, covering 150px.
        float starSize = Math.min(width / STAR_COUNT, height);
        // Zero or less when the padding takes all the space, and then there is nothing to draw.
        if (starSize <= 0) {
            return;
        }
        // Centres the row vertically when the width is the limit. A 100 by 40 area gives 20px
        // stars starting 10px below the top padding.
        float top = getPaddingTop() + (height - starSize) / 2f;

        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * starSize;
            buildStar(left, top, starSize);

            // The whole star is drawn in the empty colour first, so the filled part only has to be
            // painted over it.
            mPaint.setColor(COLOR_EMPTY);
            canvas.drawPath(mStarPath, mPaint);

            // Part of this star covered by the rating, from 0 to 1.
            float fill = Math.max(0f, Math.min(1f, mRating - i));
            // For rating 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and star 4 gets 0, which skips
            // the fill.
            if (fill > 0f) {
                canvas.save();
                // The fill is the left part of the star's bounding square, so half a point covers
                // half its width, not half its area. save and restore keep the clip from reaching
                // later stars.
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                mPaint.setColor(COLOR_FILLED);
                canvas.drawPath(mStarPath, mPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Five-pointed star inscribed in the square at (left, top) of side size.
     */
    private void buildStar(float left, float top, float size) {
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        // 0.48 keeps the tips just inside the square. Inner vertices sit at 40% of the tip radius.
        float outer = size * 0.48f;
        float inner = outer * 0.4f;
        // Clears the previous star so the path holds only this one.
        mStarPath.reset();
        for (int point = 0; point < 10; point++) {
            // Vertices are 36 degrees apart, with even ones on the outer radius and odd ones on
            // the inner. Starting at minus 90 degrees puts the first tip straight up, since canvas
            // y grows downward. With size 20 at the origin, point 0 lands at (10, 0.4).
            double angle = Math.PI / 5 * point - Math.PI / 2;
            float radius = (point % 2 == 0) ? outer : inner;
            float px = (float) (cx + radius * Math.cos(angle));
            float py = (float) (cy + radius * Math.sin(angle));
            if (point == 0) {
                mStarPath.moveTo(px, py);
            } else {
                mStarPath.lineTo(px, py);
            }
        }
        // Joins the last inner vertex back to the first tip.
        mStarPath.close();
    }
}
