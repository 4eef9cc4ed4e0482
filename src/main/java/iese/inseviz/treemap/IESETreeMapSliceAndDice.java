/*
 * Slice-and-dice treemap step. Each inner vertex's rectangle is split among its children in
 * proportion to their area: side by side along x when the orientation is VERTICAL, stacked along y
 * when HORIZONTAL, with a border gap before, between and after them. Child rectangles are written
 * directly into the objects getBounds returns. Each child is then recursed into with the opposite
 * orientation.
 */
package iese.inseviz.treemap;

import java.awt.geom.Rectangle2D;
import java.util.List;

public class IESETreeMapSliceAndDice<V,E> extends IESETreeMap<V,E>
{
	/************************************* TYPES *********************************************/
	
	public enum Orientation {VERTICAL, HORIZONTAL};
	
	/************************************* MEMBERS *******************************************/
	
	// layout parameters
	private Orientation orientation = Orientation.VERTICAL;
	
	/************************************* METHODS *******************************************/
	
	@Override
	protected void computeTreeMap(V vertex, double x, double y, double w, double h) 
	{
		boolean debug = false;
		List<V> children = this.getChildren(vertex);
			
		if(children.size() == 0) 
		{
			return;
		}
		
		// total area of the children
		double totalArea = this.getTotalArea( children );
		
		if ( debug ) 
		{
		  System.out.println("sliceAndDice(" + vertex + "," + x + "," + y + "," + w + "," + h + "," + this.orientation + ")");
		  System.out.println( "\tchildren:" + children );
		}
		
		double availableSize = 0.0;

		// orientation is a field. Each inner vertex flips it for its children and restores it
		// after they are laid out, so the direction alternates by depth. The start value is kept
		// for the next run.
		if ( this.orientation == Orientation.VERTICAL )
		{
			// Example: w 100, border 1 and three children leave 100 - 4 = 96 to share. If the
			// borders alone exceed w, the full w is shared and the gaps overflow.
			availableSize = w - (children.size() + 1.0) * this.getBorderSize();
			if ( availableSize < 0.0 )
			{
				availableSize = w;
			}
		}
		else
		{
			availableSize = h - (children.size() + 1.0) * this.getBorderSize();
			if ( availableSize < 0.0 )
			{
				availableSize = h;
			}
		}
		
		// compute child boundaries - offset by border size
		x = x + this.getBorderSize();
		y = y + this.getBorderSize();

		for(int i = 0; i < children.size(); i++) 
		{
			V child = children.get( i );
			Rectangle2D.Double childBounds = this.getBounds( child );
			// Share of the children's total area; a child with half of it gets 48 of the 96.
			double relChildWeight = this.getArea(child) / totalArea;

			if ( this.orientation == Orientation.VERTICAL )
			{
				childBounds.x = x;
				childBounds.y = y;
				childBounds.width = relChildWeight * availableSize;
				// The cross direction spans the parent minus one border on each side.
				childBounds.height = h - 2.0 * this.getBorderSize();
				
				if(debug) {
					System.out.println("\t" + child + ":(x,y,w,h)=(" + childBounds.x + "," + childBounds.y	+ "," + childBounds.width + "," + childBounds.height + ")");
				}

				// The next child starts after this one plus one border, e.g. 1 + 48 + 1 = 50 past
				// the parent's x.
				x = childBounds.x + childBounds.width + this.getBorderSize();
			}
			else
			{
				childBounds.x = x;
				childBounds.y = y;
				childBounds.width = w - 2.0 * this.getBorderSize();
				childBounds.height = relChildWeight * availableSize;
				
				if(debug) {
					System.out.println("\t" + child + ":(x,y,w,h)=(" + childBounds.x + "," + childBounds.y	+ "," + childBounds.width + "," + childBounds.height + ")");
				}

				y = y + childBounds.height + this.getBorderSize();
			}

			// Only reported; the negative size is kept.
			if (childBounds.width < 0.0 || childBounds.height < 0.0) 
			{
				System.err.println("2:" + vertex + " to small to be used.");
				System.err.flush();
			}
		}

		Orientation parentOrientation = this.orientation;

		// alternate the orientation...
		if ( this.orientation == Orientation.VERTICAL )
		{
			this.orientation = Orientation.HORIZONTAL;
		}
		else
		{
			this.orientation = Orientation.VERTICAL;
		}

		// now recursively rearrange the children
		for ( int i = 0; i < children.size(); i++)
		{
			V child = children.get(i);
			Rectangle2D.Double childBounds = this.getBounds(child);
			this.computeTreeMap(child, childBounds.x, childBounds.y, childBounds.width, childBounds.height );
		}

		this.orientation = parentOrientation;
	}
	
	public Orientation getOrientation()
	{
		return this.orientation;
	}

	public void setOrientation( Orientation orientation )
	{
	   this.orientation = orientation;
	}

}
