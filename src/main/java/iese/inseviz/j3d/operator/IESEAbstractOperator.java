package iese.inseviz.j3d.operator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;

/**
 * Base of the operators driven by mouse and key events, which tell action listeners what they did.
 */
public abstract class IESEAbstractOperator<V> extends MouseAdapter implements KeyListener
{

   /** Performs the operation. */
   public abstract void operate();

   public void addActionListener(ActionListener listener)
   {
      actionListeners.add(listener);
   }

   public void removeActionListener(ActionListener listener)
   {
      actionListeners.remove(listener);
   }

   /** Tells each action listener of the event. */
   protected void fireAction(ActionEvent evt)
   {
      for (ActionListener listener : new ArrayList<ActionListener>(actionListeners))
         listener.actionPerformed(evt);
   }

   public void keyPressed(KeyEvent evt)
   {
   }

   public void keyReleased(KeyEvent evt)
   {
   }

   public void keyTyped(KeyEvent evt)
   {
   }

   protected ArrayList<ActionListener> actionListeners = new ArrayList<ActionListener>();

}
