/*
 * Fills a pie-slice shape with a radial gradient centred on the origin. The gradient is dark blue
 * at the centre, lighter blue at distance radius + 0.85 × size, and dark again at radius + size.
 * demo builds the shape, the renderer and the paint, assigns the paint to the filled render type,
 * attaches interaction handlers and shows the view in a frame. Two helpers build a linear or a
 * radial gradient for a given shape.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.geometry.IESEPieGeometry;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example of gradient usage
 */
public class TestGradientPaint
{

    public TestGradientPaint()
    {
        // Empty.
    }

    public void demo()
    {
        IESEAbstractView view = new IESEView();

        Shape shape;


        /* ---------------------------------- */
        /*          Rectangle                 */
        /*                                    */
        double width = 100;
        double height = 100;

        // The pie shape below replaces this rectangle before any renderer is made, so the pie is
        // what gets drawn.
        shape = new Rectangle2D.Double(0.0, 0.0, width, height);


        /* ---------------------------------- */
        /*                Pie                 */
        /*                                    */
        double radius = 225;
        double startAngle = 20;
        double angleExtent = 120;
        double pieSize = 380;

        // The same radius and size are passed to the radial paint below, so the gradient's rings
        // are placed from the same numbers as the pie.
        IESEPieGeometry pie = new IESEPieGeometry(radius, startAngle, angleExtent, pieSize);
        shape = pie.getShape();


        IESERenderer renderer = new IESEShapeRenderer("Shape", shape);
        renderer.setPosition(0, 0);

        view.addRenderer(renderer);

        Paint paint = null;

        paint = createLinearGradientPaint(shape);
        // The outer colours are a darker blue, and a light blue is used at the highlight fraction.
        paint = createRadialGradientPaint(shape, radius, pieSize,
            Color.blue.darker(), new Color(150, 150, 255));
        // The paint given to the filled render type is the radial gradient from the line above.
        renderer.assignPaint(RenderType.FILLED, paint);

        // Highlight and picking handler.
        IESEHighlightHandler highlightHandler = new IESEHighlightHandler(view);
        IESEDraggingHandler draggingHandler = new IESEDraggingHandler(view);
        IESEPickingHandler pickingHandler = new IESEPickingHandler(view);
        IESECaptureRequestHandler captureRequestHandler =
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
            public void actionPerformed(ActionEvent e)
            {
                view.viewAll();
            }
        });
    }


    /**
     * Vertical gradient from y = 0 to y = the shape's bounding height: red at 0, white halfway and
     * blue at the end. For the 100-unit rectangle, white falls at y = 50.
     */
    private Paint createLinearGradientPaint(Shape shape)
    {
        Point2D start = new Point2D.Float(0, 0);
        Point2D end = new Point2D.Float(0, (float)shape.getBounds2D().getHeight());
        float[] dist = { 0.0f, 0.5f, 1.0f };
        Color[] colors = { Color.RED, Color.WHITE, Color.BLUE };

        return new LinearGradientPaint(start, end, dist, colors);
    }

    private Paint createRadialGradientPaint(Shape shape, double radius, double size, Color color, Color colorHL)
    {
        // For radius 225 and size 380 the paint radius is 605 and f is (225 + 323) / 605, about
        // 0.906, so the highlight colour peaks 548 units from the centre.
        float paintRadius = (float)(radius + size);
        float f = (float)((radius + 0.85 * size) / paintRadius);

        // RadialGradientPaint rejects fractions that do not strictly increase, so f is kept below
        // the final 1.0. A size of 0, for example, would make f exactly 1.
        f = Math.min(0.9999f, f);

        float[] fractions = {0.0f, f, 1.0f};
        Color[] colors = {color, colorHL, color};

        // The centre and focus are the same origin point, which gives concentric circular rings.
        // NO_CYCLE fills everything beyond radius 605 with the last colour, and the identity
        // transform leaves the rings in shape coordinates.
        Point2D.Float centerAndFocus = new Point2D.Float(0, 0);

        RadialGradientPaint paint = new RadialGradientPaint(centerAndFocus, paintRadius, centerAndFocus,
            fractions, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE,
            MultipleGradientPaint.ColorSpaceType.SRGB, new AffineTransform());

        return paint;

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
                TestGradientPaint test = new TestGradientPaint();

                test.demo();
            }
        });
    }
}
