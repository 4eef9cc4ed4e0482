/*
 * Places one 50 by 80 rectangle renderer per IESELabel.LabelPosition constant in a single row.
 * Each carries a label whose text is the constant's name, set at that position, so all positions
 * can be compared side by side. The usual handlers, a ViewAll button and a frame complete the
 * demo.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TestLabelPositions
{
    private Font font = new Font("Arial", Font.BOLD, 18);

    public void demo()
    {
        final IESEAbstractView view = new IESEView();

        double width = 50.0;
        double height = 80.0;
        // One Shape object is shared by every renderer, which differ only in their positions.
        Shape shape = new Rectangle2D.Double(0, 0, width, height);

        IESERenderer renderer;
        IESELabel lbl;
        double cx = 0;
        double cy = 0;

        // one renderer per label position, laid out in a row
        for (IESELabel.LabelPosition labelPos : IESELabel.LabelPosition.values())
        {
            // Every renderer has the same name "Shape"; only the label texts tell them apart.
            renderer = new IESEShapeRenderer("Shape", shape);
            renderer.setPosition(cx, cy);
            view.addRenderer(renderer);

            lbl = new IESELabel(labelPos + "");
            lbl.setLabelPosition(labelPos);
            // Every label in this demo gets the same lod size of 10.0.
            lbl.setLodSize(10.0);
            renderer.addLabel(lbl);

            // cx moves by 100 each step, so the k-th renderer starts at x 100k and leaves a 50 gap
            // after each 50-wide box.
            cx += width + 50;
        }

        new IESEHighlightHandler(view);
        new IESEDraggingHandler(view);

        // add picking handler
        new IESEPickingHandler(view);

        // add capture request handler
        new IESECaptureRequestHandler(view,new IESECaptureUtil());

        final JButton viewAllButton = new JButton("ViewAll");

        final JFrame frame = new JFrame("Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
        frame.getContentPane().add(view, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);

        // Fits all renderers into the view once the frame is shown.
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
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                TestLabelPositions test = new TestLabelPositions();
                test.demo();
            }
        });
    }
}
