/*
 * Builds a two-row leaf table, hands it to the 3D tree map and walks the resulting scene graph to
 * count its TransformGroups and check where the second box is placed. Every column is declared as
 * String, so the tree map has to read coordinates, sizes and colours from text cells.
 */
package iese.inseviz.j3d.treemap;

import static org.junit.Assert.assertEquals;
import iese.inseviz.table.IESETableModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class IESETreeMap3DTest {

	@Test
	public void drawsABoxForEachLeafRow() {
		// The column order matters only through the names: x, y, w, h give the footprint, z the
		// box height, and R, G, B the colour.
		String[] columns = { "isLeaf", "Id", "Type", "NodeTitle", "x", "y", "w", "h", "z", "R", "G", "B" };
		IESETableModel table = new IESETableModel();
		for (String column : columns)
			table.addColumn(column, String.class);
		String[][] rows = { { "true", "1", "Class", "A", "0.0", "0.0", "40.0", "20.0", "10.0", "255", "0", "0" },
				{ "true", "2", "Class", "B", "100.0", "50.0", "20.0", "20.0", "30.0", "0", "0", "255" } };
		for (int row = 0; row < rows.length; row++)
			for (int col = 0; col < columns.length; col++)
				table.setValueAt(rows[row][col], row, col);

		// Constructing the tree map builds the whole scene, so getSceneRoot can be read right
		// away.
		IESETreeMap3D treeMap = new IESETreeMap3D(table);
		List<TransformGroup> boxes = new ArrayList<TransformGroup>();
		collect(treeMap.getSceneRoot(), boxes);
		// Both rows are leaves, so each one yields exactly one TransformGroup.
		assertEquals(2, boxes.size());
		// a box stands on y = 0 with its corner at the row's (x, y): half extents are added
		Vector3d center = new Vector3d();
		Transform3D t = new Transform3D();
		boxes.get(1).getTransform(t);
		t.get(center);
		// Row B traced: x 100 + w/2 10 = 110, height z 30 / 2 = 15 as scene y, and row y 50 + h/2
		// 10 = 60 as scene z.
		assertEquals(new Vector3d(110, 15, 60), center);
	}

	private static void collect(Node node, List<TransformGroup> found) {
		if (node instanceof TransformGroup)
			found.add((TransformGroup) node);
		if (node instanceof javax.media.j3d.Group) {
			Enumeration<?> children = ((javax.media.j3d.Group) node).getAllChildren();
			while (children.hasMoreElements()) {
				Object child = children.nextElement();
				// Box primitives are groups too, so their children are not descended into and
				// nothing inside a box is counted.
				if (!(child instanceof com.sun.j3d.utils.geometry.Box))
					collect((Node) child, found);
			}
		}
	}
}
