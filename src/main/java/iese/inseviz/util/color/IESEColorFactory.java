package iese.inseviz.util.color;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

/**
 * The IESEColorFactory is a factory class that returns an instance of Color.
 *
 */
public class IESEColorFactory
{
	/** Color map for colors to speed up search of existing color */
	protected static Map<Integer, Color> colorMap = new Hashtable<>();

	/** Random number generator for random colors */
	protected static Random random = new Random();

	/** IESE Green color */
	public static Color IESE_GREEN = new Color(23, 156, 125);
	/** IESE Green Dark color */
	public static Color IESE_GREEN_DARK = new Color(0, 110, 146);
	/** IESE Green Yellow color */
	public static Color IESE_GREEN_YELLOW = new Color(177, 200, 0);
	/** IESE Orange color */
	public static Color IESE_ORANGE = new Color(235, 106, 10);
	/** IESE Cyan color */
	public static Color IESE_CYAN = new Color(37, 186, 226);
	/** IESE Grey color */
	public static Color IESE_GRAY = new Color(168, 175, 175);

	/** Get a new random color */
	public static Color getRandomColor()
	{
		// Each channel is drawn from 0..255 and the color is opaque; equal draws return the cached
		// instance.
		return getColor(random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}

	/** Get a new random color with random alpha */
	public static Color getRandomColorWithAlpha()
	{
		// Alpha is also drawn from 0..255, so some results are nearly or fully transparent.
		return getColor(random.nextInt(256), random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}
	/**
	 * Compute a color gradient fill pattern from color to hlColor and back
	 * using the provided shape bounds.
	 *
	 * @param bounds
	 *            the rectangle of the shape
	 * @param color
	 *            the base color of the gradient
	 * @param hlColor
	 *            the highlight color to apply
	 *
	 * @return Paint object represents a color gradient fill pattern
	 */
	public static <V> Paint computeHorizontalGradient(Rectangle2D bounds, 
			    Color color,
			    Color hlColor)
	{
		// Fractions must rise strictly within 0..1 and pair one-to-one with colors: color at the
		// top edge, hlColor at 60% of the height, color again at the bottom.
		float[] weights = {0.f, 0.6f, 1.f};
		Color[] colors = {color, hlColor, color};

		// create a gradient paint running from the top to the bottom of the bounds
		float xs = (float) bounds.getX();
		float ys = (float) bounds.getY();
		float ye = ys + (float) bounds.getHeight();
		
		Point2D startPoint = new Point2D.Float(xs, ys);
		// x stays fixed, so the color varies only with y. LinearGradientPaint rejects equal start
		// and end points, so bounds of zero height throw IllegalArgumentException.
		Point2D endPoint = new Point2D.Float(xs, ye);
		LinearGradientPaint p = new LinearGradientPaint(startPoint, endPoint, weights, colors);

		return p;
	}

	/**
	 * Get an existing Color object from the colorMap using rgba or
	 * create a new new one with given rgba values.
	 *
	 * @param r
	 *            the red value
	 * @param g
	 *            the green value
	 * @param b
	 *            the blue value
	 * @param a
	 *            the alpha value
	 *
	 * @return the Color object with given rgba
	 */
	public static Color getColor(int r, int g, int b, int a)
	{
		// look up the color in the loaded color map
		int colorCode = IESEColorFactory.rgba(r, g, b, a);
		// The key is the packed ARGB value, so repeated calls with the same components return one
		// shared instance. Components must be 0..255, because the key keeps only the low 8 bits of
		// each.
		Color color = colorMap.get(colorCode);
		// if found, return it
		if( color != null )
		{
			return color;
		}
		
		// if not found, create the new color
		color = new Color(r, g, b, a);

		// install the new color in the color map
		colorMap.put(colorCode, color);

		return color;
	}

	/**
	 * Get an existing Color object from the colorMap using rgba or
	 * create a new one with given rgba values.
	 *
	 * @param r
	 *            the red value between 0 and 1 of type float
	 * @param g
	 *            the green value between 0 and 1 of type float
	 * @param b
	 *            the blue value between 0 and 1 of type float
	 * @param a
	 *            the alpha value between 0 and 1 of type float
	 *
	 * @return the Color object with given rgba
	 */
	public static Color getColor(float r, float g, float b, float a)
	{
		// look up the color in the loaded color map
		int colorCode = rgba(r, g, b, a);
		// Floats are rounded to 0..255 for the key, so nearby values share one entry: 0.5f and
		// 0.501f both give 128. The int and float overloads share colorMap, so getColor(1f, 0f,
		// 0f) and getColor(255, 0, 0) return the same object.
		Color color = colorMap.get(colorCode);
		// if found, return it
		if( color != null )
		{
			return color;
		}
		
		// if not found, create the new color
		color = new Color(r, g, b, a);

		// install the new color in the color map
		colorMap.put(colorCode, color);

		return color;
	}

	/**
	 * Get an existing Color object from the colorMap using rgb or
	 * create a new Color object with given rgb values. The alpha value
	 * is set to 255 (fully opaque).
	 *
	 * @param r
	 *            the red value
	 * @param g
	 *            the green value
	 * @param b
	 *            the blue value
	 *
	 * @return the Color object with given rgb values
	 */
	public static Color getColor(int r, int g, int b)
	{
		return getColor(r, g, b, 255);
	}

	/**
	 * Get an existing Color object from the colorMap using rgb or
	 * create a new Color object with given rgb values. The alpha value
	 * is set to 1 (fully opaque).
	 *
	 * @param r
	 *            the red value between 0 and 1 of type float
	 * @param g
	 *            the green value between 0 and 1 of type float
	 * @param b
	 *            the blue value between 0 and 1 of type float
	 *
	 * @return the Color object with given rgb
	 */
	public static Color getColor(float r, float g, float b)
	{
		return getColor(r, g, b, 1f); // float alpha range (NOT 255!)
	}
	
	/**
	 * Get a Color object with the rgb values of the given color
	 * and the given alpha.
	 *
	 * @param c
	 *            the color with needed rgb values
	 * @param alpha
	 *            the alpha value between 0 and 255 of type int
	 *
	 * @return Color object with given rgba values
	 */
	public static Color getColorWithAlpha(Color c, int alpha)
	{
		return getColor(c.getRed(), c.getGreen(), c.getBlue(),alpha);
	}

	/**
	 * Get a Color object with the rgb values of the given color
	 * and the given alpha.
	 *
	 * @param c
	 *            the color with needed rgb values
	 * @param alpha
	 *            the alpha value between 0 and 1 of type float
	 *
	 * @return Color object with given rgba values
	 */
	public static Color getColorWithAlpha(Color c, float alpha)
	{
		// alpha * 255 is truncated, not rounded: 0.5f gives 127, whereas the float getColor
		// overloads round 0.5 to 128. alpha must stay within 0..1.
		return getColor(c.getRed(), c.getGreen(), c.getBlue(), (int) (alpha * 255));
	}

	/**
	 * Get an existing Color object of gray type value from the colorMap using rgb or
	 * create a new Color object with given rgb value. The alpha value
	 * is set to 255 (fully opaque).
	 *
	 * @param value
	 *            the gray type value
	 *
	 * @return the Color object with given gray type value
	 */
	public static Color getGrayColor(int value)
	{
		return getColor(value, value, value);
	}
	
	/**
	 * The same gray level goes into all three channels; gray and alpha are both 0..255.
	 */
	public static Color getGrayColor(int gray, int alpha)
	{
		return getColor(gray, gray, gray, alpha);
	}

	/**
	 * Create and return an array of Color objects using cool palette.
	 *
	 * @param size
	 *            the number of colors in the palette to be created
	 *
	 * @return the color palette
	 */
	public static Color[] getCoolPalette(int size)
	{
		// create an empty color palette
		Color[] cm = new Color[size];
		// for each color index of the palette
		for( int i = 0; i < size; i++ )
		{
			// calculate the red value
			float r = (float) i / (float) Math.max(size - 1, 1);
			// calculate the green value
			float g = 1 - r;
			// create a new color object with given rgba values using
			// the factory
			// and install it int the palette
			cm[i] = getColor(r, g, 1.f, 1.f);
		}
		// Red rises from 0 to 1 across the array while green falls and blue stays 1: size 3 gives
		// (0,1,1), (0.5,0.5,1), (1,0,1). Math.max(size - 1, 1) keeps size 1 from dividing by zero
		// and yields the single color (0,1,1).
		return cm;
	}

	/**
	 * Create and return an array of Color objects using hot palette.
	 *
	 * @param size
	 *            the number of colors in the palette to be created
	 *
	 * @return the color palette
	 */
	public static Color[] getHotPalette(int size)
	{
		// create an empty color palette
		Color[] coolCm = new Color[size];
		// for each color index of the palette
		for( int i = 0; i < size; i++ )
		{
			// assign the rgb values from the palette as follows:
			// Calculate current palette length and r will be set to
			// (currentIndex+1)/paletteLength
			// until the current color index reaches the palette length.
			// Anything beyond that will be set to 1.
			int n = 3 * size / 8;
			// n uses integer division. size 8 gives n = 3: red 1/3, 2/3, 1, then 1; green 0 for i
			// < 3, then 0, 1/3, 2/3, then 1; blue 0 through i = 6 and 0.5 at i = 7, so the last
			// entry is (1, 1, 0.5). Below size 3, n is 0: red and green are both 1 and blue is i /
			// size. size - 2n is never zero for size 1 or more.
			float r = i < n ? (float) (i + 1) / n : 1;

			// Calculate current palette length and g will be set to 0
			// until the current color index reaches the palette length.
			// Then g will be set to the calculated result of
			// (currentIndex-paletteLength)/paletteLength
			// until currentIndex = 2 * paletteLength. Anything beyond that
			// will be set to 1.
			float gb = i < n ? 0 : i < 2 * n ? (float) (i - n) / n : 1;

			// Calculate current palette length and b will be set to 0
			// until the current color index reaches two times the
			// palette length.
			// Then b will be set to the calculated result of
			// (currentIndex-2*paletteLength)/(size-2*paletteLength).

			float b = i < 2 * n ? 0 : (float) (i - 2 * n) / (size - 2 * n);

			// create a new color object with given rgb values using
			// the factory
			// and install it int the palette
			coolCm[i] = getColor(r, gb, b, 1.f);
		}
		return coolCm;
	}

	/**
	 * Create and return an array of Color objects using hue, saturatio and
	 * brightness values.
	 *
	 * @param size
	 *            the number of colors in the palette to be created
	 * @param s
	 *            the saturation value
	 * @param b
	 *            the brightness value
	 *
	 * @return the color palette
	 */
	public static Color[] getHSBColorMap(int size, float s, float b)
	{
		// Entries come straight from Color.getHSBColor and bypass colorMap.
		Color[] cm = new Color[size];
		for( int i = 0; i < size; i++ )
		{
			// Hue runs from 0 to 1 inclusive; hue 1 wraps to hue 0, so the first and last entries
			// have the same color. s and b are fractions 0..1.
			float h = (float) i / (float) (size - 1);
			cm[i] = Color.getHSBColor(h, s, b);
		}

		return cm;
	}

	/**
	 * Create and return an array of Color objects using grayscale palette.
	 *
	 * @param size
	 *            the number of colors in the palette to be created
	 *
	 * @return the color palette
	 */
	public static Color[] getGrayscaleColorMap(int size)
	{
		Color[] cm = new Color[size];
		for( int i = 0; i < size; i++ )
		{
			// Gray levels span 51 (0.2 * 255) to 204 (0.8 * 255) and are stored in reverse, so
			// index 0 is the lightest: size 4 gives 204, 153, 102, 51.
			int g = Math.round(255 * (0.2f + 0.6f * (float) i / (float) Math.max(size - 1, 1)));
			cm[size - i - 1] = getGrayColor(g);
		}
		return cm;
	}
	
	/**
	 * Compute a single integer value packing rgba. The values are taken
	 * taking limited bits.
	 *
	 * @param r
	 *            the red value
	 * @param g
	 *            the green value
	 * @param b
	 *            the blue value
	 * @param a
	 *            the alpha value
	 *
	 * @return integer representation for given rgba
	 */
	public static int rgba(int r, int g, int b, int a)
	{
		// The layout is AARRGGBB, matching Color.getRGB(): rgba(255, 0, 0, 255) is 0xFFFF0000, and
		// any alpha of 128 or more gives a negative int.
		return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF) << 0);
	}

