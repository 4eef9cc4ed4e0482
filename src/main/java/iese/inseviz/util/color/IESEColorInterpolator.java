package iese.inseviz.util.color;

import iese.inseviz.animation.interpolator.IESEDataInterpolator;
import iese.inseviz.animation.keyframe.IESEKeyFrame;
import iese.inseviz.util.IESEParameterTransform;

import java.awt.Color;

/** class for interpolation of color in the RGB color space */
public class IESEColorInterpolator
{
	/** Color keyframes for colors to interpolate */
	private IESEKeyFrame<Color> colorKeyframe = new IESEKeyFrame<>();
	/** Interpolator for colors */
	private IESEDataInterpolator<Color> interpolator = IESEDataInterpolator.create("Color");
	
	/** Input key fractions for color key frame */
	private double[] inputFractions = null;
	
	/** Set the color keys and key fractions for the interpolator.  */
	public void setColors(Color[] colors, double[] fractions)
	{
		// Drops the keys from an earlier call.
		colorKeyframe.clear();
		
		// The raw fractions are kept so interpolateColor maps t with the same fractions that
		// produced the keys.
		this.inputFractions = fractions;
		
		double[] keys = IESEParameterTransform.normalize(fractions);
		
		// keys is read by color index, so fractions needs one entry per color.
		for( int i = 0; i < colors.length; i++ )
		{
			colorKeyframe.add(keys[i], colors[i]);
		}
	}
	
	/** Return the interpolated color at the given parameter position. */ 
	public Color interpolateColor(double t)
	{
		// compute normalized parameter value in [0,1] by considering the key fractions
		double tNorm = IESEParameterTransform.transform(inputFractions, t);
		return colorKeyframe.getValue(tNorm, null, null, interpolator);
	}

}
