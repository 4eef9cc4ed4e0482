/*
 * Builds Java 3D demo scenes that lay out a 40 by 40 grid of objects on the y = 0 plane and shows
 * them in the shared IESECanvas3D. The grid is drawn either as colored points, as separate Box
 * primitives, or as flat tiles built from one box face. Each scene method puts its content under a
 * TransformGroup in a new BranchGroup and adds an ambient light and two point lights. It then
 * hands the root to the canvas, resets the view and opens a JFrame that exits the application when
 * closed. main runs only the point scene.
 */
package iese.inseviz.j3d.DEMO;

import com.sun.j3d.utils.geometry.Box;

import iese.inseviz.j3d.base.IESECanvas3D;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Random;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.PointArray;
import javax.media.j3d.PointAttributes;
import javax.media.j3d.PointLight;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.swing.JFrame;
import javax.vecmath.Color3f;
import javax.vecmath.Color4f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

/**
 * @brief Test creating many spheres
 * 
 */
public class TestManySpheres {

	
	/**
	 * Shared by every scene method and listener: each scene method adds its root to this canvas
	 * and places it in a new frame.
	 */
	protected IESECanvas3D canvas = new IESECanvas3D();
	
	/**
	 * Lays out xres*zres vertices row by row at y = 0, starting at the origin, so vertex index
	 * equals zi*xres + xi. Each vertex gets a random RGB color. The step on both axes is 2*radius
	 * + radius, so radius 15 gives x = 0, 45, 90, … and a 40-wide row ends at 39*45 = 1755.
	 */
	protected PointArray createPoints(int xres, int zres, float radius) {
		float x = 0;
		float z = 0;
		float xdist = radius/1;
		float zdist = radius/1;
		
		int vertexCount = xres*zres;
		PointArray pointArray = new PointArray(vertexCount, PointArray.COORDINATES | PointArray.COLOR_3);
		
		int index = 0;
		// One scratch point and color are reused for every vertex, because setCoordinate and
		// setColor store the values into the array.
		Point3f coordinate = new Point3f();
		Color3f color = new Color3f();
		Random random = new Random();
		
		for (int zi = 0; zi < zres; ++zi) {
			// Each row restarts at x = 0 while z keeps advancing.
			x = 0;
			for (int xi = 0; xi < xres; ++xi) {
				coordinate.set(x, 0, z);
				pointArray.setCoordinate(index, coordinate);
			
				color.set(random.nextFloat(), random.nextFloat(), random.nextFloat());
				pointArray.setColor(index, color);
				
				++index;
				
				x += 2*radius+xdist;
			}
			z += 2*radius+zdist;
		}
		
		return pointArray;		
	}
	
	/**
	 * Returns a copy of the input's coordinates with every vertex colored the same light gray
	 * (0.8, 0.8, 0.8), in the same COLOR_3 format.
	 */
	protected PointArray createShadedPoints(PointArray notShadedPointArray, float radius) {
		
		int vertexCount = notShadedPointArray.getVertexCount();
		
		PointArray pointArray = new PointArray(vertexCount, PointArray.COORDINATES | PointArray.COLOR_3);
		
		Point3f coordinate = new Point3f();
		Color3f color = new Color3f(0.8f, 0.8f, 0.8f);
		
		for (int index = 0; index < vertexCount; ++index) {
			notShadedPointArray.getCoordinate(index, coordinate);	
			pointArray.setCoordinate(index, coordinate);
		
			pointArray.setColor(index, color);
		}
		
		return pointArray;
	}
	
