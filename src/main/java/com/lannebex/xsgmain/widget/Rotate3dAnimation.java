package com.lannebex.xsgmain.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis between two specified angles.
 * This animation also adds a translation on the Z axis (depth).
 */
public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depth;
	private final boolean reverse;
	private Camera camera;

	/**
	 *
	 * @param fromDegrees 起始度数
	 * @param toDegrees 结束度数
	 * @param centerX X中心点
	 * @param centerY Y中心点
	 * @param depth Z轴的深度
	 * @param reverse 是否反向
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees,
			float centerX, float centerY, float depth, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = depth;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so applyTransformation must only run after initialize.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;//动画中间的某个度数

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		camera.save();// 保存此时摄像头的状态
		if (reverse) {
			// In reverse the depth grows towards the end; otherwise the view starts pushed back
			// and comes forward.
			camera.translate(0, 0, this.depth * interpolatedTime);
		} else {
			camera.translate(0, 0, this.depth * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		// Save and restore keep each frame's transform separate, so rotations do not build up
		// across frames.
		camera.getMatrix(matrix);
		camera.restore();// 设置摄像头返回保存的状态

		// Pre- and post-translate move the pivot to the centre, so the rotation happens about that
		// point.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
