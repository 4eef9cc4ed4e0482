/*
 * Plain renderer whose constructors only pass data and pick shape on to IESEDefaultRenderer.
 */
package iese.inseviz.visualization.renderer;

import java.awt.Shape;

public class IESEShapeRenderer extends IESEDefaultRenderer {

	public IESEShapeRenderer() {
		super();		
	}
	
	public IESEShapeRenderer(Shape pickShape)  {
		super(pickShape);
	}

	public IESEShapeRenderer(Object data, Shape pickShape)  {
		super(data, pickShape);
	}

	
}
