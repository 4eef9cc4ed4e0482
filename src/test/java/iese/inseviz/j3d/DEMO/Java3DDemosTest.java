/*
 * Opens the Java3D demos and checks their scene graphs and interactions: named nodes, the home
 * view reset, point size changed by the mouse wheel, picking, the light customizer and image
 * capture. Two recursive helpers walk a scene graph depth first and collect node names or nodes of
 * a type, and the tests capture the scene through anonymous subclasses that override createScene.
 * Events are sent straight to the canvas listeners on the event thread, and dialogs are awaited
 * with waitFor.
 */
package iese.inseviz.j3d.DEMO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import iese.inseviz.DemoSupport;
import iese.inseviz.j3d.base.IESECanvas3D;
import iese.inseviz.j3d.base.shape3d.IESECoordinateAxis3D;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.PointArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.JComponent;

import org.junit.Test;

/** Jobs 14-16: the Java3D demos. */
public class Java3DDemosTest extends DemoSupport {

	/** The named nodes below the group. */
	static void names(Node node, List<String> names) {
		// Unnamed nodes are skipped, but their children are still visited.
		if (node.getName() != null)
			names.add(node.getName());
		if (node instanceof Group) {
			Enumeration<?> children = ((Group) node).getAllChildren();
			while (children.hasMoreElements())
				names((Node) children.nextElement(), names);
		}
	}

	/**
	 * The node itself is checked before its children, so the results come in pre-order.
	 */
	static <T> void nodes(Node node, Class<T> type, List<T> found) {
		if (type.isInstance(node))
			found.add(type.cast(node));
		if (node instanceof Group) {
			Enumeration<?> children = ((Group) node).getAllChildren();
			while (children.hasMoreElements())
				nodes((Node) children.nextElement(), type, found);
		}
	}

