/*
 * Opens a window with one rolling-cylinder renderer loaded with ten text values and a chosen
 * current index, plus highlight, dragging, picking and capture handlers and a ViewAll button; main
 * runs demo on the Swing event thread.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.renderer.IESERollingCylinderRenderer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TestRollingCylinder {

	private Font font = new Font("Arial",Font.BOLD,18);

	public void demo() {
		IESEAbstractView view = new IESEView();
		
		// The values are "item 0" through "item 9".
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			labels.add("item "+i);
		}
		
		IESERollingCylinderRenderer renderer = new IESERollingCylinderRenderer("Test");
		renderer.setValues(labels);
		// Index 2 is the third value in the list just passed, "item 2".
		renderer.setActValueIndex(2); 
		
		view.addRenderer(renderer);
		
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

		// Called once the frame is packed and visible; the button's listener repeats it.
		view.viewAll();

		viewAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				view.viewAll();
			}
		});

	}
	
	/**
	 * invokeLater keeps window construction on the event dispatch thread.
	 */
	public static void main(String[] argv){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TestRollingCylinder test = new TestRollingCylinder();
				test.demo();
			}
		});		
	}
}
