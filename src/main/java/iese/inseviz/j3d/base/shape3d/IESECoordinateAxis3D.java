/*
 * Builds a Java3D branch that draws X, Y and Z axes as three coloured line segments from the
 * origin, with a cone at each tip, and lets callers change axis lengths and colours afterwards.
 * Both constructors run initialize(), which fills a six-vertex LineArray in pairs (0-1 X, 2-3 Y,
 * 4-5 Z, origin first, tip second). It hangs the line shape and three cone TransformGroups under
 * one shared TransformGroup and sets the capabilities the setters later rely on. The length
 * setters move a tip vertex and the matching cone translation together. The colour setter writes
 * both vertices of a pair and the cone material.
 */
package iese.inseviz.j3d.base.shape3d;

import com.sun.j3d.utils.geometry.Cone;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 *  Class to display a Coordinate Axis of a Coordinate System.
 */
public class IESECoordinateAxis3D extends BranchGroup {

  /**
   * Parent of the line shape and all three cone groups; its transform read/write capabilities let
   * the whole axis set be moved as one.
   */
  private TransformGroup transformGroup = new TransformGroup();
  /**
   * Six vertices, two per axis, each with its own RGB colour; even indices hold the origin, odd
   * indices the tip, and every setter addresses them by these fixed indices.
   */
  private LineArray      axisGeometry = new LineArray(6, LineArray.COORDINATES | LineArray.COLOR_3);
  private Shape3D        axisShape = null;
  /**
   * Uniform length used by initialize() and the one-argument setter; the per-axis setter leaves it
   * unchanged.
   */
  private float          axisLength = 1.0f;
  private Color3f        xAxisColor = new Color3f(1.0f, 0.0f, 0.0f);
  private Color3f        yAxisColor = new Color3f(0.0f, 1.0f, 0.0f);
  private Color3f        zAxisColor = new Color3f(0.0f, 0.0f, 1.0f);

  /**
   *  Default constructor. Creates coordinate axis.
   *
   */
  public IESECoordinateAxis3D() {
    initialize();
  }

  /**
   *  Constructor to create coordinate axis with given axis length.
   *
   *  @param float axisLength specifies the length of all axis.
   */
  public IESECoordinateAxis3D(float axisLength) {
    // Assigned before initialize() so the tip vertices and cone translations are built from this
    // length rather than the default 1.0.
    this.axisLength = axisLength;
    initialize();
  }

  /**
   *  Sets length of all axis.
   *
   *  @param float length specifies the length of all axis.
   */
  public void setAxisLength(float length) {
    // Stores the length so getAxisLength() reflects it, then for each axis moves the tip vertex
    // (1, 3, 5) and that axis's cone to the same point.
    this.axisLength = length;

    Point3f coordinate = new Point3f();
    Vector3f coneTranslation = new Vector3f();
    Transform3D transform = new Transform3D();

    coordinate.set(axisLength, 0.0f, 0.0f);
    this.axisGeometry.setCoordinate(1, coordinate);
    // The current transform is read first so setTranslation() replaces only the translation and
    // keeps the rotation that points the X cone along +X; e.g. length 2 puts the tip vertex at
    // (2,0,0) and the cone there, still rotated -90 degrees about Z.
    this.xAxisConeTransformGroup.getTransform(transform);
    coneTranslation.set(axisLength, 0.0f, 0.0f);
    transform.setTranslation(coneTranslation);
    this.xAxisConeTransformGroup.setTransform(transform);

    coordinate.set(0.0f, axisLength, 0.0f);
    this.axisGeometry.setCoordinate(3, coordinate);
    this.yAxisConeTransformGroup.getTransform(transform);
    coneTranslation.set(0.0f, axisLength, 0.0f);
    transform.setTranslation(coneTranslation);
    this.yAxisConeTransformGroup.setTransform(transform);

    coordinate.set(0.0f, 0.0f, axisLength);
    this.axisGeometry.setCoordinate(5, coordinate);
    this.zAxisConeTransformGroup.getTransform(transform);
    coneTranslation.set(0.0f, 0.0f, axisLength);
    transform.setTranslation(coneTranslation);
    this.zAxisConeTransformGroup.setTransform(transform);
  }

