package roc.rightpane;

import obrolix.Roc;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.border.DropShadowBorder;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressListener;
import roc.framerowcol.FrameRowCol;
import roc.gradientpanel.GradientPanel;
import roc.inputstructurelayeredpane.InputStructureLayeredPane;

public final class RightPane extends JScrollPane implements ChartChangeListener, ChartProgressListener, ChartMouseListener, DocumentListener {

    public GradientPanel[] p = new GradientPanel[7];
    private String fileName;

    private Roc roc_2;
    private JPanel fileNamePane;
    private JPanel estimationApproachPane;
    private JPanel rocCurveModelPane;
    public JPanel[] analysisOptionsPane = new JPanel[2];
    public JRadioButton jRadioButtonNonParametric;
    public JRadioButton jRadioButtonSemiParametric;
    public JRadioButton jRadioButtonParametric;
    public JRadioButton jRadioButtonOffscreenParametric;
    public JRadioButton jRadioButtonCvBM;
    public JRadioButton jRadioButtonPBM;
    public JRadioButton jRadioButtonCBMDB;
    public JRadioButton jRadioButtonOffscreenCM;
    private JXTitledPanel rocCurveModelContainer;
    ButtonGroup buttonGroupRocCurveModel;
    public InputStructureLayeredPane iSLP;
    private JButton changeJButton;
    private boolean firstTime = true;
    public JXTitledPanel analysisOptionsContainer;
    public FrameRowCol matrixPane;
    /**
     * One border instance is shared by every titled panel. The arguments are shadow size 12,
     * opacity 0.7 and corner size 12, with no top shadow and shadows on the left, bottom and
     * right.
     */
    DropShadowBorder dSB = new DropShadowBorder(new Color(0, 0, 0), 12, 0.7f, 12, Boolean.FALSE.booleanValue(),
            Boolean.TRUE.booleanValue(), Boolean.TRUE.booleanValue(), Boolean.TRUE.booleanValue());

    /**
     * Each constant's toString() is used directly as its radio button's label. NONE means nothing
     * has been chosen yet and keeps the default name.
     */
    enum EstimationApproach {

        NonParametric {

            @Override
            public String toString() {
                return "Non-parametric (Trapezoidal, Mann-Whitney U-statistic, Wilcoxon)";
            }
        },
        SemiParametric {

            @Override
            public String toString() {
                return "Semi-parametric (\"conventional\", \"proper binormal\", or \"contaminated\")";
            }
        },
        Parametric {

            @Override
            public String toString() {
                return "Parametric";
            }
        },
        NONE
    }

    enum RocCurveModel {

        CvBM {

            @Override
            public String toString() {
                return "CvBM (Conventional Binormal Model, as in ROCFIT, LABROC4 and ROCKIT)";
            }
        },
        PBM {

            @Override
            public String toString() {
                return "PBM (Proper Binormal Model, as in PROPROC)";
            }
        },
        CBMDB {

            @Override
            public String toString() {
                return "CBM (Contaminated Binormal Model-- Dorfman et al.)";
            }
        },
        NONE
    }
    /**
     * Both selections start at NONE and are changed only by the radio button handlers below.
     */
    private EstimationApproach selectedEstimationApproach = EstimationApproach.NONE;
    private RocCurveModel selectedRocCurveModel = RocCurveModel.NONE;

