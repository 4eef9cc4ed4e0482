package iese.inseviz.visualization.renderer.factory;

import iese.inseviz.visualization.renderer.IESEImageRenderer;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.image.BufferedImage;

/**
 * 
 * A factory for creating default renderers for visualization graph nodes. 
 * 
 *
 */
public class IESEDefaultRendererFactory implements IESERendererFactory {

	/**
	 * The shape to be used for the renderer.
	 */
	private Shape shape = null;

	/**
	 * The image to be used for the renderer.
	 */
	private BufferedImage image = null;

	/**
	 * The font for the shape
	 */
	private Font shapeLabelFont = null;

	/**
	 * The font for the image.
	 */
	private Font imageLabelFont = null;

	/**
	 * The default shape font.
	 */
	public static Font DEFAULT_FONT = new Font("Arial", Font.PLAIN, 16);

	/**
	 * Create a new renderer factory with the specified shape.
	 * 
	 * @param shape the shape
	 */
	public IESEDefaultRendererFactory(Shape shape) {
		this.shape = shape;
	}

	/**
	 * Create a new renderer factory with the specified shape and
	 * label font.
	 * 
	 * @param shape the shape
	 * @param font the label font
	 */
	public IESEDefaultRendererFactory(Shape shape, Font font) {
		this.shape = shape;
		this.shapeLabelFont = font;
	}

	/**
	 * Create a new renderer factory with the specified image.
	 * 
	 * @param image the image
	 */
	public IESEDefaultRendererFactory(BufferedImage image) {
		this.image = image;
	}

	/**
	 * Create a new renderer factory with the specified image and
	 * label font.
	 * 
	 * @param image the image
	 * @param font the label font
	 */
	public IESEDefaultRendererFactory(BufferedImage image, Font font) {
		this.image = image;
		this.imageLabelFont = font;
	}

	@Override
	public IESERenderer createVertex(Object data) {

		IESERenderer vertex = null;

		// The shape wins over the image. If the constructor was given a null shape or image,
		// neither branch applies and no vertex is created.
		if(this.shape != null) {
			vertex = new IESEShapeRenderer(data, shape);
		} else if(this.image != null) {
			vertex = new IESEImageRenderer(data, image);
		} else {
			return null;
		}

		createLabel(vertex);

		return vertex;
	}

	@Override
	public IESERenderer createVertex() {

		IESERenderer vertex = null;

		if(this.shape != null) {
			vertex = new IESEShapeRenderer(null, shape);
		} else if(this.image != null) {
			vertex = new IESEImageRenderer(null, image);
		} else {
			return null;
		}

		// The data is set after construction because the default data is the renderer's own hash
		// code, which exists only once the renderer does.
		vertex.setData(vertex.hashCode());

		createLabel(vertex);

		return vertex;
	}

	private void createLabel(IESERenderer vertex) {

		IESELabel vertexLabel = new IESELabel(vertex + "");
		vertexLabel.setTextColor(Color.yellow);
		vertexLabel.setHighlightTextColor(Color.red);
		vertex.addLabel(vertexLabel);

		// Shape labels are centered (CC) and image labels use BBC. A custom font applies only to
		// the matching renderer kind; otherwise the label keeps its own default font.
		if(vertex instanceof IESEShapeRenderer) {
			vertexLabel.setLabelPosition(IESELabel.LabelPosition.CC);
			if(this.shapeLabelFont != null) {
				vertexLabel.setFont(this.shapeLabelFont);
			}
		} else if(vertex instanceof IESEImageRenderer) {
			vertexLabel.setLabelPosition(IESELabel.LabelPosition.BBC);
			if(this.imageLabelFont != null) {
				vertexLabel.setFont(this.imageLabelFont);
			}
		}

	}

}
