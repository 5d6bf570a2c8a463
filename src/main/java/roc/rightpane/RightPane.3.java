package roc.rightpane;

import obrolix.Roc;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentListener;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressListener;
import roc.doublemodel.DoubleModel;
import roc.gradientpanel.GradientPanel;
import roc.input.Input;

/**
 * A scrolling right-hand pane that builds the results frames (plot, estimates and point tables) on
 * its desktop. It also listens to chart changes and text-field document edits.
 */
@SuppressWarnings("serial")
public final class RightPane extends JScrollPane implements ChartChangeListener, ChartProgressListener,
      ChartMouseListener, DocumentListener {

   public GradientPanel p[] = new GradientPanel[7];

   private Roc roc_2;
   private Input input;
   public JRadioButton jRadioButtonPBM;
   private JDesktopPane desktop;
   public JCheckBox [] resultsToolCheckBox = new JCheckBox [8];
 
   private JButton displayResultsJButton;

   public JFormattedTextField FPFatTPFTextField;
   public JFormattedTextField TPFatFPFTextField;
   
   public JFormattedTextField TPFlowTextField;
   public JFormattedTextField TPFhighTextField;
   public JFormattedTextField FPFlowTextField;
   public JFormattedTextField FPFhighTextField;

   // ResultsPlots
   private ChartPanel chartPanel = null;
   private double resultsHeight = 507.0;
   private String chartFontName = "Dialog";

   private JPanel fittedOperatingPtsPane;
   private JInternalFrame chartPanelFrame = null;
   /**
    * The default background is taken from a fresh field so it can be restored later.
    */
   private Color jFormattedTextFieldBackground = (new JFormattedTextField()).getBackground();

   /**
    * toString gives the UI labels. NONE keeps the default enum name and is the initial state.
    */
   enum EstimationApproach {
      NonParametric
         { public String toString() {return "Non-parametric (Trapezoidal, Mann-Whitney U-statistic, Wilcoxon)";}},
      SemiParametric
         { public String toString() {return "Semi-parametric (\"conventional\", \"proper binormal\", or \"contaminated\")";}},
      Parametric
         { public String toString() {return "Parametric";}},
      NONE
   }
   private EstimationApproach selectedEstimationApproach = EstimationApproach.NONE;
   
   private void doDisplayResults() {
      String fpfLowTemp = null;
      String fpfHighTemp = null;
      String tpfLowTemp = null;
      String tpfHighTemp = null;
      // Single-element arrays serve as out-parameters for the rocNative calls, which write the
      // estimate, variance and status into element 0. They are reused across the blocks below, so
      // each block resets them first.
      double  estimate[] = new double  [1];
      double  variance[] = new double  [1];
      int     status[]   = new int [1];
      String  format;
      
      clearResultsPane();

      displayResultsJButton.setEnabled(false);

      // Every field goes back to the default background captured at construction before new
      // results are built.
      FPFatTPFTextField.setBackground(jFormattedTextFieldBackground); 
      TPFatFPFTextField.setBackground(jFormattedTextFieldBackground); 
      TPFlowTextField.setBackground(jFormattedTextFieldBackground); 
      TPFhighTextField.setBackground(jFormattedTextFieldBackground); 
      FPFlowTextField.setBackground(jFormattedTextFieldBackground); 
      FPFhighTextField.setBackground(jFormattedTextFieldBackground); 
      
      boolean resultsPresent = false;
      StringBuffer estimateSb = new StringBuffer();
      estimateSb.append("<html><br>");
      
      // Checkbox slots used here: 2 is AUC, 3 is plots and point tables, 5 is FPF at a given TPF,
      // 7 is TPF at a given FPF, 4 is pAUC over a TPF range and 6 is pAUC over an FPF range.
      if (resultsToolCheckBox[2].isSelected()) {
         format = formatFloatPointString (roc_2.dS.results.stderrAUC);
         estimateSb.append("<font color=black>&nbsp;AUC = <font color=blue><b>");
         estimateSb.append(String.format(format, roc_2.dS.results.AUC));
         estimateSb.append("</b><br>&nbsp;&nbsp;<font color=black>SE = <font color=blue><b>");
         estimateSb.append(String.format(format, roc_2.dS.results.stderrAUC));
         estimateSb.append("</b><br><br>");
         resultsPresent = true;
      }

      if (resultsToolCheckBox[3].isSelected()) {         
         // Only the NonParametric approach draws the multiple empirical plots; NONE and the other
         // approaches use createChart.
         if (selectedEstimationApproach == EstimationApproach.NonParametric)
            createMultipleEmpiricalPlotsChart();
         else
            createChart();
         
         // Per-platform frame offsets. The Plot frame sits near the left edge, and the Data frame
         // below is placed about 530 px to the right of it.
         if (roc_2.osName.startsWith("Mac"))   
            chartPanelFrame = createInternalFrame(30, 25, "Plot", true, chartPanel);
         else if (roc_2.osName.startsWith("Win")) 
            chartPanelFrame = createInternalFrame(17, 5, "Plot", true, chartPanel);
         else
            chartPanelFrame = createInternalFrame(19, 10, "Plot", true, chartPanel);
      }

      if (resultsToolCheckBox[5].isSelected()) {
         estimate[0] = 0.0;
         variance[0] = 0.0;
         status[0]   = 0;
         // parseDouble throws NumberFormatException on empty or non-numeric text. Nothing here
         // catches it, so the method stops after the pane is cleared and the button is disabled.
         double tpfValue = Double.parseDouble(FPFatTPFTextField.getText());
         
         if (jRadioButtonPBM.isSelected())
         {
            roc_2.rocNative.rocTpfFindFpfProproc(roc_2.dS.results.dA, roc_2.dS.results.C, 
                  tpfValue, estimate, status);

            roc_2.rocNative.rocVarTpfFindFpfProproc(roc_2.dS.results.dA, roc_2.dS.results.C, 
                  roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, 
                  tpfValue, variance, status);
         }
         else
         {
            roc_2.rocNative.rocTpfFindFpfLabroc(roc_2.dS.results.dA, roc_2.dS.results.C, 
                  tpfValue, estimate, status);
            
            roc_2.rocNative.rocVarTpfFindFpfLabroc(roc_2.dS.results.dA, roc_2.dS.results.C, 
                  roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, 
                  tpfValue, variance, status);
         }

         double stdDev = Math.sqrt(variance[0]);
         format = formatFloatPointString(stdDev);
         
         // 95% confidence interval, clamped to [0, 1]
         double upper = estimate[0] + 1.96 * stdDev;
         if (upper > 1.0)
            upper = 1.0;
         // Example: an estimate of 0.10 with SE 0.06 gives 0.10 - 0.1176 = -0.0176, so the lower
         // bound becomes 0.0.
         double lower = estimate[0] - 1.96 * stdDev;
         if (lower < 0.0)
            lower = 0.0;
         
         estimateSb.append("<font color=black>&nbsp;FPF is <font color=blue><b>");
         estimateSb.append(String.format(format, estimate[0]));
         estimateSb.append("</b><font color=black> at TPF = ");
         // The requested TPF is always shown with three decimals, whatever precision the estimate
         // gets.
         estimateSb.append(String.format("%.3f", tpfValue));
         // The same SE-derived pattern is placed twice in one format string, so lower and upper
         // fill the two slots in that order.
         estimateSb.append(String.format("<br>" + 
               "&nbsp;&nbsp;CI = [<font color=blue><b>" + 
               format + "</b>" + "<font color=black>" + ", <b>" +
               "<font color=blue>" + format + "</b>" + "<font color=black>" + "]", lower, upper));
         estimateSb.append("<br><br>");
         resultsPresent = true;
      }

      if (resultsToolCheckBox[7].isSelected()) {
         estimate[0] = 0.0;
         variance[0] = 0.0;
         status[0]   = 0;
         double fpfValue = Double.parseDouble(TPFatFPFTextField.getText());
         
         if (jRadioButtonPBM.isSelected())
         {
            roc_2.rocNative.rocFpfFindTpfProproc(roc_2.dS.results.dA, roc_2.dS.results.C, 
                  fpfValue, estimate, status);

            roc_2.rocNative.rocVarFpfFindTpfProproc(roc_2.dS.results.dA, roc_2.dS.results.C, 
                  roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, 
                  fpfValue, variance, status);
         }
         else
         {
            roc_2.rocNative.rocFpfFindTpfLabroc(roc_2.dS.results.dA, roc_2.dS.results.C, 
                  fpfValue, estimate, status);

            roc_2.rocNative.rocVarFpfFindTpfLabroc(roc_2.dS.results.dA, roc_2.dS.results.C, 
                  roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, 
                  fpfValue, variance, status);
         }

         double stdDev = Math.sqrt(variance[0]);
         format = formatFloatPointString(stdDev);
         
         // 95% confidence interval, clamped to [0, 1]
         double upper = estimate[0] + 1.96 * stdDev;
         if (upper > 1.0)
            upper = 1.0;
         double lower = estimate[0] - 1.96 * stdDev;
         if (lower < 0.0)
            lower = 0.0;
         
         estimateSb.append("<font color=black>&nbsp;TPF is <font color=blue><b>");
         estimateSb.append(String.format(format, estimate[0]));
         estimateSb.append("</b><font color=black> at FPF = ");
         estimateSb.append(String.format("%.3f", fpfValue));
         estimateSb.append(String.format("<br>" + 
               "&nbsp;&nbsp;CI = [<font color=blue><b>" + 
               format + "</b>" + "<font color=black>" + ", <b>" +
               "<font color=blue>" + format + "</b>" + "<font color=black>" + "]", lower, upper));
         estimateSb.append("<br><br>");
         resultsPresent = true;
      }
      
      if (resultsToolCheckBox[4].isSelected()) {
         tpfLowTemp = TPFlowTextField.getText();
         tpfHighTemp = TPFhighTextField.getText();
         double lowTPF = Double.parseDouble(tpfLowTemp);
         double highTPF = Double.parseDouble(tpfHighTemp);
         int fpfOfTPF = 0;
           
           estimate[0] = 0.0;
           variance[0] = 0.0;
           status = new int [1];
    
         if (jRadioButtonPBM.isSelected())
         {
            // The int argument is 0 here, for a range on the TPF axis, and 1 in the FPF-range
            // block below.
            roc_2.rocNative.rocPartialAucProproc(roc_2.dS.results.dA, roc_2.dS.results.C, 
                  lowTPF, highTPF, fpfOfTPF, estimate, status);
            
            roc_2.rocNative.rocVarPartialAucProproc(roc_2.dS.results.dA, roc_2.dS.results.C, 
                  lowTPF, highTPF, fpfOfTPF, roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, variance, status);
         }
         else
         {
            roc_2.rocNative.rocPartialAucLabroc(roc_2.dS.results.dA, roc_2.dS.results.C, 
                  lowTPF, highTPF, fpfOfTPF, estimate, status);

            roc_2.rocNative.rocVarPartialAucLabroc(roc_2.dS.results.dA, roc_2.dS.results.C, 
                  lowTPF, highTPF, fpfOfTPF, roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, variance, status);
         }

         // Slot 0 of pAUC and varpAUC holds the TPF-range result; slot 1 holds the FPF-range
         // result.
         roc_2.dS.results.pAUC[0]    = estimate[0];  
         roc_2.dS.results.varpAUC[0] = variance[0];  
         
         double stdDev = Math.sqrt(variance[0]);
         format = formatFloatPointString(stdDev);
         
         // The range bounds are stored with the estimate so the stored pAUC can be read with the
         // range it covers.
         roc_2.dS.results.pAUCtpfLow  = lowTPF;
         roc_2.dS.results.pAUCtpfHigh = highTPF;
            
         // The label echoes the field text as typed, not the parsed double, so "0.90" appears as
         // "0.90".
         estimateSb.append("<font color=black>&nbsp;pAUC<sub>TPF " + tpfLowTemp + ", " + tpfHighTemp + "</sub> = " +
                  "<font color=blue>" + "<b>");
         estimateSb.append(String.format(format, estimate[0]));
         estimateSb.append("</b><br>&nbsp;&nbsp;<font color=black>SE = <font color=blue><b>");
         estimateSb.append(String.format(format, stdDev));
         estimateSb.append("</b><br><br>");
         resultsPresent = true;
      }
      
      if (resultsToolCheckBox[6].isSelected()) {
         fpfLowTemp  = FPFlowTextField.getText();
         fpfHighTemp = FPFhighTextField.getText();
         double lowFPF = Double.parseDouble(fpfLowTemp);
         double highFPF = Double.parseDouble(fpfHighTemp);
         int tpfOfFPF = 1;

         estimate = new double [1];
           estimate[0] = 0.0;
           variance = new double [1];
           variance[0] = 0.0;
           status = new int [1];
              
         if (jRadioButtonPBM.isSelected())
         {
               roc_2.rocNative.rocPartialAucProproc(roc_2.dS.results.dA, roc_2.dS.results.C, 
               lowFPF, highFPF, tpfOfFPF, estimate, status);
            
               roc_2.rocNative.rocVarPartialAucProproc(roc_2.dS.results.dA, roc_2.dS.results.C, 
               lowFPF, highFPF, tpfOfFPF, roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, variance, status);
         }
         else
         {
               roc_2.rocNative.rocPartialAucLabroc(roc_2.dS.results.dA, roc_2.dS.results.C, 
               lowFPF, highFPF, tpfOfFPF, estimate, status);
            
               roc_2.rocNative.rocVarPartialAucLabroc(roc_2.dS.results.dA, roc_2.dS.results.C, 
               lowFPF, highFPF, tpfOfFPF, roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, variance, status);
         }      

      roc_2.dS.results.pAUC[1] = estimate[0];  
      roc_2.dS.results.varpAUC[1] = variance[0];
         
      double sigma = Math.sqrt(variance[0]);
         format = formatFloatPointString(sigma);

      roc_2.dS.results.pAUCfpfLow  = lowFPF;
      roc_2.dS.results.pAUCfpfHigh = highFPF;
            
      estimateSb.append("<font color=black>&nbsp;pAUC<sub>FPF " + fpfLowTemp + ", " + fpfHighTemp + "</sub> = " + 
               "<font color=blue>" + "<b>");
      estimateSb.append(String.format(format, estimate[0]));
      estimateSb.append("</b><br>&nbsp;&nbsp;<font color=black>SE = <font color=blue><b>");
      estimateSb.append(String.format(format, sigma));
      estimateSb.append("</b><br><br>");
      resultsPresent = true;
      }
      
      estimateSb.append("</html>");
      
      Border raisedBevel = BorderFactory.createRaisedBevelBorder();
      Border loweredBevel = BorderFactory.createLoweredBevelBorder();
      Border emptyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);

      JPanel headerPanel = new JPanel();
      headerPanel.setBorder(emptyBorder);
      headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
      
      Border mixedBevel = BorderFactory.createCompoundBorder(raisedBevel, loweredBevel);
      addCompForBorder(mixedBevel, headerPanel);

      JTabbedPane tabbedResultsTable = new JTabbedPane(JTabbedPane.BOTTOM);
      tabbedResultsTable.setFont(new Font(chartFontName, Font.PLAIN, 12));
      tabbedResultsTable.setDoubleBuffered(true);
      tabbedResultsTable.setOpaque(true);
      // Minimum, preferred and maximum sizes are all the same, so layouts cannot stretch the 250 x
      // 507 pane.
      tabbedResultsTable.setMinimumSize(new Dimension(250, (int)resultsHeight));
      tabbedResultsTable.setPreferredSize(new Dimension(250, (int)resultsHeight));
      tabbedResultsTable.setMaximumSize(new Dimension(250, (int)resultsHeight));
      tabbedResultsTable.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

      // The text tab appears only when some estimate was produced. For a non-parametric run,
      // formatWilcOutput replaces the built HTML, and any exception from setText leaves the pane
      // empty.
      if (resultsPresent) {
         JTextPane resultsTextPane = new JTextPane();
         resultsTextPane.setEditable(false);
         resultsTextPane.setContentType("text/html");
         resultsTextPane.setFont(new Font(chartFontName, Font.PLAIN, 14));

         try {
            // are we doing a non-parametric run?
            if (roc_2.dS.nonParaSelected) {
               resultsTextPane.setText(formatWilcOutput());
            } else {
               resultsTextPane.setText(estimateSb.toString());
            }
         } catch (Exception ignore) {

         }

         JPanel innerJPanel = new JPanel();
         innerJPanel.add(resultsTextPane);
         
         JScrollPane tabTableScrollPane = new JScrollPane(innerJPanel);
         tabTableScrollPane.getViewport().setViewPosition(new Point(0, 0));
         
         tabbedResultsTable.addTab("<html><center>key<br>estimates</center></html>",
               tabTableScrollPane);

         if (roc_2.osName.startsWith("Mac"))   
            tabbedResultsTable.addTab("estimates", tabTableScrollPane);
         else
            tabbedResultsTable.addTab("<html><center>key<br>estimates</center></html>", tabTableScrollPane);
      }
    
      if (resultsToolCheckBox[3].isSelected()) {
         // The fitted-points tab is skipped for non-parametric runs; the empirical-point tables
         // are still added for each selected treatment.
         if (!roc_2.dS.nonParaSelected)
         {
            buildFittedOperatingPointsTabbedPane();

            if (roc_2.osName.startsWith("Mac"))   
               tabbedResultsTable.addTab("fitted", fittedOperatingPtsPane);
            else
               tabbedResultsTable.addTab("<html><center>fitted<br>operating<br>points</center></html>", fittedOperatingPtsPane);
         }
      
         final int INITIAL_ROW_COUNT = 0;
         // Precondition: empiricalPoints2D has one row per selected treatment, in treatment order,
         // so j stays below the number of selected treatments.
         int j = INITIAL_ROW_COUNT;   // j keeps track of the current row of empiricalPoints2D; 
                                      // it only increments for selected treatments.
         
         for (int i = 0; i < roc_2.dS.num_treat; i++) {
            if (input.getTreatment(i)) {
                  String[] headingsForResultsTable = {"FPF", "TPF"};
                  JXTable resultsTable = new JXTable(new DoubleModel(2, headingsForResultsTable, roc_2.dS.results.empiricalPoints2D[j]));
               resultsTable.setHighlighters(HighlighterFactory.createAlternateStriping(Color.white, HighlighterFactory.QUICKSILVER));
                  resultsTable.setFont(new Font(chartFontName, Font.PLAIN, 14));
                  resultsTable.getTableHeader().setFont(new Font(chartFontName, Font.BOLD, 14));
                  
                  resultsTable.setToolTipText("<html>You can copy and paste<br>to another application</html>");
                  resultsTable.setSortable(false);
                  resultsTable.setRolloverEnabled(true);
                  JScrollPane tabTableScrollPane1 = new JScrollPane(resultsTable);
                  tabTableScrollPane1.getViewport().setViewPosition(new Point(0, 0));
                  // The table viewport is 142 px shorter than the 507 px pane, which leaves 365 px
                  // for rows.
                  resultsTable.setPreferredScrollableViewportSize(new Dimension(210,(int)resultsHeight-142));
                  JPanel innerJPanel1 = new JPanel();
                  innerJPanel1.add(tabTableScrollPane1);

                  // there are 3 formats that we print out in the tab labels of the different tables,
                  // depending on the platform and number of treatments.
                  // use the "empirical operating points" tab labels if only one treatment
                  if (input.nbrSelectedTreatments() == 1) {
                     if (roc_2.osName.startsWith("Mac"))   
                        tabbedResultsTable.addTab("empirical", innerJPanel1);
                     else
                        tabbedResultsTable.addTab("<html><center>empirical<br>operating<br>points</center></html>", innerJPanel1);
                  } 
                  // add T1 empirical operating points, etc. if more than one treatment
                  else {
                     if (roc_2.osName.startsWith("Mac"))
                        tabbedResultsTable.addTab("T" + (i + 1), innerJPanel1);
                     else
                        tabbedResultsTable.addTab("<html><center>T" + (i + 1) + " empirical<br>operating<br>points</center></html>",
                              innerJPanel1);
                  }
               j++;
            } 
         }
      }
   
      if (roc_2.osName.startsWith("Mac"))   
         createInternalFrame(535, 25, "Data", true, tabbedResultsTable);
      else if (roc_2.osName.startsWith("Win")) 
         createInternalFrame(529, 5, "Data", true, tabbedResultsTable);
      else
         createInternalFrame(532, 10, "Data", true, tabbedResultsTable);
      
      p[3].validate();
   }

   /**
    * The resizable flag is passed as both the resizable and the maximizable argument; closable is
    * always false and iconifiable always true.
    */
   private final JInternalFrame createInternalFrame(int x, int y, String title, boolean resizable, Component display) {
      JInternalFrame internalFrame = new JInternalFrame(title, resizable, false, resizable, true);
      SwingUtilities.updateComponentTreeUI(internalFrame);
      // This runs after the constructor, so the frame is never user-resizable, whatever the flag
      // says.
      internalFrame.setResizable(false);
      internalFrame.setLocation(x, y); 
      internalFrame.setVisible(true);
      
      // A vetoed selection is ignored; the frame is still added, just not selected.
      try {
         internalFrame.setSelected(true);
      } catch (PropertyVetoException e) {
      }
      
      internalFrame.getContentPane().add(display);
      // Packing after the content is added sizes the frame to the display's preferred size before
      // it goes on the desktop.
      internalFrame.pack();
      desktop.add(internalFrame);
      
      return internalFrame;
   }
   
   /**
    * Builds a printf pattern whose decimal count keeps three significant digits of val. Callers
    * pass the standard error, so the estimate and its interval print to the precision of their own
    * uncertainty.
    */
   private String formatFloatPointString(double val) {
      String scratchString = Double.toString(val);
      int decPoint = 0;

      if (scratchString.contains("E") || scratchString.contains("e")) {
         int eIndex = scratchString.indexOf('E');

         // decimals needed for three significant digits of a value in scientific notation
         decPoint = 2 - Integer.parseInt(scratchString.substring(eIndex + 1));
      } else {
         // Plain notation: the first non-zero digit after the point sets the precision. For 0.0456
         // the fraction is "0456", the first non-zero is at index 1, so the result is "%.4f". A
         // value of 0.0 has no non-zero digit and gets "%.3f", and so does NaN, since it has no
         // '.' and its first character is not '0'.
         int decimalIndex = scratchString.indexOf('.');
         String afterDecimalPart = scratchString.substring(decimalIndex + 1);

         for (int i = 0; i < afterDecimalPart.length(); i++) {
            if (afterDecimalPart.charAt(i) != '0') {
               decPoint = i;
               break;
            }
         }

         decPoint += 3;
      }
      
      return new String("%." + decPoint + "f");
   }
}
