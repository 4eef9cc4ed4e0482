/*
 * Fills a view with a 20 by 20 grid of randomly sized rectangles, each carrying the same
 * multi-line text laid out by IESETextUtil. demo walks the grid and calls createRenderer for each
 * cell. createRenderer adds the rectangle renderer and, in the branch that runs, one label-shape
 * renderer, then groups the two. Interaction handlers and a ViewAll button are attached after all
 * cells exist, and main runs demo on the Swing event thread.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.util.text.IESETextUtil;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESELabel.LabelOrientation;
import iese.inseviz.visualization.renderer.IESELabel.LabelPosition;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TestTextUtil {

	/**
	 * Six-point bold font used to build every label shape.
	 */
	private Font font = new Font("Arial", Font.BOLD, 6);

	public void demo() {
		IESEAbstractView view = new IESEView();
		
		double x, y;
		double width, height;
		
		x = 0;
		y = 0;
		width = 70d;
		height = 50d;
		
		String labelText = "Dies ist ein langer Label \u00fcber mehrere Zeilen";
		
		LabelPosition labelPosition = LabelPosition.CC;
		LabelOrientation labelOrientation = LabelOrientation.LEFT_TO_RIGHT;
		
		// Unseeded, so cell sizes, and with them the layout, differ on every run.
		Random random = new Random();
		int rows = 20;
		int cols = 20;
		// Cells go left to right, then top to bottom: x resets for each row, and y advances by the
		// row's tallest cell plus a gap of 10.
		for (int row = 0; row < rows; row++) {
			x = 0;
			double rowHeight = 0d;
			for (int col = 0; col < cols; col++) {
				// nextInt(131) returns 0 to 130, so widths range from 50 to 180 and heights from
				// 20 to 120; with widths 60 and 100 the first cells sit at x = 0 and x = 70, and
				// the next at x = 180.
				width = 50d + random.nextInt(131);
				height = 20d + random.nextInt(101);
				createRenderer(view, labelText, labelPosition, labelOrientation, x, y, width, height);				
				x += width+10d;
				rowHeight = Math.max(rowHeight,height);
			}			
			y += rowHeight+10d;
		}		
		// Prints 400, one label per cell.
		System.out.println("#labels:"+rows*cols);	
		
		new IESEHighlightHandler(view);
		new IESEDraggingHandler(view);
		new IESEPickingHandler(view);
		new IESECaptureRequestHandler(view, new IESECaptureUtil());
		
		JButton viewAllButton = new JButton("ViewAll");
		
		JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);		
		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(view, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);

		view.viewAll();

		viewAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				view.viewAll();
			}
		});
		
	}
	
	/**
	 * The rectangle is built at the origin and moved to (x, y) with setPosition, while the label
	 * is built as a separate renderer and moved with translate.
	 */
	private void createRenderer(IESEAbstractView view, String labelText, LabelPosition labelPosition, LabelOrientation labelOrientation, double x, double y, double width, double height) {
		Shape shape = new Rectangle2D.Double(0, 0, width, height);
		IESERenderer renderer = new IESEShapeRenderer("Shape", shape);			
		renderer.setPosition(x, y);			
		view.addRenderer(renderer);
		
		// Fixed at true, so only the else branch runs.
		boolean splitTextAndText = true;  //setting this to false creates a shape label for each line
		if (!splitTextAndText) {
			// Splits the text into one shape per line within a width by height area, passed as
			// floats.
			List<Shape> labelLineShapes = IESETextUtil.splitText(labelText, font, (float)width, (float)height);
			for (Shape labelLineShape : labelLineShapes) {
				IESERenderer labelLineRenderer = new IESEShapeRenderer(labelLineShape, labelLineShape);
				// The bounding box is taken from the line shape, the position from that box's
				// corner, and then the cell offset is added with translate.
				labelLineRenderer.getBoundingBox().setFrame(labelLineShape.getBounds2D());			
				labelLineRenderer.setPosition(labelLineRenderer.getBoundingBox().getX(), labelLineRenderer.getBoundingBox().getY());			
				labelLineRenderer.translate(x, y);			
				labelLineRenderer.clearRenderTypes();
				labelLineRenderer.addRenderType(RenderType.FILLED, Color.black);							
				labelLineRenderer.addRenderType(RenderType.HIGHLIGHT_FILLED, Color.red);
				view.addRenderer(labelLineRenderer);
			}
		}
		else {
			// The rectangle's bounding box is read after setPosition and passed as the area the
			// label shape is laid out in, centred (CC) and left to right.
			Rectangle2D baseBB = renderer.getBoundingBox();
			Shape labelShape = IESETextUtil.createLabelShape(labelText, font, labelPosition, labelOrientation, baseBB);
			IESERenderer labelRenderer = new IESEShapeRenderer(labelShape, labelShape);
			// After clearing, the text is drawn black, and red when highlighted.
			labelRenderer.clearRenderTypes();
			labelRenderer.addRenderType(RenderType.FILLED, Color.black);							
			labelRenderer.addRenderType(RenderType.HIGHLIGHT_FILLED, Color.red);
			// Same sequence as the per-line branch: bounding box from the shape, position from its
			// corner, then a shift by the cell's x and y.
			labelRenderer.getBoundingBox().setFrame(labelShape.getBounds2D());			
			labelRenderer.setPosition(labelRenderer.getBoundingBox().getX(), labelRenderer.getBoundingBox().getY());			
			labelRenderer.translate(x, y);
			labelRenderer.setMouseOverEnabled(false);
			view.addRenderer(labelRenderer);
			// The group name is built from the label text, so every cell's group gets the same
			// name.
			IESEGroupRenderer group = new IESEGroupRenderer("G_"+labelText);
			group.addMember(renderer);
			group.addMember(labelRenderer);
			group.clearRenderTypes();
		}
	}

	/**
	 * Builds the UI on the event dispatch thread.
	 */
	public static void main(String[] argv){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TestTextUtil test = new TestTextUtil();
				test.demo();
			}
		});		
	}
}
