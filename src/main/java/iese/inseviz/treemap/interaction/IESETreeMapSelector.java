package iese.inseviz.treemap.interaction;

import iese.inseviz.animation.IESEAnimationListener;
import iese.inseviz.animation.animator.IESEAlphaBlendingAnimator;
import iese.inseviz.animation.animator.IESERectangle2DScaleAnimator;
import iese.inseviz.graph.IESETree;
import iese.inseviz.treemap.IESETreeMap;
import iese.inseviz.util.boundproperty.IESEBoundProperties;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.interaction.IESEInteractionHandler;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.jgrapht.DirectedGraph;

/**
 * 
 * <p>
 * This interaction handler enables to switch between the normal tree-map
 * presentation and the navigation mode.
 * </p>
 * 
 * @param <V>
 *            the class of vertices for which the tree-map will be build
 * @param <E>
 *            the class of edges of the tree-map
 * 
 *            TODO extract the scaling and blending transitions into an abstract
 *            transition class for all tree-map layouts
 */
public class IESETreeMapSelector<V, E> extends IESEInteractionHandler
		implements PropertyChangeListener {

	/** the underlying tree */
	private DirectedGraph<V, E> inputTree = null;

	/** the enclosing bounds of the treeMap */
	private Rectangle2D.Double treeMapBounds = null;

	/** the map linking vertices to their graphical representation */
	private Map<V, IESERenderer> vertexRendererMap = null;

	/** the map inverse to vertexRendererMap */
	private Map<IESERenderer, V> rendererVertexMap = null;

	/** the stack containing the history of visible vertices */
	private Stack<Map<V, Rectangle2D.Double>> stack = null;

	/**
	 * New instance
	 * 
	 * @param view
	 * @param treemap
	 * @param vertexRendererMap
	 */
	public IESETreeMapSelector(IESEAbstractView view,
			IESETreeMap<V, E> treemap,
			Map<V, IESERenderer> vertexRendererMap) {
		// Takes the tree and the layout bounds from the tree-map; the bounds are copied below, so
		// they keep the values they had at construction.
		this(view, treemap.getTree(), treemap.getTreeMapBounds(), vertexRendererMap);
	}

	/**
	 * New instance
	 * 
	 * @param view
	 * @param tree
	 * @param layoutBounds
	 * @param vertexRendererMap
	 */
	public IESETreeMapSelector(IESEAbstractView view, DirectedGraph<V, E> tree,
			Rectangle2D layoutBounds,
			Map<V, IESERenderer> vertexRendererMap) {
		super(view);

		inputTree = tree;

		// save the bounds when the interaction handler is activated
		this.treeMapBounds = new Rectangle2D.Double();
		// Copies the coordinates: every pick scales the selected subtree into these fixed bounds,
		// whatever later happens to layoutBounds.
		treeMapBounds.setFrame(layoutBounds);

		this.vertexRendererMap = vertexRendererMap;

		// create a renderer vertex map
		this.rendererVertexMap = new HashMap<IESERenderer, V>();
		// Inverts the map because picking events carry renderers and must be traced back to
		// vertices; if two vertices share one renderer, only one of them is kept.
		for (V vertex : vertexRendererMap.keySet()) {
			rendererVertexMap
					.put(vertexRendererMap.get(vertex), vertex);
		}

		this.stack = new Stack<Map<V, Rectangle2D.Double>>();
	}

	/**
	 * Nothing done here by default
	 */
	@Override
	public void updateMouseOverState(IESERenderer leaved, IESERenderer entered) {

	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {

		// Both kinds of event carry the affected renderer in getNewValue; any other property is
		// ignored.
		if (IESEBoundProperties.equals(e,
				IESEBoundProperties.PROPERTY_CHANGE_PICKINGHANDLER_ADDED)) {

			// one renderer only may be picked
			handlePicked((IESERenderer) e.getNewValue());
		}

		if (IESEBoundProperties.equals(e,
				IESEBoundProperties.PROPERTY_CHANGE_PICKINGHANDLER_REMOVED)) {

			// one renderer only may be unpicked
			handleUnpicked((IESERenderer) e.getNewValue());
		}
	}

	/**
	 * Saves the actual picked tree
	 */
	private void push() {

		// collect the actual pickShapes
		Map<V, Rectangle2D.Double> vertexBoundsMap = new HashMap<V, Rectangle2D.Double>();
		for (V vertex : inputTree.vertexSet()) {

			// Every vertex of the input tree needs a renderer in vertexRendererMap, otherwise this
			// lookup yields null.
			IESERenderer renderer = vertexRendererMap.get(vertex);

			// only the visible vertices are saved
			if (renderer.isVisible()) {

				Rectangle2D.Double bounds = new Rectangle2D.Double();
				// Copied into a new rectangle so the snapshot keeps these coordinates while the
				// following animations move the renderers.
				bounds.setFrame(renderer.getPickShape().getBounds2D());

				// Hidden vertices are left out, so an unpick only restores vertices visible at
				// this point. The vertex later unpicked must be among them, because its saved
				// bounds become the target of the scaling back.
				vertexBoundsMap.put(vertex, bounds);
			}
		}

		// push the stack
		stack.push(vertexBoundsMap);
	}

	/**
	 * The renderer is picked
	 * 
	 * @param newPickedRenderer
	 */
	private void handlePicked(IESERenderer newPickedRenderer) {
		
		// Each pick pushes exactly one snapshot, which the matching unpick pops. It is taken
		// before any change because the blending and scaling below alter visibility and pick
		// shapes.
		boolean debug = false;

		if (debug) {
			System.out.println("=== handlePicked:");
		}

		// first save the already picked state
		push();

		// retrieve the previously picked renderers
		List<IESERenderer> pickedRenderers = getPickedRenderers();

		// retrieve the renderer to be picked
		V subtreeRootVertex = rendererVertexMap.get(newPickedRenderer);

		if (debug) {
			System.out.println("\tpicked:" + pickedRenderers);
			System.out.println("\tnew picked:vertex=" + subtreeRootVertex
					+ ",renderer=" + newPickedRenderer);
		}

		// retrieve the subtree starting with the root vertex
		// For a leaf it holds just the leaf, so a leaf pick scales the leaf and fades out the rest.
		DirectedGraph<V, E> subtree = IESETree.getSubtree(inputTree, subtreeRootVertex);

		if (debug) {
			IESETree.printTree(subtree, "\t", "Subtree:");
			System.out.println("\trootVertex:" + subtreeRootVertex);
		}

		/*
		 * now change the color scheme: the visible vertices which do not belong
		 * to the selected subtree become invisible (or alpha = 0) and
		 * conversely if there are invisible vertices which belong to the
		 * selected subtree then they become visible.
		 */
		List<V> visibleVertexList = new ArrayList<V>();
		List<V> invisibleVertexList = new ArrayList<V>();
		// Subtree vertices that are already visible need no blending. Hidden ones fade in, and
		// every vertex outside the subtree fades out, even if it is already hidden.
		for (V vertex : inputTree.vertexSet()) {

			IESERenderer renderer = vertexRendererMap.get(vertex);

			// check if the vertex belongs to the picked sub-tree
			if (subtree.containsVertex(vertex)) {

				if (renderer.isVisible()) {
					// continue if the vertex is already visible
					continue;
				} else {
					// add to the invisible vertices that becomes visible
					visibleVertexList.add(vertex);
				}

			} else {

				// the vertex does not belong to the new picked tree:
				// set its alpha-parameter to 0
				invisibleVertexList.add(vertex);
			}
		}

		// choose a duration for the transition
		long duration = 1000;
		// Scaling starts halfway through the blend: with duration 1000 the fade runs from 0 to
		// 1000 and the zoom from 500 to 1500, in the animator's time units.
		long delay = 0;

		// change the color scheme
		updateBlending(visibleVertexList, invisibleVertexList, duration, delay);

		// then update the scaling
		updateScaling(subtree, subtreeRootVertex, treeMapBounds, duration, delay
				+ duration / 2);
	}

	/**
	 * Changes the actual picked tree to be the previous one
	 * 
	 * @param unpickedRenderer
	 */
	private void handleUnpicked(IESERenderer unpickedRenderer) {

		// Pops the snapshot of the matching pick; an unpick with no preceding pick makes Stack.pop
		// throw EmptyStackException.
		boolean debug = false;

		if (debug) {
			System.out.println("=== handleUnpicked:");
		}

		// first retrieve the previous state
		Map<V, Rectangle2D.Double> vertexBoundsMap = stack.pop();

		// retrieve the previously picked renderers
		List<IESERenderer> pickedRenderers = getPickedRenderers();

		if (debug) {
			System.out.println("\tpicked:" + pickedRenderers);
		}

		// retrieve the renderer to be unpicked
		V subtreeRootVertex = rendererVertexMap.get(unpickedRenderer);

		// retrieve the subtree starting with the root vertex
		DirectedGraph<V, E> subtree = IESETree.getSubtree(inputTree, subtreeRootVertex);

		if (debug) {
			System.out.println("\tunpicked:vertex=" + subtreeRootVertex
					+ ",renderer=" + unpickedRenderer);
		}

		if (debug) {
			IESETree.printTree(subtree, "\t", "Subtree:");
			System.out.println("\trootVertex:" + subtreeRootVertex);
		}

		// choose a duration for the transition
		long duration = 1000;
		// Here the order is reversed: the subtree root shrinks back into its saved bounds from 0
		// to 1000, and the hidden vertices fade in from 500 to 1500.
		long delay = 0;

		// change first the scaling
		updateScaling(subtree, subtreeRootVertex, vertexBoundsMap
				.get(subtreeRootVertex), duration, delay);

		/**
		 * and then update the upper subtree
		 */

		// the vertices that were visible in the previous state are blended in
		// again
		List<V> visibleVertexList = new ArrayList<V>();
		// Stays empty, because an unpick only fades vertices in.
		List<V> invisibleVertexList = new ArrayList<V>();

		// Only vertices of the snapshot are candidates, so vertices hidden before the matching
		// pick stay hidden.
		for (V vertex : vertexBoundsMap.keySet()) {

			Rectangle2D.Double bounds = vertexBoundsMap.get(vertex);

			IESERenderer renderer = vertexRendererMap.get(vertex);

			// check if the vertex is currently hidden
			if (!renderer.isVisible()) {

				// add to the invisible vertices that becomes visible
				visibleVertexList.add(vertex);
			}
		}

		// invisible vertices
		updateBlending(visibleVertexList, invisibleVertexList, duration, delay + duration / 2);

		if (debug) {
			System.out.println("=== DONE handleUnpicked");
		}
	}

	/**
	 * @param visibleVertexList
	 * @param invisibleVertexList
	 * @param duration
	 * @param delay
	 */
	private void updateBlending(List<V> visibleVertexList, List<V> invisibleVertexList, long duration, long delay) {

		List<IESERenderer> invisibleRenderList = new ArrayList<IESERenderer>();
		List<IESERenderer> visibleRenderList = new ArrayList<IESERenderer>();

		// retrieve the visible renderers
		for (V vertex : visibleVertexList) {

			IESERenderer renderer = vertexRendererMap.get(vertex);

			// put in the list of renderers whose alpha compositing will be
			// updated
			visibleRenderList.add(renderer);
		}

		// retrieve the renderers that become invisible
		for (V vertex : invisibleVertexList) {

			IESERenderer renderer = vertexRendererMap.get(vertex);

			// put in the list of renderers whose alpha compositing will be
			// updated
			invisibleRenderList.add(renderer);
		}

		animateRenderersAlpha(visibleRenderList, invisibleRenderList, duration, delay);

	}

	/**
	 * Scales the given subtree rooted by <code>subtreeRoot</code> onto to the
	 * bounds given by <code>targetBounds</code>.
	 * 
	 * @param subtree
	 *            the subtree of the input tree
	 * @param subtreeRoot
	 *            the root of the subtree which is part of the input tree
	 * @param targetBounds
	 *            the target bounds into which the subtree will be projected
	 * @param duration
	 * @param delay
	 */
	private void updateScaling(DirectedGraph<V, E> subtree, V subtreeRoot,
			Rectangle2D.Double targetBounds, long duration, long delay) {

		// the animator
		IESERectangle2DScaleAnimator scaleAnimator = null;

		// the list of renderers that will be scaled during the transition
		List<IESERenderer> scaleRenderers = null;

		// the list of start and end shapes for the scaling animation
		List<Rectangle2D> startShapes = null;
		List<Rectangle2D> endShapes = null;

		// instantiate the scaling animator
		scaleAnimator = new IESERectangle2DScaleAnimator(getView(),
				duration, delay);

		// instantiate the lists of shapes
		startShapes = new ArrayList<Rectangle2D>();
		// The three lists are parallel: entry i of startShapes, endShapes and scaleRenderers
		// belongs to the same renderer.
		endShapes = new ArrayList<Rectangle2D>();
		scaleRenderers = new ArrayList<IESERenderer>();

		// retrieve the pick bounds of the root
		Rectangle2D rootShape = vertexRendererMap.get(subtreeRoot)
				.getPickShape().getBounds2D();

		// If there is only the root of the subtree in the input tree then
		// the vertex is replicated in the subtree
		if ((subtree.vertexSet().size() == 0)
				&& !subtree.vertexSet().contains(subtreeRoot)) {
			// A leaf yields an empty subtree; adding its root lets the leaf be scaled on its own.
			subtree.addVertex(subtreeRoot);
		}

		// go through the subtree and save shape for each vertex
		// *IN THE SAME ORDER* in startShapes and endShapes
		for (V vertex : subtree.vertexSet()) {
			// retrieve the currently selected vertex renderer
			IESERenderer renderer = vertexRendererMap.get(vertex);

			// keep renderer in mind
			scaleRenderers.add(renderer);

			// memorize the shape of the renderer as start shape
			Rectangle2D startShape = renderer.getPickShape().getBounds2D();
			startShapes.add(startShape);

			// if the renderer is the treemap root then it will be transformed
			// into the targetBounds
			if (vertex == subtreeRoot) {
				// memorize the target bounds as end shape
				endShapes.add(targetBounds);
			} else {
				// compute the transformation parameters which project
				// rootShape into targetBounds
				double tx = (startShape.getX() - rootShape.getX())
						/ rootShape.getWidth();
				// tx, ty, tw and th express each shape relative to the root, in root widths and
				// heights. The root must have non-zero width and height, else they become infinite
				// or NaN.
				double ty = (startShape.getY() - rootShape.getY())
						/ rootShape.getHeight();
				double tw = startShape.getWidth() / rootShape.getWidth();
				double th = startShape.getHeight() / rootShape.getHeight();

				// the new bounds of the subtree vertex if rootShape is
				// transformed to targetBounds
				double x = targetBounds.getX() + tx * targetBounds.getWidth();
				// Example: root (100,100,200,100) and vertex (150,125,50,50) give tx 0.25, ty
				// 0.25, tw 0.25, th 0.5; with target (0,0,800,400) the vertex ends at
				// (200,100,200,200).
				double y = targetBounds.getY() + ty * targetBounds.getHeight();
				double w = tw * targetBounds.getWidth();
				double h = th * targetBounds.getHeight();

				// instanciate the rectangle of coordinates x,y,w,h
				Rectangle2D.Double endShape = new Rectangle2D.Double(x, y, w, h);

				// memorize the target shape as end shape
				endShapes.add(endShape);
			}
		}

		// start the scaling
		scaleAnimator.startScaling(startShapes, endShapes, scaleRenderers);
	}

	/**
	 * Blends in or out the given lists of renderers.
	 * 
	 * @param visibleRenderList
	 *            the first list
	 * @param invisibleRenderList
	 *            the second list
	 * @param duration
	 *            the transition duration
	 * @param delay
	 *            the transition delay before start
	 */
	private void animateRenderersAlpha(List<IESERenderer> visibleRenderList,
			List<IESERenderer> invisibleRenderList, long duration, long delay) {

		// instanciate the alpha blender for the visible renderers
		IESEAlphaBlendingAnimator visibleBlender = null;
		// Renderers fading in are set visible when the animation initializes, so they are drawn
		// from the first frame.
		visibleBlender = new IESEAlphaBlendingAnimator(
				getView(), duration, delay);
		visibleBlender.getAnimator().addAnimationListener(
				new IESEAnimationListener() {

					@Override
					public void initializeAnimation() {

						// make the list of renderers visible
						for (IESERenderer renderer : visibleRenderList) {
							renderer.setVisible(true);
						}
					}

					@Override
					public void animate(double time) {

						// not used
					}

					@Override
					public void finishAnimation(double time) {

						// not used
					}

					@Override
					public void canceledAnimation(double time) {

						// not used
					}

				});

		// and now instanciate the alpha blender for the invisible renderers
		IESEAlphaBlendingAnimator invisibleBlender = null;
		invisibleBlender = new IESEAlphaBlendingAnimator(
				getView(), duration, delay);

		// Renderers fading out are set invisible only after the blend finishes, so they stay drawn
		// while fading. A canceled animation leaves them visible.
		invisibleBlender.getAnimator().addAnimationListener(
				new IESEAnimationListener() {

					@Override
					public void initializeAnimation() {

						// not used
					}

					@Override
					public void animate(double time) {

						// not used
					}

					@Override
					public void finishAnimation(double time) {

						// make the list of renderers invisible
						for (IESERenderer renderer : invisibleRenderList) {
							renderer.setVisible(false);
						}
					}

					@Override
					public void canceledAnimation(double time) {

						// not used
					}
				});

		// start the animators
		if (visibleRenderList.size() > 0) {
			// The fade-in animator starts only when something fades in; the fade-out animator
			// always starts, even with an empty list.
			visibleBlender.startBlending(visibleRenderList, false);
		}
		invisibleBlender.startBlending(invisibleRenderList, true);
	}
}
