package roc.rightpane;

import obrolix.Roc;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentListener;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressListener;
import roc.doublemodel.DoubleModel;

public final class RightPane extends JScrollPane implements ChartChangeListener, ChartProgressListener, ChartMouseListener,  DocumentListener {
    /**
     * Builds the 4x2 grid of eight result options. Index 0 is "Select All" and mirrors indices 2
     * to 7. Index 1 has an empty label and is never made visible, so its row stays as a blank grid
     * cell.
     */
    JPanel buildResultsOptionsScreen() {
    JPanel optionsPane = new JPanel();
    optionsPane.setLayout(new GridLayout(4, 2));

    FlowLayout f = new FlowLayout();  	// one leading-aligned layout shared by all option rows
    f.setAlignment(FlowLayout.LEADING);

    // Field format allows one integer digit and 1 to 5 fraction digits. For example, 1 shows as
    // "1.0" and 0.123456 shows as "0.12346".
    NumberFormat defaultFormat = NumberFormat.getNumberInstance();
    defaultFormat.setMinimumFractionDigits(1);
    defaultFormat.setMaximumFractionDigits(5);
    defaultFormat.setMaximumIntegerDigits(1);

    ButtonGroup tPFatFPFGroup = new ButtonGroup();
    for (int i = 0; i < 8; i++) {
      resultsToolCheckBox[i] = new JCheckBox(resultsToolCheckBoxString[i]);
      resultsToolCheckBox[i].setVisible(false);
      resultsToolCheckBox[i].setToolTipText(resultsToolCheckBoxToolTipString[i]);
      resultsToolCheckBox[i].setFocusPainted(false);
      resultsToolCheckBox[i].setActionCommand(resultsToolCheckBoxString[i]);
      // The handler below reads text fields that later loop passes create. It only runs on user
      // clicks, after the loop has assigned every field.
      final int choiceBoxNumber = i;
      resultsToolCheckBox[i].addActionListener(new ActionListener() {  
        public void actionPerformed(ActionEvent e) {
          // Any click enables Display; the unchecked branch turns it off again if no option from 2
          // to 7 remains checked.
          displayResultsJButton.setEnabled(true);
          if (resultsToolCheckBox[choiceBoxNumber].isSelected()) {
            // setSelected fires no ActionEvent, so the per-box branches for 4 to 7 never run here.
            // All six fields must be enabled explicitly.
            if (choiceBoxNumber == 0) {
              for (int i2 = 2; i2 < 8; i2++)
                resultsToolCheckBox[i2].setSelected(true);
              FPFatTPFTextField.setEnabled(true);
              TPFatFPFTextField.setEnabled(true);
              TPFlowTextField.setEnabled(true);
              TPFhighTextField.setEnabled(true);
              FPFlowTextField.setEnabled(true);
              FPFhighTextField.setEnabled(true);
            }
            if (choiceBoxNumber == 5)
              FPFatTPFTextField.setEnabled(true);
            if (choiceBoxNumber == 7)
              TPFatFPFTextField.setEnabled(true); 
            if (choiceBoxNumber == 4) {
              TPFlowTextField.setEnabled(true); 
              TPFhighTextField.setEnabled(true);
            }
            if (choiceBoxNumber == 6) {
              FPFlowTextField.setEnabled(true); 
              FPFhighTextField.setEnabled(true);
            }
            // Select All ends up checked only when every box from 2 to 7 is checked. Index 1 is
            // not counted.
            boolean go = true;
            for (int i2 = 2; i2 < 8; i2++) {
              if (resultsToolCheckBox[i2].isSelected() == false) {
                go = false;
                break;
              }
            }
            if (go == false)
              resultsToolCheckBox[0].setSelected(false);
            else
              resultsToolCheckBox[0].setSelected(true);
          } else {
            // Unchecking Select All clears 2 to 7 and disables every field. Unchecking any other
            // box clears Select All.
            if (choiceBoxNumber == 0) {
              for (int i2 = 2; i2 < 8; i2++)
                resultsToolCheckBox[i2].setSelected(false);
              FPFatTPFTextField.setEnabled(false);
              TPFatFPFTextField.setEnabled(false);
              TPFlowTextField.setEnabled(false);
              TPFhighTextField.setEnabled(false);
              FPFlowTextField.setEnabled(false);
              FPFhighTextField.setEnabled(false);
            } else
              resultsToolCheckBox[0].setSelected(false);
            if (choiceBoxNumber == 5)
              FPFatTPFTextField.setEnabled(false);
            if (choiceBoxNumber == 7)
              TPFatFPFTextField.setEnabled(false); 
            if (choiceBoxNumber == 4) {
              TPFlowTextField.setEnabled(false); 
              TPFhighTextField.setEnabled(false);
            }
            if (choiceBoxNumber == 6) {
              FPFlowTextField.setEnabled(false); 
              FPFhighTextField.setEnabled(false);
            }
            // Display is disabled only when none of 2 to 7 is still checked.
            boolean go = false;
            for (int i2 = 2; i2 < 8; i2++) {
              if (resultsToolCheckBox[i2].isSelected()) {
                go = true;
                break;
              }
            }
            if (go == false)
              displayResultsJButton.setEnabled(false);
          }
        }
      });
      resultsToolCheckBox[i].setFont(new Font("Tahoma", Font.PLAIN, 12));
      resultsToolPane[i] = new JPanel();
      resultsToolPane[i].setLayout(f);
      resultsToolPane[i].add(resultsToolCheckBox[i]);

      // Index 4 gets the TPF low/high pair, 6 the FPF low/high pair, 5 FPF-at-TPF with Reset and
      // Print, and 7 TPF-at-FPF.
      if (i == 4) {
        TPFlowTextField = new JFormattedTextField(defaultFormat);
        TPFlowTextField.setValue(0.85);
        TPFlowTextField.setColumns(5);
        TPFlowTextField.setEnabled(false);
        TPFlowTextField.getDocument().addDocumentListener(this);
        // The "name" property lets this pane's shared DocumentListener tell which field's document
        // changed.
        TPFlowTextField.getDocument().putProperty("name", "TPFlowTextField");
        resultsToolPane[i].add(TPFlowTextField); 
        JLabel TPFhigh = new JLabel("<html>&nbsp;TPF<sub>" + "high" + " </sub>=</html>");
        TPFhigh.setFont(new Font("Tahoma", Font.PLAIN, 12));
        resultsToolPane[i].add(TPFhigh);
        TPFhighTextField = new JFormattedTextField(defaultFormat);
        TPFhighTextField.setValue(1.0);
        TPFhighTextField.setColumns(5);
        TPFhighTextField.setEnabled(false);
        TPFhighTextField.getDocument().addDocumentListener(this);
        TPFhighTextField.getDocument().putProperty("name", "TPFhighTextField");
        resultsToolPane[i].add(TPFhighTextField);
      }
      if (i == 6) {
        FPFlowTextField = new JFormattedTextField(defaultFormat);
        FPFlowTextField.setValue(0.0);
        FPFlowTextField.setColumns(5);
        FPFlowTextField.setEnabled(false);
        FPFlowTextField.getDocument().addDocumentListener(this);
        FPFlowTextField.getDocument().putProperty("name", "FPFlowTextField");
        resultsToolPane[i].add(FPFlowTextField); 
        JLabel FPFhigh = new JLabel("<html>&nbsp;FPF<sub>" + "high" + " </sub>=</html>");
        FPFhigh.setFont(new Font("Tahoma", Font.PLAIN, 12));
        resultsToolPane[i].add(FPFhigh);
        FPFhighTextField = new JFormattedTextField(defaultFormat);
        FPFhighTextField.setValue(0.15);
        FPFhighTextField.setColumns(5);
        FPFhighTextField.setEnabled(false);
        FPFhighTextField.getDocument().addDocumentListener(this);
        FPFhighTextField.getDocument().putProperty("name", "FPFhighTextField");
        resultsToolPane[i].add(FPFhighTextField);
      }		
      if (i == 5) {
        FPFatTPFTextField = new JFormattedTextField(defaultFormat);
        FPFatTPFTextField.setValue(0.85);
        FPFatTPFTextField.setColumns(5);
        FPFatTPFTextField.setEnabled(false);
        FPFatTPFTextField.getDocument().addDocumentListener(this);
        FPFatTPFTextField.getDocument().putProperty("name", "FPFatTPFTextField");
        resultsToolPane[i].add(FPFatTPFTextField); 
        // This radio button and the one on row 7 share a group, so exactly one is selected; row
        // 7's is selected by default.
        FPFatTPFRadioButton = new JRadioButton();
        FPFatTPFRadioButton.setFocusPainted(false);
        FPFatTPFRadioButton.setVisible(true);
        tPFatFPFGroup.add(FPFatTPFRadioButton);
        resultsToolPane[i].add(FPFatTPFRadioButton);
        resetButton = new JButton("Reset");
        // Reset reruns the results display with the current settings.
        resetButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {doDisplayResults();}});
        resultsToolPane[i].add(resetButton);
        printButton = new JButton("Print");
        resultsToolPane[i].add(printButton);
      }     
      if (i == 7) {
        TPFatFPFTextField = new JFormattedTextField(defaultFormat);
        TPFatFPFTextField.setValue(0.15);
        TPFatFPFTextField.setColumns(5);
        TPFatFPFTextField.setEnabled(false);
        TPFatFPFTextField.getDocument().addDocumentListener(this);
        TPFatFPFTextField.getDocument().putProperty("name", "TPFatFPFTextField");
        resultsToolPane[i].add(TPFatFPFTextField); 
        TPFatFPFRadioButton = new JRadioButton();
        TPFatFPFRadioButton.setFocusPainted(false);
        TPFatFPFRadioButton.setVisible(true);
        TPFatFPFRadioButton.setSelected(true);
        tPFatFPFGroup.add(TPFatFPFRadioButton);
        resultsToolPane[i].add(TPFatFPFRadioButton);
      }
      optionsPane.add(resultsToolPane[i]);
    }

    // Index 1 is left out so its row stays blank.
    resultsToolCheckBox[0].setVisible(true);
    resultsToolCheckBox[2].setVisible(true);
    resultsToolCheckBox[3].setVisible(true);
    resultsToolCheckBox[4].setVisible(true);
    resultsToolCheckBox[5].setVisible(true);
    resultsToolCheckBox[6].setVisible(true);
    resultsToolCheckBox[7].setVisible(true);
    // Default selection is AUC and Plot Curve. Select All stays unchecked because the other boxes
    // are not checked.
    resultsToolCheckBox[2].setSelected(true);
    resultsToolCheckBox[3].setSelected(true);
    // displayResultsJButton must already exist when this method runs.
    displayResultsJButton.setEnabled(true);
    return optionsPane;
  }

  private String fittedPointsRBString[] = {"uniformly distributed on curve", "equally spaced on FPF", "equally spaced on TPF"};
  private JRadioButton fittedPointsRB[] = new JRadioButton[3];

  /**
   * Build tabbed pane to calculate and display fitted operating points.
   */
  private void buildFittedOperatingPointsTabbedPane() {
    fittedOperatingPtsPane = new JPanel();
    fittedOperatingPtsPane.setLayout(new BoxLayout(fittedOperatingPtsPane, BoxLayout.PAGE_AXIS));
    JLabel nbrFittedPtsLabel = new JLabel("Number of Fitted Points"); 
    JPanel panel = new JPanel();
    FlowLayout f = new FlowLayout();
    f.setAlignment(FlowLayout.LEADING);
    panel.setLayout (f);
    panel.add(nbrFittedPtsLabel);
    // Integer-only format of two to four digits, so 5 shows as "05".
    NumberFormat defaultFormat = NumberFormat.getNumberInstance();
    defaultFormat.setMinimumFractionDigits(0);
    defaultFormat.setMaximumFractionDigits(0);
    defaultFormat.setMaximumIntegerDigits(4);
    defaultFormat.setMinimumIntegerDigits(2);
    nbrFittedPointsTextField = new JFormattedTextField(defaultFormat);
    nbrFittedPointsTextField.setValue(roc.dS.results.numFittedPts[0]);
    nbrFittedPointsTextField.setColumns(4);
    nbrFittedPointsTextField.setEnabled(true);
    nbrFittedPointsTextField.addActionListener(new ActionListener() {  
      public void actionPerformed(ActionEvent e) {
        // Clamps the count to 10..9999 when Enter commits it. For example, 3 becomes 10 and 12000
        // becomes 9999.
        if(((Number) nbrFittedPointsTextField.getValue()).intValue() < 10)
          nbrFittedPointsTextField.setValue(10);
        else if(((Number) nbrFittedPointsTextField.getValue()).intValue() > 9999)
          nbrFittedPointsTextField.setValue(9999);
        roc.dS.results.numFittedPts[0] = ((Number) nbrFittedPointsTextField.getValue()).intValue();
        System.out.println("action... " + roc.dS.results.numFittedPts[0]);
        // A new count makes the table stale until Calculate is pressed again.
        fittedTable.setEnabled(false);
        fittedPointsJButton.setEnabled(true);
      }
    });
    panel.add(nbrFittedPointsTextField);
    fittedOperatingPtsPane.add(panel);

    // radio buttons for 3 ways to generate fitted operating points
    ButtonGroup fTPFFPFGroup = new ButtonGroup();
    JPanel fButtonsPanel = new JPanel();
    fButtonsPanel.setLayout(new GridLayout(3,1));
    for (int i = 0; i < 3; i++) {
      fittedPointsRB[i] = new JRadioButton(fittedPointsRBString[i]);
      fittedPointsRB[i].setVisible(false);
      fittedPointsRB[i].setFocusPainted(false);
      fittedPointsRB[i].setActionCommand(fittedPointsRBString[i]);
      final int numberRB = i;
      fittedPointsRB[i].addActionListener(new ActionListener() {  
        public void actionPerformed(ActionEvent e) {
          // Mirrors the group into roc.dS.fittedPointsRBSelected so exactly one flag is true.
          for (int i = 0; i < 3; i++) 
            roc.dS.fittedPointsRBSelected[i] = false;
          roc.dS.fittedPointsRBSelected[numberRB] = true;
          fittedTable.setEnabled(false);
          fittedPointsJButton.setEnabled(true);
        }
      });
      roc.dS.fittedPointsRBSelected[i] = false;
      fittedPointsRB[i].setFont(new Font("Tahoma", Font.PLAIN, 12));
      fTPFFPFGroup.add(fittedPointsRB[i]);
      fButtonsPanel.add(fittedPointsRB[i]);
      fittedPointsRB[i].setVisible(true);
    }
    fittedOperatingPtsPane.add(fButtonsPanel);
    fittedPointsRB[0].setSelected(true);
    // setSelected fires no ActionEvent, so the flag for the default choice is set by hand.
    roc.dS.fittedPointsRBSelected[0] = true;
    fittedOperatingPtsPane.add(Box.createRigidArea(new Dimension(0,5)));

    // Calculate button for fitted operating points
    fittedPointsJButton = new JButton("Calculate");
    fittedPointsJButton.setFocusPainted(false);
    // Calculate stays off until a count or method change makes the results stale.
    fittedPointsJButton.setEnabled(false);
    fittedPointsJButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        // The old plot frame is removed before a new one is created, so only one plot frame
        // remains on the desktop.
        desktop.remove(chartPanelFrame);
        for (int i = 0; i < 3; i++) {
          if (roc.dS.fittedPointsRBSelected[i]) {
            // Set before the table is rebuilt, because buildFittedOperatingPointsJXTable chooses
            // its columns from this value.
            curvePointSpreadMethod = i;
            createChart();
            break;
          }
        }
        // Initial frame placement differs per operating system name.
        if (roc.osName.startsWith("Mac"))
          chartPanelFrame = createInternalFrame(30, 25, "Plot", true, chartPanel);
        else if (roc.osName.startsWith("Win"))
          chartPanelFrame = createInternalFrame(17, 5, "Plot", true, chartPanel);
        else
          chartPanelFrame = createInternalFrame(19, 10, "Plot", true, chartPanel);
        fittedTable.setEnabled(true);
        fittedPointsJButton.setEnabled(false);
        // The old scroll pane must be removed first; otherwise the rebuild adds a second table
        // below it.
        fittedOperatingPtsPane.remove(fittedScrollPane);
        buildFittedOperatingPointsJXTable();
			}
		});
    fittedOperatingPtsPane.add(fittedPointsJButton);
    fittedPointsJButton.setAlignmentX(Component.CENTER_ALIGNMENT);
    fittedOperatingPtsPane.add(Box.createRigidArea(new Dimension(0,10)));
    buildFittedOperatingPointsJXTable();
  }

  private JButton fittedPointsJButton;
  private int curvePointSpreadMethod;  // 0 = "uniformly distributed", 1 = "equally spaced on FPF", 2 = "equally spaced on TPF"
  private JPanel fittedOperatingPtsPane;
  private JXTable fittedTable;
  private JScrollPane fittedScrollPane;

  /**
   * Method 0 shows fittedPoints2D with two columns. Methods 1 and 2 show fittedPoints2Dplus with
   * four columns, adding the confidence limits of TPF or FPF respectively. Any other value leaves
   * fittedTable as it was.
   */
  private void buildFittedOperatingPointsJXTable() {
    if (curvePointSpreadMethod == 0) {
      String[] columnNames1a = {"FPF", "TPF"};
      fittedTable = new JXTable(new DoubleModel(2, columnNames1a, roc.dS.results.fittedPoints2D));
    } else if (curvePointSpreadMethod == 1) {
      String[] columnNames1b = {"FPF", "TPF", "TPF CI high", "TPF CI low"};
      fittedTable = new JXTable(new DoubleModel(4, columnNames1b, roc.dS.results.fittedPoints2Dplus)); 
    } else if (curvePointSpreadMethod == 2) {
      String[] columnNames1c = {"FPF", "TPF", "FPF CI high", "FPF CI low"};
      fittedTable = new JXTable(new DoubleModel(4, columnNames1c, roc.dS.results.fittedPoints2Dplus));
    }
    // Table styling and copy-and-paste behavior follow.
    fittedTable.setHighlighters(HighlighterFactory.createAlternateStriping(Color.white, HighlighterFactory.QUICKSILVER));
    fittedTable.setFont(new Font(chartFontName, Font.PLAIN, 14));
    fittedTable.getTableHeader().setFont(new Font(chartFontName, Font.BOLD, 14));
    fittedTable.setToolTipText("<html>You can copy and paste<br>to another application</html>");
    fittedTable.setSortable(false);
    fittedTable.setRolloverEnabled(true);
    fittedTable.setHorizontalScrollEnabled(true);
    fittedTable.packAll();
    fittedScrollPane = new JScrollPane(fittedTable);
    // Viewport height is resultsHeight minus 142. With the default 507, that gives 210 x 365
    // pixels.
    fittedTable.setPreferredScrollableViewportSize(new Dimension(210, (int)resultsHeight-142));
    fittedOperatingPtsPane.add(fittedScrollPane);
    // validate is needed so the newly added scroll pane is laid out in a pane that may already be
    // showing.
    fittedOperatingPtsPane.validate();
  }

  private JButton displayResultsJButton;
  public JButton printButton, resetButton;
  public JCheckBox[] resultsToolCheckBox = new JCheckBox[8];
  public JRadioButton TPFatFPFRadioButton, FPFatTPFRadioButton;
  /**
   * Index order must match the handler's numbers: 2 AUC, 3 plot, 4 pAUC by TPF, 5 FPF at TPF, 6
   * pAUC by FPF, 7 TPF at FPF.
   */
  private String[] resultsToolCheckBoxString = {"<html><b>Select All</b></html>", "", "Area Under Curve (AUC)", "Plot Curve", 
    "<html>pAUC with TPF<sub>low </sub>=</html>", "<html>FPF at TPF =</html>", 
    "<html>pAUC with FPF<sub>low </sub>=</html>", "<html>TPF at FPF =</html>"};
  public JFormattedTextField TPFatFPFTextField, FPFatTPFTextField;
  public JFormattedTextField TPFlowTextField, TPFhighTextField, FPFlowTextField, FPFhighTextField, nbrFittedPointsTextField;
  private JPanel[] resultsToolPane = new JPanel[8]; 
  private JDesktopPane desktop;
  private Roc roc;

  // Image Panel
  private ChartPanel chartPanel = null;
  
  // Chart Panel 
  private JInternalFrame chartPanelFrame = null;
  
  // Results for Chart Panel
  private double resultsHeight = 507;
  private String chartFontName = "Dialog";
}
