package iese.inseviz.j3d.operator;

import iese.inseviz.j3d.util.IESELightCustomizer;

import java.awt.event.KeyEvent;

/**
 * Opens the light customizer dialog on Ctrl+L over the customizer's canvas.
 */
public class IESELightCustomizerOperator<V> extends IESEAbstractOperator<V>
{
   /** Creates the operator and registers it as key listener on the customizer's canvas. */
   public IESELightCustomizerOperator(IESELightCustomizer lightCustomizer_)
   {
      lightCustomizer = lightCustomizer_;
      lightCustomizer.getCanvas().addKeyListener(this);
   }

   // overrides KeyAdapter

   /** Shows the light customizer on Ctrl+L. */
   public void keyPressed(KeyEvent evt)
   {
      if (!(evt.isControlDown())) return;
      if (!(evt.getKeyCode() == KeyEvent.VK_L)) return;
      operate();
   }

   public void operate()
   {
      lightCustomizer.showDialog();
   }

   protected IESELightCustomizer lightCustomizer = null;

}
