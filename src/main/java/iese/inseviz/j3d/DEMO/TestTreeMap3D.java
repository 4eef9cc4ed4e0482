/*
 * Builds a 3D tree-map demo scene. createScene, the scene hook of IESEAbstractScene3D, sets the
 * canvas navigation factors and reads a semicolon-separated table from a resource path. It builds
 * an IESETreeMap3D from that table, then adds lights and a coordinate axis sized from the tree
 * map's bounding sphere before compiling the root. createLights makes five lights with read and
 * write capabilities, registers each under a name with an IESELightCustomizer and groups them
 * under one BranchGroup. Operators for picking, mouse-over, canvas capture and light customization
 * are created, and main starts the demo on the Swing event thread.
 */
package iese.inseviz.j3d.DEMO;

import iese.inseviz.j3d.base.IESEAbstractScene3D;
import iese.inseviz.j3d.base.shape3d.IESECoordinateAxis3D;
import iese.inseviz.j3d.base.shape3d.IESECoordinateAxis3D.CoordinateAxis;
import iese.inseviz.j3d.operator.IESECaptureOperator;
import iese.inseviz.j3d.operator.IESELightCustomizerOperator;
import iese.inseviz.j3d.operator.IESEMouseOverOperator3D;
import iese.inseviz.j3d.operator.IESEPickOperator3D;
import iese.inseviz.j3d.treemap.IESETreeMap3D;
import iese.inseviz.j3d.util.IESECaptureUtilJ3D;
import iese.inseviz.j3d.util.IESELightCustomizer;
import iese.inseviz.table.IESETableModel;
import iese.inseviz.table.io.IESETableModelReader;
import iese.inseviz.util.ui.IESEJavaLookAndFeel;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.PointLight;
import javax.media.j3d.SpotLight;
import javax.swing.SwingUtilities;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * @brief Test creating a tree map in 3D using Java3D API
 */
public class TestTreeMap3D  extends IESEAbstractScene3D {
	
	/*-----------------------------------------------------------------------*/
	/* Abstract methods from IESEAbstractScene3D                             */
	/*-----------------------------------------------------------------------*/

    /**
     * Create the scene graph.
     *
     * @return The scene graph
     */
    @Override
    protected BranchGroup createScene() {
    	
    	
    	getCanvas().setZoomFactor(0.1);
    	getCanvas().setTranslationFactors(0.1, 0.1);
    	
    	getCanvas().setProportionalZoom(false);
    	getCanvas().setReverseRotate(true);
    	getCanvas().setReverseTranslate(true);
    	
    	// Load data
    	
    	IESETableModel tableModel = null;
    	
    	// On any read failure the stack trace is printed and tableModel stays null, and that null
    	// is still passed to IESETreeMap3D.
    	try {
    		IESETableModelReader tableModelReader = new IESETableModelReader(true);
    		tableModel = tableModelReader.read("/csv/mapSample.csv", ";");
		} catch (Exception exc) {
		    exc.printStackTrace();
		}
    	
    	
    	/** Create the tree map **/
    	
    	IESETreeMap3D treeMap3D = new IESETreeMap3D(tableModel);
    	
    	BranchGroup sceneRoot = treeMap3D.getSceneRoot();
    	

    	// Auto-computed bounds make getBounds reflect the tree-map content. The cast requires
    	// those bounds to be a BoundingSphere, otherwise it throws ClassCastException.
    	sceneRoot.setBoundsAutoCompute(true);
    	
    	BoundingSphere boundingSphere = (BoundingSphere)sceneRoot.getBounds();
    	double radius = boundingSphere.getRadius();
    	Point3d center = new Point3d();
    	boundingSphere.getCenter(center);
    	
    	System.out.println("scene bb:" + boundingSphere);
    	
    	/** Setup light **/
    	
    	IESELightCustomizer lightCustomizer = new IESELightCustomizer(getCanvas(), boundingSphere);    	
    	// The customizer gets the scene's bounding sphere, and createLights registers every light
    	// it creates with it.
    	BranchGroup lightGroup = createLights(lightCustomizer);
		sceneRoot.addChild(lightGroup);
    	
    	/** Add coordinate system **/
    	
    	IESECoordinateAxis3D coordAxis = new IESECoordinateAxis3D((float)radius);

    	coordAxis.setAxisColor(CoordinateAxis.Y_AXIS, new Color3f(1,1,0));
    	// Each axis reaches the far side of the bounding sphere along its direction. For example,
    	// center x 20 with radius 30 gives an X axis of length 50.
    	coordAxis.setAxisLength(CoordinateAxis.X_AXIS, (float)(center.x + radius));
    	coordAxis.setAxisLength(CoordinateAxis.Y_AXIS, (float)(center.y + radius));
    	coordAxis.setAxisLength(CoordinateAxis.Z_AXIS, (float)(center.z + radius));
    	sceneRoot.addChild(coordAxis);
    	
    	// Lights and axis are added before compile, because a compiled group that lacks the extend
    	// capability rejects new children.
    	sceneRoot.compile();
    	
    	/** Create a pick operator for selection **/
    	
    	getCanvas().setEnablePicking(true);
    	getCanvas().addAction(new IESEPickOperator3D());
    	
    	/** Create a mouse over operator for emulation of rollover **/
    	
    	getCanvas().addAction(new IESEMouseOverOperator3D());
    	
    	/** Create a capture operator for capture of canvas **/
    	
    	IESECaptureOperator<String> captureOperator = new IESECaptureOperator<String>(new IESECaptureUtilJ3D());
    	// The canvas is the only capture source given to this operator.
    	captureOperator.addCaptureSource(getCanvas());
    	
    	/** Create a light customizer operator **/
    	
    	new IESELightCustomizerOperator<String>(lightCustomizer);
   	
    	getFrame().setTitle("Demo Visual Software Analysis");
    	
    	// The base class receives this compiled root.
    	return sceneRoot;
    }

