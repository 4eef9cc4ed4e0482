/*
 * Lays a text label along a curve and lets a slider move the text along that curve. demo picks the
 * curve, which is either a 300-unit arc centred on the origin or a cubic B-spline. It flattens the
 * curve into line segments drawn in blue and builds a filled label shape from the text and the
 * curve. It then adds a slider whose value becomes a relative offset used to rebuild the label.
 * The view is held in a field so the slider listener can repaint it, and main runs demo on the
 * Swing event thread.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.util.geometry.IESEGeometryUtil;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.geometry.IESEBSplineCurveGeometry;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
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
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * View renderer demo test
 */
public class TestCurvedText
{
    /**
     * Font used for the first label shape and for every shape the slider rebuilds.
     */
    private Font font = new Font("Arial", Font.BOLD, 8);

    /**
     * Kept as a field rather than a local so the slider's change listener can repaint it.
     */
    private IESEAbstractView view = new IESEView();

    public TestCurvedText()
    {
        // Empty.
    }

    public void demo()
    {
        String labelText = "012345678901234";

        Shape curveShape = null;

        // Fixed switch: true takes the arc branch and false the B-spline branch.
        boolean useArc = true;

        if (useArc)
        {
            // Use an arc.
            Arc2D.Double arc = new Arc2D.Double();

            // A width and height of 300 with start 0 and extent 270 give three quarters of a
            // circle of radius 150, which leaves a 90-degree gap.
            arc.width = 300;
            arc.height = 300;
            arc.start = 0;
            arc.extent = 270;

            // Moving the frame back by half its size, to -150,-150, centres the arc on the origin,
            // where the origin dot below is drawn.
            arc.x = -arc.width / 2;
            arc.y = -arc.height / 2;

            curveShape = arc;
        }
        else
        {
            // Use a B-Spline curve.
            int curveDegree = 3;
            // Eight control points with degree 3, used only when useArc is false.
            Point2D.Double[] ctrlPoint =
                new Point2D.Double[] {
                        new Point2D.Double(100.0, 300.0),
                        new Point2D.Double(200.0, 100.0),
                        new Point2D.Double(300.0, 110.0),
                        new Point2D.Double(400.0, 250.0),
                        new Point2D.Double(200.0, 400.0),
                        new Point2D.Double(500.0, 600.0),
                        new Point2D.Double(600.0, 120.0),
                        new Point2D.Double(400.0, 100.0),
                };

            IESEBSplineCurveGeometry curve = new IESEBSplineCurveGeometry(ctrlPoint, curveDegree);

            curve.setDegree(curveDegree);
            curve.computeCurve();

            curveShape = curve.getShape();
        }

        List<Line2D.Double> segmentList = new ArrayList<Line2D.Double>();
        List<Double> segmentLengthList = new ArrayList<Double>();

        // Fills the two lists passed in, with segmentList receiving the straight line segments
        // that approximate the curve.
        IESEGeometryUtil.flattenCurve(curveShape, segmentList, segmentLengthList);

        // Add curve segments for testing purposes.
        for (Line2D.Double segment : segmentList)
        {
            // Each flattened segment gets its own blue outline renderer, placed at the corner of
            // its bounding box, so the approximation is visible under the label.
            IESEShapeRenderer renderer = new IESEShapeRenderer(segment, segment);
            Rectangle2D bb = renderer.getBoundingBox();

            renderer.setPosition(bb.getX(), bb.getY());

            // Clear default render types.
            renderer.clearRenderTypes();

            // Add render type. First param is the type to add and the stroke used for
            // drawing the element when this render type is active, the second parameter
            // is the color to use for drawing in case of the stroke only determines the stroke pattern.
            renderer.addRenderType(RenderType.OUTLINE, Color.blue);

            // Decorator renderer type.
            renderer.addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.orange);

            view.addRenderer(renderer);
        }

        IESEShapeRenderer originRenderer =
            new IESEShapeRenderer("Origin", new Ellipse2D.Double(-2, -2, 4, 4));
        // A 4-unit dot centred on the origin, which is also the arc's centre.
        originRenderer.centerAt(0.0, 0.0);

