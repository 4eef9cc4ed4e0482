/*
 * Computes a fish-eye style layout for a list of rectangles by rewriting the caller's
 * Rectangle2D.Double objects in place inside a layout rectangle. The constructor first spreads the
 * items evenly over the bounds, then fills sizeMap with item heights for offsets
 * -magnificationRange..+magnificationRange, taken from a cosine curve floored at minSize. Each
 * distortion call gives a focus item the offset-0 height, centred on the pointer's y. It then
 * walks outward in both directions, stacking neighbours edge to edge with the table heights and
 * shifting the items beyond the range with their current heights. setMinSize and setMaxSize
 * rebuild the table, while setOrientation only affects the next computeUnfocusedDisplay.
 */
package iese.inseviz.util.distortion;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This is a helper class to assist in computing a "fish-eye like" display of a
 * list.
 */

public class IESEListDistortion {
	
    /**
     * Only computeUnfocusedDisplay reads this; both distortion methods change y and height alone,
     * whatever the orientation.
     */
    public enum Orientation {VERTICAL, HORIZONTAL};

	/**
	 * The caller's rectangles, stored by reference; every layout method overwrites their fields,
	 * so these objects are the output of this class.
	 */
	private List<Rectangle2D.Double> items = null;
	private Rectangle2D.Double layoutBounds = null;
	private Orientation orientation = Orientation.VERTICAL;
	/**
	 * Number of neighbours on each side that take a height from sizeMap; it has no setter, so with
	 * the default 5 the table holds keys -5..5.
	 */
	private int magnificationRange = 5;
	/**
	 * Floor applied to every table entry, so no magnified neighbour is smaller than this.
	 */
	private double minSize = 10;
	/**
	 * Scales the cosine curve; the offset-0 entry is max(minSize, maxSize), which is 20 by
	 * default.
	 */
	private double maxSize = 20;

	/**
	 * Key is the signed offset from the focus item (negative above, positive below), value is the
	 * height that item receives.
	 */
	private Map<Integer, Double> sizeMap = null;

	/**
	 * "layoutBounds" describes the rectangle within which the list of items is
	 * displayed. A fish-eye like display (by vertical list distortion) is
	 * computed when one of the list items is focused.
	 * 
	 * @param items
	 */
	public IESEListDistortion(List<Rectangle2D.Double> items, Rectangle2D.Double layoutBounds) {
		this.items = items;
		this.layoutBounds = layoutBounds;
		this.sizeMap = new HashMap<Integer, Double>();
		// Items are laid out at once with the default VERTICAL orientation, because setOrientation
		// can only be called after construction.
		this.computeUnfocusedDisplay();
		this.computeSizes();
	}

	/**
	 * Samples cos over -PI/2..+PI/2 in 2*magnificationRange equal steps, so the outermost offsets
	 * land on cos 0. With defaults (range 5, min 10, max 20) the keys -5..5 map to 10, 10, 11.76,
	 * 16.18, 19.02, 20, 19.02, 16.18, 11.76, 10, 10.
	 */
	private void computeSizes() {
		boolean debug = false;
		if (debug) System.out.println("computeSizes:");
		this.sizeMap.clear();
		final double xmin = -Math.PI / 2, xmax = Math.PI / 2; // -PI/2 .. +PI/2
		// With range 5, inc = PI/10, i.e. 18 degrees per offset.
		final double inc = (xmax - xmin) / (2 * magnificationRange);
		if (debug) {
			System.out.println("\talpha:[" + Math.toDegrees(xmin) + "," + Math.toDegrees(xmax) + "]");
			System.out.println("\tinc:" + Math.toDegrees(inc));
		}
		double x = xmin;
		for (int i = -magnificationRange; i <= magnificationRange; i++) {
			double m = Math.max(this.minSize, this.maxSize * Math.cos(x));
			this.sizeMap.put(i, m);
			// x advances after the put, so key i uses angle xmin + (i + magnificationRange) * inc,
			// which makes key 0 exactly 0 degrees.
			x += inc;
			if (debug) {
				System.out.println("\tx:" +Math.toDegrees(x)+",m:"+m);
			}
		}
	}

