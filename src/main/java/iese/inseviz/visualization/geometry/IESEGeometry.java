package iese.inseviz.visualization.geometry;

import java.awt.Shape;

/**
 * Interface für Geometry-Objekte, z.B. Shape und Position.
 */
public interface IESEGeometry {

	/** returns the shape object for painting. */
	abstract public Shape getShape();
}
