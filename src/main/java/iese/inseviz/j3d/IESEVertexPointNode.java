/*
 * Draws a set of IESERenderer objects as one coloured point each, all in a single Java 3D
 * PointArray under a TransformGroup. The constructor sizes the array to the set and registers
 * every vertex in vertexIndexMap. initializeGeometry then gives each vertex an index, a zero
 * coordinate and a default colour. Every later accessor looks the vertex up in that map and reads
 * or writes its slot in the array. The fields coordinate and color are shared scratch buffers that
 * several methods overwrite on each call.
 */
package iese.inseviz.j3d;

import iese.inseviz.visualization.renderer.IESERenderer;

import java.util.Hashtable;
import java.util.Set;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.PointArray;
import javax.media.j3d.PointAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

public class IESEVertexPointNode extends BranchGroup
{	
	protected TransformGroup transformGroup		= new TransformGroup();	
	protected PointArray pointArray = null;
	/**
	 * Maps each vertex to its slot in pointArray; the 0 that the constructor puts in is only a
	 * placeholder until initializeGeometry runs.
	 */
	protected Hashtable<IESERenderer, Integer> vertexIndexMap = new Hashtable<IESERenderer, Integer>();
	private Shape3D pointShape = null;
	private Point3f coordinate = new Point3f();
	private Color3f color = new Color3f(0.8f, 0.3f, 0.3f);

	public IESEVertexPointNode(Set<IESERenderer> vertices) 
	{
		super();

		// The array size equals the set size, and a Set holds no duplicates, so each vertex gets
		// exactly one slot.
		pointArray = new PointArray(vertices.size(), PointArray.COORDINATES | PointArray.COLOR_3);
		pointArray.setCapability(PointArray.ALLOW_COORDINATE_READ);
		pointArray.setCapability(PointArray.ALLOW_COORDINATE_WRITE);
		pointArray.setCapability(PointArray.ALLOW_COLOR_READ);
		pointArray.setCapability(PointArray.ALLOW_COLOR_WRITE);

		for( IESERenderer vertex : vertices)
		{
			vertexIndexMap.put(vertex, 0);
		}

		// Must come after the map is filled, because initializeGeometry assigns indices by
		// iterating its keys.
		initializeGeometry();

		// Point size is 2.0 with antialiasing on. The size capabilities here, plus the read
		// capabilities on the appearance and the shape, let setPointSize and getPointSize reach
		// these attributes after the node is live.
		PointAttributes pointAttributes = new PointAttributes(2.0f, true);
		pointAttributes.setCapability(PointAttributes.ALLOW_SIZE_READ);
		pointAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);

