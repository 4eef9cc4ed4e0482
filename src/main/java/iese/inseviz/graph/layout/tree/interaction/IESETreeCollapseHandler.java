package iese.inseviz.graph.layout.tree.interaction;

import iese.inseviz.animation.IESEAnimationListener;
import iese.inseviz.animation.animator.IESEAlphaBlendingAnimator;
import iese.inseviz.animation.graph.IESETreeLayoutAnimation;
import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.layout.tree.IESETreeLayout;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.interaction.IESEInteractionHandler;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;
import iese.inseviz.visualization.renderer.stroke.IESEStroke;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.jgrapht.DirectedGraph;

/**
 * A simple tree collapse implementation. A single left click on a node
 * collapses its subtree, a click on a collapsed node expands it again.
 */
public class IESETreeCollapseHandler extends IESEInteractionHandler {

	/**
	 * Attributes
	 */

	/**
	 * The tree object to be laid out
	 */
	private DirectedGraph<IESERenderer, IESEEdgeRenderer> tree = null;

	/**
	 * The root vertex of the tree
	 */
	private IESERenderer rootVertex = null;

	/**
	 * The layout
	 */
	private IESETreeLayout layout = null;

	/**
	 * Renderer currently under the mouse pointer
	 */
	private IESERenderer mouseOverRenderer = null;

	/**
	 * Collapsed map
	 */
	private Map<IESERenderer, Boolean> collapsedMap = new HashMap<IESERenderer, Boolean>();

	/**
	 * Map vertex <-> default outline stroke
	 */
	private Map<IESERenderer, IESEStroke> rendererOutlineStroke = new HashMap<IESERenderer, IESEStroke>();

	/**
	 * Map vertex <-> default outline stroke color
	 */
	private Map<IESERenderer, Color> rendererOutlineStrokeColor = new HashMap<IESERenderer, Color>();

	/**
	 * The thick stroke to identify collapsed subtrees.
	 */
	private IESEStroke collapsedOutlineStroke = new IESEBasicStroke(6.0f);

	/**
	 * The outline color for the collapsed subtree
	 */
	private Color collapsedOutlineStrokeColor = Color.red;

	/**
	 * Blending constants
	 */
	private long blendingDuration = 1000;
	private long blendingDelay = 0;

	/**
	 * Tree layout animator. Used when the tree is modified (collapsed or
	 * uncollapsed) - it performs the animation.
	 */
	private IESETreeLayoutAnimation treeLayoutAnimator = null;

	/**
	 * Constructor
	 * 
	 * @param view
	 * @param tree
	 * @param layout
	 * @param treeLayoutAnimator
	 */
	public IESETreeCollapseHandler(IESEAbstractView view, IESETree tree, IESETreeLayout layout,
			IESETreeLayoutAnimation treeLayoutAnimator) {
		// The root is taken from the tree itself; the other constructor accepts any directed graph
		// with an explicit root.
		this(view, tree, tree.getRootVertex(), layout, treeLayoutAnimator);
	}

	/**
	 * 
	 * Constructor
	 * 
	 * @param view
	 * @param tree
	 * @param rootVertex
	 * @param layout
	 * @param treeLayoutAnimator
	 */
	public IESETreeCollapseHandler(IESEAbstractView view, DirectedGraph<IESERenderer, IESEEdgeRenderer> tree,
			IESERenderer rootVertex, IESETreeLayout layout, IESETreeLayoutAnimation treeLayoutAnimator) {

		super(view);

		this.tree = tree;
		this.rootVertex = rootVertex;
		this.layout = layout;
		this.treeLayoutAnimator = treeLayoutAnimator;

		// Enable mouse event handling
		this.getView().addMouseListener(this);

		// Store the original vertex OUTLINE stroke - save it to restore later
		for (IESERenderer r : tree.vertexSet()) {

			// Default outline stroke and color are captured once, here. Renderers added or
			// restyled later are not captured, and null values are not stored, which the restore
			// step checks for.
			IESEStroke defaultStroke = r.getStroke(IESERenderer.RenderType.OUTLINE);
			if (defaultStroke != null) {
				this.rendererOutlineStroke.put(r, defaultStroke);
			}

			// Do the same for the outline color
			Color defaultStrokeColor = r.getColor(IESERenderer.RenderType.OUTLINE);
			if (defaultStrokeColor != null) {
				this.rendererOutlineStrokeColor.put(r, defaultStrokeColor);
			}
		}
	}

