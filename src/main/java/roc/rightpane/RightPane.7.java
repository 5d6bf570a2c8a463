package roc.rightpane;

import obrolix.Roc;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentListener;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressListener;
import roc.input.Input;
import roc.inputstructurelayeredpane.InputStructureLayeredPane;

/**
 * Scroll pane holding the input-count grid and the uncertainty-method radio buttons. Choosing a
 * method writes the choice into roc_2.dS and locks the results until estimates are recomputed.
 */
public final class RightPane extends JScrollPane implements ChartChangeListener, ChartProgressListener, ChartMouseListener, DocumentListener { 

    private JLabel casesAll;
    private JLabel treatmentsAll;
    private JLabel readersAll;

    public JButton casesSelected, readersSelected, treatmentsSelected;

    private Roc roc_2;
    private Input input;

    public JPanel[] analysisOptionsPane = new JPanel[2];
    public JRadioButton jRadioButtonSingleCurve,
                        jRadioButtonJackknife,
                        jRadioButtonBootstrap,
                        jRadioButtonRockit,
                        jRadioButtonBootstrapGruszauskasEtAl,
                        jRadioButtonUstatisticZhouAndGatsonis,
                        jRadioButtonUstatisticGallas,
                        jRadioButtonOffscreenUEM;

    public InputStructureLayeredPane iSLP;
       
    private JButton displayResultsJButton;
    public JRadioButton selectAll;
    
    public JButton jButtonComputeEstimates;

    /**
     * Each constant's toString is the exact text of its radio button, so renaming a label here
     * changes the button text. Adding a method means a new constant, a new button in the group, a
     * new flag, and clearing that flag in every handler below.
     */
    enum UncertaintyEstimationMethod {
        SingleCurve { @Override public String toString() { return "Inverse of Information Matrix"; }},
        Jackknife { @Override public String toString() { return "Jackknife"; }},
        Bootstrap { @Override public String toString() { return "Bootstrap"; }},
        Rockit { @Override public String toString() { return "ROCKIT (coupled CvBM)"; }},
        BootstrapGruszauskasEtAl { @Override public String toString() { return "Bootstrap (Gruszauskas et al.)"; }},
        UstatisticZhouAndGatsonis { @Override public String toString() { return "U-statistic (Zhou and Gatsonis)"; }},
        UstatisticGallas { @Override public String toString() { return "U-statistic (Gallas)"; }},
        /**
         * NONE has no override, so its toString is simply "NONE". No button uses it.
         */
        NONE
    }

    /**
     * Stays NONE until one of the radio-button handlers runs. Nothing shown sets it back.
     */
    private UncertaintyEstimationMethod selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.NONE;
        
