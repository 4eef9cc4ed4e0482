package iese.inseviz.j3d.operator;

import iese.inseviz.j3d.base.IESECanvas3D;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.media.j3d.Node;

/**
 * Operations on Java3D nodes.
 */
public abstract class IESEAbstractOperator3D extends MouseAdapter
{

   /**
    * Subclass hook that draws the operator's overlay. It is called from postRender only while a
    * node is under the mouse.
    */
   public abstract void action();

   /**
    * Runs after a frame is rendered. It does nothing when the last mouse move hit no node, so
    * action never sees a null mouse-over node.
    */
   public void postRender()
   {
      if (mouseOverNode == null) return;
      action();
   }

   /**
    * Must be called before any mouse event arrives, because mouseMoved reads the canvas to pick
    * the node.
    */
   public void setCanvas(IESECanvas3D canvas_)
   {
      canvas = canvas_;
      // mouse listeners
      canvas.addMouseListener(this);
      canvas.addMouseMotionListener(this);
   }


   /**
    * Gets the canvas.
    * 
    * @return the <code>IESECanvas3D</code> attached to this operator.
    */
   public IESECanvas3D getCanvas()
   {
      return canvas;
   }

   /**
    * Gets the mouse over node.
    * 
    * @return The Java3D node where mouse is hanging.
    */
   public Node getMouseOverNode()
   {
      return mouseOverNode;
   }

   /**
    * Gets mouse over position at X axis (Java coordinate system).
    * 
    * @return mouse over position at X axis (Java coordinate system).
    */
   public int getMouseOverX()
   {
      return mouseOverX;
   }

   /**
    * Gets mouse over position at Y axis (Java coordinate system).
    * 
    * @return mouse over position at Y axis (Java coordinate system).
    */
   public int getMouseOverY()
   {
      return mouseOverY;
   }

   /**
    * Gets node below the mouse when it was clicked.
    * 
    * @return Node beneath the mouse pointer at the click position.
    */
   public Node getPickNode()
   {
      return pickNode;
   }

   /**
    * Gets pick position at X axis (Java coordinate system).
    * 
    * @return pick position at X axis (Java coordinate system).
    */
   public int getPickX()
   {
      return pickX;
   }

   /**
    * Gets pick position at Y axis (Java coordinate system).
    * 
    * @return pick position at Y axis (Java coordinate system).
    */
   public int getPickY()
   {
      return pickY;
   }

   // overrides MouseAdapter

   public void mousePressed(MouseEvent e)
   {
      // A press with any button other than the left keeps the hovered node as picked, without
      // updating pickX/pickY.
      pickNode = mouseOverNode;
      if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
      {
         // only a double click picks the node
         if (e.getClickCount() < 2) 
         {
            pickNode = null;
            return;
         }
         // Only a left double click records the pick position.
         pickX = e.getX();
         pickY = e.getY();
         pickNode = mouseOverNode;
      }
   }

   public void mouseMoved(MouseEvent e)
   {
      // Any mouse move drops the current pick, so a picked label lasts only until the pointer
      // moves.
      pickNode = null;
      mouseOverX = e.getX();
      mouseOverY = e.getY();

      // This is null when nothing is under the pointer, and postRender then skips action.
      mouseOverNode = canvas.getPickedNode(e);
   }

   private IESECanvas3D canvas = null;
   private Node mouseOverNode = null;
   private Node pickNode = null;
   private int mouseOverX = 0;
   private int mouseOverY = 0;
   private int pickX = 0;
   private int pickY = 0;

}
