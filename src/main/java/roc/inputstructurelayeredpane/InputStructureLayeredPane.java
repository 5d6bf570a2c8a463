package roc.inputstructurelayeredpane;

import obrolix.Roc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import roc.input.Input;

/**
 * Layered pane that stacks one panel per reader, each holding one box-and-whiskers plot per
 * treatment, with check boxes that select readers and treatments in the Input. Reader r sits on
 * layer nbrReaders-1-r, so R1 starts on top.
 */
public class InputStructureLayeredPane extends javax.swing.JLayeredPane {

    private final Roc roc;
    private final Input input;

    public final JPanel [] readerPanel;                                         // The outer panel for a reader has: (1) the name (label "R1"...) on the bottom; (2) a treatments panel on top (center).
    public final JPanel [] centerPane;                                          // Holds one treatment panel per treatment.
    public final JPanel [] bottomPane;
    public final JPanel [] missingCasesTreatmentPane;                           // A panel containing the number of missing negative and positive cases in each treatment.
    public final JPanel [][] treatmentPanel;
    /**
     * Every entry starts true. The listeners compare against these flags so that setSelected calls
     * made from inside a listener, on the same or other check boxes, return early instead of
     * acting a second time.
     */
    public final boolean [] treatmentAlreadySelected;                           // Used to prevent selection/deselection of treatments more than once, done to prevent deselecting last treatment.
    public final boolean [] readerAlreadySelected;                              // Used to prevent selection/deselection of readers more than once, done to prevent deselecting last reader.
    private final int nbrReaders;
    private final int nbrTreatments;
    private final int nbrNegatives;
    private final int nbrPositives;
    private final float [][][] rawData;
    public final JCheckBox [][] treatmentCheckBox;                               // An array of check boxes to allow selection of treatments.
    public final JCheckBox [] readerCheckBox;                                    // An array of check boxes to allow selection of readers.
    private final BoxAndWhiskers [][] bAW;
    private final Color GRAY = new Color(150,150,150);
    private final Color RED = new Color(255, 0, 0);
    private final Color DARKRED = new Color(170,0,0);
    private final Color GRN = new Color(0, 255, 0);
    private final Color DARKGRN = new Color(0,106,0);
    private final Color [] bkgdReader;                                          // colors BLUE for readers
    /**
     * Groups of at most this many cases are drawn as single points. Larger groups are drawn as
     * box, median, whiskers and outliers.
     */
    private final int SMALL_NUMBER_OF_CASES = 12;                               // Maximum N for small sample sizes
    /**
     * Each BoxAndWhiskers constructor resets and recounts these. When the treatment panels are
     * built, they therefore hold the counts of the most recently built plot, which is the previous
     * treatment or the previous reader's last treatment.
     */
    public int missingNeg = 0;
    public int missingPos = 0;
    private JLabel [] missingCasesTreatmentLabel;

    // A reader was deselected. Grey out all treatments for that reader. Notify the input that the reader is deselected.
    public void disableBAWReader(int reader) {
        // Deselect reader
        readerCheckBox[reader].setBackground(GRAY);
        readerCheckBox[reader].setForeground(Color.darkGray);
        readerAlreadySelected[reader] = false;
        readerCheckBox[reader].setSelected(false);

        // Tell Roc not to include data in that reader.
        input.setReader(reader, false);

        // Clear background colors for readerPanel, centerPane, and bottomPane.
        bottomPane[reader].setBackground(GRAY);
        bottomPane[reader].setForeground(Color.darkGray);
        readerPanel[reader].setBackground(GRAY);
        centerPane[reader].setBackground(GRAY);

        // Deselect the treatments for this reader.
        for (int trt = 0; trt < nbrTreatments; trt++) {
            bAW[reader][trt].readerDisable(true);
            treatmentCheckBox[reader][trt].setVisible(false);
            // The entries are null unless inputFormatType is 1, so this guard is required.
            if (missingCasesTreatmentPane[trt] != null) {
                missingCasesTreatmentPane[trt].setBackground(GRAY);
            }
        }
    }

    // A treatment was deselected. Grey out all readers for that treatment. Notify the input that the treatment is deselected.
    public void disableBAWTreatment(int treatment) {
        // Notify the input
        input.setTreatment(treatment, false);
        treatmentAlreadySelected[treatment] = false;

        for (int reader = 0; reader < nbrReaders; reader++) {

            // Grey out this treatment's check box and hide its plot.
            treatmentCheckBox[reader][treatment].setBackground(bkgdReader[reader]);
            treatmentCheckBox[reader][treatment].setForeground(GRAY);
            treatmentCheckBox[reader][treatment].setSelected(false);
            bAW[reader][treatment].makeVisible(false);
            treatmentPanel[reader][treatment].setOpaque(false);
            treatmentPanel[reader][treatment].repaint();
        }
    }

    // This method activates or deactivates the Curve Fitting options/checkboxes if the user selects or deselects an appropriate number of readers.
    private void checkStateForOptions() {

        // Check if user wants to access curve fitting ability.
        if (input.nbrSelectedReaders() == 1) {
            roc.toolBar.b[1].setEnabled(true);
            roc.toolBar.b[1].setForeground(Color.yellow);

            // The estimate button is disabled, and the offscreen radio buttons are set, after
            // enableFittingIfAppropriate. This order means these settings are the ones that
            // remain.
            roc.getRightPane().enableFittingIfAppropriate();
            roc.getRightPane().jButtonComputeEstimates.setEnabled(false);
            roc.getRightPane().jRadioButtonOffscreenUEM.setSelected(true);
            roc.getRightPane().resetUncertaintyEstimationMethod();
            roc.getRightPane().jRadioButtonCvBM.setEnabled(false);
            roc.getRightPane().jRadioButtonPBM.setEnabled(false);
            roc.getRightPane().jRadioButtonOffscreenParametric.setSelected(true);
            roc.getRightPane().jRadioButtonOffscreenCM.setSelected(true);
            if (input.nbrSelectedTreatments() > 1) {
                roc.getRightPane().jRadioButtonSemiParametric.setEnabled(false);    // Semi-parametric fitting is available only for one treatment at a time.
                // The options container always holds exactly one options pane, so it is cleared
                // before the chosen pane is added.
                roc.getRightPane().analysisOptionsContainer.getContentContainer().removeAll();
                roc.getRightPane().analysisOptionsContainer.getContentContainer().add(roc.getRightPane().analysisOptionsPane[1]);
            }
            else {
                roc.getRightPane().jRadioButtonSemiParametric.setEnabled(true);
                roc.getRightPane().analysisOptionsContainer.getContentContainer().removeAll();
                if(roc.getRightPane().jRadioButtonNonParametric.isSelected()) {
                    roc.getRightPane().analysisOptionsContainer.getContentContainer().add(roc.getRightPane().analysisOptionsPane[1]);   // nonParametric
                }
                else {
                    roc.getRightPane().analysisOptionsContainer.getContentContainer().add(roc.getRightPane().analysisOptionsPane[0]);   // parametric
                }
            }
        }
        else {
            roc.toolBar.b[1].setEnabled(false);
            roc.toolBar.b[1].setForeground(new Color(153, 153, 153));
        }

        // Multi-reader analysis is kept disabled here.
        roc.toolBar.b[2].setEnabled(false);
        roc.toolBar.b[2].setForeground(new Color(153, 153, 153));

        // Show Images is kept disabled here.
        roc.toolBar.b[3].setEnabled(false);
        roc.toolBar.b[3].setForeground(new Color(153, 153, 153));
    }

