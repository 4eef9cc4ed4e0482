/*
 * Shows or hides the renderers of edge-bundling edges as the mouse moves over sunburst pies.
 * Hovering a pie whose node, or any node below it in the sunburst data tree, touches bundling
 * edges hides every edge and then shows only those; hovering a pie with none hides them all.
 * Moving off the sunburst or double left-clicking shows every edge again. `visibleEdgeList` is the
 * shared state, rebuilt on each hover, and every handled event ends in a repaint of all views.
 */
package iese.inseviz.visualization.renderer.sunburst.interaction;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.interaction.IESEInteractionHandler;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.sunburst.IESEEdgeBundlingProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderer;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jgrapht.DirectedGraph;

/**
 * Edge visibility handler.
 */

public class IESEEdgeBundlingEdgeVisibilityHandler extends IESEInteractionHandler
{

	private IESESunburstRenderer sunburst = null;
	private IESEEdgeBundlingProperties<IESEDataNode, IESEDataEdge> edgeBundlingProperties = null;

	private List<IESEDataEdge> visibleEdgeList = new ArrayList<IESEDataEdge>();

	/**
	 * Registers itself as a mouse listener on the view so that `mouseClicked` receives clicks.
	 */
	public IESEEdgeBundlingEdgeVisibilityHandler(IESEAbstractView view, IESESunburstRenderer sunburst,
			IESEEdgeBundlingProperties<IESEDataNode, IESEDataEdge> edgeBundlingProperties)
	{
		super(view);
		this.sunburst = sunburst;
		this.edgeBundlingProperties = edgeBundlingProperties;
		getView().addMouseListener(this);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Only a click count of exactly 2 counts, so single and triple clicks are ignored.
		final int clickCount = 2;
		if (e.getClickCount() != clickCount)
		{
			return; // check for double click
		}
		if (!SwingUtilities.isLeftMouseButton(e))
		{
			return; // check for left click
		}
		// show all edges
		showAllEdges(true);
		showPicked();
		repaintAllViews();
	}

	@Override
	public void updateMouseOverState(IESERenderer leaved, IESERenderer entered)
	{
		boolean debug = false;
		if (debug)
		{
			System.out.println("==== IESEEdgeBundlingEdgeVisibilityHandler.mouseOver(" + leaved + "," + entered + "):");
		}
		if (debug)
		{
			if (leaved != null)
			{
				System.out.println("\tleaved " + leaved + " type:" + leaved.getClass());
			} else
			{
				System.out.println("\tleaved:" + leaved);
			}
			if (entered != null)
			{
				System.out.println("\tentered " + entered + " type:" + entered.getClass());
			} else
			{
				System.out.println("\tentered:" + entered);
			}
		}
		// A renderer whose data is not a node, such as an edge renderer, returns early with no
		// change and no repaint, so hovering a bundling edge keeps the current state.
		if (entered != null && !(entered.getData() instanceof IESEDataNode))
		{
			return;
		}

		// Both this case and the next one restore all edges: the mouse is no longer over any
		// renderer.
		if (leaved == null && entered == null)
		{
			// show all edges after mouse left sunburst
			showAllEdges(true);
			showPicked();
			if (debug)
			{
				System.out.println("\t\tshowAllEdges(true),showPicked()");
			}
		} else if (leaved != null && entered == null)
		{
			// show all edges after mouse left sunburst
			showAllEdges(true);
			showPicked();
			if (debug)
			{
				System.out.println("\t\tshowAllEdges(true),showPicked()");
			}
		} else if (leaved == null && entered != null)
		{
			// check and show visible edges of the entered node's subtree (if any)
			updateVisibleEdgeList(entered);

			// All edges are hidden before the list is shown; the reverse order would hide the
			// edges just made visible. With an empty list, every edge stays hidden.
			if (hasVisibleEdges())
			{
				showAllEdges(false);
				showVisibleEdges();
				if (debug)
				{
					System.out.println("\t\thas visible edges:" + visibleEdgeList);
					System.out.println("\t\tshowAllEdges(false),showVisibleEdge()");
				}
			} else
			{
				showAllEdges(false);
				showPicked();
				if (debug)
				{
					System.out.println("\t\thas no visible edges:" + visibleEdgeList);
					System.out.println("\t\tshowAllEdges(true),showPicked()");
				}
			}

		} else
		{
			// check and show edges of the entered node's subtree (if any)
			updateVisibleEdgeList(entered);

			// Same handling as entering from empty space; the left renderer plays no part in the
			// result.
			if (hasVisibleEdges())
			{
				// hide all edges
				showAllEdges(false);
				// show visible edges of the entered subtree
				showVisibleEdges();
				if (debug)
				{
					System.out.println("\t\thas visible edges:" + visibleEdgeList);
					System.out.println("\t\tshowAllEdges(false),showVisibleEdge()");
				}
			} else
			{
				showAllEdges(false);
				showPicked();
				if (debug)
				{
					System.out.println("\t\thas no visible edges:" + visibleEdgeList);
					System.out.println("\t\tshowAllEdges(true),showPicked()");
				}
			}
		}

		repaintAllViews();
		if (debug)
		{
			System.out.println("==== FINISHED IESEEdgeBundlingEdgeVisibilityHandler.mouseOver(" + leaved + "," + entered
					+ "):");
		}
	}