	/**
	 * Lays out the items evenly so that they occupy the full layout bounds
	 */
	public void computeUnfocusedDisplay() {
		// Resets all four fields of every item, giving each an equal share along the orientation
		// axis. Example: bounds (0,0,100,200) with 21 items yields height 200/21 ≈ 9.5238, item i
		// starting at y = i * 9.5238.
		double w = this.layoutBounds.getWidth();
		double h = this.layoutBounds.getHeight();
		double x = this.layoutBounds.getX();
		double y = this.layoutBounds.getY();
		switch (this.orientation) {
		case VERTICAL:
			// An empty list makes this Infinity, but the loop below then touches nothing.
			h /= (double) this.items.size();
			break;
		case HORIZONTAL:
			w /= (double) this.items.size();
			break;
		}
		for (int i = 0; i < this.items.size(); i++) {
			this.items.get(i).x = x;
			this.items.get(i).y = y;
			this.items.get(i).width = w;
			this.items.get(i).height = h;
			if (this.orientation == Orientation.VERTICAL) {
				y += h;
			} else {
				x += w;
			}
		}
	}

	/**
	 * Variant that first resets the layout, always magnifies the middle item, and clamps every
	 * item into the layout bounds so the stack never leaves them.
	 */
	public void computeDistoredDisplayPredefined(double localX, double localY) {
		boolean debug = false;
		boolean lessDebug = true;
		if (lessDebug) {
			System.out.format(Locale.US, "computeDistoredDisplay(%8.4f,%8.4f):\n", localX, localY);
		}
		// A point outside the bounds returns before any change, keeping the current layout.
		if (!contains(localX, localY, this.layoutBounds)) {
			if (debug)
				System.out.println("\tfocus not in layout bounds");
			return;
		}
		// Because of this reset, items beyond the magnification range always keep the even share
		// as their height.
		this.computeUnfocusedDisplay();
		int focusIndex = -1;
		for (int i = 0; i < this.items.size(); i++) {
			Rectangle2D.Double item = this.items.get(i);
			if (contains(localX, localY, item)) {
				focusIndex = i;
				break;
			}
		}
		int focus = focusIndex;
		// The hit index survives only in the printout; the magnified item is items.size()/2, e.g.
		// index 10 for 21 items.
		focusIndex = this.items.size() / 2;
		Rectangle2D.Double focusItem = this.items.get(focusIndex);
		if (lessDebug) {
			System.out.println("\tfocus:" + focus);
			System.out.format(Locale.US, "\tfocus item:(%8.4f,%8.4f,%8.4f,%8.4f)", focusItem.x, focusItem.y, focusItem.width, focusItem.height);
		}
		
		double distortedSize = this.sizeMap.get(0);
		double actFocusCenterY = localY;
		double layoutMinY = this.layoutBounds.getY();
		double layoutMaxY = this.layoutBounds.getY() + this.layoutBounds.getHeight();
		// Centres the focus item on localY but never above the top edge: localY 100 gives y 90,
		// height 20, while localY 3 gives y 0.
		focusItem.y = Math.max(layoutMinY, actFocusCenterY - distortedSize / 2);
		focusItem.height = distortedSize;
		if (focusItem.y+focusItem.height > layoutMaxY)  {
			// Trims the focus item so it ends exactly at the bottom edge.
			focusItem.height = layoutMaxY - focusItem.y;
		}
		if (lessDebug) {
			System.out.format(Locale.US, "=>(%8.4f,%8.4f,%8.4f,%8.4f)\n", focusItem.x, focusItem.y, focusItem.width, focusItem.height);
		}

		// Handle remaining items above focus item. 
		int actIndex = focusIndex - 1;  
		Rectangle2D.Double prevItem = focusItem;
		Rectangle2D.Double actItem = null;
		boolean clampToLayoutBounds = true;
		
		// Distort items above the focus item within the magnification range, if any
		int step = 1;
		// Each step places the next item directly above the previous one. Example with the focus
		// at 90: item 9 gets 19.02 at 70.98, item 8 gets 16.18 at 54.80, down to item 5 at 23.04.
		while (step <= magnificationRange && actIndex >= 0) { 
			actItem = this.items.get(actIndex);
			distortedSize = this.sizeMap.get( - step); // -1, -2, ... -magnificationRange				
			if (debug) {
				System.out.format(Locale.US, "\tup item %2d:(%8.4f,%8.4f,%8.4f,%8.4f), distorted size:%8.4f", 
						  actIndex, actItem.x, actItem.y, actItem.width, actItem.height,distortedSize);
			}
			
			actItem.y = prevItem.y - distortedSize;
			actItem.height = distortedSize;
			if (clampToLayoutBounds && actItem.y < layoutMinY) {
				actItem.y = layoutMinY;
				// The clamped item fills only the gap down to the previous item's top, which
				// becomes 0 once the stack has reached the top edge.
				actItem.height = prevItem.y - actItem.y;
			}

			if (debug) {
				System.out.format(Locale.US, " => (%8.4f,%8.4f,%8.4f,%8.4f)\n", actItem.x, actItem.y, actItem.width, actItem.height);
			}
			actIndex--;
			prevItem = actItem;
			step++;
		}

		// Remaining items up keep their height and are only shifted
		if (debug) {
			System.out.println("\tremaining items up:");
		}
		while (actIndex >= 0) {
			actItem = this.items.get(actIndex);
			if (debug) {
				System.out.format(Locale.US, "\tup item %2d:(%8.4f,%8.4f,%8.4f,%8.4f)", actIndex, actItem.x, actItem.y, actItem.width, actItem.height);
			}
			
			// Continuing the example with heights 9.5238: item 4 lands at 13.52, item 3 at 3.99,
			// item 2 is clamped to y 0 with height 3.99, and items 1 and 0 collapse to height 0.
			actItem.y = prevItem.y - actItem.height;
			if (clampToLayoutBounds && actItem.y < layoutMinY) {
				actItem.y = layoutMinY;
				actItem.height = prevItem.y - actItem.y;
			}

			if (debug) {
				System.out.format(Locale.US, " => (%8.4f,%8.4f,%8.4f,%8.4f)\n", actItem.x, actItem.y, actItem.width, actItem.height);
			}
			
			prevItem = actItem;
			actIndex--;
		}
		
		// Handle remaining items below focus item.
		actIndex = focusIndex + 1;
		prevItem = focusItem;
		if (debug) {
			System.out.format(Locale.US, "\tfocus item:(%8.4f,%8.4f,%8.4f,%8.4f)\n", focusItem.x, focusItem.y, focusItem.width, focusItem.height);
		}
		step = 1;
		// Mirrors the upward pass using positive keys, each item starting at the previous item's
		// bottom: item 11 spans 110..129.02, and so on to item 15 ending at 186.96.
		while (step <= magnificationRange && actIndex < this.items.size()) {
			actItem = this.items.get(actIndex);
			distortedSize = this.sizeMap.get(step);
			if (debug) {
			System.out.format(Locale.US, "\tdown item %2d:(%8.4f,%8.4f,%8.4f,%8.4f), distorted size:%8.4f", 
					actIndex, actItem.x, actItem.y, actItem.width, actItem.height,distortedSize);
			}
			
			actItem.y = prevItem.y + prevItem.getHeight(); 
			actItem.height = distortedSize;
			// An item starting past the bottom collapses to zero height at the edge; one starting
			// exactly at the edge falls into the else branch and is also trimmed to 0.
			if (clampToLayoutBounds && actItem.getY() > layoutMaxY) {
				actItem.y = layoutMaxY;
				actItem.height = 0;
			} else {
				double itemMaxY = actItem.y + actItem.height;
				if (clampToLayoutBounds && itemMaxY > layoutMaxY) {
					actItem.height = layoutMaxY - actItem.y;
				}
			}
			
			if (debug) {
			System.out.format(Locale.US, " => (%8.4f,%8.4f,%8.4f,%8.4f)\n", actItem.x, actItem.y, actItem.width, actItem.height);
			}
			actIndex++;
			prevItem = actItem;
			step++;
		}
		
		// Remaining items down keep their height and are only shifted
		if (debug) {
			System.out.println("\tremaining items down:");
		}
		while (actIndex < this.items.size()) {
			actItem = this.items.get(actIndex);
			if (debug) {
				System.out.format(Locale.US, "\tdown item %2d:(%8.4f,%8.4f,%8.4f,%8.4f)", actIndex, actItem.x, actItem.y, actItem.width, actItem.height);
			}
			
			// Example: item 16 spans 186.96..196.48, item 17 is trimmed to end at 200, and items
			// 18 onward sit at 200 with height 0.
			actItem.y = prevItem.y + prevItem.getHeight(); 
			if (clampToLayoutBounds && actItem.getY() > layoutMaxY) {
				actItem.y = layoutMaxY;
				actItem.height = 0;
			} else {
				double itemMaxY = actItem.y + actItem.height;
				if (clampToLayoutBounds && itemMaxY > layoutMaxY) {
					actItem.height = layoutMaxY - actItem.y;
				}
			}

			if (debug) {
				System.out.format(Locale.US, " => (%8.4f,%8.4f,%8.4f,%8.4f)\n", actItem.x, actItem.y, actItem.width, actItem.height);
			}
			
			prevItem = actItem;
			actIndex++;
		}

		if (debug) {
			this.printItems("\t", "Final Items:");
		}
		if (lessDebug) {
			System.out.format(Locale.US, "\tfocus item:(%8.4f,%8.4f,%8.4f,%8.4f)\n", focusItem.x, focusItem.y, focusItem.width, focusItem.height);
		}
	}

