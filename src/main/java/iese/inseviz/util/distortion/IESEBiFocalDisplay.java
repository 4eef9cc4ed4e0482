package iese.inseviz.util.distortion;

import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * BiFocalDisplay enables and manages a bi-focal distortion of layout positions on selections.
 * <p>
 * The display manages a list of item bounds laid out in a row or column within the layout bounds
 * that may be focused.
 * </p>
 */
public class IESEBiFocalDisplay
{
	/** List of items for homogenous rows/columns of drawings */
	private List<Rectangle2D.Double> items = null;
	/** The bounds for laying out the items */
	private Rectangle2D layoutBounds = null;
	/** Orientation of bifocal display to determine layout */
	public enum Orientation { VERTICAL, HORIZONTAL};
	/**
	 * Defaults to VERTICAL. Only computeUnfocusedDisplay and getFocus read this;
	 * computeFocusedDisplay always moves items along y.
	 */
	private Orientation orientation = Orientation.VERTICAL;
	/** The focused index */
	private int focus = -1;
	/** The magnification factor for focus */
	private double magnificationFactor = 1;
	/** The magnification range, i.e., # items to left and right of focus */
	private int magnificationRange = 5;
	
	/** Construct a BiFocalDisplay for the column/row list of items and the
	 * layout bounds. */
	public IESEBiFocalDisplay(List<Rectangle2D.Double> items,
						      Rectangle2D layoutBounds)
	{
		// The list is kept as given, not copied. The compute methods overwrite its rectangles in
		// place, so the caller sees the layout through its own list.
		this.items = items;
		this.layoutBounds = layoutBounds;
		
		// set default magnification range if too large
		if( (magnificationRange >= (items.size()/2) ))
		{
			// Caps the range at half the item count, but never below 2: 9 items give 4, and 3
			// items give 2. The cap is applied only here.
			magnificationRange = Math.max(2,items.size()/2);
		}
		
		// Lays out with the default VERTICAL orientation. setOrientation and setLayoutBounds only
		// store their value and do not lay out again.
		computeUnfocusedDisplay();
		
	}
	
	/** Compute the original display where all items have equal size and distance. */
	private void computeUnfocusedDisplay()
	{
		double w = layoutBounds.getWidth();
		double h = layoutBounds.getHeight();
		double x = layoutBounds.getX();
		double y = layoutBounds.getY();
		
		switch( orientation )
		{
			case VERTICAL: 
				// Splits the bounds evenly along one axis: bounds (0,100,100,200) with 9 items
				// give height 200/9 ≈ 22.2 at y = 100, 122.2, 144.4, and so on.
				h /= items.size();
				break;
			case HORIZONTAL: 
				w /= items.size();
				break;
			default:
				break;
		}
		
		for( int i = 0; i < items.size(); i++ )
		{
			items.get(i).x = x; items.get(i).y = y; items.get(i).width = w; items.get(i).height = h;
			
			if( orientation == Orientation.VERTICAL ) y += h;
			   else x += w;
		}
		
	}
	
