/*
 * Builds a Swing demo that lays multi-line text along a curve. It picks a 300-unit, 270-degree arc
 * centred on the origin (or a B-spline when the flag is flipped) and splits a newline-separated
 * string into glyph outlines per line. It then makes one copy of the curve per line, each shifted
 * further down. For every line it draws the flattened curve segments as blue outlines and a filled
 * label shape built by IESETextStroke, then attaches highlight, drag, pick and capture handlers. A
 * slider reuses the same index-aligned lists of characters, curves and renderers to rebuild each
 * label at a relative offset and repaint.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.util.geometry.IESEGeometryUtil;
import iese.inseviz.util.text.IESETextUtil;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.geometry.IESEBSplineCurveGeometry;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;
import iese.inseviz.visualization.renderer.stroke.IESETextStroke;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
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
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Test curved text along multiple lines.
 */
public class TestMultiLineCurvedText
{
    /**
     * Shared by the line splitting and every IESETextStroke call, so the glyph outlines and the
     * curved label shapes are built from the same font metrics; changing it in one place changes
     * both.
     */
    private Font font = new Font("Arial", Font.BOLD, 8);
    /**
     * Collects every renderer created in demo and is placed in the frame's centre; the slider
     * listener repaints it after moving labels.
     */
    private IESEAbstractView view = new IESEView();
    
    public TestMultiLineCurvedText()
    {
        
    }
    
    public void demo()
    {
        //0: configure characterCurve
        Shape curveShape = null;
        // Fixed to true, so the B-spline branch below is skipped unless this is changed.
        boolean useArc = true;
        if(useArc) {
            Arc2D.Double arc = new Arc2D.Double();
            arc.width = 300;
            arc.height = 300;
            arc.start   = 0.0f;
            arc.extent  = 270.0f;
            // Placing the bounding box's top-left at minus half the size puts the arc's centre at
            // (0,0), e.g. -300/2 = -150 for both x and y, where the origin marker is drawn.
            arc.x = -arc.width/2.0f;
            arc.y = -arc.height/2.0f;
            curveShape = arc;        
        }
        else {
            //build some B Spline curve
            int curveDegree = 3;

            // Eight control points combined with degree 3 give the curve used when the arc is not
            // selected.
            Point2D.Double[] ctrlPoint = new Point2D.Double[8] ;
            ctrlPoint[0] = (new Point2D.Double(100, 300));
            ctrlPoint[1] = (new Point2D.Double(200, 100));
            ctrlPoint[2] = (new Point2D.Double(300, 110));
            ctrlPoint[3] = (new Point2D.Double(400, 250));
            ctrlPoint[4] = (new Point2D.Double(200, 400));
            ctrlPoint[5] = (new Point2D.Double(500, 600));
            ctrlPoint[6] = (new Point2D.Double(600, 120));
            ctrlPoint[7] = (new Point2D.Double(400, 100));
            IESEBSplineCurveGeometry curve = new IESEBSplineCurveGeometry(ctrlPoint, curveDegree);
            curve.setDegree(curveDegree);
            curve.computeCurve();
            curveShape = curve.getShape();
        }

        //1: break the text into lines and characters
        String labelText = "012345\n67890\n1234";        
        // Each returned GlyphVector is treated as one text line below, so this list's size decides
        // how many curves, segment sets and label renderers are built.
        List<GlyphVector> lines = IESETextUtil.splitNewlineText(labelText, font);
                    
        List<List<Shape>> characterLines = new ArrayList<>();
        for(GlyphVector glyphVector : lines) {
            List<Shape> characters = new ArrayList<>();
            characterLines.add(characters);
            //collect the outline shape of each character in this line
            for (int i = 0; i < glyphVector.getNumGlyphs(); i++) {
                // The outline keeps the glyph's position inside its vector, so characters stay in
                // left-to-right order and spacing within the line's list.
                Shape c = glyphVector.getGlyphOutline(i);
                characters.add(c);
            }
        }
        
        //2: build as many curves as there are lines
        System.out.println("#lines:"+characterLines.size());        
        // Entry i is the curve for text line i; the first entry is the untransformed curve.
        List<Shape> lineCurves = new ArrayList<>();
        AffineTransform transform = new AffineTransform();
        lineCurves.add(curveShape);
        transform.setToIdentity();
        for (int i = 1; i < characterLines.size(); i++) {
            transform.translate(0.0f, 20);
            Shape s = transform.createTransformedShape(curveShape);
            lineCurves.add(s);
        }

        //Add some renderer to the view for testing
        //origin point
        IESEShapeRenderer originRenderer = new IESEShapeRenderer("Origin", new Ellipse2D.Double(-2,-2,4,4));
        // A 4x4 ellipse centred on (0,0) marks the origin that the arc is centred on.
        originRenderer.centerAt(0, 0);
        view.addRenderer(originRenderer);
        
        //// Curved text on multiple lines
        //For this, flatten the lineCurves into straight line segments
        
        //this text stroke places the letter shapes at the given relative offset along the given curve
        IESETextStroke textStroke = new IESETextStroke("", font);
        
        // Filled in the same order as characterLines and lineCurves, so the slider can rebuild
        // label i for renderer i.
        List<IESERenderer> lineLabelRenderer = new ArrayList<>();
        
        for(int i = 0; i < characterLines.size(); i++) {
            Shape lineLabelShape;        
            List<Line2D.Double> segmentList = new ArrayList<>();
            List<Double> segmentLengthList = new ArrayList<>();
            Shape lineCurveShape = lineCurves.get(i);
            List<Shape> lineCharacters = characterLines.get(i);
            //break the curve down into straight line segments - to test proper rendering
            IESEGeometryUtil.flattenCurve(lineCurveShape, segmentList, segmentLengthList);                 
            for(Line2D.Double segment : segmentList) {
                IESEShapeRenderer renderer = new IESEShapeRenderer(segment, segment);
                Rectangle2D bb = renderer.getBoundingBox();
                renderer.setPosition(bb.getX(), bb.getY());
                // Clearing first leaves this renderer with exactly the two outline types added
                // next.
                renderer.clearRenderTypes();
                renderer.addRenderType(IESERenderer.RenderType.OUTLINE, Color.blue);
                renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_OUTLINE, Color.orange);
                view.addRenderer(renderer);
            }

            //now create some dynamic label along this fixed test curve and add the text to it
            lineLabelShape = textStroke.createCurvedLabelShape(new ArrayList<Shape>(lineCharacters), font, lineCurveShape, 0);
            IESERenderer lineLabelShapeRenderer = new IESEShapeRenderer(lineLabelShape, lineLabelShape);
            Rectangle2D bb = lineLabelShapeRenderer.getBoundingBox();
            lineLabelShapeRenderer.setPosition(bb.getX(), bb.getY());
            lineLabelShapeRenderer.clearRenderTypes();
            lineLabelShapeRenderer.addRenderType(IESERenderer.RenderType.FILLED, Color.black);
            lineLabelShapeRenderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_FILLED, Color.red);

