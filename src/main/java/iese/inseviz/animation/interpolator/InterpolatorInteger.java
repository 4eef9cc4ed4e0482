/*
 * Blends two Integers linearly; the scaled difference truncates toward zero, so 0 to 5 at time 0.5
 * gives 2.
 */
package iese.inseviz.animation.interpolator;

class InterpolatorInteger extends IESEDataInterpolator<Integer> {
	public InterpolatorInteger() {}
	@Override
	public Integer interpolate(Integer from, Integer to, Integer notUsed, double time) {
		Integer destination = null;
		destination = from+ (int)((to-from)*time);
		return destination;
	}
}
