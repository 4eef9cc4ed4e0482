/*
 * Builds a colored sphere mesh for a given radius from a prototype Java 3D Sphere geometry, which
 * a static map caches per radius. The constructor calls initializeGeometry. That method fetches or
 * creates the prototype (16 divisions, with normals) and uses GeometryInfo to produce a new
 * triangle strip array with the shared color on every vertex. transform rebuilds this copy before
 * moving its vertices, so successive transforms replace one another instead of adding up.
 * computeGeometry copies coordinates and normals from the prototype into geometry, keeping an
 * existing array.
 */
package iese.inseviz.j3d;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.Sphere;

import java.util.Hashtable;

import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TriangleStripArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

// Sphere geometry built from a prototype sphere geometry that is cached per radius.
public class IESESphere {
   /**
    * Also the cache key; Float keys must match exactly, so 1.0f and 1.0000001f get separate
    * prototypes.
    */
   protected float radius = 1.0f;
   protected TriangleStripArray cachedGeometry = null;
   protected TriangleStripArray geometry = null;
   protected Shape3D shape = null;
   /**
    * Static, so every instance with the same radius reads the same prototype geometry.
    */
   protected static Hashtable<Float, TriangleStripArray> sphereGeometryMap = new Hashtable<Float, TriangleStripArray>();
   /**
    * Static, so all instances share one color; the colors array below holds references to this
    * single object.
    */
   protected static Color3f color = new Color3f(0.6f, 0.3f, 0.3f);
   protected Color3f[] colors = null;

   public IESESphere(float radius) {
      this.radius = radius;
      initializeGeometry();
   }

   public TriangleStripArray getGeometry() {
      return geometry;
   }

   public Shape3D getShape() {
      return shape;
   }

   public void transform(Transform3D transform) {
      // Starting from a fresh copy means translating by (10,0,0) twice leaves vertices 10 units
      // from the prototype, not 20.
      initializeGeometry();
      int vertexCount = geometry.getVertexCount();
      System.out.println("transform " + this);
      Point3d vertex = new Point3d();
      for (int i = 0; i < vertexCount; i++) {
         geometry.getCoordinate(i, vertex);
         // Transform3D.transform on a Point3d applies the full transform, translation included.
         transform.transform(vertex);
         geometry.setCoordinate(i, vertex);
      }
   }

   protected void initializeGeometry() {
      boolean debug = false;
      int vertexCount = 0;
      // get/make the sphere geometry
      cachedGeometry = sphereGeometryMap.get(radius);
      // On a cache miss, a Sphere is generated once for this radius and its triangle strip
      // geometry becomes the prototype.
      if (cachedGeometry == null) {
         Sphere sphere = new Sphere(radius, Sphere.GENERATE_NORMALS, 16);
         cachedGeometry = (TriangleStripArray) sphere.getShape().getGeometry();
         sphereGeometryMap.put(radius, cachedGeometry);
      }
      vertexCount = cachedGeometry.getVertexCount();
      colors = new Color3f[vertexCount];
      GeometryInfo gi = new GeometryInfo(GeometryInfo.TRIANGLE_STRIP_ARRAY);
      gi.reset(cachedGeometry);
      for (int i = 0; i < vertexCount; i++) {
         colors[i] = color;
      }
      // Colors are set on the GeometryInfo, and getGeometryArray builds a new array, so the cached
      // prototype stays uncolored.
      gi.setColors(colors);
      geometry = (TriangleStripArray) gi.getGeometryArray();
   }

   protected void computeGeometry() {
      boolean debug = false;
      // get/make the sphere geometry
      cachedGeometry = sphereGeometryMap.get(radius);
      if (cachedGeometry == null) {
         Sphere sphere = new Sphere(radius, Sphere.GENERATE_NORMALS, 16);
         cachedGeometry = (TriangleStripArray) sphere.getShape().getGeometry();
         sphereGeometryMap.put(radius, cachedGeometry);
      }
      if (debug) System.out.println("Geometry:" + cachedGeometry);
      // now copy the geometry
      int vertexCount = cachedGeometry.getVertexCount();
      int vertexFormat = cachedGeometry.getVertexFormat();
      // The strip layout is copied so the new array has the same strips as the prototype.
      int[] stripVertexCounts = new int[cachedGeometry.getNumStrips()];
      cachedGeometry.getStripVertexCounts(stripVertexCounts);
      // An existing array is reused and overwritten, which relies on its layout matching the
      // prototype of the current radius.
      if (geometry == null) {
         geometry = new TriangleStripArray(vertexCount, vertexFormat, stripVertexCounts);
      }
      Point3d vertex = new Point3d();
      Vector3f normal = new Vector3f();
      Color3f color = new Color3f();
      // Only coordinates and normals are copied; colors are not.
      for (int i = 0; i < vertexCount; i++) {
         cachedGeometry.getCoordinate(i, vertex);
         geometry.setCoordinate(i, vertex);
         cachedGeometry.getNormal(i, normal);
         geometry.setNormal(i, normal);
         if (debug) System.out.println("\tvertex " + i + ":" + vertex + ",normal:" + normal);
      }
      if (debug) {
         System.out.println("copied geometry:");
         for (int i = 0; i < geometry.getVertexCount(); i++) {
            geometry.getCoordinate(i, vertex);
            System.out.println("\tvertex " + i + ":" + vertex);
            geometry.getNormal(i, normal);
            System.out.println("\tnormal " + i + ":" + normal);
         }
      }
   }

   public static void main(String[] argv) {
      IESESphere sphere = null;
      sphere = new IESESphere(1.0f);
      // The second construction with radius 1.0f finds the prototype already cached.
      sphere = new IESESphere(1.0f);
      Transform3D transform = new Transform3D();
      // Moves the sphere ten units along x.
      transform.setTranslation(new Vector3f(10f, 0f, 0f));
      sphere.transform(transform);
      System.exit(0);
   }
}
