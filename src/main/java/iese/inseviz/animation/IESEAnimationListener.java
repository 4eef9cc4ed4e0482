/*
 * Callbacks an animator calls to start, advance, finish or cancel animation.
 */
package iese.inseviz.animation;

public interface IESEAnimationListener {
	public void initializeAnimation();
	public void animate(double time);
	public void finishAnimation(double time);
	public void canceledAnimation(double time);
}
