package iese.inseviz.graph.layout.tree.interaction;

import iese.inseviz.animation.IESEAnimationListener;
import iese.inseviz.animation.animator.IESEAlphaBlendingAnimator;
import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.layout.tree.IESECityTreeLayout;
import iese.inseviz.util.boundproperty.IESEBoundProperties;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.interaction.IESEInteractionHandler;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.jgrapht.DirectedGraph;

/**
 * Simple collapsing of a city tree layout: picking a node shows only its
 * subtree, unpicking restores the previously visible elements.
 */
public class IESECityTreeLayoutCollapser<V, E> extends IESEInteractionHandler implements PropertyChangeListener {

	/**
	 * Attributes
	 */

	/**
	 * The tree layout whose tree is collapsed
	 */
	private IESECityTreeLayout<V, E> cityTreeLayout = null;

	/**
	 * Maps from vertex in the tree to a node renderer. Each renderer belongs
	 * to a different vertex.
	 */
	private Map<V, IESERenderer> vertexRendererMap = null;

	/**
	 * Maps from renderer to the graph vertex. Each renderer belongs to a
	 * different vertex.
	 */
	private Map<IESERenderer, V> rendererVertexMap = null;

	/**
	 * Stores the sequence of visible elements (nodes/edges). On unpick, the
	 * state of these elements must be restored.
	 */
	private Stack<List<IESERenderer>> stack = null;

	/**
	 * Constructor
	 * 
	 * @param view
	 * @param layout
	 * @param vertexRendererMap
	 */
	public IESECityTreeLayoutCollapser(final IESEAbstractView view, final IESECityTreeLayout<V, E> layout,
			final Map<V, IESERenderer> vertexRendererMap) {

		super(view);

		this.cityTreeLayout = layout;
		this.vertexRendererMap = vertexRendererMap;

		// Iterate through the vertexRendererMap keys and create a
		// rendererVertexMap map - key=renderer, value= corresponding vertex
		this.rendererVertexMap = new HashMap<IESERenderer, V>();
		// Inverts vertexRendererMap. This relies on one renderer per vertex; if two vertices
		// shared a renderer, only the last one iterated would be kept here.
		for (V v : vertexRendererMap.keySet()) {
			rendererVertexMap.put(vertexRendererMap.get(v), v);
		}

		this.stack = new Stack<List<IESERenderer>>();
	}

	/**
	 * Specify that a different graph layout will be handled. The mappings
	 * vertex<->renderer must be updated.
	 * 
	 * @param layout
	 * @param vertexRendererMap
	 */
	public void setLayout(final IESECityTreeLayout<V, E> layout, final Map<V, IESERenderer> vertexRendererMap) {

		this.cityTreeLayout = layout;
		this.vertexRendererMap = vertexRendererMap;

		// Iterate through the vertexRendererMap keys and create a
		// rendererVertexMap map - key=renderer, value= corresponding vertex
		rendererVertexMap.clear();

		// The reverse map is rebuilt from the new vertexRendererMap, so renderers of the previous
		// layout no longer resolve to a vertex.
		this.rendererVertexMap = new HashMap<IESERenderer, V>();
		for (V v : vertexRendererMap.keySet()) {
			rendererVertexMap.put(vertexRendererMap.get(v), v);
		}

		// Reset the stack
		this.stack.clear();
		// Snapshots taken under the previous layout are dropped, so an unpick now needs a pick
		// made after this call.
		this.stack = new Stack<List<IESERenderer>>();
	}

	@Override
	public void updateMouseOverState(IESERenderer oldPickedRenderer, IESERenderer newPickedRenderer) {
		// Nothing to do here
		return;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent e) {

		// Each pick pushes one snapshot and each unpick pops one, so picks and unpicks must arrive
		// paired and in nested order.
		if (IESEBoundProperties.equals(e, IESEBoundProperties.PROPERTY_CHANGE_PICKINGHANDLER_ADDED)) {
			this.handlePicked((IESERenderer) e.getNewValue());
		}
		if (IESEBoundProperties.equals(e, IESEBoundProperties.PROPERTY_CHANGE_PICKINGHANDLER_REMOVED)) {
			this.handleUnpicked((IESERenderer) e.getNewValue());
		}
	}

