/*
 * Shows a second, level-of-detail sunburst for the subtree below a picked pie, drawn as an arc
 * outside the main sunburst, and removes it again when the pie is unpicked. A pick runs
 * computeLODSunburst, which takes the subtree, places its root ring beyond the outermost visible
 * ring, centers the arc on the picked pie's mid-angle and builds a new renderer, and show then
 * adds it at the main sunburst's center. The lodSunburst field keeps the last built sunburst so
 * that hide can remove its members. An optional customizer is called at three points: after
 * attributes are copied, after render properties are copied, and after the renderer is built.
 */
package iese.inseviz.visualization.renderer.sunburst.interaction;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.graph.IESETree;
import iese.inseviz.util.boundproperty.IESEBoundProperties;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.interaction.IESEInteractionHandler;
import iese.inseviz.visualization.renderer.IESEPieShapeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderer;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;

import org.jgrapht.DirectedGraph;

public class IESESunburstLODHandler extends IESEInteractionHandler {

	private IESESunburstRenderer sunburst = null;
	/**
	 * The most recently built level-of-detail sunburst, or null before the first pick.
	 */
	private IESESunburstRenderer lodSunburst = null;
	/**
	 * Gap added to the main sunburst's outer radius to get the root radius of the level-of-detail
	 * sunburst.
	 */
	private double lodRadialOffset = 100;
	/**
	 * Recomputed on every pick from the picked pie's angles.
	 */
	private double lodStartAngle = 0.0;
	private double lodAngleExtent = 120.0;
	private boolean lodRenderRoot = true;
	private IESELodSunburstCustomizer customizer = null;

	public IESESunburstLODHandler(IESEAbstractView view, IESESunburstRenderer sunburst) {
		super(view);
		this.sunburst = sunburst;
		for (final IESERenderer member : sunburst.getGroupMembers()) {
			member.addPropertyChangeListener(this);
		}
	}