  /**
   *  Sets axis Length for given CoordinateAxis.
   *
   *  @param CoordinateAxis specifies the axis whose length shall be set.
   *  @param float          length specifies the new length of the given coordinate axis.
   */
  public void setAxisLength(CoordinateAxis axis, float length) {
    Point3f coordinate = new Point3f();
    Vector3f coneTranslation = new Vector3f();
    Transform3D transform = new Transform3D();

    // Each branch touches only its own tip vertex and cone, and axisLength is not updated, so
    // after setting only X to 3, getAxisLength() still returns the previous uniform value; a null
    // axis matches no branch and nothing changes.
    if (axis == CoordinateAxis.X_AXIS) {
      coordinate.set(length, 0.0f, 0.0f);
      this.axisGeometry.setCoordinate(1, coordinate);
      this.xAxisConeTransformGroup.getTransform(transform);
      coneTranslation.set(length, 0.0f, 0.0f);
      transform.setTranslation(coneTranslation);
      this.xAxisConeTransformGroup.setTransform(transform);
    }

    if (axis == CoordinateAxis.Y_AXIS) {
      coordinate.set(0.0f, length, 0.0f);
      this.axisGeometry.setCoordinate(3, coordinate);
      this.yAxisConeTransformGroup.getTransform(transform);
      coneTranslation.set(0.0f, length, 0.0f);
      transform.setTranslation(coneTranslation);
      this.yAxisConeTransformGroup.setTransform(transform);
    }

    if (axis == CoordinateAxis.Z_AXIS) {
      coordinate.set(0.0f, 0.0f, length);
      this.axisGeometry.setCoordinate(5, coordinate);
      this.zAxisConeTransformGroup.getTransform(transform);
      coneTranslation.set(0.0f, 0.0f, length);
      transform.setTranslation(coneTranslation);
      this.zAxisConeTransformGroup.setTransform(transform);
    }
  }

  /**
   *  Returns axis length.
   *
   *  @return float specifies axis length.
   */
  public float getAxisLength() {
    return(this.axisLength);
  }

  /**
   *  Sets color for given coordinate axis.
   *
   *  @param CoordinateAxis axis  specifies the coordinate axis whose
   *                              colour shall be set.
   *  @param Color3f        color specifies the Color3f class which defines
   *                              the new colour of the given coordinate axis.
   */
  public void setAxisColor(CoordinateAxis axis, Color3f color) {
    int index = -1;
    Cone axisCone = null;

    // Maps the axis to the index of its pair's first vertex and to its cone; a null axis makes the
    // enum switch throw NullPointerException.
    switch (axis) {
      case X_AXIS :
        index    = 0;
        axisCone = this.xAxisCone;
        break;

      case Y_AXIS :
        index    = 2;
        axisCone = this.yAxisCone;
        break;

      case Z_AXIS :
        index    = 4;
        axisCone = this.zAxisCone;
        break;
    }

    // Both vertices of the pair get the colour so the segment is drawn in one solid colour instead
    // of a gradient between two colours.
    this.axisGeometry.setColor(index, color);
    this.axisGeometry.setColor(index + 1, color);
    // Writing the material on a live graph depends on the appearance, material and component
    // capabilities set in initialize().
    axisCone.getAppearance().getMaterial().setDiffuseColor(color);
  }

  /**
   *  Returns color for given coordinate axis.
   *
   *  @param CoordinateAxis axis  specifies the coordinate axis whose
   *                              colour shall be returned.
   *
   *  @return Color3f color specifies the Color3f class that defines the colour
   *                   of the selected coordinate axis.
   */
  public Color3f getAxisColor(CoordinateAxis axis) {
    int       index = -1;

    switch (axis) {
      case X_AXIS :
        index = 0;
        break;

      case Y_AXIS :
        index = 2;
        break;

      case Z_AXIS :
        index = 4;
        break;
    }

    Color3f color = new Color3f();

    // Reads the origin vertex only; it matches the tip because initialize() and setAxisColor
    // always write the same colour to both vertices of a pair.
    this.axisGeometry.getColor(index, color);

    return(color);
  }