	/** Compute the display items with focus at the given position. */
	public void computeFocusedDisplay(IESEAbstractView view, double mx, double my)
	{
		// normalize the focus coordinates to [-1,1]. (mx,my) is the position to be inspected
		
		boolean debug = true;

		if( debug )
		{
			System.out.println("computeFocusedDisplay("+mx+","+my+"):");
			System.out.println("\tboundsY="+layoutBounds.getY()+",boundsH="+layoutBounds.getHeight());

			// bounds and (mx,my) are currently in screen coordinate system
			// they have to be transformed to world coordinate system.
		}
		
		// (mx, my) are compared in world coordinates, so layoutBounds is first mapped through the
		// view's camera transform. Later steps still place items within the untransformed
		// layoutBounds.
		Rectangle2D worldLayoutBounds = view.getCameraTransform().createTransformedShape(layoutBounds).getBounds2D();
		
		if( debug )
		{
			System.out.println("\tworldBoundsY="+worldLayoutBounds.getY()+",worldBoundsH="+worldLayoutBounds.getHeight()+
					",worldMax="+(worldLayoutBounds.getY()+worldLayoutBounds.getHeight()));
			System.out.println("\tfocus="+my);
		}
		
		// IMPORTANT: avoid round-off problems!!!
		if( Math.abs(my-(worldLayoutBounds.getY()+worldLayoutBounds.getHeight())) < 0.00001 )
		{
			// Rectangle2D.contains excludes the bottom edge, so a focus within 1e-5 of it is
			// accepted here instead of being rejected below.
			if( debug )
			{
				System.out.println("\tfocus on boundary");
			}
		}
		else if( !worldLayoutBounds.contains(mx,my))
		{
			if( debug )
			{
				System.out.println("\tfocus not in worldBounds");
			}
			// A focus outside the bounds leaves every item unchanged.
			return;
		}
		
		// get the relative focus position within the layoutBounds -- to be transformed into (-1..1) range
		double worldT =  (my-worldLayoutBounds.getY())/worldLayoutBounds.getHeight();
		// worldT in 0..1 maps to -1..1, so 0.6 gives 0.2. This local shadows the focus field,
		// which this method neither reads nor sets.
		double focus = -1+worldT*2; // normalize into (-1..1)

		if( debug )
		{
			System.out.println("\tnormalizedFocus="+focus);
		}
		
		// compute the interval length 
		List<Double> positions = new ArrayList<>();
		// Interval boundaries are spaced 2 / n from -1, so the last item ends at 1: 9 items
		// give the n + 1 boundaries -1, -1 + 2/9, ..., 1.
		double positionDist = 2.0/((double) items.size()); // normalized range [-1;1]
		double position = -1; // start normalized position
		
		for( int i = 0; i <= items.size(); i++ )
		{
			// The focus is snapped to the middle of the interval that contains it: with 9 items,
			// 0.2 lies in [1/9, 3/9] and becomes 2/9.
			positions.add(position);
			position += positionDist;
			
			// determine from the focus position the interval boundaries of the item with focus

			if( ( positions.get(i) <= focus ) && ( focus <= position ))
			{  // focus is enclosed in i-th interval
				
				// set the focus position to the middle of interval
				focus = positions.get(i) + (position-positions.get(i))/2.0;
				if( debug )
				{
					System.out.println("\tintervalFocus="+focus);
				}
				
			}
		}

		// magnification parameters
		double boundary = 0.25;
		double boundaryValue = 0.5;
		
		// A piecewise linear map of the offset d from the focus: |d| up to 0.25 is scaled by 2,
		// reaching 0.5, and the rest is scaled by 2/3. For example, |d| = 1 gives 0.5 + 0.75 * 2/3
		// = 1. Both parts meet at 0.5.
		double mbi = boundaryValue/boundary; // magnification for inner part
		double mbo = (1-boundaryValue) / (1-boundary); // magnification for outer part
		
		if( debug )
		{
			System.out.println("\tmag="+mbi+" for |x|<="+boundary+",mag="+mbo+" for |x|>"+boundary);
			System.out.println("\tpositions:"+positions);
		}

		List<Double> distortedLayoutPositions = new ArrayList<>();

		for( int i = 0; i < positions.size(); i++ )
		{
			position = positions.get(i); // start with the normalized position of the item i
			
			// This evaluates to position itself, already within -1..1.
			double normalizedPosition = -1+(position-(-1))/2.0*2.0;

			// use a two-sided magnification function

			double distortedNormalizedPosition = 0;
			
			if( Math.abs(normalizedPosition-focus) <= boundary )
			{
				// The result is measured from the focus, so the focus lands at normalized 0, the
				// middle of the layout bounds.
				distortedNormalizedPosition = (normalizedPosition-focus) * mbi;
			}
			else
			{
				distortedNormalizedPosition = boundaryValue + (Math.abs(normalizedPosition-focus)-boundary) * mbo;
				
				if( (normalizedPosition - focus) < -boundary )
				{
					distortedNormalizedPosition = -distortedNormalizedPosition; // stay on the same side of focus
				}
				
			}
			
			// Offsets beyond ±1 are clamped, so items far from the focus bunch up at the layout
			// edges.
			if( distortedNormalizedPosition < -1 ) distortedNormalizedPosition = -1;
			if( distortedNormalizedPosition > 1 ) distortedNormalizedPosition = 1;
			
			positions.set(i,distortedNormalizedPosition);
			
			// transform to layout coordinates
			double distortedNormalizedPositionParameter = (distortedNormalizedPosition+1)/2; // maps to 0..1
			// -1 maps to the top of layoutBounds and 1 to its bottom.
			distortedNormalizedPositionParameter = layoutBounds.getY() + (distortedNormalizedPositionParameter)*layoutBounds.getHeight();

			if( debug )
			{
				System.out.format(Locale.US,"\t%2d:position=%8.4f,normalizedPosition=%7.4f,distortedNormalizedPosition=%7.4f,layoutPosition=%10.4f\n",i,position,normalizedPosition,
				 		  	distortedNormalizedPosition,distortedNormalizedPositionParameter);
			}
			
			distortedLayoutPositions.add(distortedNormalizedPositionParameter);
		}
		
		if( debug )
		{
			System.out.println("distorted layout positions:"+distortedLayoutPositions);
		}
		
		// The map never decreases with position, so the first and last entries are the extremes.
		double min = distortedLayoutPositions.get(0);
		double max = distortedLayoutPositions.get(distortedLayoutPositions.size()-1);

		// If clamping left the span shorter than the layout, it is stretched linearly back onto
		// the full height, so the first item starts at the top and the last ends at the bottom.
		if( ( max-min ) < layoutBounds.getHeight() )
		{
			for( int i = 0; i < distortedLayoutPositions.size(); i++ ) 
			{
				double t = (distortedLayoutPositions.get(i)-min)/(max-min);
				distortedLayoutPositions.set(i,layoutBounds.getY()+t*layoutBounds.getHeight());
			}
		}

		if( debug )
		{
			System.out.println("scaled distorted layout positions:"+distortedLayoutPositions);
			for( int i = 0; i < distortedLayoutPositions.size(); i++ )
			{
				System.out.format("\t%2d:%7.4f\n",i,distortedLayoutPositions.get(i));
			}
		}
		
		// set the new positions to the layout bounds
		// starting with very first position
		items.get(0).y = distortedLayoutPositions.get(0);
		// Only y and height change; x and width keep their earlier values.
		for( int i = 1; i < distortedLayoutPositions.size(); i++ )
		{
			items.get(i-1).height = distortedLayoutPositions.get(i)-items.get(i-1).y; // their difference is the new height of the prev item
			if( i < items.size() ) items.get(i).y = distortedLayoutPositions.get(i);
		}
		
		if( debug )
		{
			for( int i= 0; i < items.size(); i++)
			{
				System.out.println("\titem["+i+"]:"+items.get(i));
			}
		}
		
	}
	
