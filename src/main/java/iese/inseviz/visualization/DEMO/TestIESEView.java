/*
 * Builds a demo window whose view holds a 50 by 50 grid of randomly rotated ellipse renderers.
 * Each ellipse gets a label from createDefaultLabel. demo fills the view, creates highlight,
 * dragging, picking and capture handlers for it, and places it under a ViewAll button in a frame.
 * It then fits the scene into the view. The group, image and ellipse builders all lay items out
 * with a running cursor: x grows by each item's width plus a gap and restarts on each new line.
 * main starts demo on the Swing event thread.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESEImageRenderer;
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
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TestIESEView
{
    /**
     * Shared by every label that createDefaultLabel makes, so all demo labels use the same bold 18
     * point face.
     */
    private Font font = new Font("Arial", Font.BOLD, 18);

    public void demo()
    {
        final IESEAbstractView view = new IESEView();

        // 50 rows by 50 columns gives 2500 ellipse renderers, which is the count printed as
        // "#shapes:2500".
        createCircleShapes(view, 50, 50);

        // The handlers are built against the view and not kept in any variable here.
        new IESEHighlightHandler(view);
        new IESEDraggingHandler(view);

        // add picking handler
        new IESEPickingHandler(view);

        // add capture request handler
        new IESECaptureRequestHandler(view,new IESECaptureUtil());

        final JButton viewAllButton = new JButton("ViewAll");

        JFrame frame = new JFrame("Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
        frame.getContentPane().add(view, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);

        // The fit to the whole scene runs once the frame is packed and shown, and again on every
        // press of the ViewAll button.
        view.viewAll();

        viewAllButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                view.viewAll();
            }
        });
    }

    /**
     * Ten circles with random diameters are laid out left to right, with cx growing by each
     * diameter plus 10. For example, diameters 40 and 60 put the second circle at cx 50 and the
     * third at 120. Each circle goes into the group and is also added to the view on its own. The
     * group's label is moved from the default CC position to TTRL.
     */
    private void createGroupRenderer(IESEAbstractView view)
    {
        double cx = 0.0;
        double cy = 0.0;
        int n = 10;
        Random rnd = new Random();

        IESEGroupRenderer groupRenderer = new IESEGroupRenderer("Group");
        groupRenderer.setPosition(100, 320);
        view.addRenderer(groupRenderer);
        createDefaultLabel(groupRenderer).setLabelPosition(IESELabel.LabelPosition.TTRL);

        for (int i = 0; i < n; i++)
        {
            // nextDouble lies in [0, 1), so the diameter ranges from 30 up to but not including
            // 100.
            double radi = 30 + 70 * rnd.nextDouble();
            Shape shape = new Ellipse2D.Double(5 * cx, cy, radi, radi);

            IESEShapeRenderer shapeRenderer = new IESEShapeRenderer("circle_" + i, shape);

            createDefaultLabel(shapeRenderer);

            shapeRenderer.setPosition(cx, cy);
            groupRenderer.addMember(shapeRenderer);
            view.addRenderer(shapeRenderer);

            cx = cx + radi + 10;
        }

        groupRenderer.setPosition(100.0, 320.0);
    }

    /**
     * One image is read and shared by every renderer. Each pass of the outer loop fills a line: cx
     * restarts at 0, and cy then moves down by the image height plus 10. Renderers are named
     * "c:r", and rows times cols of them are made. On an IOException the stack trace is printed
     * and nothing is added.
     */
    private void createImageRenderers(IESEAbstractView view, int cols, int rows)
    {
        try
        {
            BufferedImage bufferedImg = null;
            bufferedImg = ImageIO.read(new File("G:/Workspace/Test/VertexImage.png"));

            double cx = 0;
            double cy = 0;
            int cnt = 0;

            for (int c = 0; c < cols; c++)
            {
                cx = 0;
                for (int r = 0; r < rows; r++)
                {
                    cnt++;
                    IESEImageRenderer renderer = new IESEImageRenderer(c + ":" + r, bufferedImg);
                    createDefaultLabel(renderer);
                    // The label is reached through the renderer's label list rather than the
                    // returned value, and moved to BBC.
                    renderer.getLabels().get(0).setLabelPosition(IESELabel.LabelPosition.BBC);
                    view.addRenderer(renderer);
                    renderer.setPosition(cx, cy);
                    // The step uses the renderer's bounding box width plus a 20 gap, so a 64 wide
                    // box puts the next renderer 84 further right.
                    cx += renderer.getBoundingBox().getWidth() + 20;
                }
                cy = cy + bufferedImg.getHeight() + 10;
            }
            System.out.println("#images:" + cnt);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Each row places cols ellipses from x 0, advancing by the width of each rotated ellipse's
     * bounds plus 10. The next row starts below the tallest bounds in the row plus 10. Every
     * renderer gets the same five render-type colours, a 3-wide outline stroke and a default
     * label, and is named "row_col".
     */
    private void createCircleShapes(IESEAbstractView view, int rows, int cols)
    {
        Random rnd = new Random();

        double cx = -100;
        double cy = -100;
        double width = 250;
        double height = 150;
        int cnt = 0;

        double offsetX = 10.0;
        double offsetY = 10.0;

        Shape shape;
        IESERenderer renderer;
        AffineTransform affineTransform = new AffineTransform();

        IESEGroupRenderer group = null;

        // create labels and circle renderer
        for (int r = 0; r < rows; r++)
        {
            // Only cy keeps its start value, so the first row sits at y -100 while every row
            // begins at x 0.
            cx = 0;
            group = null;
            double maxHeight = 0;

            for (int c = 0; c < cols; c++)
            {
                // create randomly rotated ellipse shape
                shape = new Ellipse2D.Double(0, 0, width, height);
                // The one transform is reused for every ellipse, so it must be reset first;
                // without the reset each rotation would add on to the earlier ones.
                affineTransform.setToIdentity();
                // The angle is uniform over [0, 360) degrees and turns the ellipse about the
                // origin, which is the top-left corner of its unrotated frame.
                affineTransform.rotate(Math.toRadians(360 * rnd.nextDouble()));
                shape = affineTransform.createTransformedShape(shape);

                // create renderer
                renderer = new IESEShapeRenderer(r + "_" + c, shape);
                // The defaults are cleared so that only the types assigned below are set on the
                // renderer.
                renderer.clearRenderTypes();
                renderer.addRenderType(IESERenderer.RenderType.FILLED, Color.blue);
                renderer.addRenderType(IESERenderer.RenderType.OUTLINE, Color.cyan);
                renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_FILLED, Color.orange);
                renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_OUTLINE, Color.red);
                renderer.addRenderType(IESERenderer.RenderType.PICKED_FILLED, Color.orange);
                renderer.assignStroke(IESERenderer.RenderType.OUTLINE, new IESEBasicStroke(3.0f));
                renderer.setPosition(cx, cy);
                createDefaultLabel(renderer);
                if (group != null)
                    group.addMember(renderer);
                view.addRenderer(renderer);
                cnt++;

                // The rotated bounds decide the step: at 0 degrees the width is 250, so cx moves
                // by 260; at 90 degrees it is 150, so cx moves by 160.
                cx = cx + shape.getBounds2D().getWidth() + offsetX;
                // This tracks the tallest rotated bounds in the row; it lies between 150 and 250.
                maxHeight = Math.max(maxHeight, shape.getBounds2D().getHeight());
            }
            if (group != null)
            {
                cy = cy + group.getBoundingBox().getHeight() + offsetY;
                view.addRenderer(group);
            }
            else
                cy = cy + maxHeight + offsetY;
        }
        System.out.println("#shapes:" + cnt);
    }

    /**
     * The label text is the renderer's string form. The label is returned so callers can change it
     * further, as createGroupRenderer does with its position.
     */
    private IESELabel createDefaultLabel(IESERenderer renderer)
    {
        IESELabel label = new IESELabel(renderer + "");
        // set font and label position
        label.setFont(font);
        label.setLabelPosition(IESELabel.LabelPosition.CC);

        // set colors
        label.setTextColor(Color.green);
        label.setHighlightTextColor(Color.blue);

        // add label to renderer
        renderer.addLabel(label);
        return label;
    }

    public static void main(String[] argv)
    {
        // invokeLater makes the frame and components get built on the Swing event dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                TestIESEView test = new TestIESEView();
                test.demo();
            }
        });
    }
}
