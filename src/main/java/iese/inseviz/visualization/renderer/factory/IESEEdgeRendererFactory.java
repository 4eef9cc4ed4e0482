package iese.inseviz.visualization.renderer.factory;

import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import org.jgrapht.EdgeFactory;

/**
 * 
 * Handles the creation of edge renderers.
 *
 */
public interface IESEEdgeRendererFactory extends EdgeFactory<IESERenderer, IESEEdgeRenderer> {

	/**
	 * Create a new edge with the specified user data.
	 * 
	 * @param data the user defined data for the edge
	 * @param source the source vertex
	 * @param target the target vertex.
	 * @return the created edge
	 */
	public IESEEdgeRenderer createEdge(Object data, IESERenderer source, IESERenderer target);
	
}
