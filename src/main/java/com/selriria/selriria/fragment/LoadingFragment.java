/*
 * Shows a full-screen loading overlay that swallows every touch, fades in its background, spins a
 * gradient view without end and shows an optional message. The message must be passed to
 * setLoadingMessage before the view is created, since onViewCreated reads it only once.
 */
package com.selriria.selriria.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.selriria.selriria.R;

public class LoadingFragment extends Fragment {

	private static final int BackgroundAppearanceDuration = 300; // milliseconds
	/**
	 * At 3000 ms per full turn with a linear interpolator, the gradient turns at a steady 120
	 * degrees per second.
	 */
	private static final int GradientRotationDuration = 3000; // milliseconds

    /* this string is optional */
	private String mLoadingMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.loading_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        /* consume event so it won't raise below (transition) layers */
		view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every touch event as handled, whatever its action.
                return true;
            }
        });

        /* start background transition */
		Drawable background = view.getBackground();
		// Any other kind of background is shown as is, with no fade.
		if (background instanceof TransitionDrawable) {
			((TransitionDrawable) background).startTransition(BackgroundAppearanceDuration);
		}

        /* start gradient rotation */
		final View gradientView = view.findViewById(R.id.gradient);

		RotateAnimation rotateAnimation = new RotateAnimation(
				0, 360, //fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, //pivotXType, pivotXValue
				Animation.RELATIVE_TO_SELF, 0.5f); //pivotYType, pivotYValue

		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(GradientRotationDuration);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		// setAnimation only attaches the animation, so it starts when the view next draws, and
		// with INFINITE repeats it runs until cleared.
		gradientView.setAnimation(rotateAnimation);

        /* set loading message */
		TextView loadingTextView = (TextView) view.findViewById(R.id.loading_text);
		// If no message was set the field is null, which TextView shows as empty text.
		loadingTextView.setText(mLoadingMessage);
	}

	/**
	 * Only takes effect before onViewCreated, because a later call changes the field but not the
	 * shown text.
	 */
	public void setLoadingMessage(String loadingMessage) {
		this.mLoadingMessage = loadingMessage;
	}
}