	/**
	 * Compute a single integer value packing rgb. The values are taken
	 * taking limited bits.
	 *
	 * @param r
	 *            the red value
	 * @param g
	 *            the green value
	 * @param b
	 *            the blue value
	 *
	 * @return integer representation for given rgb (alpha is 255, no transparency)
	 */

	public static int rgb(int r, int g, int b)
	{
		// Alpha 255 fills the top byte: rgb(0, 0, 0) is 0xFF000000.
		return rgba(r,g,b,255);
	}

	/**
	 * Compute a single integer value packing rgba. The values are taken
	 * taking limited bits.
	 *
	 * @param r
	 *            the red value between 0 and 1
	 * @param g
	 *            the green value between 0 and 1
	 * @param b
	 *            the blue value between 0 and 1
	 * @param a
	 *            the alpha value between 0 and 1
	 *
	 * @return integer representation for given rgba
	 */
	public static int rgba(float r, float g, float b, float a)
	{
		// Adding 0.5 before the int cast rounds to nearest: 0.5 gives 128 and 1.0 gives 255.
		// Components are expected within 0..1, since the mask keeps only the low 8 bits.
		return (((int) (a * 255 + 0.5) & 0xFF) << 24) |
		       (((int) (r * 255 + 0.5) & 0xFF) << 16) |
		       (((int) (g * 255 + 0.5) & 0xFF) << 8)  |
		       (((int) (b * 255 + 0.5) & 0xFF) << 0);
	}
}
