/*
 * Demonstrates a bifocal display over twenty small coloured rectangles inside a 100 by 500 layout
 * area. When the mouse moves over the view, the display recomputes the items for the pointer
 * position, and each item's renderer is then refreshed from its rectangle. Items and renderers sit
 * in two parallel lists that share one index, and both the mouse listener and the initial sync
 * loop rely on that. A tooltip panel sits beside the view in a split pane.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.util.color.IESEColorFactory;
import iese.inseviz.util.distortion.IESEBiFocalDisplay;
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
 * View renderer demo test
 */
public class TestBiFocalDisplay
{
    private Font font;

    public TestBiFocalDisplay()
    {
        this.font = new Font("Arial", Font.BOLD, 18);
    }

    /**
     * Returns n rectangles of 10 by 10 whose corners step along the diagonal by one unit. For n =
     * 20 the corners run from (0,0) to (19,19), so neighbouring items overlap by 9 units in each
     * direction.
     */
    private List<Rectangle2D.Double> createItems(int n)
    {
        List<Rectangle2D.Double> list = new ArrayList<Rectangle2D.Double>();

        for (int i = 0; i < n; i++)
        {
            list.add(new Rectangle2D.Double(i, i, 10, 10));
        }
        return list;
    }

    public void demo()
    {
        IESEAbstractView view = new IESEView();

        // The area the display lays the items out in, also drawn below as a blue outline so its
        // extent is visible.
        Rectangle2D.Double layoutBounds = new Rectangle2D.Double(0.0, 0.0, 100.0, 500.0);

        int n = 20;
        final List<Rectangle2D.Double> items = createItems(n);
        // One palette colour per item, looked up by item index when each renderer is built.
        final Color[] colors = IESEColorFactory.getCoolPalette(n);

        final List<IESERenderer> itemRenderers = new ArrayList<IESERenderer>();

        // The display receives the same list object that the listener and loops below read, so
        // positions are read back from those rectangles after each computation.
        final IESEBiFocalDisplay display = new IESEBiFocalDisplay(items, layoutBounds);
        display.setMagnificationFactor(20);

        IESEShapeRenderer boundsRenderer = new IESEShapeRenderer("bounds", layoutBounds);

        boundsRenderer.clearRenderTypes();
        boundsRenderer.addRenderType(RenderType.OUTLINE, Color.blue);
        boundsRenderer.addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.cyan);

        view.addRenderer(boundsRenderer);

        view.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e)
            {
                // The pointer position in component pixels is passed to the display together with
                // the view. Every renderer's pick shape and position are then refreshed from its
                // rectangle, so any change the computation made to the items shows on screen.
                display.computeFocusedDisplay(view, e.getX(), e.getY());

                for (int i = 0; i < items.size(); i++)
                {
                    Rectangle2D.Double item = items.get(i);
                    // Index i is valid because demo fills itemRenderers with one renderer per item
                    // before the frame is shown and mouse events can arrive.
                    IESERenderer r = itemRenderers.get(i);

                    r.setPickShape(item);
                    r.setPosition(item.getX(), item.getY());
                }
            }
        });

        for (int i = 0; i < items.size(); i++)
        {
            Rectangle2D.Double item = items.get(i);

            // With twenty items the names run from "r_0" to "r_19".
            IESEShapeRenderer renderer = new IESEShapeRenderer("r_" + i, item);

            renderer.setPosition(item.getX(), item.getY());

            // Clear default render types.
            renderer.clearRenderTypes();

            // Add render type. First param is the type to add and the stroke used for
            // drawing the element when this render type is active, the second parameter
            // is the color to use for drawing in case of the stroke only determines the stroke pattern.
            renderer.addRenderType(RenderType.FILLED, colors[i]);
            renderer.addRenderType(RenderType.OUTLINE, Color.red);

            // Decorator renderer type.
            renderer.addRenderType(RenderType.HIGHLIGHT_FILLED, Color.orange);
            renderer.addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.red);

            // Renderers are added in the same order as the items, so index i in itemRenderers
            // matches index i in items.
            itemRenderers.add(renderer);

            view.addRenderer(renderer);
        }

        // Runs the same pick-shape and position update as the mouse listener, once, so the
        // renderers agree with the items before the first mouse move.
        for (int i = 0; i < items.size(); i++)
        {
            Rectangle2D.Double item = items.get(i);

            IESERenderer r = itemRenderers.get(i);

            r.setPickShape(item);
            r.setPosition(item.getX(), item.getY());
        }

        // Highlight and picking handler.
        IESEHighlightHandler highlightHandler = new IESEHighlightHandler(view);
        IESEDraggingHandler draggingHandler = new IESEDraggingHandler(view);
        IESEPickingHandler pickingHandler = new IESEPickingHandler(view);
        IESECaptureRequestHandler captureRequestHandler =
            new IESECaptureRequestHandler(view, new IESECaptureUtil());

        // The tooltip handler is shared with the tooltip component built below, which sits on the
        // right side of the split pane.
        IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);

        JButton viewAllButton = new JButton("ViewAll");
        IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);
        JFrame frame = new JFrame("Test");

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Continuous layout redraws both sides while the divider is dragged, and one-touch
        // expandable adds buttons that collapse either side.
        JSplitPane splitPane = new JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(true);
        splitPane.setRightComponent(tooltipComponent);
        splitPane.setLeftComponent(view);

        frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
        frame.getContentPane().add(splitPane, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);

        // Runs after pack and setVisible, so the view already has a size when its content is
        // fitted.
        view.viewAll();

        viewAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                view.viewAll();
            }
        });
    }

    /**
     * demo is started on the Swing event dispatch thread through invokeLater.
     */
    public static void main(String[] argv)
    {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run()
            {
                TestBiFocalDisplay test = new TestBiFocalDisplay();

                test.demo();
            }
        });
    }
}