	/**
	 *  
	 * @param notShadedPointArray - the colored points to shade
	 */
	protected PointArray[] createShadedPoints(PointArray notShadedPointArray, int shadings) {
		
		int vertexCount = notShadedPointArray.getVertexCount();
		
		// Makes one RGBA layer per shading step, each with the source's vertex count; layer i-1
		// holds step i. The source must carry per-vertex colors, as createPoints gives. With
		// shadings 0 the returned array is empty and the inner loop never runs.
		PointArray[] pointArray = new PointArray[shadings];
		for (int i = 0; i < shadings; ++i) {
			pointArray[i] = new PointArray(vertexCount, PointArray.COORDINATES | PointArray.COLOR_4);
		}
		
		Point3f coordinate = new Point3f();
		Color3f orgColor = new Color3f();		
		Color4f shadingColor = new Color4f();
		
		
		for (int index = 0; index < vertexCount; ++index) {
			notShadedPointArray.getCoordinate(index, coordinate);		

			notShadedPointArray.getColor(index, orgColor);
				
			float r = orgColor.getX();
			float g = orgColor.getY();
			float b = orgColor.getZ();
			
			// Each step moves every channel a 1/shadings share of its distance to 1. For example,
			// r = 0.4 with 5 shadings gives rd = 0.12 and steps 0.52, 0.64, 0.76, 0.88, 1.0.
			float rd = (1-r) / shadings;
			float gd = (1-g) / shadings;
			float bd = (1-b) / shadings;
			
			for (int i = 1; i <= shadings; ++i) {
				// Math.min caps each channel at 1 in case float rounding pushes it past full
				// intensity.
				float rs = Math.min(1, r + i*rd);
				float gs = Math.min(1, g + i*gd);
				float bs = Math.min(1, b + i*bd);
				// Alpha is the same 1/shadings for every layer, e.g. 0.2 for five layers.
				shadingColor.set(rs,gs,bs,1f/shadings);
				
				// The final step is set to exact white. createPointArrayScene draws that layer
				// with the smallest point size.
				if (i == shadings) {
					shadingColor.set(1,1,1,1f/shadings);
				}
				
				// Every layer gets the source coordinate, so all layers sit on the same spot as
				// the base point.
				pointArray[i-1].setCoordinate(index, coordinate);
				pointArray[i-1].setColor(index, shadingColor);
			}
		}
		
		return pointArray;
	}
	
	
	/**
	 * Draws 1600 base points of size 15, blended at 0.8 transparency. Five shading layers at the
	 * same positions go on top, with point sizes that shrink as the colors approach white.
	 */
	public void createPointArrayScene() {
		
		float radius = 15; 
		
		// The root
		BranchGroup sceneRoot = new BranchGroup();
		
		TransformGroup sceneTransformGroup = new TransformGroup();
		sceneRoot.addChild(sceneTransformGroup);
		
		Transform3D transform = new Transform3D();
		
		PointArray pointArray = createPoints(40, 40, radius);	
		PointArray shadingArray = createShadedPoints(pointArray, radius/2);
		
		// Point size 15 with antialiasing on. The size capabilities are needed because the wheel
		// listener reads and writes the size after the scene is live; without them Java 3D throws
		// CapabilityNotSetException.
		PointAttributes pointAttributes = new PointAttributes(radius, true);
		pointAttributes.setCapability(PointAttributes.ALLOW_SIZE_READ);
		pointAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
		
		TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
		transparencyAttributes.setTransparency(0.8f);		
		transparencyAttributes.setTransparencyMode(TransparencyAttributes.BLENDED);
		
		Appearance pointAppearance = new Appearance();
		pointAppearance.setPointAttributes(pointAttributes);		
		pointAppearance.setTransparencyAttributes(transparencyAttributes);
		
		Shape3D pointShape = new Shape3D(pointArray, pointAppearance);
		
		sceneTransformGroup.addChild(pointShape);

		PointArray[] shadedPoints = createShadedPoints(pointArray, 5);
		// The sizes 12, 10, 7, 5 and 2 pair with layers 0 to 4. The count passed to
		// createShadedPoints must not exceed the length of this array, or the loop indexes past
		// its end.
		float[] shadingRadii = new float[]{
				radius-3,
				radius-5,
				radius-8,
				radius-10,
				2
			};
		
		for (int i = 0; i < shadedPoints.length; ++i) {
			PointAttributes shadedPointAttributes = new PointAttributes(shadingRadii[i], true);

			Appearance shadedPointAppearance = new Appearance();
			shadedPointAppearance.setPointAttributes(shadedPointAttributes);
			
			Shape3D shadedPointShape = new Shape3D(shadedPoints[i], shadedPointAppearance);
			sceneTransformGroup.addChild(shadedPointShape);
		}
		
		// Enable lighting
		
		BoundingSphere lightBounds = new BoundingSphere(new Point3d(0, 0, 0), 10000);		
		Color3f ambientColor = new Color3f(0.2f, 0.2f, 0.2f);
		AmbientLight ambientLightNode = new AmbientLight(ambientColor);
		// Light bounds of radius 10000 around the origin enclose the whole grid, whose far corner
		// is near (1755, 0, 1755).
		ambientLightNode.setInfluencingBounds(lightBounds);
		sceneRoot.addChild(ambientLightNode);
	
		// Add point light
		Color3f pointLightColor = new Color3f(1.0f, 1.0f, 1.0f);
	
		PointLight pointLightTop = new PointLight();
		pointLightTop.setColor(pointLightColor);
		pointLightTop.setPosition(0, 100, 50);
		pointLightTop.setInfluencingBounds(lightBounds);
		sceneRoot.addChild(pointLightTop);
	
		PointLight pointLightBottom = new PointLight();
		pointLightBottom.setColor(pointLightColor);
		pointLightBottom.setPosition(500, -500, 500);
		pointLightBottom.setInfluencingBounds(lightBounds);
		sceneRoot.addChild(pointLightBottom);
	
		canvas.addRootChild(sceneRoot);
		
		canvas.resetView();
		
		canvas.addMouseWheelListener(new MouseWheelListener() {
			
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// A positive rotation grows the base points by 10 and any other value, including
				// 0, shrinks them by 10. The result is clamped to at least 1, so from 15 two
				// shrinks give 5 and then 1. Only the base layer changes, because each shading
				// layer has its own PointAttributes.
				int rot = e.getWheelRotation();
				
				float pointSize = pointAttributes.getPointSize();
				float inc = 10;
				
				if (rot > 0) {
					pointSize += inc;
				} else {
					pointSize -= inc;
				}
				
				pointSize = Math.max(1, pointSize);
				pointAttributes.setPointSize(pointSize);
			}
		});

		
		// Create the frame and show it
		JFrame frame = new JFrame("Demo Visual Software Analysis");	
		// Closing the frame ends the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(canvas);
		// pack sizes the frame to the canvas's preferred size before it is shown.
		frame.pack();
		frame.setVisible(true);
	}
	
	
	/**
	 * Builds 1600 Box primitives of half-extent 1, each with its own Appearance and Material
	 * carrying a random diffuse color. Each box is placed by its own TransformGroup on the same
	 * grid pattern as the tile scene.
	 */
	public void createDemoSceneSpheres() {
		
		// The root
		BranchGroup sceneRoot = new BranchGroup();
		
		TransformGroup sceneTransformGroup = new TransformGroup();
		sceneRoot.addChild(sceneTransformGroup);
		
		Transform3D transform = new Transform3D();
		
		
		int xres = 40;
		int zres = 40;
		
		System.out.println("#spheres:" + xres*zres);
		
		float radius = 0.5f;
		Vector3d translation = new Vector3d(5,0,0);
		double x = 0;
		double z = 0;
		// The step is 2*0.5 + 0.25 = 1.25, so the 40 columns run from x = 0 to 48.75.
		double xdist = radius/2;
		double zdist = radius/2;
		Random random = new Random();

		for (int zi = 0; zi < zres; ++zi) {
			x = 0;

			for (int xi = 0; xi < xres; ++xi) {
				
				Box primitive = new Box(1.0f, 1.0f, 1.0f, new Appearance());
			
				// These capabilities allow the appearance, material and diffuse color to be
				// changed after the scene is live.
				primitive.setCapability(Box.ENABLE_APPEARANCE_MODIFY);
				primitive.getAppearance().setCapability(Appearance.ALLOW_MATERIAL_WRITE);
				primitive.getAppearance().setMaterial(new Material());
				primitive.getAppearance().getMaterial().setCapability(Material.ALLOW_COMPONENT_WRITE);
				
				// The name records grid column then row, e.g. "s[3,7]".
				primitive.setName("s[" + xi + "," + zi + "]");
				primitive.getAppearance().getMaterial().setDiffuseColor(random.nextFloat(), random.nextFloat(), random.nextFloat());				
				
				TransformGroup tg = new TransformGroup();
				// The translation and transform are reused scratch objects. setTransform stores
				// the matrix in tg, so resetting them for the next box leaves earlier boxes in
				// place.
				translation.set(x,0,z);
				transform.setIdentity();
				transform.setTranslation(translation);
				tg.setTransform(transform);
				tg.addChild(primitive);
	
				sceneTransformGroup.addChild(tg);
				
				x += 2*radius + xdist;
			}
			
			z += 2*radius + zdist;
		}
		
		// Enable lighting
		
		BoundingSphere lightBounds = new BoundingSphere(new Point3d(0, 0, 0), 10000);		
		Color3f ambientColor = new Color3f(0.2f, 0.2f, 0.2f);
		AmbientLight ambientLightNode = new AmbientLight(ambientColor);
		ambientLightNode.setInfluencingBounds(lightBounds);
		sceneRoot.addChild(ambientLightNode);
	
		// Add point light
		Color3f pointLightColor = new Color3f(1.0f, 1.0f, 1.0f);
	
		PointLight pointLightTop = new PointLight();
		pointLightTop.setColor(pointLightColor);
		pointLightTop.setPosition(0, 100, 50);
		pointLightTop.setInfluencingBounds(lightBounds);
		sceneRoot.addChild(pointLightTop);
	
		PointLight pointLightBottom = new PointLight();
		pointLightBottom.setColor(pointLightColor);
		pointLightBottom.setPosition(500, -500, 500);
		pointLightBottom.setInfluencingBounds(lightBounds);
		sceneRoot.addChild(pointLightBottom);
	
	
		canvas.addRootChild(sceneRoot);
		
		canvas.resetView();
		
		canvas.addMouseWheelListener(new MouseWheelListener() {
			
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Prints the raw wheel rotation under the label "scale".
				int rot = e.getWheelRotation();
				
				Transform3D transform = new Transform3D();
				canvas.getUniverse().getViewer().getView().getUserHeadToVworld(transform);
				
				double scale = canvas.getViewPlatformBehavior().getZoomFactor();
				
				scale = transform.getScale();
				System.out.println("scale:" + rot);
			}
		});
		
		// Create the frame and show it
		JFrame frame = new JFrame("Demo Visual Software Analysis");	
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(canvas);
		frame.pack();
		frame.setVisible(true);
	}
	