	@Override
	public void updateMouseOverState(IESERenderer leaved, IESERenderer entered) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (!IESEBoundProperties.equals(event, IESEBoundProperties.PROPERTY_CHANGE_SETPICKED)) {
			return;
		}
		final IESERenderer renderer = (IESERenderer) event.getSource();
		if (!(renderer instanceof IESEPieShapeRenderer)) {
			return;
		}
		final IESEPieShapeRenderer pieRenderer = (IESEPieShapeRenderer) renderer;
		if (!(renderer.getData() instanceof IESEDataNode)) {
			return;
		}
		final IESEDataNode vertex = (IESEDataNode) pieRenderer.getData();
		if (pieRenderer.isPicked()) {
			// Each pick builds a new sunburst and overwrites the field.
			lodSunburst = computeLODSunburst(sunburst, pieRenderer);
			// show moves it again, to the main sunburst's center.
			lodSunburst.centerAt(0.0, 0.0);
			show(lodSunburst);
		} else {
			if (lodSunburst != null) {
				hide(lodSunburst);
			}
		}
	}

	protected void show(IESESunburstRenderer lodSunburst) {
		final Point2D.Double center = sunburst.getCenterPoint();
		lodSunburst.centerAt(center.x, center.y);
		// Only the group members are added to the view, not the sunburst renderer itself.
		for (final IESERenderer member : lodSunburst.getGroupMembers()) {
			getView().addRenderer(member);
		}
		getView().repaint();
	}

	protected void hide(IESESunburstRenderer lodSunburst) {
		for (final IESERenderer member : lodSunburst.getGroupMembers()) {
			getView().removeRenderer(member);
		}
		getView().repaint();
	}

	private IESESunburstRenderer computeLODSunburst(IESESunburstRenderer sunburst, IESEPieShapeRenderer renderer) {
		final IESEDataNode vertex = (IESEDataNode) renderer.getData();
		// get sub tree
		final DirectedGraph<IESEDataNode, IESEDataEdge> subtree = getSubtree(sunburst, renderer);
		// create sunburst properties from sub tree
		final IESESunburstProperties<IESEDataNode, IESEDataEdge> lodSunburstProperties = new IESESunburstProperties<IESEDataNode, IESEDataEdge>(
				subtree, vertex, null);
		final IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> lodSunburstRenderProperties = new IESESunburstRenderProperties<IESEDataNode, IESEDataEdge>();

		// compute properties for outer sunburst
		final double sunburstOuterRadius = getOuterRadius(sunburst);
		// For example, with an outer radius of 140 and the default offset of 100, the
		// level-of-detail root starts at radius 240.
		final double lodRadius = sunburstOuterRadius + lodRadialOffset;

		// determine pie center
		final double rendererStartAngle = sunburst.getSunburstProperties().getStartAngle(vertex);
		final double rendererAngleExtent = sunburst.getSunburstProperties().getAngleExtent(vertex);
		// This centers the arc on the pie's mid-angle; for example, start 30 and extent 20 give
		// mid 40, and with an extent of 120 the start is 40 - 60 = -20, which the wrap turns into
		// 340.
		lodStartAngle = rendererStartAngle + (rendererAngleExtent / 2.0) - (lodAngleExtent / 2.0);
		if (lodStartAngle < 0) {
			// For a negative value, 360 - |x| equals 360 + x; a single wrap is applied in either
			// direction.
			lodStartAngle = 360.0 - Math.abs(lodStartAngle); // wrap
		}
		if (lodStartAngle > 360) {
			lodStartAngle -= 360.0; // wrap
		}
		// 1. copy sunburst properties to lod sunburst properties
		IESESunburstProperties.copyAttributes(sunburst.getSunburstProperties(), lodSunburstProperties);
		// 2. customize
		if (customizer != null) {
			customizer.customizeLODSunburstCreation(lodSunburstProperties);
		}

		// set root radius
		lodSunburstProperties.setRootRadius(lodRadius);
		// compute sunburst properties
		lodSunburstProperties.computeSunburstProperties(lodStartAngle, lodAngleExtent);

		// copy edge group render types to be ready for customization
		IESESunburstRenderProperties.copyAttributes(sunburst.getSunburstRenderProperties(), lodSunburstRenderProperties);

		if (customizer != null) {
			customizer.customizeLODSunburstCreation(lodSunburstProperties, lodSunburstRenderProperties);
		}

		// create lod sunburst
		final IESESunburstRenderer lodSunburst = new IESESunburstRenderer("LOD Sunburst");
		lodSunburst.setRenderRoot(lodRenderRoot);
		// The level-of-detail root covers only the lodAngleExtent arc, so it is not drawn as a
		// full circle.
		lodSunburst.setRenderRootAsCircle(false);

		// compute
		lodSunburst.computeSunburst(lodSunburstProperties, lodSunburstRenderProperties);
		if (customizer != null) {
			customizer.customizeLODSunburst(lodSunburst);
		}
		System.out.println("#lod sunburst pies:" + lodSunburst.getSunburstPieCount());
		return lodSunburst;
	}

	private DirectedGraph<IESEDataNode, IESEDataEdge> getSubtree(IESESunburstRenderer sunburst,
			IESEPieShapeRenderer renderer) {
		final IESEDataNode vertex = (IESEDataNode) renderer.getData();
		final IESESunburstProperties<IESEDataNode, IESEDataEdge> orgSunburstProperties = sunburst
				.getSunburstProperties();
		final DirectedGraph<IESEDataNode, IESEDataEdge> orgTree = orgSunburstProperties.getDataTree();
		DirectedGraph<IESEDataNode, IESEDataEdge> subtree = null;
		// get sub tree
		if (orgTree.outDegreeOf(vertex) == 0) {
			// create dummy tree
			subtree = new IESEDataTree();
			subtree.addVertex(vertex);
		} else {
			subtree = IESETree.getSubtree(orgTree, vertex);
		}
		return subtree;
	}

	private double getOuterRadius(IESESunburstRenderer sunburst) {
		final IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties = sunburst.getSunburstProperties();
		// Starts from the root radius, so a sunburst with no qualifying pies returns that value.
		double maxRadius = sunburstProperties.getRootRadius();
		for (final IESERenderer member : sunburst.getGroupMembers()) {
			// Hidden pies are skipped, so the offset is measured from the outermost ring that is
			// visible; for example, a pie at radius 100 with size 40 reaches 140.
			if (!member.isVisible()) {
				continue;
			}
			if (!(member.getData() instanceof IESEDataNode)) {
				continue;
			}
			if (!(member instanceof IESEPieShapeRenderer)) {
				continue;
			}
			final IESEPieShapeRenderer pieRenderer = (IESEPieShapeRenderer) member;
			final IESEDataNode vertex = (IESEDataNode) pieRenderer.getData();
			final double r = sunburst.getSunburstProperties().getRadius(vertex)
					+ sunburst.getSunburstProperties().getSize(vertex);
			maxRadius = Math.max(maxRadius, r);
		}
		return maxRadius;
	}

	public double getLodRadialOffset() {
		return lodRadialOffset;
	}

	public void setLodRadialOffset(double radialOffset) {
		// The new value takes effect on the next pick; a level-of-detail sunburst that is already
		// shown keeps its radius.
		this.lodRadialOffset = radialOffset;
	}

	public double getLodAngleExtent() {
		return lodAngleExtent;
	}

	public void setLodAngleExtent(double lodAngleExtent) {
		this.lodAngleExtent = lodAngleExtent;
	}

	public boolean isLodRenderRoot() {
		return lodRenderRoot;
	}

	public void setLodRenderRoot(boolean lodRenderRoot) {
		this.lodRenderRoot = lodRenderRoot;
	}

	public IESELodSunburstCustomizer getCustomizer() {
		return customizer;
	}

	public void setCustomizer(IESELodSunburstCustomizer customizer) {
		// May be null, which skips all three customization steps.
		this.customizer = customizer;
	}

}
