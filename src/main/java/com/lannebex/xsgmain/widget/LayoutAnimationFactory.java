/*
 * Builds a layout animation that turns each child about the Y axis from 90 degrees (type "L") or
 * -90 degrees (any other type) to flat in 200 ms, each child starting a tenth of that duration
 * after the one before.
 */
package com.lannebex.xsgmain.widget;

import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

public class LayoutAnimationFactory {

	public static LayoutAnimationController createLayoutAnimation(String type) {
		float fromDegress = -90f;
		float toDegress = 0f;

		if (type.equals("L")) {
			fromDegress = 90f;
		} else {
			fromDegress = -90f;
		}

		Animation anim = new Rotate3dAnimation(fromDegress, toDegress, 0.5f,
				0.5f, 0.5f, false);

		anim.setDuration(200);

		LayoutAnimationController layoutAnimation = new LayoutAnimationController(
				anim, 0.1f);
		layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);

		return layoutAnimation;
	}
}