/**
 * Builds 1600 flat tiles, each a Shape3D that uses the TOP face geometry of one shared Box. Each
 * tile has its own material and a random diffuse color. The face of a box with half-extent 0.5 is
 * a 1 by 1 square, so with the 1.25 step neighbouring tiles have 0.25 gaps.
 */
public void createDemoSceneBoxes() {
		
		// The root
		BranchGroup sceneRoot = new BranchGroup();
		
		TransformGroup sceneTransformGroup = new TransformGroup();
		sceneRoot.addChild(sceneTransformGroup);
		
		Transform3D transform = new Transform3D();
		
		
		int xres = 40;
		int zres = 40;
		
		System.out.println("#boxes:" + xres*zres);
		
		float radius = 0.5f;
		Vector3d translation = new Vector3d(5,0,0);
		double x = 0;
		double z = 0;
		double xdist = radius/2;
		double zdist = radius/2;
		Random random = new Random();

		Point3d point = new Point3d();
		Color3f color = new Color3f(0.8f, 0.4f, 0.23f);
		
		Appearance appearance = new Appearance();
		appearance.setMaterial(new Material());
		
		// This box is never added to the scene; only the geometry of its TOP face is referenced by
		// every tile.
		Box box = new Box(0.5f, 0.5f, 0.5f, appearance);
		
		for (int zi = 0; zi < zres; ++zi) {
			x = 0;

			for (int xi = 0; xi < xres; ++xi) {
				
				QuadArray quad = new QuadArray(4, QuadArray.COORDINATES | QuadArray.COLOR_3);
				point.set(-0.5, 0, -0.5);
				quad.setCoordinate(0, point);
				quad.setColor(0, color);
				point.set(0.5, 0, -0.5);
				quad.setCoordinate(1, point);
				quad.setColor(1, color);
				point.set(0.5, 0, 0.5);
				quad.setCoordinate(2, point);
				quad.setColor(2, color);
				point.set(-0.5, 0, 0.5);
				quad.setCoordinate(3, point);
				quad.setColor(3, color);

				// Every tile reuses the geometry of the TOP face of one Box, with its own
				// appearance and material so that each can hold its own colour.
				Appearance tileAppearance = new Appearance();
				tileAppearance.setMaterial(new Material());
				Shape3D primitive = new Shape3D(box.getShape(Box.TOP).getGeometry(), tileAppearance);
			
				primitive.setCapability(64);
				primitive.getAppearance().setCapability(Appearance.ALLOW_MATERIAL_WRITE);
				primitive.getAppearance().getMaterial().setCapability(Material.ALLOW_COMPONENT_WRITE);
				
				primitive.setName("s[" + xi + "," + zi + "]");
				primitive.getAppearance().getMaterial().setDiffuseColor(random.nextFloat(), random.nextFloat(), random.nextFloat());				
				
				TransformGroup tg = new TransformGroup();
				translation.set(x,0,z);
				transform.setIdentity();
				transform.setTranslation(translation);
				tg.setTransform(transform);
				tg.addChild(primitive);
	
				sceneTransformGroup.addChild(tg);
				
				x += 2*radius + xdist;
			}
			
			z += 2*radius + zdist;
		}
		
		// Enable lighting
		
		BoundingSphere lightBounds = new BoundingSphere(new Point3d(0, 0, 0), 10000);		
		Color3f ambientColor = new Color3f(0.2f, 0.2f, 0.2f);
		AmbientLight ambientLightNode = new AmbientLight(ambientColor);
		ambientLightNode.setInfluencingBounds(lightBounds);
		sceneRoot.addChild(ambientLightNode);
	
		// Add point light
		Color3f pointLightColor = new Color3f(1.0f, 1.0f, 1.0f);
	
		PointLight pointLightTop = new PointLight();
		pointLightTop.setColor(pointLightColor);
		pointLightTop.setPosition(0, 100, 50);
		pointLightTop.setInfluencingBounds(lightBounds);
		sceneRoot.addChild(pointLightTop);
	
		PointLight pointLightBottom = new PointLight();
		pointLightBottom.setColor(pointLightColor);
		pointLightBottom.setPosition(500, -500, 500);
		pointLightBottom.setInfluencingBounds(lightBounds);
		sceneRoot.addChild(pointLightBottom);
	
	
		canvas.addRootChild(sceneRoot);
		
		canvas.resetView();
		
		
		// Create the frame and show it
		JFrame frame = new JFrame("Demo Visual Software Analysis");	
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(canvas);
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * Only the point scene is started. Any exception while building it prints a stack trace and
	 * exits with status 1.
	 */
	public static void main(String argv[]) {

		try {
			TestManySpheres tmpApp = new TestManySpheres();
			tmpApp.createPointArrayScene();
			
		} catch (Exception exc) { exc.printStackTrace();
			System.exit(1);
		}
		
	}
	
}