	/** Compute the focus magnifications (at least 1) using a cosine function over the domain [-PI/2..PI/2]. */
	private double[] getMagnifications()
	{
		double xmin = -Math.PI/2.0;
		double xmax = Math.PI/2.0;
		double inc = xmax/((double) magnificationRange+1.0);

		int left = Math.max(0, focus-magnificationRange-1 );
		int right = Math.min(items.size()-1, focus+magnificationRange+1 );
		
		double[] m = new double[items.size()];
		
		for( int i = 0; i < items.size(); i++ ) m[i] = 1.0;
		
		m[focus] = magnify(0);
		double x = 0;
		
		for( int i = focus-1; i >= left; i-- ) //down to left bound
		{
			x -= inc;
			
			if( x < xmin ) 
			{
				m[i] = 1.0;
			}
			else
			{
				m[i] = magnify(x);
			}
		}

		x = 0;
		for( int i = focus+1; i <= right; i++ )
		{
			x += inc;
			
			if( x > xmax ) 
			{
				m[i] = 1.0;
			}
			else
			{
				m[i] = magnify(x);
			}
		}
		
		return m;
	}
	
	/** Compute the magnification factor for the given x position using magnification range and factor. */
	private double magnify(double x)
	{
		return Math.max(1,0+magnificationFactor*Math.cos(x));
	}
	
