/*
 * Builds a sunburst in which every leaf of the tree gets one extra child, then shows it in a Swing
 * window with interaction handlers. insertDummies adds these children and returns them. demo makes
 * them small, red and unlabeled, while the other vertices keep weight-based fills. The tree and
 * the sunburst properties live in fields set by demo, and insertDummies reads the tree, so it
 * depends on demo assigning it first. After layout, render properties and the renderer are built,
 * the handler setup and the LOD customizer link LOD pies to the main pies for highlighting.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestSunburstDummies
{

  /**
   * The view exists from construction on; tree and sunburstProperties stay null until demo assigns
   * them.
   */
  private IESEAbstractView view = new IESEView();
  private IESEDataTree tree = null;
  private IESESunburstProperties<IESEDataNode, IESEDataEdge>  sunburstProperties = null;

  /**
   * Gives each leaf (out-degree 0) one new child, named D( plus the leaf's string form and ),
   * linked by a new edge, and returns the new nodes. The loop runs over a copy of the vertex set,
   * so dummies added during it are never visited. They are leaves too, so without the copy they
   * would gain dummies of their own. A tree with two leaves yields a list of two dummies.
   */
  private List<IESEDataNode> insertDummies()
  {
    List<IESEDataNode> dummyList = new ArrayList<IESEDataNode>();
    List<IESEDataNode> vertices  = new ArrayList<IESEDataNode>();

    vertices.addAll( tree.vertexSet() );
    for(IESEDataNode vertex:vertices)
    {
      if (tree.outDegreeOf( vertex )==0)
      {
        // add dummy vertex and edge to the tree
        IESEDataNode dummy = new IESEDataNode("D("+vertex+")");
        tree.addVertex( dummy );
        tree.addEdge(vertex, dummy);

        dummyList.add(  dummy );
      }
    }

    return dummyList;
  }


  /**
   * Stages run in a fixed order: tree and dummies, layout properties, render properties, renderer,
   * view, then handlers and window.
   */
  public void demo()
  {
    tree = IESEPredefinedDataTrees.createRandomTree(5, 1, 5);
    tree = IESEPredefinedDataTrees.createSimpleTree();
    IESEDataTree.printTree(tree, "", "Tree:");

    // add dummies
    List<IESEDataNode> dummyList = insertDummies();

    // 1. Create sunburst properties
    double sunburstStartAngle = 0;
    double sunburstAngleExtent = 360;
    boolean inverseSunburst = false;
    // Built after insertDummies, so the dummy nodes are part of the tree being laid out.
    sunburstProperties = new IESESunburstProperties<IESEDataNode, IESEDataEdge> (tree, tree.getRootVertex(), null);
    sunburstProperties.setUseCompoundNodes(false);

    sunburstProperties.setRootRadius( 50 );
    sunburstProperties.setDefaultSize( 200 );
    sunburstProperties.setDefaultMinAngleExtent( 0.5 );
    sunburstProperties.setDefaultAngularDistance(0.5);
    sunburstProperties.setDefaultDistance( 0 );
    sunburstProperties.setDefaultLabelOrientation( IESEPieShapeRenderer.PieLabelOrientation.RADIAL );
    sunburstProperties.setUseTangentialLabelOrientationOnMinAngleExtent( true );


    // findVertex compares by reference, so each lookup may return null; the overrides below are
    // guarded for that.
    IESEDataNode s2 = this.findVertex( tree, "s2" );
    IESEDataNode s11= this.findVertex( tree, "s11" );
    IESEDataNode s12= this.findVertex( tree, "s12" );
    IESEDataNode s22= this.findVertex( tree, "s22" ); // make it small

    if (s2!=null)  sunburstProperties.setSize(s2, 600);
    if (s11!=null) sunburstProperties.setDistance( s11, 30 );
    if (s12!=null) sunburstProperties.setSize(s12, 430);
    // s22 is made narrower by a fixed angle extent of 30 rather than by a size change.
    if (s22!=null) sunburstProperties.setAngleExtent(s22, 30);

    // make it small again
    for(IESEDataNode dummy:dummyList)
    {
      // Every dummy's size is forced to 20, after the named overrides and before the layout is
      // computed.
      sunburstProperties.setSize(dummy, 20);
    }

    // No random weights are set here, so the layout and the weighted FILLED paint below use these
    // defaults.
    sunburstProperties.setDefaultWeights( tree );

    sunburstProperties.setInverseSunburst(inverseSunburst);
    // getRadius, getSize and getWeight in the loop below are read only after this layout step.
    sunburstProperties.computeSunburstProperties(sunburstStartAngle, sunburstAngleExtent);

    // 2. Compute render properties - we will define a custom fill paint and text font
    IESESunburstRenderProperties<IESEDataNode, IESEDataEdge>  sunburstRenderProperties = new IESESunburstRenderProperties<IESEDataNode, IESEDataEdge>();
    sunburstRenderProperties.setDefaultLabelFont( new Font( "Arial", Font.PLAIN, 48) );
    for( IESEDataNode vertex:sunburstProperties.getSunburstVertices() )
    {
      double radius = sunburstProperties.getRadius(vertex);
      double size   = sunburstProperties.getSize(vertex);

      // set color for dummies but omit labels
      if (dummyList.contains( vertex ))
        sunburstRenderProperties.setFillColor(vertex, Color.red);

      // Dummies had red set as their fill color just before this FILLED paint call; the other
      // vertices get only the weighted paint.
      sunburstRenderProperties.setPaint(vertex, RenderType.FILLED, radius, size, sunburstProperties.getWeight(vertex) );
      sunburstRenderProperties.setPaint(vertex, RenderType.HIGHLIGHT_FILLED, radius, size);
      sunburstRenderProperties.setPaint(vertex, RenderType.PICKED_FILLED, radius, size);
    }

    // omit labels for Dummies
    for(IESEDataNode dummy:dummyList)
    {
      // Labels are dropped for every dummy, so only the original nodes carry text.
      sunburstRenderProperties.setOmitVertexLabel(dummy, true);
    }


    // 3. Compute sunburst using properties
    final IESESunburstRenderer sunburst = new IESESunburstRenderer("Sunburst");
    sunburst.setRenderRoot(true);
    sunburst.setRenderRootAsCircle(true);

    sunburst.computeSunburst( sunburstProperties, sunburstRenderProperties );
    System.out.println("#sunburst pies:"+sunburst.getSunburstPieCount());



    sunburst.clearRenderTypes();
    view.addRenderer(sunburst);
    // Each member pie is added to the view as well as the group renderer.
    for (IESERenderer pieRenderer: sunburst.getGroupMembers() )
    {
      
      view.addRenderer(pieRenderer);
    }


    // 5. Move the pie somewhere else (just for testing)
    sunburst.setPosition( 100, 100 );
    sunburst.translate(  -1000, 400 );


    IESEHighlightHandler highlightHandler = new IESEHighlightHandler(view);
    new IESEDraggingHandler(view);
    IESEPickingHandler pickingHandler = new IESEPickingHandler(view);
    pickingHandler.setAllowMultiPicking(false);
    IESESunburstLODHandler lodSunburstHandler = new IESESunburstLODHandler( view, sunburst );
    lodSunburstHandler.setLodRadialOffset(100);
    lodSunburstHandler.setLodAngleExtent(200);
    lodSunburstHandler.setCustomizer( new IESELodSunburstCustomizer()
    {
      // Paints each LOD vertex from its radius and size, with the FILLED paint taking the vertex
      // weight as in the main loop.
      public void customizeLODSunburstCreation(
        IESESunburstProperties<IESEDataNode, IESEDataEdge> lodSunburstProperties
        , IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> lodSunburstRenderProperties
      )
      {
        for( IESEDataNode vertex:lodSunburstProperties.getSunburstVertices() )
        {
          double radius = lodSunburstProperties.getRadius(vertex);
          double size   = lodSunburstProperties.getSize(vertex);

          lodSunburstRenderProperties.setPaint(vertex, RenderType.FILLED, radius, size, lodSunburstProperties.getWeight(vertex) );
          lodSunburstRenderProperties.setPaint(vertex, RenderType.HIGHLIGHT_FILLED, radius, size);
          lodSunburstRenderProperties.setPaint(vertex, RenderType.PICKED_FILLED, radius, size);
        }
      }

      public void customizeLODSunburstCreation(IESESunburstProperties<IESEDataNode, IESEDataEdge> lodSunburstProperties)
      {

      }

      // Links each LOD pie and the main pie for the same vertex in both directions through the
      // highlight handler, skipping vertices the main sunburst has no pie for.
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


    new IESECaptureRequestHandler( view, new IESECaptureUtil() );
    IESETooltipHandler tooltipHandler = new IESETooltipHandler( view );


    // GUI part
    final javax.swing.JButton viewAllButton       = new javax.swing.JButton("ViewAll");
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


    // Lets the user refit the view at any time; the view field is reachable from the listener
    // through the enclosing instance.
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
      // Uses ==, so only the identical object matches; the first match in set order is returned,
      // or null.
      if (vertex.getData() == data) return vertex;
    }
    return null;
  }

  private void setRandomWeights(IESEDataTree tree, IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties)
  {
    Random rand = new Random();
    for ( IESEDataNode vertex:tree.vertexSet() )
    {
      sunburstProperties.setWeight( vertex, rand.nextDouble() );
    }

  }

  public static void main( String[] argv )
  {

    // invokeLater runs the demo on the Swing event dispatch thread, where the frame and components
    // are created.
    javax.swing.SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        TestSunburstDummies t = new TestSunburstDummies();
        t.demo();
      }
    });

  }

}
