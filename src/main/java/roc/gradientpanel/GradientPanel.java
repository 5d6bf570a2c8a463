/*
 * Paints a vertical gradient from a start colour at the top to an end colour at the bottom. Once
 * setClear is called it paints only what the superclass paints. The title argument is not stored.
 */
package roc.gradientpanel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import org.jdesktop.swingx.JXPanel;

public class GradientPanel
    extends JXPanel
{
    private Color startColor;
    private Color endColor;
    private boolean clearFlag = false;

    public GradientPanel(String title)
    {
        // Defaults to gray at the top, fading to white.
        this(Color.GRAY, Color.WHITE, title);
    }

    public GradientPanel(Color startColor, Color endColor, String title)
    {
        this.startColor = startColor;
        this.endColor   = endColor;
    }

    public void setClear()
    {
        // No shown method resets the flag, so the gradient stays off once cleared.
        this.clearFlag = true; setOpaque(false); repaint();
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        int height = this.getHeight();
        int width  = this.getWidth();

        // Both points share x = 0, so the colour changes only with y.
        GradientPaint grad = new GradientPaint(0.0f, 0.0f, this.startColor, 0.0f, height, this.endColor);

        if(this.clearFlag)
        {
            return;
        }

        // The fill happens only when the graphics context is a Graphics2D.
        if(g instanceof Graphics2D)
        {
            Graphics2D g2d = (Graphics2D)g;
            g2d.setPaint(grad); g2d.fillRect(0, 0, width, height);
        }
    }
}
