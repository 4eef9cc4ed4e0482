/*
 * Builds edge renderers that link two vertex renderers. The data either comes from the caller or
 * is generated from a hash prefix, the source text, the infix and the target text. Only the
 * generated form is also copied into the tooltip.
 */
package iese.inseviz.visualization.renderer.factory;

import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

/**
 * 
 * A factory for creating default edges for visualization graphs. 
 *
 */
public class IESEDefaultEdgeRendererFactory implements IESEEdgeRendererFactory {

	private String edgeNameInfix = "->";
	
	public IESEDefaultEdgeRendererFactory() {
	
	}
	
	public IESEDefaultEdgeRendererFactory(String edgeNameInfix) {
		this.edgeNameInfix = edgeNameInfix;
	}
	
	@Override
	public IESEEdgeRenderer createEdge(IESERenderer source, IESERenderer target) {
		StringBuffer data = new StringBuffer();
		// The prefix is the identity hash of this new buffer, so edges between the same two
		// vertices usually get different data, e.g. "12345:A->B" with the default infix.
		data.append(data.hashCode() + ":" 
				+ source.toString() + edgeNameInfix + target.toString());
		IESEEdgeRenderer edgeRenderer = new IESEEdgeRenderer(data.toString(), source, target);
		edgeRenderer.setTooltipText(edgeRenderer.getData() + "");
		return edgeRenderer;	
	}

	@Override
	public IESEEdgeRenderer createEdge(Object data, IESERenderer source,
			IESERenderer target) {
		// Unlike the generated overload, no tooltip is set here.
		IESEEdgeRenderer edgeRenderer = new IESEEdgeRenderer(data, source, target);
		return edgeRenderer;	
	}
	
}
