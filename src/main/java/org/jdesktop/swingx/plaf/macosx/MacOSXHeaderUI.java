package org.jdesktop.swingx.plaf.macosx;

import java.awt.Color;
import java.awt.GradientPaint;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.plaf.PainterUIResource;
import org.jdesktop.swingx.plaf.basic.BasicHeaderUI;

public class MacOSXHeaderUI extends BasicHeaderUI {
    /**
     * Swing calls this per component; each call returns a fresh instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new MacOSXHeaderUI();
    }

    @Override
    protected Painter createBackgroundPainter() {
        // The unit gradient from y=0 to y=1 is stretched to the header, so it runs from the
        // lighter grey at the top to the darker grey at the bottom.
        return new PainterUIResource<>(new MattePainter(new GradientPaint(0, 0, new Color(235, 235, 235), 0, 1, new Color(218, 218, 218)), true));
    }
}