	/** Return layout bounds used for distributing items vertically or horizontally. */
	public Rectangle2D getLayoutBounds()
	{
		return layoutBounds;
	}
	
	/** Set new layout bounds. */
	public void setLayoutBounds(Rectangle2D layoutBounds)
	{
		this.layoutBounds = layoutBounds;
	}
	
	/** Return the orientation of the layout, i.e. how layout bounds are split and the extra space is used. */
	public Orientation getOrientation()
	{
		return orientation;
	}
	
	/** Set the orientation of the layout. */
	public void setOrientation(Orientation orientation)
	{
		this.orientation = orientation;
	}
	
	/** Return the item index with focus. */
	public int getFocus()
	{
		return focus;
	}
	
	/** retrieve the item index with (mx,my) at its position */
	public int getFocus(double mx, double my, Rectangle2D worldLayoutBounds)
	{
		boolean debug = false;
		
		// check if focus is within list items bounds
		if( debug )
		{
			System.out.println("getFocus("+mx+","+my+"):");
			System.out.println("\tlayoutBounds:"+worldLayoutBounds);
		}
		
		// This does not set the focus field. It returns -1 outside worldLayoutBounds or when no
		// item spans the point.
		if( ! worldLayoutBounds.contains(mx,my) )
		{
			return -1;
		}
		
		if( debug )
		{
			System.out.println("\t("+mx+","+my+") within layout bounds");
		}
		
	    // search the item index with (mx,my)
		if( orientation == Orientation.VERTICAL ) 
		{
			// Spans are inclusive at both ends, so a point on a shared edge returns the earlier
			// item.
			for( int focus = 0; focus < items.size(); focus++ )
			{
				double py = items.get(focus).getY();
				double hy = items.get(focus).getHeight();
				
				if( py <= my && my <= py+hy )
				{
					if( debug )
					{
						System.out.println("\tbounds["+focus+"]:"+items.get(focus));
					}
					
					return focus;
				}
				
			}
		}
		else 
		{
			for( int focus = 0; focus < items.size(); focus++ )
			{
				double px = items.get(focus).getX();
				double wx = items.get(focus).getWidth();
				
				if( px <= mx && mx <= px+wx )
				{
					return focus;
				}
				
			}
		}
		
		return -1;

	}
	
	/** Set the item to be focused. */
	public void setFocus(int focus)
	{
		this.focus = focus;
	}
	
	/** Return all distorted minidrawing items from the bi-focal view. */
	public List<Rectangle2D.Double> getItems()
	{
		return items;
	}
	
	/** Return the magnification factor to be applied as "focus boost". */
	public double getMagnificationFactor()
	{
		return magnificationFactor;
	}
	
	/** Set the magnification factor for the focus, at least 1. */
	public void setMagnificationFactor(double magnificationFactor)
	{
		this.magnificationFactor = Math.max(1, magnificationFactor);
	}
	
	/** Return the number of steps up/down left/right of current focus where magnification is applied. */
	public int getMagnificationRange()
	{
		return magnificationRange;
	}
	
	/** Set the number of steps up/down left/right of current focus where magnification is applied. */
	public void setMagnificationRange(int magnificationRange)
	{
		this.magnificationRange = magnificationRange;
	}

	public static void main(String[] argv)
	{
		int n = 9;
		
		List<Rectangle2D.Double> items = new ArrayList<Rectangle2D.Double>();
		for( int i = 0; i < n; i++ )
		{
			items.add( new Rectangle2D.Double());
		}
		
		Rectangle2D.Double layoutBounds = new Rectangle2D.Double(0,100,100,200);
		
		// construct a view for transform of layout bounds
		IESEView view = new IESEView();
		
		IESEBiFocalDisplay display = new IESEBiFocalDisplay(items,layoutBounds);
		double t = 0.6;
		display.computeFocusedDisplay(view,50,layoutBounds.y+t*layoutBounds.height);
		
		System.exit(0);
		
	}
	
}
