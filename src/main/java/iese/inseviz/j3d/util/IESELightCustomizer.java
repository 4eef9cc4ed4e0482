/*
 * Builds a non-modal Swing dialog in which a user edits the Java 3D lights of a scene live, and
 * rolls the edits back on cancel. Lights are registered by name with addLight. showDialog then
 * builds one tab per name. Each create…Customizer method reads the light's current value, saves a
 * copy into the matching restore map, and wires spinners or a check box whose listeners write
 * every change straight into the light. OK keeps the edited values, while Cancel or the window
 * close button makes restoreValues write the saved copies back; a coordinate axis sized from the
 * scene bounds shows in the canvas only while the dialog is open.
 */
package iese.inseviz.j3d.util;

import iese.inseviz.j3d.base.IESECanvas3D;
import iese.inseviz.j3d.base.shape3d.IESECoordinateAxis3D;
import iese.inseviz.util.ui.IESEJavaLookAndFeel;
import iese.inseviz.util.ui.IESELabeledComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Light;
import javax.media.j3d.PointLight;
import javax.media.j3d.SpotLight;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class IESELightCustomizer {
	/**
	 * Keeps registration order, which becomes the tab order. A name added twice gets two tabs, but
	 * lightMap keeps only the last light for it, so both tabs edit that light.
	 */
	protected ArrayList<String> lightNames = new ArrayList<String>();
	protected Hashtable<String,Light> lightMap = new Hashtable<String,Light>();
	protected Hashtable<String, ArrayList<Object>> originalValueMap = new Hashtable<String, ArrayList<Object>>();

	/**
	 * Snapshots taken when a tab is built, keyed by light name. Each map has entries only for
	 * lights whose customizer reads that attribute, which is what lets restoreValues cast without
	 * type checks. Building the tabs again in a later showDialog call overwrites the snapshots
	 * with the values current at that moment.
	 */
	protected Hashtable<String, Boolean> lightOnOffRestoreMap = new Hashtable<String, Boolean>();
	protected Hashtable<String, Color3f> lightColorRestoreMap = new Hashtable<String, Color3f>();
	protected Hashtable<String, Vector3f> lightDirectionRestoreMap = new Hashtable<String, Vector3f>();
	protected Hashtable<String, Point3f> lightPositionRestoreMap = new Hashtable<String, Point3f>();
	protected Hashtable<String, Point3f> lightAttenuationRestoreMap = new Hashtable<String, Point3f>();
	protected Hashtable<String, Float> lightSpreadAngleRestoreMap = new Hashtable<String, Float>();
	protected Hashtable<String, Float> lightConcentrationRestoreMap = new Hashtable<String, Float>();

	private IESECanvas3D canvas = null;
	private BoundingSphere sceneBoundingSphere = null;
	/**
	 * Added to the scene when the dialog opens and removed when it closes, as a reference for
	 * reading the direction spinners.
	 */
	private IESECoordinateAxis3D coordAxis = new IESECoordinateAxis3D();

	/**
	 * Each axis length is the sphere center's coordinate on that axis plus the radius. For
	 * example, center (1, 2, 0) with radius 5 gives axis lengths 6, 7 and 5, and a sphere centered
	 * at the origin gives all three axes the radius.
	 */
	public IESELightCustomizer(IESECanvas3D canvas, BoundingSphere sceneBoundingSphere) {
		this.canvas = canvas;
		this.sceneBoundingSphere = sceneBoundingSphere;
		double radius = sceneBoundingSphere.getRadius();
		Point3d center = new Point3d();
		sceneBoundingSphere.getCenter(center);

		coordAxis.setAxisLength(IESECoordinateAxis3D.CoordinateAxis.X_AXIS,(float)(center.x+radius));
		coordAxis.setAxisLength(IESECoordinateAxis3D.CoordinateAxis.Y_AXIS,(float)(center.y+radius));
		coordAxis.setAxisLength(IESECoordinateAxis3D.CoordinateAxis.Z_AXIS,(float)(center.z+radius));
	}
	
	public IESECanvas3D getCanvas() {
		return canvas;
	}
	
	/**
	 * Only records the light; nothing is read from it until showDialog builds its tab, so a light
	 * must be added before that call to appear in the dialog.
	 */
	public void addLight(String name, Light l) {
		lightNames.add(name);
		lightMap.put(name, l);
	}
	
	/**
	 * Changes reach the lights as soon as a control moves, and the dialog only decides at the end
	 * whether to keep them or roll them back.
	 */
	public void showDialog() {
		// add a coordinate Axis to indicate light direction
		canvas.addRootChild(coordAxis);
		
		JTabbedPane lightPane = new JTabbedPane();
		for (String lightName: lightNames) {
			// Building each tab also fills the restore maps, so the snapshots hold the values
			// current at this call rather than at registration.
			lightPane.addTab(lightName,new JScrollPane(createLightCustomizer(lightName)));
		}
		lightPane.setPreferredSize(new Dimension(600,250));

		IESEJavaLookAndFeel.setNimbusLF();

		// The option pane supplies the OK and Cancel buttons. Its VALUE_PROPERTY change, handled
		// below, is the one exit path shared by both buttons and the window close button.
		final JOptionPane optionPane = new JOptionPane(lightPane,JOptionPane.INFORMATION_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
		final JDialog dialog = new JDialog();
		// Non-modal, so showDialog returns at once and the canvas keeps rendering the edited
		// lights while the user works.
		dialog.setModal(false);
		dialog.setTitle("Customize Lights");
		dialog.setContentPane(optionPane);
		dialog.setLocationRelativeTo(canvas);
		// The default close is suppressed and turned into a Cancel value, so closing the window
		// restores the lights exactly as the Cancel button does.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				optionPane.setValue(new Integer(JOptionPane.CANCEL_OPTION));
			}
		});

		optionPane.addPropertyChangeListener(
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						String prop = e.getPropertyName(); 
						// The visibility test lets the handler act once. The first pass hides the
						// dialog, and any later value change on the pane is then ignored.
						if (dialog.isVisible()
								&& (e.getSource() == optionPane)
								&& (prop.equals(JOptionPane.VALUE_PROPERTY))) {
							dialog.setVisible(false);
							dialog.dispose();
							// Button presses and the window listener both set an Integer option
							// value, which is what this cast depends on.
							int retValue = ((Integer)optionPane.getValue()).intValue();

							// remove the coordinate axis again
							canvas.removeRootChild(coordAxis);

							// Any value other than OK, including Cancel and the close button,
							// counts as a rollback.
							if (retValue != JOptionPane.OK_OPTION) {
								// restore previous values
								restoreValues();
							}
						}
					}
				});
		dialog.pack();
		dialog.setVisible(true);
	}
	
	/**
	 * Writes each snapshot back to the light of the same name, one attribute kind per loop. Only
	 * attributes whose customizer was built have entries, so before the first showDialog nothing
	 * is restored. The casts follow from how the maps are filled: directions come only from
	 * directional or spot lights, positions and attenuations only from point lights and their spot
	 * subclass, and spread and concentration only from spot lights.
	 */
	protected void restoreValues() {
		for (String lightName: lightOnOffRestoreMap.keySet()) {
			Boolean on = lightOnOffRestoreMap.get(lightName);
			Light light = lightMap.get(lightName);
			light.setEnable(on);
		}
		for (String lightName: lightColorRestoreMap.keySet()) {
			Color3f color = lightColorRestoreMap.get(lightName);
			Light light = lightMap.get(lightName);
			light.setColor(color);
		}
		for (String lightName: lightDirectionRestoreMap.keySet()) {
			Vector3f direction = lightDirectionRestoreMap.get(lightName);
			Light light = lightMap.get(lightName);
			if (light instanceof DirectionalLight) {
				((DirectionalLight)light).setDirection(direction);
			}
			else
				((SpotLight)light).setDirection(direction);
		}
		for (String lightName: lightPositionRestoreMap.keySet()) {
			Point3f position = lightPositionRestoreMap.get(lightName);
			PointLight light = (PointLight)lightMap.get(lightName);
			light.setPosition(position);
		}
		for (String lightName: lightAttenuationRestoreMap.keySet()) {
			Point3f attenuation = lightAttenuationRestoreMap.get(lightName);
			PointLight light = (PointLight)lightMap.get(lightName);
			light.setAttenuation(attenuation);
		}
		for (String lightName: lightSpreadAngleRestoreMap.keySet()) {
			// The spread angle snapshot is in radians as read from the light, so restoring is
			// exact even though the spinner showed only whole degrees.
			float spreadAngle = lightSpreadAngleRestoreMap.get(lightName);
			SpotLight light = (SpotLight)lightMap.get(lightName);
			light.setSpreadAngle(spreadAngle);
		}
		for (String lightName: lightConcentrationRestoreMap.keySet()) {
			float concentration = lightConcentrationRestoreMap.get(lightName);
			SpotLight light = (SpotLight)lightMap.get(lightName);
			light.setConcentration(concentration);
		}
	}

	/**
	 * Every light gets the on/off and color groups. The third group depends on the light's type,
	 * and ambient lights get none.
	 */
	protected JComponent createLightCustomizer(String lightName) {
		Light light = lightMap.get(lightName);
		
		JComponent onOffCustomizer = createLightOnOffCustomizer(lightName);
		JComponent colorCustomizer = createLightColorCustomizer(lightName);
		JComponent lightAttributeCustomizer = null;
		if (light instanceof DirectionalLight)
			lightAttributeCustomizer = createDirectionalLightCustomizer(lightName);
		// SpotLight is tested before PointLight because in Java 3D a spot light is a point light
		// subclass. With the order reversed, a spot light would lose its direction, spread and
		// concentration controls.
		if ((light instanceof SpotLight))
			lightAttributeCustomizer = createSpotLightCustomizer(lightName);
		else if (light instanceof PointLight)
			lightAttributeCustomizer = createPointLightCustomizer(lightName);
		if (light instanceof AmbientLight) {
			// there is no attribute customizer
		}

		Box customizer = Box.createVerticalBox();
		customizer.add(onOffCustomizer);
		customizer.add(Box.createVerticalStrut(8));
		customizer.add(colorCustomizer);
		customizer.add(Box.createVerticalStrut(8));
		// Null only for lights with no type-specific group, such as ambient lights, which then
		// show just the first two groups.
		if (lightAttributeCustomizer != null)
		customizer.add(lightAttributeCustomizer);
		return customizer;
	}

	protected JComponent createDirectionalLightCustomizer(String lightName) {
		// Direction components are limited to -10..10 in steps of 0.1. The light's current
		// components must lie in that range, because the SpinnerNumberModel constructor throws
		// IllegalArgumentException for a value outside min..max.
		return createDirectionCustomizer(lightName,-10.0,10.0,0.1 ,"Light Direction");
	}
	
	protected JComponent createPointLightCustomizer(String lightName) {
		// Position spinners span ±10000 in steps of 10, and attenuation factors span 0..10 in
		// steps of 0.01. As with every spinner here, the light's current value must fall in range.
		JComponent position = createPositionCustomizer (lightName,-10000.0,10000.0,10.0 ,"Light Position");
		JComponent attenuation  = createAttenuationCustomizer(lightName,0.0,10.0,0.01 ,"Light Attenuation");
		
		Box customizer = Box.createVerticalBox();
		customizer.add(position);
		customizer.add(Box.createVerticalStrut(8));
		customizer.add(attenuation);
		return customizer;
	}
	
	/**
	 * Combines the point light controls with a direction and the spot-only spread angle, in
	 * degrees from 0 to 180, and concentration, from 0 to 128.
	 */
	protected JComponent createSpotLightCustomizer(String lightName) {
		JComponent position = createPositionCustomizer (lightName,-10000.0,10000.0,10.0 ,"Light Position");
		JComponent direction  = createDirectionCustomizer(lightName,-10.0,10.0,0.1 ,"Light Direction");
		JComponent attenuation  = createAttenuationCustomizer(lightName,0.0,10.0,0.01 ,"Light Attenuation");
		JComponent spreadAngle  = createSpreadAngleCustomizer(lightName,0.0,180.0,0.1 ,"Spread Angle");
		JComponent concentration  = createConcentrationAngleCustomizer(lightName,0.0,128.0,0.1 ,"Concentration");
		
		Box customizer = Box.createVerticalBox();
		customizer.add(position);
		customizer.add(Box.createVerticalStrut(8));
		customizer.add(direction);
		customizer.add(Box.createVerticalStrut(8));
		customizer.add(attenuation);
		customizer.add(Box.createVerticalStrut(8));
		customizer.add(spreadAngle);
		customizer.add(Box.createVerticalStrut(8));
		customizer.add(concentration);
		return customizer;
	}
	
	protected JComponent createLightOnOffCustomizer(String lightName) {
		Light light = lightMap.get(lightName);
		final JCheckBox onOff = new JCheckBox("On");
		boolean on = light.getEnable();
		lightOnOffRestoreMap.put(lightName,on);

		// The check box is set before its listener is attached, so this initial selection does not
		// write back to the light.
		onOff.setSelected(on);
		if (on)
			onOff.setText("On");
		else
			onOff.setText("Off");

		// Flips the label and the light together, so the text always names the light's current
		// state.
		onOff.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (onOff.isSelected()) {
					onOff.setText("On");
					light.setEnable(true);
				}
				else {
					onOff.setText("Off");
					light.setEnable(false);
				}
			}
		});
		JComponent onOffGUI = IESELabeledComponent.getLabeledComponent("Switch On/Off",onOff);

		return onOffGUI;
	}

	/**
	 * Uses one spinner per channel, limited to 0..1 in steps of 0.05 and seeded from the light's
	 * color. The light's channels must lie in that range for the models to be built.
	 */
	protected JComponent createLightColorCustomizer(String lightName) {
		Light light = lightMap.get(lightName);
		// This working tuple is shared by the three channel listeners. Each edit changes one
		// component and sends the whole tuple, so the other two channels keep their last values.
		final Color3f color = new Color3f();
		light.getColor(color);

		// A separate copy, so later edits to the working tuple cannot reach the snapshot.
		lightColorRestoreMap.put(lightName, new Color3f(color.x,color.y,color.z));

		// Double arguments make the models hand back Double values, which the listeners' casts
		// depend on.
		Double red = new Double(color.x);
		Double green = new Double(color.y);
		Double blue = new Double(color.z);
		Double min = new Double(0);
		Double max = new Double(1);
		Double inc = new Double(0.05);

		final SpinnerModel redModel = new SpinnerNumberModel(red,min,max,inc);
		final SpinnerModel greenModel = new SpinnerNumberModel(green,min,max,inc);
		final SpinnerModel blueModel = new SpinnerNumberModel(blue,min,max,inc);

		final JSpinner redSpinner = new JSpinner(redModel);
		final JSpinner greenSpinner = new JSpinner(greenModel);
		final JSpinner blueSpinner = new JSpinner(blueModel);

		class ColorChangeListener implements ChangeListener {
			public void stateChanged(ChangeEvent e) {
				// One listener serves all three spinners and tells them apart by event source.
				// Setting the model to the value it already holds fires nothing, since
				// SpinnerNumberModel notifies only on a change, so this does not recurse.
				JSpinner spinner = (JSpinner)e.getSource();
				Double value = (Double)spinner.getValue();
				if (e.getSource() == redSpinner) {
					redModel.setValue(value);
					color.x = value.floatValue();
					light.setColor(color);
				}
				else if (e.getSource() == greenSpinner) {
					greenModel.setValue(value);
					color.y = value.floatValue();
					light.setColor(color);
				}
				else if (e.getSource() == blueSpinner) {
					blueModel.setValue(value);
					color.z = value.floatValue();
					light.setColor(color);
				}
			}
		}

		ColorChangeListener colorChangeListener = new ColorChangeListener();
		redSpinner.addChangeListener(colorChangeListener);
		greenSpinner.addChangeListener(colorChangeListener);
		blueSpinner.addChangeListener(colorChangeListener);

		// Labels and spinners sit in two one-column grids side by side, so row n of the labels
		// lines up with row n of the spinners.
		JPanel labelPanel = new JPanel(new GridLayout(0,1));
		labelPanel.add(new JLabel("r:"));
		labelPanel.add(new JLabel("g:"));
		labelPanel.add(new JLabel("b:"));

		JPanel guiPanel = new JPanel(new GridLayout(0,1));
		guiPanel.add(redSpinner);
		guiPanel.add(greenSpinner);
		guiPanel.add(blueSpinner);

		JPanel colorBox = new JPanel(new BorderLayout());
		colorBox.add("West",labelPanel);
		colorBox.add("Center",guiPanel);


		JComponent colorGroupComponents[] = new JComponent[1];
		colorGroupComponents[0] = colorBox;
		// The single panel is wrapped in a titled group; the same wrapping is used by every
		// attribute editor below.
		JComponent colorGroup = IESELabeledComponent.getComponentGroup(true,"Color Specification",null,colorGroupComponents);
		return colorGroup;
	}
	
	protected JComponent createDirectionCustomizer(String lightName, Double min, Double max, Double inc, String editorLabel) {
		return createDirectionCustomizer (lightName, min, max, inc, editorLabel, "dirX:","dirY:","dirZ:");
	}
	
	/**
	 * Valid only for directional and spot lights. Any other light type falls through to the
	 * SpotLight cast and fails with ClassCastException.
	 */
	protected JComponent createDirectionCustomizer(String lightName, Double min, Double max, Double inc, String editorLabel, String xLabel, String yLabel, String zLabel) {
		final Light light = lightMap.get(lightName);
		// A working tuple shared by the three axis listeners, like the color tuple. Each edit
		// updates one component and sends the whole vector.
		final Vector3f direction = new Vector3f();
		if (light instanceof DirectionalLight)
			((DirectionalLight)light).getDirection(direction);
		else
			((SpotLight)light).getDirection(direction);

		// The copy keeps the snapshot apart from the working tuple that the listeners mutate.
		lightDirectionRestoreMap.put(lightName, new Vector3f(direction.x,direction.y,direction.z));

		Double x = new Double(direction.x);
		Double y= new Double(direction.y);
		Double z = new Double(direction.z);

		final SpinnerModel xModel = new SpinnerNumberModel(x,min,max,inc);
		final SpinnerModel yModel = new SpinnerNumberModel(y,min,max,inc);
		final SpinnerModel zModel = new SpinnerNumberModel(z,min,max,inc);

		final JSpinner xSpinner = new JSpinner(xModel);
		final JSpinner ySpinner = new JSpinner(yModel);
		final JSpinner zSpinner = new JSpinner(zModel);

		class VectorChangeListener implements ChangeListener {
			public void stateChanged(ChangeEvent e) {
				JSpinner spinner = (JSpinner)e.getSource();
				Double value = (Double)spinner.getValue();
				if (e.getSource() == xSpinner) {
					xModel.setValue(value);
					direction.x = value.floatValue();
					// The type is checked on every edit because this one listener serves both
					// light classes that carry a direction.
					if (light instanceof DirectionalLight) {
						((DirectionalLight)light).setDirection(direction);
					}
					else
						((SpotLight)light).setDirection(direction);
				}
				else if (e.getSource() == ySpinner) {
					yModel.setValue(value);
					direction.y = value.floatValue();
					if (light instanceof DirectionalLight) {
						((DirectionalLight)light).setDirection(direction);
					}
					else
						((SpotLight)light).setDirection(direction);
				}
				else if (e.getSource() == zSpinner) {
					zModel.setValue(value);
					direction.z = value.floatValue();
					if (light instanceof DirectionalLight) {
						((DirectionalLight)light).setDirection(direction);
					}
					else
						((SpotLight)light).setDirection(direction);
				}
			}
		}

		VectorChangeListener vectorChangeListener = new VectorChangeListener();
		xSpinner.addChangeListener(vectorChangeListener);
		ySpinner.addChangeListener(vectorChangeListener);
		zSpinner.addChangeListener(vectorChangeListener);

		JPanel labelPanel = new JPanel(new GridLayout(0,1));
		labelPanel.add(new JLabel(xLabel));
		labelPanel.add(new JLabel(yLabel));
		labelPanel.add(new JLabel(zLabel));

		JPanel guiPanel = new JPanel(new GridLayout(0,1));
		guiPanel.add(xSpinner);
		guiPanel.add(ySpinner);
		guiPanel.add(zSpinner);

		JPanel vectorBox = new JPanel(new BorderLayout());
		vectorBox.add("West",labelPanel);
		vectorBox.add("Center",guiPanel);


		JComponent vectorGroupComponents[] = new JComponent[1];
		vectorGroupComponents[0] = vectorBox;
		JComponent vectorGroup = IESELabeledComponent.getComponentGroup(true,editorLabel,null,vectorGroupComponents);
		return vectorGroup;
	}
	
	protected JComponent createPositionCustomizer(String lightName, Double min, Double max, Double inc, String editorLabel) {
		return createPositionCustomizer (lightName, min, max, inc, editorLabel, "posX:","posY:","posZ:");
	}
	
	/**
	 * The light must be a PointLight or a subclass of it, spot lights included, as the cast
	 * requires. Edits mutate the shared position tuple and push the whole point.
	 */
	protected JComponent createPositionCustomizer(String lightName, Double min, Double max, Double inc, String editorLabel, String xLabel, String yLabel, String zLabel) {
		final PointLight light = (PointLight)lightMap.get(lightName);
		final Point3f position = new Point3f();
		light.getPosition(position);

		lightPositionRestoreMap.put(lightName, new Point3f(position.x,position.y,position.z));

		Double x = new Double(position.x);
		Double y = new Double(position.y);
		Double z = new Double(position.z);

		final SpinnerModel xModel = new SpinnerNumberModel(x,min,max,inc);
		final SpinnerModel yModel = new SpinnerNumberModel(y,min,max,inc);
		final SpinnerModel zModel = new SpinnerNumberModel(z,min,max,inc);

		final JSpinner xSpinner = new JSpinner(xModel);
		final JSpinner ySpinner = new JSpinner(yModel);
		final JSpinner zSpinner = new JSpinner(zModel);

		class VectorChangeListener implements ChangeListener {
			public void stateChanged(ChangeEvent e) {
				JSpinner spinner = (JSpinner)e.getSource();
				Double value = (Double)spinner.getValue();
				if (e.getSource() == xSpinner) {
					xModel.setValue(value);
					position.x = value.floatValue();
					light.setPosition(position);
				}
				else if (e.getSource() == ySpinner) {
					yModel.setValue(value);
					position.y = value.floatValue();
					light.setPosition(position);
				}
				else if (e.getSource() == zSpinner) {
					zModel.setValue(value);
					position.z = value.floatValue();
					light.setPosition(position);
				}
			}
		}

		VectorChangeListener vectorChangeListener = new VectorChangeListener();
		xSpinner.addChangeListener(vectorChangeListener);
		ySpinner.addChangeListener(vectorChangeListener);
		zSpinner.addChangeListener(vectorChangeListener);

		JPanel labelPanel = new JPanel(new GridLayout(0,1));
		labelPanel.add(new JLabel(xLabel));
		labelPanel.add(new JLabel(yLabel));
		labelPanel.add(new JLabel(zLabel));

		JPanel guiPanel = new JPanel(new GridLayout(0,1));
		guiPanel.add(xSpinner);
		guiPanel.add(ySpinner);
		guiPanel.add(zSpinner);

		JPanel vectorBox = new JPanel(new BorderLayout());
		vectorBox.add("West",labelPanel);
		vectorBox.add("Center",guiPanel);


		JComponent vectorGroupComponents[] = new JComponent[1];
		vectorGroupComponents[0] = vectorBox;
		JComponent vectorGroup = IESELabeledComponent.getComponentGroup(true,editorLabel,null,vectorGroupComponents);
		return vectorGroup;
	}
	
	protected JComponent createAttenuationCustomizer(String lightName, Double min, Double max, Double inc, String editorLabel) {
		return createAttenuationCustomizer (lightName, min, max, inc, editorLabel, "Constant:","Linear:","Quadratic:");
	}
	
	/**
	 * The three components are the light's constant, linear and quadratic attenuation factors, in
	 * that order, edited and pushed as one tuple.
	 */
	protected JComponent createAttenuationCustomizer(String lightName, Double min, Double max, Double inc, String editorLabel, String xLabel, String yLabel, String zLabel) {
		final PointLight light = (PointLight)lightMap.get(lightName);
		final Point3f attenuation = new Point3f();
		light.getAttenuation(attenuation);

		lightAttenuationRestoreMap.put(lightName, new Point3f(attenuation.x,attenuation.y,attenuation.z));

		Double x = new Double(attenuation.x);
		Double y = new Double(attenuation.y);
		Double z = new Double(attenuation.z);

		final SpinnerModel xModel = new SpinnerNumberModel(x,min,max,inc);
		final SpinnerModel yModel = new SpinnerNumberModel(y,min,max,inc);
		final SpinnerModel zModel = new SpinnerNumberModel(z,min,max,inc);

		final JSpinner xSpinner = new JSpinner(xModel);
		final JSpinner ySpinner = new JSpinner(yModel);
		final JSpinner zSpinner = new JSpinner(zModel);

		class VectorChangeListener implements ChangeListener {
			public void stateChanged(ChangeEvent e) {
				JSpinner spinner = (JSpinner)e.getSource();
				Double value = (Double)spinner.getValue();
				if (e.getSource() == xSpinner) {
					xModel.setValue(value);
					attenuation.x = value.floatValue();
					light.setAttenuation(attenuation);
				}
				else if (e.getSource() == ySpinner) {
					yModel.setValue(value);
					attenuation.y = value.floatValue();
					light.setAttenuation(attenuation);
				}
				else if (e.getSource() == zSpinner) {
					zModel.setValue(value);
					attenuation.z = value.floatValue();
					light.setAttenuation(attenuation);
				}
			}
		}

		VectorChangeListener vectorChangeListener = new VectorChangeListener();
		xSpinner.addChangeListener(vectorChangeListener);
		ySpinner.addChangeListener(vectorChangeListener);
		zSpinner.addChangeListener(vectorChangeListener);

		JPanel labelPanel = new JPanel(new GridLayout(0,1));
		labelPanel.add(new JLabel(xLabel));
		labelPanel.add(new JLabel(yLabel));
		labelPanel.add(new JLabel(zLabel));

		JPanel guiPanel = new JPanel(new GridLayout(0,1));
		guiPanel.add(xSpinner);
		guiPanel.add(ySpinner);
		guiPanel.add(zSpinner);

		JPanel vectorBox = new JPanel(new BorderLayout());
		vectorBox.add("West",labelPanel);
		vectorBox.add("Center",guiPanel);


		JComponent vectorGroupComponents[] = new JComponent[1];
		vectorGroupComponents[0] = vectorBox;
		JComponent vectorGroup = IESELabeledComponent.getComponentGroup(true,editorLabel,null,vectorGroupComponents);
		return vectorGroup;
	}
	
	protected JComponent createSpreadAngleCustomizer(String lightName, Double min, Double max, Double inc, String editorLabel) {
		return createSpreadAngleCustomizer (lightName, min, max, inc, editorLabel, "Spread Angle:");
	}
	
	protected JComponent createSpreadAngleCustomizer(String lightName, Double min, Double max, Double inc, String editorLabel, String spreadAngleLabel) {
		final SpotLight light = (SpotLight)lightMap.get(lightName);
		// The light stores the angle in radians, while the spinner shows degrees rounded down. For
		// example, 0.5 rad is about 28.65 degrees and shows as 28. Opening the tab leaves the
		// light unchanged, since no spinner event fires until the user moves it.
		final float spreadAngle = light.getSpreadAngle();

		lightSpreadAngleRestoreMap.put(lightName, new Float(spreadAngle));

		Double value = new Double(Math.floor(Math.toDegrees(spreadAngle)));
		final SpinnerModel valueModel = new SpinnerNumberModel(value,min,max,inc);
		final JSpinner valueSpinner = new JSpinner(valueModel);

		class ValueChangeListener implements ChangeListener {
			public void stateChanged(ChangeEvent e) {
				JSpinner spinner = (JSpinner)e.getSource();
				Double value = (Double)spinner.getValue();
				valueModel.setValue(value);
				// The spinner's degrees are turned back to radians on each edit; for example, 45
				// becomes about 0.785.
				light.setSpreadAngle((float)Math.toRadians(value));
			}
		}

		ValueChangeListener valueChangeListener = new ValueChangeListener();
		valueSpinner.addChangeListener(valueChangeListener);

		JPanel labelPanel = new JPanel(new GridLayout(0,1));
		labelPanel.add(new JLabel(spreadAngleLabel));

		JPanel guiPanel = new JPanel(new GridLayout(0,1));
		guiPanel.add(valueSpinner);

		JPanel vectorBox = new JPanel(new BorderLayout());
		vectorBox.add("West",labelPanel);
		vectorBox.add("Center",guiPanel);

		JComponent vectorGroupComponents[] = new JComponent[1];
		vectorGroupComponents[0] = vectorBox;
		JComponent vectorGroup = IESELabeledComponent.getComponentGroup(true,editorLabel,null,vectorGroupComponents);
		return vectorGroup;
	}
	
	protected JComponent createConcentrationAngleCustomizer(String lightName, Double min, Double max, Double inc, String editorLabel) {
		return createConcentrationAngleCustomizer (lightName, min, max, inc , editorLabel, "Concentration:");
	}
	
	protected JComponent createConcentrationAngleCustomizer(String lightName, Double min, Double max, Double inc, String editorLabel, String concentrationLabel) {
		final SpotLight light = (SpotLight)lightMap.get(lightName);
		final float concentration = light.getConcentration();

		lightConcentrationRestoreMap.put(lightName, new Float(concentration));

		// Concentration is shown without any unit conversion, unlike the spread angle, so the
		// spinner value and the light's value match exactly.
		Double value = new Double(concentration);
		final SpinnerModel valueModel = new SpinnerNumberModel(value,min,max,inc);
		final JSpinner valueSpinner = new JSpinner(valueModel);

		class ValueChangeListener implements ChangeListener {
			public void stateChanged(ChangeEvent e) {
				JSpinner spinner = (JSpinner)e.getSource();
				Double value = (Double)spinner.getValue();
				valueModel.setValue(value);
				light.setConcentration(value.floatValue());
			}
		}

		ValueChangeListener valueChangeListener = new ValueChangeListener();
		valueSpinner.addChangeListener(valueChangeListener);

		JPanel labelPanel = new JPanel(new GridLayout(0,1));
		labelPanel.add(new JLabel(concentrationLabel));

		JPanel guiPanel = new JPanel(new GridLayout(0,1));
		guiPanel.add(valueSpinner);

		JPanel vectorBox = new JPanel(new BorderLayout());
		vectorBox.add("West",labelPanel);
		vectorBox.add("Center",guiPanel);

		JComponent vectorGroupComponents[] = new JComponent[1];
		vectorGroupComponents[0] = vectorBox;
		JComponent vectorGroup = IESELabeledComponent.getComponentGroup(true,editorLabel,null,vectorGroupComponents);
		return vectorGroup;
	}
}
