/*
 * Builds a Swing demo that fills a render-loop view with a 50 by 50 grid of randomly rotated
 * ellipse renderers, each with a centered label. It then adds highlighting and a ViewAll button to
 * the view and starts a render loop on it. main schedules demo on the event dispatch thread. demo
 * fills the view through createCircleShapes, which calls createDefaultLabel for every renderer,
 * before the frame is built and the loop is started.
 */
package iese.inseviz.visualization.loop.DEMO;

import iese.inseviz.visualization.interaction.loop.IESERenderLoopHighlightHandler;
import iese.inseviz.visualization.loop.IESERenderLoop;
import iese.inseviz.visualization.loop.IESERenderLoopView;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Test the render loop
 */
public class TestRenderLoop {
    /**
     * Shared by every label that createDefaultLabel creates, so changing it restyles all cell
     * labels.
     */
    private Font font = new Font("Arial", Font.BOLD, 6); // font for cell labels

    public void demo() {
        // create a view which makes use of the render loop
        final IESERenderLoopView view = new IESERenderLoopView();

        // add some shapes
        createCircleShapes(view, 50, 50);

        // added highlighting capabilities to view
        new IESERenderLoopHighlightHandler(view);

        // add view to frame
        final JButton viewAllButton = new JButton("ViewAll");
        JFrame frame = new JFrame("Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
        frame.getContentPane().add(view, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);

        view.viewAll();
        // add viewall button
        viewAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view.viewAll();
            }
        });

        // The loop is created only after every renderer has been added and the frame is visible.
        IESERenderLoop renderLoop = new IESERenderLoop(view);
        renderLoop.startRenderLoop();
    }

    private void createCircleShapes(IESERenderLoopView view, int rows, int cols) {
        Random random = new Random();

        // The initial x of -100 is overwritten by the reset at the start of each row, so only y
        // keeps its start value and the first row sits at y = -100.
        double x = -100;
        double y = -100;
        double width = 250;
        double height = 150;
        IESERenderer renderer;
        int counter = 0;
        AffineTransform transform = new AffineTransform();
        Shape shape;
        double maxHeight;

        for (int r = 0; r < rows; ++r) {
            x = 0;
            IESEGroupRenderer rowGroupRenderer = null;
            maxHeight = 0;
            for (int c = 0; c < cols; ++c) {
                shape = new Ellipse2D.Double(0, 0, width, height);

                // random transform for shape
                transform.setToIdentity();
                // The angle is uniform in [0, 360), and the rotation turns the ellipse about the
                // origin, which is its top-left corner.
                transform.rotate(Math.toRadians(360 * random.nextDouble()));
                shape = transform.createTransformedShape(shape);

                // The id joins row and column, for example "3_7" for row 3, column 7.
                renderer = new IESEShapeRenderer(r + "_" + c, shape);
                // Clearing first means the renderer draws only the four render types added below.
                renderer.clearRenderTypes();
                renderer.addRenderType(IESERenderer.RenderType.FILLED, Color.blue);
                renderer.addRenderType(IESERenderer.RenderType.OUTLINE, Color.cyan);
                renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_FILLED, Color.orange);
                renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_OUTLINE, Color.red);
                // set a stroke
                renderer.assignStroke(IESERenderer.RenderType.OUTLINE, new IESEBasicStroke(3f));
                renderer.setPosition(x, y);

                createDefaultLabel(renderer);

                if (rowGroupRenderer != null) {
                    rowGroupRenderer.addMember(renderer);
                }

                view.addRenderer(renderer);

                counter++;
                // The step uses the bounds after rotation, so spacing follows the rotated size. An
                // unrotated 250 by 150 ellipse advances x by 260, and one turned 90 degrees
                // advances it by 160.
                x += shape.getBounds2D().getWidth() + 10;
                maxHeight = Math.max(maxHeight, shape.getBounds2D().getHeight());
            }

            if (rowGroupRenderer != null) {
                // renderer row group
                y += rowGroupRenderer.getBoundingBox().getHeight() + 10;
                view.addRenderer(rowGroupRenderer);
            } else {
                // Each row is placed below the tallest rotated shape of the previous row, with a
                // gap of 10.
                y += maxHeight + 10;
            }
        }

        // counter ends at rows * cols, which is 2500 for the 50 by 50 grid.
        System.out.println("#shapes:" + counter);

    }

    private IESELabel createDefaultLabel(IESERenderer renderer) {
        // create and config label
        IESELabel label = new IESELabel("" + renderer);
        label.setFont(font);
        label.setLabelPosition(IESELabel.LabelPosition.CC);
        label.setTextColor(Color.green);
        label.setHighlightTextColor(Color.blue);
        renderer.addLabel(label);
        return label;
    }

    public static void main(String[] argv) {
        // Building the frame inside invokeLater keeps all Swing component creation on the event
        // dispatch thread.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                TestRenderLoop test = new TestRenderLoop();
                test.demo();
            }
        });
    }

}
