package com.tordatec.controller.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The tap feedback of the screens' rows and buttons.
 */
public class AnimationUtil {
	public AnimationUtil(Context context) {
	}

	/** A fade from 10% to full opacity that runs the given number of times. */
	public Animation getAlphaAnimation(Context context, int count) {
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(300);
		animation.setRepeatCount(count - 1);
		return animation;
	}
}
