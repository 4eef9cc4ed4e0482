/*
 * Adds to the plain vertex factory a variant that attaches user data.
 */
package iese.inseviz.visualization.renderer.factory;

import iese.inseviz.visualization.renderer.IESERenderer;

import org.jgrapht.VertexFactory;

/**
 * 
 * Handles the creation of vertex renderers.
 *
 */
public interface IESERendererFactory extends VertexFactory<IESERenderer> {

	/**
	 * Creates a vertex renderer carrying the given data.
	 */
	public IESERenderer createVertex(Object data);

}
