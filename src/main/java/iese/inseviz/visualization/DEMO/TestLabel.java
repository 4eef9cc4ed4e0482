/*
 * Tests a long text label on a shape sized from the text's own glyph bounds. demo measures the
 * text at 6 points and prints the logical and visual bounds. It then reshapes the visual box to a
 * quarter of its width and twice its height and uses that rectangle as the renderer's shape. The
 * text is attached as a centred left-to-right label, followed by the usual handlers and a ViewAll
 * frame.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TestLabel
{

    public void demo()
    {
        final IESEAbstractView view = new IESEView();

        Font font = new Font("Arial", Font.BOLD, 6);
        String str = "Dies ist ein Text, der in ein JLabel gesetzt und dort layouted wird";
        // Identity transform, with antialiasing and fractional metrics both on; both measurements
        // below use this context.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        // These are the logical bounds, taken from the font metrics and printed so they can be
        // compared with the visual bounds.
        Rectangle2D strBounds = font.getStringBounds(str, frc);
        System.out.println("str bounds:" + strBounds);

        GlyphVector glyphVector = font.createGlyphVector(frc, str);
        // Visual bounds cover only the drawn glyph outlines and are relative to the baseline, so y
        // is negative.
        strBounds = glyphVector.getVisualBounds();
        // The origin is kept while the width is cut to a quarter and the height doubled. For
        // example, 200 by 5 becomes 50 by 10, so the text is far wider than its shape.
        strBounds.setFrame(strBounds.getX(), strBounds.getY(), 0.25 * strBounds.getWidth(), 2 * strBounds.getHeight());
        System.out.println("str bounds:" + strBounds);

        // The reshaped bounds rectangle itself serves as the renderer's shape.
        IESERenderer renderer = new IESEShapeRenderer("Shape", strBounds);
        renderer.setPosition(0.0, 0.0);
        view.addRenderer(renderer);

        IESELabel label = new IESELabel(str);
        label.setFont(font);
        label.setLabelPosition(IESELabel.LabelPosition.CC);
        // Sets left-to-right orientation on top of the centred position.
        label.setLabelOrientation(IESELabel.LabelOrientation.LEFT_TO_RIGHT);
        renderer.addLabel(label);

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

        // Fits the scene once the frame is shown; the button repeats this on each press.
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
        // Builds the demo on the Swing event dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                TestLabel test = new TestLabel();
                test.demo();
            }
        });
    }
}