    /**
     * Builds the case, treatment and reader count grid. Input and selectAll must be set before
     * this runs, because their values are read and added here. iSLP is read only when a button is
     * clicked, so it may be set later.
     */
    private JPanel buildInputScreen() {         
        JPanel inputPanel = new JPanel();
        // With a nonzero row count, GridLayout ignores the column argument and derives it from the
        // number of children. Twenty components are added below, so the grid is 4 rows by (20 + 3)
        // / 4 = 5 columns. Each row therefore needs exactly five entries, blank labels included,
        // to keep the columns aligned.
        inputPanel.setLayout(new GridLayout( 4 , 4 )); 

        // N in green is negative cases and P in red is positive cases. The two value rows use the
        // same colours and order.
        JLabel casesLabel = new JLabel("<html><font color=black>Cases (<font color=green>N<font color=black>,<font color=red> P<font color=black>)");
        casesLabel.setHorizontalAlignment(JLabel.CENTER);
        casesLabel.setFont((new Font("Comic Sans MS", Font.PLAIN, 12)));
 
        JLabel treatmentsLabel = new JLabel("Treatments");
        treatmentsLabel.setHorizontalAlignment(JLabel.CENTER);
        treatmentsLabel.setFont((new Font("Comic Sans MS", Font.PLAIN, 12)));

        JLabel readersLabel = new JLabel("Readers");
        readersLabel.setHorizontalAlignment(JLabel.CENTER);
        readersLabel.setFont((new Font("Comic Sans MS", Font.PLAIN, 12)));

        inputPanel.add(new JLabel());
        inputPanel.add(casesLabel);
        inputPanel.add(treatmentsLabel);
        inputPanel.add(readersLabel);
        inputPanel.add(new JLabel());

        JLabel selectedLabel = new JLabel("Selected  ");
        selectedLabel.setHorizontalAlignment(JLabel.RIGHT);
        selectedLabel.setFont((new Font("Comic Sans MS", Font.PLAIN, 12)));
 
        // Shown as total (negatives, positives), for example "30 (20, 10)".
        casesSelected = new JButton(new StringBuilder("<html><font color=black>")
                .append(Integer.toString(input.nbrSelectedCases())).append(" (")
                .append("<font color=green>")
                .append(Integer.toString(input.nbrSelectedNegCases())).append("<font color=black>").append(", ")
                .append("<font color=red>")
                .append(Integer.toString(input.nbrSelectedPosCases())).append("<font color=black>").append(")</html>").toString());
        casesSelected.setFocusPainted(false);
        // Display only. Unlike the treatment and reader buttons, it has no action.
        casesSelected.setEnabled(false);
        casesSelected.setFont(new Font("Comic Sans MS", Font.PLAIN, 12));

        treatmentsSelected = new JButton(new StringBuilder("<html><font color=black>").append(Integer.toString(input.nbrSelectedTreatments())).append("</html>").toString());
        treatmentsSelected.setFocusPainted(false);
        // Enabled only while some treatments are unselected. Clicking selects all of them, after
        // which the counts match.
        if(input.nbrSelectedTreatments() == input.getNbrTreatments()) treatmentsSelected.setEnabled(false);
        else  treatmentsSelected.setEnabled(true);
        treatmentsSelected.setFont(new Font("Comic Sans MS", Font.PLAIN, 12)); 
        // clicking the button selects all treatments
        treatmentsSelected.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                iSLP.selectAllTreatments();
            }
        });

        readersSelected = new JButton(new StringBuilder("<html><font color=black>").append(Integer.toString(input.nbrSelectedReaders())).append("</html>").toString());
        readersSelected.setFocusPainted(false);
        // Same rule as treatments: clickable only while some readers are unselected.
        if(input.nbrSelectedReaders() == input.getNbrReaders()) readersSelected.setEnabled(false);
        else  readersSelected.setEnabled(true);
        readersSelected.setFont(new Font("Comic Sans MS", Font.PLAIN, 12)); 
        // clicking the button selects all readers
        readersSelected.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                iSLP.selectAllReaders();
            }
        });

        inputPanel.add(selectedLabel);
        inputPanel.add(casesSelected);        
        inputPanel.add(treatmentsSelected);
        inputPanel.add(readersSelected);        
        inputPanel.add(new JLabel());        
            
        JLabel availableLabel = new JLabel("Available  ");
        availableLabel.setHorizontalAlignment(JLabel.RIGHT);
        availableLabel.setFont((new Font("Comic Sans MS", Font.PLAIN, 12)));
 
        casesAll = new JLabel(new StringBuilder("<html><font color=black>")
                .append(Integer.toString(input.getNbrCases())).append(" (")
                .append("<font color=green>")
                .append(Integer.toString(input.getNbrNegCases())).append("<font color=black>").append(", ")
                .append("<font color=red>")
                .append(Integer.toString(input.getNbrPosCases())).append("<font color=black>").append(")</html>").toString());
        casesAll.setBackground(Color.yellow);
        casesAll.setHorizontalAlignment(JLabel.CENTER);
        casesAll.setFont((new Font("Comic Sans MS", Font.PLAIN, 12)));

        treatmentsAll = new JLabel(Integer.toString(input.getNbrTreatments()));
        treatmentsAll.setBackground(Color.yellow);
        treatmentsAll.setHorizontalAlignment(JLabel.CENTER);
        treatmentsAll.setFont((new Font("Comic Sans MS", Font.PLAIN, 12)));
                         
        readersAll = new JLabel(Integer.toString(input.getNbrReaders()));
        readersAll.setBackground(Color.yellow);
        readersAll.setHorizontalAlignment(JLabel.CENTER);
        readersAll.setFont((new Font("Comic Sans MS", Font.PLAIN, 12)));        
                
        inputPanel.add(availableLabel);     
        inputPanel.add(casesAll);       
        inputPanel.add(treatmentsAll);
        inputPanel.add(readersAll);
        inputPanel.add(new JLabel());
        
        // Adding a null component throws, so selectAll must already exist here.
        inputPanel.add(selectAll);        
        
        inputPanel.add(new JLabel());
        inputPanel.add(new JLabel());
        inputPanel.add(new JLabel());
        inputPanel.add(new JLabel());
                
        return inputPanel;        
        
    }
    
    /**
     * Builds two panels but returns only analysisOptionsPane[0]. The second is reachable only
     * through the public array.
     */
    private JPanel buildAnalysisOptionsScreen() { 
        
        analysisOptionsPane[0] = new JPanel();
        analysisOptionsPane[1] = new JPanel();

        // Four rows for the four buttons added to pane 0.
        GridLayout textLayout = new GridLayout(4,1);
        textLayout.setVgap(10);
        analysisOptionsPane[0].setLayout(textLayout);
        analysisOptionsPane[0].setBorder(javax.swing.BorderFactory.createEmptyBorder(7, 7, 7, 7)); // top, left, bottom, right

        // Three rows for the three buttons added to pane 1.
        GridLayout textLayout2 = new GridLayout(3,1);
        textLayout2.setVgap(14);
        analysisOptionsPane[1].setLayout(textLayout2);
        analysisOptionsPane[1].setBorder(javax.swing.BorderFactory.createEmptyBorder(7, 7, 7, 7)); // top, left, bottom, right
        
        jRadioButtonSingleCurve = new JRadioButton();
        jRadioButtonSingleCurve.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonSingleCurve.setText(UncertaintyEstimationMethod.SingleCurve.toString()); // getText() = "Inverse of Information Matrix"
        jRadioButtonSingleCurve.setToolTipText("Also known as \"Single Curve\"");
        jRadioButtonSingleCurve.setFocusPainted(false);
        jRadioButtonSingleCurve.setOpaque(false);
        jRadioButtonSingleCurve.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonSingleCurveActionPerformed(evt);
            }
        });        

        jRadioButtonJackknife = new JRadioButton();
        jRadioButtonJackknife.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonJackknife.setText(UncertaintyEstimationMethod.Jackknife.toString());
        jRadioButtonJackknife.setFocusPainted(false);
        jRadioButtonJackknife.setOpaque(false);
        // Jackknife, Bootstrap and ROCKIT start disabled. The shown code never enables them.
        jRadioButtonJackknife.setEnabled(false);
        jRadioButtonJackknife.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonJackknifeActionPerformed(evt);
            }
        });        
        
        jRadioButtonBootstrap = new JRadioButton();
        jRadioButtonBootstrap.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonBootstrap.setText(UncertaintyEstimationMethod.Bootstrap.toString());
        jRadioButtonBootstrap.setFocusPainted(false);
        jRadioButtonBootstrap.setOpaque(false);
        jRadioButtonBootstrap.setEnabled(false);
        jRadioButtonBootstrap.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonBootstrapActionPerformed(evt);
            }
        });        

        jRadioButtonRockit = new JRadioButton();
        jRadioButtonRockit.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonRockit.setText(UncertaintyEstimationMethod.Rockit.toString());
        jRadioButtonRockit.setFocusPainted(false);
        jRadioButtonRockit.setOpaque(false);
        jRadioButtonRockit.setEnabled(false);
        jRadioButtonRockit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonRockitActionPerformed(evt);
            }
        });
        
        jRadioButtonBootstrapGruszauskasEtAl = new JRadioButton ();
        jRadioButtonBootstrapGruszauskasEtAl.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonBootstrapGruszauskasEtAl.setText(UncertaintyEstimationMethod.BootstrapGruszauskasEtAl.toString());
        jRadioButtonBootstrapGruszauskasEtAl.setFocusPainted(false);
        jRadioButtonBootstrapGruszauskasEtAl.setOpaque(false);
        jRadioButtonBootstrapGruszauskasEtAl.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonBootstrapGruszauskasEtAlActionPerformed(evt);
            }
        });        

        jRadioButtonUstatisticZhouAndGatsonis = new JRadioButton ();
        jRadioButtonUstatisticZhouAndGatsonis.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonUstatisticZhouAndGatsonis.setText(UncertaintyEstimationMethod.UstatisticZhouAndGatsonis.toString());
        jRadioButtonUstatisticZhouAndGatsonis.setFocusPainted(false);
        jRadioButtonUstatisticZhouAndGatsonis.setOpaque(false);
        jRadioButtonUstatisticZhouAndGatsonis.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonUstatisticZhouAndGatsonisActionPerformed(evt);
            }
        });        

        jRadioButtonUstatisticGallas = new JRadioButton ();
        jRadioButtonUstatisticGallas.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonUstatisticGallas.setText(UncertaintyEstimationMethod.UstatisticGallas.toString());
        jRadioButtonUstatisticGallas.setFocusPainted(false);
        jRadioButtonUstatisticGallas.setOpaque(false);
        jRadioButtonUstatisticGallas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonUstatisticGallasActionPerformed(evt);
            }
        });        
        
        // belongs to the button group but is never added to a panel
        jRadioButtonOffscreenUEM = new JRadioButton();

        // One group makes the eight buttons mutually exclusive. Selecting the off-screen button
        // through setSelected clears every visible one.
        ButtonGroup bg = new ButtonGroup();
        bg.add(jRadioButtonSingleCurve);
        bg.add(jRadioButtonJackknife);
        bg.add(jRadioButtonBootstrap);
        bg.add(jRadioButtonRockit);
        bg.add(jRadioButtonBootstrapGruszauskasEtAl);
        bg.add(jRadioButtonUstatisticZhouAndGatsonis);
        bg.add(jRadioButtonUstatisticGallas);
        bg.add(jRadioButtonOffscreenUEM);
        
        analysisOptionsPane[0].add(jRadioButtonSingleCurve);
        analysisOptionsPane[0].add(jRadioButtonJackknife);
        analysisOptionsPane[0].add(jRadioButtonBootstrap);
        analysisOptionsPane[0].add(jRadioButtonRockit);

        analysisOptionsPane[1].add(jRadioButtonBootstrapGruszauskasEtAl);
        analysisOptionsPane[1].add(jRadioButtonUstatisticZhouAndGatsonis);
        analysisOptionsPane[1].add(jRadioButtonUstatisticGallas);
        
        // The caller gets only pane 0. Pane 1 must be placed from the field.
        return analysisOptionsPane[0];
        
    } 
    
    /**
     * Any change of method invalidates earlier results. Compute is re-enabled, and toolbar entry
     * b[3] is disabled and greyed, until estimates are computed again.
     */
    private void reLockResultsScreen() {
        
        jButtonComputeEstimates.setEnabled(true);
        
        // Order matters only in that roc_2.toolBar must already exist when a radio button fires.
        roc_2.toolBar.b[3].setEnabled(false);
        roc_2.toolBar.b[3].setForeground(new Color(153, 153, 153));
       
    }
    
    /**
     * Every handler follows the same order: relock, record the enum, set exactly one of the seven
     * flags on roc_2.dS true and the rest false, then format the text. formatAnalysisText runs
     * only after every flag holds the new choice.
     */
    private void jRadioButtonSingleCurveActionPerformed(java.awt.event.ActionEvent evt) { 
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.SingleCurve;
        roc_2.dS.singleCurveSelected = true;
        roc_2.dS.jackknifeSelected = false;
        roc_2.dS.bootstrapSelected = false;
        roc_2.dS.rockitSelected = false;
        roc_2.dS.bootstrapGruszauskasEtAlSelected = false;
        roc_2.dS.uStatisticZhouAndGatsonisSelected = false;
        roc_2.dS.uStatisticGallasSelected = false;
        formatAnalysisText();
    }
    
    private void jRadioButtonJackknifeActionPerformed(java.awt.event.ActionEvent evt) {
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.Jackknife;
        roc_2.dS.singleCurveSelected =  false;
        roc_2.dS.jackknifeSelected = true;
        roc_2.dS.bootstrapSelected = false;
        roc_2.dS.rockitSelected = false;
        roc_2.dS.bootstrapGruszauskasEtAlSelected = false;
        roc_2.dS.uStatisticZhouAndGatsonisSelected = false;
        roc_2.dS.uStatisticGallasSelected = false;
        formatAnalysisText();
    }

    private void jRadioButtonBootstrapActionPerformed(java.awt.event.ActionEvent evt) {
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.Bootstrap;
        roc_2.dS.singleCurveSelected =  false;
        roc_2.dS.jackknifeSelected = false;
        roc_2.dS.bootstrapSelected = true;
        roc_2.dS.rockitSelected = false;
        roc_2.dS.bootstrapGruszauskasEtAlSelected = false;
        roc_2.dS.uStatisticZhouAndGatsonisSelected = false;
        roc_2.dS.uStatisticGallasSelected = false;
        formatAnalysisText();
    }

    private void jRadioButtonRockitActionPerformed(java.awt.event.ActionEvent evt) {
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.Rockit;
        roc_2.dS.singleCurveSelected =  false;
        roc_2.dS.jackknifeSelected = false;
        roc_2.dS.bootstrapSelected = false;
        roc_2.dS.rockitSelected = true;
        roc_2.dS.bootstrapGruszauskasEtAlSelected = false;
        roc_2.dS.uStatisticZhouAndGatsonisSelected = false;
        roc_2.dS.uStatisticGallasSelected = false;
        formatAnalysisText();
    }
    
    private void jRadioButtonBootstrapGruszauskasEtAlActionPerformed(java.awt.event.ActionEvent evt) {
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.BootstrapGruszauskasEtAl;
        roc_2.dS.singleCurveSelected = false;
        roc_2.dS.jackknifeSelected = false;
        roc_2.dS.bootstrapSelected = false;
        roc_2.dS.rockitSelected = false;
        roc_2.dS.bootstrapGruszauskasEtAlSelected = true;
        roc_2.dS.uStatisticZhouAndGatsonisSelected = false;
        roc_2.dS.uStatisticGallasSelected = false;
        formatAnalysisText();
    }

    private void jRadioButtonUstatisticZhouAndGatsonisActionPerformed(java.awt.event.ActionEvent evt) {
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.UstatisticZhouAndGatsonis;
        roc_2.dS.singleCurveSelected = false;
        roc_2.dS.jackknifeSelected = false;
        roc_2.dS.bootstrapSelected = false;
        roc_2.dS.rockitSelected = false;
        roc_2.dS.bootstrapGruszauskasEtAlSelected = false;
        roc_2.dS.uStatisticZhouAndGatsonisSelected = true;
        roc_2.dS.uStatisticGallasSelected = false;
        formatAnalysisText();
    }

    private void jRadioButtonUstatisticGallasActionPerformed(java.awt.event.ActionEvent evt) {
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.UstatisticGallas;
        // Only this handler enables displayResultsJButton. Switching to another method does not
        // disable it again.
        displayResultsJButton.setEnabled(true);
        roc_2.dS.singleCurveSelected = false;
        roc_2.dS.jackknifeSelected = false;
        roc_2.dS.bootstrapSelected = false;
        roc_2.dS.rockitSelected = false;
        roc_2.dS.bootstrapGruszauskasEtAlSelected = false;
        roc_2.dS.uStatisticZhouAndGatsonisSelected = false;
        roc_2.dS.uStatisticGallasSelected = true;
        formatAnalysisText();
    }
    
} // end of class RightPane
