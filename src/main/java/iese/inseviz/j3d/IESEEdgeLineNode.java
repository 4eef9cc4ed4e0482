/*
 * Draws a collection of edges as one Java 3D line array with two vertices per edge, placed under a
 * transform group that is a child of this branch group. The constructor registers each edge in
 * edgeIndexMap. initializeGeometry then gives every edge a placeholder unit line in red and stores
 * the index of its first vertex. setCoordinate and the setColor overloads later use that index to
 * write the endpoints or the color of both vertices. Line width and transparency sit in one
 * appearance shared by all edges.
 */
package iese.inseviz.j3d;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

public class IESEEdgeLineNode<E> extends BranchGroup {
   /** LineArray that keeps the Edge coordinates and color */
   protected LineArray lineArray = null;
   /** TransformGroup for all graph elements */
   protected TransformGroup transformGroup = new TransformGroup();
   /** Edge->Line Index */
   protected Hashtable<E, Integer> edgeIndexMap = new Hashtable<E, Integer>();
   /**
    * Kept so the line width can be read and changed after construction.
    */
   private Shape3D edgeShape = null;

   /** Temporary variables for coordinate and color computation. */
   private Point3f coordinate = new Point3f();
   /**
    * Scratch color shared by initializeGeometry and the setColor overloads; its initial value is
    * overwritten before first use.
    */
   private Color3f color = new Color3f(0.8f, 0.3f, 0.3f);

   public IESEEdgeLineNode(Set<E> edges) {
      this(new ArrayList<E>(edges));
   }

   public IESEEdgeLineNode(List<E> edges) {
      // Allocates two vertices per list element: three edges give six vertices and first indices
      // 0, 2 and 4. A duplicate edge collapses to one map key, so its extra pair stays unused but
      // is still counted by getEdgeCount.
      lineArray = new LineArray(2 * edges.size(), LineArray.COORDINATES | LineArray.COLOR_3);
      for (E edge : edges) {
         // The 0 is a placeholder that initializeGeometry replaces with the real index.
         edgeIndexMap.put(edge, 0);
      }
      initializeGeometry();
      // transparency for 3D effects
      TransparencyAttributes transparency = new TransparencyAttributes(
            TransparencyAttributes.FASTEST, 0.8f);
      // Allows the transparency value to be changed after the node is live in a scene graph.
      transparency.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
      LineAttributes lineAttributes = new LineAttributes();
      lineAttributes.setLineWidth(3.0f);
      Appearance edgeAppearance = new Appearance();
      edgeAppearance.setTransparencyAttributes(transparency);
      edgeAppearance.setLineAttributes(lineAttributes);
      edgeShape = new Shape3D(lineArray, edgeAppearance);

      // assemble the node
      transformGroup.addChild(edgeShape);
      addChild(transformGroup);
   }

   protected void initializeGeometry() {
      // color
      color.set(0.8f, 0.2f, 0.2f);

      int index = 0;
      // Pairs are handed out in the Hashtable's key order, not in the order of the constructor's
      // list.
      for (E edge : edgeIndexMap.keySet()) {
         coordinate.set(0.0f, 0f, 0f);
         lineArray.setCoordinate(index, coordinate);
         lineArray.setColor(index, color);
         coordinate.set(0.0f, 1f, 0f);
         lineArray.setCoordinate(index + 1, coordinate);
         lineArray.setColor(index + 1, color);
         edgeIndexMap.put(edge, index);
         index += 2;
      }
   }

   public int getEdgeCount() {
      // Counts allocated vertex pairs, which can exceed the number of distinct edges.
      return lineArray.getVertexCount() / 2;
   }

   public void setCoordinate(E edge, Point3f source, Point3f target) {
      // An edge not given to the constructor makes get return null, and unboxing it throws a
      // NullPointerException.
      int index = edgeIndexMap.get(edge);
      lineArray.setCoordinate(index, source);
      lineArray.setCoordinate(index + 1, target);
   }

   public void setLineWidth(float size) {
      // The appearance is shared, so the width applies to every edge.
      LineAttributes lineAttributes = edgeShape.getAppearance().getLineAttributes();
      lineAttributes.setLineWidth(size);
   }
   public float getLineWidth() {
      LineAttributes lineAttributes = edgeShape.getAppearance().getLineAttributes();
      return lineAttributes.getLineWidth();
   }

   /**
    * Loads the current color into the scratch object, replaces all three components and writes
    * them to both vertices through the Color3f overload.
    */
   public void setColor(E edge, float r, float g, float b) {
      int index = edgeIndexMap.get(edge);
      lineArray.getColor(index, color);
      color.x = r;
      color.y = g;
      color.z = b;
      this.setColor(edge, color);
   }
   /**
    * Only r, g and b reach the line array, which stores three-component colors (COLOR_3).
    */
   public void setColor(E edge, float r, float g, float b, float alpha) {
      this.color.set(r, g, b);
      this.setColor(edge, this.color);
   }
   public void setColor(E edge, Color3f color) {
      int index = edgeIndexMap.get(edge);
      // Both vertices get the same color so the whole line is uniform.
      lineArray.setColor(index, color);
      lineArray.setColor(index + 1, color);
   }
}