	/**
	 * Differs from the predefined variant: no reset, the item under the point is magnified, and
	 * clamping is off, so items may extend beyond the layout bounds.
	 */
	public void computeDistoredDisplay(double localX, double localY) {
		boolean debug = false;
		boolean lessDebug = true;
		if (lessDebug) {
			System.out.format(Locale.US, "computeDistoredDisplay(%8.4f,%8.4f):\n", localX, localY);
		}
		if (!contains(localX, localY, this.layoutBounds)) {
			if (debug)
				System.out.println("\tfocus not in layout bounds");
			return;
		}

		int focusIndex = -1;
		// Hit-tests the rectangles left by the previous layout; since edges are inclusive and the
		// loop stops at the first match, a point on a shared edge picks the lower index.
		for (int i = 0; i < this.items.size(); i++) {
			Rectangle2D.Double item = this.items.get(i);
			if (contains(localX, localY, item)) {
				focusIndex = i;
				break;
			}
		}

		if (focusIndex != -1) {
			Rectangle2D.Double focusItem = this.items.get(focusIndex);
			if (lessDebug) {
				System.out.println("\tfocus index:" + focusIndex);
				System.out.format(Locale.US, "\tfocus item:(%8.4f,%8.4f,%8.4f,%8.4f)", focusItem.x, focusItem.y, focusItem.width, focusItem.height);
			}
			
			double distortedSize = this.sizeMap.get(0);
			double actFocusCenterY = focusItem.getCenterY();
			// Overrides the item's own centre, so the magnified item follows the pointer's y
			// rather than staying in its slot.
			actFocusCenterY = localY;
			double layoutMinY = this.layoutBounds.getY();
			double layoutMaxY = this.layoutBounds.getY() + this.layoutBounds.getHeight();
			// In main, y 100 hits item 10 (95.24..104.76), which becomes y 90 with height 20.
			focusItem.y =  actFocusCenterY - distortedSize / 2;
			focusItem.height = distortedSize;
			if (lessDebug) {
				System.out.format(Locale.US, "=>(%8.4f,%8.4f,%8.4f,%8.4f)\n", focusItem.x, focusItem.y, focusItem.width, focusItem.height);
			}

			// Handle remaining items above focus item. 
			int actIndex = focusIndex - 1;  
			Rectangle2D.Double prevItem = focusItem;
			Rectangle2D.Double actItem = null;
			// With this false every clamp branch below is skipped; in main items 2, 1 and 0 end up
			// starting at about -5.53, -15.06 and -24.58, and item 20 ends near 234.5.
			boolean clampToLayoutBounds = false;			
			int step = 1;

			
			// Distort items above the focus item within the magnification range, if any
			while (step <= magnificationRange && actIndex >= 0) { 
				actItem = this.items.get(actIndex);
				distortedSize = this.sizeMap.get( - step); // -1, -2, ... -magnificationRange				
				if (debug) {
					System.out.format(Locale.US, "\tup item %2d:(%8.4f,%8.4f,%8.4f,%8.4f), distorted size:%8.4f", 
							  actIndex, actItem.x, actItem.y, actItem.width, actItem.height,distortedSize);
				}
				
				actItem.y = prevItem.y - distortedSize;
				actItem.height = distortedSize;
				if (clampToLayoutBounds && actItem.y < layoutMinY) {
					actItem.y = layoutMinY;
					actItem.height = prevItem.y - actItem.y;
				}

				if (debug) {
					System.out.format(Locale.US, " => (%8.4f,%8.4f,%8.4f,%8.4f)\n", actItem.x, actItem.y, actItem.width, actItem.height);
				}
				actIndex--;
				prevItem = actItem;
				step++;
			}

			// Remaining items up keep their height and are only shifted
			if (debug) {
				System.out.println("\tremaining items up:");
			}
			while (actIndex >= 0) {
				actItem = this.items.get(actIndex);
				if (debug) {
					System.out.format(Locale.US, "\tup item %2d:(%8.4f,%8.4f,%8.4f,%8.4f)", actIndex, actItem.x, actItem.y, actItem.width, actItem.height);
				}
				
				// Without a reset these heights are whatever the last layout left, so results
				// depend on the history of calls unless computeUnfocusedDisplay is run first.
				actItem.y = prevItem.y - actItem.height;
				if (clampToLayoutBounds && actItem.y < layoutMinY) {
					actItem.y = layoutMinY;
					actItem.height = prevItem.y - actItem.y;
				}

				if (debug) {
					System.out.format(Locale.US, " => (%8.4f,%8.4f,%8.4f,%8.4f)\n", actItem.x, actItem.y, actItem.width, actItem.height);
				}
				
				prevItem = actItem;
				actIndex--;
			}
			
			// Handle remaining items below focus item.
			actIndex = focusIndex + 1;
			prevItem = focusItem;
			if (debug) {
				System.out.format(Locale.US, "\tfocus item:(%8.4f,%8.4f,%8.4f,%8.4f)\n", focusItem.x, focusItem.y, focusItem.width, focusItem.height);
			}
			step = 1;
			while (step <= magnificationRange && actIndex < this.items.size()) {
				actItem = this.items.get(actIndex);
				distortedSize = this.sizeMap.get(step);
				if (debug) {
				System.out.format(Locale.US, "\tdown item %2d:(%8.4f,%8.4f,%8.4f,%8.4f), distorted size:%8.4f", 
						actIndex, actItem.x, actItem.y, actItem.width, actItem.height,distortedSize);
				}
				
				actItem.y = prevItem.y + prevItem.getHeight(); 
				actItem.height = distortedSize;
				if (clampToLayoutBounds && actItem.getY() > layoutMaxY) {
					actItem.y = layoutMaxY;
					actItem.height = 0;
				} else {
					double itemMaxY = actItem.y + actItem.height;
					if (clampToLayoutBounds && itemMaxY > layoutMaxY) {
						actItem.height = layoutMaxY - actItem.y;
					}
				}

				
				if (debug) {
				System.out.format(Locale.US, " => (%8.4f,%8.4f,%8.4f,%8.4f)\n", actItem.x, actItem.y, actItem.width, actItem.height);
				}
				actIndex++;
				prevItem = actItem;
				step++;
			}
						
			// Remaining items down keep their height and are only shifted
			if (debug) {
				System.out.println("\tremaining items down:");
			}
			while (actIndex < this.items.size()) {
				actItem = this.items.get(actIndex);
				if (debug) {
					System.out.format(Locale.US, "\tdown item %2d:(%8.4f,%8.4f,%8.4f,%8.4f)", actIndex, actItem.x, actItem.y, actItem.width, actItem.height);
				}
				
				actItem.y = prevItem.y + prevItem.getHeight(); 
				if (clampToLayoutBounds && actItem.getY() > layoutMaxY) {
					actItem.y = layoutMaxY;
					actItem.height = 0;
				} else {
					double itemMaxY = actItem.y + actItem.height;
					if (clampToLayoutBounds && itemMaxY > layoutMaxY) {
						actItem.height = layoutMaxY - actItem.y;
					}
				}

				if (debug) {
					System.out.format(Locale.US, " => (%8.4f,%8.4f,%8.4f,%8.4f)\n", actItem.x, actItem.y, actItem.width, actItem.height);
				}
				
				prevItem = actItem;
				actIndex++;
			}

			if (debug) {
				this.printItems("\t", "Final Items:");
			}
			if (lessDebug) {
				System.out.format(Locale.US, "\tfocus item:(%8.4f,%8.4f,%8.4f,%8.4f)\n", focusItem.x, focusItem.y, focusItem.width, focusItem.height);
			}
		} else {
			// No item contains the point, so the list keeps its current layout.
			System.out.println("\tno focus index found ??!!");
		}
	}

