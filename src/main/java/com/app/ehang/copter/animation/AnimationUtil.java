/*
 * Makes a full-turn rotation about the view's own centre at constant speed. Each turn lasts
 * duration milliseconds, and the turn repeats repeatCount more times.
 */
package com.app.ehang.copter.animation;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtil {

	public static Animation rotation(int duration, int repeatCount) {
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		animation.setRepeatCount(repeatCount);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}
}
