package iese.inseviz.animation.pacer;

import java.awt.geom.Point2D;

/**
 * Implements cubic pacer functions. 
 */
public class IESECubicPacer implements IESEPacer {
	// control points
	protected Point2D.Double[][] b=null;
	
	/**
	 * Points (0,0),(0.5,0),(0.5,1),(1,1) give y(t)=3t^2-2t^3, slow at both ends.
	 */
	public IESECubicPacer(){
        Point2D.Double[] controlPoints = {
        		new Point2D.Double(0, 0), // control point 1
        		new Point2D.Double(0.5, 0),
        		new Point2D.Double(0.5, 1),
        		new Point2D.Double(1, 1) // control point 4
		};
		
        initialize(controlPoints);
	}
	
	public IESECubicPacer(Point2D.Double[] controlPoints){
        initialize(controlPoints);
	}

	// allocate cache
	private void initialize(Point2D.Double[] controlPoints) {
        // allocate cache
        b = new Point2D.Double[controlPoints.length][];
        // Level 0 is the caller's array itself, so later changes to those points change the curve.
        b[0] = controlPoints;
        for(int i=1; i<controlPoints.length; i++){
        	// Level i holds length-i points, so the last level holds one.
        	b[i] = new Point2D.Double[controlPoints.length-i];
        	for(int j=0; j<b[i].length; j++){
        		b[i][j] = new Point2D.Double();
        	}
        }
	}

	// evaluate curve
    private Point2D.Double evaluateCurve(double t) {
        // Each level blends neighbouring points of the level above by t; with the default points
        // and t=0.5 the y values go 0,0.5,1 then 0.25,0.75 then 0.5.
        for (int i = 1; i < b.length; i++) {
        	for(int j=0; j<b.length-i; j++){
                b[i][j].x = (1.0 - t) * b[i-1][j].x + t * b[i-1][j+1].x;
                b[i][j].y = (1.0 - t) * b[i-1][j].y + t * b[i-1][j+1].y;
        	}
        }
        // This cached point is overwritten by the next evaluation.
        return b[b.length-1][0];
    }

    // in: fraction of time of full interval (time) [0, 1]
    // out: interpolated fraction (pace) [0, 1]
	public double pace(double f) {
		if (f==0 || f==1){
			return f; // no warp
		}else {
			return pacerFunction(f);		
		}
	}

	// y coordinate of the curve at parameter t
	private double pacerFunction(double t) {		
        Point2D.Double result = evaluateCurve(t);
        // This is y at parameter t, not at x=t; with the default points x(t)=1.5t-1.5t^2+t^3.
        return result.y;   
	}

    // test application to show the effect of ease in and ease out animation.
    public static void main(String[] args) {
        // Three points give a quadratic curve.
        Point2D.Double[] controlPoints = {
        		new Point2D.Double(0, 0), // control point 1
        		new Point2D.Double(0.25, 0.8),
        		new Point2D.Double(0.8, 1)
		};
        
        IESECubicPacer pacer = new IESECubicPacer(controlPoints);

        double t = 0;
        int count = 20;
        double inc = 1.0/count;
        
        for(int i=0; i<=count; i++){
        	double s = pacer.pace(t);
           	System.out.format("pace(%1.5f)=%1.5f\n", t, s); 
        	t+=inc;
        }

        System.exit(0);
    }
}
