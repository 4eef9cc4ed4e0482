package iese.inseviz.animation.graph;

import iese.inseviz.animation.IESEAnimationListener;
import iese.inseviz.animation.IESEAnimator;
import iese.inseviz.animation.interpolator.IESEDataInterpolator;
import iese.inseviz.animation.keyframe.IESEKeyFrame;
import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.graph.layout.tree.IESETreeLayout;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.Shape;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;

/**
 * The class animates a tree layout, starting from the previous node positions
 * and moving the nodes to the new positions by the interpolated positions
 * during the animation. Additionally the edges are rerouted and their arrow
 * shapes are animated all together.
 *
 */
public class IESETreeLayoutAnimation implements IESEAnimationListener {

  /**the view in which the animation is shown*/
  private IESEAbstractView view = null;
  /**
   * the tree that is animated
   */
  private DirectedGraph<IESERenderer, IESEEdgeRenderer> tree = null;
  /**the tree root node*/
  private IESERenderer treeRoot = null;

  /**the tree layout that performed the graph layout*/
  private IESETreeLayout treeLayout = null;

  /**the main animator object that controls the animation*/
  IESEAnimator animator = null;
  
  /**
   * the new layout direction for the animation, applied again when the
   * animation finishes
   */
  IESELayoutDirection newLayoutDirection = null;

  /**a map of key frames defining the positions of the nodes */
  private Map<IESERenderer, IESEKeyFrame<Point2D>> keyFrameMap = new HashMap<IESERenderer, IESEKeyFrame<Point2D>>();
  /**a map of key frames defining the arrow shapes at the edge tips*/
  private Map<IESEEdgeRenderer, IESEKeyFrame<Shape>> keyFrameArrowMap = new HashMap<IESEEdgeRenderer, IESEKeyFrame<Shape>>();

  /**a point interpolator for 2d points*/
  private IESEDataInterpolator<Point2D> pointInterpolator = IESEDataInterpolator
      .create(Point2D.class.getSimpleName());

  /**a point interpolator for 2d point lists*/
  private IESEDataInterpolator<List<Point2D>> pointListInterpolator = IESEDataInterpolator
      .create("Point2DList");

  /**an interpolator for the arrow shapes */
  private IESEDataInterpolator<Shape> arrowInterpolator = IESEDataInterpolator
      .create(Shape.class.getSimpleName());

  /**key event triggered layout directions*/
  private Map<Integer, IESELayoutDirection> keyLayoutDirectionMap = new HashMap<Integer, IESELayoutDirection>();

  /** convenience constructor for a new animation for a given @link{IESETree}
   * and the undelying layout @link{IESETreeLayout}
   * @param view the animation view
   * @param tree the tree to be animated
   * @param layout the tree layout that performs the graph layout
   */
  public IESETreeLayoutAnimation(IESEAbstractView view, IESETree tree,
      IESETreeLayout layout) {
    // A null tree fails here with a NullPointerException before any field of this object is set;
    // otherwise the tree's own root vertex becomes the layout root.
    this(view, tree, tree.getRootVertex(), layout);
  }

