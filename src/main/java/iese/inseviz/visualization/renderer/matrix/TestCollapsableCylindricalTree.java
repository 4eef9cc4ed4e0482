/*
 * Fills a five-measure by three-product matrix with random values in [0, 1), computes it and shows
 * it in a frame beside a tooltip panel, with a button that refits the view. main runs demo on the
 * Swing event thread.
 */
package iese.inseviz.visualization.renderer.matrix;

import iese.inseviz.util.ui.IESETooltipComponent;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESETooltipHandler;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class TestCollapsableCylindricalTree
{

	public void demo()
	{
		IESEAbstractView view = new IESEView();
		
		/*
		 * Create data
		 */
		
		List<Object> measures = new ArrayList<Object>();
		List<Object> products = new ArrayList<Object>();

		measures.add("m1");
		measures.add("m2");
		measures.add("m3");
		measures.add("m4");
		measures.add("m5");

		products.add("p1");
		products.add("p2");
		products.add("p3");

		// Measures and products must be set before any value, since the first
		// setProductMeasureValue sizes the value table from them.
		IESEProductMeasureMatrix vis = new IESEProductMeasureMatrix("Product Measures");
		vis.setMeasures(measures);
		vis.setProducts(products);
		Random rand = new Random();
		for(Object product: products)
		{
			for(Object measure: measures)
			{
				double value = rand.nextDouble();
				vis.setProductMeasureValue(product, measure, value);
			}
		}
		
		// All values are set before this call, which builds the cells, labels and focus renderer
		// from them.
		vis.computeVisualization();
		
		vis.clearRenderTypes();
		view.addRenderer(vis);

		// Each cell and label renderer is added to the view individually, and the focus renderer
		// after them, since it is not among the group members.
		for(IESERenderer r: vis.getGroupMembers())
		{
			view.addRenderer(r);
		}
		
		view.addRenderer(vis.getFocusRenderer());
				
		/*
		 * Add view to GUI
		 */
		
		// Show renderer
		new IESEHighlightHandler(view);
		new IESEDraggingHandler(view);
		new IESECaptureRequestHandler(view, new IESECaptureUtil());
		// The tooltip handler is kept because the tooltip component is built from it.
		IESETooltipHandler th = new IESETooltipHandler(view);
		
		final JButton viewAllButton = new JButton("ViewAll");
		
		final IESETooltipComponent tooltip = new IESETooltipComponent(th);

		// Show using GUI
		JFrame frame = new JFrame(view.getName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setPreferredSize(new Dimension(1200, 800));

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);

		splitPane.setRightComponent(tooltip);
		splitPane.setLeftComponent(view);

		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(splitPane, BorderLayout.CENTER);

		frame.pack();
		frame.setVisible(true);
		
		// A proportional divider location takes effect only once the split pane has a size, hence
		// after pack and setVisible; 0.75 gives the view three quarters of the width.
		splitPane.setDividerLocation(0.75);
		
        view.viewAll();
        
        viewAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				view.viewAll();
			}
		});
        
	}
	
	public static void main(String[] argv)
	{
		// Builds the GUI on the Swing event dispatch thread.
		SwingUtilities.invokeLater(new Runnable()
		{ 
		    public void run()
		    {
		    	TestCollapsableCylindricalTree test = new TestCollapsableCylindricalTree();
		    	test.demo();
		    }
		});
		  
	}

}
