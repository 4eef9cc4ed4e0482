/*
 * Lays out a list of vertices as a strip tree map inside a given rectangle, keeping one live
 * Rectangle2D.Double per vertex in a map. Setting the input gives each vertex a starting rectangle
 * of minLeafWidth by minLeafHeight. computeStrip scales those areas to fill the layout and fills
 * full-width strips while adding the next vertex does not raise the strip's average aspect ratio.
 * It then places the strips top to bottom with borders. Areas are read back from the current
 * rectangles, so their sizes act as the weights, and the strips, their vertex indices and their
 * heights stay readable after computeStrip.
 */
package iese.inseviz.treemap;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Strip tree map layout of a list of vertices.
 */
public class IESETreeMapStripUtil<V> {

	/** bounds of a vertex */
	private Map<V, Rectangle2D.Double> vertexBoundsMap = null;

	/** input vertices */
	private List<V> inputVertices = null;

	/** strip list */
	private List<List<V>> stripList = null;

	/** vertex index list of each strip */
	private List<List<Integer>> stripIndexList = null;

	/** strip height */
	private double[] stripHeight = null;

	/**
	 * Gap in layout units that step5 leaves around and between rectangles; it is only read during
	 * computeStrip.
	 */
	private double borderSize = 1;
	/**
	 * Starting size given to each vertex by setInputVertices; changing it later has no effect
	 * until the input is set again.
	 */
	private double minLeafWidth = 50;
	private double minLeafHeight = 50;

	/**
	 * Constructor
	 */
	public IESETreeMapStripUtil(List<V> vertices) {
		setInputVertices(vertices);
	}

	/**
	 * Constructor
	 */
	public IESETreeMapStripUtil(Set<V> vertices) {
		// The set is copied into a new list in its iteration order, and that order fixes the
		// vertex indices reported by getStripIndexList.
		setInputVertices(vertices);
	}

	public void setInputVertices(Set<V> vertices) {
		inputVertices = new ArrayList<V>();
		inputVertices.addAll(vertices);

		// set the input vertex
		setInputVertices(inputVertices);
	}

	/**
	 * The caller's list itself is kept, not copied, so vertices added to it later get no bounds
	 * until this is called again. Every vertex gets a new rectangle, which discards any earlier
	 * layout; a vertex listed twice ends up with one shared rectangle.
	 */
	public void setInputVertices(List<V> vertices) {
		inputVertices = vertices;

		// create the bounds
		if (vertexBoundsMap != null) {
			vertexBoundsMap.clear();
		}
		vertexBoundsMap = new HashMap<V, Rectangle2D.Double>();

		// set the bounds
		for (V vertex : inputVertices) {
			vertexBoundsMap.put(vertex, new Rectangle2D.Double(0, 0,
					minLeafWidth, minLeafHeight));
		}
	}

