/*
 * Edge renderer between two renderers that routes with an IESEStraightEdgeRouter and sets source
 * and target port weights to 0.5, 0.5; both constructors do the same, one also passing data.
 */
package iese.inseviz.visualization.renderer;

import iese.inseviz.visualization.renderer.edgerouting.IESEStraightEdgeRouter;

public class IESEStraightEdgeRenderer extends IESEEdgeRenderer {
	public IESEStraightEdgeRenderer(IESERenderer source, IESERenderer target) {
		super(source, target);
		
		setEdgeRouter(new IESEStraightEdgeRouter(this));
		
		setSourcePortWeights(0.5, 0.5);
		setTargetPortWeights(0.5, 0.5);
	}
	
	public IESEStraightEdgeRenderer(Object data, IESERenderer source, IESERenderer target) {
		super(data, source, target);
		
		setEdgeRouter(new IESEStraightEdgeRouter(this));
		
		setSourcePortWeights(0.5, 0.5);
		setTargetPortWeights(0.5, 0.5);
	}	
}
