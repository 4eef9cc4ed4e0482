package iese.inseviz.animation.animator;

import iese.inseviz.animation.IESEAnimationListener;
import iese.inseviz.animation.IESEAnimator;
import iese.inseviz.animation.interpolator.IESEDataInterpolator;
import iese.inseviz.animation.keyframe.IESEKeyFrame;
import iese.inseviz.visualization.IESEAbstractView;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates the view translation, scale, and rotate transformations to show the
 * entire scene.
 */
public class IESEViewAllAnimator implements IESEAnimationListener {
	/** The abstract view component. */
	private IESEAbstractView view = null;
	/** The simple animator. */
	private IESEAnimator animator = null;
	/** Keyframe list containing translation, rotate and scale data. */
	private List<IESEKeyFrame<Double>> keyFrames = null;
	/** The data interpolator for the type to be animated. */
	private IESEDataInterpolator<Double> interpolator = IESEDataInterpolator.create("Double");

	/**
	 * Creates an IESEViewAllAnimator instance using default values for duration,
	 * delay and frame rate: 1s, 0 and 40, respectively.
	 */
	public IESEViewAllAnimator() {
		// All shorter constructors end up here with the defaults: 1000 ms duration, no delay and
		// 40 frames per second.
		this(1000, 0, 40);
	}

	/**
	 * Creates an IESEViewAllAnimator instance using the specified animation
	 * duration and using default values for delay and frame rate: 0, and 40,
	 * respectively.
	 * 
	 * @param duration
	 *            The duration of the animation in milliseconds.
	 */
	public IESEViewAllAnimator(long duration) {
		this(duration, 0, 40);
	}

	/**
	 * Creates an IESEViewAllAnimator instance using the specified duration and
	 * specified delay, and the default value for frame rate: 40.
	 * 
	 * @param duration
	 *            The duration of the animation in milliseconds.
	 * @param delay
	 *            The delay before the animation begins, in milliseconds.
	 */
	public IESEViewAllAnimator(long duration, long delay) {
		this(duration, delay, 40);
	}

	/**
	 * Creates an IESEViewAllAnimator instance using the specified duration,
	 * delay and frame rate.
	 * 
	 * @param duration
	 *            The duration of the animation in milliseconds.
	 * @param delay
	 *            The delay before the animation begins, in milliseconds.
	 * @param frameRate
	 *            The number of frames per second in the animation.
	 */
	public IESEViewAllAnimator(long duration, long delay, long frameRate) {
		// No view is set yet. startAnimation must run before the timer calls animate, or this.view
		// is still null.
		this.animator = new IESEAnimator(duration, delay, frameRate);
		this.animator.addAnimationListener(this);
	}

	/**
	 * Starts the animation.
	 * 
	 * @param view
	 *            The view component.
	 * @param fromRotate
	 *            The view component's starting rotate angle.
	 * @param toRotate
	 *            The view component's ending rotate angle.
	 * @param fromScale
	 *            The view component's starting scale value.
	 * @param toScale
	 *            The view component's ending scale value.
	 * @param fromTranslateX
	 *            The view component's starting translate x value.
	 * @param toTranslateX
	 *            The view component's ending translate x value.
	 * @param fromTranslateY
	 *            The view component's starting translate y value.
	 * @param toTranslateY
	 *            The view component's ending translate y value.
	 */
	public void startAnimation(IESEAbstractView view, double fromRotate, double toRotate, double fromScale,
			double toScale, double fromTranslateX, double toTranslateX, double fromTranslateY, double toTranslateY) {

		// The view is replaced on every start, so one animator can drive different views one after
		// another.
		this.view = view;

		IESEKeyFrame<Double> keyFrameRotate = new IESEKeyFrame<>();
		keyFrameRotate.add(0.0, fromRotate);
		keyFrameRotate.add(1.0, toRotate);

		IESEKeyFrame<Double> keyFrameScale = new IESEKeyFrame<>();
		keyFrameScale.add(0.0, fromScale);
		keyFrameScale.add(1.0, toScale);

		IESEKeyFrame<Double> keyFrameTranslateX = new IESEKeyFrame<>();
		keyFrameTranslateX.add(0.0, fromTranslateX);
		keyFrameTranslateX.add(1.0, toTranslateX);

		IESEKeyFrame<Double> keyFrameTranslateY = new IESEKeyFrame<>();
		keyFrameTranslateY.add(0.0, fromTranslateY);
		keyFrameTranslateY.add(1.0, toTranslateY);

		// The list order is fixed as rotate, scale, translate X, then translate Y. updateView
		// reads the keyframes back by index 0 to 3.
		this.keyFrames = new ArrayList<>();
		this.keyFrames.add(keyFrameRotate);
		this.keyFrames.add(keyFrameScale);
		this.keyFrames.add(keyFrameTranslateX);
		this.keyFrames.add(keyFrameTranslateY);

		this.animator.start();
	}

	// interpolates the keyframes and updates the camera
	private void updateView(double time) {
		// These indices must match the insertion order in startAnimation, or the values land on
		// the wrong property.
		IESEKeyFrame<Double> keyFrameRotate = keyFrames.get(0);
		IESEKeyFrame<Double> keyFrameScale = keyFrames.get(1);
		IESEKeyFrame<Double> keyFrameTranslateX = keyFrames.get(2);
		IESEKeyFrame<Double> keyFrameTranslateY = keyFrames.get(3);

		double rotate = keyFrameRotate.getValue(time, null, null, this.interpolator);
		double scale = keyFrameScale.getValue(time, null, null, this.interpolator);
		double translateX = keyFrameTranslateX.getValue(time, null, null, this.interpolator);
		double translateY = keyFrameTranslateY.getValue(time, null, null, this.interpolator);

		// All four properties are set first, and then the camera transform is recomputed once from
		// them.
		this.view.setRotate(rotate);
		this.view.setScale(scale);
		this.view.setTranslateX(translateX);
		this.view.setTranslateY(translateY);
		this.view.computeCameraTransform();
	}

	/** {@inheritDoc}. */
	@Override
	public void initializeAnimation() {
	}

	/** {@inheritDoc}. */
	@Override
	public void animate(double time) {
		updateView(time);

		// Repainting follows the camera update so each frame is drawn with the new transform.
		this.view.repaint();
	}

	/** {@inheritDoc}. */
	@Override
	public void finishAnimation(double time) {
	}

	/** {@inheritDoc}. */
	@Override
	public void canceledAnimation(double time) {
	}
}
