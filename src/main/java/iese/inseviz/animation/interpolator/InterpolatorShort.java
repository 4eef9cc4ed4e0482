/*
 * Blends two Shorts linearly: the scaled difference is cast to short, then added, so 10 to 20 at
 * time 0.25 gives 12.
 */
package iese.inseviz.animation.interpolator;

class InterpolatorShort extends IESEDataInterpolator<Short> {
	public InterpolatorShort() {
	}

	@Override
	public Short interpolate(Short from, Short to, Short notUsed, double time) {
		Short destination = null;
		destination = (short) (from + (short) ((to.shortValue() - from
				.shortValue()) * time));
		return destination;
	}
}