	/**
	 * Clicks act on the renderer last reported here, not on a hit test of the click position.
	 */
	@Override
	public void updateMouseOverState(IESERenderer oldPickedRenderer, IESERenderer newPickedRenderer) {
		// Save the new entered object
		this.mouseOverRenderer = newPickedRenderer;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		// Only handle single clicks. Ignore multiple clicks
		int singleClick = 1;
		// A double click delivers one click with count 1 and then one with count 2. The second is
		// ignored, so a double click toggles only once.
		if (e.getClickCount() != singleClick) {
			return;
		}

		// Only handle the left mouse button
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}

		boolean debug = false;
		if (debug) {
			System.out.println("==== IESETreeCollapseHandler.mouseClicked:");
			System.out.println("\trenderer:" + mouseOverRenderer);
			System.out.println("\t#clicks:" + e.getClickCount());
			System.out.println("\tmouse event:" + e);
		}

		// If something is under the pointer, perform the corresponding action
		if (this.mouseOverRenderer != null) {
			// Clicking empty space changes nothing but still repaints.
			this.performAction(this.mouseOverRenderer);
		}

		// Repaint the views
		this.repaintAllViews();

		if (debug) {
			System.out.println("==== FINISHED IESETreeCollapseHandler.mouseClicked:");
		}
	}

	/**
	 * Perform the corresponding collapse/expand action for the given renderer
	 * object
	 * 
	 * @param renderer
	 */
	private void performAction(IESERenderer renderer) {

		boolean debug = false;

		// If the mouseOverRenderer is an edge, consider instead the edge
		// target. Do not act on collapsed nodes.
		if (renderer instanceof IESEEdgeRenderer) {
			// An edge stands for its target node. An edge into a collapsed node is ignored, so
			// expanding requires clicking the node itself.
			IESEEdgeRenderer edge = (IESEEdgeRenderer) renderer;

			if (this.isCollapsed(edge.getTarget())) {
				return;
			}

			renderer = edge.getTarget();
		}

		// If an outdegree=0 node, nothing to do here
		if (this.tree.outDegreeOf(renderer) == 0) {
			// Leaves are never marked collapsed and keep their own outline.
			return;
		}

		// If the node was collapsed, uncollapse its subtree and restore its
		// original stroke
		if (this.isCollapsed(renderer)) {

			// Update the state
			this.collapsedMap.remove(renderer);

			// Uncollapse/expand the subtree
			this.uncollapse(renderer);

			// Restore the node stroke and stroke color
			renderer.removeStroke(IESERenderer.RenderType.OUTLINE);
			// The collapsed stroke is removed first so that, when no default was saved, no special
			// stroke remains.
			if (this.rendererOutlineStroke.get(renderer) != null) {
				renderer.assignStroke(IESERenderer.RenderType.OUTLINE, this.rendererOutlineStroke.get(renderer));
			}
			// Restore the node color
			if (this.rendererOutlineStrokeColor.get(renderer) != null) {
				renderer.assignColor(IESERenderer.RenderType.OUTLINE, this.rendererOutlineStrokeColor.get(renderer));
			}

			// Re-layout and repaint the view
			this.layout.computeLayout(this.tree, this.rootVertex);
			this.getView().repaint();

		} else { // The node was not collapsed, collapse its subtree and apply
					// a thick stroke

			// Update the state
			this.collapsedMap.put(renderer, true);

			// Collapse the subtree
			this.collapse(renderer);

			// Set a thick stroke for the node
			renderer.assignStroke(IESERenderer.RenderType.OUTLINE, this.collapsedOutlineStroke);

			// Set a outline stroke color for the node
			renderer.assignColor(IESERenderer.RenderType.OUTLINE, this.collapsedOutlineStrokeColor);

			// Re-layout and repaint the view
			this.layout.computeLayout(this.tree, this.rootVertex);
			this.getView().repaint();
		}
	}

	/**
	 * Checks whether the given node is collapsed
	 * 
	 * @param renderer
	 * @return
	 */
	private boolean isCollapsed(final IESERenderer renderer) {
		// No entry means expanded. Entries are only ever true, since expanding removes them.
		if (this.collapsedMap.get(renderer) == null) {
			return false;
		}
		return this.collapsedMap.get(renderer).booleanValue();
	}

	/**
	 * Collapse the subtree originated from the given node.
	 * 
	 * @param parent
	 */
	private void collapse(final IESERenderer parent) {

		IESETree.getSubtree(this.tree, parent);

		// Make all the subtree nodes/edges invisible
		final List<IESERenderer> renderList = new ArrayList<IESERenderer>();

		// Compute the list of renderer to be passed to the fading animator
		this.computeRendererList(renderList, parent, false);

		// Create a blender that makes the objects disappear
		IESEAlphaBlendingAnimator blender = new IESEAlphaBlendingAnimator(this.getView());
		// Duration and delay are read each time a blender is created, so setter changes apply to
		// the next collapse or expand.
		blender.setDuration(this.blendingDuration);
		blender.setDelay(this.blendingDelay);

		// Add a listener to 1. hide the elements (invisible), 2. run the
		// layout animation
		blender.getAnimator().addAnimationListener(new IESEAnimationListener() {

			@Override
			public void finishAnimation(double time) {

				// Hide all the renderers
				for (IESERenderer r : renderList) {

					// If edge, make the edge and its target invisible
					if (r instanceof IESEEdgeRenderer && isCollapsed(parent)) {
						IESEEdgeRenderer edgeRenderer = (IESEEdgeRenderer) r;
						edgeRenderer.setVisible(false);
						edgeRenderer.getTarget().setVisible(false);
					}
				}

				// Run the layout animation
				if (treeLayoutAnimator != null) {
					// The layout animation starts only after the subtree is hidden, so the
					// remaining nodes move without it.
					treeLayoutAnimator.start(tree, rootVertex);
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

		// Start blending
		blender.startBlending(renderList, true);
	}

	/**
	 * Expand the subtree originated from the given node.
	 * 
	 * @param parent
	 */
	private void uncollapse(final IESERenderer parent) {

		IESETree.getSubtree(this.tree, parent);

		// Make all the subtree nodes/edges visible
		final List<IESERenderer> renderList = new ArrayList<IESERenderer>();

		this.computeRendererList(renderList, parent, false);

		// Create a blender that makes the objects appear
		IESEAlphaBlendingAnimator blender = new IESEAlphaBlendingAnimator(this.getView());
		blender.setDuration(this.blendingDuration);
		blender.setDelay(this.blendingDelay);

		// Add a listener to 1. show the elements (visible), 2. run the
		// layout animation
		blender.getAnimator().addAnimationListener(new IESEAnimationListener() {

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

				// Make all the subtree renderers visible
				for (IESERenderer r : renderList) {
					// Renderers are made visible at the start so the fade-in can be drawn. The
					// layout animation runs alongside the blend instead of after it.
					r.setVisible(true);
				}

				// Run the layout animation
				if (treeLayoutAnimator != null) {
					treeLayoutAnimator.start(tree, rootVertex);
				}
			}

			@Override
			public void animate(double time) {
				return;
			}
		});
		// Start blending
		blender.startBlending(renderList, false);
	}

	/**
	 * Recursively build a list of renderers (nodes/edges) originating at the
	 * root node.
	 * 
	 * @param rendererList
	 * @param parent
	 * @param addParent
	 *            true if the parent node is to be added to the list as well
	 */
	private void computeRendererList(List<IESERenderer> rendererList, IESERenderer parent, boolean addParent) {

		// For each outgoing edge of the parent
		for (IESEEdgeRenderer outEdge : this.tree.outgoingEdgesOf(parent)) {

			// Add the parent node
			if (addParent) {
				rendererList.add(parent);
			}

			// Add the outgoing edge and its target
			rendererList.add(outEdge);
			// Each edge is followed by its target, so the list alternates edge and node in
			// depth-first order.
			rendererList.add(outEdge.getTarget());

			// If the target node was not previously collapsed, compute the
			// subtree originated from that node. The subtree nodes were already
			// collapsed, so there's no need to consider them.
			if (!this.isCollapsed(outEdge.getTarget())) {
				// A collapsed child and its edge are listed, but its subtree is not. Expanding an
				// ancestor therefore shows that child still collapsed, with its own descendants
				// hidden.
				this.computeRendererList(rendererList, outEdge.getTarget(), false);
			}
		}
	}

	public long getBlendingDuration() {
		return blendingDuration;
	}

	public void setBlendingDuration(long blendingDuration) {
		this.blendingDuration = blendingDuration;
	}

	public long getBlendingDelay() {
		return blendingDelay;
	}

	public void setBlendingDelay(long blendingDelay) {
		this.blendingDelay = blendingDelay;
	}
}
