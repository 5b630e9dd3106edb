/*
 * The checked flag drives both the drawable state, through onCreateDrawableState, and the painted
 * icon. onDraw fits every shape into the largest centred square inside the padding, scaling each
 * coordinate by that square's side. It picks one colour from the enabled and checked flags and
 * uses it for both paints.
 */
package com.selriria.selriria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Voice on/off button of the guidance screen. It draws a loudspeaker: with sound waves when
 * checked (voice on), struck through when not. A disabled button is drawn in grey. Clicking does
 * not toggle it; its click listener calls toggle or setChecked.
 */
public class CheckableVoiceButton extends View implements Checkable {

    /**
     * Merged into the drawable state when checked, so a background selector can react to
     * state_checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private static final int COLOR_ON = Color.parseColor("#1565C0");
    private static final int COLOR_OFF = Color.parseColor("#424242");
    private static final int COLOR_DISABLED = Color.parseColor("#BDBDBD");

    private boolean mChecked = false;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mSpeakerPath = new Path();
    private final RectF mArcRect = new RectF();

    public CheckableVoiceButton(Context context) {
        super(context);
        init();
    }

    public CheckableVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckableVoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Makes the view take touches and fire its click listener, which is where toggling
        // happens.
        setClickable(true);
        mFillPaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value causes no state refresh and no redraw.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Redraws so that onDraw picks up the grey colour or the normal one.
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for state_checked, which mergeDrawableStates needs room to copy
        // into.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp square unless the layout says otherwise.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        // resolveSize keeps 40 dp under an unspecified spec, caps it at an at-most bound and
        // yields to an exact size. At density 2.0 that is 80 px.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        // The drawing sits in a centred square of side size.
        float x = left + (width - size) / 2f;
        // For example, a 100x60 content area gives size 60, x = left + 20 and y = top.
        float y = top + (height - size) / 2f;

        int color = !isEnabled() ? COLOR_DISABLED : (mChecked ? COLOR_ON : COLOR_OFF);
        mFillPaint.setColor(color);
        mStrokePaint.setColor(color);
        // The stroke is 7% of the side, which is 4.2 px at size 60.
        mStrokePaint.setStrokeWidth(size * 0.07f);

        // Loudspeaker: a small box and its cone, on the left half.
        mSpeakerPath.reset();
        // The points run from the box's top-left to its top-right, then the cone's top tip and
        // bottom tip, then the box's bottom-right and bottom-left, all as fractions of the side.
        mSpeakerPath.moveTo(x + size * 0.12f, y + size * 0.38f);
        mSpeakerPath.lineTo(x + size * 0.28f, y + size * 0.38f);
        mSpeakerPath.lineTo(x + size * 0.48f, y + size * 0.18f);
        mSpeakerPath.lineTo(x + size * 0.48f, y + size * 0.82f);
        mSpeakerPath.lineTo(x + size * 0.28f, y + size * 0.62f);
        mSpeakerPath.lineTo(x + size * 0.12f, y + size * 0.62f);
        mSpeakerPath.close();
        canvas.drawPath(mSpeakerPath, mFillPaint);

        if (mChecked) {
            // Two sound waves to the right of the cone.
            float cx = x + size * 0.48f;
            float cy = y + size * 0.5f;
            for (int i = 1; i <= 2; i++) {
                // The radii are 16% and 32% of the side, centred on the cone's right edge.
                // Starting at -45 degrees and sweeping 90 draws arcs that face right.
                float r = size * 0.16f * i;
                mArcRect.set(cx - r, cy - r, cx + r, cy + r);
                canvas.drawArc(mArcRect, -45, 90, false, mStrokePaint);
            }
        } else {
            // A cross to the right of the cone: the voice is off.
            canvas.drawLine(x + size * 0.60f, y + size * 0.36f, x + size * 0.86f, y + size * 0.64f, mStrokePaint);
            // Both lines span the same box, 0.60 to 0.86 across and 0.36 to 0.64 down, and cross
            // at its centre.
            canvas.drawLine(x + size * 0.60f, y + size * 0.64f, x + size * 0.86f, y + size * 0.36f, mStrokePaint);
        }
    }
}