	private void showAllEdges(boolean visible)
	{
		// Assumes `getEdgeRenderer` returns a renderer for every edge of the bundling graph.
		DirectedGraph<IESEDataNode, IESEDataEdge> edgeBundlingGraph = edgeBundlingProperties.getEdgeBundlingGraph();

		for (IESEDataEdge edge : edgeBundlingGraph.edgeSet())
		{
			edgeBundlingProperties.getEdgeRenderer(edge).setVisible(visible);
		}
	}

	private void showPicked()
	{
	}

	private void showEdges(IESERenderer renderer)
	{
		// Acts only on pies of this sunburst that carry a node present in the bundling graph. It
		// shows incoming and outgoing edges of that node and hides nothing.
		if (!sunburst.getGroupMembers().contains(renderer))
		{
			return;
		}
		if (!(renderer.getData() instanceof IESEDataNode))
		{
			return;
		}
		IESEDataNode vertex = (IESEDataNode) renderer.getData();
		DirectedGraph<IESEDataNode, IESEDataEdge> edgeBundlingGraph = edgeBundlingProperties.getEdgeBundlingGraph();
		if (!edgeBundlingGraph.containsVertex(vertex))
		{
			return;
		}

		for (IESEDataEdge edge : edgeBundlingGraph.edgesOf(vertex))
		{
			edgeBundlingProperties.getEdgeRenderer(edge).setVisible(true);
		}
	}

	private boolean hasEdges(IESERenderer renderer)
	{
		// True only for a pie of this sunburst whose node is in the bundling graph with at least
		// one incoming or outgoing edge.
		if (!sunburst.getGroupMembers().contains(renderer))
		{
			return false;
		}
		if (!(renderer.getData() instanceof IESEDataNode))
		{
			return false;
		}
		IESEDataNode vertex = (IESEDataNode) renderer.getData();
		DirectedGraph<IESEDataNode, IESEDataEdge> edgeBundlingGraph = edgeBundlingProperties.getEdgeBundlingGraph();
		if (!edgeBundlingGraph.containsVertex(vertex))
		{
			return false;
		}
		if (edgeBundlingGraph.outDegreeOf(vertex) == 0 && edgeBundlingGraph.inDegreeOf(vertex) == 0)
		{
			return false;
		}
		return true;
	}

	private void showVisibleEdges()
	{
		for (IESEDataEdge edge : visibleEdgeList)
		{
			edgeBundlingProperties.getEdgeRenderer(edge).setVisible(true);
		}
	}

	private boolean hasVisibleEdges()
	{
		if (visibleEdgeList.size() > 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	private void updateVisibleEdgeList(IESERenderer renderer)
	{
		// Cleared first, so a renderer outside the sunburst or without node data leaves the list
		// empty and callers then hide every edge.
		visibleEdgeList.clear();
		if (!sunburst.getGroupMembers().contains(renderer))
		{
			return;
		}
		if (!(renderer.getData() instanceof IESEDataNode))
		{
			return;
		}
		IESEDataNode vertex = (IESEDataNode) renderer.getData();
		DirectedGraph<IESEDataNode, IESEDataEdge> edgeBundlingGraph = edgeBundlingProperties.getEdgeBundlingGraph();
		DirectedGraph<IESEDataNode, IESEDataEdge> tree = edgeBundlingProperties.getSunburstProperties().getDataTree();

		updateVisibleEdgeList(vertex);
	}

	private void updateVisibleEdgeList(IESEDataNode vertex)
	{
		DirectedGraph<IESEDataNode, IESEDataEdge> edgeBundlingGraph = edgeBundlingProperties.getEdgeBundlingGraph();
		DirectedGraph<IESEDataNode, IESEDataEdge> tree = edgeBundlingProperties.getSunburstProperties().getDataTree();

		// Adds the node's incident bundling edges, then recurses into its children in the data
		// tree. The `contains` check drops an edge that joins two nodes of the same subtree.
		// Example: root r with children a and b and one bundling edge a→b; hovering r adds the
		// edge at a and skips it at b, giving [a→b]. Recursion depth equals the subtree depth.
		if (edgeBundlingGraph.containsVertex(vertex))
		{
			for (IESEDataEdge edge : edgeBundlingGraph.edgesOf(vertex))
			{
				if (!visibleEdgeList.contains(edge))
				{
					visibleEdgeList.add(edge);
				}
			}
		}

		for (IESEDataEdge edge : tree.outgoingEdgesOf(vertex))
		{
			// The target of an outgoing tree edge is a child, so the walk only moves downward.
			IESEDataNode target = edge.getTarget();
			updateVisibleEdgeList(target);
		}

	}

}