    // This method selects all treatments -- for each selected reader.
    public void selectAllTreatments() {
        roc.getRightPane().treatmentsSelected.setEnabled(false);
        roc.getRightPane().treatmentsSelected.setSelected(true);

        input.setAllTreatments(true);

        if (input.entireDataSetSelected()) {
            roc.getRightPane().selectAll.setEnabled(false);
            roc.getRightPane().selectAll.setSelected(true);
        }
        roc.getRightPane().treatmentsSelected.setText(Integer.toString(input.getNbrTreatments()));

        for (int reader = 0; reader < nbrReaders; reader++) {
            // readerAlreadySelected is not touched here. It stays consistent because only selected
            // readers are changed.
            for (int trt = 0; trt < nbrTreatments; trt++) {
                if (readerCheckBox[reader].isSelected()) {
                    bAW[reader][trt].readerDisable(false);
                    treatmentCheckBox[reader][trt].setVisible(true);
                    treatmentCheckBox[reader][trt].setBackground(GRAY);
                    treatmentCheckBox[reader][trt].setForeground(Color.black);
                    // treatmentAlreadySelected is not reset here. For a treatment deselected
                    // earlier it is still false, so the SELECTED listener fired by this call runs
                    // again and repeats the Input and label updates.
                    treatmentCheckBox[reader][trt].setSelected(true);
                    bAW[reader][trt].makeVisible(true);
                    treatmentPanel[reader][trt].setOpaque(true);
                    treatmentPanel[reader][trt].repaint();
                }
            }
        }
        checkStateForOptions();
     }

    // This method selects all readers -- all treatments for each reader, but does not deselect all treatments.
    public void selectAllReaders() {
        roc.getRightPane().readersSelected.setEnabled(false);
        roc.getRightPane().readersSelected.setSelected(true);
        input.setAllReaders(true);

        if (input.entireDataSetSelected()) {
            roc.getRightPane().selectAll.setEnabled(false);
            roc.getRightPane().selectAll.setSelected(true);
        }
        roc.getRightPane().readersSelected.setText(Integer.toString(input.getNbrReaders()));

        for (int reader = 0; reader < nbrReaders; reader++) {
            // Repeats setAllReaders for each reader. The readerAlreadySelected flags are not set
            // first, so setSelected(true) below still fires the listener for a reader that was
            // deselected.
            input.setReader(reader, true);

            roc.getRightPane().repaintSelectedText();
            readerCheckBox[reader].setBackground(Color.white);
            readerCheckBox[reader].setForeground(Color.black);
            readerCheckBox[reader].setSelected(true);

            bottomPane[reader].setBackground(Color.white);
            bottomPane[reader].setForeground(Color.black);
            readerPanel[reader].setBackground(bkgdReader[reader]);
            centerPane[reader].setBackground(bkgdReader[reader]);

            for (int trt = 0; trt < nbrTreatments; trt++) {
                if (treatmentCheckBox[reader][trt].isSelected()) {
                    bAW[reader][trt].readerDisable(false);
                    treatmentCheckBox[reader][trt].setVisible(true);
                    treatmentCheckBox[reader][trt].setBackground(GRAY);
                    treatmentCheckBox[reader][trt].setForeground(Color.black);
                    bAW[reader][trt].makeVisible(true);
                    treatmentPanel[reader][trt].setOpaque(true);
                    treatmentPanel[reader][trt].repaint();
                }
            }
        }
        checkStateForOptions();
    }

    // This method selects all -- all treatments and all readers.
    public void selectAll() {
        roc.getRightPane().treatmentsSelected.setEnabled(false);
        roc.getRightPane().treatmentsSelected.setSelected(true);
        roc.getRightPane().readersSelected.setEnabled(false);
        roc.getRightPane().readersSelected.setSelected(true);
        roc.getRightPane().selectAll.setEnabled(false);
        roc.getRightPane().selectAll.setSelected(true);
        roc.getRightPane().treatmentsSelected.setText(Integer.toString(input.getNbrTreatments()));
        roc.getRightPane().readersSelected.setText(Integer.toString(input.getNbrReaders()));

        input.setAllReaders(true);
        input.setAllTreatments(true);

        for (int reader = 0; reader < nbrReaders; reader++) {
            roc.getRightPane().repaintSelectedText();
            readerCheckBox[reader].setBackground(Color.white);
            readerCheckBox[reader].setForeground(Color.black);
            readerCheckBox[reader].setSelected(true);

            bottomPane[reader].setBackground(Color.white);
            bottomPane[reader].setForeground(Color.black);
            readerPanel[reader].setBackground(bkgdReader[reader]);
            centerPane[reader].setBackground(bkgdReader[reader]);

            for (int trt = 0; trt < nbrTreatments; trt++) {
                bAW[reader][trt].readerDisable(false);
                treatmentCheckBox[reader][trt].setVisible(true);
                treatmentCheckBox[reader][trt].setBackground(GRAY);
                treatmentCheckBox[reader][trt].setForeground(Color.black);
                treatmentCheckBox[reader][trt].setSelected(true);
                bAW[reader][trt].makeVisible(true);
                treatmentPanel[reader][trt].setOpaque(true);
                treatmentPanel[reader][trt].repaint();
            }
        }
        checkStateForOptions();
    }

