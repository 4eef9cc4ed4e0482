package iese.inseviz.visualization.renderer.stroke;

import java.awt.Stroke;

/**
 * The Interface IESEStroke.
 */
public interface IESEStroke extends Stroke {

}
