/*
 * Builds a Swing demo window that draws a cubic B-spline through six control points. Two 100 by
 * 100 rectangles sit near the curve's first and last control points, and a text label is laid
 * along the curve. All renderers are created and added to one view, interaction handlers are then
 * attached to that view, and only after that is the frame packed and shown. viewAll fits the
 * contents once at startup and again on each click of the button at the top. main runs demo on the
 * Swing event thread.
 */
package iese.inseviz.visualization.geometry.DEMO;

import iese.inseviz.util.log.IESELogger;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.geometry.IESEBSplineCurveGeometry;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.renderer.IESECurveRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;
import iese.inseviz.visualization.renderer.stroke.IESETextStroke;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TestCurveRendering {

	public void demo() {
		IESELogger.setUseFileLogging(false);
		IESELogger.info("TestCurveRendering:");


		// Create a Curve
		int curveDegree = 3;
		// Six control points for a degree-3 curve; the last one also anchors the target rectangle
		// below.
		Point2D.Double[] ctrlPoint = new Point2D.Double[] {
				new Point2D.Double(100,300),
				new Point2D.Double(200,100),
				new Point2D.Double(300,110),
				new Point2D.Double(400,250),
				new Point2D.Double(500,600),
				new Point2D.Double(600,120)
		};

		IESEBSplineCurveGeometry curve = new IESEBSplineCurveGeometry(ctrlPoint, curveDegree);
		curve.setDegree(3);
		curve.print("","Curve:");

		// Create a curve renderer
		IESECurveRenderer renderer = new IESECurveRenderer("Curve", curve);
		// The control polygon is switched off, but its width and fill colour are still configured,
		// so flipping setRenderControlPolygon to true is enough to show it.
		renderer.setEdgeWidth(8.);
		renderer.setRenderControlPolygon(false);
	
		renderer.setControlPolygonWidth(2.4);
		renderer.setRenderTargetArrow(true);
		renderer.getControlPolygonRenderer().assignColor(RenderType.FILLED, Color.red);

		IESERenderer sourceRenderer = new IESEShapeRenderer("Source", new Rectangle2D.Double(0., 0., 100., 100.));
		sourceRenderer.setPosition(50., 300.);

		IESERenderer targetRenderer = new IESEShapeRenderer("Target", new Rectangle2D.Double(0., 0., 100., 100.));
		// Offsets the last control point (600,120) by (-50,-100), placing the target rectangle at
		// (550,20).
		targetRenderer.setPosition(ctrlPoint[ctrlPoint.length-1].x-50., ctrlPoint[ctrlPoint.length-1].y-100.);

		// Build a label
		IESETextStroke labelStroke = new IESETextStroke("A B-Spline Curve", new Font("Arial", Font.PLAIN, 12), false, true);
		// The label outline is the text stroked along the curve's own geometry, so it follows the
		// curve's bends.
		Shape labelShape = labelStroke.createStrokedShape(curve.getCurve());
		IESERenderer labelRenderer = new IESEShapeRenderer("Label", labelShape);

		// Put label at the curve's position
		labelRenderer.setPosition(renderer.getPositionX(), renderer.getPositionY());
		// Default render types are cleared first, so the label keeps only a black fill and a red
		// fill when highlighted.
		labelRenderer.clearRenderTypes();
		labelRenderer.addRenderType(RenderType.FILLED, Color.black);
		labelRenderer.addRenderType(RenderType.HIGHLIGHT_FILLED, Color.red);

		// add renderer to view
		IESEAbstractView view = new IESEView();
		view.addRenderer(sourceRenderer);
		view.addRenderer(targetRenderer);
		view.addRenderer(renderer);
		view.addRenderer(labelRenderer);

		// Declare interaction handlers.
		new IESEHighlightHandler(view);
		// None of the handlers is stored in a variable; their constructors register them as
		// listeners on the view, and that is how they take effect.
		new IESEDraggingHandler(view);
		new IESEPickingHandler(view);
		new IESECaptureRequestHandler(view, new IESECaptureUtil());

		// The ViewAll button
		JButton viewAllButton = new JButton("ViewAll");
		JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(view, BorderLayout.CENTER);
		frame.pack();
		// The frame is packed and made visible before viewAll runs below, so the view already has
		// its laid-out size by then.
		frame.setVisible(true);

		// Show everything
		view.viewAll();

		// Define viewAll button behavior
		viewAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The listener captures view from the enclosing method, so that variable must stay
				// effectively final.
				view.viewAll();
			}
		});
	}

	public static void main(String[] argv) {
		// Defers demo to the event dispatch thread, so every Swing component is created and used
		// on that thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				TestCurveRendering test = new TestCurveRendering();
				test.demo();
			}
		});
	}
}
