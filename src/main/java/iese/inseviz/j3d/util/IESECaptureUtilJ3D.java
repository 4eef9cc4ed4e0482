package iese.inseviz.j3d.util;

import iese.inseviz.j3d.base.IESECanvas3D;
import iese.inseviz.util.ui.image.IESECaptureUtil;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Extension of the opengl capture util 
 */
public class IESECaptureUtilJ3D extends IESECaptureUtil
{
    
    /**
     * Constructors 
     */
    public IESECaptureUtilJ3D(){super();} //IESECaptureUtilJ3D() 

    /**
     * The component must be an IESECanvas3D or the cast throws. Returns the smaller texture limit
     * and also stores it in maxWH: height 4096 and width 2048 give 2048.
     */
    protected int computeMaxW(Component component)
    {
        IESECanvas3D c3d=(IESECanvas3D)component;
     int maxH = ((Integer) c3d.queryProperties().get("textureHeightMax"));
     int maxW = ((Integer) c3d.queryProperties().get("textureWidthMax"));
     maxWH = Math.min(maxH,maxW);
     return maxWH;
    } //------------------------------------------------------------------------

    protected BufferedImage createBackBuffer(Component component,int width,int height)
    {
     IESECanvas3D c3d=(IESECanvas3D)component;
     BufferedImage backBuffer=c3d.getRenderedImage(width,height);
     // Only png keeps the alpha channel. The other types are written as RGB without alpha.
     if(!imageType.equals("png"))
     {
      BufferedImage rgbBuffer=new BufferedImage(backBuffer.getWidth(),backBuffer.getHeight(),BufferedImage.TYPE_INT_RGB);
      Graphics2D g2=rgbBuffer.createGraphics();
      g2.drawImage(backBuffer,0,0,null);
      g2.dispose();
      backBuffer=rgbBuffer;
     }
     return backBuffer;
    } //------------------------------------------------------------------------
		
} //end class IESECaptureUtilJ3D