	public void printItems(String prefix, String comment) {
		System.out.println(prefix + comment);
		for (int i = 0; i < this.items.size(); i++) {
			Rectangle2D.Double item = this.items.get(i);
			// The prefix is joined into the format pattern, so any percent sign in it is read as a
			// format directive.
			System.out.format(Locale.US, prefix + "item[%2d]:(x,y,w,h)=(%8.4f,%8.4f,%8.4f,%8.4f)\n", i, item.x, item.y, item.width, item.height);
		}
	}

	/**
	 * All four edges are inclusive, so points on an item's border or on the layout boundary count
	 * as inside.
	 */
	private boolean contains(double x, double y, Rectangle2D bounds) {
		if ((bounds.getX() <= x)
				&& (x <= bounds.getX() + bounds.getWidth())
				&& (bounds.getY() <= y)
				&& (y <= bounds.getY() + bounds.getHeight())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Get the value of orientation.
	 *
	 * @return the value of orientation
	 */
	public Orientation getOrientation() {
		return orientation;
	}

	/**
	 * Set the value of orientation.
	 *
	 * @param orientation Value to assign to orientation
	 */
	public void setOrientation(Orientation orientation) {
		// No relayout happens here; the items move only when computeUnfocusedDisplay is called
		// next.
		this.orientation = orientation;
	}

	/**
	 * Get the value of minSize.
	 *
	 * @return the value of minSize
	 */
	public double getMinSize() {
		return minSize;
	}

	/**
	 * Set the value of minSize.
	 *
	 * @param minSize Value to assign to minSize
	 */
	public void setMinSize(double minSize) {
		this.minSize = minSize;
		// Rebuilds the height table at once; the rectangles keep their current values until the
		// next distortion call.
		this.computeSizes();
	}

	/**
	 * Get the value of maxSize.
	 *
	 * @return the value of maxSize
	 */
	public double getMaxSize() {
		return maxSize;
	}

	/**
	 * Set the value of maxSize.
	 *
	 * @param maxSize Value to assign to maxSize
	 */
	public void setMaxSize(double maxSize) {
		this.maxSize = maxSize;
		this.computeSizes();
	}

	/**
	 * Demo: lays out 21 items in a 100x200 area, distorts around y 100, prints via the built-in
	 * output, then exits the JVM.
	 */
	public static void main(String[] argv) {
		Rectangle2D.Double layoutBounds = new Rectangle2D.Double(0, 0, 100, 200);
		List<Rectangle2D.Double> itemList = new ArrayList<Rectangle2D.Double>();
		final int n = 21;
		for (int i = 0; i < n; i++) {
			itemList.add(new Rectangle2D.Double());
		}
		IESEListDistortion distortion = new IESEListDistortion(itemList, layoutBounds);
		distortion.computeDistoredDisplay(0, 100);
		System.exit(0);
	}
}
