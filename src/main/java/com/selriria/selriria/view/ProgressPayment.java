/*
 * Draws a spinning two-arc progress indicator inside a circle and, once stopped, a circle and
 * tick-shaped path in a confirmation colour. onSizeChanged derives three nested rectangles and the
 * tick path from the view size. onDraw advances both arc angles on every call, so the spin speed
 * follows how often the view redraws. startAnimation posts a runnable that invalidates every 20 ms
 * until stopAnimation removes it, and attach and detach pause and resume that loop while
 * isAnimating is set. Nothing in this class clears isStopped, so once stopped the view keeps
 * drawing the confirmed state.
 */
package com.selriria.selriria.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.selriria.selriria.R;

public class ProgressPayment extends View{
    /**
     * Each arc covers 270 degrees, leaving a 90 degree gap that makes the rotation visible.
     */
    private static final int SWEEP_ANLGE = 270;
    /**
     * Canvas arc angles are measured clockwise from the 3 o'clock direction, so the inner arc
     * starts at 135 and the outer at 180 degrees.
     */
    private static final int START_INNER_ARC_ANGLE_=135;
    private static final int START_OUTER_ARC_ANGLE = 180;

    private Paint mProgressPaint;
    private Paint mConfirmedPaint;
    private Path mConfirmedPath;

    private RectF mProgreesPaymentBounds = new RectF();
    private RectF mOuterArcBounds = new RectF();
    private RectF mInnerArcBounds = new RectF();

    private float innerArcAngle = 0;
    private float outerArcAngle = 0;
    /**
     * Degrees the inner arc moves per onDraw; because this is a long, period/2 is integer
     * division, so the outer arc moves 2 degrees, not 2.5.
     */
    private long period = 5;
    /**
     * Inset step: the circle sits one step in from the view edge, the outer arc two steps and the
     * inner arc three.
     */
    private float marginBetweenArcs;

    long animStartTime = 0;
    private boolean isStopped = false;
    private boolean isAnimating = false;

    private Handler mHandler = new Handler();

    public ProgressPayment(Context context){
        super(context);
        initialize(context);
    }

    public ProgressPayment(Context context, AttributeSet attrs){
        super(context, attrs);
        initialize(context);
    }

    public ProgressPayment(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressPayment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 200 x 200 view with a 10 px margin gives circle bounds 10..190, outer arc
        // bounds 20..180 and inner arc bounds 30..170.
        mProgreesPaymentBounds = new RectF(marginBetweenArcs, marginBetweenArcs,
                w-marginBetweenArcs, h-marginBetweenArcs);
        mOuterArcBounds = new RectF(mProgreesPaymentBounds.left+marginBetweenArcs,
                mProgreesPaymentBounds.top+marginBetweenArcs,
                mProgreesPaymentBounds.right - marginBetweenArcs,
                mProgreesPaymentBounds.bottom - marginBetweenArcs);
        mInnerArcBounds = new RectF(mProgreesPaymentBounds.left+marginBetweenArcs*2,
                mProgreesPaymentBounds.top + marginBetweenArcs*2,
                mProgreesPaymentBounds.right - marginBetweenArcs*2,
                mProgreesPaymentBounds.bottom - marginBetweenArcs*2);
        mConfirmedPath = new Path();
        // Tick points scale with the bounds width only; for bounds 10..190 the path runs (40,100)
        // to (85,145) to (160,70), down and then up to the right.
        mConfirmedPath.moveTo(mProgreesPaymentBounds.left+mProgreesPaymentBounds.width()/6, mProgreesPaymentBounds.centerY());
        mConfirmedPath.lineTo(
                mProgreesPaymentBounds.centerX()-mProgreesPaymentBounds.width()/12,
                mProgreesPaymentBounds.centerY()+mProgreesPaymentBounds.width()/4);
        mConfirmedPath.lineTo(
                mProgreesPaymentBounds.right - mProgreesPaymentBounds.width()/6, mProgreesPaymentBounds.centerY()-mProgreesPaymentBounds.width()/6);
    }

    private void initialize(Context context){
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.custom_progress_stroke_width));
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.custom_progress_payment_circle_color));
        mConfirmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mConfirmedPaint.setStyle(Paint.Style.STROKE);
        mConfirmedPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.custom_progress_stroke_width));
        mConfirmedPaint.setColor(ContextCompat.getColor(context,
                R.color.confirmation_payment_dialog_confirm_color));
        // getDimensionPixelOffset truncates the dimension to a whole pixel count.
        marginBetweenArcs = context.getResources().getDimensionPixelOffset(R.dimen.margin_between_arcs);

        // Angles restart from their fixed values; from here onDraw moves them step by step.
        innerArcAngle = START_INNER_ARC_ANGLE_;
        outerArcAngle = START_OUTER_ARC_ANGLE;
    }

    /**
     * Removing pending callbacks before posting stops a repeated call from queuing a second loop
     * that would double the redraw rate; isStopped is not cleared here.
     */
    public void startAnimation(){
        animStartTime = SystemClock.uptimeMillis();
        isAnimating = true;
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    public void stopAnimation(){
        mHandler.removeCallbacks(mRunnable);
        isAnimating = false;
        isStopped = true;
        invalidate();
    }

    /**
     * Re-posts itself every 20 ms; each invalidate leads to an onDraw that advances the arc angles
     * by one step.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            mHandler.postDelayed(this, 20);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the redraw loop only if the animation was running; onDetachedFromWindow removes
        // the callbacks so the handler stops invalidating while off the window.
        if (isAnimating) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!isStopped){
            // Radius is half the bounds width, so the circle touches the left and right edges of
            // the bounds.
            canvas.drawCircle(mProgreesPaymentBounds.centerX(),mProgreesPaymentBounds.centerY(), mProgreesPaymentBounds.width()/2, mProgressPaint);

            // Outer arc turns clockwise by 2 degrees and inner arc counter-clockwise by 5 per
            // draw; the float angles grow without wrapping, since drawArc accepts any angle.
            outerArcAngle += period/2;
            innerArcAngle -=period;

            canvas.drawArc(mOuterArcBounds, outerArcAngle, SWEEP_ANLGE, false, mProgressPaint);
            canvas.drawArc(mInnerArcBounds, innerArcAngle, SWEEP_ANLGE,false, mProgressPaint);
        }else{
            // Confirmed state: same circle and the tick path, both in the confirmation paint.
            canvas.drawCircle(mProgreesPaymentBounds.centerX(),
                    mProgreesPaymentBounds.centerY(), mProgreesPaymentBounds.width()/2,
                    mConfirmedPaint);
            canvas.drawPath(mConfirmedPath, mConfirmedPaint);

        }

    }

    public float getOuterArcAngle(){
        return outerArcAngle;
    }

    public float getInnerArcAngle(){
        return innerArcAngle;
    }

    /**
     * The new angle is the base that the next onDraw advances from.
     */
    public void setOuterArcAngle(float arcAngle){
        outerArcAngle = arcAngle;
    }

    public void setInnerArcAngle(float arcAngle){
        innerArcAngle = arcAngle;
    }

}
