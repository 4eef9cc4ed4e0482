/*
 * Builds a sunburst chart of a generated tree and shows it in a Swing window with interaction
 * handlers. Layout properties come first: defaults, size and distance overrides for a few named
 * vertices, and random weights. The computed layout then feeds render properties. There, each
 * vertex gets a gradient fill keyed by a random colorWeight, which is also stored on the node. The
 * renderer is built from both property sets, and its pies go into the view with tooltips extended
 * by that weight. A level-of-detail handler's customizer paints LOD pies and links them to the
 * main pies for highlighting.
 */
package iese.inseviz.visualization.renderer.sunburst.DEMO;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.interaction.IESETooltipHandler;
import iese.inseviz.visualization.renderer.IESEPieShapeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderer;
import iese.inseviz.visualization.renderer.sunburst.interaction.IESELodSunburstCustomizer;
import iese.inseviz.visualization.renderer.sunburst.interaction.IESESunburstLODHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

public class TestSunburst
{

  /**
   * Each stage uses what the previous one produced: render properties read the computed radii and
   * sizes, and the renderer needs both property objects. Meant to run on the Swing event thread,
   * which main arranges.
   */
  public void demo()
  {
    final IESEAbstractView view = new IESEView();
    IESEDataTree tree;
    tree = IESEPredefinedDataTrees.createRandomTree(5, 1, 5);
    IESEDataTree.printTree(tree, "", "Tree:");

    // 1. Create sunburst properties
    double sunburstStartAngle = 0;
    double sunburstAngleExtent = 360;
    boolean inverseSunburst = false;
    IESESunburstProperties<IESEDataNode, IESEDataEdge>  sunburstProperties = new IESESunburstProperties<IESEDataNode, IESEDataEdge> (tree, tree.getRootVertex(), null);
    sunburstProperties.setUseCompoundNodes(false);

    sunburstProperties.setRootRadius( 50 );
    sunburstProperties.setDefaultSize( 200 );
    sunburstProperties.setDefaultMinAngleExtent( 0.5 );
    sunburstProperties.setDefaultAngularDistance(0.5);
    sunburstProperties.setDefaultDistance( 0 );
    sunburstProperties.setDefaultLabelOrientation( IESEPieShapeRenderer.PieLabelOrientation.RADIAL );
    sunburstProperties.setUseTangentialLabelOrientationOnMinAngleExtent( true );



    // findVertex compares by reference, so a lookup succeeds only when a node's data is this very
    // String object; a null result leaves that vertex on the defaults.
    IESEDataNode s2 = this.findVertex( tree, "s2" );
    IESEDataNode s11= this.findVertex( tree, "s11" );
    IESEDataNode s12= this.findVertex( tree, "s12" );

    if (s2!=null)  sunburstProperties.setSize(s2, 600);
    if (s11!=null) sunburstProperties.setDistance( s11, 30 );
    if (s12!=null) sunburstProperties.setSize(s12, 430);

    // setRandomWeights then calls setWeight for every vertex of the tree with a value in [0, 1).
    sunburstProperties.setDefaultWeights( tree );
    this.setRandomWeights( tree, sunburstProperties );

    sunburstProperties.setInverseSunburst(inverseSunburst);
    // Lays out the full 360 degrees from angle 0; the per-vertex overrides above are made before
    // this call, and getRadius and getSize are read only after it.
    sunburstProperties.computeSunburstProperties(sunburstStartAngle, sunburstAngleExtent);

    // 2. Compute render properties - we will define a custom fill paint and text font

    Random rand = new Random( );
    Color  fillColors[] = new Color[]{Color.green, Color.yellow, Color.red};
    // Keys pair with colors index by index: green at -10, yellow at 0, red at 2.
    double fillKeys[]   = new double[]{-10,0,2};


    IESESunburstRenderProperties<IESEDataNode, IESEDataEdge>  sunburstRenderProperties = new IESESunburstRenderProperties<IESEDataNode, IESEDataEdge>();
    sunburstRenderProperties.setDefaultLabelFont( new Font( "Arial", Font.PLAIN, 48) );
    for( IESEDataNode vertex:sunburstProperties.getSunburstVertices() )
    {
      double radius = sunburstProperties.getRadius(vertex);
      double size   = sunburstProperties.getSize(vertex);

      // Picks a value on the key range in 101 steps: if nextInt returns 50, -10 + (2 - (-10)) *
      // 0.50 = -4, between the green and yellow keys. The value is stored as a node attribute so
      // the tooltip code below can show it.
      double colorWeight = fillKeys[0] + (fillKeys[fillKeys.length-1]-fillKeys[0])*(rand.nextInt( 101 )/100.0);
      vertex.setAttribute( "colorWeight", colorWeight );
      // we can provide colors and keys for a custom GradientPaint for this pie
      sunburstRenderProperties.setPaint(vertex, RenderType.FILLED, radius, size, colorWeight , fillColors, fillKeys );
      // Highlight and picked fills use the overload without colors or keys.
      sunburstRenderProperties.setPaint(vertex, RenderType.HIGHLIGHT_FILLED, radius, size);
      sunburstRenderProperties.setPaint(vertex, RenderType.PICKED_FILLED, radius, size);
    }


    // 3. Compute sunburst using properties
    IESESunburstRenderer sunburst = new IESESunburstRenderer("Sunburst");
    sunburst.setRenderRoot(true);
    sunburst.setRenderRootAsCircle(true);

    // The root is rendered, as a circle, per the two flags set just before.
    sunburst.computeSunburst( sunburstProperties, sunburstRenderProperties );
    System.out.println("#sunburst pies:"+sunburst.getSunburstPieCount());

    // 4. Render sunburst
    sunburst.clearRenderTypes();

    
    // The group renderer and each of its member pies are added to the view separately.
    view.addRenderer(sunburst);
    for (IESERenderer pieRenderer: sunburst.getGroupMembers() )
    {
      // 5. Add a tooltip function
      if (pieRenderer.getData() instanceof IESEDataNode)
      {
        IESEDataNode vertex = (IESEDataNode)pieRenderer.getData();
        Object colorWeight    = vertex.getAttribute("colorWeight");
        if (colorWeight!=null)
        {
          String toolTipText = pieRenderer.getTooltipText();
          // Cuts the text just before the closing </html> tag, appends the weight line and closes
          // the tag again; if the text lacks </html>, indexOf gives -1 and substring throws.
          toolTipText = toolTipText.substring( 0, toolTipText.indexOf( "</html>" ) );
          toolTipText += "<br>colorWeight:"+colorWeight  + "</html>";
          pieRenderer.setTooltipText( toolTipText );
          System.out.println(vertex + " color weight:" + colorWeight );
          System.out.println("\ttooltip:"+pieRenderer.getTooltipText() );
        }
      }


      view.addRenderer( pieRenderer );
    }

    // 5. Move the pie somewhere else (just for testing)
    sunburst.setPosition( 100, 100 );
    sunburst.translate(  -1000, 400 );


    IESEHighlightHandler highlightHandler = new IESEHighlightHandler(view);
    new IESEDraggingHandler(view);
    IESEPickingHandler pickingHandler = new IESEPickingHandler(view);
    pickingHandler.setAllowMultiPicking(false);
    // This handler works on the main sunburst with a radial offset of 100 and an angle extent of
    // 200. The customizer set below receives the LOD properties, the render properties and the
    // finished LOD renderer.
    IESESunburstLODHandler lodSunburstHandler = new IESESunburstLODHandler( view, sunburst );
    lodSunburstHandler.setLodRadialOffset(100);
    lodSunburstHandler.setLodAngleExtent(200);
    lodSunburstHandler.setCustomizer( new IESELodSunburstCustomizer()
    {
      // Gives every LOD vertex FILLED, HIGHLIGHT_FILLED and PICKED_FILLED paints from its own
      // radius and size, without the gradient colors of the main loop.
      public void customizeLODSunburstCreation(
        IESESunburstProperties<IESEDataNode, IESEDataEdge> lodSunburstProperties
        , IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> lodSunburstRenderProperties
      )
      {
        for( IESEDataNode vertex:lodSunburstProperties.getSunburstVertices() )
        {
          double radius = lodSunburstProperties.getRadius(vertex);
          double size   = lodSunburstProperties.getSize(vertex);

          boolean useWeightedFillPaint = false;
          if (useWeightedFillPaint )
          {
            lodSunburstRenderProperties.setPaint(vertex, RenderType.FILLED, radius, size, lodSunburstProperties.getWeight(vertex) );
          }
          else
          {
            lodSunburstRenderProperties.setPaint(vertex, RenderType.FILLED, radius, size);
          }

          lodSunburstRenderProperties.setPaint(vertex, RenderType.HIGHLIGHT_FILLED, radius, size);
          lodSunburstRenderProperties.setPaint(vertex, RenderType.PICKED_FILLED, radius, size);
        }
      }

      public void customizeLODSunburstCreation(IESESunburstProperties<IESEDataNode, IESEDataEdge> lodSunburstProperties)
      {

      }

      // Pairs each LOD pie with the main sunburst's pie for the same vertex and registers the pair
      // with the highlight handler once in each direction. Vertices with no pie in the main
      // sunburst are skipped.
      public void customizeLODSunburst( IESESunburstRenderer lodSunburst )
      {
        for (IESERenderer renderer: lodSunburst.getGroupMembers() )
        {
          IESEDataNode vertex = (IESEDataNode)renderer.getData();
          IESERenderer orgRenderer = sunburst.getPieRenderer(vertex);

          // add highlight handler extension
          if (orgRenderer !=null)
          {
            highlightHandler.addExtension( renderer, orgRenderer );
            highlightHandler.addExtension( orgRenderer, renderer );
          }
        }
      }
    });


    // Handlers attach by taking the view in their constructor, so the capture and dragging
    // handlers need no kept reference.
    new IESECaptureRequestHandler( view, new IESECaptureUtil() );
    IESETooltipHandler tooltipHandler = new IESETooltipHandler( view );


    // GUI part
    final javax.swing.JButton viewAllButton       = new javax.swing.JButton("ViewAll");
    // The tooltip panel is built from the tooltip handler and sits to the right of the view in the
    // split pane.
    final iese.inseviz.util.ui.IESETooltipComponent tooltipComponent = new iese.inseviz.util.ui.IESETooltipComponent( tooltipHandler );
    javax.swing.JFrame f = new javax.swing.JFrame(view.getName());

    f.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
    f.setPreferredSize( new Dimension( 1200,800 ) );

    javax.swing.JSplitPane splitPane = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
    splitPane.setContinuousLayout( true );
    splitPane.setOneTouchExpandable(true);
    splitPane.setRightComponent( tooltipComponent );
    splitPane.setLeftComponent( view );

    f.getContentPane().add(viewAllButton, java.awt.BorderLayout.NORTH);
    f.getContentPane().add(splitPane, java.awt.BorderLayout.CENTER);

    f.pack();
    f.setVisible(true);
    // Set after pack and setVisible because a proportional divider location is computed from the
    // pane's current size.
    splitPane.setDividerLocation( 0.75 );


    // Show window with content
    view.viewAll();


    // Lets the user refit the view at any time; view is final so the listener can use it.
    viewAllButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        view.viewAll();
      }
    });



  }

  /**
   * Find vertex with given data.
   */
  private IESEDataNode findVertex( IESEDataTree tree, Object data )
  {
    for ( IESEDataNode vertex:tree.vertexSet() )
    {
      // Uses == rather than equals, so only the identical object matches; returns the first match
      // in set order, or null when none matches.
      if (vertex.getData() == data) return vertex;
    }
    return null;
  }

  private void setRandomWeights(IESEDataTree tree, IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties)
  {
    Random rand = new Random();
    for ( IESEDataNode vertex:tree.vertexSet() )
    {
      // A fresh unseeded Random gives each vertex a uniform weight in [0, 1), so weights differ
      // between runs.
      sunburstProperties.setWeight(vertex, rand.nextDouble());
    }

  }

  public static void main( String[] argv )
  {

    // invokeLater runs the demo on the Swing event dispatch thread, where Swing components are
    // meant to be created.
    javax.swing.SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        TestSunburst t = new TestSunburst();
        t.demo();
      }
    });

  }

}