    /**
     * Clears p[0] before adding the header, so it must run before
     * createInputScreenPanesForRockit(). Otherwise the reader and matrix panes added to CENTER
     * would be removed. p[0] must already hold a panel, since the array starts with all seven
     * slots null.
     */
    void createInputScreenTopPane() {
        // first line of screen: file name
        JXTitledPanel paneOfPanels = createJXTitledPanel(fileName);

        JPanel grid = new JPanel();
        grid.setOpaque(false);
        // The blank label after the button leaves a small gap on the right edge of the title bar.
        grid.add(changeJButton);
        grid.add(new JLabel(" "));
        paneOfPanels.setRightDecoration(grid);
        fileNamePane = createJPaneForTitledPanel(paneOfPanels, 0);

        // The right side is null and the divider has no size or border, so only the titled panel
        // shows, with no visible divider.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, paneOfPanels, null);
        splitPane.setBorder(null);
        splitPane.setOpaque(false);
        final BasicSplitPaneUI bspUI = (BasicSplitPaneUI) splitPane.getUI();
        final BasicSplitPaneDivider divider = bspUI.getDivider();
        divider.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        splitPane.setDividerSize(0);
        splitPane.setVisible(true);

        JPanel split = new JPanel();
        split.setOpaque(false);
        split.setLayout(new BoxLayout(split, BoxLayout.PAGE_AXIS));
        split.add(Box.createVerticalStrut(10));
        split.add(splitPane);

        firstTime = false;
        roc_2.sessionIsSavable = true;
        // Each call replaces whatever the input screen's top panel held before.
        p[0].removeAll();
        p[0].add(split, BorderLayout.PAGE_START);

    }

