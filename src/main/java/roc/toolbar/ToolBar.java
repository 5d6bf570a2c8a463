package roc.toolbar;

import obrolix.Roc;

import com.sun.pdfview.PDFViewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputListener;

import roc.icon.Icon;

/**
 * Vertical toolbar of seven toggle buttons; at most one is shown as selected, in green with its
 * border painted. The first four also show image tool tips on a glass pane.
 */
public final class ToolBar extends JToolBar implements ActionListener {

    private Color startColor, endColor;
    private static final int NUM_BUTTONS = 7;
    private static final int NUM_TOOLTIPS = 4;
    /**
     * Button order is fixed: 0 input, 1 fitting, 2 analysis, 3 results, 4 guide, 5 quit, 6 about;
     * actionPerformed and the session save index by these positions.
     */
    public MyToggleButton[] b = new MyToggleButton[NUM_BUTTONS];
    private Roc roc;
    private JPanel glassPane;
    private JLabel[] tTip = new JLabel[NUM_TOOLTIPS];
    private JLabel buttonsSeparator;

    public ToolBar(Roc roc, Color cStart, Color cEnd) {

        //constructor of JToolBar
        super();

        this.roc = roc;

        //colors are used in paintComponent
        startColor = cStart;
        endColor = cEnd;

        //vertical toolbar
        this.setOrientation(SwingConstants.VERTICAL);

        //rollover effect on buttons
        this.setRollover(true);

        //immovable
        this.setFloatable(false);

        int w, h;
        Dimension dim;
        // The fixed size depends on the OS name prefix, so the toolbar is neither resized nor
        // stretched by its layout.
        if (roc.osName.startsWith("Windows")) {
            w = 103;
            h = 762;
        } else if (roc.osName.startsWith("Mac")) {
            w = 120;
            h = 767;
        } else {
            w = 105;
            h = 762;
        }
        dim = new Dimension(w, h);
        this.setMinimumSize(dim);
        this.setMaximumSize(dim);
        this.setPreferredSize(dim);

        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));

        // Null layout lets each tool tip label be placed with absolute bounds in mouseEntered.
        glassPane = new JPanel();
        glassPane.setOpaque(false);
        glassPane.setLayout(null);

        // Tool tips 0 to 3 belong to buttons 0 to 3; MyToggleButton uses its own index into this
        // array.
        tTip[0] = new JLabel(Icon.createImageIcon(this, "toolTipWithSeparatorAndRocRoundedShadowedFlaredInputComplete.png", ""));
        tTip[1] = new JLabel(Icon.createImageIcon(this, "toolTipWithSeparatorAndRocRoundedShadowedFlaredFittingComplete.png", ""));
        tTip[2] = new JLabel(Icon.createImageIcon(this, "toolTipWithSeparatorAndRocRoundedShadowedFlaredAnalysisComplete.png", ""));
        tTip[3] = new JLabel(Icon.createImageIcon(this, "toolTipWithSeparatorAndRocRoundedShadowedFlaredResultsComplete.png", ""));
        for (int i = 0; i <
                NUM_TOOLTIPS; i++) {
            glassPane.add(tTip[i]);
        } //for
        glassPane.setVisible(false);
        // Installing the pane on roc makes it cover the whole window, so tool tips can be drawn
        // outside the toolbar.
        roc.setGlassPane(glassPane);

        //now add buttons to toolbar
        addButtons();
        // Fitting, analysis and results start disabled and greyed; other code enables them later.
        for (int i = 1; i <= 3; i++) {//toggle buttons 1, 2 and 3 are disabled
            b[i].setEnabled(false);
            b[i].setForeground(new Color(153, 153, 153));
        } //for
    } //Toolbar constructor

    //called in the constructor
    protected void addButtons() {

        Dimension btnDim = new Dimension(0, 0);

        String[] btnString = {"input", "fitting", "analysis", "results", "guide", "quit", "about"};
        // Three blocks of seven: normal, then pressed at i + 7, then selected at i + 14; adding a
        // button means inserting into all three blocks.
        String[] iconString = {"input.png", "options.png", "run.png", "output.png",
            "smallBook.png", "quit.png", "about.png",
            "inputPressed.png", "optionsPressed.png", "runPressed.png", "outputPressed.png",
            "smallBookPressed.png",
            "quitPressed.png", "aboutPressed.png",
            "inputSelected.png", "optionsSelected.png", "runSelected.png", "outputSelected.png",
            "smallBookPressed.png", //the guide reuses its pressed icon as selected icon
            "quitSelected.png", "aboutSelected.png"
        };

        for (int i = 0; i < NUM_BUTTONS; i++) {
            b[i] = new MyToggleButton(btnString[i], Icon.createImageIcon(this, iconString[i], ""), i);
            b[i].setPressedIcon(Icon.createImageIcon(this, iconString[i + NUM_BUTTONS], ""));
            b[i].setSelectedIcon(Icon.createImageIcon(this, iconString[i + 2 * NUM_BUTTONS], ""));
            b[i].setVerticalTextPosition(SwingConstants.BOTTOM);
            b[i].setHorizontalTextPosition(SwingConstants.CENTER);
            b[i].setActionCommand(btnString[i]);
            b[i].addActionListener(this);
            b[i].setForeground(Color.yellow);

            if (roc.osName.startsWith("Windows")) {
                b[i].setContentAreaFilled(true);
            } else {
                b[i].setContentAreaFilled(false);
            }
            b[i].setFocusable(false);

            //Tahoma font for the button labels
            b[i].setFont(new Font("Tahoma", Font.PLAIN, 18));

            // Tracks the largest preferred width and height of all buttons, then makes the size
            // square so every button matches.
            Dimension pSize = b[i].getPreferredSize();
            if (pSize.width > btnDim.width) {
                btnDim.width = pSize.width;
            }
            if (pSize.height > btnDim.height) {
                btnDim.height = pSize.height;
            }
        } //for
        // Example: 90 wide by 70 high becomes 90 by 90.
        if (btnDim.width > btnDim.height) {
            btnDim.height = btnDim.width;
        }
        if (btnDim.width < btnDim.height) {
            btnDim.width = btnDim.height;
        }
        for (int i = 0; i < NUM_BUTTONS; i++) {
            b[i].setMinimumSize(btnDim);
            b[i].setMaximumSize(btnDim);
            b[i].setPreferredSize(btnDim);
            // The separator goes right before the guide button; paintComponent reads its bounds,
            // so it must be added before the first paint.
            if (i == 4) {
                buttonsSeparator = new JLabel(Icon.createImageIcon(this, "toolBarSeparator.png", ""));
                this.add(buttonsSeparator);
            } //if
            this.add(b[i]);
        } //for
    } //addButtons

    /**
     * Timestamp such as 20240131235959 builds the default save name roc.<timestamp>.ws.
     */
    private static final String now() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(cal.getTime());
    }//now

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        // Each view branch selects its own button and resets every other one; enabled ones turn
        // yellow, disabled ones keep their grey.
        if ("input".equals(cmd)) {//input
            //********
            roc.getRightPane().setViewportView(roc.getRightPane().p[0]);
            //********

            //toggling
            //******
            b[0].setSelected(true);
            b[0].setForeground(Color.green);
            b[0].setBorderPainted(true);
            for (int i =
                    1; i < NUM_BUTTONS; i++) {
                b[i].setSelected(false);
                if (b[i].isEnabled()) {
                    b[i].setForeground(Color.yellow);
                }
                b[i].setBorderPainted(false);
            } //for
            //******

            if (roc.isSendingFileInfo()) {
                // Given file info from roc, the read dialog opens on that file; otherwise it opens
                // only the first time.
                roc.getRightPane().doFileReadDialog(true, roc.getFileDir(), roc.getFileName());
            } else if ((roc.getRightPane().isFirstTime()) == true) {
                roc.getRightPane().doFileReadDialog();
            } //if
        } //input
        else if ("fitting".equals(cmd)) {//fitting
            //********
            roc.getRightPane().setViewportView(roc.getRightPane().p[1]);
            //********

            //toggling
            //******
            b[1].setSelected(true);
            b[1].setForeground(Color.green);
            b[1].setBorderPainted(true);
            for (int i =
                    0; i < NUM_BUTTONS; i++) {
                if (i != 1) {
                    b[i].setSelected(false);
                    if (b[i].isEnabled()) {
                        b[i].setForeground(Color.yellow);
                    }
                    b[i].setBorderPainted(false);
                } //if
            } //for
        //******

        } //fitting
        else if ("analysis".equals(cmd)) {//analysis

            //****
            roc.getRightPane().formatAnalysisText();
            //****

            //********
            roc.getRightPane().setViewportView(roc.getRightPane().p[2]);
            //********

            //toggling
            //******
            b[2].setSelected(true);
            b[2].setForeground(Color.green);
            b[2].setBorderPainted(true);
            for (int i =
                    0; i < NUM_BUTTONS; i++) {
                if (i != 2) {
                    b[i].setSelected(false);
                    if (b[i].isEnabled()) {
                        b[i].setForeground(Color.yellow);
                    }
                    b[i].setBorderPainted(false);
                } //if
            } //for
        //******

        } //analysis
        else if ("results".equals(cmd)) {//results
            //********
            roc.getRightPane().setViewportView(roc.getRightPane().p[3]);
            //********

            //toggling
            //******
            b[3].setSelected(true);
            b[3].setForeground(Color.green);
            b[3].setBorderPainted(true);
            for (int i =
                    0; i < NUM_BUTTONS; i++) {
                if (i != 3) {
                    b[i].setSelected(false);
                    if (b[i].isEnabled()) {
                        b[i].setForeground(Color.yellow);
                    }
                    b[i].setBorderPainted(false);
                } //if
            } //for
        //******
        } //results
        else if ("about".equals(cmd)) {//about
            //toggling
            //******
            for (int i =
                    0; i < NUM_BUTTONS; i++) {
                if (i != 6) {
                    b[i].setSelected(false);
                    if (b[i].isEnabled()) {
                        b[i].setForeground(Color.yellow);
                    }
                    b[i].setBorderPainted(false);
                } //if
            } //for
            //********
            roc.getRightPane().setViewportView(roc.getRightPane().p[6]);
            //********
            b[6].setSelected(true);
            b[6].setForeground(Color.green);
            b[6].setBorderPainted(true);
        //******
        } //about
        else if ("guide".equals(cmd)) {
            // The guide does not stay selected: the first selected button other than quit and the
            // guide itself is clicked again, or button 0 if none is.
            int k = 0;
            for (int i = 0; i < NUM_BUTTONS; i++) {
                if (i != 5 && i != 4 && b[i].isSelected() == true) {
                    k = i;
                    break;
                } //if
            } //for
            b[k].doClick();
            // The guide is read from the class path, so usersguide.pdf must be packaged at its
            // root; the viewer is handed a copy of it as a file.
            // Closing the viewer closes the guide only; its own quit would end the program.
            // Its toolbar icons are found beside PDFViewer, not beside this subclass.
            PDFViewer viewer = new PDFViewer(true) {
                @Override
                public void doQuit() {
                    doClose();
                    dispose();
                }

                @Override
                public javax.swing.Icon getIcon(String name) {
                    return new ImageIcon(PDFViewer.class.getResource(name));
                }
            };
            try {
                File guide = File.createTempFile("usersguide", ".pdf");
                guide.deleteOnExit();
                Files.copy(getClass().getResourceAsStream("/usersguide.pdf"), guide.toPath(), StandardCopyOption.REPLACE_EXISTING);
                viewer.openFile(guide);
            } catch (IOException ex) {
                viewer.openError(ex.toString());
            }
        } //if guide
        else {//quit or quit&save
            int k = 0;
            // With nothing to save, the program exits without asking.
            if (roc.sessionIsSavable == false) {
                System.exit(0);
            } else {
                // k remembers the view that was selected so it can be restored when the user
                // cancels.
                for (int i = 0; i < NUM_BUTTONS; i++) {
                    if (i != 5) {
                        if (b[i].isSelected()) {
                            k = i;
                        }
                        b[i].setSelected(false);
                        if (b[i].isEnabled()) {
                            b[i].setForeground(Color.yellow);
                        }
                        b[i].setBorderPainted(false);
                    } //if
                } //for

                b[5].setSelected(true);
                b[5].setForeground(Color.green);
                b[5].setBorderPainted(true);

                Object[] options = {"<html><font face=Tahoma color=green>Yes</font></html>", "<html><font face=Tahoma color=red>No</font></html>", "<html><font face=Tahoma color=black>Cancel</font></html>"};
                //modal dialog without a parent component
                int choice = JOptionPane.showOptionDialog(null,
                        "<html><font face=Tahoma color=blue>Would you like to save this session?</font></html>",
                        "Quit ROC Analysis",
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null, //do not use a custom Icon
                        options, //the titles of buttons
                        options[0]); //defult button title
                String fname;
                if (choice == JOptionPane.YES_OPTION) {
                    //YES
                    fname = roc.getRightPane().doFileWriteDialog("roc." + now() + ".ws");
                    // A cancelled save dialog returns null; the quit button is reset and the
                    // program keeps running.
                    if (fname == null) {
                        b[5].setSelected(false);
                        b[5].setForeground(Color.yellow);
                        b[5].setBorderPainted(false);
                        repaint();
                        return;
                    } //if

                    // Button enable states and the eight results checkboxes are copied into roc.dS
                    // so a saved session can restore them.
                    for (int i = 0; i < NUM_BUTTONS; i++) {
                        roc.dS.bEnabled[i] = b[i].isEnabled();
                    } //for
                    for (int i = 0; i < 8; i++) {
                        roc.dS.resultsTCBSelected[i] = (roc.getRightPane().resultsToolCheckBox[i]).isSelected();
                    } //for
                    //various strings
                    roc.dS.jarVersion = roc.jarVersion;
                    roc.dS.libMajor = roc.libMajor;
                    roc.dS.libMinor = roc.libMinor;
                    roc.dS.libRevision = roc.libRevision;
                    roc.dS.osName = roc.osName;
                    roc.dS.osArch = roc.osArch;
                    roc.dS.osVersion = roc.osVersion;
                    roc.dS.userName = roc.userName;
                    roc.dS.jvmVersion = roc.jvmVersion;
                    roc.dS.jvmVendor = roc.jvmVendor;
                    roc.dS.localHost = roc.localHost;
                    //serialize roc.dS
                    ObjectOutputStream out = null;
                    try {
                        File f = new File(fname);
                        FileOutputStream file = new FileOutputStream(f);
                        // The program exits only once the session is written; a failed write is
                        // shown and the previous view comes back.
                        out = new ObjectOutputStream(file);
                        //roc.dS must be Serializable
                        out.writeObject(roc.dS);
                        out.close();
                        System.exit(0);
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(null, ex.toString(), "Session not saved", JOptionPane.ERROR_MESSAGE);
                    } finally {
                        try {
                            // If the stream was never created, out is null and the resulting
                            // exception is swallowed.
                            out.close();
                        } catch (Exception ex) {
                        }
                    } //try-catch block
                } else if (choice == JOptionPane.NO_OPTION) {//NO
                    System.exit(0);
                } //if

                // Reached on Cancel, closing the dialog or a failed save: quit is reset and the
                // previous view is clicked again.
                b[5].setSelected(false);
                b[5].setForeground(Color.yellow);
                b[5].setBorderPainted(false);
                b[k].doClick();
            } //if
        } //if
        repaint();
        return;
    } //actionPerformed

    /**
     * Two gradients meet at the separator's top edge: start to end color above it, and end back to
     * start color below.
     */
    @Override protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int h = this.getHeight();
        int w = this.getWidth();
        if (g instanceof Graphics2D) {
            Rectangle r = buttonsSeparator.getBounds();
            final Paint p1 =
                    new GradientPaint(0.0f, 0.0f, startColor, 0.0f, r.y, endColor);
            final Paint p2 =
                    new GradientPaint(0.0f, r.y, endColor, 0.0f, h, startColor);
            Graphics2D g2d = (Graphics2D) g;
            g2d.setPaint(p1);
            g2d.fillRect(0, 0, w, r.y);
            g2d.setPaint(p2);
            g2d.fillRect(0, r.y, w, h);
        } //if
    } //paintComponent

    //an inner class with mouse listeners to show tool tips
    //******
    public class MyToggleButton extends JToggleButton implements MouseInputListener {

        /**
         * counter counts mouse moves since entry; index is the button's position in b and tTip.
         */
        int counter = 0, 
            index = 0;
        //flag to check if the glass pane may be set visible or not; it is set after
        //the half second pause in mouseEntered; look where this flag is used
        boolean isGlassPaneOn = false;

        public MyToggleButton(String s, ImageIcon icon, int i) {
            super(s, icon);
            index = i;
            //add mouse listeners only if index is less than number of toolTips
            if (i < NUM_TOOLTIPS) {
                addMouseListener(this);
                addMouseMotionListener(this);
            } //if
        } //MyToggleButton

        //mouse listener
        public final void mouseEntered(MouseEvent e) {
            //shut off visibility if one of the tool tips is visible
            //this occurs if the mouse moves over a button and the tool tip is visible;
            //then one wants to see the next tool tip;
            //it is convenient to shut off visibility (maybe it is not strictly necessary)
            for (int i = 0; i < NUM_TOOLTIPS; i++) {
                // Only one tool tip is shown at a time, placed just below its button.
                tTip[i].setVisible(false);
            } //for
            //***
            Dimension dim = tTip[index].getPreferredSize();
            Rectangle r = b[index].getBounds();
            tTip[index].setBounds(5, r.y + r.height, dim.width, dim.height);
            tTip[index].setVisible(true);
            //****
            try {
                // This pauses on the event thread, so the interface freezes for half a second on
                // each entry.
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            //do nothing; moreover an InterruptedException is extremely unlikely here
            //no reason to show stack trace
            }
            //if a mouse exited event occurs glassPane must be set invisible;
            //the following flag will be false
            isGlassPaneOn = true;
            counter = 0;
        } //mouseEntered

        public final void mouseMoved(MouseEvent e) {
            counter++;
            // The pane appears on the second move after entry, not the first, and only if no exit
            // or press has cleared the flag.
            if (counter == 2 && isGlassPaneOn == true && glassPane.isVisible() == false) {
                glassPane.setVisible(true);
            } //if
        } //mouseMoved

        //hide glassPane when the mouse exits the button
        public final void mouseExited(MouseEvent e) {
            // Any exit, press, click, drag or release hides the pane and resets the flag and
            // counter, so a tool tip needs a fresh entry to reappear.
            glassPane.setVisible(false);
            isGlassPaneOn = false;
            counter = 0;
        } //mouseExited

        public final void mousePressed(MouseEvent e) {
            glassPane.setVisible(false);
            isGlassPaneOn = false;
            counter = 0;
        } //mousePressed

        public final void mouseClicked(MouseEvent e) {
            glassPane.setVisible(false);
            isGlassPaneOn = false;
            counter = 0;
        } //mouseClicked

        public final void mouseDragged(MouseEvent e) {
            glassPane.setVisible(false);
            isGlassPaneOn = false;
            counter = 0;
        } //mouseDragged

        public final void mouseReleased(MouseEvent e) {
            glassPane.setVisible(false);
            isGlassPaneOn = false;
            counter = 0;
        } //mouseReleased
    } //MyToggleButton 
}
