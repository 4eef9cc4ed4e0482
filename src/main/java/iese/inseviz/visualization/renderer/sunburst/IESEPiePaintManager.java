/*
 * Builds radial gradient paints centred at the origin for pie and ring segments, and caches them
 * by outer radius and colour array. Most overloads fill the middle entry of a shared three-colour
 * array whose ends are black. The weight overloads first map a weight to that middle colour
 * through a colour interpolator, which by default runs green, yellow and red at fractions 0, 0.5
 * and 1. Every overload ends in the Color[] overload, which looks up the cache before making a new
 * paint.
 */
package iese.inseviz.visualization.renderer.sunburst;

import iese.inseviz.util.color.IESEColorInterpolator;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IESEPiePaintManager
{
	
	/**
	 * The key is the outer radius as a float, so cache hits need exactly the same radius+size sum.
	 */
	private Map<Float,List<RadialGradientPaint>> paintMap=new HashMap<Float,List<RadialGradientPaint>>();
    private IESEColorInterpolator colorInterpolator=new IESEColorInterpolator();

	
	// default interpolation colors:
	private Color[] defaultInterpolationColors={Color.green,Color.yellow,Color.red};
	private double[] defaultInterpolationColorFractions={0.0,0.5,1.0};

    
	
	/**
	 * Shared and mutated: every single-colour or weight call overwrites index 1 before building a
	 * paint.
	 */
	private Color[] paintColors={Color.black,Color.black,Color.black};
		
    public RadialGradientPaint createPaint(double radius,double size,
				   Color color)
    {
    	  // update paintColor:
          paintColors[1]=color;
    	  return createPaint(radius, size, paintColors);
    }
    public RadialGradientPaint createPaint(double radius,double size,
    		Color color,Color[] colors)
    		{
    	  // set the middle color on a copy of the given colors:
          Color[] colorsWithColor=colors.clone();
          colorsWithColor[1]=color;
    	  return createPaint(radius, size, colorsWithColor);
    		}
    public RadialGradientPaint createPaint(double radius,double size, 
							 double weight)
    {
    	return createPaint(radius,size,weight,defaultInterpolationColors,defaultInterpolationColorFractions);
    
    }
    public RadialGradientPaint createPaint(double radius,double size, 
						 double weight,Color[] interpolationColors,double[] fractions)
    {
       	// evaluate paint:
        colorInterpolator.setColors(interpolationColors,fractions);
        Color weightedColor=colorInterpolator.interpolateColor(weight);
        
        // update paintColor:
        paintColors[1]=weightedColor;

        return createPaint(radius, size, paintColors);
    }
    
    public RadialGradientPaint createPaint(double radius,double size, 
			Color[] interpolationColors)
	{

       	// evaluate paint:
      	float paintRadius=(float)(radius+size);
 
       	RadialGradientPaint paint=findPaint(paintRadius,interpolationColors);
       	if(paint!=null)
       		return paint;
       	
       	
        // The middle stop sits three quarters into the segment; for example radius 100 and size 40
        // give 130/140≈0.929.
        float f=(float)((radius+0.75*size)/paintRadius);   
        // Gradient fractions must strictly increase, so size 0, which gives f=1, is pulled back
        // below the last stop.
        f=Math.min(.9999f,f); 
        float[] fractions={0.0f,f,1.0f};
        Point2D.Float centerAndFocus=new Point2D.Float(0,0);
        paint=new RadialGradientPaint
        (centerAndFocus,paintRadius,centerAndFocus, 
		 fractions,interpolationColors,MultipleGradientPaint.CycleMethod.NO_CYCLE,MultipleGradientPaint.ColorSpaceType.SRGB,new AffineTransform());
   
        
        if(paintMap.get(paintRadius)==null)
        	paintMap.put(paintRadius,new ArrayList<RadialGradientPaint>());
        if(paintMap.get(paintRadius).contains(paint)==false)
        	paintMap.get(paintRadius).add(paint);
		
        return paint;
	}

	private RadialGradientPaint findPaint(float paintRadius, Color[] interpolationColors)
	{
		
		if(paintMap.get(paintRadius)==null)
			return null;
		
		List<RadialGradientPaint> list=paintMap.get(paintRadius);
		for(RadialGradientPaint paint:list)
		{
			// Compares colours one by one in order, so the same colours in another order do not
			// match.
			if(paint.getRadius()!=paintRadius)
				continue;
			
			Color[] paintColors=paint.getColors();
			if(paintColors.length!=interpolationColors.length)
				continue;
			
			boolean areEqual=true;
			for(int i=0;i<paintColors.length;i++)
			{
				if(!paintColors[i].equals(interpolationColors[i]))
				{
					areEqual=false;
					break;
				}
			}
			if(areEqual==true)
				return paint;			
		}
		return null;
	}
	public Color[] getDefaultInterpolationColors()
	{
		return defaultInterpolationColors;
	}
	public void setDefaultInterpolationColors(Color[] defaultInterpolationColors)
	{
		this.defaultInterpolationColors=defaultInterpolationColors;
	}
	public double[] getDefaultInterpolationColorFractions()
	{
		return defaultInterpolationColorFractions;
	}
	public void setDefaultInterpolationColorFractions(double[] defaultInterpolationColorFractions)
	{
		this.defaultInterpolationColorFractions=defaultInterpolationColorFractions;
	}
	

}
