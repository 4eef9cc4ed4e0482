/*
 * Runs a list distortion demo. 120 small coloured squares are handed to an IESEListDistortion over
 * a 100 by 500 bounds rectangle. On each mouse move, the pointer is turned into a point inside
 * those bounds and the distortion is computed around it; when the pointer is outside the bounds,
 * the unfocused layout is computed instead. After either call, every renderer takes its pick shape
 * and position from its item rectangle, at the same index. The view sits in a split pane next to a
 * tooltip panel fed by a tooltip handler.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.util.color.IESEColorFactory;
import iese.inseviz.util.distortion.IESEListDistortion;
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
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * List distortion
 */
public class TestListDistortion 
{
	private Font font = new Font("Arial", Font.BOLD, 18);
	
	/**
	 * Item s is a 10 by 10 square at (s, s), so items start on a diagonal; n of 0 gives an empty
	 * list.
	 */
	private List<Rectangle2D.Double> createItems(int n)
	{
		List<Rectangle2D.Double> list = new ArrayList<Rectangle2D.Double>();
		for (int s=0; s<n; s++)
			list.add(new Rectangle2D.Double(s,s,10,10));
		
		return list;
	}
	
	public void demo()
	{
        final IESEAbstractView view = new IESEView();
		
		// layout bounds 
		final Rectangle2D.Double layoutBounds = new Rectangle2D.Double(0.0,0.0,100.0,500.0);
		
		// create items
		int n=120;
		// These rectangles are shared: the distortion receives them, and the renderers are later
		// placed from them.
		final List<Rectangle2D.Double> items = createItems(n);
		
		// get colors
		Color []colors = IESEColorFactory.getCoolPalette(n);
		
		// list distortion
        final List<IESERenderer> itemRenderers = new ArrayList<IESERenderer>();
        // After each compute call the renderers are repositioned from these same rectangle
        // objects; this is how distortion results reach the view.
        final IESEListDistortion distortion = new IESEListDistortion(items, layoutBounds);
        // Sizes passed to the distortion range from 10.0 to 30.0.
        distortion.setMinSize(10.0);
        distortion.setMaxSize(30.0);
        
        // track mouse 
        view.addMouseMotionListener(new MouseMotionAdapter()
        {
			public void mouseMoved(MouseEvent e) 
			{
				// layout bounds in world coordinates
				Rectangle2D worldLayoutBounds = view.getCameraTransform().createTransformedShape(layoutBounds).getBounds2D();
				
				// tx and ty give the mouse position as a fraction of the mapped bounds; for
				// example, a point at the middle of the width and a fifth of the height gives 0.5
				// and 0.2.
				double tx = (e.getX()-worldLayoutBounds.getX())/worldLayoutBounds.getWidth(); 
				double ty = (e.getY()-worldLayoutBounds.getY())/worldLayoutBounds.getHeight();
	
				// Both edges count as inside; any other position falls back to the unfocused
				// layout.
				if ((tx>=0.0) && (tx<=1.0) && (0.0<=ty) && (ty<=1.0))	
				{
					// The fractions are mapped back into layout coordinates: 0.5 and 0.2 give (50,
					// 100).
					double mx= layoutBounds.getX()+tx*layoutBounds.getWidth();
					double my= layoutBounds.getY()+ty*layoutBounds.getHeight();
					// compute list distortion
					distortion.computeDistoredDisplayPredefined(mx, my);
				}
				else
					distortion.computeUnfocusedDisplay();
				
				// apply transformations to renderers
		        for (int i=0; i<items.size(); i++)
		        {
		        	// The same index pairs each item with its renderer, because both lists are
		        	// filled in the same order.
		        	Rectangle2D.Double item = items.get(i);
		        	IESERenderer r = itemRenderers.get(i);
					r.setPickShape(item);
		            r.setPosition(item.getX(), item.getY());
		        }	
		        
				// refresh the view
				view.repaint();
			}
        });
        
        // create bounds renderer
        IESEShapeRenderer boundsRenderer = new IESEShapeRenderer("bounds",layoutBounds);
        // Only blue outlines are set for the bounds, in both normal and highlight state.
        boundsRenderer.clearRenderTypes();
        boundsRenderer.addRenderType(IESERenderer.RenderType.OUTLINE, Color.blue);
        boundsRenderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_OUTLINE, Color.blue);            
        view.addRenderer(boundsRenderer);
        
        // create items iese renderer
        for (int i=0; i<items.size(); i++)
        {
        	Rectangle2D.Double item = items.get(i);
            // The item rectangle itself is the renderer's shape.
            IESEShapeRenderer renderer = new IESEShapeRenderer("r_"+i,item);
            renderer.setPosition(item.getX(), item.getY());
            renderer.clearRenderTypes();
            renderer.addRenderType(IESERenderer.RenderType.FILLED, colors[i]);
            renderer.addRenderType(IESERenderer.RenderType.OUTLINE, Color.red);            
            renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_FILLED, Color.orange);
            renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_OUTLINE, Color.red);
            // The mouse listener reads this list. demo runs on the event thread through
            // invokeLater, so mouse events are handled only after the list is full.
            itemRenderers.add(renderer);
            view.addRenderer(renderer);
        }
        
        // set item positions
        for (int i=0; i<items.size(); i++)
        {
        	// This gives the renderers the same pick shape and position the mouse handler would
        	// set, before any mouse move.
        	Rectangle2D.Double item = items.get(i);
            IESERenderer renderer = itemRenderers.get(i);
            renderer.setPickShape(item);
            renderer.setPosition(item.getX(), item.getY());
        }	
        
        // add highlight handler
        new IESEHighlightHandler(view);

        // add dragging handler
        new IESEDraggingHandler(view);
        
        // add picking handler
        new IESEPickingHandler(view);
        
        // add capture request handler
        new IESECaptureRequestHandler(view,new IESECaptureUtil());
        
        // handler for tooltips
        IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);
        
        final JButton viewAllButton = new JButton("ViewAll");
        
        // The tooltip panel is built from the tooltip handler created for the view.
        IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);
        
        final JFrame frame = new JFrame("Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        // The view is placed on the left and the tooltip panel on the right, with continuous
        // layout and one-touch expand.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(true);
        splitPane.setRightComponent(tooltipComponent);
        splitPane.setLeftComponent(view);
        frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
        frame.getContentPane().add(splitPane, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);

        // Fits the scene once shown and again on each ViewAll press.
        view.viewAll();

        viewAllButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                view.viewAll();
            }
        });
	}
	
	public static void main(String[] argv)
    {
        // Runs demo on the Swing event dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                TestListDistortion test = new TestListDistortion();
                test.demo();
            }
        });
    }
}