        view.addRenderer(originRenderer);

        // Create a curved label shape based on the specified curve shape.
        IESETextStroke textStroke = new IESETextStroke(labelText, font);
        // The last argument is the relative offset that the slider later varies from 0 to 1; here
        // it is 0, the slider's starting value.
        Shape labelShape = textStroke.createCurvedLabelShape(labelText, font, curveShape, 0);

        IESERenderer labelRenderer = new IESEShapeRenderer(labelShape, labelShape);

        // The label is placed at the corner of its own bounding box, the same rule the segment
        // renderers use.
        Rectangle2D bb = labelRenderer.getBoundingBox();

        labelRenderer.setPosition(bb.getX(), bb.getY());

        // Clear default render types.
        labelRenderer.clearRenderTypes();

        // Add render type. First param is the type to add and the stroke used for
        // drawing the element when this render type is active, the second parameter
        // is the color to use for drawing in case of the stroke only determines the stroke pattern.
        labelRenderer.addRenderType(RenderType.FILLED, Color.black);

        // Decorator renderer type.
        labelRenderer.addRenderType(RenderType.HIGHLIGHT_FILLED, Color.red);

        view.addRenderer(labelRenderer);

        // Highlight and picking handler.
        IESEHighlightHandler highlightHandler = new IESEHighlightHandler(view);
        IESEDraggingHandler draggingHandler = new IESEDraggingHandler(view);
        IESEPickingHandler pickingHandler = new IESEPickingHandler(view);
        IESECaptureRequestHandler captureRequestHandler =
            new IESECaptureRequestHandler(view, new IESECaptureUtil());

        JButton viewAllButton = new JButton("ViewAll");
        // Besides building the slider, this call sets the label's pick shape for offset 0 and
        // repositions the label, so it has to run after labelRenderer exists.
        JComponent offsetSlider = createRelativeOffsetSlider(labelText, curveShape, labelRenderer);
        JFrame frame = new JFrame("Test");

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
        if (offsetSlider != null)
        {
            frame.getContentPane().add(offsetSlider, BorderLayout.SOUTH);
        }
        frame.getContentPane().add(view, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);

        // Runs after the frame is packed and visible, so the view has a size when it is fitted.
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
     * Builds a slider from 0 to 100 and rebuilds the label whenever its value changes. Before
     * returning, it sets the label's pick shape to the shape for offset 0, matching the slider's
     * start value, and repositions the renderer from its bounding box. Its own text stroke is
     * captured by the listener and reused for every rebuild.
     */
    private JComponent createRelativeOffsetSlider(final String labelText, final Shape curveShape,
            final IESERenderer labelRenderer)
    {
        double relativeOffset = 0.0;
        final IESETextStroke textStroke = new IESETextStroke(labelText, font);
        Shape labelShape = textStroke.createCurvedLabelShape(labelText, font, curveShape, relativeOffset);

        labelRenderer.setPickShape(labelShape);

        Rectangle2D bb = labelRenderer.getBoundingBox();

        labelRenderer.setPosition(bb.getX(), bb.getY());

        // Integer range from 0 to 100 starting at 0, with labelled major ticks every 10 and minor
        // ticks every 2.
        final JSlider slider = new JSlider(0, 100, 0);

        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        slider.setMajorTickSpacing(10);
        slider.setMinorTickSpacing(2);

        slider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                // Dividing by 100.0 maps the slider to a relative offset from 0.0 to 1.0.
                // Floating-point division makes a value of 25 give 0.25 rather than the integer
                // result 0.
                double value = slider.getValue() / 100.0;
                Shape labelShape = textStroke.createCurvedLabelShape(labelText, font, curveShape, value);

                // The bounding box is read only after the pick shape has been replaced, the same
                // order used for the initial label.
                labelRenderer.setPickShape(labelShape);

                Rectangle2D bb = labelRenderer.getBoundingBox();

                labelRenderer.setPosition(bb.getX(), bb.getY());

                // The change listener requests the repaint itself once the renderer has been
                // updated.
                view.repaint();
            }
        });

        return slider;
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
                TestCurvedText test = new TestCurvedText();

                test.demo();
            }
        });
    }
}