	private void handlePicked(final IESERenderer newPickedRenderer) {

		boolean debug = false;
		if (debug) {
			System.out.println("=== handlePicked(" + newPickedRenderer + "):");
		}

		// Push the current visible renderers to the stack
		this.push();

		List<IESERenderer> pickedRenderers = getPickedRenderers();

		V subtreeRootVertex = this.rendererVertexMap.get(newPickedRenderer);

		if (debug) {
			System.out.println("\tpicked:" + pickedRenderers);
			System.out.println("\tnew picked:vertex=" + subtreeRootVertex + ",renderer=" + newPickedRenderer);
		}
		// Compute the subtree originated at rootVertex.
		// It always holds the picked vertex, so a picked leaf stays visible instead of fading out.
		DirectedGraph<V, E> subtree = IESETree.getSubtree(this.cityTreeLayout.getTree(), subtreeRootVertex);

		if (debug) {
			IESETree.printTree(subtree, "\t", "Subtree:");
			System.out.println("\trootVertex:" + subtreeRootVertex);
		}

		// Variables for the collapse/uncollapse visible/invisible optimization
		List<V> visibleVertexList = new ArrayList<V>();
		List<V> invisibleVertexList = new ArrayList<V>();

		// Iterate through each vertex in the entire tree
		for (V v : this.cityTreeLayout.getTree().vertexSet()) {

			// Only vertices inside the subtree are dereferenced below, so each of them must have a
			// renderer.
			IESERenderer renderer = this.vertexRendererMap.get(v);

			// If not a vertex in the subtree, must be collapsed (make sure it
			// is invisible)
			if (!subtree.containsVertex(v)) {

				// Every vertex outside the subtree is listed, even one that is already hidden, so
				// it is faded out again.
				invisibleVertexList.add(v);

			} else { // A subtree vertex

				// If not visible, must uncollapse
				if (!renderer.isVisible()) {

					// Subtree vertices that are already visible are left alone; only hidden ones
					// are faded in.
					visibleVertexList.add(v);
				}
			}
		}

		if (debug) {
			System.out.println("to be visible:" + visibleVertexList);
			System.out.println("to be invisible:" + invisibleVertexList);
		}

		// Fade-in and fade-out run together here, both starting without delay.
		long duration = 1000;
		long delay = 0;

		// Update the state of the renderers (set visible/invisible using
		// animation)
		updateBlending(visibleVertexList, invisibleVertexList, duration, delay);

		if (debug) {
			System.out.println("=== DONE handlePicked" + newPickedRenderer + ").");
		}
	}

	private void handleUnpicked(final IESERenderer unpickedRenderer) {

		boolean debug = false;
		if (debug) {
			System.out.println("=== handleUnpicked(" + unpickedRenderer + "):");
		}

		// Pop the renderers that is on top of the stack
		if (this.stack.isEmpty()) {
			return;
		}
		List<IESERenderer> toBecomeVisible = this.stack.pop();

		if (debug) {
			System.out.println("\tpicked:" + this.getPickedRenderers());
		}

		V subtreeRootVertex = this.rendererVertexMap.get(unpickedRenderer);

		// Compute the subtree originated at rootVertex.
		DirectedGraph<V, E> subtree = IESETree.getSubtree(this.cityTreeLayout.getTree(), subtreeRootVertex);

		if (debug) {
			System.out.println("\tunpicked:vertex=" + subtreeRootVertex + ",renderer=" + unpickedRenderer);
			IESETree.printTree(subtree, "\t", "Subtree:");
			System.out.println("\trootVertex:" + subtreeRootVertex);
		}

		// Variables for the collapse/uncollapse visible/invisible optimization
		// Nothing to do with subtree, simply update the state of renderers
		List<V> visibleVertexList = new ArrayList<V>();
		// Stays empty, because unpicking only fades in. Since it is empty, the view is refitted
		// when the fade-in starts rather than after a fade-out.
		List<V> invisibleVertexList = new ArrayList<V>();

		// Get the corresponding vertex and determine it's state
		for (IESERenderer r : toBecomeVisible) {

			// Renderers from the snapshot that are still visible need no fade-in.
			if (!r.isVisible()) {
				visibleVertexList.add(this.rendererVertexMap.get(r));
			}
		}

		long duration = 1000;
		long delay = 0;

		// Update the state of the renderers (set visible/invisible using
		// animation)
		// Delay visible blending by duration/2 to prevent overlapping edges
		updateBlending(visibleVertexList, invisibleVertexList, duration, delay + (duration / 2));

		if (debug) {
			System.out.println("=== DONE handleUnpicked(" + unpickedRenderer + ").");
		}
	}

