package iese.inseviz.animation.interpolator;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Set;

/**
 * Base class and registry of interpolators keyed by type name. Each create call builds a new
 * instance.
 */
public abstract class IESEDataInterpolator<V> {
  /**
   * Hashtable synchronizes every access, so registry calls from several threads do not interleave
   * inside the map.
   */
  static
  private final Hashtable<String, Class<? extends IESEDataInterpolator<?>>> interpolatorMap = new Hashtable<String, Class<? extends IESEDataInterpolator<?>>>();
  
  static {
    interpolatorMap.put("Byte", InterpolatorByte.class);
    interpolatorMap.put("Short", InterpolatorShort.class);
    interpolatorMap.put("Integer", InterpolatorInteger.class);
    interpolatorMap.put("Long", InterpolatorLong.class);
    interpolatorMap.put("Float", InterpolatorFloat.class);
    interpolatorMap.put("Double", InterpolatorDouble.class);
    interpolatorMap.put("Color", InterpolatorColor.class);
    interpolatorMap.put("Point2D", InterpolatorPoint2D.class);
    interpolatorMap.put("Line2D", InterpolatorLine2D.class);
    interpolatorMap.put("Dimension2D", InterpolatorDimension2D.class);
    interpolatorMap.put("Rectangle2D", InterpolatorRectangle2D.class);
    interpolatorMap.put("RoundRectangle2D", InterpolatorRoundRectangle2D.class);
    interpolatorMap.put("Ellipse2D", InterpolatorEllipse2D.class);
    interpolatorMap.put("Arc2D", InterpolatorArc2D.class);
    interpolatorMap.put("QuadCurve2D", InterpolatorQuadCurve2D.class);
    interpolatorMap.put("CubicCurve2D", InterpolatorCubicCurve2D.class);
    interpolatorMap.put("GeneralPath", InterpolatorGeneralPath2D.class);
    interpolatorMap.put("AlphaComposite", InterpolatorAlphaComposite.class);
    interpolatorMap.put("Point2DList", InterpolatorPoint2DList.class);
    // Keys are simple class names, e.g. Point2D.class.getSimpleName() is "Point2D". "Point2DList"
    // has no class of its own and must be requested by that literal name.
    interpolatorMap.put("Shape", InterpolatorShape.class);
  }
  
  /**
   * interpolates between two values for a given time
   */
  abstract public V interpolate(V from, V to, V destination, double time);

  /**
   * register a new IESEDataInterpolator implementation class.
   * 
   * @param type the type name
   * @param impl the interpolator implementation class
   */
  static
  public void register(String type, Class<? extends IESEDataInterpolator<?>> impl) {
    // Registering an existing name replaces the earlier implementation.
    interpolatorMap.put(type, impl);
  }
  
  static
  public void deregister(Class<?> type) {
    interpolatorMap.remove(type.getSimpleName());
  }
  
  /** is supported by the registry ?
   * 
   * @param type the type name
   * @return true if an interpolator is registered for the type
   */
  static
  public boolean isRegisteredType(String type) {
    if (interpolatorMap.get(type) == null) {
      return false;
    }
    else return true;
  }

  static
  public Set<String> getRegisteredInterpolatorTypes() {
    // Returns the registry's live key set, not a copy, so later registrations show up in it.
    return interpolatorMap.keySet(); 
  }
  
  /**
   * creates a new interpolator for a registered type name
   *
   */
  @SuppressWarnings("unchecked")
  // it is the responsibility of the developer to ensure that the string corresponds to the
  // typed parameter V of the returned interpolator
  static
  public <V> IESEDataInterpolator<V> create(String type) {
    Class<? extends IESEDataInterpolator<?>> interpClass = null;
    interpClass = interpolatorMap.get(type);
    // Unknown names fail at once rather than yielding null.
    if (interpClass == null) {
      throw new IllegalArgumentException(
          "No interpolator can be found for type " + type);
    }
    try {
      // The implementation needs a public no-argument constructor. Any reflection failure is
      // rethrown as IllegalArgumentException with the cause attached.
      Constructor<? extends IESEDataInterpolator<?>> constructor = interpClass.getConstructor();
      return (IESEDataInterpolator<V>) constructor.newInstance();
    }
    catch (Exception e) {
      throw new IllegalArgumentException("Cannot instantiate interpolator for type "+type+":",e);
    }
  }
}
