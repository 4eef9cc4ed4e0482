/*
 * Draws a heat-map grid: one rectangle per measure and product, a column per product and a row per
 * measure, filled through a green-yellow-red scale and labelled with its value. Callers set the
 * measure and product lists, then the values, then call computeVisualization, which builds the
 * scale, the cells, product labels above and measure labels to the left. Hovering a measure label
 * outlines its row with a focus renderer and makes every other row translucent; the focus renderer
 * is not a group member, so callers draw it via getFocusRenderer.
 */
package iese.inseviz.visualization.renderer.matrix;

import iese.inseviz.util.boundproperty.IESEBoundProperties;
import iese.inseviz.util.color.IESEColorInterpolator;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESELabel.LabelOrientation;
import iese.inseviz.visualization.renderer.IESELabel.LabelPosition;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class IESEProductMeasureMatrix extends IESEGroupRenderer 
											implements PropertyChangeListener
{

	/**
	 * Layout units: a column is 35 wide with 4 between columns, a row 20 high with 1 between rows.
	 */
	private double productWidth = 35;
	private double productDistance = 4;
	private double measureDistance = 1;
	private double measureHeight = 20;
	
	private List<Object> measures = null;
	private List<Object> products = null;
	private double[][] values = null; // [measures][products]
	private IESERenderer[][] renderers = null; // [measures][products]
	private IESERenderer focusRenderer = null;
	private IESEColorInterpolator colorInterpolator = new IESEColorInterpolator();
	private Font defaultLabelFont = new Font("Arial", Font.BOLD, 8);
	private Font valueFont = new Font("Arial", Font.PLAIN, 2);
	
	
	public IESEProductMeasureMatrix(Object data)
	{
		super(data);
	}
	
	
	/**
	 * computeMeasureLabels reads the cells built by computeMatrix to size the focus row, so this
	 * order must hold; the values table must already be filled.
	 */
	public void computeVisualization()
	{
		this.initializeMeasureColorMapping();
		this.computeMatrix();
		this.computeProductLabels();
		this.computeMeasureLabels();
	}
	
	private void initializeMeasureColorMapping()
	{
        // Colors : green - yellow - red (min - mid - max)
        Color colorMin = new Color(0, 255, 0);
        Color colorMid = new Color(255, 255, 0);
        Color colorMax = new Color(255, 0, 0);

        Color[] colors = {colorMin, colorMid, colorMax};
        
        // Places green at 0, yellow at 0.5 and red at 1 on the scale getColor reads.
        double[] fractions = {0.0, 0.5, 1.0};

        colorInterpolator.setColors(colors, fractions);
	}
	
	private void computeMatrix()
	{
		this.renderers = new IESERenderer[this.measures.size()][this.products.size()];
		
		Shape productShape = new Rectangle2D.Double(0, 0, this.productWidth, this.measureHeight);
		
		double x = 0;
		double y = 0;
		
		// x advances per product while y restarts, so columns sit at x = 0, 39, 78 and rows at y =
		// 0, 21, 42; all cells share one shape.
		for(Object product: this.products)
		{
			y = 0;
			for(Object measure: this.measures)
			{
				int row = this.getRow(measure);
				int col = this.getColumn(product);
				
				IESEShapeRenderer productRenderer = new IESEShapeRenderer(product, productShape);
				productRenderer.setPosition(x, y);
				this.addMember(productRenderer);
				
	            IESELabel measureValueLabel = new IESELabel(""+this.values[row][col]);
	            measureValueLabel.setFont(this.valueFont);
				productRenderer.addLabel(measureValueLabel);
				
				productRenderer.assignColor(RenderType.FILLED, 
								this.getColor(this.values[row][col]));
				
				this.renderers[row][col] = productRenderer;
				
				y += this.measureHeight + this.measureDistance;
			}
			x += this.productWidth + this.productDistance;
		}
	}
	
	private void computeProductLabels()
	{
		double labelHeight = 50;
		double labelOffset = 2;
		
		Shape productLabelShape = new Rectangle2D.Double(0, 0, this.productWidth, labelHeight);
		double x = 0;
		// Each box is 50 high and ends 2 units above the grid, spanning y = -52 to -2.
		double y = 0 - labelHeight - labelOffset;
		for(Object product: this.products)
		{
			IESEShapeRenderer productRenderer = new IESEShapeRenderer(product, productLabelShape);
			productRenderer.setPosition(x, y);
			this.addMember(productRenderer);
			
			// remove fill color
			productRenderer.clearRenderTypes();
			
            IESELabel productLabel = new IESELabel(""+product);
            productLabel.setFont(this.defaultLabelFont);
            productLabel.setLabelPosition(LabelPosition.BTC);
            productLabel.setLabelOrientation(LabelOrientation.BOTTOM_TO_TOP);
			productRenderer.addLabel(productLabel);
			
			x += this.productWidth + this.productDistance;
		}
	}

	private void computeMeasureLabels()
	{
		double labelWidth = 50;
		double labelOffset = 2;
		
		Shape measureLabelShape = new Rectangle2D.Double(0, 0, labelWidth, this.measureHeight);
		// Mirrors the product labels on the left: boxes span x = -52 to -2, one per row at its
		// cells' y.
		double x = 0 - labelWidth - labelOffset;
		double y = 0;
		for(Object measure: this.measures)
		{
			IESEShapeRenderer measureRenderer = new IESEShapeRenderer(measure, measureLabelShape);
			measureRenderer.setPosition(x, y);
			this.addMember(measureRenderer);
			
			// remove fill color
			measureRenderer.clearRenderTypes();
			
            IESELabel measureLabel = new IESELabel(""+measure);
            measureLabel.setFont(this.defaultLabelFont);
            measureLabel.setLabelPosition(LabelPosition.CRL);
            measureLabel.setLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
            measureRenderer.addLabel(measureLabel);
			
			// Only measure labels are listened to, so propertyChange treats every mouse-over
			// source as a measure row.
			measureRenderer.addPropertyChangeListener(this);
			
			y += this.measureHeight + this.measureDistance;
		}
		
		// Create focus renderer for highlighting
		x = 0 - labelWidth - labelOffset;
		// The focus box runs from the label column to the right edge of the last cell in row 0,
		// plus one column gap: with three products and a 35-wide last cell at x = 78, endX = 113
		// and w = 113 + 52 + 4 = 169. With no measures or products this index throws.
		double endX = this.renderers[0][this.products.size() - 1].getPositionX() + 
				this.renderers[0][this.products.size() - 1].getBoundingBox().getWidth();
		double w = endX - x + this.productDistance;
 		
		Shape focusShape = new Rectangle2D.Double(0, 0, w, this.measureHeight + this.measureDistance);
 		this.focusRenderer = new IESEShapeRenderer(focusShape);
 		this.focusRenderer.clearRenderTypes();
 		this.focusRenderer.addRenderType(RenderType.OUTLINE, Color.red);
 		this.focusRenderer.setVisible(false);
 		this.focusRenderer.setMouseOverEnabled(false);
	}
	
	
	public void propertyChange(PropertyChangeEvent e)
	{
		if(!IESEBoundProperties.equals(e, IESEBoundProperties.PROPERTY_CHANGE_SETMOUSEOVER))
		{
			return;
		}
		
		IESERenderer r = (IESERenderer)e.getSource();
		
		if(r.isMouseOver() == false)
		{
			// Hide focus renderer
			this.focusRenderer.setVisible(false);
			// No row equals -1, so every row gets the null composite passed here.
			this.updateComposite(-1, null);
			return;
		}
		
		double x = r.getPositionX();
		// Shifts up half a row gap so the 21-high box straddles its row: row 1 at y = 21 gives
		// 20.5, covering 20.5 to 41.5 around cells at 21 to 41.
		double y = r.getPositionY() - (this.measureDistance / 2.d);
		double h = r.getBoundingBox().getHeight();
		
		Object measure = r.getData();
		int focusRow = this.getRow(measure);
		
		
		// Show focus renderer
		this.focusRenderer.setVisible(true);
		this.focusRenderer.setPosition(x, y);
		
		// Set alpha composite for every other row
		AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f);
		
		this.updateComposite(focusRow, composite);
	}
	
	/**
	 * Sets the filled composite of every cell outside focusRow; the focused row keeps whatever it
	 * had.
	 */
	private void updateComposite(int focusRow, Composite composite)
	{
		for(int row = 0; row < this.measures.size(); row++)
		{
			if(row == focusRow)
			{
				continue;
			}
			
			for(int col = 0; col < this.products.size(); col++)
			{
				this.renderers[row][col].assignComposite(RenderType.FILLED, composite);
			}
		}
	}
	
	
	public List<Object> getMeasures()
	{
		return this.measures;
	}
	
	public IESERenderer getFocusRenderer()
	{
		return this.focusRenderer;
	}
	
	
	/*
	 * GETTERS / SETTERS
	 */
	

	public void setMeasures(List<Object> measures)
	{
		this.measures = measures;
	}
	
	public List<Object> getProducts()
	{
		return this.products;
	}

	public void setProducts(List<Object> products)
	{
		this.products = products;
	}
	
	/**
	 * Equals-based lookup; an unknown measure yields -1 and a duplicate maps to its first
	 * position.
	 */
	private int getRow(Object measure)
	{
		return this.measures.indexOf(measure);
	}
	
	private int getColumn(Object product)
	{
		return this.products.indexOf(product);
	}

	/**
	 * The table is allocated on the first call from the lists' sizes at that moment, so both lists
	 * must be set first and not grow later; an unknown product or measure gives index -1 and
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setProductMeasureValue(Object product, Object measure, double value)
	{
		if(values == null)
		{
			values = new double[this.measures.size()][this.products.size()];
		}
		
		int row = getRow(measure);
		int col = getColumn(product);
		
		this.values[row][col] = value;
	}
	
	private Color getColor(double measure)
	{
		return this.colorInterpolator.interpolateColor(measure);
	}
	
}
