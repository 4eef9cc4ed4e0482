/*
 * Shows a view with text entries in its four corners and a single rectangle renderer whose size
 * comes from measuring a string, with that string attached as a centred label. The rectangle is a
 * quarter of the string's visual width and twice its height, so the label gets a box much narrower
 * than one line of the text. Handlers and a ViewAll button are attached as in the other demos, and
 * the bottom-left text entries are added only after the frame is shown. main runs demo on the
 * Swing event thread.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEAbstractView.ViewTextInfoPosition;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESELabel.LabelOrientation;
import iese.inseviz.visualization.renderer.IESELabel.LabelPosition;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TestViewTextInfo {

	public void demo() {
		IESEAbstractView view = new IESEView();
		
		// Logo drawing is off and text-info drawing on, so the corners show only the entries added
		// below.
		view.setDrawLogoImage(false);
		
		Font textInfoFont = new Font("Arial", Font.BOLD, 12);
		
		view.setDrawTextInfo(true);
		// Entries are added per corner in call order: three bottom-right, three top-left and two
		// top-right here, then three bottom-left at the end of demo.
		view.addTextInfo("Text Info 1 br", textInfoFont, Color.black, ViewTextInfoPosition.BOTTOM_RIGHT);
		view.addTextInfo("Text Info 2 br", textInfoFont, Color.green, ViewTextInfoPosition.BOTTOM_RIGHT);
		view.addTextInfo("Text Info 3 br", textInfoFont, Color.black, ViewTextInfoPosition.BOTTOM_RIGHT);
		
		view.addTextInfo("Text Info 1 tl", textInfoFont, Color.black, IESEAbstractView.ViewTextInfoPosition.TOP_LEFT);
		view.addTextInfo("Text Info 2 tl", textInfoFont, Color.red, IESEAbstractView.ViewTextInfoPosition.TOP_LEFT);
		view.addTextInfo("Text Info 3 tl", textInfoFont, Color.black, IESEAbstractView.ViewTextInfoPosition.TOP_LEFT);
		
		view.addTextInfo("Text Info 1 tr", textInfoFont, Color.orange, ViewTextInfoPosition.TOP_RIGHT);
		view.addTextInfo("Text Info 2 tr", textInfoFont, Color.red, ViewTextInfoPosition.TOP_RIGHT);
		
		
		Font font = new Font("Arial",Font.BOLD,6);
		String str = "Dies ist ein Text, der in ein JLabel gesetzt und dort layouted wird";
		// A null transform means identity, and antialiasing and fractional metrics are both on.
		FontRenderContext frc = new    FontRenderContext(null,true,true);
		// Logical bounds of the string, printed for comparison with the visual bounds below.
		Rectangle2D strBounds = font.getStringBounds(str, frc);
		System.out.println("str bounds:"+strBounds);
		
		
		GlyphVector gv = font.createGlyphVector(frc, str);
		// Visual bounds fit the drawn glyphs; y is measured from the baseline, so it is negative
		// for glyphs rising above it.
		strBounds = gv.getVisualBounds();
		// Keeps the origin but quarters the width and doubles the height; for example, visual
		// bounds of 200 by 6 become 50 by 12.
		strBounds.setFrame(strBounds.getX(), strBounds.getY(), 0.25d*strBounds.getWidth(), 2d*strBounds.getHeight());
		System.out.println("str bounds:"+strBounds);
		
		
		// The measured rectangle itself becomes the renderer's shape, which is then placed at the
		// origin.
		IESERenderer renderer = new IESEShapeRenderer("Shape", strBounds);			
		renderer.setPosition(0.0d, 0.0d);			
		view.addRenderer(renderer);
		
		IESELabel label = new IESELabel(str);
		label.setFont(font);
		// CC position with left-to-right orientation, the same label settings TestTextUtil passes
		// to createLabelShape.
		label.setLabelPosition(LabelPosition.CC);
		label.setLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
		renderer.addLabel(label);
				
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
	
		// These entries are added after the frame is visible and viewAll has run.
		view.addTextInfo("Text Info 1 bl", textInfoFont, Color.cyan, IESEAbstractView.ViewTextInfoPosition.BOTTOM_LEFT);
		view.addTextInfo("Text Info 2 bl", textInfoFont, Color.red, IESEAbstractView.ViewTextInfoPosition.BOTTOM_LEFT);
		view.addTextInfo("Text Info 3 bl", textInfoFont, Color.yellow, IESEAbstractView.ViewTextInfoPosition.BOTTOM_LEFT);
	}

	/**
	 * Runs demo on the event dispatch thread.
	 */
	public static void main(String[] argv){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TestViewTextInfo test = new TestViewTextInfo();
				test.demo();
			}
		});		
	}
}
