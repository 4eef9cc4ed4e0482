/*
 * Builds a demo frame with a kiviat chart of five axes, alternately graduated 0 to 1 and 0 to 100,
 * and three products whose random values fall inside each axis's range. After createKiviat, parts
 * of axis C2, the origin and a graduation circle are recolored, and the chart is centred at the
 * origin in a view with a vertical gray gradient. Interaction handlers are attached, and the view
 * sits beside a tooltip panel with a button that refits it; main runs demo on the Swing event
 * thread.
 */
package iese.inseviz.visualization.renderer.kiviat.DEMO;

import iese.inseviz.util.ui.IESETooltipComponent;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.interaction.IESETooltipHandler;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.kiviat.IESEKiviatRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.LinearGradientPaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class TestKiviat
{
	private Font font = new Font("Arial", Font.BOLD, 18);
	
	/**
	 * Six even ticks from 0 to 1; createProductValues reads the first and last as the axis minimum
	 * and maximum.
	 */
	private List<Number> createDoubleGraduation()
	{
		List<Number> list = new ArrayList<Number>();
		list.add(0.d);
		list.add(0.2d);
		list.add(0.4d);
		list.add(0.6d);
		list.add(0.8d);
		list.add(1.d);
		return list;
	}
	
	/**
	 * Same six ticks on a 0 to 100 scale.
	 */
	private List<Number> createIntegerGraduation()
	{
		List<Number> list = new ArrayList<Number>();
		list.add(0);
		list.add(20);
		list.add(40);
		list.add(60);
		list.add(80);
		list.add(100);
		return list;
	}

	
	/**
	 * Gives one array per category, in getCategories order: a single value, or a lower and upper
	 * value inside that graduation's range. Each graduation must be non-empty, since its first and
	 * last entries serve as min and max.
	 */
	private List<Number[]> createProductValues(IESEKiviatRenderer kiviat)
	{
		List<Number[]> list = new ArrayList<Number[]>();
		Random r = new Random();
		for(Object c: kiviat.getCategories())
		{
			List<Number> g = kiviat.getGraduation(c);
			Number min = g.get(0);
			Number max = g.get(g.size() - 1);
			
			double d = r.nextDouble();
			if(Math.abs(1 - d) < 0.001)
			{
				d = 1.d;
			}
			
			// Testcase
			d = 0.2d;
			
			// Create value between min, max
			d = (1 + r.nextInt(10)) / 10.d;
			// d is one of the ten steps 0.1 to 1.0, replacing the earlier assignments, so val1
			// never sits on the minimum; on a 0 to 100 axis d = 0.3 gives val1 = 30.
			double val1 = min.doubleValue() + (d * (max.doubleValue() - min.doubleValue()));
			
			// Create value between val1, max
			double val2 = Math.min(max.doubleValue(), val1 + (0.4d * (max.doubleValue() - min.doubleValue())));
			
			// val2 lies up to 40 percent of the range above val1, clipped at max: d = 0.3 gives
			// 70, while d = 1.0 gives val1 = val2 = 100, which is stored as a one-element array.
			if(Math.abs(val2 - val1) < 0.0001)
			{
				list.add(new Number[] { val1 });
			}
			else
			{
				list.add(new Number[] { val1, val2 });
			}
		}
		return list;
	}
	
	public void demo()
	{
		IESEAbstractView view = new IESEView();
		view.setRenderHighligthedLast(true);
		
		// LinearGradientPaint rejects equal start and end points, so this needs a non-zero
		// preferred height.
		Point2D start = new Point2D.Float(0.f, 0.f);
		Point2D end = new Point2D.Float(0.f, (float)view.getPreferredSize().getHeight());
		float[] dist = {0.f, 0.4f, 1.f};
		Color[] colors = 
				{Color.LIGHT_GRAY,
					Color.GRAY,
					Color.GRAY.darker()};
		LinearGradientPaint p = 
				new LinearGradientPaint(start, end, dist, colors);
		view.setBackgroundPaint(p);
		
		// Categories come first because createProductValues walks the categories already added.
		IESEKiviatRenderer kiviat = new IESEKiviatRenderer("Kiviat");
		kiviat.addCategory("C1", createDoubleGraduation());
		kiviat.addCategory("C2", createIntegerGraduation());
		kiviat.addCategory("C3", createDoubleGraduation());
		kiviat.addCategory("C4", createIntegerGraduation());
		kiviat.addCategory("Axis Category Label C5", createDoubleGraduation());

		kiviat.setProductValues("P1", createProductValues(kiviat));
		kiviat.setProductValues("P2", createProductValues(kiviat));
		kiviat.setProductValues("P3", createProductValues(kiviat));
		
		kiviat.setProductColor("P1", Color.blue);
		kiviat.setProductColor("P2", Color.cyan);
		kiviat.setProductColor("P3", Color.green);
		
		kiviat.setProductSize(1.0);
		kiviat.setShowKiviatBorder(false);
		kiviat.setCategoryLength(100.0);
		kiviat.setCategorySize(1.5);
		kiviat.setStartAngle(45);
		kiviat.setAngleExtent(360);
        
		kiviat.createKiviat();

		kiviat.clearRenderTypes();
		kiviat.setMouseOverEnabled(false);
		
		kiviat.getCategoryRenderer("C2").getAxisRenderer().assignColor(RenderType.FILLED, Color.red);
		kiviat.getCategoryRenderer("C2").getAxisRenderer().setTooltipText("Category 'C2'");
		kiviat.getOriginRenderer().assignColor(RenderType.FILLED, Color.MAGENTA);
		
		for(IESERenderer r: kiviat.getCategoryRenderer("C2").getGraduationTickRendererList())
		{
			r.assignColor(RenderType.FILLED, Color.green);
		}

		for(IESERenderer r: kiviat.getCategoryRenderer("C2").getGraduationLabelRendererList())
		{
			r.assignColor(RenderType.FILLED, Color.CYAN);
		}
		
		if(kiviat.isShowGraduationCircles() && kiviat.getGraduationCircleRendererList().size() > 0)
		{
			((IESERenderer)kiviat.getGraduationCircleRendererList().get(2)).assignColor(RenderType.FILLED, Color.MAGENTA);
		}
	
        kiviat.setPosition(0.0, 0.0);
        kiviat.centerAt(0.0, 0.0);
		
		view.addGroupRenderer(kiviat);
		
		// Add required interaction 
		new IESEHighlightHandler(view);
		new IESEDraggingHandler(view);
        new IESEPickingHandler(view);
        new IESECaptureRequestHandler(view, new IESECaptureUtil());
        // Only the tooltip handler is kept, as the tooltip component is built from it.
        IESETooltipHandler th = new IESETooltipHandler(view);
        
		final JButton viewAllButton = new JButton("ViewAll");
		
		final IESETooltipComponent tooltip = new IESETooltipComponent(th);

		// Show using GUI
		JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);

		splitPane.setRightComponent(tooltip);
		splitPane.setLeftComponent(view);

		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(splitPane, BorderLayout.CENTER);

		frame.pack();
		frame.setVisible(true);
		
        // Fits the view once the frame is packed and shown; the button repeats this call.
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
		// Swing components must be created on the event dispatch thread, so demo is queued there.
		SwingUtilities.invokeLater(new Runnable()
		{ 
		    public void run()
		    {
		    	TestKiviat test = new TestKiviat();
		    	test.demo();
		    }
		});
		  
	}
	
}
