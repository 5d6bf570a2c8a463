/*
 * Draws LinkButton text in link style. It first sets the foreground from the button's state, then
 * lets the Metal delegate paint the text, then may draw an underline beneath it. A single shared
 * instance serves every button, so per-button state is read from the button on each paint.
 */
package roc.linkbutton;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

class BasicLinkButtonUI
    extends MetalButtonUI
{
  /**
   * createUI returns this one shared instance for every component.
   */
  private static final BasicLinkButtonUI ui = new BasicLinkButtonUI();

  public BasicLinkButtonUI()
  {

  }

  public static ComponentUI createUI(JComponent b)
  {
    return ui;
  }

  protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text)
  {
    LinkButton b = (LinkButton)c;
    ButtonModel model = b.getModel();
    // The link colour chosen here stays on the button after painting.
    if(model.isEnabled())
    {
      /* paint the text normally */
      if(model.isPressed())
        b.setForeground(b.getActiveLinkColor());
      else
        if(b.isLinkVisited())
          b.setForeground(b.getVisitedLinkColor());
        else
          b.setForeground(b.getLinkColor());
    }
    else{
      /* disabled state */
      if(b.getDisabledLinkColor() != null)
        b.setForeground(b.getDisabledLinkColor());
    }
    // The superclass paints using the foreground chosen just above.
    super.paintText(g, c, textRect, text);

    boolean underline = false;
    int linkBehavior = b.getLinkBehavior();
    // behaviour 1 underlines only on rollover, 0 and 3 always underline
    if(linkBehavior == LinkButton.HOVER_UNDERLINE){
      if(model.isRollover()){
        underline = true;
      }
    } else
    if((linkBehavior == LinkButton.ALWAYS_UNDERLINE )
        || (linkBehavior == 3 )){
      underline = true;
    }

    if(!underline) return;

    FontMetrics fm = g.getFontMetrics();
    // The underline starts at the text's left edge plus the pressed-state shift. It sits one pixel
    // above the text box's bottom: with ascent 12, descent 3 and no shift, y is textRect.y + 14.
    int x = textRect.x + getTextShiftOffset();
    int y = textRect.y + fm.getAscent() + fm.getDescent() +
           getTextShiftOffset() - 1;

    if(model.isEnabled()){
      g.setColor(b.getForeground());
      g.drawLine(x,y,x + textRect.width -1, y);
    } else {
      // A disabled link is underlined in a lighter shade of its background instead of its
      // foreground.
      g.setColor(b.getBackground().brighter());
      g.drawLine(x,y,x + textRect.width -1, y);
    }
  }

}
