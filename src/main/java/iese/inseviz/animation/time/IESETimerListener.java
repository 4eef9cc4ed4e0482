/*
 * Callback that IESETimer invokes on each enabled, running timer tick.
 */
package iese.inseviz.animation.time;

public interface IESETimerListener {
	public void timeStep();
}
