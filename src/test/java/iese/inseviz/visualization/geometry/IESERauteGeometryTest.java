/*
 * Builds a 40 by 20 IESERauteGeometry, checks that its outline has four corners at the midpoints
 * of the box's edges, in the order left, top, right and bottom, and checks that the shape is
 * centred on x = 0.
 */
package iese.inseviz.visualization.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IESERauteGeometryTest {

	@Test
	public void diamondHasTheEdgeMidpointsOfItsBoxAsCorners() {
		IESERauteGeometry raute = new IESERauteGeometry(40, 20);
		List<double[]> corners = new ArrayList<double[]>();
		double[] c = new double[6];
		// Close segments carry no point and are skipped; for the move and line segments, c[0] and
		// c[1] are the corner.
		for (PathIterator it = raute.getShape().getPathIterator(null); !it.isDone(); it.next())
			if (it.currentSegment(c) != PathIterator.SEG_CLOSE)
				corners.add(new double[] { c[0], c[1] });
		assertEquals(4, corners.size());
		assertArrayEquals(new double[] { -20, 0 }, corners.get(0), 1e-9);
		assertArrayEquals(new double[] { 0, -10 }, corners.get(1), 1e-9);
		assertArrayEquals(new double[] { 20, 0 }, corners.get(2), 1e-9);
		assertArrayEquals(new double[] { 0, 10 }, corners.get(3), 1e-9);
		assertEquals(0.0, raute.getShape().getBounds2D().getCenterX(), 1e-9);
	}
}
