package iese.inseviz.animation.animator;

import iese.inseviz.animation.IESEAnimationListener;
import iese.inseviz.animation.IESEAnimator;
import iese.inseviz.animation.interpolator.IESEDataInterpolator;
import iese.inseviz.animation.keyframe.IESEKeyFrame;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Animates the scaling of rectangles.
 * <p>
 * IESERectangle2DScaleAnimator scales a set of rectangles simultaneously and
 * applies the interpolated rectangles to the corresponding renderers.
 */
public class IESERectangle2DScaleAnimator implements IESEAnimationListener {
	/** The abstract view component. */
	private IESEAbstractView view = null;

	/** Starting rectangles set. */
	private List<Rectangle2D> startList = new ArrayList<>();

	/** Ending rectangles set. */
	private List<Rectangle2D> endList = new ArrayList<>();

	/** Renderer counterpart of the rectangle set, identifying the shapes. */
	private List<IESERenderer> rendererList = null;

	/** Keyframe list containing the entrance/exit data. */
	private List<IESEKeyFrame<Rectangle2D>> keyFrames = null;

	/** The simple animator. */
	private IESEAnimator animator = null;

	/** The data interpolator for the type to be animated. */
	private IESEDataInterpolator<Rectangle2D> interpolator = IESEDataInterpolator.create("Rectangle2D");

	/**
	 * Creates an IESERectangle2DScaleAnimator instance using default values for
	 * duration, delay and frame rate: 1s, 0 and 40, respectively.
	 * 
	 * @param view The view component.
	 */
	public IESERectangle2DScaleAnimator(IESEAbstractView view) {
		// All shorter constructors end up here with the defaults: 1000 ms duration, no delay and
		// 40 frames per second.
		this(view, 1000, 0, 40);
	}

	/**
	 * Creates an IESERectangle2DScaleAnimator instance using the specified animation
	 * duration and using default values for delay and frame rate: 0, and 40,
	 * respectively.
	 * 
	 * @param view     The view component.
	 * @param duration The duration of the animation in milliseconds.
	 */
	public IESERectangle2DScaleAnimator(IESEAbstractView view, long duration) {
		this(view, duration, 0, 40);
	}

	/**
	 * Creates an IESERectangle2DScaleAnimator instance using the specified duration
	 * and specified delay, and the default value for frame rate: 40.
	 * 
	 * @param view     The view component.
	 * @param duration The duration of the animation in milliseconds.
	 * @param delay    The delay before the animation begins, in milliseconds.
	 */
	public IESERectangle2DScaleAnimator(IESEAbstractView view, long duration, long delay) {
		this(view, duration, delay, 40);
	}

	/**
	 * Creates an IESERectangle2DScaleAnimator instance using the specified
	 * duration, delay and frame rate.
	 * 
	 * @param view      The view component.
	 * @param duration  The duration of the animation in milliseconds.
	 * @param delay     The delay before the animation begins, in milliseconds.
	 * @param frameRate The number of frames per second in the animation.
	 */
	public IESERectangle2DScaleAnimator(IESEAbstractView view, long duration, long delay, long frameRate) {

		this.view = view;
		this.animator = new IESEAnimator(duration, delay, frameRate);
		// Registering this instance lets the animator's timer drive animate on it.
		this.animator.addAnimationListener(this);
	}

	/**
	 * Starts the animation.
	 * <p>
	 * This method expects the lists <b>startList</b>, <b>endList</b> and
	 * <b>rendererList</b> to have the same size. The arguments can not be
	 * <b>null</b>.
	 * 
	 * @param startList    The rectangles that compose the start state of the
	 *                     animation.
	 * @param endList      The rectangles that compose the end state of the
	 *                     animation.
	 * @param rendererList The renderers that will be animated.
	 * 
	 */
	public void startScaling(List<Rectangle2D> startList, List<Rectangle2D> endList, List<IESERenderer> rendererList) {

		// The three lists are stored by reference, not copied. Changing them while the animation
		// runs affects later frames.
		this.startList = startList;
		this.endList = endList;
		this.rendererList = rendererList;

		// The keyframes must exist before start, because the first animate call looks one up for
		// every index.
		initializeKeyframes();

		this.animator.start();
	}

	/**
	 * Translates the bounding box initial and final values in two simple keyframes.
	 */
	private void initializeKeyframes() {
		this.keyFrames = new ArrayList<>();
		// Index i pairs startList, endList and rendererList. If endList is shorter this throws
		// IndexOutOfBoundsException, and extra entries in endList are ignored.
		for (int i = 0; i < this.startList.size(); i++) {

			Rectangle2D start = this.startList.get(i);
			Rectangle2D end = this.endList.get(i);

			IESEKeyFrame<Rectangle2D> keyFrame = new IESEKeyFrame<>();
			// Time 0.0 holds the start rectangle and 1.0 holds the end rectangle.
			keyFrame.add(0.0, start);
			keyFrame.add(1.0, end);
			keyFrames.add(keyFrame);
		}
	}

	/**
	 * Updates the rectangle of the renderer at the specified index.
	 * 
	 * @param i    the renderer index.
	 * @param time the current animation time.
	 */
	private void updateRectangle(int i, double time) {

		IESEKeyFrame<Rectangle2D> keyFrame = this.keyFrames.get(i);
		IESERenderer renderer = this.rendererList.get(i);

		Rectangle2D value = keyFrame.getValue(time, null, null, this.interpolator);
		// The interpolated rectangle is used whole as the pick shape. Only its x and y reach the
		// renderer position, so width and height change only the pick shape.
		renderer.setPickShape(value);
		renderer.setPosition(value.getX(), value.getY());
		for (IESELabel label : renderer.getLabels()) {
			// Labels are only flagged here, not moved.
			label.setNeedsUpdate(true);
		}
	}

	/** {@inheritDoc}. */
	@Override
	public void initializeAnimation() {
	}

	/** {@inheritDoc}. */
	@Override
	public void animate(double time) {

		// The loop bound comes from startList, so keyFrames and rendererList need at least as many
		// entries.
		for (int i = 0; i < this.startList.size(); i++) {
			updateRectangle(i, time);
		}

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
