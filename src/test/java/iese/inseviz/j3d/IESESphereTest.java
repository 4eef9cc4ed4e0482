package iese.inseviz.j3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import org.junit.Test;

/** Job 64: a cached sphere geometry, moved by a transform. */
public class IESESphereTest {

	@Test
	public void transformMovesTheCachedUnitSphere() {
		IESESphere sphere = new IESESphere(1.0f);
		new IESESphere(1.0f);
		Transform3D transform = new Transform3D();
		transform.setTranslation(new Vector3f(10f, 0f, 0f));
		sphere.transform(transform);
		sphere.transform(transform);
		int count = sphere.getGeometry().getVertexCount();
		assertTrue(count > 0);
		Point3d p = new Point3d();
		// each transform starts from the untransformed sphere: all points lie 1 from (10, 0, 0)
		for (int i = 0; i < count; i++) {
			sphere.getGeometry().getCoordinate(i, p);
			assertEquals(1.0, p.distance(new Point3d(10, 0, 0)), 1e-5);
		}
	}
}
