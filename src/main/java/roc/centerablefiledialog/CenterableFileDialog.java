/*
 * Shows an AWT file dialog centred over its parent frame and kept on the screen.
 * setVisibleCentered centres it from the parent's screen position, clamps that position to the
 * screen and the dialog size to the screen size, then sets the bounds and shows it.
 */
package roc.centerablefiledialog;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;

public final class CenterableFileDialog extends FileDialog {

    public CenterableFileDialog(final Frame parent) {
        super(parent);
    }

    public CenterableFileDialog(final Frame parent, final String title) {
        super(parent, title);
    }

    public CenterableFileDialog(final Frame parent, final String title, final int mode) {
        super(parent, title, mode);
    }

    public void setVisibleCentered() {

        // Each constructor takes a Frame, so this cast holds for dialogs built here.
        final Frame parent = (Frame) getParent();
        final Dimension parentSize = parent.getSize();
        // The parent must already be showing, since AWT cannot give an on-screen location
        // otherwise.
        final Point fdLocation = parent.getLocationOnScreen();
        final Dimension fdSize = getSize();
        // A parent 800 wide holding a dialog 400 wide gives an offset of (800 - 400) / 2 = 200.
        fdLocation.x += (parentSize.width - fdSize.width) / 2;
        fdLocation.y += (parentSize.height - fdSize.height) / 2;

        if (fdLocation.x < 0) {
            fdLocation.x = 0;
        }// end of if (x < 0)

        if (fdLocation.y < 0) {
            fdLocation.y = 0;
        }// end of if (y < 0)

        final Dimension screenSize = getToolkit().getScreenSize();

        // Shrinking to the screen first keeps the right and bottom clamps below from pushing the
        // position negative.
        if (fdSize.width > screenSize.width) {
            fdSize.width = screenSize.width;
        }// end of if (fdSize.width > screenSize.width)

        if (fdSize.height > screenSize.height) {
            fdSize.height = screenSize.height;
        }// end of if (fdSize.height > screenSize.height)

        if (fdLocation.x + fdSize.width > screenSize.width) {
            fdLocation.x = screenSize.width - fdSize.width;
        }// end of if (fdLocation.x + fdSize.width > screenSize.width)

        if (fdLocation.y + fdSize.height > screenSize.height) {
            fdLocation.y = screenSize.height - fdSize.height;
        }// end of if (fdLocation.y + fdSize.height > screenSize.height)

        // Bounds are set before the dialog is shown so it appears at the computed place.
        setBounds(fdLocation.x, fdLocation.y, fdSize.width, fdSize.height);
        setVisible(true);
    }// end of public void setVisibleCentered()

}
