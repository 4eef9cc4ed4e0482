/*
 * Blends two Longs linearly; the difference is scaled as a double and truncated, so 10 to 13 at
 * time 0.5 gives 11.
 */
package iese.inseviz.animation.interpolator;

class InterpolatorLong extends IESEDataInterpolator<Long> {
	public InterpolatorLong() {}
	@Override
	public Long interpolate(Long from, Long to, Long notUsed, double time) {
		Long destination = null;
		destination = from+ (long)((to-from)*time);
		return destination;
	}
}