	@Test
	public void canvasShowsTheShapesAndHGoesHome() throws Exception {
		final List<String> names = new ArrayList<String>();
		final TestISVCanvas3D[] test = new TestISVCanvas3D[1];
		show(new Runnable() {
			public void run() {
				// as main does
				test[0] = new TestISVCanvas3D(true) {
					public BranchGroup createScene() {
						BranchGroup scene = super.createScene();
						names(scene, names);
						return scene;
					}
				};
				test[0].getCanvas().setZoomFactor(0.1);
				test[0].getCanvas().addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() == KeyEvent.VK_H)
							test[0].getCanvas().resetToHomeView();
					}
				});
				test[0].demo();
			}
		});
		assertTrue(names.contains("ColorCube cc1"));
		assertTrue(names.contains("Box front"));
		assertTrue(names.contains("Sphere"));
		assertTrue(names.contains("Oriented Image Node"));

		IESECanvas3D canvas = test[0].getCanvas();
		TransformGroup platform = canvas.getViewingPlatform().getViewPlatformTransform();
		Transform3D home = new Transform3D();
		platform.getTransform(home);
		// A copy of the home transform is moved to (7, 8, 9), so only the translation differs and
		// H has to undo it.
		Transform3D moved = new Transform3D(home);
		moved.setTranslation(new javax.vecmath.Vector3d(7, 8, 9));
		platform.setTransform(moved);
		key(canvas, KeyEvent.VK_H, 0);
		Transform3D back = new Transform3D();
		platform.getTransform(back);
		assertTrue(home.epsilonEquals(back, 1e-6));
	}

	@Test
	public void manySpheresGrowOnTheWheel() throws Exception {
		show(new Runnable() {
			public void run() {
				new TestManySpheres().createPointArrayScene();
			}
		});
		// The canvas is not returned by the demo, so it is taken from the open windows.
		IESECanvas3D canvas = find(IESECanvas3D.class).get(0);
		List<Shape3D> shapes = new ArrayList<Shape3D>();
		nodes(canvas.getRootNode(), Shape3D.class, shapes);
		Shape3D points = null;
		// The cloud is the 1600-point PointArray with transparency attributes, which tells it
		// apart from other point shapes.
		for (Shape3D s : shapes)
			if (s.getGeometry() instanceof PointArray && ((PointArray) s.getGeometry()).getVertexCount() == 1600
					&& s.getAppearance().getTransparencyAttributes() != null)
				points = s;
		assertNotNull(points);
		assertEquals(15f, points.getAppearance().getPointAttributes().getPointSize(), 0f);
		// One unit of scroll at (10, 10), sent directly to the wheel listeners; the point size
		// must go from 15 to 25.
		final MouseWheelEvent wheel = new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1);
		final IESECanvas3D c = canvas;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (java.awt.event.MouseWheelListener l : c.getMouseWheelListeners())
					l.mouseWheelMoved(wheel);
			}
		});
		assertEquals(25f, points.getAppearance().getPointAttributes().getPointSize(), 0f);
	}

	@Test
	public void treeMapSceneHasBoxesAxisPickingAndALightCustomizer() throws Exception {
		final BranchGroup[] scene = new BranchGroup[1];
		final TestTreeMap3D[] test = new TestTreeMap3D[1];
		show(new Runnable() {
			public void run() {
				test[0] = new TestTreeMap3D() {
					protected BranchGroup createScene() {
						return scene[0] = super.createScene();
					}
				};
				test[0].demo();
			}
		});
		List<String> names = new ArrayList<String>();
		names(scene[0], names);
		for (String leaf : new String[] { "ClassA", "ClassB", "ClassC", "ClassD" })
			assertTrue(leaf, names.contains(leaf));
		assertTrue(!names.contains("root"));
		List<IESECoordinateAxis3D> axes = new ArrayList<IESECoordinateAxis3D>();
		nodes(scene[0], IESECoordinateAxis3D.class, axes);
		assertEquals(1, axes.size());

		// a double-click on the canvas picks the box under the pointer
		final IESECanvas3D canvas = test[0].getCanvas();
		// The pause lets the canvas render before picking.
		Thread.sleep(500);
		List<String> picked = new ArrayList<String>();
		// Samples a 19 by 19 grid at twentieths of the canvas size, each as a double-click,
		// because the position of ClassD's box is not fixed in advance.
		for (int x = 1; x < 20; x++)
			for (int y = 1; y < 20; y++) {
				MouseEvent click = new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, x * canvas.getWidth() / 20,
						y * canvas.getHeight() / 20, 2, false, MouseEvent.BUTTON1);
				Node node = canvas.getPickedNode(click);
				if (node != null)
					picked.add(node.getName());
			}
		assertTrue(picked.contains("ClassD"));

		// Ctrl+L opens the light customizer; its SpotLight tab has the attenuation editor
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				KeyEvent ctrlL = new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK,
						KeyEvent.VK_L, KeyEvent.CHAR_UNDEFINED);
				for (java.awt.event.KeyListener l : canvas.getKeyListeners())
					l.keyPressed(ctrlL);
			}
		});
		JTabbedPane lights = waitFor(JTabbedPane.class);
		final JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(lights);
		assertEquals("Customize Lights", dialog.getTitle());
		// indexOfTab returns -1 when the tab is missing.
		int spot = lights.indexOfTab("SpotLight");
		assertTrue(spot >= 0);
		assertTrue(texts((JComponent) lights.getComponentAt(spot)).contains("Light Attenuation"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.dispose();
			}
		});

		// Ctrl+C over the canvas captures it; a jpg is written without alpha at the chosen size
		final File file = File.createTempFile("capture", ".jpg");
		file.delete();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MouseEvent enter = new MouseEvent(canvas, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false);
				// The pointer enters the canvas first, since the capture is bound to Ctrl+C over
				// the canvas.
				for (java.awt.event.MouseListener l : canvas.getMouseListeners())
					l.mouseEntered(enter);
				KeyEvent ctrlC = new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK,
						KeyEvent.VK_C, KeyEvent.CHAR_UNDEFINED);
				for (java.awt.event.KeyListener l : canvas.getKeyListeners())
					l.keyPressed(ctrlC);
			}
		});
		Window capture = SwingUtilities.getWindowAncestor(waitFor(JOptionPane.class));
		final List<JComboBox> types = new ArrayList<JComboBox>();
		final List<JTextField> fields = new ArrayList<JTextField>();
		List<JLabel> labels = new ArrayList<JLabel>();
		collect(capture, JComboBox.class, types);
		collect(capture, JTextField.class, fields);
		collect(capture, JLabel.class, labels);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				types.get(0).setSelectedItem("jpg");
				for (JTextField f : fields)
					if (f.getColumns() == 30)
						f.setText(file.getPath());
			}
		});
		String size = null;
		// The label holds the chosen size as "width * height pixels", which is compared with the
		// written image.
		for (JLabel l : labels)
			if (String.valueOf(l.getText()).endsWith(" pixels"))
				size = l.getText();
		click(capture, "OK");
		// Polls up to 100 times 50 ms, five seconds, for the file to appear.
		for (int i = 0; i < 100 && file.length() == 0; i++)
			Thread.sleep(50);
		BufferedImage image = ImageIO.read(file);
		assertEquals(size, image.getWidth() + " * " + image.getHeight() + " pixels");
		file.delete();
	}
}
