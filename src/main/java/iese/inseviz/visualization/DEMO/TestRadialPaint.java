/*
 * Draws a pie segment from IESEPieGeometry in a Swing panel and fills it with a
 * RadialGradientPaint centred on the pie's origin, shown in the middle of the panel. The gradient
 * runs fill colour, then highlight colour at a computed stop, then fill colour at the paint
 * radius. Buttons open colour choosers that change the two colours live, and a slider sets the
 * paint radius. Each paint pass rebuilds the gradient from the current fields, so a control only
 * updates a field and repaints. initialize must run before the panel paints, because painting
 * reads geometry and needs a positive paint radius; demo runs initialize before showing the frame.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.visualization.geometry.IESEPieGeometry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TestRadialPaint extends JPanel
{
    //rendering parameters
    private double distance = 150.0;
    private double size = 100.0;
    private double startAngle = 30.0;
    private double angleExtent = 90.0;
    /**
     * Starts at 0 and is set in initialize before the first computePaint; RadialGradientPaint
     * rejects a radius that is not positive, which is also why the slider listener clamps to at
     * least 1.
     */
    private float paintRadius = 0.0f;
    private Color fillColor = new Color(0,0,50);
    private Color highlightColor = new Color(240,240,240);
    //control parameters
    private JColorChooser colorChooser = new JColorChooser();    
    //other
    private JFrame frame = null;
    private IESEPieGeometry geometry = null;
    private RadialGradientPaint piePaint = null;
    
    public TestRadialPaint()
    {
        // There are no child components; all drawing happens in paintChildren. The 700x700
        // preferred size is what frame.pack uses.
        setLayout(null);
        setPreferredSize(new Dimension(700,700));
    }
    
    //test pie paint computation
    public void demo()
    {
        initialize();
        frame.setVisible(true);        
    }
    
    //create the pie geometry, its paint and the frame with gui controls
    private void initialize()
    {   
        //create our pie geometry to render
        geometry = new IESEPieGeometry(distance, startAngle, angleExtent, size);        
        // With the defaults this is 150 + 100 = 250, which is also the slider's starting value.
        paintRadius = (float)(distance + size);
        
        System.out.println("pie distance:"+distance);
        System.out.println("pie size:"+size);
        System.out.println("paintRadius:"+paintRadius);
        System.out.println("pie bb:"+geometry.getShape().getBounds2D());
        System.out.println("pie cc:("+geometry.getShape().getBounds2D().getCenterX()+","+geometry.getShape().getBounds2D().getCenterY()+")");
        
        //compute the paint to fill it
        piePaint = computePaint();
        
        frame = new JFrame("RadialPaint Demo");
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        JComponent gui = createGUI();
        frame.add(this, BorderLayout.CENTER);
        frame.add(gui, BorderLayout.NORTH);
        frame.pack();
    }
    
    private JComponent createGUI()
    {
        //color control
        final JButton fillColorButton = new JButton("Fill");
        fillColorButton.setBackground(fillColor);
        fillColorButton.setForeground(Color.white);
        fillColorButton.setOpaque(true);
        fillColorButton.setContentAreaFilled(true);
        fillColorButton.setFocusPainted(false);
        fillColorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {                
                // A new chooser starts from the current fill colour. Its change listener applies
                // each selection immediately, so the pie recolours while the modal dialog is open.
                // Because no OK or cancel listeners are given, the last selection stays after the
                // dialog closes.
                final JColorChooser colorChooser = new JColorChooser(fillColor);
                colorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        fillColor = colorChooser.getColor();
                        fillColorButton.setBackground(fillColor);
                        repaint();
                    }
                });
                JDialog dialog = JColorChooser.createDialog(null, "Select Color", true, colorChooser, null, null);
                dialog.setVisible(true); 
            }
        });
        
        final JButton fillColorHLButton = new JButton("FillHL");
        fillColorHLButton.setBackground(highlightColor);
        fillColorHLButton.setForeground(Color.black);
        fillColorHLButton.setOpaque(true);
        fillColorHLButton.setContentAreaFilled(true);
        fillColorHLButton.setFocusPainted(false);
        fillColorHLButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {                
                final JColorChooser colorChooser = new JColorChooser(highlightColor);
                colorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        highlightColor = colorChooser.getColor();
                        fillColorHLButton.setBackground(highlightColor);
                        repaint();
                    }
                });
                JDialog dialog = JColorChooser.createDialog(null, "Select Color", true, colorChooser, null, null);
                dialog.setVisible(true); 
            }
        });
                
        // The range 0–400 starts at the current paint radius (250 with the defaults).
        final JSlider paintRadiusSlider = new JSlider(0, 400, (int)paintRadius);
        paintRadiusSlider.setMajorTickSpacing(20);
        paintRadiusSlider.setMinorTickSpacing(5);
        paintRadiusSlider.setPaintLabels(true);
        paintRadiusSlider.setPaintTicks(true);
        paintRadiusSlider.setPaintTrack(true);
        paintRadiusSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // A value of 0 is raised to 1 so computePaint never builds a gradient with a zero
                // radius.
                paintRadius = Math.max(1, paintRadiusSlider.getValue());
                repaint();
            }
        });
        
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(fillColorButton);
        buttonBox.add(fillColorHLButton);        
        
        Box box = Box.createVerticalBox();
        box.add(buttonBox);
        box.add(paintRadiusSlider);
        
        return box;
    }    

    
    
    /**
     * Rebuilds the paint each time so changed colours or radius take effect. Everything is drawn
     * around the pie's origin, which is translated to the panel centre and 50 pixels lower.
     */
    @Override
    public void paintChildren(Graphics graphics)
    {
        Graphics2D g = (Graphics2D)graphics;
        //create pie paint ...
        piePaint = computePaint();
        
        //create pie shape at origin
        Shape shape = geometry.getShape();
        Rectangle2D shapeBB = shape.getBounds2D();
        
        //move to center of this component and draw
        g.translate(getWidth()/2.0, 50+getHeight()/2.0);
                
        g.setColor(fillColor);
        g.setPaint(piePaint);
        
        //draw boundary circle of the used paint
        g.setColor(Color.cyan);
        // The cyan circle marks where the gradient reaches its last colour; with NO_CYCLE,
        // everything beyond it is filled with the fill colour.
        g.drawOval((int)(-piePaint.getRadius()), (int)(-piePaint.getRadius()), 
                   (int)(2*piePaint.getRadius()), (int)(2*piePaint.getRadius()));
        
        //first draw the outline to validate coordinates
        g.setPaint(null);
        // setColor replaces the gradient as the current paint, so the outline and bounding box are
        // drawn in solid colours.
        g.setColor(Color.red);
        g.draw(shape);
        
        //then draw the bounding box of the pie shape
        g.setColor(Color.green);
        g.draw(shapeBB);

        //then draw the filled geometry        
        g.setPaint(piePaint);
        // The gradient is set again just before filling, so only the pie interior uses it.
        g.fill(shape);

        //and then also the center point
        g.setPaint(null);
        g.setColor(Color.yellow);
        g.fillOval(-4, -4, 8, 8);        
        
        //reset transformation when done
        g.setTransform(new AffineTransform());
    }
    
    
    //the pie is always drawn at its origin 0,0 with center angle given 
    private RadialGradientPaint computePaint()
    {
        // The gradient stop is f = (distance + 0.75 * size) / paintRadius; with the defaults that
        // is (150 + 75) / 250 = 0.9, so the highlight peaks three quarters of the way across the
        // pie's radial size. A small radius such as 100 gives 2.25, which is clamped to 0.9999
        // because the fractions must strictly increase up to the final 1.
        double distance = geometry.getRadius();
        double size = geometry.getPieSize();
        //create paint - centered at 0,0
        Point2D center = new Point2D.Double(0,0);
        
        //fractions to position colors correct
        float f = (float)((distance + 0.75*size) / paintRadius);
        f = Math.min(0.9999f, f);
        
        float[] fractions = new float[] { 0, f, 1 };
        // Fill colour at the centre and edge and highlight at f give a bright band inside the pie
        // that fades out on both sides.
        Color[] colors = new Color[] { fillColor, highlightColor, fillColor };
                        
        AffineTransform transform = new AffineTransform(); //identity
        RadialGradientPaint paint = new RadialGradientPaint(center, paintRadius, center, fractions, colors,
                    MultipleGradientPaint.CycleMethod.NO_CYCLE,
                    MultipleGradientPaint.ColorSpaceType.SRGB, transform);
        
        return paint;
    }
    
    
    private Color changeColor(Color currentColor)
    {
        //show color chooser to change color
        Color newColor = JColorChooser.showDialog(null, "Choose fill color", currentColor);        
        return newColor;
    }
    
    
    /**
     * Main Program
     * @param argv Unused
     */
    public static void main(String[] argv)
    {
        // invokeLater builds the panel, frame and controls on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                TestRadialPaint demo = new TestRadialPaint();
                demo.demo();
            } 
        });
    }
}