	/**
	 * Compute strip rectangles
	 */
	public void computeStrip(double x0, double y0, double w, double h) {
		boolean debug = false;
		List<V> strip = null;
		List<Integer> indexList = null;
		// New lists are made on each call, so an earlier call's strips are replaced rather than
		// extended.
		stripList = new ArrayList<List<V>>();
		stripIndexList = new ArrayList<List<Integer>>();

		// next node to add
		V sqNode = null;
		// sqIndex only advances when a vertex is kept; a rejected vertex is retried as the first
		// member of a fresh strip.
		int sqIndex = 0;

		// step 1:map the data values to area in layout
		step1(inputVertices, x0, y0, w, h);

		// create first strip
		strip = new ArrayList<V>();
		indexList = new ArrayList<Integer>();

		// loop through all nodes
		while (sqIndex < inputVertices.size()) {
			// step 2:compute the aspect ratio for current strip
			double previousStripAspectRatio = computeAverageStripAspectRatio(strip);

			// add node to the strip
			sqNode = inputVertices.get(sqIndex);
			// The average was measured before this add. For an empty strip it is Double.MAX_VALUE,
			// so a first vertex with a finite ratio is kept.
			strip.add(sqNode);
			indexList.add(sqIndex);

			// step 3:layout the rectangles in the current strip
			step3(inputVertices, strip, x0, y0, w, h);

			// step 4:try to improve the layout,if any
			boolean improved = step4(strip, previousStripAspectRatio);
			if (!improved) {
				if (debug) {
					System.out.println("\tnot improved,remove " + sqNode);
				}

				// remove last one
				strip.remove(sqNode);
				// Integer.valueOf forces List.remove(Object); passing the int would remove by
				// position instead.
				indexList.remove(Integer.valueOf(sqIndex));

				// reposition the current strip
				step3(inputVertices, strip, x0, y0, w, h);

				// add this strip
				stripList.add(strip);
				// The strip was laid out again just above because step3 had already resized its
				// members to make room for the rejected vertex.
				stripIndexList.add(indexList);

				// create new strip
				if (debug) {
					System.out.println("\tafter removal of " + sqNode
							+ ":create new strip");
				}

				// Example: five 50 by 50 vertices in a 111.80 square. One vertex gives height
				// 22.36 and ratio 5, two give 55.90 by 44.72 and ratio 1.25, and three give ratio
				// 1.80. The third is therefore rejected, and the strips hold two, two and one
				// vertices.
				strip = new ArrayList<V>();
				indexList = new ArrayList<Integer>();
			} else {
				if (debug) {
					System.out.println("\timproved, strip:" + strip);
				}
				// go to next node
				++sqIndex;
				// add the strip when all nodes are added
				// this step add the rest strips
				if (sqIndex == inputVertices.size()) {
					// add to the strip list
					stripList.add(strip);
					// Only the final strip is added here, since earlier ones are added when a
					// vertex is rejected; without this the last strip would be lost.
					stripIndexList.add(indexList);
				}
			}
		}

		if (debug) {
			System.out.println("\tstrips:" + stripList);
		}

		// step 5: position the rectangles inside the strips
		step5(x0, y0, w, h);
	}

	/**
	 * Scales each vertex to a square whose area is its share of the layout area.
	 */
	private void step1(List<V> inputs, double x0, double y0, double w,
			double h) {
		boolean debug = false;

		if (debug) {
			System.out.println("\t=== step1:scaling:");
			System.out.println("\t\tlayout bounds:(w,h)=(" + w + "," + h + ")");
		}

		double layoutArea = w * h;
		double totalArea = getTotalArea(inputs);
		// mapFactor makes the scaled areas sum to w * h while keeping their ratios. For example,
		// four 50 by 50 vertices (total 10000) in a 100 by 200 layout get factor 2, area 5000 each
		// and side about 70.71. With an empty input the factor is not finite, but the loop does
		// not run.
		double mapFactor = layoutArea / totalArea;
		if (debug) {
			System.out.println("\t\tlayoutArea:" + layoutArea);
		}
		double totalAreaA = 0;
		for (V v : inputs) {
			double area = getArea(v);
			double areaA = mapFactor * area;

			// this is side of a square
			double il = Math.sqrt(areaA);
			// The square only carries the scaled area forward: getArea now returns areaA, and
			// step3 replaces the shape.
			getBounds(v).setFrame(0, 0, il, il);

			totalAreaA += areaA;
		}

		if (debug) {
			System.out.println("\t\tscale:layoutArea=" + layoutArea
					+ ",sum(childArea)=" + totalAreaA);
			System.out.println("\t=== DONE step1:scaling:");
		}
	}

