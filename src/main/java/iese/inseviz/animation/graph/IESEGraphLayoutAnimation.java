package iese.inseviz.animation.graph;

import iese.inseviz.animation.IESEAnimationListener;
import iese.inseviz.animation.IESEAnimator;
import iese.inseviz.animation.interpolator.IESEDataInterpolator;
import iese.inseviz.animation.keyframe.IESEKeyFrame;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.graph.layout.sugiyama.IESEDirectedGraphLayout;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.Shape;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import org.jgrapht.DirectedGraph;

/**
 * Animates the change of the layout direction for an IESEDirectedGraphLayout
 * instance.
 * <p>
 * To use this class we must provide a directed graph and its corresponding
 * layout. The user will then be able to change the graph direction by using the
 * keys: <br>
 * <br>
 * <b> F1: </b> Sets the layout direction to <b>DOWN</b><br>
 * <b> F2: </b> Sets the layout direction to <b>UP</b><br>
 * <b> F3: </b> Sets the layout direction to <b>RIGHT</b><br>
 * <b> F4: </b> Sets the layout direction to <b>LEFT</b><br>
 */
public class IESEGraphLayoutAnimation implements IESEAnimationListener {
    /** The view component. */
    private IESEAbstractView view = null;

    /** The renderers' original graph. */
    private DirectedGraph<IESERenderer, IESEEdgeRenderer> graph = null;

    /** The directed graph original layout. */
    private IESEDirectedGraphLayout graphLayout = null;

    /** The animator. */
    IESEAnimator animator = null;

    /** The layout direction being animated to. */
    IESELayoutDirection newLayoutDirection = null;

    /** The renderers' keyframes. */
    private Map<IESERenderer, IESEKeyFrame<Point2D>> keyFrameMap = new HashMap<>();

    /** The arrows' keyframes. */
    private Map<IESEEdgeRenderer, IESEKeyFrame<Shape>> keyFrameArrowMap = new HashMap<>();

    /** The point2d data interpolator for the type to be animated. */
    private IESEDataInterpolator<Point2D> pointInterpolator = IESEDataInterpolator.create("Point2D");

    /** The shape data interpolator for the type to be animated. */
    private IESEDataInterpolator<Shape> arrowInterpolator = IESEDataInterpolator.create("Shape");

    /** Key codes mapped to the layout direction they select. */
    private Map<Integer, IESELayoutDirection> keyLayoutDirectionMap = new HashMap<>();

