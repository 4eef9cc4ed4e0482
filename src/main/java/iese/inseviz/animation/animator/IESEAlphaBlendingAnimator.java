package iese.inseviz.animation.animator;

import iese.inseviz.animation.IESEAnimationListener;
import iese.inseviz.animation.IESEAnimator;
import iese.inseviz.animation.interpolator.IESEDataInterpolator;
import iese.inseviz.animation.keyframe.IESEKeyFrame;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.AlphaComposite;
import java.util.List;

/**
 * Animates the appearance/disappearance of renderers and their labels.
 */
public class IESEAlphaBlendingAnimator implements IESEAnimationListener {
	/** The view component */
	private IESEAbstractView view = null;
	/** List of IESERenderer instances */
	private List<IESERenderer> renderList = null;
	/** Keyframe containing the entrance/exit data */
	private IESEKeyFrame<Float> keyFrame = null;
	/** Responsible for running the animation timer */
	private IESEAnimator animator = null;
	/** The data interpolator for the type to be animated */
	private IESEDataInterpolator<Float> interpolator = IESEDataInterpolator.create("Float");

	/**
	 * Creates an IESEAlphaBlendingAnimator instance using default values for
	 * duration, delay and frame rate: 1s, 0 and 40, respectively.
	 * 
	 * @param view
	 *            The view component.
	 */
	public IESEAlphaBlendingAnimator(IESEAbstractView view) {
		// All shorter constructors end up here with the defaults: 1000 ms duration, no delay and
		// 40 frames per second.
		this(view, 1000, 0, 40);
	}

	/**
	 * Creates an IESEAlphaBlendingAnimator instance using the specified
	 * animation duration and using default values for delay and frame rate: 0,
	 * and 40, respectively.
	 * 
	 * @param view
	 *            The view component.
	 * @param duration
	 *            The duration of the animation in milliseconds.
	 */
	public IESEAlphaBlendingAnimator(IESEAbstractView view, long duration) {
		this(view, duration, 0, 40);
	}

	/**
	 * Creates an IESEAlphaBlendingAnimator instance using the specified
	 * duration and specified delay, and the default value for frame rate: 40.
	 * 
	 * @param view
	 *            The view component.
	 * @param duration
	 *            The duration of the animation in milliseconds.
	 * @param delay
	 *            The delay before the animation begins, in milliseconds.
	 */
	public IESEAlphaBlendingAnimator(IESEAbstractView view, long duration, long delay) {
		this(view, duration, delay, 40);
	}

	/**
	 * Creates an IESEAlphaBlendingAnimator instance using the specified
	 * duration, delay and frame rate.
	 * 
	 * @param view
	 *            The view component.
	 * @param duration
	 *            The duration of the animation in milliseconds.
	 * @param delay
	 *            The delay before the animation begins, in milliseconds.
	 * @param frameRate
	 *            The number of frames per second in the animation.
	 */
	public IESEAlphaBlendingAnimator(IESEAbstractView view, long duration, long delay, long frameRate) {
		this.view = view;
		this.animator = new IESEAnimator(duration, delay, frameRate);
		// Registering this instance lets the animator's timer call animate, finishAnimation and
		// canceledAnimation on it.
		this.animator.addAnimationListener(this);
	}

	/**
	 * Obtains the delay before the animation begins, in milliseconds.
	 * 
	 * @return The delay before the animation begins, in milliseconds.
	 */
	public long getDelay() {
		return this.animator.getDelay();
	}

	/**
	 * Specifies the delay before the animation begins, in milliseconds.
	 * 
	 * @param delay
	 *            The delay before the animation begins, in milliseconds.
	 */
	public void setDelay(long delay) {
		this.animator.setDelay(delay);
	}

	/**
	 * Obtains the duration of the animation in milliseconds.
	 * 
	 * @return The duration of the animation in milliseconds.
	 */
	public long getDuration() {
		return this.animator.getDuration();
	}

	/**
	 * Specifies the duration of the animation in milliseconds.
	 * 
	 * @param duration
	 *            The duration of the animation in milliseconds.
	 */
	public void setDuration(long duration) {
		this.animator.setDuration(duration);
	}

	/**
	 * Obtains the number of frames per second of the animation.
	 * 
	 * @return The number of frames per second of the animation.
	 */
	public long getFrameRate() {
		return this.animator.getFrameRate();
	}

	/**
	 * Specifies the number of frames per second of the animation.
	 * 
	 * @param frameRate
	 *            The number of frames per second of the animation.
	 */
	public void setFrameRate(long frameRate) {
		this.animator.setFrameRate(frameRate);
	}

	/**
	 * Obtains the number of rewinds in the animation.
	 * 
	 * @return The number of rewinds in the animation.
	 */
	public int getRewinds() {
		return this.animator.getRewinds();
	}

	/**
	 * Specifies the number of rewinds in the animation.
	 * 
	 * @param rewindings
	 *            The number of rewinds in the animation.
	 */
	public void setRewinds(int rewindings) {
		this.animator.setRewinds(rewindings);
	}

	/**
	 * Starts the fade in/out animation of the renderers and their labels.
	 * 
	 * @param renderList
	 *            The list of renderers.
	 * @param transparent
	 *            Causes the renderers to abandon the screen or return to it.
	 */
	public void startBlending(List<IESERenderer> renderList, boolean transparent) {
		// The list is kept by reference and walked on every frame, so it must stay non-null and
		// unchanged in size while the animation runs.
		this.renderList = renderList;

		float startAlpha, endAlpha;
		if (transparent) {
			startAlpha = 1.0f;
			endAlpha = 0.0f;
		} else {
			startAlpha = 0.0f;
			endAlpha = 1.0f;
		}

		// Each call builds a new two-point keyframe where time 0.0 holds the start alpha and 1.0
		// holds the end alpha. The interpolator supplies the values in between.
		this.keyFrame = new IESEKeyFrame<>();
		this.keyFrame.add(0.0, startAlpha);
		this.keyFrame.add(1.0, endAlpha);

		// The start alpha is applied before the timer starts so that renderers do not show their
		// old opacity during the delay or before the first frame. A fade-in therefore begins fully
		// invisible.
		updateAlpha(startAlpha);

		this.animator.start();
	}

	private void updateAlpha(float alpha) {
		// One SRC_OVER composite is shared by every render type and label.
		// AlphaComposite.getInstance throws IllegalArgumentException for an alpha outside 0.0 to
		// 1.0, so interpolated values must stay in that range.
		AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		// renderList is null until startBlending runs, so this method only works after a blend has
		// been started.
		for (IESERenderer renderer : renderList) {
			for (IESERenderer.RenderType renderType : renderer.getRenderTypes()) {
				renderer.assignComposite(renderType, composite);
			}
			for (IESELabel label : renderer.getLabels()) {
				label.setComposite(composite);
			}
		}
	}

	/**
	 * Obtains the corresponding IESEAnimator instance.
	 * 
	 * @return The corresponding IESEAnimator instance.
	 */
	public IESEAnimator getAnimator() {
		return this.animator;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void initializeAnimation() {
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void animate(double time) {
		// The animator supplies the time, and the keyframe spans it from 0.0 to 1.0.
		float alpha = keyFrame.getValue(time, null, null, this.interpolator);
		updateAlpha(alpha);

		this.view.repaint();
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void finishAnimation(double time) {
		updateAlpha(1.0f);

		this.view.repaint();
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void canceledAnimation(double time) {
		// Cancelling leaves the alpha the last frame set. It only repaints.
		this.view.repaint();
	}
}
