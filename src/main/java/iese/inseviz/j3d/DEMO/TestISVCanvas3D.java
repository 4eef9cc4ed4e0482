/*
 * Builds a demo Java 3D scene containing a color cube, a box, a sphere and an oriented image node,
 * lit by one ambient light and two point lights, and starts it with stereo on. createScene puts
 * each object under its own TransformGroup, placed along the x or y axis, and returns the root
 * BranchGroup. main creates the scene object on the Swing event thread, sets its canvas zoom,
 * binds the H key to the home view and calls demo.
 */
package iese.inseviz.j3d.DEMO;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.ColorCube;
import com.sun.j3d.utils.geometry.Sphere;

import iese.inseviz.j3d.IESEOrientedImageNode;
import iese.inseviz.j3d.base.IESEAbstractScene3D;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.PointLight;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.SwingUtilities;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class TestISVCanvas3D extends IESEAbstractScene3D
{
    /**
     * Constructor for test scene class.
     * @param stereo Set to true for stereo viewing
     */
    public TestISVCanvas3D(boolean stereo)
    {
        super(stereo);
    }

    /**
     * One Transform3D is reused for every group. Each group calls setIdentity before
     * setTranslation because setTranslation replaces only the translation part and leaves the rest
     * of the matrix as it was.
     */
    public BranchGroup createScene()
    {
        // Create the root of the branch graph
        BranchGroup sceneRoot = new BranchGroup();

        Transform3D transform = new Transform3D();

        // Capability bits must be set before the group becomes live. They let the transform and
        // children be read and changed later, and let the group be reported in pick results.
        TransformGroup cc1tg = new TransformGroup();
        cc1tg.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        cc1tg.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
        cc1tg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        cc1tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        cc1tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        cc1tg.setCapability(TransformGroup.ENABLE_PICK_REPORTING);
        transform.setIdentity();
        transform.setTranslation(new Vector3d(-4.0, 0.0, 0.0));
        cc1tg.setTransform(transform);

        // Scale 2.0 gives a cube spanning -2 to 2 on each axis, so translated by -4 it covers x
        // from -6 to -2 and stays clear of the box at the origin.
        Shape3D cc1 = new ColorCube(2.0);
        cc1.setName("ColorCube cc1");
        cc1tg.addChild(cc1);

        // Each of the six face shapes gets its own name so a picked face can be told apart from
        // the others.
        Box box1 = new Box();
        box1.getShape(Box.TOP).setName("Box top");
        box1.getShape(Box.BOTTOM).setName("Box bottom");
        box1.getShape(Box.BACK).setName("Box back");
        box1.getShape(Box.LEFT).setName("Box left");
        box1.getShape(Box.RIGHT).setName("Box right");
        box1.getShape(Box.FRONT).setName("Box front");
        box1.getAppearance().getMaterial().setDiffuseColor(0.4f, 0.9f,
                0.7f);

        TransformGroup box1tg = new TransformGroup();
        box1tg.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        box1tg.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
        box1tg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        box1tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        box1tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        box1tg.setCapability(TransformGroup.ENABLE_PICK_REPORTING);
        transform.setIdentity();
        transform.setTranslation(new Vector3d(0.0, 0.0, 0.0));
        box1tg.setTransform(transform);
        box1tg.addChild(box1);

        // Radius 1.5 with 40 divisions; centred at x = 5 it spans x from 3.5 to 6.5, leaving a gap
        // to the default box, which spans -1 to 1.
        Sphere sphere1 = new Sphere(1.5f, Sphere.GENERATE_NORMALS, 40);
        sphere1.getShape().setName("Sphere");
        sphere1.getAppearance().getMaterial().setDiffuseColor(0.6f,
                0.2f, 0.2f);

        TransformGroup sphere1tg = new TransformGroup();
        transform.setIdentity();
        transform.setTranslation(new Vector3d(5.0, 0.0, 0.0));
        sphere1tg.setTransform(transform);
        sphere1tg.addChild(sphere1);

        // These bits are set after addChild but still before the scene is live, which is when Java
        // 3D stops accepting capability changes.
        sphere1tg.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        sphere1tg.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
        sphere1tg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        sphere1tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        sphere1tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        sphere1tg.setCapability(TransformGroup.ENABLE_PICK_REPORTING);

        IESEOrientedImageNode imageNodeFront = new IESEOrientedImageNode(0.0f, 5.0f, 10.0f, "/images/tree.gif");
        imageNodeFront.setName("Oriented Image Node");
        // Unlike the other groups, this one gets no capability bits, so its transform and children
        // cannot be read or changed once the scene is live.
        TransformGroup imageNodeTG = new TransformGroup();
        transform.setIdentity();
        transform.setTranslation(new Vector3d(0.0, 3.0, 0.0));
        imageNodeTG.setTransform(transform);
        imageNodeTG.addChild(imageNodeFront);

        sceneRoot.addChild(cc1tg);
        sceneRoot.addChild(box1tg);
        sceneRoot.addChild(sphere1tg);
        sceneRoot.addChild(imageNodeTG);

        // Create a bounds for the lights
        BoundingSphere lightBounds = new BoundingSphere(new Point3d(0,
                0, 0), 10000.0);

        // Set up the ambient light
        Color3f ambientColor = new Color3f(0.2f, 0.2f, 0.2f);
        // An ambient grey of 0.2 keeps faces that no point light reaches from rendering fully
        // black.
        AmbientLight ambientLightNode = new AmbientLight(ambientColor);
        // A light affects only shapes whose bounds intersect its influencing bounds; a sphere of
        // radius 10000 around the origin contains every object here.
        ambientLightNode.setInfluencingBounds(lightBounds);
        sceneRoot.addChild(ambientLightNode);

        // Set up the point lights
        Color3f pointLightColor = new Color3f(1f, 1f, 1f);
        PointLight pointLightTop = new PointLight();
        pointLightTop.setColor(pointLightColor);
        pointLightTop.setPosition(0.0f, 100.0f, 50.0f);
        pointLightTop.setInfluencingBounds(lightBounds);
        sceneRoot.addChild(pointLightTop);

        PointLight pointLightBottom = new PointLight();
        pointLightBottom.setColor(pointLightColor);
        // A second white light at (500, -500, 500), far below and to the side, reaches surfaces
        // that the top light at (0, 100, 50) misses.
        pointLightBottom.setPosition(500.0f, -500.0f, 500.0f);
        pointLightBottom.setInfluencingBounds(lightBounds);
        sceneRoot.addChild(pointLightBottom);

        return sceneRoot;
    }
    
    public static void main(String[] args)
    {
        try {
            // invokeLater returns at once, so the catch sees only exceptions from scheduling;
            // anything thrown inside run happens later on the event thread and never reaches it.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Declared final so the anonymous key listener below can refer to it.
                    final TestISVCanvas3D test = new TestISVCanvas3D(true);
                    test.getCanvas().setZoomFactor(0.1);
                    // Pressing H returns to the home view
                    test.getCanvas().addKeyListener(new KeyAdapter()
                    {
                        public void keyPressed(KeyEvent e) 
                        {
                            if (e.getKeyCode() == KeyEvent.VK_H)
                            {
                                test.getCanvas().resetToHomeView();
                            }
                        }
                    });
                    test.demo();
                }
            });

        } catch(Exception exc)
        {
            exc.printStackTrace();
            System.exit(1);
        }
    }
}