	/**
	 * Sets the strip's height and each node's width in proportion to its area.
	 */
	private void step3(List<V> inputs, List<V> strip, double x0, double y0,
			double w, double h) {
		boolean debug = false;

		if (debug) {
			System.out.println("\t=== step3:");
		}

		// sum area of the strip
		double stripArea = getTotalArea(strip);

		// strip's height
		double stripH = stripArea / w;
		if (debug) {
			System.out.println("\t\tstripArea:" + stripArea);
			System.out.println("\t\tstripHeight:" + stripH);
		}

		// compute each node's size within the strip
		for (V v : strip) {
			double vArea = getArea(v);
			setHeight(getBounds(v), stripH);
			setWidth(getBounds(v), vArea / stripArea * w);

			if (debug) {
				System.out.println("\t\t" + v + ":" + getBounds(v));
			}
		}

		if (debug) {
			System.out.println("\t=== DONE step3");
		}
	}

	/**
	 * Returns false if the strip's average aspect ratio got worse.
	 */
	private boolean step4(List<V> strip, double lastStripAspectRatio) {
		boolean debug = false;
		if (debug) {
			System.out.println("\t=== step4:");
		}

		boolean improve = true;

		// last strip's average aspect ratio
		double stripAspectRatio = computeAverageStripAspectRatio(strip);

		// Only a strictly larger average rejects; an equal average counts as improved.
		if (stripAspectRatio > lastStripAspectRatio) {
			// return previous result
			improve = false;
		}

		if (debug) {
			System.out.println("\t\tpreviousAverageStripAspectRatio:"
					+ lastStripAspectRatio);
			System.out.println("\t\taverageStripAspectRatio:"
					+ stripAspectRatio);
			System.out.println("\t\timproved:" + improve);
			System.out.println("\t=== DONE step4.");
		}

		return improve;
	}

	/**
	 * given strip height,now positioning them in the step 5
	 */
	private void step5(double x0, double y0, double w, double h) {
		boolean debug = false;
		boolean debugWarning = false;

		if (debug) {
			System.out.println("\t=== step5:");
		}

		// compute strip's height
		stripHeight = new double[stripList.size()];
		for (int i = 0; i < stripList.size(); ++i) {

			List<V> strip = stripList.get(i);

			// strip height
			stripHeight[i] = getBounds(strip.get(0)).getHeight();

			if (debug) {
				System.out.println("\t\tstrip " + strip + " , height="
						+ stripHeight[i]);
			}
		}

		double x = x0 + borderSize;
		double y = y0 + borderSize;

		// layout the strips
		for (int stripID = 0; stripID < stripList.size(); ++stripID) {

			List<V> strip = stripList.get(stripID);

			// reset
			x = x0 + borderSize;
			if (debug) {
				System.out.println("\t\tpostion strip " + strip);
				System.out.println("\t\t\tat pos=(x,y)=(" + x + "," + y + ")");
			}

			// layout strip
			for (int i = 0; i < strip.size(); ++i) {
				V v = strip.get(i);
				Rectangle2D.Double r = getBounds(v);

				// set position
				setX(r, x);
				setY(r, y);

				// shrink the width by the border if the strip has several nodes
				if (strip.size() > 1) {
					// Each member loses one border of width so the gap before the next member fits
					// in the strip; a lone member keeps its full width.
					setWidth(r, r.getWidth() - 1 * borderSize);
				}

				// height is strip's height
				if (stripList.size() > 1) {
					// With several strips each loses one border of height, leaving a gap under it,
					// and the next strip starts stripHeight lower; a single strip keeps its full
					// height.
					setHeight(r, stripHeight[stripID] - 1 * borderSize);
				}

				// for edge rectangle,check if overflow the bounds
				if (r.getX() + r.getWidth() + borderSize > x0 + w) {
					// Example: border 1, w 10, widths 4 and 6. The first sits at x 1 with width 3
					// and the second at x 5 with width 5, whose right edge plus border is 11, so
					// it is clamped to 4.
					setWidth(r, x0 + w - r.getX() - 1 * borderSize);
					if (debugWarning) {
						System.err.println("Warning:" + v
								+ " width clamped in step 5");
						System.err.flush();
					}
				}

				if (r.getY() + r.getHeight() + borderSize > y0 + h) {
					// Example: border 1, h 10, strip heights 3 and 7. The first sits at y 1 with
					// height 2 and the second at y 4 with height 6, which is clamped to 5 so its
					// bottom plus border meets 10.
					setHeight(r, y0 + h - r.getY() - 1 * borderSize);
					if (debugWarning) {
						System.err.println("Warning:" + v
								+ " height clamped in step 5");
						System.err.flush();
					}
				}

				// warn about a negative width or height
				if (r.getWidth() < 0 || r.getHeight() < 0) {
					if (debugWarning) {
						System.err
								.println("Warning:not enough space for "
										+ v
										+ " using the given border size!");
						System.err.flush();
					}
				}

				if (debug) {
					System.out.println("\t\t\t" + v);
				}

				// The next member starts one border after this one's possibly clamped right edge.
				x += r.getWidth() + borderSize;
			}

			// move to the next strip
			y += stripHeight[stripID] - 1 * borderSize + borderSize;
		}

		if (debug) {
			System.out.println("\t=== DONE step5.");
		}
	}

