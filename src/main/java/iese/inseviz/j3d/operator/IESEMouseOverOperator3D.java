/*
 * Draws the name of the Java3D node under the mouse pointer as a label at the pointer position, in
 * a configurable font and colour. The inherited postRender calls action only while some node is
 * under the pointer, and action also skips nodes that have no name.
 */
package iese.inseviz.j3d.operator;

import java.awt.Color;
import java.awt.Font;

/**
 * Operations on mouse over nodes.
 */
public class IESEMouseOverOperator3D extends IESEAbstractOperator3D
{

   public IESEMouseOverOperator3D() {}

   public Font getLabelFont()
   {
      return labelFont;
   }

   public void setLabelFont(Font labelFont_)
   {
      labelFont = labelFont_;
   }

   public Color getLabelColor()
   {
      return labelColor;
   }

   public void setLabelColor(Color labelColor_)
   {
      labelColor = labelColor_;
   }

   public void action()
   {
      // no node under the mouse --> return
      if (getMouseOverNode() == null) return;
      // no label for node --> return
      String nodeTitle = getMouseOverNode().getName();
      if (nodeTitle == null) return;

      // position
      int x = getMouseOverX();
      int y = getMouseOverY();

      if (nodeTitle != null)
         getCanvas().renderLabel(nodeTitle, labelFont, labelColor, x, y);
   }

   protected Font labelFont = new java.awt.Font("TimesRoman", 1, 18);
   protected Color labelColor = Color.red;
}
