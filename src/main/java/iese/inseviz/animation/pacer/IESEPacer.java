package iese.inseviz.animation.pacer;

/**
 * Interface for pacer objects.
 * 
 */
public interface IESEPacer {
	/**
	 * Maps a time fraction in [0, 1] to a progress fraction; IESEKeyFrame.getValue clips the
	 * result to [0, 1].
	 */
	public double pace(double f);
}
