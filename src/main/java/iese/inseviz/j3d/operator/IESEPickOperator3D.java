/*
 * Draws the name of the node chosen by a left double click as a label near the lower left corner
 * of the canvas. The inherited mouseMoved clears the picked node, so the label stays only until
 * the pointer moves again.
 */
package iese.inseviz.j3d.operator;

import java.awt.Color;
import java.awt.Font;

/**
 * Operator for selecting/deselecting objects.
 */
public class IESEPickOperator3D extends IESEAbstractOperator3D
{

   public IESEPickOperator3D() {}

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

   public int getOffsetLeft()
   {
      return offsetLeft;
   }

   public void setOffsetLeft(int offsetLeft_)
   {
      offsetLeft = offsetLeft_;
   }

   public int getOffsetBottom()
   {
      return offsetBottom;
   }

   public void setOffsetBottom(int offsetBottom_)
   {
      offsetBottom = offsetBottom_;
   }

   // implements AbstractOperator3D

   public void action()
   {
      if (getPickNode() == null) return;

      // The label is placed from the canvas edges, not from the pointer, so it stays put wherever
      // the pick happened.
      int x = offsetLeft;
      // Y grows downward, so the bottom offset is subtracted from the height; a 400 pixel canvas
      // with offsetBottom 10 gives y 390.
      int y = getCanvas().getHeight() - offsetBottom;

      // label of node
      String nodeTitle = getPickNode().getName();
      if (nodeTitle != null)
         getCanvas().renderLabel(nodeTitle, labelFont, labelColor, x, y);
   }

   protected Font labelFont = new Font("TimesRoman", Font.BOLD, 18);

  
   protected Color labelColor = Color.blue;

   protected int offsetLeft = 10;
   protected int offsetBottom = 10;
}
