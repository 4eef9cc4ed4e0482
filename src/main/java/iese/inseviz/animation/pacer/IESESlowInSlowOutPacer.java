package iese.inseviz.animation.pacer;

/**
 * Implements slow in and slow out pacers. 
 */
public class IESESlowInSlowOutPacer implements IESEPacer {

	// in: fraction of time of full interval (time) [0, 1]
	// out: interpolated fraction (pace) [0, 1]
	public double pace(double f) {
		// Exact ends are kept; the sigmoid alone gives about 0.0025 at 0 and 0.9975 at 1.
		if (f==0 || f==1){
			return f; // no warp
		}else {
			return pacerFunction(f);		
		}
	}

	// based on sigmoid function
	protected double pacerFunction(double x) {		
		// Maps [0, 1] onto [-6, 6]; 0.5 gives 0 and so a pace of 0.5.
		x = x*12-6; 
		return 1.0/(1+Math.exp(-1*x));        
	}
}