    /**
     * Creates an IESEGraphLayoutAnimation instance to show the layout changes.
     * <p>
     * This class animates the graph layout top_bottom, bottom_top, left_right and
     * right_left sugiyama layouts.
     * 
     * @param view   The view component.
     * @param graph  The renderers' original graph.
     * @param layout The graph original layout.
     */
    public IESEGraphLayoutAnimation(IESEAbstractView view, DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
            IESEDirectedGraphLayout layout) {
        this.view = view;
        this.graph = graph;
        this.graphLayout = layout;

        // The duration, delay and frame rate are fixed at 1000 ms, 0 and 40. Only the duration can
        // be changed later, through setDuration.
        this.animator = new IESEAnimator(1000, 0, 40);
        this.animator.addAnimationListener(this);

        // These are the default F1 to F4 bindings. The public key methods can rebind, remove or
        // clear them.
        keyLayoutDirectionMap.put(KeyEvent.VK_F1, IESELayoutDirection.DOWN);
        keyLayoutDirectionMap.put(KeyEvent.VK_F2, IESELayoutDirection.UP);
        keyLayoutDirectionMap.put(KeyEvent.VK_F3, IESELayoutDirection.RIGHT);
        keyLayoutDirectionMap.put(KeyEvent.VK_F4, IESELayoutDirection.LEFT);

        view.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {

                // The current direction is read before computeKeyframes switches the layout to the
                // new one.
                IESELayoutDirection actLayoutDirection = graphLayout.getLayoutDirection();
                newLayoutDirection = keyLayoutDirectionMap.get(e.getKeyCode());

                // Every key press stops any running animation and is consumed, even keys with no
                // mapping. Only mapped keys start a new animation. Start positions are captured
                // where the interrupted frame left the vertices.
                animator.stop();
                e.consume();
                if (newLayoutDirection != null) {
                    computeKeyframes(actLayoutDirection, newLayoutDirection);
                    animator.start();
                }

            }
        });
    }

    /**
     * Associates a key code to the specified layout direction.
     * 
     * @param keyCode         The key code to be associated.
     * @param layoutDirection The layout direction to which the key should be
     *                        assigned to.
     */
    public void setKeyLayoutDirection(int keyCode, IESELayoutDirection layoutDirection) {
        this.keyLayoutDirectionMap.put(keyCode, layoutDirection);
    }

    /**
     * Obtains the layout direction associated to the specified key code, if any or
     * <b>null</b> otherwise.
     * 
     * @param keyCode The key code from which to obtain the associated layout
     *                direction.
     * @return The layout direction associated with the specified key, if any or
     *         <b>null</b> otherwise.
     */
    public IESELayoutDirection getKeyLayoutDirection(int keyCode) {
        return this.keyLayoutDirectionMap.get(keyCode);
    }

    /**
     * Removes the association of a key code with a layout direction,
     * 
     * @param keyCode The key-code association to remove.
     * 
     */
    public void removeKeyLayoutDirection(int keyCode) {
        this.keyLayoutDirectionMap.remove(keyCode);
    }

    /**
     * Removes all associations of layout direction with key codes.
     */
    public void clearKeyLayoutDirections() {
        this.keyLayoutDirectionMap.clear();
    }

    /**
     * Obtains the duration of the animation in milliseconds.
     * 
     * @return The duration of the animation in milliseconds.
     */
    public long getDuration() {
        return this.animator.getDuration();
    }

    /**
     * Specifies the duration of the animation in milliseconds.
     * 
     * @param duration The duration of the animation in milliseconds.
     */
    public void setDuration(long duration) {
        this.animator.setDuration(duration);
    }

    /**
     * Create the keyframes according to the direction strategy.
     * 
     * 
     * @param actLayoutDirection The actual layout direction.
     * @param newLayoutDirection The oncoming layout direction.
     */
    public void computeKeyframes(IESELayoutDirection actLayoutDirection, IESELayoutDirection newLayoutDirection) {
        // Order matters here. Start positions must be captured before the direction change and the
        // layout pass move the renderers. End positions are read afterwards. Swapping the steps
        // would make start and end identical.
        computeKeyFrameStartPositions();

        graphLayout.setLayoutDirection(newLayoutDirection);

        performLayout();
        computeKeyFrameEndPositions();

        // At this point the renderers sit at their end positions. animate moves them back along
        // the keyframes from time 0.0.
        this.view.repaint();

    }

    private void performLayout() {
        // The layout is computed on the layout's own original graph, not on this.graph. Only
        // vertices of this.graph get keyframes.
        graphLayout.computeLayout(graphLayout.getOriginalGraph());

        // calculate group positions considering bounding boxes
        for (IESERenderer renderer : view.getRendererList()) {
            // Group renderers are refreshed after every layout pass so their bounding boxes match
            // the members' new positions.
            if (renderer instanceof IESEGroupRenderer) {
                IESEGroupRenderer groupRenderer = (IESEGroupRenderer) renderer;
                groupRenderer.computeBoundingBox();
                groupRenderer.translate(0, 0);
            }
        }
    }

    private void computeKeyFrameStartPositions() {

        for (IESERenderer vertex : this.graph.vertexSet()) {
            Point2D pos = new Point2D.Double(vertex.getPositionX(), vertex.getPositionY());
            // A new keyframe per vertex replaces any earlier one in the map, so an old animation's
            // end point is never reused.
            IESEKeyFrame<Point2D> keyFrame = new IESEKeyFrame<Point2D>();
            keyFrame.add(0.0, pos);
            this.keyFrameMap.put(vertex, keyFrame);
        }
    }

    private void computeKeyFrameEndPositions() {
        for (IESERenderer vertex : this.graph.vertexSet()) {
            // Every vertex already has an entry, because the start pass iterated the same vertex
            // set with no graph change in between.
            IESEKeyFrame<Point2D> keyFrame = keyFrameMap.get(vertex);
            Point2D pos = new Point2D.Double(vertex.getPositionX(), vertex.getPositionY());
            keyFrame.add(1.0, pos);
        }
    }

    /** {@inheritDoc}. */
    @Override
    public void initializeAnimation() {
        double time = 0.0;
    }

    /** {@inheritDoc}. */
    @Override
    public void animate(double time) {

        // vertices
        Point2D pos = new Point2D.Double();
        for (IESERenderer renderer : keyFrameMap.keySet()) {

            IESEKeyFrame<Point2D> keyFrame = keyFrameMap.get(renderer);

            // The returned point is read immediately into doubles. Handing the same object in for
            // the next renderer therefore leaves positions already applied intact.
            pos = keyFrame.getValue(time, pos, null, pointInterpolator);
            renderer.setPosition(pos.getX(), pos.getY());
        }

        // edges
        for (IESEEdgeRenderer edge : this.graph.edgeSet()) {
            // Edges are rerouted only after all vertices have moved, because each route depends on
            // both endpoint positions.
            edge.getEdgeRouter().routeEdge();
        }

        this.view.repaint();
    }

    /** {@inheritDoc}. */
    @Override
    public void finishAnimation(double time) {

        // Finishing re-runs the layout so the final positions come from the layout itself, not
        // from the last interpolated frame.
        this.graphLayout.setLayoutDirection(newLayoutDirection);

        performLayout();

        this.view.repaint();
    }

    /** {@inheritDoc}. */
    @Override
    public void canceledAnimation(double time) {
        // Cancelling leaves the renderers where the last frame put them. It only repaints.
        this.view.repaint();
    }

    public IESEAbstractView getView() {
        return view;
    }

}