	/**
	 * Each of these setters rewrites the frame with one value changed and the other three kept.
	 */
	protected void setX(Rectangle2D r, double x) {
		r.setFrame(x, r.getY(), r.getWidth(), r.getHeight());
	}

	protected void setY(Rectangle2D r, double y) {
		r.setFrame(r.getX(), y, r.getWidth(), r.getHeight());
	}

	protected void setWidth(Rectangle2D r, double w) {
		r.setFrame(r.getX(), r.getY(), w, r.getHeight());
	}

	protected void setHeight(Rectangle2D r, double h) {
		r.setFrame(r.getX(), r.getY(), r.getWidth(), h);
	}

	/** getBounds */
	public Rectangle2D.Double getBounds(V node) {
		// Returns the live rectangle, so a caller's changes alter the layout; HashMap.get gives
		// null for a vertex not in the input.
		return vertexBoundsMap.get(node);
	}

	/** area */
	protected double getArea(V node) {
		Rectangle2D.Double r = getBounds(node);
		// Read from the current rectangle, so after step5 it reflects border shrinking, and a
		// second computeStrip starts from those shrunk areas.
		return r.getWidth() * r.getHeight();
	}

	public double getTotalArea(List<V> nodes) {
		double totalArea = 0;

		// get total area
		for (V v : nodes) {
			totalArea += getArea(v);
		}

		return totalArea;
	}

	/**
	 * Aspect ratio
	 */
	public double computeAspectRatio(V v) {
		Rectangle2D.Double r = getBounds(v);
		double w = r.getWidth();
		double h = r.getHeight();
		// The larger of the two ratios, so a square gives 1 and a 2 by 8 rectangle gives 4 in
		// either orientation.
		double aspectRatio = Math.max(w / h, h / w);
		return aspectRatio;
	}

	/**
	 * Average aspect ratio of the strip's rectangles, Double.MAX_VALUE for an
	 * empty strip.
	 */
	public double computeAverageStripAspectRatio(List<V> strip) {
		double totalAspectRatio = 0;

		if (strip.size() == 0) {
			// This makes any finite ratio of a strip's first vertex count as an improvement in
			// step4.
			return Double.MAX_VALUE;
		}

		// compute average aspect ratio
		for (V r : strip) {
			totalAspectRatio += computeAspectRatio(r);
		}

		double averageAspectRatio = totalAspectRatio / strip.size();

		return averageAspectRatio;
	}

	public void print(String prefix, String comment, Rectangle2D r) {
		// prefix and comment become part of the format pattern, so a % in them is read as a
		// specifier; Locale.US keeps the decimal point a dot.
		System.out.format(Locale.US, prefix + comment
				+ "(%8.4f,%8.4f,%8.4f,%8.4f)\n", r.getX(), r.getY(),
				r.getWidth(), r.getHeight());
	}

