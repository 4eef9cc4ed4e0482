/*
 * Declares hooks for adjusting sunburst construction: two overloads receive the layout properties,
 * one of them also the render properties, and a third receives the sunburst renderer itself.
 */
package iese.inseviz.visualization.renderer.sunburst.interaction;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderer;

public interface IESELodSunburstCustomizer
{
	void customizeLODSunburstCreation(IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties);

	void customizeLODSunburstCreation(IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties,
			IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> sunburstRenderProperties);

	void customizeLODSunburst(IESESunburstRenderer sunburst);

}
