package iese.inseviz.j3d.base;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.View;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Point3d;

public class IESEStereoUtil
{
  public static final double FIELD_OF_VIEW = 0.1;  ///FieldOfView in Bogenma

  public static final double DEFAULT_OFFSET = 0.1;

  ///Possible eye positions for use with setEyePosition()
  public static final int LEFT_EYE = -1,
                          RIGHT_EYE = 1;

  /**
   *  Creates a <code>GraphicsConfiguration</code> object that enables stereo display in a Java3D
   *  canvas. Returns <b>null</b> when gc is <b>null</b> and the system default display
   *  is disconnected or has no support for stereo displays.
   *
   *  @param gc is the <code>GraphicsConfiguration</code> object which is used to compute a new
   *  <code>GraphicsConfiguration</code> with support for stereo views. If it is
   *  <b>null</b> the system default <code>GraphicsDevice</code> will be used to
   *  create the <code>GraphicsConfiguration</code> object for it.
   *
   *  @return <code>GraphicsConfiguration</code> object which enables stereo view in Java3D.
   */
  public static GraphicsConfiguration createStereoConfiguration(GraphicsConfiguration gc)
  {
    // PREFERRED asks for stereo without requiring it, so the device may still return a
    // configuration that has no stereo.
    GraphicsConfigTemplate3D gcfgTemplate = new GraphicsConfigTemplate3D();

    gcfgTemplate.setStereo(GraphicsConfigTemplate3D.PREFERRED);

    GraphicsDevice graphicsDevice = null;

    // A given configuration only selects the device; none of its own settings carry over into the
    // new configuration.
    if (gc != null)
      graphicsDevice = gc.getDevice();
    else
      graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();

    GraphicsConfiguration configuration = graphicsDevice.getBestConfiguration(gcfgTemplate);

    return (configuration); //returns null if stereo is not supported!
  }

  /**
   *  Sets global eye position.
   *  @param universe the universe to work on
   *  @param eyePosition either <b>LEFT_EYE</b> or <b>RIGHT_EYE</b> are the only correct values
   */
  public static void setEyePosition(SimpleUniverse universe, int eyePosition)
  {
    setEyePosition(universe, eyePosition, DEFAULT_OFFSET);
  }

  /**
   *  Sets global eye position and global eye offset.
   *  @param universe the universe to work on
   *  @param eyePosition either <b>LEFT_EYE</b> or <b>RIGHT_EYE</b> are the only correct values
   *  @param eyeOffset the distance from the axis average
   */
  public static void setEyePosition(SimpleUniverse universe, int eyePosition, double eyeOffset)
  {
    // Both cases set the same symmetric eye pair at -eyeOffset and +eyeOffset on x; only the
    // monoscopic view policy differs. Any other value leaves the universe unchanged.
    switch (eyePosition)
    {
      case LEFT_EYE:
        universe.getCanvas().setMonoscopicViewPolicy(View.LEFT_EYE_VIEW);
        universe.getViewer().getView().getPhysicalBody().setLeftEyePosition(new Point3d( -eyeOffset, 0, 0));
        universe.getViewer().getView().getPhysicalBody().setRightEyePosition(new Point3d( eyeOffset, 0, 0));
      break;
      case RIGHT_EYE:
        universe.getCanvas().setMonoscopicViewPolicy(View.RIGHT_EYE_VIEW);
        universe.getViewer().getView().getPhysicalBody().setLeftEyePosition(new Point3d( -eyeOffset, 0, 0));
        universe.getViewer().getView().getPhysicalBody().setRightEyePosition(new Point3d( eyeOffset, 0, 0));
      break;
    }
  }

  /**
   *  Creates stereo-capable canvas.
   *  @return stereo-enabled canvas
   */
  public static Canvas3D createStereoCanvas()
  {
    GraphicsConfigTemplate3D gct = new GraphicsConfigTemplate3D();
    gct.setStereo(GraphicsConfigTemplate3D.PREFERRED);
    GraphicsConfiguration config;

    config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getBestConfiguration(gct);


    // The canvas is returned even without stereo or double buffering; the checks below only print
    // a message.
    Canvas3D canvas = new Canvas3D(config);

    ///Set Stereo to true
    canvas.setStereoEnable(true);

    ///Test if stereo is available
    boolean stereoSupport = canvas.getStereoAvailable();

    if (stereoSupport)
      System.out.println("This machine support stereo.");
    else
      System.out.println("Stereo is not support.");

    if (! canvas.getDoubleBufferAvailable())
      System.out.println("Double buffer is not support !");


    return canvas;
  }

  /**
   *  Returns Customizer for the Universe class. It containts the Controls for an "eye offset" value.
   *  @param universe to get the customizer for
   *  @return the customizer component.
   */
  public static JComponent getCustomizer(final SimpleUniverse universe)
  {
    Box box = Box.createHorizontalBox();

    ///Slider to control the eye offset
    Point3d eyePosition = new Point3d();
    universe.getViewer().getView().getPhysicalBody().getLeftEyePosition(eyePosition);
    System.out.println("actual eyeoffset:" + Math.abs(eyePosition.x));

    // Slider units are hundredths of the offset, so an eye at x = -0.1 gives 10. Offsets above 1.0
    // are clamped to the slider maximum of 100.
    int value = (int)Math.abs(100*eyePosition.x);
    if(value>100) value = 100;

    final JSlider eyeOffsetSlider = new JSlider(0, 100, value);
    eyeOffsetSlider.setMajorTickSpacing(20);
      eyeOffsetSlider.setMinorTickSpacing(10);
      eyeOffsetSlider.setPaintTicks(true);
      eyeOffsetSlider.setPaintTrack(true);
      eyeOffsetSlider.setPaintLabels(true);
      eyeOffsetSlider.setValueIsAdjusting(true);
      eyeOffsetSlider.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          int value = eyeOffsetSlider.getValue();
          // Maps slider 0..100 back to an offset of 0.0..1.0, so 35 becomes 0.35.
          double eyeOffset = value / ((double)100);
          if(eyeOffset>1) eyeOffset=1;
          System.out.println("setEyeOffset to " + eyeOffset);
          // Each slider move only sets the eye pair; the monoscopic view stays as it was
          // before.
          universe.getViewer().getView().getPhysicalBody().setLeftEyePosition(new Point3d( -eyeOffset, 0, 0));
          universe.getViewer().getView().getPhysicalBody().setRightEyePosition(new Point3d( eyeOffset, 0, 0));
        }
      });

      Border lineBorder = BorderFactory.createLineBorder(Color.blue);
      eyeOffsetSlider.setBorder(BorderFactory.createTitledBorder(lineBorder,"Eye Offset"));

    box.add(eyeOffsetSlider);

    return box;
  }
}