    public InputStructureLayeredPane(Roc roc, Input input) {
        this.roc = roc;
        this.input = input;
        // roc.dS must be set before anything reads inputFormatType. Every later branch on format 1
        // depends on it, including those inside BoxAndWhiskers.
        this.roc.dS = this.input.getDataSet();

        this.nbrReaders = input.getNbrReaders();
        this.nbrTreatments = input.getNbrTreatments();
        this.nbrNegatives = input.getNbrNegCases();
        this.nbrPositives = input.getNbrPosCases();
        this.rawData = input.getRawData();

        this.treatmentCheckBox = new JCheckBox[nbrReaders][nbrTreatments];
        this.readerCheckBox = new JCheckBox[nbrReaders];
        this.bottomPane = new JPanel[nbrReaders];
        this.bAW = new BoxAndWhiskers[nbrReaders][nbrTreatments];
        this.bkgdReader = new Color[nbrReaders];

        // The pane has a fixed position and size. The reader panels are placed with absolute
        // bounds because a layered pane has no layout manager.
        this.setBounds(125, 40, 1000, 1000);
        this.readerPanel = new JPanel[nbrReaders];
        this.centerPane = new JPanel[nbrReaders];
        this.treatmentPanel = new JPanel[nbrReaders][nbrTreatments];
        this.treatmentAlreadySelected = new boolean[nbrTreatments];
        this.readerAlreadySelected = new boolean [nbrReaders];
        for (int i = 0; i < nbrReaders; i++) {
            readerAlreadySelected[i] = true;
        }

        // The missing-cases panes and labels are built only for inputFormatType 1. For any other
        // format the entries stay null.
        missingCasesTreatmentPane = new JPanel[nbrTreatments];
        missingCasesTreatmentLabel = new JLabel[nbrTreatments];
        for (int i = 0; i < nbrTreatments; i++) {
            treatmentAlreadySelected[i] = true;
            if (roc.dS.inputFormatType == 1) {
                missingCasesTreatmentPane[i] = new JPanel();
                missingCasesTreatmentPane[i].setAlignmentX(0.5f);
                missingCasesTreatmentPane[i].setLayout(new BoxLayout(missingCasesTreatmentPane[i], BoxLayout.PAGE_AXIS));
                // bkgdReader[0] is still null here, because the colours are filled in further
                // down. The pane is also non-opaque, so this background does not show.
                missingCasesTreatmentPane[i].setBackground(bkgdReader[0]);
                missingCasesTreatmentPane[i].setOpaque(false);
                missingCasesTreatmentPane[i].setFont(new Font("Tahoma", 0, 11));
            }
        }

        this.setOpaque(false);
        roc.getRightPane().selectAll.setEnabled(false);
        roc.getRightPane().selectAll.setSelected(true);

        // Base position and per-reader offset of the stacked reader panels.

        int baseX,baseY,stepX,stepY;
        // A single reader has no spread. This branch also avoids the division by nbrReaders-1 = 0.
        if (nbrReaders==1) {
            baseX=102;
            baseY=255;
            stepX=0;
            stepY=0;
        }
        else if (nbrReaders>100) {
            baseX=152;
            baseY=285;
            stepX=(int)(100./(nbrReaders-1.0f));
            stepY=(int)(100./(nbrReaders-1.0f));
        }
        else {
            baseX=20;
            baseY=210;
            stepX=(int)(204./(nbrReaders-1.0f));
            stepY=(int)(120./(nbrReaders-1.0f));
        }

        // Width of each plot, taken from 200 pixels shared among the treatments. For example, 3
        // treatments give 66, and more than 200 treatments give 0.
        final int treatW = (int) (200.0f / nbrTreatments);
        // A blue shade for each reader, darker for later readers.
        for(int r = 0; r < nbrReaders; r++) {
            final int FULLINTENSITY = 255;
            // Blue falls linearly from near full to 0. For example, with 4 readers r = 0..3 gives
            // 191, 127, 63 and 0, so the last reader is black.
            int b = ((nbrReaders-1-r)*FULLINTENSITY)/nbrReaders;
            bkgdReader[r] = new Color(0,0,b);
        }

        // Create nbrReaders "READER PANELS" using reader number to control the positions on the graph.
        for (int r = 0; r < nbrReaders; r++) {

            final int revr = nbrReaders-1-r;                            // Layer of this reader panel; R1 is placed on the highest layer.
            String readerName = input.getReaderName(r);
            readerPanel[r] = new JPanel();
            // The panel name holds the layer number as text. The mouse handlers parse it back with
            // Integer.valueOf to find a panel's home layer.
            readerPanel[r].setName(String.valueOf(revr));
            // Format 1 panels are taller, to fit the missing-cases row under each plot.
            int H = 323;
            if (roc.dS.inputFormatType == 1) {
                H = 354;
            }
            readerPanel[r].setBounds(baseX+r*stepX, baseY+r*stepY, 300, H);
            readerPanel[r].setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black), readerPanel[r].getBorder()));
            readerPanel[r].setLayout(new BoxLayout(readerPanel[r], BoxLayout.PAGE_AXIS));
            readerPanel[r].setBackground(bkgdReader[r]);
            readerPanel[r].setToolTipText("<html><center>Reader<br><b>" + readerName + "</b></center></html>");
            readerPanel[r].add(Box.createRigidArea(new Dimension(0,40)));                   // Top border to separate treatment boxes spaced just under the top border of the "Reader pane".
            if(roc.dS.inputFormatType == 1) {
                readerPanel[r].setMaximumSize(new Dimension(300, H));
                readerPanel[r].setPreferredSize(new Dimension(300, H));
                readerPanel[r].setMinimumSize(new Dimension(300, H));
            }

            // CENTER PANEL ... contains 1 panel for each treatment
            centerPane[r] = new JPanel();
            centerPane[r].setLayout(new BoxLayout(centerPane[r], BoxLayout.LINE_AXIS));
            centerPane[r].setBackground(bkgdReader[r]);
            centerPane[r].add(Box.createRigidArea(new Dimension(50,0)));                             // Left border to separate treatment boxes spaced from left border of the "Reader pane".


              // Create nbrTreatments "TREATMENT PANELS".
                for(int t = 0; t < nbrTreatments; t++) {
                    treatmentPanel[r][t] = new JPanel();
                    String trtName = input.getTreatmentName(t);
                    // The positivity string is also passed to BoxAndWhiskers. One starting with
                    // "L" makes it negate the scores.
                    String positivity = input.getPositivity(trtName);
                    treatmentPanel[r][t].setToolTipText("<html><center>Treatment<br><b>" + trtName +" (" + positivity + ")"+"</b></center></html>");
                    treatmentPanel[r][t].setBackground(GRAY);
                    treatmentPanel[r][t].setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black), treatmentPanel[r][t].getBorder()));
                    treatmentPanel[r][t].setLayout(new BoxLayout(treatmentPanel[r][t], BoxLayout.PAGE_AXIS));

                    treatmentCheckBox[r][t] = new JCheckBox("T" + Integer.toString(t + 1), true);     // Treatment numbering starts at 1.
                    treatmentCheckBox[r][t].setFocusPainted(false);
                    treatmentCheckBox[r][t].setFont(new Font("Tahoma", 0, 11));
                    treatmentCheckBox[r][t].setBackground(GRAY);
                    treatmentCheckBox[r][t].setForeground(Color.black);
                    treatmentCheckBox[r][t].setAlignmentX(0.5f);
                    treatmentCheckBox[r][t].setToolTipText("<html><center>Treatment<br><b>" + trtName +" (" + positivity + ")"+"</b></center></html>");
                    treatmentPanel[r][t].add(treatmentCheckBox[r][t]);

                    // rawData[r][t] holds all negative-case scores first and then all
                    // positive-case scores. BoxAndWhiskers relies on that order.
                    bAW[r][t] = new BoxAndWhiskers(rawData[r][t], nbrNegatives, nbrPositives, treatW, positivity, t);
                    bAW[r][t].setToolTipText("<html><center>Treatment<br><b>" + trtName +" (" + positivity + ")"+"</b></center></html>");
                    treatmentPanel[r][t].add(bAW[r][t]);
                    if(roc.dS.inputFormatType == 1) {
                        // Built from missingNeg and missingPos, which the BoxAndWhiskers
                        // constructor has just set for this reader and treatment. The label of the
                        // last reader built is the one kept for treatment t.
                        String negText = "<html><center><font color=#006A00>";
                        if (missingNeg == 0) {
                            negText = negText + "none";
                        }
                        else {
                            negText = negText + missingNeg;
                        }
                        negText = negText + "<font color=black>, <font color=#AA0000>";
                        if (missingPos == 0) {
                            negText = negText + "none";
                        }
                        else {
                            negText = negText + missingPos;
                        }
                        negText =  negText + "</center><br>";
                        missingCasesTreatmentLabel[t] = new JLabel(negText+"<center><font color=black>missing</center></html>");
                        missingCasesTreatmentLabel[t].setOpaque(false);
                        missingCasesTreatmentLabel[t].setFont(new Font("Tahoma", 0, 11));
                        missingCasesTreatmentLabel[t].setHorizontalAlignment(SwingConstants.CENTER);
                        // missingCasesTreatmentPane[t] is shared by every reader. Each reader adds
                        // its own label, and Swing moves a component to its latest parent, so the
                        // pane ends up in the last reader's treatment panel.
                        missingCasesTreatmentPane[t].add(missingCasesTreatmentLabel[t]);
                        int W = (int) missingCasesTreatmentPane[t].getPreferredSize().getWidth();
                        missingCasesTreatmentPane[t].setPreferredSize(new Dimension(W, 28));
                        missingCasesTreatmentPane[t].setMaximumSize(new Dimension(W, 28));
                        missingCasesTreatmentPane[t].setMinimumSize(new Dimension(W, 28));
                        treatmentPanel[r][t].add(missingCasesTreatmentPane[t]);
                        treatmentPanel[r][t].add(Box.createRigidArea(new Dimension(0,3)));
                    }
                    // The panel is fixed at its preferred size, so the BoxLayout of centerPane
                    // cannot stretch or squeeze the treatment boxes.
                    Dimension D=treatmentPanel[r][t].getPreferredSize();
                    treatmentPanel[r][t].setMaximumSize(D);
                    treatmentPanel[r][t].setMinimumSize(D);


                    // Listener for treatment selections.
                    final int finalT = t;
                    final int finalR = r;

                    treatmentCheckBox[r][t].addItemListener( new ItemListener(){
                        // Selecting or deselecting a treatment applies it to all readers; the last selected treatment cannot be deselected.
                        public void itemStateChanged(ItemEvent itemEvent) {

                                //set the flag for whether this trt has been selected or deselected
                                if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                                    // The flag is already set when this event comes from this same
                                    // loop on another reader, or from a reverted deselection.
                                    // Returning here stops the change from spreading twice.
                                    if (treatmentAlreadySelected[finalT]) {
                                        return;
                                    }
                                    treatmentAlreadySelected[finalT] = true;

                                    // Notify Roc
                                    input.setTreatment(finalT, true);

                                    roc.getRightPane().treatmentsSelected.setText(Integer.toString(input.nbrSelectedTreatments()));
                                    if (input.entireDataSetSelected()) {
                                        roc.getRightPane().treatmentsSelected.setEnabled(false);
                                        roc.getRightPane().treatmentsSelected.setSelected(true);
                                        roc.getRightPane().readersSelected.setEnabled(false);
                                        roc.getRightPane().readersSelected.setSelected(true);
                                        roc.getRightPane().selectAll.setEnabled(false);
                                        roc.getRightPane().selectAll.setSelected(true);
                                    }
                                    else if (input.getNbrTreatments() == input.nbrSelectedTreatments()) {
                                        roc.getRightPane().treatmentsSelected.setEnabled(false);
                                        roc.getRightPane().treatmentsSelected.setSelected(true);
                                    }
                                    roc.getRightPane().repaintSelectedText();

                                    // Every reader's box for this treatment follows the clicked
                                    // box. The clicked one, finalR, is already selected, so it is
                                    // skipped.
                                    for (int r = 0; r < nbrReaders; r++) {
                                        treatmentCheckBox[r][finalT].setBackground(GRAY);
                                        treatmentCheckBox[r][finalT].setForeground(Color.black);
                                        if (r != finalR)
                                            treatmentCheckBox[r][finalT].setSelected(true);
                                        bAW[r][finalT].makeVisible(true);
                                        treatmentPanel[r][finalT].setOpaque(true);
                                        treatmentPanel[r][finalT].repaint();
                                    }

                                    if(roc.dS.inputFormatType == 1) {
                                       // The label is added back to the shared pane that the
                                       // deselect branch emptied.
                                       missingCasesTreatmentPane[finalT].add(missingCasesTreatmentLabel[finalT]);
                                    }
                                }

                                // This treatment was deselected.
                                // Gray out this treatment for all readers. Tell Roc not to include data for this treatment.
                                else if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
                                    if (!treatmentAlreadySelected[finalT]) {
                                        return;
                                    }
                                    treatmentAlreadySelected[finalT] = false;

                                   // nbrSelectedTreatments still counts this treatment, because
                                   // the Input has not been told yet. A value of 1 therefore means
                                   // it is the last treatment selected.
                                   if (input.nbrSelectedTreatments() == 1) {
                                        JOptionPane.showMessageDialog(null, "At least one treatment must be selected", "deselection error", JOptionPane.ERROR_MESSAGE);
                                        // The flag has already been cleared, so the SELECTED event
                                        // this call fires does not return early. It runs the
                                        // normal selection path and sets the flag back.
                                        treatmentCheckBox[finalR][finalT].setSelected(true);
                                        return;
                                    }

                                    // Notify the input
                                    input.setTreatment(finalT, false);

                                    roc.getRightPane().treatmentsSelected.setText(Integer.toString(input.nbrSelectedTreatments()));
                                    roc.getRightPane().treatmentsSelected.setEnabled(true);
                                    roc.getRightPane().treatmentsSelected.setSelected(false);
                                    roc.getRightPane().repaintSelectedText();
                                    roc.getRightPane().selectAll.setEnabled(true);
                                    roc.getRightPane().selectAll.setSelected(false);

                                    for(int r=0; r < nbrReaders; r++) {
                                        treatmentCheckBox[r][finalT].setBackground(bkgdReader[r]);
                                        treatmentCheckBox[r][finalT].setForeground(GRAY);
                                        // The other readers are unselected here. Their listeners
                                        // see the cleared flag and return at once.
                                        if (r!=finalR) {
                                            treatmentCheckBox[r][finalT].setSelected(false);
                                        }
                                        bAW[r][finalT].makeVisible(false);
                                        treatmentPanel[r][finalT].setOpaque(false);
                                        treatmentPanel[r][finalT].repaint();
                                    }
                                    if(roc.dS.inputFormatType == 1) {
                                        missingCasesTreatmentPane[finalT].removeAll();
                                    }
                                }
                            // Runs after both branches, and also after an early-return path has
                            // been skipped, so the table reflects the current selection.
                            if(roc.dS.inputFormatType == 1) {
                                roc.getRightPane().matrixPane.updateTable();
                            }
                            checkStateForOptions();
                        }
                    });
                    centerPane[r].add(treatmentPanel[r][t]);
                }

                // BOTTOM PANEL ... HAS A CHECKBOX FOR THE READER
                bottomPane[r] = new JPanel();
                bottomPane[r].setToolTipText("<html><center>Reader<br><b>" + readerName + "</b></center></html>");
                bottomPane[r].setLayout(new BoxLayout(bottomPane[r], BoxLayout.LINE_AXIS));
                bottomPane[r].add(Box.createHorizontalGlue());
                readerCheckBox[r] = new JCheckBox("R" + Integer.toString(r + 1), true);
                readerCheckBox[r].setFocusPainted(false);
                readerCheckBox[r].setFont(new Font("Tahoma", 0, 11));
                readerCheckBox[r].setToolTipText("<html><center>Reader<br><b>" + readerName + "</b></center></html>");

                // Listener for reader selections.
                final int finalReader = r;
                // Selecting or deselecting a reader shows or greys that reader's whole panel. The
                // last selected reader cannot be deselected.
                readerCheckBox[r].addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent itemEvent) {
                        //set the flag for whether this reader has been selected
                        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                            if (readerAlreadySelected[finalReader]) {
                                return;
                            }
                            readerAlreadySelected[finalReader] = true;
                            input.setReader(finalReader, true);

                            roc.getRightPane().readersSelected.setText(Integer.toString(input.nbrSelectedReaders()));
                            if (input.entireDataSetSelected()) {
                                roc.getRightPane().treatmentsSelected.setEnabled(false);
                                roc.getRightPane().treatmentsSelected.setSelected(true);
                                roc.getRightPane().readersSelected.setEnabled(false);
                                roc.getRightPane().readersSelected.setSelected(true);
                                roc.getRightPane().selectAll.setEnabled(false);
                                roc.getRightPane().selectAll.setSelected(true);
                            }
                            else if (input.getNbrReaders() == input.nbrSelectedReaders()) {
                                roc.getRightPane().readersSelected.setEnabled(false);
                                roc.getRightPane().readersSelected.setSelected(true);
                            }
                            roc.getRightPane().repaintSelectedText();

                            readerCheckBox[finalReader].setBackground(Color.white);
                            readerCheckBox[finalReader].setForeground(Color.black);
                            bottomPane[finalReader].setBackground(Color.white);
                            bottomPane[finalReader].setForeground(Color.black);
                            readerPanel[finalReader].setBackground(bkgdReader[finalReader]);
                            centerPane[finalReader].setBackground(bkgdReader[finalReader]);

                            // The treatment check boxes are shown again, but their selected state
                            // is not changed, so treatments deselected earlier stay hidden by
                            // makeVisible.
                            for(int trt=0; trt < nbrTreatments; trt++) {
                                bAW[finalReader][trt].readerDisable(false);
                                treatmentCheckBox[finalReader][trt].setVisible(true);
                            }

                        }
                        // DESELECTED
                        else {
                            if (!readerAlreadySelected[finalReader]) {
                                return;
                            }
                            readerAlreadySelected[finalReader] = false;

                            // The Input still counts this reader, so a count of 1 means this
                            // reader is the last one.
                            if (input.nbrSelectedReaders() == 1) {
                                JOptionPane.showMessageDialog(null, "At least one reader must be selected", "deselection error", JOptionPane.ERROR_MESSAGE);
                                // The flag is already false, so the SELECTED event this fires goes
                                // through the full re-select path and restores the flag.
                                readerCheckBox[finalReader].setSelected(true);
                                return;
                            }
                            // Tell Roc to ignore this reader.
                            input.setReader(finalReader, false);

                            roc.getRightPane().readersSelected.setText(Integer.toString(input.nbrSelectedReaders()));
                            roc.getRightPane().readersSelected.setEnabled(true);
                            roc.getRightPane().readersSelected.setSelected(false);
                            roc.getRightPane().repaintSelectedText();
                            roc.getRightPane().selectAll.setEnabled(true);
                            roc.getRightPane().selectAll.setSelected(false);

                            readerCheckBox[finalReader].setBackground(GRAY);
                            readerCheckBox[finalReader].setForeground(Color.darkGray);
                            bottomPane[finalReader].setBackground(GRAY);
                            bottomPane[finalReader].setForeground(Color.darkGray);
                            readerPanel[finalReader].setBackground(GRAY);
                            centerPane[finalReader].setBackground(GRAY);

                            for(int trt = 0; trt < nbrTreatments; trt++) {
                                bAW[finalReader][trt].readerDisable(true);
                                treatmentCheckBox[finalReader][trt].setVisible(false);
                            }
                        }
                        checkStateForOptions();
                    }
                });

                // lN is this panel's home layer, nbrReaders-1-r. The click handlers use it to send
                // the panel back there.
                final int lN = revr;
                final JPanel readerPane = readerPanel[r];
                final InputStructureLayeredPane layeredPane = this;

                readerCheckBox[r].setHorizontalTextPosition(SwingConstants.LEFT);
                bottomPane[r].add(readerCheckBox[r]);
                // Clicking a reader panel brings it to the top layer. Clicking the panel already
                // on top sends it back to its home layer. The three handlers below are copies, one
                // each for the bottom, centre and outer panels.
                bottomPane[r].addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent evt) {
                        int L = JLayeredPane.getLayer(readerPane);
                        int hL = layeredPane.highestLayer();
                        // The panel is on top and not in its home layer. Every panel on layers
                        // lN..hL-1 moves up by one, and this panel drops to lN. Each layer holds
                        // exactly one panel, and c[0] relies on that.
                        if (L == hL) {
                            if (lN == hL) {
                                return;
                            }
                            Component[] c;
                            for (int i = lN; i < hL; i++) {
                                c = getComponentsInLayer(i);
                                layeredPane.setLayer(c[0], i + 1);
                            }
                            layeredPane.setLayer(readerPane, lN);
                            return;
                        }
                        // Put the selected (in Layer L) panel on top.
                        int topReaderNbr = Integer.valueOf(layeredPane.getComponentsInLayer(hL)[0].getName());
                        int selectedReaderNbr = Integer.valueOf(layeredPane.getComponentsInLayer(L)[0].getName());

                        // Return the current top panel to its own layer.
                        if (topReaderNbr != hL) {
                            Component[] cTopReaderNbr = layeredPane.getComponentsInLayer(hL);
                            for (int i = hL; i > topReaderNbr; i--) {
                                Component[] cIm1 = layeredPane.getComponentsInLayer(i - 1);
                                layeredPane.setLayer(cIm1[0], i);
                            }
                            layeredPane.setLayer(cTopReaderNbr[0], topReaderNbr);
                        }
                        Component[] ccc;
                        // Closes the gap left by the selected panel, using its home layer, before
                        // the panel is placed on the top layer hL.
                        for (int i = selectedReaderNbr + 1; i <= hL; i++) {
                            ccc = layeredPane.getComponentsInLayer(i);
                            layeredPane.setLayer(ccc[0], i - 1);
                        }
                        layeredPane.setLayer(readerPane, hL);
                    }
                });
                centerPane[r].add(Box.createRigidArea(new Dimension(50, 0)));                               // For space on right border.
                centerPane[r].addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent evt) {
                        int L = JLayeredPane.getLayer(readerPane);
                        int hL = layeredPane.highestLayer();
                        if (L == hL) {
                            if (lN == hL)
                                return;
                            Component[] c;
                            for (int i = lN; i < hL; i++) {
                                c = getComponentsInLayer(i);
                                layeredPane.setLayer(c[0], i + 1);
                            }
                            layeredPane.setLayer(readerPane, lN);
                            return;
                        }
                        int topReaderNbr = Integer.valueOf(layeredPane.getComponentsInLayer(hL)[0].getName());
                        int selectedReaderNbr = Integer.valueOf(layeredPane.getComponentsInLayer(L)[0].getName());
                        if (topReaderNbr != hL) {
                            Component[] cTopReaderNbr = layeredPane.getComponentsInLayer(hL);
                            for (int i = hL; i > topReaderNbr; i--) {
                                Component[] cIm1 = layeredPane.getComponentsInLayer(i - 1);
                                layeredPane.setLayer(cIm1[0], i);
                            }
                            layeredPane.setLayer(cTopReaderNbr[0], topReaderNbr);
                        }
                        Component[] ccc;
                        for (int i = selectedReaderNbr + 1; i <= hL; i++) {
                            ccc = layeredPane.getComponentsInLayer(i);
                            layeredPane.setLayer(ccc[0], i - 1);
                        }
                        layeredPane.setLayer(readerPane, hL);
                    }
                });
                centerPane[r].setToolTipText("<html><center>Reader<br><b>" + readerName + "</b></center></html>");
                readerPanel[r].add(centerPane[r]);
                readerPanel[r].add(Box.createRigidArea(new Dimension(0,35)));
                readerPanel[r].add(bottomPane[r]);
                // The layer is given as an Integer object. JLayeredPane.add treats an int
                // constraint as a position rather than a layer.
                add(readerPanel[r], new Integer(revr));
                readerPanel[r].addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent evt) {
                        int L = JLayeredPane.getLayer(readerPane);
                        int hL = layeredPane.highestLayer();
                        if (L == hL) {
                            if (lN == hL)
                                return;
                            Component[] c;
                            for (int i = lN; i < hL; i++) {
                                c = getComponentsInLayer(i);
                                layeredPane.setLayer(c[0], i + 1);
                            }
                            layeredPane.setLayer(readerPane, lN);
                            return;
                        }
                        int topReaderNbr = Integer.valueOf(layeredPane.getComponentsInLayer(hL)[0].getName());
                        int selectedReaderNbr = Integer.valueOf(layeredPane.getComponentsInLayer(L)[0].getName());
                        if (topReaderNbr != hL) {
                            Component[] cTopReaderNbr = layeredPane.getComponentsInLayer(hL);
                            for (int i = hL; i > topReaderNbr; i--) {
                                Component[] cIm1 = layeredPane.getComponentsInLayer(i - 1);
                                layeredPane.setLayer(cIm1[0], i);
                            }
                            layeredPane.setLayer(cTopReaderNbr[0], topReaderNbr);
                        }
                        Component[] ccc;
                        for (int i = selectedReaderNbr + 1; i <= hL; i++) {
                            ccc = layeredPane.getComponentsInLayer(i);
                            layeredPane.setLayer(ccc[0], i - 1);
                        }
                        layeredPane.setLayer(readerPane, hL);
                    }
                });
            }
        checkStateForOptions();
        // Called once after every panel and listener exists, so the toolbar and options start out
        // matching the initial all-selected state.
        roc.getRightPane().setViewportView(roc.getRightPane().p[0]);
    }

    /**
     * Plot of one reader's scores for one treatment. Negative cases are on the left in green and
     * positive cases on the right in red, drawn on a shared vertical scale.
     */
    private class BoxAndWhiskers extends JComponent {
        private int totalNbrNegatives, totalNbrPositives;                           // These values are the total number of cases (negative and positive) that were the original design.
        private int nbrNegatives, nbrPositives;                                     // These are the numbers of cases (negative and positive) that are present in this maybe incomplete study. They may not be the same as for the entire study.
        private int treatW;

        private int negHalfInt,negQuartInt,negQuart1Int,negQuart3Int;               // Five values from sorted data used for box-and-whiskers plot.
        private int posHalfInt,posQuartInt,posQuart1Int,posQuart3Int;
        private float[] negCases;                                                   // Negative cases.
        private float[] posCases;                                                   // Positive cases.

        private float negIQR,posIQR;
        private float negOutlierModerate,posOutlierModerate;
        private float negOutlierExtreme,posOutlierExtreme;
        private float negHalfVal,posHalfVal;                                        // Display and calculation threshold values for half.
        private float negQ1Val,posQ1Val;                                            // Display and calculation threshold values for LQ.
        private float negQ3Val,posQ3Val;                                            // Display and calculation threshold values for UQ.
        private float negWhisker1,posWhisker1;                                      // display and calculation points used to determine whisker.
        private float negWhisker3,posWhisker3;                                      // display and calculation points used to determine whisker.
        private float negHalfFloat;
        private float negQuartFloat;
        private float negQuart1Float;                                               // Lower QUARTile floating type index.
        private float negQuart3Float;                                               // Upper QUARTile floating type index.
        private float posHalfFloat;
        private float posQuartFloat;
        private float posQuart1Float;                                               // Lower QUARTile floating type index.
        private float posQuart3Float;                                               // Upper QUARTile floating type index.

        private boolean hide=false;
        private boolean readerDisabled =false;


        /**
         * scores must hold totalNbrNegatives negative-case values followed by totalNbrPositives
         * positive-case values. In format 1 a design entry of 0 for this treatment marks a case as
         * missing, and that case is dropped.
         */
        private BoxAndWhiskers(float [] scores, int totalNbrNegatives, int totalNbrPositives, int treatW, String pos, int treatmentIndex) {
            this.setPreferredSize(new Dimension(treatW, 200));
            // 200 is size of ordinate (test result) parameter, as in below graph.
            // In this format for the ordinate (test result), 20 is position for 0 and 180 is position for max.
            // Then for actual values of abcissa (test results) we shift and scale to fit the presentation on the blocks.
            this.setMaximumSize(new Dimension(treatW,200));
            this.setMinimumSize(new Dimension(treatW,200));
            this.totalNbrNegatives = totalNbrNegatives;
            this.totalNbrPositives = totalNbrPositives;

            // Reassign total numbers of negative and positive cases, if some have been removed due to missing.
            if (roc.dS.inputFormatType == 1) {
                // Each treatment has its own block of design flags. For example, with 50
                // negatives, treatment 2 reads entries 100..149.
                for (int cIdx = 0; cIdx < this.totalNbrNegatives; cIdx++) {
                    if (roc.dS.rockitDesignNeg[(treatmentIndex*this.totalNbrNegatives)+cIdx] == 0) {
                        // This decrements the parameter, not the field. The field keeps the full
                        // design count, which the loops below and the paint scaling use.
                        totalNbrNegatives--;
                    }
                }
                for (int cIdx = 0; cIdx < this.totalNbrPositives; cIdx++) {
                    if (roc.dS.rockitDesignPos[(treatmentIndex*this.totalNbrPositives)+cIdx] == 0) {
                        totalNbrPositives--;
                    }
                }
            }
            nbrNegatives = totalNbrNegatives;
            nbrPositives = totalNbrPositives;
            this.treatW = treatW;
            negCases = new float[nbrNegatives];
            posCases = new float[nbrPositives];

            // These are shared outer-class fields. Each plot overwrites them, and the
            // treatment-panel label code reads them straight after construction.
            missingNeg = 0;
            missingPos = 0;
            // Scores for a positivity starting with "L" are negated. After the ascending sort, the
            // values that count toward positive then lie at the high end, as they do for the other
            // treatments.
            if (pos.toString().toUpperCase().startsWith("L")) {         // Negate this covariate.
                int nIdx = 0;
                for(int idx = 0; idx < this.totalNbrNegatives; idx++) {
                    if (roc.dS.inputFormatType == 1 && roc.dS.rockitDesignNeg[(treatmentIndex * this.totalNbrNegatives) + idx] == 0) {
                        missingNeg++;
                    }
                    else {
                        negCases[nIdx] = -scores[idx];
                        nIdx++;
                    }
                }
                int i = this.totalNbrNegatives;
                // pIdx starts at totalNbrNegatives, so pIdx-totalNbrNegatives counts kept
                // positives from 0.
                int pIdx = this.totalNbrNegatives;
                while(i < (this.totalNbrNegatives+this.totalNbrPositives)) {
                    if (roc.dS.inputFormatType == 1 && roc.dS.rockitDesignPos[(treatmentIndex*this.totalNbrPositives)+i-this.totalNbrNegatives] == 0) {
                        missingPos++;
                    }
                    else {
                        posCases[pIdx-this.totalNbrNegatives] = -scores[i];
                        pIdx++;
                    }
                    i++;
                }
            }
            else {                                                      // Do not negate this covariate.
                // Copy cases to negative and positive covariate array.
                int nIdx = 0;
                for (int idx=0; idx<this.totalNbrNegatives; idx++) {
                    if (roc.dS.inputFormatType == 1 && roc.dS.rockitDesignNeg[(treatmentIndex * this.totalNbrNegatives) + idx] == 0) {
                        missingNeg++;
                    }
                    else {
                        negCases[nIdx] = scores[idx];
                        nIdx++;
                    }
                }
                int i = this.totalNbrNegatives;
                int pIdx = this.totalNbrNegatives;
                while (i < (this.totalNbrNegatives + this.totalNbrPositives)) {
                    if (roc.dS.inputFormatType == 1 && roc.dS.rockitDesignPos[(treatmentIndex * this.totalNbrPositives) + i - this.totalNbrNegatives] == 0) {
                        missingPos++;
                    }
                    else {
                        posCases[pIdx - this.totalNbrNegatives] = scores[i];
                        pIdx++;
                    }
                    i++;
                }
            }
            // Both arrays must be sorted ascending for the quartile indices, the whisker searches
            // and the paint min/max.
            Arrays.sort(negCases);                                    // Sorts from L to H, hence for treatments for which the outcome is at a more negative value than the threshold, the value is NEGATED.
            Arrays.sort(posCases);

            //////////////////////////////
            // Determination of negative covariate ranges for the boxes and whiskers and outliers for negative and positive.
            if (nbrNegatives > SMALL_NUMBER_OF_CASES) {
                // This portion is for large and moderate sample sizes i.e. > SMALL_NUMBER_OF_CASES
                // Accordingly, interpolates between the two adjacent values to determine the value at the median and at quartile boundaries.

                // For above calculations of values for negative and positive cases, are separate in case the sample sizes are different.
                negHalfInt = nbrNegatives / 2;                           // This is truncated integer index value to test result.
                negHalfFloat = nbrNegatives / 2.0f;                      // This is the floating pt index for median.
                negQuartInt = nbrNegatives / 4;                          // Corresponding values of each of these two quartiles are obtained by averaging values of cases in indices surrounding and on either side.
                negQuartFloat = nbrNegatives / 4.0f;
                // Q1 index is n/2 - n/4. For example, n=20 gives 10-5 = 5.0, so negQ1Val is
                // negCases[5] with no interpolation.
                negQuart1Int = (int) (negHalfFloat - negQuartFloat);
                negQuart1Float = (float) (negHalfFloat - negQuartFloat);
                negQuart3Int = (int) (negHalfFloat + negQuartFloat);
                negQuart3Float = (float) (negHalfFloat + negQuartFloat);

                negHalfVal = negCases[negHalfInt] + ((negCases[negHalfInt + 1] - negCases[negHalfInt]) * (negHalfFloat - negHalfInt));
                negQ1Val = negCases[negQuart1Int] + ((negCases[negQuart1Int + 1] - negCases[negQuart1Int]) * (negQuart1Float - negQuart1Int));
                negQ3Val = negCases[negQuart3Int] + ((negCases[negQuart3Int + 1] - negCases[negQuart3Int]) * (negQuart3Float - negQuart3Int));

                negIQR = negQ3Val - negQ1Val;
                // These use the 1.5×IQR and 3×IQR fences of the usual box plot. Values beyond the
                // fences are drawn as moderate and extreme outliers.
                negOutlierModerate = 1.5f*negIQR;
                negOutlierExtreme =3.0f*negIQR;

                // Find the whisker1 and whisker3 values. Actually want the value that is the next below (1) or above (3) the following defined:
                // (1) negQ1Val minus 1.5*negIQR, call this negOutlierModerate
                // (2) negQ3Val plus 1.5*negIQR, call this negOutlierModerate
                // For whisker1 this is the minimum negCases value that is > negQ1Val-negOutlierModerate.
                // For whisker3 this is the maximum negCases value that is < negQ3Val+negOutlierModerate.
                int idx;
                // Scans down from Q1 and keeps overwriting, so the value left is the smallest case
                // still inside the lower fence.
                for(idx=negQuart1Int; idx>=0; idx--) {
                    if (negCases[idx]>negQ1Val-negOutlierModerate) { // These are essentially minimums -- thus here through overwriting they are the first values below negCases[negQuart1Int].
                        negWhisker1 = negCases[idx];
                    }
                }
                // Scans up from Q3, so the value left is the largest case still inside the upper
                // fence.
                for(idx=negQuart3Int; idx<nbrNegatives; idx++) {
                    if (negCases[idx]<negQ3Val+negOutlierModerate) { // These are essentially maximums -- thus here through overwriting they are the last values above negCases[negQuart3Int].
                        negWhisker3 = negCases[idx];
                    }
                }
            }
            // Computed the same way as the negatives, on its own count, so the two groups may
            // differ in size.
            if (nbrPositives > SMALL_NUMBER_OF_CASES) {

                // For above calculations of values for negative and positive cases, are separate in case the sample sizes are different.
                posHalfInt = nbrPositives / 2;                           // This is truncated integer index value to test result.
                posHalfFloat = nbrPositives / 2.0f;                      // This is the floating pt index for median.
                posQuartInt = nbrPositives / 4;                           // Corresponding values of each of these two quartiles are obtained by averaging values of cases in indices surrounding and on either side.
                posQuartFloat = nbrPositives / 4.0f;
                posQuart1Int = (int) (posHalfFloat - posQuartFloat);
                posQuart1Float = (float) (posHalfFloat - posQuartFloat);
                posQuart3Int = (int) (posHalfFloat + posQuartFloat);
                posQuart3Float = (float) (posHalfFloat + posQuartFloat);

                posHalfVal = posCases[posHalfInt] + ((posCases[posHalfInt + 1] - posCases[posHalfInt]) * (posHalfFloat - posHalfInt));
                posQ1Val = posCases[posQuart1Int] + ((posCases[posQuart1Int + 1] - posCases[posQuart1Int]) * (posQuart1Float - posQuart1Int));
                posQ3Val = posCases[posQuart3Int] + ((posCases[posQuart3Int + 1] - posCases[posQuart3Int]) * (posQuart3Float - posQuart3Int));

                posIQR = posQ3Val - posQ1Val;
                posOutlierModerate = 1.5f*posIQR;
                posOutlierExtreme =3.0f*posIQR;

                // Find the whisker1 and whisker3 values. Actually want the value that is the next below (1) or above (3) the following defined:
                // (1) posQ1Val minus 1.5*posIQR, call this posOutlierModerate
                // (2) posQ3Val plus 1.5*posIQR, call this posOutlierModerate
                // For whisker1 this is the minimum posCases value that is > posQ1Val-posOutlierModerate.
                // For whisker3 this is the maximum posCases value that is < posQ3Val+posOutlierModerate.
                int idx;
                for(idx=posQuart1Int; idx>=0; idx--) {
                    if (posCases[idx]>posQ1Val-posOutlierModerate)   // These are essentially minimums -- thus here through overwriting they are the first values below posCases[posQuart1Int].
                        posWhisker1 = posCases[idx];
                }
                for(idx=posQuart3Int; idx<nbrPositives; idx++) {
                    if (posCases[idx]<posQ3Val+posOutlierModerate)    // These are essentially maximums -- thus here through overwriting they are the last values above posCases[posQuart3Int].
                        posWhisker3 = posCases[idx];
                }
            }
        }

        private void makeVisible(boolean showPlot) {
            hide = !showPlot;        // Parameter "true" shows this plot, otherwise not shown.
            this.repaint();
        }

        private void readerDisable(boolean disabled) {
            readerDisabled =disabled;
            this.repaint();
        }

        /**
         * Draws nothing while the reader is disabled or the treatment is hidden. Both the ovals
         * and the box parts map a value v to y = 20 + (v - minCov)·160/(maxCov - minCov). Larger
         * values therefore sit lower on screen.
         */
        public void paint (Graphics gr) {
            super.paint(gr);
            Graphics2D g2d;
            if (gr instanceof Graphics2D) {
                g2d = (Graphics2D) gr;

                if (readerDisabled) {
                     return;
                }
                if (hide) {
                     return;
                }

                // The share of designed cases still present. Multiplying by the per-group share
                // gives kept-group count over designed total. For example, 40 of 50 negatives and
                // 50 of 50 positives give 40/100 = 0.4 and 50/100 = 0.5.
                float fudge = (float)(nbrNegatives + nbrPositives) / (float)(totalNbrNegatives + totalNbrPositives);
                float scaledNeg = fudge*(float)nbrNegatives/(float)(nbrNegatives+nbrPositives);
                float scaledPos = fudge*(float)nbrPositives/(float)(nbrNegatives+nbrPositives);

                // Horizontal layout: a left inset of treatW/12, then the negative box taking up to
                // 70% of the width in proportion to its share, a gap of 7.5%, then the positive
                // box.
                int t1=(int)((float)treatW/12f + 0.5f);                                              // Starting position for a treatment box slightly inset from border of treatment "cell".
                int t2=t1+(int)((float)treatW*scaledNeg*0.7f + 0.5f);                                // Lop off covariates if missing observations; reduce "covariate box length" as appropriate.
                int t3=t2+(int)((float)treatW*.75f/10.f + 0.5f);                                     // Gap between the negative and positive boxes.
                int t4=t3+(int)((float)treatW*scaledPos*0.7f + 0.5f);                                // Lop off covariates if missing observations; reduce "covariate box length" as appropriate.

                // Both groups share one range, so the negative and positive plots are comparable
                // on the same vertical scale.
                float maxCov = Math.max(negCases[nbrNegatives - 1], posCases[nbrPositives - 1]);
                float minCov = Math.min(negCases[0], posCases[0]);

                ////////////////////
                // AD HOC Decisions
                final int startHistoVert = 20;
                final int endHistVert = 180;
                final int histLen = endHistVert - startHistoVert;

                // Height in pixels to shift all covariate intervals by and scale factor.
                float scaleHisto = (float) (histLen) / (maxCov - minCov);

                gr.setColor(GRN);

                int g = 0;
                int lastY = 0;
                int diam = 2;                           // This is diameter of oval to be drawn for around each actual data point; when more than one value is at the same vertical location, diameter is increased.
                if (nbrNegatives <= SMALL_NUMBER_OF_CASES) {
                    // This portion is for small sample sizes i.e. <= SMALL_NUMBER_OF_CASES.
                    for (int k = 0; k < nbrNegatives; k++) {
                        int yPos = startHistoVert + (int) ((negCases[k] - minCov) * scaleHisto);          // Don't bother to round -- result in screen/pixels.

                        // If another data value at same vertical location, increase size of oval drawn around point.
                        if (k > 0) {
                            // Points with equal values are sorted next to each other, so a run of
                            // equal y grows the circle by 2 pixels for each repeat. This shows how
                            // many points overlap.
                            if (yPos == lastY) {
                                diam = diam + 2;
                            }
                            else {
                                diam = 2;
                            }
                        }
                        lastY = yPos;

                        gr.setColor(GRN);
                        gr.fillOval((t1 + t2) / 2 - diam / 2, yPos - diam / 2, diam, diam);
                        gr.setColor(DARKGRN);
                        gr.drawOval((t1 + t2) / 2 - diam / 2, yPos - diam / 2, diam, diam);
                    }
                }

                // This portion is for moderate and large sample sizes i.e. > SMALL_NUMBER_OF_CASES.
                else {
                    int lineStop;
                    int yPos = startHistoVert + (int) ((negQ1Val - minCov) * scaleHisto);
                    int h = (int) ((negQ3Val - negQ1Val) * scaleHisto);
                    gr.fillRect(t1, yPos, t2 - t1, h);
                    gr.setColor(DARKGRN);
                    gr.drawRect(t1, yPos, t2 - t1, h);

                    // Draw median.
                    yPos = startHistoVert + (int) ((negHalfVal - minCov) * scaleHisto);
                    gr.drawLine(t1, yPos, t2, yPos);

                    // Draw lower whisker.
                    yPos = startHistoVert + (int) ((negWhisker1 - minCov) * scaleHisto);
                    gr.drawLine(t1, yPos, t2, yPos);
                    // The whisker stem runs from the whisker level back to the Q1 edge of the box.
                    lineStop = yPos + (int) ((negQ1Val - negWhisker1) * scaleHisto);
                    gr.drawLine((t1 + t2) / 2, yPos, (t1 + t2) / 2, lineStop);

                    // Draw upper whisker.
                    yPos = startHistoVert + (int) ((negWhisker3 - minCov) * scaleHisto);
                    gr.drawLine(t1, yPos, t2, yPos);
                    lineStop = yPos - (int) ((negWhisker3 - negQ3Val) * scaleHisto);
                    gr.drawLine((t1 + t2) / 2, yPos, (t1 + t2) / 2, lineStop);
                    // Only cases below index negQuart1Int can be lower outliers, and only those
                    // above negQuart3Int can be upper outliers. Cases inside the fences are not
                    // marked.
                    for (int k = 0; k < negQuart1Int; k++) {                                                                                         //defines outliers
                        yPos = startHistoVert + (int) ((negCases[k] - minCov) * scaleHisto);
                        // The extreme test comes first, because any value beyond 3×IQR is also
                        // beyond 1.5×IQR.
                        if (negCases[k] < negQ1Val - negOutlierExtreme) {
                            // extreme outlier: dark green outline
                            gr.setColor(DARKGRN);
                            gr.drawRect((t1 + t2) / 2 - 1, yPos, 2, 2);
                        }
                        else if (negCases[k] < negQ1Val - negOutlierModerate) {
                            // moderate outlier: green fill, dark green outline
                            gr.setColor(GRN);
                            gr.fillRect((t1 + t2) / 2 - 1, yPos, 2, 2);
                            gr.setColor(DARKGRN);
                            gr.drawRect((t1 + t2) / 2 - 1, yPos, 2, 2);
                        }
                    }
                    for (int k = negQuart3Int + 1; k < nbrNegatives; k++) {                                                //defines outliers
                        yPos = startHistoVert + (int) ((negCases[k] - minCov) * scaleHisto);
                        if (negCases[k] > negQ3Val + negOutlierExtreme) {
                            gr.setColor(DARKGRN);
                            gr.drawRect((t1 + t2) / 2 - 1, yPos, 2, 2);
                        } else if (negCases[k] > negQ3Val + negOutlierModerate) {
                            gr.setColor(GRN);
                            gr.fillRect((t1 + t2) / 2 - 1, yPos, 2, 2);
                            gr.setColor(DARKGRN);
                            gr.drawRect((t1 + t2) / 2 - 1, yPos, 2, 2);
                        }
                    }
                }
                gr.setColor(RED);
                lastY = 0;
                diam = 2;                        // This is diameter of oval to be drawn for around each actual data point; when more than one value is at the same vertical location, diameter is increased.
                final int starter = 0;
                if (nbrPositives <= SMALL_NUMBER_OF_CASES) {
                    int k;
                    // This portion is for small sample sizes i.e. <= SMALL_NUMBER_OF_CASES.
                    for (k = starter; k < nbrPositives; k++) {
                        int yPos = startHistoVert + (int) ((posCases[k] - minCov) * scaleHisto);            // Don't bother to round -- result in screen/pixels.
                        // If another data value at same vertical location, increase size of oval drawn around point.
                        if (k > starter) {
                            if (yPos == lastY) {
                                diam = diam + 2;
                            }
                            else
                                diam = 2;
                        }
                        lastY = yPos;
                        gr.setColor(RED);
                        gr.fillOval((t3 + t4) / 2 - diam / 2, yPos - diam / 2, diam, diam);
                        gr.setColor(DARKRED);
                        gr.drawOval((t3 + t4) / 2 - diam / 2, yPos - diam / 2, diam, diam);
                    }
                }
                // This portion is for moderate and large sample sizes i.e. > SMALL_NUMBER_OF_CASES.
                else {
                    int lineStop;
                    // Draw box with LQ at lower boundary and UQ at upper boundary.
                    int yPos = startHistoVert + (int) ((posQ1Val - minCov) * scaleHisto);
                    int h = (int) ((posQ3Val - posQ1Val) * scaleHisto);
                    // The fill is one pixel wider than the outline, unlike the negative box.
                    gr.fillRect(t3, yPos, t4 - t3 + 1, h);
                    gr.setColor(DARKRED);
                    gr.drawRect(t3, yPos, t4 - t3, h);

                    // Draw median.
                    yPos = startHistoVert +  (int) ((posHalfVal - minCov)*scaleHisto);
                    gr.drawLine(t3,yPos,  t4,yPos);

                    // Draw lower whisker.
                    yPos = startHistoVert +  (int) ((posWhisker1 - minCov)*scaleHisto);
                    gr.drawLine(t3,yPos,  t4,yPos);
                    lineStop = yPos+ (int) ((posQ1Val - posWhisker1)*scaleHisto);
                    gr.drawLine((t3+t4)/2,yPos, (t3+t4)/2, lineStop);

                    // Draw upper whisker.
                    yPos = startHistoVert +  (int) ((posWhisker3 - minCov)*scaleHisto);
                    gr.drawLine(t3,yPos,  t4,yPos);
                    lineStop = yPos- (int) ((posWhisker3 - posQ3Val)*scaleHisto);
                    gr.drawLine((t3+t4)/2,yPos, (t3+t4)/2, lineStop);

                    // Draw outliers.
                    for (int k=0; k<posQuart1Int; k++) {                                                                                         //defines outliers
                        yPos =  startHistoVert +  (int) ((posCases[k] - minCov)*scaleHisto);
                        if (posCases[k]< posQ1Val-posOutlierExtreme) {
                            // extreme outlier: dark red outline
                            gr.setColor(DARKRED);
                            gr.drawRect((t3+t4)/2-1,yPos,2,2);
                        }
                        else if (posCases[k]< posQ1Val-posOutlierModerate) {
                            // moderate outlier: red fill, dark red outline
                            gr.setColor(RED);
                            gr.fillRect((t3+t4)/2-1,yPos,2,2);
                            gr.setColor(DARKRED);
                            gr.drawRect((t3+t4)/2-1,yPos,2,2);
                        }
                    }
                    for (int k=posQuart3Int+1; k<nbrPositives; k++) {                                                //defines outliers
                        yPos =  startHistoVert +  (int) ((posCases[k] - minCov)*scaleHisto);
                        if (posCases[k]> posQ3Val+posOutlierExtreme) {
                            gr.setColor(DARKRED);
                            gr.drawRect((t3+t4)/2-1,yPos,2,2);
                        }
                        else if (posCases[k]> posQ3Val+posOutlierModerate) {
                            gr.setColor(RED);
                            gr.fillRect((t3+t4)/2-1,yPos,2,2);
                            gr.setColor(DARKRED);
                            gr.drawRect((t3+t4)/2-1,yPos,2,2);
                        }
                    }
                }
            }
                else System.err.println("not a Graphic2D");
            }
    }
}
