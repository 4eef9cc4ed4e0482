/*
 * Builds a Swing window that stacks six ellipse renderers vertically, each drawn with a different
 * mix of the FILLED, OUTLINE and BOUNDS render types. For every base type in a row,
 * getHighlightType and getPickedType supply the matching highlight and picked types, and getColor
 * gives each of the three a colour. Each renderer therefore carries one to three such triples. The
 * view then gets highlight, dragging, picking, capture and tooltip handlers, and a split pane puts
 * it beside a tooltip panel. main schedules demo on the Swing event thread.
 */
package iese.inseviz.visualization.DEMO;

import iese.inseviz.util.color.IESEColorFactory;
import iese.inseviz.util.ui.IESETooltipComponent;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.interaction.IESETooltipHandler;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class TestRenderTypes {

	/**
	 * Six-point bold font shared by every row label.
	 */
	private Font font = new Font("Arial",Font.BOLD,6);

	/**
	 * Maps each of the nine render types to a fixed colour, so the base, highlight and picked
	 * variants of one kind differ by colour; for example FILLED is bright blue, HIGHLIGHT_FILLED
	 * orange and PICKED_FILLED the library green. Any other constant falls through to default and
	 * yields null, and a null argument makes the enum switch throw NullPointerException.
	 */
	private Color getColor(RenderType type){
		Color fillColor = Color.blue.brighter();
		Color fillColorHL = Color.orange;
		Color fillColorPicked = IESEColorFactory.IESE_GREEN;
		
		Color outlineColor = Color.green;
		Color outlineColorHL = Color.orange.darker();
		Color outlineColorPicked = Color.red;
		
		Color boundsColor = Color.cyan;
		Color boundsColorHL = Color.magenta;
		Color boundsColorPicked = Color.red;

		Color color = null;
		switch(type){
			case FILLED:color = fillColor;break;
			case OUTLINE:color = outlineColor;break;
			case BOUNDS:color = boundsColor;break;

			case HIGHLIGHT_FILLED:color = fillColorHL;break;
			case HIGHLIGHT_OUTLINE:color = outlineColorHL;break;
			case HIGHLIGHT_BOUNDS:color = boundsColorHL;break;
			
			case PICKED_FILLED:color = fillColorPicked;break;
			case PICKED_OUTLINE:color = outlineColorPicked;break;
			case PICKED_BOUNDS:color = boundsColorPicked;break;
			default:
				break;
		}
		return color;
	}
	
	/**
	 * Returns the highlight counterpart of a base type, or null for any type other than FILLED,
	 * OUTLINE or BOUNDS.
	 */
	private RenderType getHighlightType(RenderType type){
		RenderType typeHL=null;
		switch(type){
			case FILLED:typeHL = RenderType.HIGHLIGHT_FILLED;break;
			case OUTLINE:typeHL = RenderType.HIGHLIGHT_OUTLINE;break;
			case BOUNDS:typeHL = RenderType.HIGHLIGHT_BOUNDS;break;		
			default:break;
		}
		return typeHL;
	}
	
	/**
	 * Same mapping as getHighlightType but to the picked counterpart, again null for non-base
	 * types.
	 */
	private RenderType getPickedType(RenderType type){
		RenderType typePicked=null;
		switch(type){
			case FILLED: typePicked = RenderType.PICKED_FILLED;break;
			case OUTLINE: typePicked = RenderType.PICKED_OUTLINE;break;
			case BOUNDS: typePicked = RenderType.PICKED_BOUNDS;break;
			default:break;
		}
		return typePicked;
	}
	
	
	public void demo(){
		IESEAbstractView view = new IESEView();

		double width = 120d;
		double height = 70d;
		double off = 10d;
		
		Shape shape = new Ellipse2D.Double(0, 0, width, height);
		
		double x = 0.0d;
		double y = 0.0d;
		RenderType.values();
		// Six rows, one renderer each: FILLED alone, then adding OUTLINE and BOUNDS, then OUTLINE
		// alone, OUTLINE with BOUNDS, and BOUNDS alone.
		RenderType[][] types = new RenderType[][]{
			new RenderType[]{RenderType.FILLED},
			new RenderType[]{RenderType.FILLED, RenderType.OUTLINE},
			new RenderType[]{RenderType.FILLED, RenderType.OUTLINE, RenderType.BOUNDS},
			new RenderType[]{RenderType.OUTLINE},
			new RenderType[]{RenderType.OUTLINE, RenderType.BOUNDS},
			new RenderType[]{RenderType.BOUNDS},
			};
		
		for (int i = 0; i < types.length; i++) {
			x = 0.0d;
			// Every renderer shares the same shape instance and the same name; they differ only in
			// render types, label and position.
			IESERenderer renderer = new IESEShapeRenderer(RenderType.FILLED.toString(), shape);
			// Clearing first means the renderer is left with just the render types the inner loop
			// adds for this row.
			renderer.clearRenderTypes();
			System.out.print(i+":");
			String labelText = "'";
			// A row of n base types adds 3n render types; the {FILLED, OUTLINE} row adds FILLED,
			// HIGHLIGHT_FILLED, PICKED_FILLED, OUTLINE, HIGHLIGHT_OUTLINE and PICKED_OUTLINE,
			// while the names are echoed to the console and appended to the label text.
			for (int j = 0; j < types[i].length; j++) {
				System.out.print(types[i][j]+",");
				RenderType hl;
				RenderType pkd;
				renderer.addRenderType(types[i][j], getColor(types[i][j]));
				// hl and pkd are assigned inside the call so the same derived type goes both to
				// addRenderType and to getColor.
				renderer.addRenderType(hl=getHighlightType(types[i][j]),getColor(hl));
				renderer.addRenderType(pkd=getPickedType(types[i][j]),getColor(pkd));
				labelText+=types[i][j]+",";
			}
			labelText+="'";
			System.out.println();
			
			// The quoted, comma-terminated list (a quote, each type's string followed by a comma,
			// then a closing quote) serves as label, tooltip and data.
			IESELabel lb = new IESELabel(labelText);
			lb.setFont(font);
			renderer.addLabel(lb);
			renderer.setTooltipText(labelText);
			renderer.setData(labelText);
			
			view.addRenderer(renderer);
			renderer.setPosition(x, y);	
			
			// Rows are 70 high with a 10 gap, so they start at y = 0, 80, 160 and so on up to 400,
			// while x stays 0.
			y+=height+off;
		}
				
		// The handler objects are constructed with the view and not stored.
		new IESEHighlightHandler(view);
		new IESEDraggingHandler(view);
		new IESEPickingHandler(view);
		new IESECaptureRequestHandler(view, new IESECaptureUtil());

		IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);		
		JButton viewAllButton = new JButton("ViewAll");
		
		// The tooltip panel is built from the same tooltip handler that was created with the view.
		IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);
		
		JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.setContinuousLayout(true);
			splitPane.setOneTouchExpandable(true);

			splitPane.setRightComponent(tooltipComponent);
			splitPane.setLeftComponent(view);
			
		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(splitPane, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);

		// Runs once the frame has been packed and shown; the ViewAll button repeats the same call.
		view.viewAll();

		viewAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				view.viewAll();
			}
		});

	}

	/**
	 * invokeLater creates the Swing components on the event dispatch thread.
	 */
	public static void main(String[] argv){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TestRenderTypes test = new TestRenderTypes();
				test.demo();
			}
		});		
	}
}