            view.addRenderer(lineLabelShapeRenderer);
            
            //keep track of label render objects to be able to modify the offset into the renderers later
            lineLabelRenderer.add(lineLabelShapeRenderer);
        }
        
        //INTERACTION
        // Add some interaction to the view for testing
        IESEHighlightHandler highlightHandler = new IESEHighlightHandler(view);
        IESEDraggingHandler dragHandler = new IESEDraggingHandler(view);
        IESEPickingHandler pickingHandler = new IESEPickingHandler(view);
        IESECaptureRequestHandler captureHandler = new IESECaptureRequestHandler(view, new IESECaptureUtil());

        JButton viewAllButton = new JButton("ViewAll");
        
        //now add slider to dynamically change the offset of all labels in all lines
        JComponent offsetSlider = createRelativeOffsetSlider(characterLines, lineCurves, lineLabelRenderer);
                
        JFrame frame = new JFrame("Test");
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);        
        frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
        frame.getContentPane().add(offsetSlider, BorderLayout.SOUTH);
        frame.getContentPane().add(view, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
        
        view.viewAll();
        
        viewAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                view.viewAll();
            }
        });
    }
    
    /**
     * First rebuilds every line's label at offset 0 and stores it as the renderer's pick shape,
     * then returns a 0–100 slider that redoes this at the chosen offset. All three lists must have
     * the same length and be index-aligned, otherwise get(i) throws.
     */
    private JComponent createRelativeOffsetSlider(List<List<Shape>> characterLines, List<Shape> lineCurves, List<IESERenderer> lineLabelRenderer)        
    {
        double relativeOffset = 0.0;
        for(int i = 0; i < characterLines.size(); i++) {
            IESETextStroke textStroke = new IESETextStroke("", font);
            Shape lineLabelShape = textStroke.createCurvedLabelShape(new ArrayList<Shape>(characterLines.get(i)), font, lineCurves.get(i), 0);
            lineLabelRenderer.get(i).setPickShape(lineLabelShape);
            Rectangle2D bb = lineLabelRenderer.get(i).getBoundingBox();
            lineLabelRenderer.get(i).setPosition(bb.getX(), bb.getY());
        }        
        //now add slider to dynamically change the offset of all labels in all lines
        JSlider slider = new JSlider(0, 100, 0);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        slider.setMajorTickSpacing(10);
        slider.setMinorTickSpacing(2);
        slider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                //for all lines and all their renderers
                double value = slider.getValue()/100.0;
                //for all centerlines we have a textStroke,text in correct order and a renderer                
                for(int i = 0; i < characterLines.size(); i++) {                                    
                    // A fresh text stroke is created for each line on every slider change,
                    // matching the initial build.
                    IESETextStroke textStroke = new IESETextStroke("", font);
                    Shape lineLabelShape = textStroke.createCurvedLabelShape(new ArrayList<Shape>(characterLines.get(i)), font, lineCurves.get(i), value);
                    lineLabelRenderer.get(i).setPickShape(lineLabelShape);
                    Rectangle2D bb = lineLabelRenderer.get(i).getBoundingBox();
                    // The renderer is moved to the top-left of its bounding box after the new pick
                    // shape is set, as when the labels were first created.
                    lineLabelRenderer.get(i).setPosition(bb.getX(), bb.getY());
                }      
                //repaint
                view.repaint();
            }
        });
        
        return slider;
    }
    
    
    /**
     * Main Program
     * @param argv Unused
     */
    public static void main(String[] argv)
    {
        // Deferring to invokeLater builds and shows all Swing components on the event dispatch
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                TestMultiLineCurvedText test = new TestMultiLineCurvedText();
                test.demo();
            } 
        });
    }
}
