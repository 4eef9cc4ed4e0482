/*
 * Contract for computing an edge renderer's path shape and returning that renderer.
 */
package iese.inseviz.visualization.renderer.edgerouting;

import iese.inseviz.visualization.renderer.IESEEdgeRenderer;

import java.awt.Shape;

public interface IESEEdgeRouter {

    public Shape routeEdge();

    public IESEEdgeRenderer getEdge();

}
