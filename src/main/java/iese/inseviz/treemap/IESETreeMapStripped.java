/*
 * Lays out a tree as a nested treemap: each inner node's rectangle, less a border on every side,
 * is filled by its children arranged in horizontal rows. computeTreeMap recurses top-down, and for
 * each node computeStrip first scales the children's areas to the free space (step1). It then
 * grows a row one child at a time, sizing the row with step3 and keeping a child only while step4
 * finds the row's mean aspect ratio is not worse. Finally step5 assigns positions row by row. The
 * steps share state only through the bounds and areas kept by the base class, so step1 runs first:
 * it overwrites each child's stored area with the scaled value that the later steps read.
 */
package iese.inseviz.treemap;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Strip treemap layout: children are scaled to the layout area and placed in horizontal strips,
 * a new strip is started whenever adding a node would worsen the average aspect ratio of the current strip.
 */
public class IESETreeMapStripped<V, E> extends IESETreeMap<V, E> {

    @Override
    protected void computeTreeMap(V node, double x, double y, double w, double h) {
        boolean debug = false;
        boolean debugWarning = false;

        // A node with no children ends the recursion; its bounds stay as its parent's step5 placed
        // them.
        List<V> children = getChildren(node);
        if (children.size() == 0) return;

        if (debug) {
            System.out.println("stripped(" + node + "," + x + "," + y + "," + w + "," + h + ")");
            System.out.println("\tchildren:" + children);
        }

        // The usable area is inset by the border on all four sides: with border 50, a 20000 square
        // at 0,0 leaves 19900 by 19900 at 50,50 for the children.
        x += getBorderSize();
        y += getBorderSize();
        w -= 2 * getBorderSize();
        h -= 2 * getBorderSize();

        // This is only a warning; the layout goes on with the negative size.
        if (w < 0 || h < 0) {
            System.err.println("Warning:not enough space for " + node + " using the given border size!");
            System.err.flush();
        }

        computeStrip(children, x, y, w, h);

        // All children are laid out before any recursion, so each child's call receives the
        // rectangle step5 just gave it.
        for (int i = 0; i < children.size(); i++) {
            V child = children.get(i);
            Rectangle2D.Double childBounds = getBounds(child);
            computeTreeMap(child, childBounds.x, childBounds.y, childBounds.width, childBounds.height);
        }
    }