	public List<List<V>> getStripList() {
		return stripList;
	}

	public List<List<Integer>> getStripIndexList() {
		return stripIndexList;
	}

	public double[] getStripHeight() {
		return stripHeight;
	}

	public double getBorderSize() {
		return borderSize;
	}

	public void setBorderSize(double borderSize) {
		this.borderSize = borderSize;
	}

	public double getMinLeafWidth() {
		return minLeafWidth;
	}

	public void setMinLeafWidth(double minLeafWidth) {
		this.minLeafWidth = minLeafWidth;
	}

	public double getMinLeafHeight() {
		return minLeafHeight;
	}

	public void setMinLeafHeight(double minLeafHeight) {
		this.minLeafHeight = minLeafHeight;
	}

	public void print(String prefix, String comment, List<V> vertices) {
		System.out.println(prefix + comment);
		double totalArea = getTotalArea(vertices);
		double averageAspectRatio = computeAverageStripAspectRatio(vertices);

		// This reads the strip indices and heights of the last computeStrip, which must have run,
		// because the heights array is null until then.
		System.out.println(prefix + "\tstrips:" + getStripIndexList());
		System.out.format(Locale.US, prefix + "\t%s%8.4f\n", "  total area:",
				totalArea);
		System.out.format(Locale.US, prefix + "\t%s%8.4f\n", "avg aspect ratio:",
				averageAspectRatio);

		for (int i = 0; i < vertices.size(); ++i) {
			V v = vertices.get(i);
			Rectangle2D r = getBounds(v);
			double area = getArea(v);
			// A fraction of the total between 0 and 1, not a percent.
			double areaPercentage = area / totalArea;
			double aspectRatio = computeAspectRatio(v);

			System.out
					.format(Locale.US,
							prefix
									+ "\tr["
									+ i
									+ "]:(%8.4f,%8.4f,%8.4f,%8.4f), area=%8.4f, percentage=%8.4f, aspect ratio=%8.4f\n",
							r.getX(), r.getY(), r.getWidth(), r.getHeight(),
							area, areaPercentage, aspectRatio);
		}

		for (int i = 0; i < getStripHeight().length; ++i) {
			double stripHeight = getStripHeight()[i];
			System.out.format(Locale.US, prefix + "\t%s:%8.4f\n", "strip height["
					+ i + "]", stripHeight);
		}
	}