  /**
   *  Default initialization of the class.
   *
   */
  protected void initialize() {

    /**
     *  Capabilities: READ_VALUE & WRITE_VALUE
     */
    this.setCapability(BranchGroup.ALLOW_DETACH);
    // Capabilities must be set before the branch is compiled or made live; without the coordinate
    // and colour write bits here, the setters could not change the geometry once the axes are
    // displayed.
    this.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
    this.transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    this.transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    this.axisGeometry.setCapability(LineArray.ALLOW_COLOR_READ);
    this.axisGeometry.setCapability(LineArray.ALLOW_COLOR_WRITE);
    this.axisGeometry.setCapability(LineArray.ALLOW_COORDINATE_READ);
    this.axisGeometry.setCapability(LineArray.ALLOW_COORDINATE_WRITE);

    Point3f coordinate = new Point3f();

    coordinate.set(0.0f, 0.0f, 0.0f);
    // The layout here, origin then tip for X, Y and Z in turn, is what the setters assume: tips at
    // 1, 3 and 5, first vertices of each pair at 0, 2 and 4.
    this.axisGeometry.setCoordinate(0, coordinate);
    this.axisGeometry.setColor(0, this.xAxisColor);
    coordinate.set(axisLength, 0.0f, 0.0f);
    this.axisGeometry.setCoordinate(1, coordinate);
    this.axisGeometry.setColor(1, this.xAxisColor);
    coordinate.set(0.0f, 0.0f, 0.0f);
    this.axisGeometry.setCoordinate(2, coordinate);
    this.axisGeometry.setColor(2, this.yAxisColor);
    coordinate.set(0.0f, axisLength, 0.0f);
    this.axisGeometry.setCoordinate(3, coordinate);
    this.axisGeometry.setColor(3, this.yAxisColor);
    coordinate.set(0.0f, 0.0f, 0.0f);
    this.axisGeometry.setCoordinate(4, coordinate);
    this.axisGeometry.setColor(4, this.zAxisColor);
    coordinate.set(0.0f, 0.0f, axisLength);
    this.axisGeometry.setCoordinate(5, coordinate);
    this.axisGeometry.setColor(5, this.zAxisColor);

    Appearance       axisAppearance = new Appearance();
    LineAttributes   lineAttributes = new LineAttributes();

    // Line width 5 draws the axes as thick lines; the cones added below form the arrowheads.
    lineAttributes.setLineWidth(5.0f);
    axisAppearance.setLineAttributes(lineAttributes);
    this.axisShape = new Shape3D(this.axisGeometry, axisAppearance);
    this.transformGroup.addChild(this.axisShape);

    // X cone
    Vector3f  xAxisConeTranslation = new Vector3f();
    Transform3D xAxisConeTransform     = new Transform3D();
    Material  xAxisConeMaterial      = new Material();

    // Component read/write on the material is what lets setAxisColor change the diffuse colour
    // after the graph is live.
    xAxisConeMaterial.setCapability(Material.ALLOW_COMPONENT_READ);
    xAxisConeMaterial.setCapability(Material.ALLOW_COMPONENT_WRITE);
    xAxisConeMaterial.setDiffuseColor(this.xAxisColor);
    this.xAxisCone.getAppearance().setMaterial(xAxisConeMaterial);
    this.xAxisCone.getAppearance().setCapability(Appearance.ALLOW_MATERIAL_READ);
    this.xAxisCone.getShape(Cone.BODY).setCapability(Shape3D.ALLOW_APPEARANCE_READ);
    // Body and cap carry the same name, so whichever part of the cone is reached, its name
    // identifies the axis.
    this.xAxisCone.getShape(Cone.BODY).setName("X Axis");
    this.xAxisCone.getShape(Cone.CAP).setName("X Axis");
    this.xAxisConeTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    this.xAxisConeTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    xAxisConeTranslation.set(axisLength, 0.0f, 0.0f);
    // A Cone points along +Y by default; rotating -90 degrees about Z turns +Y into +X, and the
    // translation then moves the cone to the X tip.
    xAxisConeTransform.rotZ(-Math.toRadians(90.0));
    xAxisConeTransform.setTranslation(xAxisConeTranslation);
    this.xAxisConeTransformGroup.setTransform(xAxisConeTransform);
    this.xAxisConeTransformGroup.addChild(this.xAxisCone);
    this.transformGroup.addChild(this.xAxisConeTransformGroup);

    // Y cone
    Vector3f  yAxisConeTranslation = new Vector3f();
    Transform3D yAxisConeTransform     = new Transform3D();
    Material  yAxisConeMaterial      = new Material();

    yAxisConeMaterial.setCapability(Material.ALLOW_COMPONENT_READ);
    yAxisConeMaterial.setCapability(Material.ALLOW_COMPONENT_WRITE);
    yAxisConeMaterial.setDiffuseColor(this.yAxisColor);
    this.yAxisCone.getAppearance().setMaterial(yAxisConeMaterial);
    this.yAxisCone.getAppearance().setCapability(Appearance.ALLOW_MATERIAL_READ);
    this.yAxisCone.getShape(Cone.BODY).setCapability(Shape3D.ALLOW_APPEARANCE_READ);
    this.yAxisCone.getShape(Cone.BODY).setName("Y Axis");
    this.yAxisCone.getShape(Cone.CAP).setName("Y Axis");
    this.yAxisConeTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    this.yAxisConeTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    // The Y cone already points along +Y, so it needs only a translation to the tip.
    yAxisConeTranslation.set(0.0f, axisLength, 0.0f);
    yAxisConeTransform.setTranslation(yAxisConeTranslation);
    this.yAxisConeTransformGroup.setTransform(yAxisConeTransform);
    this.yAxisConeTransformGroup.addChild(this.yAxisCone);
    this.transformGroup.addChild(this.yAxisConeTransformGroup);

    // Z cone
    Vector3f  zAxisConeTranslation = new Vector3f();
    Transform3D zAxisConeTransform     = new Transform3D();
    Material  zAxisConeMaterial      = new Material();

    zAxisConeMaterial.setCapability(Material.ALLOW_COMPONENT_READ);
    zAxisConeMaterial.setCapability(Material.ALLOW_COMPONENT_WRITE);
    zAxisConeMaterial.setDiffuseColor(this.zAxisColor);
    this.zAxisCone.getAppearance().setMaterial(zAxisConeMaterial);
    this.zAxisCone.getAppearance().setCapability(Appearance.ALLOW_MATERIAL_READ);
    this.zAxisCone.getShape(Cone.BODY).setCapability(Shape3D.ALLOW_APPEARANCE_READ);
    this.zAxisCone.getShape(Cone.BODY).setName("Z Axis");
    this.zAxisCone.getShape(Cone.CAP).setName("Z Axis");
    this.zAxisConeTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    this.zAxisConeTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    zAxisConeTranslation.set(0.0f, 0.0f, axisLength);
    // Rotating +90 degrees about X turns +Y into +Z, so this cone points along the Z axis before
    // being moved to its tip.
    zAxisConeTransform.rotX(Math.toRadians(90.0));
    zAxisConeTransform.setTranslation(zAxisConeTranslation);
    this.zAxisConeTransformGroup.setTransform(zAxisConeTransform);
    this.zAxisConeTransformGroup.addChild(this.zAxisCone);
    this.transformGroup.addChild(this.zAxisConeTransformGroup);
    // The branch gets its single child last, after all geometry has been attached below the shared
    // TransformGroup.
    this.addChild(this.transformGroup);
  }

  public enum CoordinateAxis {
    X_AXIS, Y_AXIS, Z_AXIS
  };
  /**
   * These fields are declared after initialize(), but Java runs all field initializers before any
   * constructor body, so the groups and cones exist when initialize() uses them.
   */
  private TransformGroup xAxisConeTransformGroup = new TransformGroup();
  private TransformGroup yAxisConeTransformGroup = new TransformGroup();
  private TransformGroup zAxisConeTransformGroup = new TransformGroup();
  /**
   * Each cone gets its own Appearance so each axis can hold its own material colour; radius 40 and
   * height 100 are fixed and are not scaled by the axis length.
   */
  private Cone xAxisCone = new Cone(40.0f, 100.0f, new Appearance());
  private Cone yAxisCone = new Cone(40.0f, 100.0f, new Appearance());
  private Cone zAxisCone = new Cone(40.0f, 100.0f, new Appearance());
}