    protected void computeStrip(List<V> children, double x, double y, double w, double h) {

        boolean debug = false;

        if (debug) {
            System.out.println("\tcomputeStrip(" + children + "," + x + "," + y + "," + w + "," + h + ")");
        }

        List<V> strip = null;
        List<List<V>> stripList = new ArrayList<List<V>>();

        V nextNode = null;
        int nextNodeIndex = 0;

        // step1 replaces each child's stored area with its scaled area, which step3 and step4 read
        // in every later pass.
        step1(children, x, y, w, h);

        strip = new ArrayList<V>();

        // Each pass tries to add the child at nextNodeIndex to the open strip. An empty strip's
        // average is Double.MAX_VALUE, so a strip's first child is always kept, and the index
        // advances after at most one rejection, which ends the loop.
        while (true) {
            if (nextNodeIndex >= children.size()) { //step 5
                if (debug) {
                    System.out.println("\tstrips:" + stripList);
                }
                step5(stripList, x, y, w, h);
                return;
            } else {
                //step 2
                double averageStripAspectRatio = computeAverageStripAspectRatio(strip);

                // The average before adding was just taken from the sizes step3 last left on the
                // strip's current members.
                nextNode = children.get(nextNodeIndex);
                strip.add(nextNode);

                step3(children, strip, x, y, w, h);
                boolean improved = step4(strip, averageStripAspectRatio);

                // On a worse average, the child is taken out, step3 restores the remaining
                // members' sizes, the strip is closed, and the same index is tried again in a
                // fresh strip.
                if (!improved) {
                    strip.remove(nextNode);
                    step3(children, strip, x, y, w, h);

                    stripList.add(strip);
                    strip = new ArrayList<V>();

                    continue;
                } else {
                    nextNodeIndex++;

                    // The last child closes the final strip here, because the loop otherwise adds
                    // strips to the list only on rejection.
                    if (nextNodeIndex == children.size()) {
                        //last step->add current strip 
                        stripList.add(strip);
                    }
                }
            }
        }
    }
    /**
     * Implements step 1 (scaling of the children to the layout area). Note that this method does not order the children!
     *
     * @param children the children list to scale
     * @param x the x coordinate of the layout area
     * @param y the y coordinate of the layout area
     * @param w the width of the layout area
     * @param h the height of the layout area
     */
    private void step1(List<V> children, double x, double y, double w, double h) {

        boolean debug = false;

        if (debug) {
            System.out.println("\t=== step1:scaling:");
            System.out.println("\t\tlayout bounds:(w,h)=(" + w + "," + h + ")");
        }

        // Scaling makes the children's areas sum to the layout area: a 100 by 100 area with input
        // areas 10 and 30 gives factor 250 and scaled areas 2500 and 7500.
        double layoutArea = w * h;
        double totalInputArea = getTotalArea(children);
        double scaleFactor = layoutArea / totalInputArea;

        if (debug) {
            System.out.println("\t\tlayoutArea:" + layoutArea);
        }

        List<Double> debugNodeAreas = new ArrayList<Double>();
        List<Double> debugScaledNodeAreas = new ArrayList<Double>();
        double sumChildNodeArea = 0;
        for (V child : children) {
            Rectangle2D.Double childNodeBounds = getBounds(child);
            double childNodeArea = getArea(child);
            double scaledChildNodeArea = scaleFactor * childNodeArea;
            double scaledChildNodeSize = Math.sqrt(scaledChildNodeArea);

            debugNodeAreas.add(childNodeArea);
            debugScaledNodeAreas.add(scaledChildNodeArea);

            // Each child becomes a square of its scaled area at the origin, e.g. 2500 gives 50 by
            // 50; step3 later overwrites width and height, and step5 sets x and y.
            childNodeBounds.x = 0;
            childNodeBounds.y = 0;
            childNodeBounds.width = scaledChildNodeSize;
            childNodeBounds.height = scaledChildNodeSize;

            setArea(child, scaledChildNodeArea);
            sumChildNodeArea += scaledChildNodeArea;
        }

        if (debug) {
            System.out.println("\t\toriginal node areas:" + debugNodeAreas);
            System.out.println("\t\tscaled node areas:" + debugScaledNodeAreas);
            System.out.println("\t\tscale:layoutArea=" + layoutArea + ",sum(childArea)=" + sumChildNodeArea);
            System.out.println("\t=== DONE step1:scaling:");
        }

    }

    private void step3(List<V> children, List<V> strip, double x, double y, double w, double h) {

        boolean debug = false;

        if (debug) {
            System.out.println("\t=== step3:");
        }

        double stripHeight;
        double stripArea = getTotalArea(strip);
        // The strip spans the full width, so its height is its area over w, and each member's
        // width is its share of that area times w. With w 100, area 2500 alone gives height 25 and
        // width 100; adding 7500 gives height 100 and widths 25 and 75.
        stripHeight = stripArea / w;
        if (debug) {
            System.out.println("\t\tstripArea:" + stripArea);
            System.out.println("\t\tstripHeight:" + stripHeight);
        }

        for (Iterator<V> iterator = strip.iterator(); iterator.hasNext();) {
            V vertex = iterator.next();
            double vertexArea = getArea(vertex);

            getBounds(vertex).height = stripHeight;
            getBounds(vertex).width = (vertexArea / stripArea) * w;

            if (debug) {
                System.out.println("\t\t" + vertex + ".width:" + getBounds(vertex).width);
            }
        }
        if (debug) {
            System.out.println("\t=== DONE step3");
        }
    }

    /**
     * A child counts as an improvement unless the new average is strictly greater, so a tie keeps
     * it. In the example, 2500 alone has ratio 4, while with 7500 the ratios are 4 and 1.33,
     * average 2.67, so 7500 stays.
     */
    private boolean step4(List<V> strip, double previousAverageStripAspectRatio) {
        boolean debug = false;
        if (debug) {
            System.out.println("\t=== step4:");
        }

        boolean improved = true;

        double averageStripAspectRatio = computeAverageStripAspectRatio(strip);

        if (averageStripAspectRatio > previousAverageStripAspectRatio) {
            improved = false;
        }

        if (debug) {
            System.out.println("\t\tpreviousAverageStripAspectRatio:" + previousAverageStripAspectRatio);
            System.out.println("\t\taverageStripAspectRatio:" + averageStripAspectRatio);
            System.out.println("\t\timproved:" + improved);
            System.out.println("\t=== DONE step4.");
        }

        return improved;
    }