	public static void main(String[] argv) {
		// vertex list
		List<String> vertices = new ArrayList<String>();
		vertices.add("v1");
		vertices.add("v2");
		vertices.add("v3");
		vertices.add("v4");

		IESETreeMapStripUtil<String> stripUtil = new IESETreeMapStripUtil<String>(
				vertices);

		vertices.add("v5");
		// Adding v5 to the held list gives it no bounds; calling setInputVertices again does, and
		// it also resets the other four to 50 by 50.
		stripUtil.setInputVertices(vertices);

		double totalArea = stripUtil.getTotalArea(vertices);
		double averageAspectRatio = stripUtil
				.computeAverageStripAspectRatio(vertices);

		// All five are 50 by 50, so the total area is 12500 and the square's side is about 111.80;
		// step1 then keeps each area at 2500.
		double boundarySize = Math.sqrt(totalArea);

		System.out.format(Locale.US, "%s%8.4f\n", "      total area:",
				totalArea);
		System.out.format(Locale.US, "%s%8.4f\n", "    boundarySize:",
				boundarySize);
		System.out.format(Locale.US, "%s%8.4f\n", "avg aspect ratio:",
				averageAspectRatio);

		for (int i = 0; i < vertices.size(); ++i) {
			String v = vertices.get(i);
			Rectangle2D.Double r = stripUtil.getBounds(v);

			double area = stripUtil.getArea(v);
			double areaPercentage = area / totalArea;
			double aspectRatio = stripUtil.computeAspectRatio(v);
			System.out
					.format(Locale.US,
							"\tr["
									+ i
									+ "]:(%8.4f,%8.4f,%8.4f,%8.4f), area=%8.4f, percentage=%8.4f, aspect ratio=%8.4f\n",
							r.getX(), r.getY(), r.getWidth(), r.getHeight(),
							area, areaPercentage, aspectRatio);
		}

		double x0 = 0;
		double y0 = 0;
		double w = boundarySize;
		double h = boundarySize;
		// For this input the strips are [[0, 1], [2, 3], [4]] with recorded heights 44.72, 44.72
		// and 22.36.
		stripUtil.computeStrip(x0, y0, w, h);

		// update average aspect ratio
		totalArea = stripUtil.getTotalArea(vertices);
		averageAspectRatio = stripUtil.computeAverageStripAspectRatio(vertices);

		System.out.println("strip result:");
		System.out.println("\tstrips:" + stripUtil.getStripIndexList());
		System.out.format(Locale.US, "%s%8.4f\n", "  total area:",
				totalArea);
		System.out.format(Locale.US, "%s%8.4f\n", "avg aspect ratio:",
				averageAspectRatio);

		for (int i = 0; i < stripUtil.getStripHeight().length; ++i) {
			double stripHeight = stripUtil.getStripHeight()[i];
			System.out.format(Locale.US, "%s:%8.4f\n", "strip height[" + i + "]",
					stripHeight);
		}

		for (int i = 0; i < vertices.size(); ++i) {
			String v = vertices.get(i);
			Rectangle2D.Double r = stripUtil.getBounds(v);

			double area = stripUtil.getArea(v);
			double areaPercentage = area / totalArea;
			double aspectRatio = stripUtil.computeAspectRatio(v);
			System.out
					.format(Locale.US,
							"\tr["
									+ i
									+ "]:(%8.4f,%8.4f,%8.4f,%8.4f), area=%8.4f, percentage=%8.4f, aspect ratio=%8.4f\n",
							r.getX(), r.getY(), r.getWidth(), r.getHeight(),
							area, areaPercentage, aspectRatio);
		}

		// cascading
		double borderSize = 5;
		// Re-stacks the computed rectangles with a border of 5 without resizing them: x restarts
		// for each strip, and y advances by the strip's height plus the border.
		double xn = x0 + borderSize;
		double yn = y0 + borderSize;
		double strip_h = 0;

		List<List<Integer>> stripIndexList = stripUtil.getStripIndexList();

		// layout the strips
		for (List<Integer> list : stripIndexList) {
			xn = x0 + borderSize;
			for (int i : list) {
				String v = vertices.get(i);
				Rectangle2D.Double r = stripUtil.getBounds(v);
				r.setFrame(xn, yn, r.getWidth(), r.getHeight());

				// update xn
				xn = r.getX() + r.getWidth() + borderSize;
				// Members of a strip share a height unless step5 clamped one, so the last member's
				// height is used as the strip's.
				strip_h = r.getHeight();
			}

			// move to the next strip
			yn += strip_h + borderSize;
		}

		System.out.println("cascaded:");
		for (int i = 0; i < vertices.size(); ++i) {
			String v = vertices.get(i);
			Rectangle2D.Double r = stripUtil.getBounds(v);

			double area = stripUtil.getArea(v);
			double areaPercentage = area / totalArea;
			double aspectRatio = stripUtil.computeAspectRatio(v);
			System.out
					.format(Locale.US,
							"\tr["
									+ i
									+ "]:(%8.4f,%8.4f,%8.4f,%8.4f), area=%8.4f, percentage=%8.4f, aspect ratio=%8.4f\n",
							r.getX(), r.getY(), r.getWidth(), r.getHeight(),
							area, areaPercentage, aspectRatio);
		}

		System.exit(0);
	}
}
