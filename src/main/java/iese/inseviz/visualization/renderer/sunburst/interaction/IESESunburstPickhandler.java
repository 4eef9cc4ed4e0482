/*
 * Turns a left double-click on the view into a resize of sunburst arcs. Each action first resets
 * every vertex weight of the sunburst's data tree to the weight captured when the handler was
 * built. It then gives each picked renderer's vertex the weight in percentage, and its siblings
 * share what is left. Without an animator the sunburst and the optional edge bundling are
 * recomputed at once. With an animator, per-vertex keyframes hold the weights from before and
 * after the change, and animate() interpolates between them on every frame, rebuilding the layout
 * and repainting all views.
 */
package iese.inseviz.visualization.renderer.sunburst.interaction;

import iese.inseviz.animation.IESEAnimationListener;
import iese.inseviz.animation.IESEAnimator;
import iese.inseviz.animation.interpolator.IESEDataInterpolator;
import iese.inseviz.animation.keyframe.IESEKeyFrame;
import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.interaction.IESEInteractionHandler;
import iese.inseviz.visualization.renderer.IESECurveRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.sunburst.IESEEdgeBundlingProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderer;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.SwingUtilities;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;

/**
 * interaction handler to slicely modify a {@link IESESunburstRenderer}.
 */


public class IESESunburstPickhandler extends IESEInteractionHandler
  implements
    IESEAnimationListener,
    PropertyChangeListener {
  //the weight given to the current selected element 
  private double percentage = 90.0 / 100.0;

  /**
   * Sunburst whose properties hold the weights this handler rewrites and which is recomputed after
   * each change.
   */
  private IESESunburstRenderer sunburst = null;

  private IESERenderer mouseOverRenderer = null;

  //this is to restore the weight for the vertices
  private Map<IESEDataNode, Double> orgWeightMap = new HashMap<IESEDataNode, Double>();

  private Stack<IESERenderer> stack = new Stack<IESERenderer>();

  private List<IESERenderer> exandedRenderers = new ArrayList<IESERenderer>();
  IESEAnimator animator = null;

  /**
   * One keyframe per vertex, created on the first animated pick and reused afterwards, with key 0
   * holding the start weight and key 1 the end weight.
   */
  private Map<IESEDataNode, IESEKeyFrame<Double>> keyFrameMap = new HashMap<IESEDataNode, IESEKeyFrame<Double>>();

  private IESEDataInterpolator<Double> interpolator = IESEDataInterpolator
    .create("Double");

  /**
   * Optional; when set, its bundling is rebuilt whenever the weights change.
   */
  private IESEEdgeBundlingProperties<IESEDataNode, IESEDataEdge> edgeBundling = null;

  /**
   * Registers this handler for mouse events on the view and snapshots the weights that every later
   * pick starts from.
   */
  public IESESunburstPickhandler(IESEAbstractView view,
    IESESunburstRenderer sunburst) {
    super(view);
    this.sunburst = sunburst;

    getView().addMouseListener(this);

    IESESunburstProperties<IESEDataNode, IESEDataEdge> sunbustProperties = sunburst
      .getSunburstProperties();
    DirectedGraph<IESEDataNode, IESEDataEdge> dataTree = sunbustProperties
      .getDataTree();
    IESEDataNode dataTreeRootVertex = sunbustProperties
      .getDataTreeRootVertex();

    for (IESEDataNode vertex : dataTree.vertexSet()) {
      // The snapshot must be taken before any pick changes weights, because each pick restores
      // these values first. A vertex not present here would fail to unbox in the reset loop.
      orgWeightMap.put(vertex, sunbustProperties.getWeight(vertex));
    }

    view.viewAll();
  }

  /**
   * @see iese.inseviz.visualization.interaction.IESEInteractionHandler#updateMouseOverState(iese.inseviz.visualization.renderer.IESERenderer,
   *      iese.inseviz.visualization.renderer.IESERenderer)
   */
  @Override
  public void updateMouseOverState(IESERenderer leaved, IESERenderer entered) {
    mouseOverRenderer = entered;
  }

  /**
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseClicked(MouseEvent e) {

    // Single clicks and triple clicks are ignored; only a double-click triggers the action.
    if (e.getClickCount() != 2) {
      return;
    }
    if (!SwingUtilities.isLeftMouseButton(e)) {
      return;
    }
    boolean debug = false;

    // execute sunburst action
    performSunburstPickAction();
  }

  /**
   * Recomputes from the original weights rather than the current ones, so picks never accumulate.
   * The result depends only on the current picked set.
   */
  protected void performSunburstPickAction() {
    IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties = sunburst
      .getSunburstProperties();
    DirectedGraph<IESEDataNode, IESEDataEdge> dataTree = sunburstProperties
      .getDataTree();
    IESEDataNode dataTreeRootVertex = sunburstProperties
      .getDataTreeRootVertex();

    List<IESERenderer> pickedRenderers = getPickedRenderers();

    // Start keyframes are read before the reset, so an animation begins from the weights currently
    // on screen.
    if (animator != null) {
      computeStartKeyframes();
    }

    for (IESEDataNode vertex : dataTree.vertexSet()) {
      double weight = orgWeightMap.get(vertex);
      sunburstProperties.setWeight(vertex, weight);
    }

    // Picks are applied in list order. If two picked vertices are siblings, the later one ends at
    // percentage and the earlier one drops to the sibling share.
    for (int i = 0; i < pickedRenderers.size(); i++) {
      IESERenderer renderer = pickedRenderers.get(i);
      increase(renderer);
    }
    // End keyframes are read after increase() has written the target weights. The animator then
    // moves the properties from the start values to these.
    if (animator != null) {
      computeEndKeyframes();
      animator.start();
    } else {
      sunburst.recomputeSunburst();
      if (edgeBundling != null) {
        edgeBundling.updateEdgeBundling();
      }
    }
  }

  /**
   * Gives the vertex of the renderer the weight {@link #percentage} and
   * splits the remaining weight equally among its siblings.
   * 
   * @param renderer
   */
  private void increase(IESERenderer renderer) {
    boolean debug = false;
    if (debug)
      System.out.println("increase angle extent of " + renderer);

    IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties = sunburst
      .getSunburstProperties();
    DirectedGraph<IESEDataNode, IESEDataEdge> dataTree = sunburstProperties
      .getDataTree();
    IESEDataNode dataTreeRootVertex = sunburstProperties
      .getDataTreeRootVertex();
    if (!(renderer.getData() instanceof IESEDataNode)) {
      return;
    }
    IESEDataNode vertex = (IESEDataNode) renderer.getData();
    // The root has no parent to share weight with, so it keeps its weight.
    if (vertex == dataTreeRootVertex) {
      if (debug)
        System.out.println("\tno increase for root vertex!");
      return;
    }

    // Exact double comparison: the vertex is skipped only if its weight equals percentage exactly.
    if (sunburstProperties.getWeight(vertex) == percentage) {
      if (debug)
        System.out.println("\tno increase because allready maximized!");
      return;
    }

    @SuppressWarnings("unchecked")
    IESEDataNode parentVertex = Graphs.predecessorListOf(dataTree, vertex)
      .get(0);
    List<IESEDataNode> parentalChildren = Graphs.successorListOf(dataTree,
      parentVertex);
    // An only child keeps the original weight restored by the reset, since there are no siblings
    // to take weight from.
    if (parentalChildren.size() == 1) {
      if (debug)
        System.out.println("\tno increase because its the only child!");
      return;
    }

    // For example, with percentage 0.9 and four children, the other three each get 0.1 / 3 ≈
    // 0.0333 and the picked vertex gets 0.9. The loop also writes the picked vertex before it is
    // overwritten on the next line.
    double remainingWeightSum = 1.0 - percentage;
    double remainingChildWeight = remainingWeightSum
      / (parentalChildren.size() - 1);
    for (IESEDataNode child : parentalChildren) {
      sunburstProperties.setWeight(child, remainingChildWeight);
    }
    sunburstProperties.setWeight(vertex, percentage);
  }

  /**
   * Keeps the picked list free of duplicates and in step with each renderer's own picked flag.
   */
  protected void updatePickState(IESERenderer renderer, boolean b) {
    renderer.setPicked(b);
    if (b) {
      if (!getPickedRenderers().contains(renderer)) {
        getPickedRenderers().add(renderer);
      }
    } else {
      getPickedRenderers().remove(renderer);
    }
  }

  public double getPercentage() {
    return percentage;
  }

  //Method for setting new percentage value for the amount occupied by the selected arc.
  public void setPercentage(double percent) {
    // Expects a fraction, such as 0.9 rather than 90; the siblings share 1 minus this value.
    percentage = percent;
  }

  public void setAnimated(boolean b) {
    // The animator registers this handler as its listener, so its callbacks drive the weight
    // changes. Passing false drops the animator, and later picks then apply immediately.
    if (b) {
      animator = new IESEAnimator(1000l, 0l, 40l);
      animator.setDoRewind(false);
      animator.setRewinds(0);
      animator.setFrameRate(10l);
      animator.addAnimationListener(this);
    } else {
      animator = null;
    }
  }

  public IESEEdgeBundlingProperties<IESEDataNode, IESEDataEdge> getEdgeBundling() {
    return edgeBundling;
  }

  public void setEdgeBundling(
    IESEEdgeBundlingProperties<IESEDataNode, IESEDataEdge> edgeBundling) {
    this.edgeBundling = edgeBundling;
  }

  private void computeStartKeyframes() {
    IESESunburstProperties<IESEDataNode, IESEDataEdge> sunbustProperties = sunburst
      .getSunburstProperties();
    DirectedGraph<IESEDataNode, IESEDataEdge> dataTree = sunbustProperties
      .getDataTree();
    IESEDataNode dataTreeRootVertex = sunbustProperties
      .getDataTreeRootVertex();
    for (IESEDataNode vertex : dataTree.vertexSet()) {

      Double weight = sunbustProperties.getWeight(vertex);

      IESEKeyFrame<Double> keyFrame = keyFrameMap.get(vertex);
      // On first use both keys get the current weight. Later calls only overwrite the start key
      // and leave the end key to computeEndKeyframes.
      if (keyFrame == null) {
        keyFrame = new IESEKeyFrame<Double>();
        keyFrame.add(0.0, weight);
        keyFrame.add(1.0, weight);
        keyFrameMap.put(vertex, keyFrame);
      } else {
        keyFrame.setKeyValue(0, weight);
      }
    }
  }

  private void computeEndKeyframes() {
    IESESunburstProperties<IESEDataNode, IESEDataEdge> sunbustProperties = sunburst
      .getSunburstProperties();
    DirectedGraph<IESEDataNode, IESEDataEdge> dataTree = sunbustProperties
      .getDataTree();
    IESEDataNode dataTreeRootVertex = sunbustProperties
      .getDataTreeRootVertex();
    for (IESEDataNode vertex : dataTree.vertexSet()) {

      Double weight = sunbustProperties.getWeight(vertex);

      // An entry exists here because computeStartKeyframes runs earlier in the same action and
      // creates one for every vertex.
      IESEKeyFrame<Double> keyFrame = keyFrameMap.get(vertex);
      keyFrame.setKeyValue(1, weight);
    }
  }

  @Override
  public void initializeAnimation() {
    if (edgeBundling != null) {
      Collection<IESECurveRenderer> edgeRenderers = edgeBundling
        .getEdgeRenderers();
      // With more than 100 edge curves, they are drawn as degree-1 curves for the length of the
      // animation. finishAnimation sets them back to degree 3.
      if (edgeRenderers.size() > 100) {
        for (IESECurveRenderer renderer : edgeRenderers) {
          renderer.getCurve().setDegree(1);
          renderer.update();
        }
      }
    }
  }

  @Override
  public void animate(double time) {
    Double weight = null;
    IESESunburstProperties<IESEDataNode, IESEDataEdge> sunbustProperties = sunburst
      .getSunburstProperties();
    // Writes the interpolated weight for every keyframed vertex before a single layout recompute,
    // so each frame shows one consistent set of weights.
    for (IESEDataNode vertex : keyFrameMap.keySet()) {
      IESEKeyFrame<Double> keyFrame = keyFrameMap.get(vertex);
      weight = keyFrame.getValue(time, weight, null, interpolator);
      sunbustProperties.setWeight(vertex, weight);
    }
    sunburst.recomputeSunburst();
    if (edgeBundling != null) {
      edgeBundling.updateEdgeBundling();
    }
    repaintAllViews();
  }

  @Override
  public void finishAnimation(double time) {
    if (edgeBundling != null) {
      Collection<IESECurveRenderer> edgeRenderers = edgeBundling
        .getEdgeRenderers();
      // Restores degree 3 only when initializeAnimation lowered it, since both use the same size
      // check. The bundling is then rebuilt once at full degree and all views are repainted.
      if (edgeRenderers.size() > 100) {
        for (IESECurveRenderer renderer : edgeRenderers) {
          renderer.getCurve().setDegree(3);
          renderer.update();
        }
      }
      if (edgeBundling != null) {
        edgeBundling.updateEdgeBundling();
      }
      repaintAllViews();
    }
  }

  @Override
  public void canceledAnimation(double time) {
    // No weights are touched here, so the sunburst keeps whatever values the last animate() frame
    // wrote.
    repaintAllViews();
  }
}
