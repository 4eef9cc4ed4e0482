package iese.inseviz.visualization.renderer.icicletree;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.util.color.IESEColorFactory;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The Icicle tree can be used to display hierarchical data. 
 * Leaf nodes have the same size and are of a rectangular
 * size. All child nodes of a parent are located in the same
 * level.
 *
 */
public class IESEIcicleTreeRenderer extends IESEGroupRenderer {

	/**
	 * The underlying data tree.
	 */
	private IESEDataTree dataTree = null;
	
	/**
	 * The font used for vertex labels.
	 */
	private Font defaultLabelFont = new Font("Arial", Font.BOLD, 28);
	
	/**
	 * The label text color.
	 */
	private Color textColor = Color.yellow;
	
	/**
	 * The label text highlight color.
	 */
	private Color highlightTextColor = Color.red;

	/**
	 * Create a new IESE icicle tree renderer with
	 * the specified data object.
	 * 
	 * @param data
	 */
	public IESEIcicleTreeRenderer(Object data, IESEDataTree dataTree) {
		super(data);
		
		// The tree must not be null, since it is dereferenced here. A missing root is created
		// before the tree is stored.
		if (dataTree.getRootVertex() == null) {
			IESEDataTree.createRootVertex(dataTree);
		}
		
		this.dataTree = dataTree;

		// The group's defaults are replaced by a translucent fill and bounds (alpha 50 and 150),
		// with red highlight bounds. Both bounds use 2-wide strokes.
		clearRenderTypes();
		addRenderType(IESEIcicleTreeRenderer.RenderType.FILLED, new Color(30,30,30,50));
		addRenderType(IESEIcicleTreeRenderer.RenderType.BOUNDS, new Color(30,30,30,150));
		addRenderType(IESEIcicleTreeRenderer.RenderType.HIGHLIGHT_FILLED, new Color(60,30,30,50));
		addRenderType(IESEIcicleTreeRenderer.RenderType.HIGHLIGHT_BOUNDS, new Color(255,30,30,150));
		assignStroke(RenderType.BOUNDS, new IESEBasicStroke(2f));
		assignStroke(RenderType.HIGHLIGHT_BOUNDS, new IESEBasicStroke(2f));
	}

	/**
	 * Compute the icicle tree using properties computed for the
	 * underlying data tree.
	 * 
	 * @param iceicleTreeProperties the icicle tree properties 
	 * already computed.
	 */
	public void computeIcicleTree(IESEIcicleTreeProperties<IESEDataNode, IESEDataEdge> iceicleTreeProperties) {
		
		// Old members are dropped so that repeated calls rebuild the tree rather than add to it.
		removeAllMembers();
		
		// Members are added in the key set's order, which follows no tree order.
		for(IESEDataNode vertex : iceicleTreeProperties.getIcicleTreeVertices()) {
			
			Rectangle2D.Double nodeShape = iceicleTreeProperties.getShape(vertex);
			IESEShapeRenderer nodeRenderer = new IESEShapeRenderer(vertex, nodeShape);
			
			// The renderer position copies the shape's corner, which is negative for LEFT or UP
			// layouts.
			nodeRenderer.setPosition(nodeShape.getX(), nodeShape.getY());
			nodeRenderer.clearRenderTypes();
			nodeRenderer.addRenderType(RenderType.FILLED, IESEColorFactory.IESE_GREEN_DARK);
			nodeRenderer.addRenderType(RenderType.OUTLINE, IESEColorFactory.IESE_GRAY);
			nodeRenderer.addRenderType(RenderType.HIGHLIGHT_FILLED, IESEColorFactory.IESE_GREEN);
			nodeRenderer.addRenderType(RenderType.HIGHLIGHT_OUTLINE, IESEColorFactory.IESE_ORANGE);
			nodeRenderer.assignStroke(RenderType.OUTLINE, new IESEBasicStroke(0.5f));
			nodeRenderer.assignStroke(RenderType.HIGHLIGHT_OUTLINE, new IESEBasicStroke(1.0f));
			
			// Font and colors are read at this point, so later setter calls affect only the next
			// computation.
			IESELabel label = new IESELabel(vertex + "");
			label.setLabelPosition(IESELabel.LabelPosition.CC);
			label.setFont(defaultLabelFont);
			label.setTextColor(textColor);
			label.setHighlightTextColor(highlightTextColor);
			
			nodeRenderer.addLabel(label);
			
			addMember(nodeRenderer);
		}
		
		// The bounding box is computed only after all members are added, so that it covers the
		// whole tree.
		computeBoundingBox();
	}
	
	/**
	 * Get the default label font. By default bold
	 * Arial with font size 28. The font is applied to
	 * labels when the icicle tree is computed.
	 * 
	 * @return the default label font
	 */
	public Font getDefaultLabelFont() {
		return defaultLabelFont;
	}

	/**
	 * Set the default label font. The font only affects
	 * labels created by a later computation of the
	 * icicle tree.
	 * 
	 * @param defaultLabelFont the font to be used.
	 */
	public void setDefaultLabelFont(Font defaultLabelFont) {
		this.defaultLabelFont = defaultLabelFont;
	}

	/**
	 * Get the label text color.
	 * @return get the text color.
	 */
	public Color getTextColor() {
		return textColor;
	}

	/**
	 * Set the label text color.
	 * @param textColor the color
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * Get the label text highlight color.
	 * @return the text highlight color
	 */
	public Color getHighlightTextColor() {
		return highlightTextColor;
	}

	/**
	 * Set the text highlight color.
	 * @param highlightTextColor the color
	 */
	public void setHighlightTextColor(Color highlightTextColor) {
		this.highlightTextColor = highlightTextColor;
	}
	
	/**
	 * Get the center point for the icicle tree.
	 * @return the point at the center
	 */
	public Point2D.Double getCenterPoint() {
		// For example, position (10, 20) with a 200 x 100 box gives (110, 70).
		double centerX = this.getPositionX() + (getBoundingBox().getWidth() / 2);
		double centerY = this.getPositionY() + (getBoundingBox().getHeight() / 2);
		return new Point2D.Double(centerX, centerY);
	}
	
	/**
	 * Get the number of vertices in this icicle tree.
	 * 
	 * @return the number of icicle tree vertices.
	 */
	public int getIcicleTreeVertexCount() {
		// computeIcicleTree adds one member per laid-out vertex.
		return getGroupMembers().size();
	}
	
}
