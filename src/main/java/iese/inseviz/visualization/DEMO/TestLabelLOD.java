/*
 * Shows a single 200 by 20 rectangle renderer at the origin with a label at position CC. Unlike
 * the other demos, no font is set on this label. The view gets the usual highlight, dragging,
 * picking and capture handlers and sits under a ViewAll button in its frame.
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
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TestLabelLOD
{

    public void demo()
    {
        final IESEAbstractView view = new IESEView();

        double width = 200.0;
        double height = 20.0;
        // A wide, low rectangle, ten times wider than it is high, for the label to sit on.
        Shape shape = new Rectangle2D.Double(0, 0, width, height);
        IESERenderer renderer = new IESEShapeRenderer("Shape", shape);
        renderer.setPosition(0.0, 0.0);
        view.addRenderer(renderer);

        // No setFont call is made here, so the label keeps whatever font IESELabel starts with.
        IESELabel lbl = new IESELabel("Dies ist ein Label Text");
        lbl.setLabelPosition(IESELabel.LabelPosition.CC);
        renderer.addLabel(lbl);

        // Handlers are created for the view and not stored.
        new IESEHighlightHandler(view);
        new IESEDraggingHandler(view);

        // add picking handler
        new IESEPickingHandler(view);

        // add capture request handler
        new IESECaptureRequestHandler(view, new IESECaptureUtil());

        final JButton viewAllButton = new JButton("ViewAll");

        final JFrame frame = new JFrame("Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
        frame.getContentPane().add(view, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);

        // Fits the scene after the frame is shown and again on each ViewAll press.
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
                TestLabelLOD test = new TestLabelLOD();
                test.demo();
            }
        });
    }
}
