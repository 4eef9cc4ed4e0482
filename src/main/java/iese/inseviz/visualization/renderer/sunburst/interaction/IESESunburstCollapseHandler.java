/*
 * Shrinks or restores the picked pie of a sunburst by changing its node's weight. The constructor
 * registers this handler on every group member of the given sunburst, and propertyChange reacts
 * only to set-picked events from pie renderers whose data is a data node. Picking collapses the
 * node and unpicking restores it, and each is followed by recentering the sunburst at the origin.
 * orgWeightMap is the shared state between the two: a collapse stores the node's original weight,
 * and the matching uncollapse needs that entry, so restoring does nothing unless a collapse came
 * first. Other variants rebuild or swap whole sunburst renderers through removeActSunburst and
 * addActSunburst, which move view membership and listener registration together.
 */
package iese.inseviz.visualization.renderer.sunburst.interaction;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.util.boundproperty.IESEBoundProperties;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.interaction.IESEInteractionHandler;
import iese.inseviz.visualization.renderer.IESEPieShapeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderer;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;

public class IESESunburstCollapseHandler extends IESEInteractionHandler {

	private IESESunburstRenderer sunburst = null;
	/**
	 * Original weight of each node whose weight is currently shrunken, keyed by node; an entry is
	 * removed again when the weight is restored.
	 */
	private Map<IESEDataNode, Boolean> collapsedMap = new HashMap<IESEDataNode, Boolean>();
	private Map<IESEDataNode, Double> orgWeightMap = new HashMap<IESEDataNode, Double>();
	/**
	 * Angle extent, in the same degree units as the sunburst angles, that a collapsed pie is
	 * scaled toward.
	 */
	private double collapsedAngleExtent = 5.0;
	/**
	 * Sunburst renderers that were replaced by a rebuilt copy; the last one pushed is the first
	 * restored.
	 */
	private Stack<IESESunburstRenderer> sunburstStack = new Stack<IESESunburstRenderer>();

	public IESESunburstCollapseHandler(IESEAbstractView view, IESESunburstRenderer sunburst) {
		super(view);
		this.sunburst = sunburst;
		for (final IESERenderer member : sunburst.getGroupMembers()) {
			member.addPropertyChangeListener(this);
		}
	}