		Appearance pointAppearance = new Appearance();
		pointAppearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_READ);
		pointAppearance.setPointAttributes(pointAttributes);

		pointShape = new Shape3D(pointArray, pointAppearance);
		pointShape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
		transformGroup.addChild(pointShape);

		addChild(transformGroup);
	}
	
	/** 
	 * Returns the number of vertices used by this vertex point node
	 * @return Number of vertices
	 */
	public int getVertexCount()
	{
		return pointArray.getVertexCount();
	}

	/** 
	 * Sets the size of the points rendered
	 * @param size Size of points rendered
	 */
	public void setPointSize(float size)
	{
		PointAttributes pointAttributes = pointShape.getAppearance().getPointAttributes();
		pointAttributes.setPointSize(size);
	}

	/** 
	 * Returns the size of the points rendered
	 * @return Size of points rendered
	 */
	public float getPointSize()
	{
		PointAttributes pointAttributes = pointShape.getAppearance().getPointAttributes();
		return pointAttributes.getPointSize();
	}

	/** 
	 * Returns the TransformGroup
	 */
	public TransformGroup getTransformGroup()
	{
		return transformGroup;
	}

	/** 
	 * Initialize geometry of the point set
	 */
	protected void initializeGeometry()
	{		
		// Indices 0 to n-1 follow the Hashtable key order, not the order of the set passed in;
		// with three vertices they get 0, 1 and 2 in whatever order keySet yields them. Replacing
		// the value of an existing key is not a structural change, so the put inside the loop does
		// not break the iteration.
		color.set(0.8f, 0.2f, 0.2f);
		int index = 0;
		for( IESERenderer vertex : vertexIndexMap.keySet())
		{
			coordinate.set(0, 0, 0);
			pointArray.setCoordinate(index, coordinate);

			pointArray.setColor(index, color);

			vertexIndexMap.put(vertex, index);
			index++;
		}
	}

	public void setCoordinate(IESERenderer vertex, float x, float y, float z)
	{
		coordinate.set(x, y, z);
		// A vertex that was not passed to the constructor gives null here, and unboxing it to int
		// throws NullPointerException; the same holds for every lookup below.
		int index = vertexIndexMap.get(vertex);
		pointArray.setCoordinate(index, coordinate);
	}
	
	public void setCoordinate(IESERenderer vertex, Point3f coordinate)
	{
		int index = vertexIndexMap.get(vertex);
		pointArray.setCoordinate(index, coordinate);
	}
	
	/**
	 * Writes the stored position into the caller's point instead of returning a new one.
	 */
	public void getCoordinate(IESERenderer vertex, Point3f coordinate)
	{		
		int index = vertexIndexMap.get(vertex);
		pointArray.getCoordinate(index, coordinate);
	}

	/**
	 * Translates the specified point
	 * @param vertex Vertex whose point is translated
	 * @param dx x component to translate point
	 * @param dy y component to translate point
	 * @param dz z component to translate point
	 */
	public void translate(IESERenderer vertex, float dx, float dy, float dz)
	{	
		// Reads the current position, adds the offsets and writes it back; for example, (1, 2, 3)
		// translated by (0.5, 0, -1) becomes (1.5, 2, 2).
		int index = vertexIndexMap.get(vertex);

		pointArray.getCoordinate(index, coordinate);
		coordinate.x += dx;
		coordinate.y += dy;
		coordinate.z += dz;
		pointArray.setCoordinate(index, coordinate);
	}

	public void setColor(IESERenderer vertex, Color3f color)
	{
		int index = vertexIndexMap.get(vertex);
		pointArray.setColor(index, color);
	}
	
	public void setColor(IESERenderer vertex, float r, float g, float b)
	{
		// Overwrites the shared color field, which initializeGeometry also uses.
		color.set(r, g, b);
		int index = vertexIndexMap.get(vertex);
		pointArray.setColor(index, color);
	}
	
	public void getColor(IESERenderer vertex, Color3f color)
	{
		int index = vertexIndexMap.get(vertex);
		pointArray.getColor(index, color);
	}

	/**
	 * Sets the x component of the specified point to the specified value
	 * @param vertex Vertex whose point is changed
	 * @param x new x component
	 */
	public void setX(IESERenderer vertex, float x)
	{
		// Reads the whole point first so that y and z are written back unchanged.
		int index = vertexIndexMap.get(vertex);
		pointArray.getCoordinate(index, coordinate);
		coordinate.x = x;
		pointArray.setCoordinate(index, coordinate);
	}

	public void setY(IESERenderer vertex, float y)
	{
		int index = vertexIndexMap.get(vertex);
		pointArray.getCoordinate(index, coordinate);
		coordinate.y = y;
		pointArray.setCoordinate(index, coordinate);
	}

	public void setZ(IESERenderer vertex, float z)
	{
		int index = vertexIndexMap.get(vertex);
		pointArray.getCoordinate(index, coordinate);
		coordinate.z = z;
		pointArray.setCoordinate(index, coordinate);
	}

	public float getX(IESERenderer vertex)
	{
		// Reads into the shared coordinate buffer and returns only its x component.
		int index = vertexIndexMap.get(vertex);
		pointArray.getCoordinate(index, coordinate);
		return coordinate.x;
	}

	public float getY(IESERenderer vertex)
	{
		int index = vertexIndexMap.get(vertex);
		pointArray.getCoordinate(index, coordinate);
		return coordinate.y;
	}

	public float getZ(IESERenderer vertex)
	{
		int index = vertexIndexMap.get(vertex);
		pointArray.getCoordinate(index, coordinate);
		return coordinate.z;
	}
}