    private void step5(List<List<V>> stripList, double x, double y, double w, double h) {

        boolean debug = false;
        boolean debugWarning = false;

        if (debug) {
            System.out.println("\t=== step5:");
        }

        /*
         * store the height of each strip (taken from its first node) before positioning
         */
        double[] stripHeight = new double[stripList.size()];
        // Heights are read before positioning because the loop below changes node heights; all
        // members of a strip share the height step3 gave them, so the first node stands for the
        // whole strip.
        for (int i = 0; i < stripList.size(); i++) {
            List<V> strip = stripList.get(i);
            stripHeight[i] = getBounds(strip.get(0)).getHeight();

            if (debug) {
                System.out.println("\t\tstrip " + strip + " , height=" + stripHeight[i]);
            }
        }

        /*
         * now position left to right
         */
        double px = x; // position for current node
        double py = y; // position for current strip
        for (int i = 0; i < stripList.size(); i++) {
            List<V> strip = stripList.get(i);
            // px restarts at the left edge for every strip.
            px = x;

            if (debug) {
                System.out.println("\t\tpostion strip " + strip);
                System.out.println("\t\t(x,y)=(" + px + "," + py + ")");
            }

            for (int j = 0; j < strip.size(); j++) {
                V node = strip.get(j);
                Rectangle2D.Double nodeBounds = getBounds(node);
                nodeBounds.x = px;
                nodeBounds.y = py;

                // Inside a shared strip, each width loses half a border while px advances by width
                // plus a full border. With w 100, border 10 and widths 25 and 75, the nodes get 20
                // at x and 70 at x+30, ending exactly at x+100. Each node beyond two overshoots by
                // half a border, and the clamp below trims the last node.
                if (strip.size() > 1) {
                    nodeBounds.width -= getBorderSize() / 2.0;
                }
                // With several strips, each strip's height loses half a border while py advances
                // by the full height plus half a border; two strips end exactly at y+h, and each
                // further strip overshoots by half a border, which the clamp trims.
                if (stripList.size() > 1) {
                    nodeBounds.height = stripHeight[i] - getBorderSize() / 2.0;
                }

                // Clamping keeps each node within the right and bottom edges of the area; a node
                // that starts past an edge ends up with a negative size.
                if (nodeBounds.x + nodeBounds.width > x + w) {
                    nodeBounds.width = (x + w) - nodeBounds.x;
                    if (debugWarning) {
                        System.err.println("Warning:" + node + " width clamped in step 5");
                        System.err.flush();
                    }
                }

                if (nodeBounds.y + nodeBounds.height > y + h) {
                    nodeBounds.height = (y + h) - nodeBounds.y;
                    if (debugWarning) {
                        System.err.println("Warning:" + node + " height clamped in step 5");
                        System.err.flush();
                    }
                }

                if (nodeBounds.width < 0 || nodeBounds.height < 0) {
                    if (debugWarning) {
                        System.err.println("Warning:not enough space for " + node + " using the given border size!");
                        System.err.flush();
                    }
                }
                px += nodeBounds.width + getBorderSize();
            }
            py += stripHeight[i] + getBorderSize() / 2.0;
        }
        if (debug) {
            System.out.println("\t=== DONE step5.");
        }
    }

    private double computeAspectRatio(V node) {
        double w = getBounds(node).width;
        double h = getBounds(node).height;

        // The larger of w/h and h/w, so the result is 1 for a square and above 1 otherwise; 25 by
        // 100 gives 4.
        double aspectRatio = Math.max(w / h, h / w);
        return aspectRatio;
    }

    private double computeAverageStripAspectRatio(List<V> strip) {
        double totalAspectRatio = 0;

        // An empty strip counts as infinitely bad, so any first child counts as an improvement.
        if (strip.size() == 0) {
            return Double.MAX_VALUE;
        }

        for (V node : strip) {
            totalAspectRatio += computeAspectRatio(node);
        }

        double averageAspectRatio = totalAspectRatio / (double) strip.size();
        return averageAspectRatio;
    }
}