  /** constructs a new animation for a given @link{DirectedGraph<IESERenderer,IESEEdgeRenderer>}
   * and the undelying layout @link{IESETreeLayout}
   * @param view the animation view
   * @param tree the tree to animate
   * @param treeRoot the root of the tree
   * @param layout the layout that performs the layout of the tree
   */
  public IESETreeLayoutAnimation(IESEAbstractView view,
      DirectedGraph<IESERenderer, IESEEdgeRenderer> tree, IESERenderer treeRoot, IESETreeLayout layout) {
    this.view = view;
    this.tree = tree;
    this.treeRoot = treeRoot;
    this.treeLayout = layout;
    animator = new IESEAnimator(1000, 0, 40);
    // This object is its own listener, so the animator's callbacks land in animate,
    // finishAnimation and canceledAnimation below.
    animator.addAnimationListener(this);

    // Default bindings: F1 down, F2 up, F3 right, F4 left. They can be changed later through
    // setKeyLayoutDirection.
    keyLayoutDirectionMap.put(KeyEvent.VK_F1, IESELayoutDirection.DOWN);
    keyLayoutDirectionMap.put(KeyEvent.VK_F2, IESELayoutDirection.UP);
    keyLayoutDirectionMap.put(KeyEvent.VK_F3, IESELayoutDirection.RIGHT);
    keyLayoutDirectionMap.put(KeyEvent.VK_F4, IESELayoutDirection.LEFT);
    // Checked only once, here. The listener reads the map on every key press, so bindings changed
    // later still apply, but the listener stays even after the map is cleared.
    if (keyLayoutDirectionMap.size() > 0) {
      //add a key listener that will set and trigger animation for a new layout direction
      view.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          // Read before computeKeyframes, because computeKeyframes overwrites the layout
          // direction.
          IESELayoutDirection actLayoutDirection = IESETreeLayoutAnimation.this.treeLayout
              .getLayoutDirection();
          IESETreeLayoutAnimation.this.newLayoutDirection = keyLayoutDirectionMap
              .get(e.getKeyCode());
          // Any key press stops the animation and is consumed, bound or not. The new key frames
          // then start from wherever the nodes currently stand.
          animator.stop();
          e.consume();
          // Keys without a binding only stop the animation.
          if (IESETreeLayoutAnimation.this.newLayoutDirection != null) {
            computeKeyframes(actLayoutDirection,
                IESETreeLayoutAnimation.this.newLayoutDirection);
            animator.start();
          }
        }
      });
    }
  }

  /**
   * starts the animation from the current positions of the tree to a new 
   * layout
   * @param tree the tree to animate
   * @param treeRoot the root of the tree
   */
  public void start(DirectedGraph<IESERenderer, IESEEdgeRenderer> tree,
      IESERenderer treeRoot) {
    this.tree = tree;
    this.treeRoot = treeRoot;
    // Animates from the current node positions to a fresh layout in the same direction, falling
    // back to DOWN when the layout has none.
    newLayoutDirection = treeLayout.getLayoutDirection();
    if (newLayoutDirection == null) {
      newLayoutDirection = IESELayoutDirection.DOWN;
    }
    animator.stop();
    if (newLayoutDirection != null) {
      computeKeyframes(newLayoutDirection, newLayoutDirection);
      animator.start();
    }
  }

  /** sets a layout direction for a key */
  public void setKeyLayoutDirection(int keyCode, IESELayoutDirection layoutDirection) {
    keyLayoutDirectionMap.put(keyCode, layoutDirection);
  }

  /**gets the layout direction associated with a key */
  public IESELayoutDirection getKeyLayoutDirection(int keyCode) {
    return keyLayoutDirectionMap.get(keyCode);
  }

  /**removes a layout direction assignment for a key  */
  public void removeKeyLayoutDirection(int keyCode) {
    keyLayoutDirectionMap.remove(keyCode);
  }

  /**removes all layout direction assignments for keys */
  public void clearKeyLayoutDirections() {
    keyLayoutDirectionMap.clear();
  }

  /**gets the runtime duration of the animation */
  public long getDuration() {
    return animator.getDuration();
  }

  /**sets the runtime duration of the animation */
  public void setDuration(long duration) {
    animator.setDuration(duration);
  }

  /**gets the delay between animation steps */
  public long getDelay() {
    return animator.getDelay();
  }

  /**sets the delay between animation steps for the animator */
  public void setDelay(long delay) {
    animator.setDelay(delay);
  }

  /** 
   * computes the keyframes of the animation describing how the node and edge 
   * positions change during the animation
   */
  public void computeKeyframes(IESELayoutDirection actLayoutDirection,
      IESELayoutDirection newLayoutDirection) {
    // The order matters: start positions must be read before the layout moves the nodes, and end
    // positions after it. For example, a node at (0,0) placed at (100,50) by the layout gets key
    // frames 0 -> (0,0) and 1 -> (100,50). Clearing first drops entries for nodes and edges no
    // longer in the tree.
    keyFrameMap.clear();
    keyFrameArrowMap.clear();
    computeKeyFrameStartPositions();
    treeLayout.setLayoutDirection(newLayoutDirection);
    performLayout();
    computeKeyFrameEndPositions();
    view.repaint();
  }

  /**
   * performs a new graph layout on the given tree (before animation)
   */
  private void performLayout() {
    // The layout writes positions straight into the nodes; the end key frames are read back from
    // them.
    treeLayout.computeLayout(tree, treeRoot);
  }

  /**records the node positions and arrow shapes at the start of the animation*/
  private void computeKeyFrameStartPositions() {
    // Start values go in at key time 0 and end values at key time 1, so animate's time is read on
    // that scale.
    for (IESERenderer vertex : tree.vertexSet()) {
      // A separate point per vertex, so later position changes leave the stored start value
      // untouched.
      Point2D pos = new Point2D.Double(vertex.getPositionX(), vertex
          .getPositionY());
      IESEKeyFrame<Point2D> keyFrame = new IESEKeyFrame<Point2D>();
      keyFrame.add(0, pos);
      keyFrameMap.put(vertex, keyFrame);
    }

    for (IESEEdgeRenderer edge : tree.edgeSet()) {
      // A missing arrow shape is only reported; the null is still stored as the start value.
      Shape arrowShape = edge.getFinalArrowShape();
      if (arrowShape == null) {
        System.err.println("no arrow shape define for edge " + edge);
      }
      IESEKeyFrame<Shape> keyFrame = new IESEKeyFrame<Shape>();
      keyFrame.add(0, arrowShape);
      keyFrameArrowMap.put(edge, keyFrame);
    }
  }

  
  /**records the node positions and arrow shapes at the end of the animation*/
  private void computeKeyFrameEndPositions() {
    for (IESERenderer vertex : tree.vertexSet()) {
      // Relies on the vertex set being the same as in the start pass, so that each vertex already
      // has a key frame.
      IESEKeyFrame<Point2D> keyFrame = keyFrameMap.get(vertex);
      Point2D pos = new Point2D.Double(vertex.getPositionX(), vertex
          .getPositionY());
      keyFrame.add(1, pos);
    }

    for (IESEEdgeRenderer edge : tree.edgeSet()) {
      Shape arrowShape = edge.getFinalArrowShape();
      IESEKeyFrame<Shape> keyFrame = keyFrameArrowMap.get(edge);
      keyFrame.add(1, arrowShape);
    }
  }

  /**called when the animation is initialized*/
  public void initializeAnimation() {
    double time = 0;
  }

  /**performs the animation step for a given time at the time of the animation*/
  public void animate(double time) {
    // One point is passed as the destination for every vertex. Its coordinates are copied into the
    // renderer at once, so the next vertex does not disturb the previous one.
    Point2D pos = new Point2D.Double();
    for (IESERenderer renderer : keyFrameMap.keySet()) {
      IESEKeyFrame<Point2D> keyFrame = keyFrameMap.get(renderer);
      pos = keyFrame.getValue(time, pos, null, pointInterpolator);
      renderer.setPosition(pos.getX(), pos.getY());
    }

    // Edges are rerouted only after all nodes have moved for this step, so both ends use the new
    // positions.
    for (IESEEdgeRenderer edge : tree.edgeSet()) {
      edge.getEdgeRouter().routeEdge();
      IESEKeyFrame<Shape> keyFrame = keyFrameArrowMap.get(edge);
      if (keyFrame == null) {
        System.out
            .println("256:TreeLayoutAnimation:keyFrame==null for edge " + edge);
      }
      if (arrowInterpolator == null) {
        System.out
            .println("258:TreeLayoutAnimation:arrowInterpolator==null");
      }
      // No destination is passed, so the interpolator supplies the shape object.
      Shape newArrowShape = keyFrame
          .getValue(time, null, null, arrowInterpolator);
      edge.setFinalArrowShape(newArrowShape);
    }
    view.repaint();
  }

  /**called when the animation has finished, animates by setting the graph view to the end layout*/
  public void finishAnimation(double time) {
    // Lays out again at the end so the nodes land exactly on the layout positions, not on the last
    // interpolated step.
    treeLayout.setLayoutDirection(newLayoutDirection);
    performLayout();
    view.repaint();
  }

  /**called when the animation is canceled, repaints the view*/
  public void canceledAnimation(double time) {
    // Nodes stay where the last step left them; only a repaint follows.
    System.out.println("IESETreeLayoutAnimation:canceledAnimation(time="
        + time + ")");
    view.repaint();
  }
  
  public IESEAbstractView getView() {
    return view;
  }

  public IESETreeLayout getTreeLayout() {
    return treeLayout;
  }
}
