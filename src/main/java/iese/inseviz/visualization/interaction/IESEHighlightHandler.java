package iese.inseviz.visualization.interaction;

import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESERenderer;

/**
 * Highlights the renderer under the mouse together with its extensions.
 */
public class IESEHighlightHandler extends IESEInteractionHandler {

  public IESEHighlightHandler(IESEAbstractView view) {
    super(view);
  }

  @Override
  public void updateMouseOverState(IESERenderer leaved, IESERenderer entered) {
    boolean debug = false;
    if (debug) {
      System.out.println("==== PMIHighlightHandler.mouseOver("+leaved+","+entered+"):");
    }

    if (debug) {
      if (leaved != null) {
        System.out.println("\tleaved " + leaved + " type:" + leaved.getClass());
      }
      if (entered != null) {
        System.out.println("\tentered " + entered + " type:" + entered.getClass());
      }
    }

    // Handle renderers
    handleLeaved(leaved);
    // Leaving is handled before entering, so a renderer that is an extension of both ends up
    // highlighted.
    handleEntered(entered);

    // Every view is repainted, since a renderer may be drawn in more than one.
    repaintAllViews();

    if (debug) {
      System.out.println("==== FINISHED PMIHighlightHandler.mouseOver("+leaved+","+entered+"):");
    }
  }

  /**
   * Whenever a renderer set leaved set was changed (the mouse was moved outside
   * of that renderer),
   * then this method call-back is triggered
   *
   * @param leaved
   */
  protected void handleLeaved(IESERenderer leaved) {
    boolean debug = false;

    if (leaved == null) {
      return;
    }
    performHighlighting(leaved, false);

    // Unhighlight the extensions as well
    if (hasExtensions(leaved)) {
      for (IESERenderer extensionRenderer : getExtensions(leaved)) {
        performHighlighting(extensionRenderer, false);
        if (debug) {
          System.out.println("\t\textension of leaved " + leaved + ":" + extensionRenderer);
        }
      }
      // A renderer whose extension list is present but empty is still treated as having
      // extensions; the loop then does nothing.
      return;
    }
  }

  /**
   * Whenever a renderer set entered set was changed (the mouse was moved over a
   * renderer),
   * then this method call-back is triggered.
   *
   * @param entered
   */
  protected void handleEntered(IESERenderer entered) {
    boolean debug = false;

    if (entered == null) {
      return;
    }
    performHighlighting(entered, true);

    // Highlight the extensions as well
    if (hasExtensions(entered)) {
      for (IESERenderer extensionRenderer : getExtensions(entered)) {
        performHighlighting(extensionRenderer, true);
        if (debug) {
          System.out.println("\t\textension of entered " + entered + ":" + extensionRenderer);
        }
      }
      return;
    }
  }

  protected void performHighlighting(IESERenderer renderer, boolean highlight) {
    // Renderers that are not highlightable keep their current state.
    if (renderer.isHighlightable()) {
      renderer.setHighlighted(highlight);
    }
  }

}