	/**
	 * Set the appropriate renderers visible/invisible
	 * 
	 * @param visibleVertexList
	 * @param invisibleVertexList
	 * @param duration
	 * @param delay
	 */
	private void updateBlending(final List<V> visibleVertexList, final List<V> invisibleVertexList,
			final long duration, final long delay) {

		// Obtain the renderer list for visible/invisible
		final List<IESERenderer> invisibleRenderList = new ArrayList<IESERenderer>();
		final List<IESERenderer> visibleRenderList = new ArrayList<IESERenderer>();

		// Get the visible renderers
		for (V v : visibleVertexList) {

			IESERenderer renderer = this.vertexRendererMap.get(v);
			visibleRenderList.add(renderer);
		}

		// Get the invisible renderers
		for (V v : invisibleVertexList) {

			IESERenderer renderer = this.vertexRendererMap.get(v);
			invisibleRenderList.add(renderer);
		}

		// Start the animation
		this.animateRenderersAlpha(visibleRenderList, invisibleRenderList, duration, delay);
	}

	/**
	 * Performs an animation that changes the alpha of the renderers from the
	 * list along a given duration.
	 */
	private void animateRenderersAlpha(final List<IESERenderer> visibleRenderList,
			final List<IESERenderer> invisibleRenderList, final long duration, final long delay) {

		// Blender for visible renderers
		IESEAlphaBlendingAnimator blenderVisible = new IESEAlphaBlendingAnimator(this.getView(), duration, delay);

		// Fade-in targets are made visible when the animation starts, so the blend can be drawn.
		// The view is refitted here only when nothing fades out; otherwise the refit happens after
		// the fade-out.
		blenderVisible.getAnimator().addAnimationListener(new IESEAnimationListener() {

			@Override
			public void finishAnimation(double time) {
				return;
			}

			@Override
			public void canceledAnimation(double time) {
				return;
			}

			@Override
			public void initializeAnimation() {
				for (IESERenderer r : visibleRenderList) {
					r.setVisible(true);
				}
				if (invisibleRenderList.size() == 0) {
					IESECityTreeLayoutCollapser.this.getView().viewAllAnimated();
				}
			}

			@Override
			public void animate(double time) {
				return;
			}

		});

		// Blender for invisible renderers
		IESEAlphaBlendingAnimator blenderInvisible = new IESEAlphaBlendingAnimator(this.getView(), duration, delay);

		// Fade-out targets stay visible while they blend and are hidden only at the end, followed
		// by one refit of the view.
		blenderInvisible.getAnimator().addAnimationListener(new IESEAnimationListener() {
			@Override
			public void finishAnimation(double time) {
				for (IESERenderer r : invisibleRenderList) {
					r.setVisible(false);
				}
				if (invisibleRenderList.size() > 0) {
					IESECityTreeLayoutCollapser.this.getView().viewAllAnimated();
				}
				return;
			}

			@Override
			public void canceledAnimation(double time) {
				return;
			}

			@Override
			public void initializeAnimation() {
				return;
			}

			@Override
			public void animate(double time) {
				return;
			}
		});

		// The fade-in blender is skipped for an empty list, but the fade-out blender always
		// starts. When both lists are empty, no refit happens.
		if (visibleRenderList.size() > 0) {
			blenderVisible.startBlending(visibleRenderList, false);
		}
		blenderInvisible.startBlending(invisibleRenderList, true);
	}

	/**
	 * Snapshots every renderer visible in the view, not only tree vertices, before the pick
	 * changes anything. Nested picks stack up, and each unpick restores the latest snapshot.
	 */
	private void push() {
		List<IESERenderer> renderers = new ArrayList<IESERenderer>();
		for (IESERenderer r : this.getView().getRendererList()) {
			if (r.isVisible()) {
				renderers.add(r);
			}
		}
		this.stack.push(renderers);
	}
}
