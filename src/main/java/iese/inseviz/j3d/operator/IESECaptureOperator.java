package iese.inseviz.j3d.operator;

import iese.inseviz.util.ui.image.IESECaptureUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Captures the component under the mouse to an image file on Ctrl+C.
 */
public class IESECaptureOperator<V> extends IESEAbstractOperator<V>
{
   /** Creates a capture operator. */
   public IESECaptureOperator(IESECaptureUtil captureUtil_)
   {
      captureUtil = captureUtil_;
   }

   /** Registers a component for key listening.
     * @param source_ The source of key events.
     */
   public void addCaptureSource(Component source_)
   {
      // The mouse listener tracks which registered component the pointer is over. Ctrl+C only
      // takes effect while the pointer is inside one.
      source_.addKeyListener(this);
      source_.addMouseListener(this);
   }

   /** Unregisters a component for key listening.
     * @param source_ The source of key events.
     */
   public void removeCaptureSource(Component source_)
   {
      source_.removeKeyListener(this);
      source_.removeMouseListener(this);
   }

   // overrides MouseAdapter

   /** Identifies key event source. */
   public void mouseEntered(MouseEvent evt)
   {
      // backup source
      if (!(evt.getSource() instanceof Component)) return;
      captureComponent = (Component)evt.getSource();
   }

   /** Forgets the key event source. */
   public void mouseExited(MouseEvent evt)
   {
      // Leaving the component clears the target, so Ctrl+C outside any source does nothing.
      captureComponent = null;
   }

   // overrides KeyAdapter

   /** Captures the component under the mouse to an image file. */
   public void keyPressed(KeyEvent evt)
   {
      if (captureComponent == null) return;
      if (!(evt.isControlDown())) return;
      if (!(evt.getKeyCode() == KeyEvent.VK_C)) return;
      operate();
      // The selected file is read after the capture and becomes the event source for listeners.
      ActionEvent evt2 = new ActionEvent(captureUtil.getSelectedFile(), -1, "capture");
      fireAction(evt2);
   }

   public IESECaptureUtil getCaptureUtil()
   {
      return captureUtil;
   }

   /**
    * Needs a non-null captureComponent. keyPressed checks for it, and direct callers must too.
    */
   public void operate()
   {
      captureUtil.capture(captureComponent);
      // Focus goes back to the captured component so later key presses still reach this listener.
      captureComponent.requestFocus();
   }

   protected Component captureComponent = null;
   protected IESECaptureUtil captureUtil = null;

}