	@Override
	public void updateMouseOverState(IESERenderer leaved, IESERenderer entered) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only pick changes matter here; every other bound property event from the group members
		// is ignored.
		if (!IESEBoundProperties.equals(event, IESEBoundProperties.PROPERTY_CHANGE_SETPICKED)) {
			return;
		}
		final IESERenderer renderer = (IESERenderer) event.getSource();
		if (!(renderer instanceof IESEPieShapeRenderer)) {
			return;
		}
		final IESEPieShapeRenderer pieRenderer = (IESEPieShapeRenderer) renderer;
		if (!(renderer.getData() instanceof IESEDataNode)) {
			return;
		}
		final IESEDataNode vertex = (IESEDataNode) pieRenderer.getData();
		System.out.println("SunburstLOD:picked:" + "renderer=" + pieRenderer + ",vertex=" + vertex + ",picked="
				+ pieRenderer.isPicked());
		if (pieRenderer.isPicked()) {
			final List<IESEDataNode> parents = Graphs.predecessorListOf(sunburst.getSunburstProperties().getDataTree(),
					vertex);
			// A node without predecessors in the data tree is the root and is never collapsed.
			if ((parents == null) || (parents.size() == 0)) {
				return;
			}
			final IESEDataNode parent = parents.get(0);
			// A node that is its parent's only child is left unchanged; only nodes with siblings
			// are collapsed.
			if (sunburst.getSunburstProperties().getDataTree().outDegreeOf(parent) == 1) {
				return;
			}
			collapseNEW2(pieRenderer);
			sunburst.centerAt(0.0, 0.0);
		} else {
			// Unpicking a node that was never collapsed, such as the root or an only child, finds
			// no stored weight and changes nothing except the recentering.
			uncollapseNEW2(pieRenderer);
			sunburst.centerAt(0.0, 0.0);
		}
	}

	private void collapseNEW2(IESEPieShapeRenderer renderer) {
		final IESEDataNode vertex = (IESEDataNode) renderer.getData();
		final IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties = sunburst.getSunburstProperties();
		System.out.println("collapse " + vertex);

		final double vertexWeight = sunburstProperties.getWeight(vertex);
		final double vertexAngleExtent = sunburstProperties.getAngleExtent(vertex);

		// The collapse ratio is based on the angle available to the node rather than its current
		// extent; for example, with an available extent of 50 and a weight of 20, the ratio is 5 /
		// 50 = 0.1 and the new weight is 2.
		final double availableAngleExtent = sunburstProperties.getAvailableAngleExtent(vertex, vertexAngleExtent);
		final double collapseRatio = collapsedAngleExtent / availableAngleExtent;

		// shrink the weight so the pie ends up with roughly the collapsed angle extent
		final double newWeight = collapseRatio * vertexWeight;
		// The old weight must be saved before it is overwritten, because uncollapseNEW2 restores
		// from this map.
		orgWeightMap.put(vertex, vertexWeight);
		sunburstProperties.setWeight(vertex, newWeight);

		// Angles are derived from weights, so the sunburst has to be recomputed before the change
		// shows; viewAll then refits the view to the new layout.
		sunburst.recomputeSunburst();
		System.out.println("\tnew angleExtent:" + sunburstProperties.getAngleExtent(vertex));
		getView().viewAll();
	}

	private void uncollapseNEW2(IESEPieShapeRenderer renderer) {
		final IESEDataNode vertex = (IESEDataNode) renderer.getData();
		final IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties = sunburst.getSunburstProperties();
		if (orgWeightMap.get(vertex) == null) {
			return;
		}
		System.out.println("uncollapse " + vertex);
		final double weight = orgWeightMap.get(vertex);
		// The entry is dropped so that a later unpick without a new collapse returns early.
		orgWeightMap.remove(vertex);
		sunburstProperties.setWeight(vertex, weight);
		sunburst.recomputeSunburst();
		getView().viewAll();
	}

	/**
	 * Builds a separate sunburst from a copy of the current properties with the node's weight
	 * shrunk, swaps it into the view at the old center and pushes the old renderer for
	 * uncollapseNEW.
	 */
	private void collapseNEW(IESEPieShapeRenderer renderer) {
		final IESEDataNode vertex = (IESEDataNode) renderer.getData();
		final IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties = sunburst.getSunburstProperties();
		final IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> sunburstRenderProperties = sunburst
				.getSunburstRenderProperties();
		System.out.println("collapse " + vertex);
		sunburstStack.push(sunburst);

		final IESEDataNode dataTreeRootVertex = sunburstProperties.getDataTreeRootVertex();

		final IESESunburstProperties<IESEDataNode, IESEDataEdge> newSunburstProperties = new IESESunburstProperties<IESEDataNode, IESEDataEdge>(
				sunburstProperties.getDataTree(), dataTreeRootVertex, null);
		IESESunburstProperties.copyAttributes(sunburst.getSunburstProperties(), newSunburstProperties);
		// compute sunburst properties for copy
		final double startAngle = sunburstProperties.getStartAngle(dataTreeRootVertex);
		final double angleExtent = sunburstProperties.getAngleExtent(dataTreeRootVertex);
		final double vertexWeight = sunburstProperties.getWeight(vertex);
		final double vertexAngleExtent = sunburstProperties.getAngleExtent(vertex);
		// Here the ratio is taken against the node's own extent; for example, an extent of 40 and
		// a weight of 8 give 5 / 40 = 0.125 and a new weight of 1.
		final double collapseRatio = collapsedAngleExtent / vertexAngleExtent;
		final double newWeight = collapseRatio * vertexWeight;
		newSunburstProperties.setWeight(vertex, newWeight);
		newSunburstProperties.computeSunburstProperties(startAngle, angleExtent);

		// render sunburst
		final IESESunburstRenderer newSunburst = new IESESunburstRenderer("New Sunburst");
		// copy sunburst render properties
		newSunburst.setRenderRoot(sunburst.isRenderRoot());
		newSunburst.setRenderRootAsCircle(sunburst.isRenderRootAsCircle());

		newSunburst.clearRenderTypes();
		newSunburst.computeSunburst(newSunburstProperties, sunburst.getSunburstRenderProperties());

		final Point2D.Double center = sunburst.getCenterPoint();
		System.out.println("\tact center:" + center);
		// remove old sunburst
		removeActSunburst(sunburst);
		// set newSunburst to act
		newSunburst.getPieRenderer(vertex).setPicked(true);
		addActSunburst(newSunburst);
		newSunburst.setPosition(0.0, 0.0);
		newSunburst.centerAt(center.x, center.y);
		sunburst = newSunburst;
		System.out.println("\tnew center:" + sunburst.getCenterPoint());
		getView().viewAll();
	}

	private void uncollapseNEW(IESEPieShapeRenderer renderer) {
		// Without a stored earlier sunburst there is nothing to return to.
		if (sunburstStack.isEmpty()) {
			return;
		}
		final IESEDataNode vertex = (IESEDataNode) renderer.getData();
		System.out.println("uncollapse " + vertex);

		final Point2D.Double center = sunburst.getCenterPoint();
		System.out.println("\tact center:" + center);

		removeActSunburst(sunburst);
		sunburst = sunburstStack.pop();
		// As in collapseNEW, unpicking before the listener is re-attached keeps the handler from
		// reacting to its own change.
		sunburst.getPieRenderer(vertex).setPicked(false);
		addActSunburst(sunburst);
		sunburst.setPosition(0.0, 0.0);
		sunburst.centerAt(center.x, center.y);

		System.out.println("\tnew center:" + sunburst.getCenterPoint());
		getView().viewAll();
	}

	/**
	 * Shrinks the node's weight in place, recomputes the angles from the root's current start and
	 * extent, and rebuilds the renderers at the previous center.
	 */
	private void collapse(IESEPieShapeRenderer renderer) {
		final IESEDataNode vertex = (IESEDataNode) renderer.getData();
		final IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties = sunburst.getSunburstProperties();
		final IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> sunburstRenderProperties = sunburst
				.getSunburstRenderProperties();
		System.out.println("collapse " + vertex);
		final DirectedGraph<IESEDataNode, IESEDataEdge> tree = sunburstProperties.getDataTree();
		final List<IESEDataNode> parents = Graphs.predecessorListOf(tree, vertex);
		if (parents.size() == 0) {
			return;
		}
		final IESEDataNode parent = parents.get(0);
		final double parentAngleExtent = sunburstProperties.getAngleExtent(parent);
		final double vertexWeight = sunburstProperties.getWeight(vertex);
		final double vertexAngleExtent = sunburstProperties.getAngleExtent(vertex);
		final double ratio = vertexAngleExtent / parentAngleExtent;
		final double collapseRatio = collapsedAngleExtent / vertexAngleExtent;
		final double newWeight = collapseRatio * vertexWeight;
		orgWeightMap.put(vertex, vertexWeight);
		sunburstProperties.setWeight(vertex, newWeight);
		System.out.println("\tnew weightMap:" + sunburstProperties.getVertexWeightMap());

		final IESEDataNode dataTreeRootVertex = sunburstProperties.getDataTreeRootVertex();
		sunburstProperties.computeSunburstProperties(sunburstProperties.getStartAngle(dataTreeRootVertex),
				sunburstProperties.getAngleExtent(dataTreeRootVertex));
		// The renderers are taken out of the view and detached from this listener before the
		// rebuild, then added back afterwards, so that setPicked on the rebuilt pie raises no
		// event here.
		removeActSunburst(sunburst);
		final Point2D.Double center = sunburst.getCenterPoint();
		sunburst.computeSunburst(sunburstProperties, sunburstRenderProperties);
		sunburst.getPieRenderer(vertex).setPicked(true);
		sunburst.centerAt(center.x, center.y);
		addActSunburst(sunburst);
		getView().repaint();
	}

	private void uncollapse(IESEPieShapeRenderer renderer) {
		final IESEDataNode vertex = (IESEDataNode) renderer.getData();
		if (orgWeightMap.get(vertex) == null) {
			return;
		}
		System.out.println("uncollapse " + vertex);

		removeActSunburst(sunburst);
		final IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties = sunburst.getSunburstProperties();
		final IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> sunburstRenderProperties = sunburst
				.getSunburstRenderProperties();

		// The saved weight is written back before its map entry is removed.
		sunburstProperties.setWeight(vertex, orgWeightMap.get(vertex));
		orgWeightMap.remove(vertex);
		System.out.println("\tnew weightMap:" + sunburstProperties.getVertexWeightMap());
		final Point2D.Double center = sunburst.getCenterPoint();
		sunburst.computeSunburst(sunburstProperties, sunburstRenderProperties);
		sunburst.getPieRenderer(vertex).setPicked(true);
		sunburst.centerAt(center.x, center.y);
		addActSunburst(sunburst);
		getView().repaint();
	}

	/**
	 * Removes the sunburst and each of its group members from the view, and detaches this handler
	 * from each member so their events are no longer handled.
	 */
	private void removeActSunburst(IESESunburstRenderer sunburst) {
		getView().removeRenderer(sunburst);
		for (final IESERenderer r : sunburst.getGroupMembers()) {
			r.removePropertyChangeListener(this);
			getView().removeRenderer(r);
		}
	}

	/**
	 * The reverse of removeActSunburst: it adds the sunburst and its members to the view and
	 * attaches this handler to each member.
	 */
	private void addActSunburst(IESESunburstRenderer sunburst) {
		getView().addRenderer(sunburst);
		for (final IESERenderer r : sunburst.getGroupMembers()) {
			getView().addRenderer(r);
			r.addPropertyChangeListener(this);
		}
	}

}