    /**
     * Adds to CENTER of p[0], beside the header placed at PAGE_START. Each call creates a new
     * FrameRowCol, replacing the one held in matrixPane.
     */
    void createInputScreenPanesForRockit() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.PAGE_AXIS));
        jPanel.setOpaque(false);
        // Glue above and below the reader panel spreads any spare height evenly around it.
        jPanel.add(Box.createVerticalGlue());
        jPanel.add(iSLP.readerPanel[0]);
        jPanel.add(Box.createVerticalGlue());
        JPanel jPanel2 = new JPanel();
        jPanel2.setOpaque(false);
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.LINE_AXIS));
        jPanel2.add(Box.createHorizontalGlue());
        jPanel2.add(new JSeparator());
        jPanel2.add(new JSeparator());
        jPanel2.add(new JSeparator());
        jPanel2.add(Box.createHorizontalGlue());
        jPanel.add(jPanel2);
        // The data...
        matrixPane = new FrameRowCol(roc_2);
        jPanel.add(matrixPane);

        this.p[0].add(jPanel, BorderLayout.CENTER);
    }

    JXTitledPanel createJXTitledPanel(String title) {
        // 18 is the default title font size.
        return createJXTitledPanel(title, 18);
    }

    JXTitledPanel createJXTitledPanel(String title, int titleFontSize) {
        JXTitledPanel paneOfPanels = new JXTitledPanel(title);
        paneOfPanels.setTitleFont(new Font("Tahoma", Font.PLAIN, titleFontSize));
        paneOfPanels.getContentContainer().setLayout(new BorderLayout());
        paneOfPanels.setBorder(dSB);
        return paneOfPanels;
    }

    // builds the content panel selected by w and adds it to the titled panel
    JPanel createJPaneForTitledPanel(JXTitledPanel paneOfPanels, int w) {
        JPanel paneToBeReturned;
        if (w == 0) {
            paneToBeReturned = buildInputScreen();
        } else if (w == 1) {
            paneToBeReturned = buildFittingOptionsScreen();
        } else if (w == 2) {
            paneToBeReturned = buildAnalysisOptionsScreen();
        } else if (w == 3) {
            paneToBeReturned = buildResultsOptionsScreen();
        } else {
            paneToBeReturned = new JPanel();
        }
        paneOfPanels.getContentContainer().add(paneToBeReturned);
        return paneToBeReturned;
    }

    JPanel buildFittingOptionsScreen() {
        JPanel fittingOptions = new JPanel();
        // Two rows: the estimation approach on top and the ROC curve model below.
        GridLayout fO = new GridLayout(2, 1);
        fittingOptions.setLayout(fO);
        JXTitledPanel paneOfPanels = createJXTitledPanel("Select an Estimation Approach:");
        estimationApproachPane = createJPaneForTitledPanel(paneOfPanels, 11);
        // Size is picked by OS name prefix. For example, a name starting with "Win" gives 490 x
        // 265, "Linux" gives 485 x 275, and anything else gives 500 x 275.
        if (roc_2.osName.startsWith("Win")) {
            estimationApproachPane.setPreferredSize(new Dimension(490, 265));
        } else if (roc_2.osName.startsWith("Linux")) {
            estimationApproachPane.setPreferredSize(new Dimension(485, 275));
        } else {
            estimationApproachPane.setPreferredSize(new Dimension(500, 275));
        }
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, paneOfPanels, null);
        splitPane.setBorder(null);
        splitPane.setOpaque(false);
        final BasicSplitPaneUI bspUI = (BasicSplitPaneUI) splitPane.getUI();
        final BasicSplitPaneDivider divider = bspUI.getDivider();
        divider.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        splitPane.setDividerSize(0);
        splitPane.setVisible(true);

        JPanel jPanel = new JPanel();
        jPanel.setOpaque(false);
        jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.PAGE_AXIS));
        jPanel.add(Box.createVerticalStrut(20));
        jPanel.add(splitPane);

        estimationApproachPane.setOpaque(false);
        // Three rows for the three visible buttons. The offscreen button belongs to the group but
        // is never added to a pane.
        estimationApproachPane.setLayout(new GridLayout(3, 1));
        jRadioButtonNonParametric = new JRadioButton();
        jRadioButtonNonParametric.setFocusPainted(false);
        jRadioButtonNonParametric.setFont(new Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonNonParametric.setText(EstimationApproach.NonParametric.toString());
        jRadioButtonNonParametric.setOpaque(false);
        jRadioButtonNonParametric.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonNonParametricActionPerformed(evt);
            }
        });
        jRadioButtonSemiParametric = new JRadioButton();
        jRadioButtonSemiParametric.setFocusPainted(false);
        jRadioButtonSemiParametric.setFont(new Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonSemiParametric.setText(EstimationApproach.SemiParametric.toString());
        jRadioButtonSemiParametric.setOpaque(false);
        jRadioButtonSemiParametric.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonSemiParametricActionPerformed(evt);
            }
        });
        jRadioButtonParametric = new JRadioButton();
        jRadioButtonParametric.setFocusPainted(false);
        jRadioButtonParametric.setFont(new Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonParametric.setText(EstimationApproach.Parametric.toString());
        // Parametric starts disabled, and nothing shown here enables it.
        jRadioButtonParametric.setEnabled(false);
        jRadioButtonParametric.setOpaque(false);
        jRadioButtonParametric.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonParametricActionPerformed(evt);
            }
        });
        // hidden button, lets the group be shown with nothing selected
        jRadioButtonOffscreenParametric = new JRadioButton();

        ButtonGroup buttonGroupEstimationApproach = new ButtonGroup();

        buttonGroupEstimationApproach.add(jRadioButtonNonParametric);
        buttonGroupEstimationApproach.add(jRadioButtonSemiParametric);
        buttonGroupEstimationApproach.add(jRadioButtonParametric);
        buttonGroupEstimationApproach.add(jRadioButtonOffscreenParametric);

        estimationApproachPane.add(jRadioButtonNonParametric);
        estimationApproachPane.add(jRadioButtonSemiParametric);
        estimationApproachPane.add(jRadioButtonParametric);
        fittingOptions.add(jPanel);

        /*** ROC curve model selection ***/
        rocCurveModelContainer = createJXTitledPanel("Select an ROC Curve Model:");
        // The grey title and disabled buttons mark the model choice as unavailable until
        // semi-parametric is selected.
        rocCurveModelContainer.setTitleForeground(new Color(200, 200, 200));
        rocCurveModelPane = createJPaneForTitledPanel(rocCurveModelContainer, 12);
        JSplitPane splitPane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, rocCurveModelContainer, null);
        splitPane2.setBorder(null);
        splitPane2.setOpaque(false);
        final BasicSplitPaneUI bspUI2 = (BasicSplitPaneUI) splitPane2.getUI();
        final BasicSplitPaneDivider divider2 = bspUI2.getDivider();
        divider2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        splitPane2.setDividerSize(0);
        splitPane2.setVisible(true);

        JPanel rightPanelToveryBottom = new JPanel();
        rightPanelToveryBottom.setOpaque(false);
        rightPanelToveryBottom.setLayout(new BoxLayout(rightPanelToveryBottom, BoxLayout.PAGE_AXIS));
        rightPanelToveryBottom.add(Box.createVerticalStrut(10));
        rightPanelToveryBottom.add(splitPane2);
        rocCurveModelPane.setOpaque(false);
        rocCurveModelPane.setLayout(new GridLayout(3, 1));
        jRadioButtonCvBM = new JRadioButton();
        jRadioButtonCvBM.setFocusPainted(false);
        jRadioButtonCvBM.setFont(new Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonCvBM.setText(RocCurveModel.CvBM.toString());
        jRadioButtonCvBM.setOpaque(false);
        jRadioButtonCvBM.setEnabled(false);
        jRadioButtonCvBM.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonCvBMActionPerformed(evt);
            }
        });
        jRadioButtonPBM = new JRadioButton();
        jRadioButtonPBM.setFocusPainted(false);
        jRadioButtonPBM.setFont(new Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonPBM.setText(RocCurveModel.PBM.toString());
        jRadioButtonPBM.setOpaque(false);
        jRadioButtonPBM.setEnabled(false);
        jRadioButtonPBM.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonPBMActionPerformed(evt);
            }
        });
        jRadioButtonCBMDB = new JRadioButton();
        jRadioButtonCBMDB.setFocusPainted(false);
        jRadioButtonCBMDB.setFont(new Font("Tahoma", Font.PLAIN, 16));
        jRadioButtonCBMDB.setText(RocCurveModel.CBMDB.toString());
        jRadioButtonCBMDB.setEnabled(false);
        jRadioButtonCBMDB.setOpaque(false);
        jRadioButtonCBMDB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jRadioButtonCBMDBActionPerformed(evt);
            }
        });
        // Plays the same role for the curve model group as the offscreen estimation button does
        // for its group.
        jRadioButtonOffscreenCM = new JRadioButton();

        // adds cM radio buttons to screen
        buttonGroupRocCurveModel = new ButtonGroup();
        buttonGroupRocCurveModel.add(jRadioButtonCvBM);
        buttonGroupRocCurveModel.add(jRadioButtonPBM);
        buttonGroupRocCurveModel.add(jRadioButtonCBMDB);
        buttonGroupRocCurveModel.add(jRadioButtonOffscreenCM);

        rocCurveModelPane.add(jRadioButtonCvBM);
        rocCurveModelPane.add(jRadioButtonPBM);
        rocCurveModelPane.add(jRadioButtonCBMDB);
        fittingOptions.add(rightPanelToveryBottom);

        return fittingOptions;
    }

    /**
     * Choosing non-parametric shows analysis options pane [1] and greys out the model choice.
     * Toolbar button b[2] is enabled and b[3] is disabled. Any earlier model selection is kept in
     * selectedRocCurveModel.
     */
    private void jRadioButtonNonParametricActionPerformed(ActionEvent evt) {
        resetUncertaintyEstimationMethod();
        // removeAll() before add() keeps exactly one options pane in the container.
        analysisOptionsContainer.getContentContainer().removeAll();
        analysisOptionsContainer.getContentContainer().add(analysisOptionsPane[1]);

        selectedEstimationApproach = EstimationApproach.NonParametric;
        rocCurveModelContainer.setTitleForeground(new Color(200, 200, 200));
        jRadioButtonCvBM.setEnabled(false);
        // Only CvBM and PBM are toggled here. CBMDB stays as it was built, which is disabled.
        jRadioButtonPBM.setEnabled(false);
        roc_2.toolBar.b[2].setEnabled(true);
        roc_2.toolBar.b[2].setForeground(Color.yellow);
        roc_2.toolBar.b[3].setEnabled(false);
        roc_2.toolBar.b[3].setForeground(new Color(153, 153, 153));
        // The three approach flags in dS are set so that exactly one is true.
        roc_2.dS.nonParaSelected = true;
        roc_2.dS.semiParaSelected = false;
        roc_2.dS.paraSelected = false;

        clearResultsPane();
    }

    /**
     * Choosing semi-parametric shows analysis options pane [0] and enables the CvBM and PBM
     * buttons.
     */
    private void jRadioButtonSemiParametricActionPerformed(ActionEvent evt) {
        resetUncertaintyEstimationMethod();
        analysisOptionsContainer.getContentContainer().removeAll();
        analysisOptionsContainer.getContentContainer().add(analysisOptionsPane[0]);

        selectedEstimationApproach = EstimationApproach.SemiParametric;
        rocCurveModelContainer.setTitleForeground(Color.white);
        jRadioButtonCvBM.setEnabled(true);
        jRadioButtonPBM.setEnabled(true);
        roc_2.toolBar.b[3].setEnabled(false);
        roc_2.toolBar.b[3].setForeground(new Color(153, 153, 153));
        // b[2] is enabled only once a curve model has been chosen. A model picked on an earlier
        // visit still counts, so returning to semi-parametric can enable it at once.
        if (selectedRocCurveModel == RocCurveModel.NONE) {
            roc_2.toolBar.b[2].setEnabled(false);
            roc_2.toolBar.b[2].setForeground(new Color(153, 153, 153));
        } else {
            roc_2.toolBar.b[2].setEnabled(true);
            roc_2.toolBar.b[2].setForeground(Color.yellow);
        }
        roc_2.dS.nonParaSelected = false;
        roc_2.dS.semiParaSelected = true;
        roc_2.dS.paraSelected = false;

        clearResultsPane();
    }

    /**
     * Unlike the other two approaches, this handler leaves the analysis options pane, the model
     * buttons and b[3] as they were.
     */
    private void jRadioButtonParametricActionPerformed(ActionEvent evt) {
        resetUncertaintyEstimationMethod();
        selectedEstimationApproach = EstimationApproach.Parametric;
        roc_2.toolBar.b[2].setEnabled(true);
        roc_2.toolBar.b[2].setForeground(Color.yellow);
        roc_2.dS.nonParaSelected = false;
        roc_2.dS.semiParaSelected = false;
        roc_2.dS.paraSelected = true;

        clearResultsPane();
    }

    /**
     * Picking any curve model enables b[2]. The three model flags in dS are set so that exactly
     * one is true.
     */
    private void jRadioButtonCvBMActionPerformed(ActionEvent evt) {
        resetUncertaintyEstimationMethod();
        selectedRocCurveModel = RocCurveModel.CvBM;
        roc_2.toolBar.b[2].setEnabled(true);
        roc_2.toolBar.b[2].setForeground(Color.yellow);
        roc_2.dS.CvBMSelected = true;
        roc_2.dS.PBMSelected = false;
        roc_2.dS.CBMDBSelected = false;

        clearResultsPane();
    }

    private void jRadioButtonPBMActionPerformed(ActionEvent evt) {
        resetUncertaintyEstimationMethod();
        selectedRocCurveModel = RocCurveModel.PBM;
        roc_2.toolBar.b[2].setEnabled(true);
        roc_2.toolBar.b[2].setForeground(Color.yellow);
        roc_2.dS.CvBMSelected = false;
        roc_2.dS.PBMSelected = true;
        roc_2.dS.CBMDBSelected = false;

        clearResultsPane();
    }

    private void jRadioButtonCBMDBActionPerformed(ActionEvent evt) {
        resetUncertaintyEstimationMethod();
        selectedRocCurveModel = RocCurveModel.CBMDB;
        roc_2.toolBar.b[2].setEnabled(true);
        roc_2.toolBar.b[2].setForeground(Color.yellow);
        roc_2.dS.CvBMSelected = false;
        roc_2.dS.PBMSelected = false;
        roc_2.dS.CBMDBSelected = true;

        clearResultsPane();
    }

}