    /*-----------------------------------------------------------------------*/
    /* Scene creation helper                                                 */
    /*-----------------------------------------------------------------------*/
    
    protected BranchGroup createLights(IESELightCustomizer lightCustomizer) {

    	// Printed without a newline; " done" completes the line once all lights are grouped.
    	System.out.print("setup lights ...");
    	
    	// All five lights share these bounds around the origin, independent of the scene sphere
    	// passed to the customizer.
    	BoundingSphere bounds = new BoundingSphere(new Point3d(0, 0, 0), 10000);

    	/** Add ambient light **/

    	Color3f ambientColor = new Color3f(0.2f, 0.2f, 0.2f);
    	// The ambient light starts enabled. Its capabilities let the on/off state and color be
    	// read and changed once live; without them such calls throw CapabilityNotSetException.
    	AmbientLight ambientLight = new AmbientLight(true, ambientColor);
    	ambientLight.setInfluencingBounds(bounds);
    	ambientLight.setCapability(AmbientLight.ALLOW_STATE_READ);
    	ambientLight.setCapability(AmbientLight.ALLOW_STATE_WRITE);
    	ambientLight.setCapability(AmbientLight.ALLOW_COLOR_READ);
    	ambientLight.setCapability(AmbientLight.ALLOW_COLOR_WRITE);
    	lightCustomizer.addLight("Ambient1", ambientLight);
    	 

    	/** Initial light direction **/

    	Color3f light1Color = new Color3f(0.5f, 0.5f, 0.5f);
    	Vector3f light1Direction = new Vector3f(-3.0f,-1.0f, 1.0f); //  left, down, forwards  
    	   
    	// Two directional lights of half intensity each: this one slanted, the next straight down.
    	DirectionalLight light1 = new DirectionalLight(light1Color, light1Direction);
     	light1.setCapability(DirectionalLight.ALLOW_STATE_READ);
     	light1.setCapability(DirectionalLight.ALLOW_STATE_WRITE);
     	light1.setCapability(DirectionalLight.ALLOW_DIRECTION_READ);
     	light1.setCapability(DirectionalLight.ALLOW_DIRECTION_WRITE);
     	light1.setCapability(DirectionalLight.ALLOW_COLOR_READ);		
     	light1.setCapability(DirectionalLight.ALLOW_COLOR_WRITE);
    	   
     	light1.setInfluencingBounds(bounds);

     	lightCustomizer.addLight("Dir1", light1);


    	/** Light which is perpendicular **/

    	Color3f light2Color = new Color3f(0.5f, 0.5f, 0.5f);     	   
    	Vector3f light2Direction = new Vector3f(0f,-1.0f, 0); //  down

    	DirectionalLight light2 = new DirectionalLight(light2Color, light2Direction);
    	light2.setCapability(DirectionalLight.ALLOW_STATE_READ);
    	light2.setCapability(DirectionalLight.ALLOW_STATE_WRITE);
    	light2.setCapability(DirectionalLight.ALLOW_DIRECTION_READ);
    	light2.setCapability(DirectionalLight.ALLOW_DIRECTION_WRITE);
    	light2.setCapability(DirectionalLight.ALLOW_COLOR_READ);    	
    	light2.setCapability(DirectionalLight.ALLOW_COLOR_WRITE);
	   
    	light2.setInfluencingBounds(bounds);

    	lightCustomizer.addLight("Dir2", light2);
   
    	// Add point light

    	Point3d sceneCenter = new Point3d();
    	// The cast requires the canvas's root bounds to be a BoundingSphere.
    	BoundingSphere boundingSphere = (BoundingSphere)getCanvas().getRootBounds();
    	boundingSphere.getCenter(sceneCenter);
    	 
    
    	Point3f pointLight1Pos = new Point3f(1, 1, 0);
    
       	// The point light sits 100 units above the bounds center, so a center of (10, 0, 5) places
       	// it at (10, 100, 5).
       	pointLight1Pos = new Point3f((float)sceneCenter.x, (float)sceneCenter.y + 100, (float)sceneCenter.z);
    	//the color
    	Color3f pointLight1Color = new Color3f(0.7f, 0.7f, 0.7f);
    	//the point light
    	PointLight pointLight1 = new PointLight();
    	pointLight1.setCapability(PointLight.ALLOW_STATE_READ);
    	pointLight1.setCapability(PointLight.ALLOW_STATE_WRITE);
    	pointLight1.setCapability(PointLight.ALLOW_POSITION_READ);
    	pointLight1.setCapability(PointLight.ALLOW_POSITION_WRITE);
    	pointLight1.setCapability(PointLight.ALLOW_ATTENUATION_READ);
    	pointLight1.setCapability(PointLight.ALLOW_ATTENUATION_WRITE);
    	pointLight1.setCapability(PointLight.ALLOW_INFLUENCING_BOUNDS_READ);    	
    	pointLight1.setCapability(PointLight.ALLOW_INFLUENCING_BOUNDS_WRITE);
    	pointLight1.setCapability(PointLight.ALLOW_COLOR_READ);    	
    	pointLight1.setCapability(PointLight.ALLOW_COLOR_WRITE);
    	   
    	pointLight1.setPosition(pointLight1Pos);
    	pointLight1.setColor(pointLight1Color);
    	pointLight1.setInfluencingBounds(bounds);
    	    
    	lightCustomizer.addLight("Point1", pointLight1);
    	     
    	/** Setup spot light **/
    	     
    	SpotLight spotLight = new SpotLight();
    	spotLight.setCapability(SpotLight.ALLOW_STATE_READ);
    	spotLight.setCapability(SpotLight.ALLOW_STATE_WRITE);
    	spotLight.setCapability(SpotLight.ALLOW_SPREAD_ANGLE_READ);
    	spotLight.setCapability(SpotLight.ALLOW_SPREAD_ANGLE_WRITE);
    	spotLight.setCapability(SpotLight.ALLOW_CONCENTRATION_READ);
    	spotLight.setCapability(SpotLight.ALLOW_CONCENTRATION_WRITE);

    	// SpotLight extends PointLight, so the PointLight capability bits apply to it as well.
    	spotLight.setCapability(PointLight.ALLOW_POSITION_READ);
    	spotLight.setCapability(PointLight.ALLOW_POSITION_WRITE);
		spotLight.setCapability(PointLight.ALLOW_ATTENUATION_READ);
    	spotLight.setCapability(PointLight.ALLOW_ATTENUATION_WRITE);
    	spotLight.setCapability(SpotLight.ALLOW_DIRECTION_READ);
    	spotLight.setCapability(SpotLight.ALLOW_DIRECTION_WRITE);
    	spotLight.setCapability(PointLight.ALLOW_INFLUENCING_BOUNDS_READ);    	
    	spotLight.setCapability(PointLight.ALLOW_INFLUENCING_BOUNDS_WRITE);
    	spotLight.setCapability(PointLight.ALLOW_COLOR_READ);    	
    	spotLight.setCapability(PointLight.ALLOW_COLOR_WRITE);
    	       
    	// The spot light shares the point light's position and color; its direction, spread angle
    	// and concentration stay at SpotLight defaults.
    	spotLight.setPosition(pointLight1Pos);
    	spotLight.setColor(pointLight1Color);
    	spotLight.setInfluencingBounds(bounds);

    	lightCustomizer.addLight("SpotLight", spotLight);
    	 
    	/** Attach lights to scene branch graph **/
    	
    	BranchGroup lightGroup = new BranchGroup();
    	// The group holds the lights registered as Ambient1, Dir1, Dir2, Point1 and SpotLight.
    	lightGroup.addChild(ambientLight);
    	lightGroup.addChild(light1);
    	lightGroup.addChild(light2);
    	lightGroup.addChild(pointLight1);
    	lightGroup.addChild(spotLight);
    	
    	System.out.println(" done");
    	 
		return lightGroup;
    }
    
    
	/**
	 * The entry point
	 * 
	 * @param argv The command line arguments
	 */
	public static void main(String argv[]) {
	
		// The look and feel is set before any Swing component is created, so all of them use
		// Nimbus.
		IESEJavaLookAndFeel.setNimbusLF();
			
		// The system property is set before any Java 3D canvas is built.
		System.setProperty("j3d.implicitAntialiasing", "true");

		
		// The scene object and its frame are created on the Swing event dispatch thread through
		// the inherited demo().
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				TestTreeMap3D tmpTestTreeMap3D = new TestTreeMap3D();
				tmpTestTreeMap3D.demo();			
			}
		});
	}		
}
