/*
 * Builds a Swing demo window with a grid of labelled circle renderers that can be highlighted,
 * dragged, picked and captured. Three overlays (two scaled images and a small circle) are attached
 * to one base renderer through an overlay handler. demo creates the view and fills it via
 * createCircleShapes, registers the interaction handlers, then calls createOverlayHandler with the
 * renderer at index 0 of the view's list, and only then packs and shows the frame. main schedules
 * demo on the Swing event thread, so every component is built there.
 */
package iese.inseviz.visualization.interaction.DEMO;

import iese.inseviz.util.resource.IESEResourceUtil;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.geometry.IESECircleGeometry;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEOverlayHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESEImageRenderer;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TestOverlayImages {

	/**
	 * Shared by every label made in createDefaultLabel, so all circles use one bold 18-point font.
	 */
	private Font font = new Font("Arial", Font.BOLD, 18);

	public void demo() {

		// create the view
		IESEAbstractView view = new IESEView();

		// Runs before the overlay setup, so the renderer list already holds the circles when its
		// element 0 is read as the overlay base.
		createCircleShapes(view, 5, 5);

		// standard interaction handlers
		new IESEHighlightHandler(view);
		new IESEDraggingHandler(view);
		new IESEPickingHandler(view);

		// special interaction handlers
		new IESECaptureRequestHandler(view, new IESECaptureUtil());

		IESEOverlayHandler overlayHandler = new IESEOverlayHandler(view);
		// The overlays are tied to the renderer at index 0 of the view's list; the cast only
		// narrows the list element to IESERenderer.
		createOverlayHandler(view, overlayHandler, (IESERenderer) view.getRendererList().get(0));

		JButton viewAllButton = new JButton("ViewAll");

		JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(view, BorderLayout.CENTER);

		frame.pack();
		frame.setVisible(true);

		// Called once after the frame is packed and visible, and again on every press of the
		// ViewAll button.
		view.viewAll();

		viewAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				view.viewAll();
			}
		});
	}

	/**
	 * Lays out rows x cols circles of 150 x 150 with a gap of 10, so each step is 160 in x and y;
	 * x restarts at 0 for every row while y starts at -100. For example, circle "1_2" is placed at
	 * x = 2*160 = 320, y = -100 + 160 = 60. The count printed at the end is rows*cols, which is 25
	 * for the 5 x 5 demo.
	 */
	private void createCircleShapes(IESEAbstractView view, int rows, int cols) {

		Random rand = new Random();

		double x = -100;
		double y = -100;

		double width = 150;
		double height = 150;

		int counter = 0;

		for (int r = 0; r < rows; r++) {

			// start new rows below the old row
			x = (int) (0);

			IESEGroupRenderer rowGroupRenderer = null;

			for (int c = 0; c < cols; c++) {

				// Every ellipse is built at the origin and moved with setPosition, so all circles
				// share the same geometry and differ only in position.
				Shape shape = new Ellipse2D.Double(0, 0, width, height);
				// Named by row and column, e.g. "2_3" for row 2, column 3.
				IESERenderer renderer = new IESEShapeRenderer(r + "_" + c, shape);
				renderer.addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.red);
				renderer.assignStroke(RenderType.HIGHLIGHT_OUTLINE, new IESEBasicStroke(3f));

				createDefaultLabel(renderer);
				renderer.setPosition(x, y);

				if (rowGroupRenderer != null)
					rowGroupRenderer.addMember(renderer);

				view.addRenderer(renderer);

				counter++;

				x += width + 10;

			}

			if (rowGroupRenderer != null) {

				y += rowGroupRenderer.getBoundingBox().getHeight() + 10;
				view.addRenderer(rowGroupRenderer);

			} else {
				// With no row group, each row adds the fixed 150 + 10 = 160 to y.
				y += (height + 10);
			}
		}

		System.out.println("#shapes:" + counter);
	}

	/**
	 * Loads two images at 35% scale and wraps them, with a circle from IESECircleGeometry(20), as
	 * overlay renderers. It hides all three, gives each a red picked-bounds render type and 5-wide
	 * strokes, adds them to the view, and registers each with the handler against the base
	 * renderer and its four-value anchor array.
	 */
	private void createOverlayHandler(final IESEAbstractView view, IESEOverlayHandler handler, IESERenderer baseRenderer) {

		// image scaled at 0.35
		BufferedImage image1 = IESEResourceUtil.loadImage("/images/ampel-rot.jpg", 0.35);
		BufferedImage image2 = IESEResourceUtil.loadImage("/images/ampel-gruen.jpg", 0.35);

		IESERenderer overlay1 = new IESEImageRenderer("ov1:ampel-rot", image1);
		IESERenderer overlay2 = new IESEImageRenderer("ov2:ampel-gruen", image2);
		IESERenderer overlay3 = new IESEShapeRenderer("ov3:Circle", new IESECircleGeometry(20).getShape());

		// define dynamic positions (anchor points)
		double[] overlay1Pos = new double[] { 0.2, 0.2, -0.5, -0.5 };
		double[] overlay2Pos = new double[] { 0.8, 0.2, -0.5, -0.5 };
		double[] overlay3Pos = new double[] { 0.8, 0.8, -0.5, -0.5 };

		// hide all overlays
		overlay1.setVisible(false);
		overlay2.setVisible(false);
		overlay3.setVisible(false);

		overlay1.addRenderType(RenderType.PICKED_BOUNDS, Color.red);
		overlay1.assignStroke(RenderType.HIGHLIGHT_BOUNDS, new IESEBasicStroke(5f));
		overlay1.assignStroke(RenderType.PICKED_BOUNDS, new IESEBasicStroke(5f));

		overlay2.addRenderType(RenderType.PICKED_BOUNDS, Color.red);
		overlay2.assignStroke(RenderType.HIGHLIGHT_BOUNDS, new IESEBasicStroke(5f));
		overlay2.assignStroke(RenderType.PICKED_BOUNDS, new IESEBasicStroke(5f));

		overlay3.addRenderType(RenderType.PICKED_BOUNDS, Color.red);
		overlay3.assignStroke(RenderType.HIGHLIGHT_BOUNDS, new IESEBasicStroke(5f));
		overlay3.assignStroke(RenderType.PICKED_BOUNDS, new IESEBasicStroke(5f));

		// The overlays become renderers of the view like the circles before the handler learns
		// about them.
		view.addRenderer(overlay1);
		view.addRenderer(overlay2);
		view.addRenderer(overlay3);

		handler.addOverlay(baseRenderer, overlay1, overlay1Pos);
		handler.addOverlay(baseRenderer, overlay2, overlay2Pos);
		handler.addOverlay(baseRenderer, overlay3, overlay3Pos);

		// Only overlay2 is marked always visible; the other two keep the hidden state set above.
		handler.setOverlayAllwaysVisible(overlay2, true);
	}

	/**
	 * The label text is the renderer's string form, centred on it, green normally and blue while
	 * highlighted.
	 */
	private void createDefaultLabel(IESERenderer renderer) {

		IESELabel label = new IESELabel(renderer + "");
		label.setFont(font);
		label.setLabelPosition(IESELabel.LabelPosition.CC);

		label.setTextColor(Color.green);
		label.setHighlightTextColor(Color.blue);

		renderer.addLabel(label);
	}

	public static void main(String argv[]) {
		// Defers demo to the Swing event dispatch thread, where the frame and its components are
		// created.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				TestOverlayImages test = new TestOverlayImages();
				test.demo();
			}
		});
	}
}
