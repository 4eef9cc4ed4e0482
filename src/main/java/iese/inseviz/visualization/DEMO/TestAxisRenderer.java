/*
 * Builds a Swing window showing eight labelled axes that start every 45 degrees around the origin.
 * It also draws a dot at the origin and an outline circle whose radius equals the axis length.
 * demo builds every axis through createAxisRenderer and adds each axis's group members to one
 * shared view. It then attaches interaction handlers, shows the frame and fits the view to its
 * content. main runs demo on the Swing event thread.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.renderer.IESEAxisRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TestAxisRenderer {
    /**
     * Bold 18-point font, created once in the constructor and passed to every axis that
     * createAxisRenderer builds.
     */
    private Font font;


    public TestAxisRenderer() {
        this.font = new Font("Arial", Font.BOLD, 18);
    }


    public void demo() {
        IESEAbstractView view = new IESEView();

        String labelText = "0123";
        int axisLength = 400;

        List<String> axisLabels = new ArrayList<String>();

        // The inclusive bound and step of 100 give five labels for a length of 400: "0", "100",
        // "200", "300" and "400".
        for (int i = 0; i <= axisLength; i += 100) {
            axisLabels.add("" + i);
        }

        // All eight axes share the same length and label list, so they differ only in caption and
        // in angle, which runs from 0 for X through 90 for Y up to 315.
        IESEAxisRenderer xAxisRenderer = createAxisRenderer(view, "X", 0, axisLength, axisLabels);
        IESEAxisRenderer axisRenderer45 = createAxisRenderer(view, "45°", 45, axisLength, axisLabels);
        IESEAxisRenderer yAxisRenderer = createAxisRenderer(view, "Y", 90, axisLength, axisLabels);
        IESEAxisRenderer axisRenderer135 = createAxisRenderer(view, "135°", 135, axisLength, axisLabels);
        IESEAxisRenderer axisRenderer180 = createAxisRenderer(view, "180°", 180, axisLength, axisLabels);
        IESEAxisRenderer axisRenderer225 = createAxisRenderer(view, "225°", 225, axisLength, axisLabels);
        IESEAxisRenderer axisRenderer270 = createAxisRenderer(view, "270°", 270, axisLength, axisLabels);
        IESEAxisRenderer axisRenderer315 = createAxisRenderer(view, "315°", 315, axisLength, axisLabels);


        // Each axis appears in the view through the renderers in its group, added one by one, not
        // through the axis object itself.
        for (IESERenderer axisMembers : xAxisRenderer.getGroupMembers()) {
            view.addRenderer(axisMembers);
        }
        for (IESERenderer axisMembers : yAxisRenderer.getGroupMembers()) {
            view.addRenderer(axisMembers);
        }
        for (IESERenderer axisMembers : axisRenderer45.getGroupMembers()) {
            view.addRenderer(axisMembers);
        }
        for (IESERenderer axisMembers : axisRenderer135.getGroupMembers()) {
            view.addRenderer(axisMembers);
        }
        for (IESERenderer axisMembers : axisRenderer180.getGroupMembers()) {
            view.addRenderer(axisMembers);
        }
        for (IESERenderer axisMembers : axisRenderer225.getGroupMembers()) {
            view.addRenderer(axisMembers);
        }
        for (IESERenderer axisMembers : axisRenderer270.getGroupMembers()) {
            view.addRenderer(axisMembers);
        }
        for (IESERenderer axisMembers : axisRenderer315.getGroupMembers()) {
            view.addRenderer(axisMembers);
        }


        // Add origin.
        IESEShapeRenderer originRenderer =
            new IESEShapeRenderer("Origin", new Ellipse2D.Double(-2, -2, 4, 4));
        // The ellipse spans -2 to 2 on both axes, a 4-unit dot, and centering it at 0,0 marks the
        // origin.
        originRenderer.centerAt(0.0, 0.0);

        view.addRenderer(originRenderer);

        // Add Axis Length Circle.
        IESEShapeRenderer axisLengthRenderer =
            new IESEShapeRenderer("AxisLengthCircle", new Ellipse2D.Double(-axisLength, -axisLength, 2 * axisLength, 2 * axisLength));
        // The ellipse box runs from -400 to 400, a circle of radius 400 equal to axisLength around
        // the origin.
        axisLengthRenderer.centerAt(0.0, 0.0);

        // The default render types are dropped, so the circle draws only as a black outline that
        // turns orange when highlighted, and it is excluded from mouse-over.
        axisLengthRenderer.clearRenderTypes();
        axisLengthRenderer.addRenderType(RenderType.OUTLINE, Color.black);
        axisLengthRenderer.addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.orange);
        axisLengthRenderer.setMouseOverEnabled(false);

        view.addRenderer(axisLengthRenderer);


        // Each handler is given the view when it is built, and that is the only interaction wiring
        // the demo does.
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
        // pack sizes the frame before it is shown, so the view has a size by the time viewAll fits
        // the content into it below.
        frame.pack();
        frame.setVisible(true);

        view.viewAll();

        // The button repeats the same fit on demand after the first one.
        viewAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                view.viewAll();
            }
        });
    }


    /**
     * Builds one fully decorated axis: the arrow, caption, graduation ticks and tick labels are
     * all switched on before create() is called. The created axis is returned so its group members
     * can be added to a view.
     */
    private IESEAxisRenderer createAxisRenderer(IESEAbstractView view, String label, double angle,
            double axisLength, List<String> axisLabels) {

        IESEAxisRenderer axis =
            new IESEAxisRenderer(label, axisLength, 2.0, angle,
                axisLabels, font);

        axis.setRenderAxisArrow(true);
        axis.setRenderAxisLabel(true);
        axis.setRenderGraduationTicks(true);
        axis.setRenderGraduationLabels(true);
        axis.create();

        return axis;
    }


    /**
     * demo is scheduled with invokeLater so the Swing components are created on the event dispatch
     * thread.
     */
    public static void main(String[] argv) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                TestAxisRenderer test = new TestAxisRenderer();

                test.demo();
            }
        });
    }
}
