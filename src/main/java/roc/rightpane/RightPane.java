package roc.rightpane;

import obrolix.Roc;
import java.awt.Color;
import java.awt.Dimension;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import org.jdesktop.swingx.JXEditorPane;
import org.jdesktop.swingx.border.DropShadowBorder;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYShapeAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressListener;
import roc.centerablefiledialog.CenterableFileDialog;
import roc.framerowcol.FrameRowCol;
import roc.gradientpanel.GradientPanel;
import roc.input.Input;
import roc.inputstructurelayeredpane.InputStructureLayeredPane;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.block.ColumnArrangement;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartProgressEvent;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYSplineRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import roc.barebonesbrowserlaunch.BareBonesBrowserLaunch;
import roc.dataset.DataSet;
import roc.doublemodel.DoubleModel;
import roc.icon.Icon;
import roc.linkbutton.LinkButton;

/**
 * <p>
 * Right-hand Pane</p>
 * holds analysis screen: Input "Summary" Pane and Results "Chart" Pane
 * 
 * 
 */
public final class RightPane 
extends javax.swing.JScrollPane 
implements ChartChangeListener, ChartProgressListener, ChartMouseListener, DocumentListener {
	
	// ========================INNER CLASS===================================
	
	enum ModeOfInput {

		WorkSpace
		{
			@Override
			public String toString() {
				return "Workspace session file";
			}
		},
		LABROCFile
		{
			@Override
			public String toString() {
				return "LABROC input file";
			}
		},
		ROCKITFile
		{
			@Override
			public String toString() {
				return "ROCKIT input file";
			}
		},
		LABMRMCFile
		{
			@Override
			public String toString() {
				return "LABMRMC input file";
			}
		},
		NONE
	}
	
	
	
	
	
	
	
	enum EstimationApproach {

		NonParametric
		{
			@Override
			public String toString() {
				return "Non-parametric (Trapezoidal, Mann-Whitney U-statistic, Wilcoxon)";
			}
		},
		SemiParametric
		{
			@Override
			public String toString() {
				return "Semi-parametric (\"conventional\", \"proper binormal\", or \"contaminated\")";
			}
		},
		Parametric
		{
			@Override
			public String toString() {
				return "Parametric";
			}
		},
		NONE
	}
	
	
	
	enum RocCurveModel {

		CvBM
		{
			@Override
			public String toString() {
				return "CvBM (Conventional Binormal Model, as in ROCFIT, LABROC4 and ROCKIT)";
			}
		},
		PBM
		{
			@Override
			public String toString() {
				return "PBM (Proper Binormal Model, as in PROPROC)";
			}
		},
		CBMDB
		{
			@Override
			public String toString() {
				return "CBM (Contaminated Binormal Model-- Dorfman et al.)";
				
			}
		},
		NONE

	}
	
	
	
	
	enum UncertaintyEstimationMethod {

		SingleCurve
		{
			@Override
			public String toString() {
				return "Inverse of Information Matrix";
			}
		},
		Jackknife
		{
			@Override
			public String toString() {
				return "Jackknife";
			}
		},
		Bootstrap
		{
			@Override
			public String toString() {
				return "Bootstrap";
			}
		},
		Rockit
		{
			@Override
			public String toString() {
				return "ROCKIT (coupled CvBM)";
			}
		},
		BootstrapGruszauskasEtAl
		{
			@Override
			public String toString() {
				return "Bootstrap (Gruszauskas et al.)";
			}
		},
		UstatisticZhouAndGatsonis
		{
			@Override
			public String toString() {
				return "U-statistic (Zhou and Gatsonis)";
			}
		},
		UstatisticGallas
		{
			@Override
			public String toString() {
				return "U-statistic (Gallas)";
			}
		},
		NONE

	}
	
	
	
	
	
	
	// ==============================================================
	
	private static final int NUM_BUTTONS=7;
	public GradientPanel[] p = new GradientPanel[NUM_BUTTONS];
	private Dimension dimension = new Dimension(805, 1);
	private String fileName;
	private JXEditorPane availablePane;
	private javax.swing.JLabel casesAll;
	private javax.swing.JLabel readersAll;
	private javax.swing.JLabel treatmentsAll;
	public javax.swing.JButton casesSelected;
	public javax.swing.JButton readersSelected;
	public javax.swing.JButton treatmentsSelected;
	public javax.swing.JButton printButton;
	public javax.swing.JButton resetButton;
	private Roc roc; // the top level instance 
	private int curvePointSpreadMethod;
	private Input input;
    private JXEditorPane selectedPane;
    private javax.swing.JPanel fileNamePane;
	private javax.swing.JPanel estimationApproachPane;
	private javax.swing.JPanel rocCurveModelPane;
    public javax.swing.JPanel[] analysisOptionsPane = new javax.swing.JPanel[2];
	public javax.swing.JRadioButton jRadioButtonNonParametric;
	public javax.swing.JRadioButton jRadioButtonSemiParametric;
	public javax.swing.JRadioButton jRadioButtonParametric;
	public javax.swing.JRadioButton jRadioButtonOffscreenParametric;
	public javax.swing.JRadioButton jRadioButtonCvBM;
	public javax.swing.JRadioButton jRadioButtonPBM;
	public javax.swing.JRadioButton jRadioButtonCBMDB;
	public javax.swing.JRadioButton jRadioButtonOffscreenCM;
	public javax.swing.JRadioButton jRadioButtonSingleCurve;
	public javax.swing.JRadioButton jRadioButtonJackknife;
	public javax.swing.JRadioButton jRadioButtonBootstrap;
	public javax.swing.JRadioButton jRadioButtonRockit;
	public javax.swing.JRadioButton jRadioButtonBootstrapGruszauskasEtAl;
	public javax.swing.JRadioButton jRadioButtonUstatisticZhouAndGatsonis;
	public javax.swing.JRadioButton jRadioButtonUstatisticGallas;
	public javax.swing.JRadioButton jRadioButtonOffscreenUEM;
	public javax.swing.JRadioButton TPFatFPFRadioButton;
	public javax.swing.JRadioButton FPFatTPFRadioButton;
	private org.jdesktop.swingx.JXTitledPanel rocCurveModelContainer;
	javax.swing.ButtonGroup buttonGroupRocCurveModel;
	public int lastSelectedPossibilityIndex = 0;
    private javax.swing.JDesktopPane desktop;
    public InputStructureLayeredPane iSLP;
    private javax.swing.JPanel[] resultsToolPane=new javax.swing.JPanel[8];
    public javax.swing.JCheckBox[] resultsToolCheckBox=new javax.swing.JCheckBox[8];
    private String[] resultsToolCheckBoxString = {
    "<html><b>Select All</b></html>", "", "Area Under Curve (AUC)",
    "Plot Curve", "<html>pAUC with TPF<sub>low </sub>=</html>",
        "<html>FPF at TPF =</html>", "<html>pAUC with FPF<sub>low </sub>=</html>", "<html>TPF at FPF =</html>"
    };
    private String[] resultsToolCheckBoxToolTipString = {
    "", "","<html>\"Area Under Curve\"<br>\"Standard Error\"",
    "Plot Curve", "Partial Area Under Curve (Horizontal)",
        "<html>False-Positive Fraction value at a<br>specific True-Positive Fraction value",
        "Partial Area UnderCurve (Vertical)", "<html>True-Positive Fraction value at a<br>specific False-Positive Fraction value"
    };
    private javax.swing.JButton changeJButton, displayResultsJButton;
    private String[] fittedPointsRBString = {
    "uniformly distributed on curve", "equally spaced on FPF",
    "equally spaced on TPF"
    };
    private javax.swing.JRadioButton[] fittedPointsRB = new javax.swing.JRadioButton[3];
    private final String BLACK = "<font color=black>";
    private final String RED = "<font color=red>";
    private final String GREEN = "<font color=green>";
    private final String BLUE = "<font color=blue>";
    private final String ZERO_CHAR_STRING = "\u0000";
    private boolean draggedFile = false;
    private String modeOfInputString;
    private String fileChooserFile;
    private String fileChooserWriteDir;
    private String fileChooserDirectory = System.getProperty("user.dir");
    private boolean firstTime = true, firstTimeWrite = true;
    private boolean mouseWasClickedOnChart = false; // for set crosshair target  
    public javax.swing.JRadioButton selectAll;
    public javax.swing.JButton jButtonComputeEstimates;
    private javax.swing.JPanel analysisTextBottomPane = null;
    private javax.swing.JEditorPane analysisEditorPane = null;
    private javax.swing.JToolBar resultsToolBar = null;
    private org.jfree.chart.JFreeChart chart = null;
    private static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
    public javax.swing.JFormattedTextField nbrFittedPointsTextField;
    public javax.swing.JFormattedTextField FPFatTPFTextField, TPFatFPFTextField, TPFlowTextField,
        TPFhighTextField, FPFlowTextField, FPFhighTextField;
    private final java.awt.Color GRAY = new java.awt.Color(150, 150, 150);
    private org.jfree.chart.ChartPanel chartPanel = null;
    private double resultsHeight = 507;
    private String chartFontName = "Dialog";
    private XYShapeAnnotation crosshairAnnotation = null; // make class to save between mouse actions
    private XYLineAnnotation lineAnnotationA = null;
    private XYLineAnnotation lineAnnotationB = null;
    private XYLineAnnotation lineAnnotationC = null;
    private XYLineAnnotation lineAnnotationD = null;
    private XYLineAnnotation lineAnnotationE = null;
    private XYLineAnnotation lineAnnotationF = null;
    private XYTextAnnotation textline1Annotation = null;
    private XYTextAnnotation textline2Annotation = null;
    private double domainRange;
    private double rangeRange;
    private double previousDomainRange;
    private double previousRangeRange;
    private org.jfree.chart.title.LegendTitle lt = null;
    private org.jfree.chart.annotations.XYTitleAnnotation ta = null;
    private org.jdesktop.swingx.JXTable fittedTable;
    private javax.swing.JButton fittedPointsJButton;
    private javax.swing.JScrollPane fittedScrollPane;
    private javax.swing.JPanel fittedOperatingPtsPane;
    public org.jdesktop.swingx.JXTitledPanel analysisOptionsContainer;
    private javax.swing.JInternalFrame chartPanelFrame = null;
    public FrameRowCol matrixPane;
    private java.awt.Color jFormattedTextFieldBackground = new javax.swing.JFormattedTextField().getBackground();
    DropShadowBorder dSB = new DropShadowBorder(new Color(0, 0, 0), 12,
            0.7F, 12, Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
    CenterableFileDialog fd;

        
    // Implement DocumentListener methods
    public void insertUpdate(DocumentEvent e) {
        userChangedResultsTextInput(e);
}
	
	
	public void removeUpdate(DocumentEvent e) {
		userChangedResultsTextInput(e);
	}


	public void changedUpdate(DocumentEvent e) {
		userChangedResultsTextInput(e);
	}
	
	
	public void userChangedResultsTextInput(DocumentEvent e) {
		String name = (String) e.getDocument().getProperty("name");
		if (name.equals("TPFlowTextField")) {
			TPFlowTextField.setBackground(java.awt.Color.yellow);
		}
		else if (name.equals("TPFhighTextField")) {
			TPFhighTextField.setBackground(java.awt.Color.yellow);
		}
		else if (name.equals("FPFlowTextField")) {
			FPFlowTextField.setBackground(java.awt.Color.yellow);
		}
		else if (name.equals("FPFhighTextField")) {
			FPFhighTextField.setBackground(java.awt.Color.yellow);
		}
		else if (name.equals("FPFatTPFTextField")) {
			FPFatTPFTextField.setBackground(java.awt.Color.yellow);
		}
		else if (name.equals("TPFatFPFTextField")) {
			TPFatFPFTextField.setBackground(java.awt.Color.yellow);
		}
		
		displayResultsJButton.setEnabled(true);	
	}
	
	
	private EstimationApproach selectedEstimationApproach = EstimationApproach.NONE;
	private RocCurveModel selectedRocCurveModel = RocCurveModel.NONE;
	private UncertaintyEstimationMethod selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.NONE;
	
	public void resetUncertaintyEstimationMethod() {
		jRadioButtonOffscreenUEM.setSelected(true);
		jButtonComputeEstimates.setEnabled(false);
		selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.NONE;
	}
	
	
	public void enableFittingIfAppropriate() {
		if (!roc.toolBar.b[1].isEnabled()) // nothing to do if nothing has been loaded
				return;
		// semi-parametric approach: disable computing estimates
		if (jRadioButtonSemiParametric.isSelected()) {
			resetUncertaintyEstimationMethod();
			roc.toolBar.b[3].setEnabled(false);
			roc.toolBar.b[3].setForeground(new java.awt.Color(153, 153, 153)); //  gray disabled
		}
		
		// make sure can fit if this approach and conventional or proper binormal
		if ((jRadioButtonSemiParametric.isSelected()) &&
           	    (jRadioButtonCvBM.isSelected() || jRadioButtonPBM.isSelected())) {
			resetUncertaintyEstimationMethod();
			roc.toolBar.b[2].setEnabled(true);
			roc.toolBar.b[2].setForeground(java.awt.Color.yellow);
		}

		// make sure can fit if nonparameteric approach
		if (jRadioButtonNonParametric.isSelected()) {
			resetUncertaintyEstimationMethod();
			roc.toolBar.b[2].setEnabled(true); // empirical approach always O.K.
			roc.toolBar.b[2].setForeground(java.awt.Color.yellow);
			roc.toolBar.b[3].setEnabled(false);
			roc.toolBar.b[3].setForeground(new java.awt.Color(153, 153, 153)); // gray disabled
		}
	}
	
	
	/**
	 * Right Pane Constructor
	 * 
	 */
	public RightPane(Roc roc) {
		
		String[] fontNames = 
    		java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    	// attempt to pick up Gentium as default font
		for (int i = 0; i < fontNames.length; i++) {
			if (fontNames[i].startsWith("Gentium")) {
				chartFontName = fontNames[i];
				break;
			}
		}
		if (chartFontName.equals("Dialog")) // couldn't find "Gentium"?
		// attempt to pick up cmr10 as agreeable alternative
		for (int i = 0; i < fontNames.length; i++) {
			if (fontNames[i].startsWith("cmr10")) {
			chartFontName = fontNames[i];
				break;
			}
		}
		if (chartFontName.equals("Dialog")) // couldn't find "cmr10"?
		// attempt to pick up Tahoma as agreeable alternative
		for (int i = 0; i < fontNames.length; i++) {
			if (fontNames[i].startsWith("Tahoma")) {
				chartFontName = fontNames[i];
				break;
			}
		}
        this.roc = roc;
        try {
            addPanels(); // create graphical pane holding input and output analysis screen
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	
    /**
     * return the requested pane
     * 
     */
    public final javax.swing.JPanel getPaneNbr(int i) {
        return p[i];
    }
    
   
    public boolean isFirstTime() {
        return firstTime;
    }


    // creates right pane which shows Graphics input screen
    private void addPanels() throws Exception {
       
        for (int i = 0; i < NUM_BUTTONS; i++) {
            p[i] = new GradientPanel(new java.awt.Color(0, 0, 255),
                    new java.awt.Color(0, 0, 50), "Input");
            p[i].setMinimumSize(dimension);
            p[i].setPreferredSize(dimension);
            p[i].setMaximumSize(dimension);
            buildScreen(i);
        } // for (int i = 0 ...

    }

    
    /**
     * format Analysis Text
     */
    public void formatAnalysisText() {
		int selectedReader = input.getSelectedReader();
		int numNeg = input.getNbrNegCases();
		int numPos = input.getNbrPosCases();
		String readerNameString = input.dS.readerNames.get(selectedReader).toString();
		if (readerNameString.length() > 0) {
    		readerNameString = "(\"" + readerNameString + "\")";
		}
		StringBuffer t = new StringBuffer();
		t.append("<html><br><br><br>"); // provide some margin		
		t.append("<html><font face=" + chartFontName + 
        " size=24><center>Summary</center></font><br><br><br>");
        t.append(BLACK + "&nbsp;&nbsp;Input File Name " + BLUE + "<b>" + fileName + "</b><br>");
        t.append(BLACK + "&nbsp;&nbsp;Input Format " + BLUE + "<b>" + modeOfInputString + "</b><br>");
        t.append(BLACK + "&nbsp;&nbsp;Reader No. " + BLUE + "<b>" + (selectedReader + 1) + " "   
    			+            readerNameString + "</b>" +
        BLACK + " selected<br>");
		t.append(BLACK + "&nbsp;&nbsp;Treatment(s) No. " + BLUE + "<b>");
        String treatmentNameString = "";
		boolean isFirst = false;
		for (int k = 0; k < roc.dS.num_treat; k++) {
			if (roc.dS.useTreat[k]) {
				if(isFirst) {
					t.append(BLACK + ", " + BLUE);
				} else {
					isFirst = true;
				}
				t.append(String.valueOf(k + 1));
				
				treatmentNameString = input.dS.treatmentNames.get(k).toString();
				if (treatmentNameString.length() > 0) {
					treatmentNameString = BLACK + " (\"" + BLUE + treatmentNameString + BLACK + "\")" + BLUE;
				}
				t.append(treatmentNameString);
			}
		}
		int numNegInCommon = 0, numPosInCommon = 0;
		String commonString = "<br>";
		String posCommonSting = commonString;
		String negCommonSting = commonString;
        if (roc.dS.inputFormatType == 1) {
			for (int k = 0; k < roc.dS.num_neg; k++) {
				int numTreatmentsInCommon = 0;
				for (int i = 0; i < roc.dS.num_treat; i++)
					if (roc.dS.useTreat[i])
						if (roc.dS.useCase[selectedReader][i][k]) // negative case 
							numTreatmentsInCommon++;
				if (numTreatmentsInCommon == input.nbrSelectedTreatments())
					numNegInCommon++; // that case is in all treatments
			}
			for (int k = roc.dS.num_neg; k < (roc.dS.num_neg + roc.dS.num_pos); k++) {
				int numTreatmentsInCommon = 0;
				for (int i = 0; i < roc.dS.num_treat; i++)
					if (roc.dS.useTreat[i])
						if (roc.dS.useCase[selectedReader][i][k]) // positive case 
							numTreatmentsInCommon++;
				if (numTreatmentsInCommon == input.nbrSelectedTreatments())
					numPosInCommon++; // that case is in all treatments
			}
			// set up what to add
			posCommonSting = BLACK + ", of which " + RED + numPosInCommon + BLACK + " are ";
			negCommonSting = BLACK + ", of which " + GREEN + numNegInCommon + BLACK + " are ";
			if (input.nbrSelectedTreatments() == 1) {
				negCommonSting += "present in this treatment<br>";
				posCommonSting += "present in this treatment<br>";
			} else {
				negCommonSting += "common among the " + BLUE + input.nbrSelectedTreatments() + BLACK + " selected treatments<br>";
				posCommonSting += "common among the " + BLUE + input.nbrSelectedTreatments() + BLACK + " selected treatments<br>";
			}
       }
		t.append("</b>" + BLACK + " selected<br>");
        t.append(BLACK + "&nbsp;&nbsp;" + RED + numPos + "</b>" + BLACK + " Positive cases" +           
        posCommonSting);
        t.append(BLACK + "&nbsp;&nbsp;" + GREEN + numNeg + "</b>" + BLACK + " Negative cases" +
        negCommonSting);
        t.append(BLACK + "&nbsp;&nbsp;Estimation Approach " + BLUE   +   "<b>" + 
        		selectedEstimationApproach + "</b>" + BLACK + " selected<br>");
        if (selectedEstimationApproach != EstimationApproach.NonParametric) {
        	t.append(BLACK + "&nbsp;&nbsp;ROC Curve Model " + BLUE   +   "<b>" + 
            		selectedRocCurveModel + "</b>" + BLACK + " selected<br>");
        }
        if (selectedUncertaintyEstimationMethod != UncertaintyEstimationMethod.NONE) {
        	t.append(BLACK + "&nbsp;&nbsp;Uncertainty Estimation Method " + 
        			"<font color=purple><b>"   +   
            		selectedUncertaintyEstimationMethod + "</b>" + BLACK + " selected<br>");
        }
       
        t.append("</html>");
        try {
                    // C R E A T E   A N A L Y S I S   R E S U L T S   S T R I N G
                    analysisEditorPane.setText(t.toString());
                    
            } catch (Exception excp) {
            }
    }
    
    
	
	/**
	 * Unknown section values match no case and do nothing. Each case sets its own panel's layout
	 * before adding to it, except section 1, which keeps whatever layout p[1] already has.
	 */
	private void buildScreen(int section) {
		switch(section) {

		case 0:
		{
			// Input

			p[0].setLayout(new BorderLayout());			
			changeJButton = new JButton("Change");
			changeJButton.setFocusPainted(false);
			changeJButton.setForeground(Color.black);
			changeJButton.setFont(new Font("Comic Sans MS", Font.PLAIN, 12));
			changeJButton.setToolTipText("launch FileChooser to select an file file for input");
			changeJButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					doFileReadDialog();					
				}
			});

			selectAll = new JRadioButton("Select All ", true);
			selectAll.setFocusPainted(false);
			selectAll.setForeground(Color.black);
			selectAll.setFont(new Font("Comic Sans MS", Font.PLAIN, 12));
			// Starts disabled; once enabled, a click calls iSLP.selectAll(), so iSLP must be set
			// by then.
			selectAll.setEnabled(false);
			selectAll.setHorizontalAlignment(SwingConstants.RIGHT);
			selectAll.setToolTipText("(re-)select all input data components");
			selectAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					iSLP.selectAll();
				}
			});					
		
			break;
		}
		
		case 1:
			{
				JXTitledPanel tPanel;

				/* Results */

				tPanel = createJXTitledPanel("Fitting Options", 24);
				createJPaneForTitledPanel(tPanel, 1);

				// A null bottom component, zero divider size and an empty divider border make this
				// split pane a plain holder for the titled panel, with no visible or draggable
				// divider.
				JSplitPane splitPane = 
					new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, tPanel, null);

				splitPane.setBorder(null);
				splitPane.setOpaque(false);

				((BasicSplitPaneUI)splitPane.getUI()).getDivider().
				setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

				splitPane.setDividerSize(0);
				splitPane.setVisible(true);

				JPanel pane = new JPanel();
				pane.setOpaque(false);
				pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
				pane.add(Box.createVerticalStrut(30));
				pane.add(splitPane);
				// "Center" only places the pane if p[1] already uses BorderLayout; other layouts
				// ignore the constraint.
				p[1].add(pane, "Center");

				p[1].validate();			

				break;
			}
		case 2:
		{
			p[2].setLayout(new BorderLayout());

			// Analysis

			// Compute Estimates
			jButtonComputeEstimates = new JButton("Compute Estimates");
			jButtonComputeEstimates.setFocusPainted(false);
			jButtonComputeEstimates.setForeground(Color.black);
			jButtonComputeEstimates.setFont(new Font("Comic Sans MS", Font.PLAIN, 12));
			jButtonComputeEstimates.setToolTipText("Compute Estimates");
			// Disabled until enabled from outside this method.
			jButtonComputeEstimates.setEnabled(false);

			jButtonComputeEstimates.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {				
					try {
						jButtonComputeEstimatesActionPerformed(event);
					} catch (Exception exc) {
						JOptionPane.showMessageDialog(roc, exc.toString(), "Compute Estimates", JOptionPane.ERROR_MESSAGE);
					}
				}
			});					

			analysisOptionsContainer = 
				createJXTitledPanel("Select an Uncertainty Estimation Method:", 24);
			
			JPanel analysisOptionsContainerRightDecoration = new JPanel();
			analysisOptionsContainerRightDecoration.setOpaque(false);
			analysisOptionsContainerRightDecoration.add(jButtonComputeEstimates);
			analysisOptionsContainerRightDecoration.add(new JLabel(" "));
			analysisOptionsContainer.setRightDecoration(analysisOptionsContainerRightDecoration);
			
			createJPaneForTitledPanel(analysisOptionsContainer, 2);	
			
			JSplitPane splitPane =  new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
					false, analysisOptionsContainer, null);
			splitPane.setBorder(null);
			splitPane.setOpaque(false);		
			
			((BasicSplitPaneUI)splitPane.getUI()).getDivider().setBorder(
					BorderFactory.createEmptyBorder(0,0,0,0));

			splitPane.setDividerSize(0);
			splitPane.setVisible(true);

			JPanel pane = new JPanel();
			pane.setOpaque(false);
			pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
			pane.add(Box.createVerticalStrut(10));
			pane.add(splitPane);
			pane.add(Box.createVerticalStrut(30));
			
			// internal "engraved" border around analysisEditorPane and the content inside it
			
			Border raisedBorder 	= BorderFactory.createRaisedBevelBorder();
			Border loweredBorder 	= BorderFactory.createLoweredBevelBorder();
			Border padding			= BorderFactory.createEmptyBorder(0,10,10,10);
			
			JPanel analysisEditorPaneContainer = new JPanel(); 
			analysisEditorPaneContainer.setBorder(padding);
			analysisEditorPaneContainer.setLayout(new BoxLayout(analysisEditorPaneContainer, 
					BoxLayout.Y_AXIS));
			
			CompoundBorder compoundPaneBorder = 
				BorderFactory.createCompoundBorder(raisedBorder, loweredBorder);
			
			// The same compound border instance is also set on the editor pane below.
			addCompForBorder(compoundPaneBorder, analysisEditorPaneContainer);	

			analysisEditorPane = new JEditorPane();
			analysisEditorPane.setPreferredSize(new Dimension(760, 450));
			analysisEditorPane.setEditable(false);	
			analysisEditorPane.setContentType("text/html");				
			analysisEditorPane.setBorder(compoundPaneBorder);
						
			analysisTextBottomPane = new JPanel();

			// A horizontal gap of 0 keeps the editor pane flush. The vertical gap depends on the
			// OS name prefix, matched case-sensitively: "Windows ..." gives 15, "Linux" gives 20,
			// and anything else gives 25. roc.osName must be non-null.
			FlowLayout fl = new FlowLayout();
			fl.setHgap(0);
			if (roc.osName.startsWith("Win")) {
				fl.setVgap(15);
			} else if (roc.osName.startsWith("Linux")) {
				fl.setVgap(20);
			} else {
				fl.setVgap(25);
			}

			analysisTextBottomPane.setLayout(fl);
			analysisTextBottomPane.setOpaque(false);				
			analysisTextBottomPane.add(analysisEditorPane);

			// "First" is BorderLayout's PAGE_START region, so the options sit above the editor
			// pane.
			p[2].add(pane, "First");
			p[2].add(analysisTextBottomPane, "Center");
			p[2].validate();

			break;
		}		
		case 3:
		{
			p[3].setLayout(new BorderLayout());

			// Results
			// Display Results
			displayResultsJButton = new JButton("Display Results");
			displayResultsJButton.setFocusPainted(false);
			displayResultsJButton.setForeground(Color.black);
			displayResultsJButton.setFont(
					new Font("Comic Sans MS", Font.PLAIN, 12));
			displayResultsJButton.setToolTipText("Display Results");
			displayResultsJButton.setEnabled(false);
			displayResultsJButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {				
					doDisplayResults();
				}
			});						

			JXTitledPanel optionsPanel = createJXTitledPanel("Results Options", 24);
			
			JPanel optionsPanelDecoration = new JPanel();
			optionsPanelDecoration.setOpaque(false);
			optionsPanelDecoration.add(displayResultsJButton);
			optionsPanelDecoration.add(new JLabel(" "));
			optionsPanel.setRightDecoration(optionsPanelDecoration);
			
			createJPaneForTitledPanel(optionsPanel, 3);	

			JSplitPane splitPane =  
				new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
						false, 
						optionsPanel, 
						null);

			splitPane.setBorder(null);
			splitPane.setOpaque(false);		

			((BasicSplitPaneUI)splitPane.getUI()).getDivider().setBorder(
					BorderFactory.createEmptyBorder(0,0,0,0));

			splitPane.setDividerSize(0);
			splitPane.setVisible(true);

			JPanel pane = new JPanel();
			pane.setOpaque(false);
			pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
			pane.add(Box.createVerticalStrut(10));
			pane.add(splitPane);
						
			p[3].add(pane, "First");
			
			p[3].validate();

			break;
		}
		case 6:
		{
			// Footer
			p[6].setLayout(new BoxLayout(p[6], BoxLayout.Y_AXIS));
			// Two HTML line breaks act as vertical space above the image.
			JLabel spacer = new JLabel("<html><br><br></html>");
			spacer.setAlignmentX(Component.CENTER_ALIGNMENT);
			p[6].add(spacer);

			JLabel imgLabel = new JLabel(Icon.createImageIcon(this, "roc.png", "roc.png"));
			imgLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
			// Pinning maximum and minimum size to the preferred size stops BoxLayout from
			// stretching the label, so CENTER_ALIGNMENT can centre it.
			imgLabel.setMaximumSize(imgLabel.getPreferredSize());
			imgLabel.setMinimumSize(imgLabel.getPreferredSize());
			p[6].add(imgLabel);

			JLabel acknowledgement = new JLabel("<html><br><center>" +
					"<font color=#f9d558" +
					" size=+2>ROC Analysis</font> <font face=Tahoma color=#AAAAAA size=+0>&copy;2011" +
					"</font><br>" +
					"<font color=#f9d558" +
					" size=+0>ROC Library&nbsp;&nbsp;</font>" +
					"<font face=Tahoma color=#AAAAAA size=+0>" +
					roc.libMajor + "." + 
					roc.libMinor + "." +
					roc.libRevision + "&nbsp;&nbsp;&nbsp;</font>" +


					// bullet as separator
					"<font face=Tahoma color=#FFFFFF size=+0>&#8226;</font>" +
					
					"<font face=Tahoma size=+0>&nbsp;&nbsp;&nbsp;</font>" +


					"<font color=#f9d558" +
					" size=+0>Java Engine&nbsp;&nbsp;</font>" +
					"<font face=Tahoma color=#AAAAAA size=+0>" +
					roc.jarVersion + "</font><br>" +
					"<hr><br>" +
					"<font color=white>" + 
					"Anna B. Example, Ph.D.<br>" +
					"Mark T. Sample, M.Sc.<br>" +
					"Paul R. Placeholder, Ph.D.</font><br>" +
					"<br>" +
					"<font color=#00FF00>" +
					"Example Laboratory for Image Research<br>" +
					"Department of Radiology, MC0000<br>" +
					"Example University<br>" +
					"100 Example Street<br>" +
					"Example City, State  00000</font><br><br>" +
					"</center></html>");

			String sysInfo = 
				"<html>System Information:" +
				"<br>  Operating System: " 			+ roc.osName +
				"<br><tab>Architecture: "				+ roc.osArch +
				"<br><tab>Operating System Version: "	+ roc.osVersion +
				"<br><tab>Java Virtual Machine Version: " 	+ roc.jvmVersion +
				"<br><tab>Java Virtual Machine Vendor: " 	+ roc.jvmVendor +
				"</html>";

			// The font must be set before the preferred size is read below, or the pinned size
			// would be measured with the default font.
			acknowledgement.setFont(new Font(chartFontName, Font.PLAIN, 14));

			// This local variable shadows the dimension field. The size is copied and then used as
			// both maximum and minimum, which fixes the label at its measured size.
			Dimension dimension = new Dimension(acknowledgement.getPreferredSize());
			acknowledgement.setMaximumSize(dimension);
			acknowledgement.setMinimumSize(dimension);
			acknowledgement.setToolTipText(sysInfo);
			acknowledgement.setAlignmentX(Component.CENTER_ALIGNMENT);			
			p[6].add(acknowledgement);

			JLabel fcLabel = new JLabel(Icon.createImageIcon(this, "full-color-sm.png", "full-color-sm.png"));
			fcLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
			fcLabel.setMaximumSize(fcLabel.getPreferredSize());
			fcLabel.setMinimumSize(fcLabel.getPreferredSize());
			p[6].add(fcLabel);

			JLabel contact = new JLabel("<html><br><br><br><br>" +
					"<font color=#f9d558><center>" +
					"To check for updates, or to contact us, please visit</html>");
			contact.setFont(new Font("Tahoma", Font.PLAIN, 12));
			// Measured after setFont for the same reason as the acknowledgement label.
			dimension = new Dimension(contact.getPreferredSize());
			contact.setMaximumSize(dimension);
			contact.setMinimumSize(dimension);
			contact.setAlignmentX(Component.CENTER_ALIGNMENT);
			
			p[6].add(contact);
			
			String urlString = "http://analysis-tools.example";
			// The field is never added to a panel. It only holds the address that the click
			// handler reads and trims.
			final JTextField urlField = new JTextField(urlString);
			final LinkButton urlLink = new LinkButton(urlString);
			urlLink.setFont(new Font("Tahoma", Font.PLAIN, 12));
			/*Register an event handler that opens a web page
             in the default Web browser. */
			urlLink.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					BareBonesBrowserLaunch.openURL(urlField.getText().trim());
				}
			});

			urlLink.setAlignmentX(Component.CENTER_ALIGNMENT);
			p[6].add(urlLink);

			break;
		}
		}
	}

	/**
	 * Rebuilds the count labels from the current input selection. For example, 50 selected cases
	 * with 20 negative and 30 positive reads "50 (20, 30)", with the negatives in red and the
	 * positives in green. input and fileNamePane must be non-null.
	 */
	public void repaintSelectedText() {
		// Show selected cases, treatments and readers

		casesAll = new JLabel("<html>"+
				"<font color=black>" +
				Integer.toString(input.nbrSelectedCases()) + " (" +
				"<font color=red>" +
				Integer.toString(input.nbrSelectedNegCases()) + "<font color=black>" + ", " +
				"<font color=green>" +
				Integer.toString(input.nbrSelectedPosCases()) + "<font color=black>" + ")</html>");

		treatmentsAll = new JLabel(
				Integer.toString(input.nbrSelectedTreatments()));

		readersAll = new JLabel(Integer.toString(input.nbrSelectedReaders()));

		fileNamePane.validate();
	}

	/**
	 * Resets the results area before new results are shown. p[3] must already have its
	 * BorderLayout from buildScreen(3).
	 */
	private void clearResultsPane() {

		// If non-parametric, hide the first and the last four tool panes
		if (roc.dS.nonParaSelected) {
			resultsToolPane[0].setVisible(false);
			for (int i=4; i<8; i++)
				resultsToolPane[i].setVisible(false);
		} else {
			resultsToolPane[0].setVisible(true);
			for (int i=4; i<8; i++)
				resultsToolPane[i].setVisible(true);
		}

		// Set all data regarding curve scatter plot to default
		roc.dS.results.numFittedPts = new int[1];
		roc.dS.results.numFittedPts[0] = 1000;
		curvePointSpreadMethod = 0;

		// BorderLayout does not remove the previous CENTER child when a new one is added, so the
		// old desktop is taken out first to keep exactly one.
		if (desktop != null) p[3].remove(desktop);
		desktop = new JDesktopPane();
		desktop.setOpaque(false);
		p[3].add(desktop, BorderLayout.CENTER);
	}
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
      
      // A field whose edit is not a number goes back to its last value, as it does itself once
      // it loses focus, so every field read below holds a number.
      for (JFormattedTextField field : new JFormattedTextField[] {FPFatTPFTextField, TPFatFPFTextField,
            TPFlowTextField, TPFhighTextField, FPFlowTextField, FPFhighTextField})
         if (!field.isEditValid()) field.setValue(field.getValue());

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
         format = formatFloatPointString (roc.dS.results.stderrAUC);
         estimateSb.append("<font color=black>&nbsp;AUC = <font color=blue><b>");
         estimateSb.append(String.format(format, roc.dS.results.AUC));
         estimateSb.append("</b><br>&nbsp;&nbsp;<font color=black>SE = <font color=blue><b>");
         estimateSb.append(String.format(format, roc.dS.results.stderrAUC));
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
         if (roc.osName.startsWith("Mac"))   
            chartPanelFrame = createInternalFrame(30, 25, "Plot", true, chartPanel);
         else if (roc.osName.startsWith("Win")) 
            chartPanelFrame = createInternalFrame(17, 5, "Plot", true, chartPanel);
         else
            chartPanelFrame = createInternalFrame(19, 10, "Plot", true, chartPanel);
      }

      if (resultsToolCheckBox[5].isSelected()) {
         estimate[0] = 0.0;
         variance[0] = 0.0;
         status[0]   = 0;
         double tpfValue = Double.parseDouble(FPFatTPFTextField.getText());
         
         if (jRadioButtonPBM.isSelected())
         {
            roc.rocNative.rocTpfFindFpfProproc(roc.dS.results.dA, roc.dS.results.C, 
                  tpfValue, estimate, status);

            roc.rocNative.rocVarTpfFindFpfProproc(roc.dS.results.dA, roc.dS.results.C, 
                  roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, 
                  tpfValue, variance, status);
         }
         else
         {
            roc.rocNative.rocTpfFindFpfLabroc(roc.dS.results.dA, roc.dS.results.C, 
                  tpfValue, estimate, status);
            
            roc.rocNative.rocVarTpfFindFpfLabroc(roc.dS.results.dA, roc.dS.results.C, 
                  roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, 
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
            roc.rocNative.rocFpfFindTpfProproc(roc.dS.results.dA, roc.dS.results.C, 
                  fpfValue, estimate, status);

            roc.rocNative.rocVarFpfFindTpfProproc(roc.dS.results.dA, roc.dS.results.C, 
                  roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, 
                  fpfValue, variance, status);
         }
         else
         {
            roc.rocNative.rocFpfFindTpfLabroc(roc.dS.results.dA, roc.dS.results.C, 
                  fpfValue, estimate, status);

            roc.rocNative.rocVarFpfFindTpfLabroc(roc.dS.results.dA, roc.dS.results.C, 
                  roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, 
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
            roc.rocNative.rocPartialAucProproc(roc.dS.results.dA, roc.dS.results.C, 
                  lowTPF, highTPF, fpfOfTPF, estimate, status);
            
            roc.rocNative.rocVarPartialAucProproc(roc.dS.results.dA, roc.dS.results.C, 
                  lowTPF, highTPF, fpfOfTPF, roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, variance, status);
         }
         else
         {
            roc.rocNative.rocPartialAucLabroc(roc.dS.results.dA, roc.dS.results.C, 
                  lowTPF, highTPF, fpfOfTPF, estimate, status);

            roc.rocNative.rocVarPartialAucLabroc(roc.dS.results.dA, roc.dS.results.C, 
                  lowTPF, highTPF, fpfOfTPF, roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, variance, status);
         }

         // Slot 0 of pAUC and varpAUC holds the TPF-range result; slot 1 holds the FPF-range
         // result.
         roc.dS.results.pAUC[0]    = estimate[0];  
         roc.dS.results.varpAUC[0] = variance[0];  
         
         double stdDev = Math.sqrt(variance[0]);
         format = formatFloatPointString(stdDev);
         
         // The range bounds are stored with the estimate so the stored pAUC can be read with the
         // range it covers.
         roc.dS.results.pAUCtpfLow  = lowTPF;
         roc.dS.results.pAUCtpfHigh = highTPF;
            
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
               roc.rocNative.rocPartialAucProproc(roc.dS.results.dA, roc.dS.results.C, 
               lowFPF, highFPF, tpfOfFPF, estimate, status);
            
               roc.rocNative.rocVarPartialAucProproc(roc.dS.results.dA, roc.dS.results.C, 
               lowFPF, highFPF, tpfOfFPF, roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, variance, status);
         }
         else
         {
               roc.rocNative.rocPartialAucLabroc(roc.dS.results.dA, roc.dS.results.C, 
               lowFPF, highFPF, tpfOfFPF, estimate, status);
            
               roc.rocNative.rocVarPartialAucLabroc(roc.dS.results.dA, roc.dS.results.C, 
               lowFPF, highFPF, tpfOfFPF, roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, variance, status);
         }      

      roc.dS.results.pAUC[1] = estimate[0];  
      roc.dS.results.varpAUC[1] = variance[0];
         
      double sigma = Math.sqrt(variance[0]);
         format = formatFloatPointString(sigma);

      roc.dS.results.pAUCfpfLow  = lowFPF;
      roc.dS.results.pAUCfpfHigh = highFPF;
            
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
            if (roc.dS.nonParaSelected) {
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

         if (roc.osName.startsWith("Mac"))   
            tabbedResultsTable.addTab("estimates", tabTableScrollPane);
         else
            tabbedResultsTable.addTab("<html><center>key<br>estimates</center></html>", tabTableScrollPane);
      }
    
      if (resultsToolCheckBox[3].isSelected()) {
         // The fitted-points tab is skipped for non-parametric runs; the empirical-point tables
         // are still added for each selected treatment.
         if (!roc.dS.nonParaSelected)
         {
            buildFittedOperatingPointsTabbedPane();

            if (roc.osName.startsWith("Mac"))   
               tabbedResultsTable.addTab("fitted", fittedOperatingPtsPane);
            else
               tabbedResultsTable.addTab("<html><center>fitted<br>operating<br>points</center></html>", fittedOperatingPtsPane);
         }
      
         final int INITIAL_ROW_COUNT = 0;
         // Precondition: empiricalPoints2D has one row per selected treatment, in treatment order,
         // so j stays below the number of selected treatments.
         int j = INITIAL_ROW_COUNT;   // j keeps track of the current row of empiricalPoints2D; 
                                      // it only increments for selected treatments.
         
         for (int i = 0; i < roc.dS.num_treat; i++) {
            if (input.getTreatment(i)) {
                  String[] headingsForResultsTable = {"FPF", "TPF"};
                  JXTable resultsTable = new JXTable(new DoubleModel(2, headingsForResultsTable, roc.dS.results.empiricalPoints2D[j]));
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
                     if (roc.osName.startsWith("Mac"))   
                        tabbedResultsTable.addTab("empirical", innerJPanel1);
                     else
                        tabbedResultsTable.addTab("<html><center>empirical<br>operating<br>points</center></html>", innerJPanel1);
                  } 
                  // add T1 empirical operating points, etc. if more than one treatment
                  else {
                     if (roc.osName.startsWith("Mac"))
                        tabbedResultsTable.addTab("T" + (i + 1), innerJPanel1);
                     else
                        tabbedResultsTable.addTab("<html><center>T" + (i + 1) + " empirical<br>operating<br>points</center></html>",
                              innerJPanel1);
                  }
               j++;
            } 
         }
      }
   
      if (roc.osName.startsWith("Mac"))   
         createInternalFrame(535, 25, "Data", true, tabbedResultsTable);
      else if (roc.osName.startsWith("Win")) 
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
	public String doFileWriteDialog(final String suggestedName) {
		
		if (firstTimeWrite || fileChooserWriteDir == null) {
			fileChooserWriteDir = fileChooserDirectory;
			firstTimeWrite = false;
		}
		final CenterableFileDialog fdW;
		
		fdW = new CenterableFileDialog(roc, "Save Workspace", FileDialog.SAVE);
		fdW.addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent we) {fdW.setFile(null);}} );
		fdW.setDirectory(fileChooserWriteDir);
		fdW.setFile(suggestedName);
		fdW.setFont(new Font("Tahoma", Font.PLAIN, 16));
		fdW.setLocationByPlatform(true);
		fdW.setVisible(true);
		fileChooserWriteDir = fdW.getDirectory();
		if(fdW.getFile() == null) return(null);
		return(fileChooserWriteDir + fdW.getFile());
	}
	
	
	
	

	
	public void doFileReadDialog() {

		doFileReadDialog(false, null, null);
	}
	
	
	public void doFileReadDialog(boolean useGivenName, String fileChooserDirectory, String fileChooserFile) {

		if (!useGivenName) {

			fd = new CenterableFileDialog(roc, "Dataset Selection", FileDialog.LOAD);

			// allow a file to be dropped onto the dialog
			   new DropTarget(fd, DnDConstants.ACTION_COPY_OR_MOVE, new MyDropListener());
			
		   
			fd.setDirectory(this.fileChooserDirectory);
		   fd.setFont(new Font("Tahoma", Font.PLAIN, 16));
		   fd.setLocationByPlatform(true);
		   fd.setVisible(true);
		   if (draggedFile) draggedFile = false;
		   else {
		   	this.fileChooserDirectory = fd.getDirectory();
		   	this.fileChooserFile = fd.getFile();
		   }
			
			
			if (this.fileChooserFile == null) {
				if ((iSLP == null) && (firstTime)) roc.toolBar.b[6].doClick();
				return;
			}
		}
		else {
			this.fileChooserDirectory = fileChooserDirectory;
		   this.fileChooserFile = fileChooserFile;
		}

		fileName = this.fileChooserDirectory + this.fileChooserFile;


		
		// first, try to open input file as a Workspace session file
		try {
			try (InputStream file = new FileInputStream(fileName);
					ObjectInputStream objectStream = new ObjectInputStream(file)) {
				this.input = new Input((DataSet) objectStream.readObject());
			}

			roc.dS = null;
			modeOfInputString = ModeOfInput.WorkSpace.toString() + 
					" ["+roc.localHost + " ; " + 
					roc.userName + " ; " + 
					roc.jarVersion + " ; " + 
					roc.libMajor + "." + roc.libMinor + "." + roc.libRevision + " ; " + 
					roc.osName + " " + roc.osArch
					+"]";
			
			iSLP = new InputStructureLayeredPane(roc, input);
			
			for (int i = 0; i < 7; i++) {
				roc.toolBar.b[i].setEnabled(roc.dS.bEnabled[i]);
				if (roc.toolBar.b[i].isEnabled()) roc.toolBar.b[i].setForeground(Color.yellow);
				else roc.toolBar.b[i].setForeground(new Color(0x999999));
			}

			jRadioButtonNonParametric.setSelected(roc.dS.nonParaSelected);

			jRadioButtonSemiParametric.setSelected(roc.dS.semiParaSelected);
			jRadioButtonParametric.setSelected(roc.dS.paraSelected);
			
			if (roc.dS.nonParaSelected) {
				jRadioButtonCvBM.setEnabled(false);
				jRadioButtonPBM.setEnabled(false);
				selectedEstimationApproach = EstimationApproach.NonParametric;
				
				rocCurveModelContainer.setTitleForeground(Color.white);
				
			}
			else if (roc.dS.semiParaSelected) {
				jRadioButtonCvBM.setEnabled(true);
				jRadioButtonPBM.setEnabled(true);
				selectedEstimationApproach = EstimationApproach.SemiParametric;
				rocCurveModelContainer.setTitleForeground(Color.white);
			}

			jRadioButtonCvBM.setSelected(roc.dS.CvBMSelected);
			jRadioButtonPBM.setSelected(roc.dS.PBMSelected);
			if (roc.dS.CvBMSelected) selectedRocCurveModel = RocCurveModel.CvBM;
			else if (roc.dS.PBMSelected) selectedRocCurveModel = RocCurveModel.PBM;
			
			jRadioButtonSingleCurve.setSelected(roc.dS.singleCurveSelected);
			jRadioButtonJackknife.setSelected(roc.dS.jackknifeSelected);
			jRadioButtonBootstrap.setSelected(roc.dS.bootstrapSelected);
			jRadioButtonRockit.setSelected(roc.dS.rockitSelected);
			
			jRadioButtonBootstrapGruszauskasEtAl.setSelected(roc.dS.bootstrapGruszauskasEtAlSelected);
			jRadioButtonUstatisticZhouAndGatsonis.setSelected(roc.dS.uStatisticZhouAndGatsonisSelected);
			jRadioButtonUstatisticGallas.setSelected(roc.dS.uStatisticGallasSelected);
			
			if (jRadioButtonSingleCurve.isSelected()) {
				selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.SingleCurve;
				jButtonComputeEstimates.setEnabled(true);
				
				
				
			}
			else if (jRadioButtonJackknife.isSelected()) {
				selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.Jackknife;
				jButtonComputeEstimates.setEnabled(true);
			}
			else if (jRadioButtonBootstrap.isSelected()) {
				selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.Bootstrap;
				jButtonComputeEstimates.setEnabled(true);
			}
			else if (jRadioButtonRockit.isSelected()) {
				selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.Rockit;
				jButtonComputeEstimates.setEnabled(true);
			}
			else if (jRadioButtonBootstrapGruszauskasEtAl.isSelected()) {
				selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.BootstrapGruszauskasEtAl;
				jButtonComputeEstimates.setEnabled(true);
				
				
				analysisOptionsContainer.getContentContainer().removeAll();
				analysisOptionsContainer.getContentContainer().add(analysisOptionsPane[1]);
				
			}
			else if (jRadioButtonUstatisticZhouAndGatsonis.isSelected()) {
				selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.UstatisticZhouAndGatsonis;
				jButtonComputeEstimates.setEnabled(true);

				

				analysisOptionsContainer.getContentContainer().removeAll();
				analysisOptionsContainer.getContentContainer().add(analysisOptionsPane[1]);
				
			}
			else if (jRadioButtonUstatisticGallas.isSelected()) {
				selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.UstatisticGallas;
				jButtonComputeEstimates.setEnabled(true);
				

				analysisOptionsContainer.getContentContainer().removeAll();
				analysisOptionsContainer.getContentContainer().add(analysisOptionsPane[1]);
			}
			else {
				jButtonComputeEstimates.setEnabled(false);
			}

			TPFatFPFRadioButton.setSelected(roc.dS.TPFatFPFselected);
			FPFatTPFRadioButton.setSelected(roc.dS.FPFatTPFselected);
			
			for (int i = 0; i < 8; i++) {
				if (roc.toolBar.b[3].isEnabled()) resultsToolCheckBox[i].setSelected(roc.dS.resultsTCBSelected[i]);
				else resultsToolCheckBox[i].setSelected(true);
				
				if ((i == 5) && resultsToolCheckBox[i].isSelected())
					FPFatTPFTextField.setEnabled(true);
				
				if ((i == 7) && resultsToolCheckBox[i].isSelected()) 
					TPFatFPFTextField.setEnabled(true);
				
				if ((i == 4) && resultsToolCheckBox[i].isSelected()) {
					TPFlowTextField.setEnabled(true);
   				TPFhighTextField.setEnabled(true);
				}
				
				if ((i == 6) && resultsToolCheckBox[i].isSelected()) {
					FPFlowTextField.setEnabled(true);
   				FPFhighTextField.setEnabled(true);
				}
				
				if (resultsToolCheckBox[i].isSelected()) displayResultsJButton.setEnabled(true);
			}
			for (int i = 0; i < roc.dS.num_treat; i++) {
				if (!roc.dS.useTreat[i]) {
					iSLP.disableBAWTreatment(i);
					iSLP.treatmentAlreadySelected[i] = false;
				}
			}
			for (int i = 0; i < roc.dS.num_rdr; i++) {
				if (!roc.dS.useReader[i]) {
					iSLP.disableBAWReader(i);
					iSLP.readerAlreadySelected[i] = false;
				}
			}
			
			createInputScreenTopPane();
			if (roc.dS.inputFormatType == 1) {
				createInputScreenPanesForRockit();
			}
			else {
				p[0].add(Box.createHorizontalGlue(), BorderLayout.CENTER);
				p[0].add(iSLP, BorderLayout.CENTER);
				p[0].add(Box.createHorizontalGlue(), BorderLayout.CENTER);
			}
			p[0].validate();
			formatAnalysisText();

			if (roc.toolBar.b[3].isEnabled()) doDisplayResults();
			
			return;
		} catch (Exception e1) {}

		// File is not a workspace session file

		Object[] possibilities = {"LABROC", "ROCKIT", "LABMRMC"};

		String s =
			(String)JOptionPane.showInputDialog(
					roc,
					"<html>The contents of <font color=red>"+this.fileChooserFile+
					"<font color=black>"+
					" are organized<br>"+
					"such that this file can be used as input to ... </html>",
					"File Format Specifier",
					JOptionPane.PLAIN_MESSAGE,
					null,
					possibilities,
					possibilities[lastSelectedPossibilityIndex]);

		if (s == null) { // The "Cancel" button was pushed
			if ((iSLP == null) && (firstTime)) roc.toolBar.b[6].doClick();

			return;
		}
		
		if (s.compareTo("LABROC") == 0) {
			lastSelectedPossibilityIndex = 0;
					Input inputD = new Input();
					try {
						inputD.readCheckInputLABROC(fileName);
					} catch (Exception exc) {
						String str = exc.toString();
						JOptionPane.showMessageDialog(roc,
								"<html><center>"+"Error trying to parse<br>"+
								"<font color=red>"+ this.fileChooserFile+
								"<font color=black>"+
								"<br> as "+
								"<font color=green>"+
								possibilities[0]+
								"<font color=black>"+
								"-type input file<br>"+
								str.substring(str.lastIndexOf(':')+1)+
								"</center></html>",
								"input file format error",
								JOptionPane.ERROR_MESSAGE);
						doFileReadDialog();
						return;
					}
					
					this.input = inputD;

					modeOfInputString = ModeOfInput.LABROCFile.toString();
					
					input.dS.inputFormatType = lastSelectedPossibilityIndex;
					iSLP = new InputStructureLayeredPane(roc,input);
					
					createInputScreenTopPane();
					
					p[0].add(Box.createHorizontalGlue(), BorderLayout.CENTER);
					p[0].add(iSLP, BorderLayout.CENTER);
					p[0].add(Box.createHorizontalGlue(), BorderLayout.CENTER);
					
		}
		else if (s.compareTo("ROCKIT") == 0) {
			lastSelectedPossibilityIndex = 1;

				Input inputD = new Input();
				try {
					inputD.readCheckInputROCKIT(fileName);
				} catch (Exception exc) {
					String str = exc.toString();
					JOptionPane.showMessageDialog(roc,
							"<html><center>"+"Error trying to parse<br>"+
							"<font color=red>"+ this.fileChooserFile+
							"<font color=black>"+
							"<br> as "+
							"<font color=green>"+
							possibilities[1]+
							"<font color=black>"+
							"-type input file<br>"+
							str.substring(str.lastIndexOf(':')+1)+
							"</center></html>",
							"input file format error",
							JOptionPane.ERROR_MESSAGE);
					doFileReadDialog();
					return;
				}
				
				this.input = inputD;

				modeOfInputString = ModeOfInput.ROCKITFile.toString();
				
				input.dS.inputFormatType = lastSelectedPossibilityIndex;
				iSLP = new InputStructureLayeredPane(roc,input);
					
				createInputScreenTopPane();
						
				createInputScreenPanesForRockit();

		}
		else {
			lastSelectedPossibilityIndex = 2;

				Input inputD = new Input();
				try {
					inputD.readCheckInputLABMRMC(fileName);
				} catch (Exception exc) {
					String str = exc.toString();
					JOptionPane.showMessageDialog(roc,
							"<html><center>"+"Error trying to parse<br>"+
							"<font color=red>"+ this.fileChooserFile+
							"<font color=black>"+
							"<br> as "+
							"<font color=green>"+
							possibilities[2]+
							"<font color=black>"+
							"-type input file<br>"+
							str.substring(str.lastIndexOf(':')+1)+
							"</center></html>",
							"input file format error",
							JOptionPane.ERROR_MESSAGE);
					doFileReadDialog();
					return;
				}
				
				this.input = inputD;

				modeOfInputString = ModeOfInput.LABMRMCFile.toString();
				
				input.dS.inputFormatType = lastSelectedPossibilityIndex;
				iSLP = new InputStructureLayeredPane(roc,input);
					
				createInputScreenTopPane();
				
				p[0].add(Box.createHorizontalGlue(), BorderLayout.CENTER);
				p[0].add(iSLP, BorderLayout.CENTER);
				p[0].add(Box.createHorizontalGlue(), BorderLayout.CENTER);
				
		}
		
		p[0].validate();
		
	}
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
        roc.sessionIsSavable = true;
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
        matrixPane = new FrameRowCol(roc);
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
        if (roc.osName.startsWith("Win")) {
            estimationApproachPane.setPreferredSize(new Dimension(490, 265));
        } else if (roc.osName.startsWith("Linux")) {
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
        roc.toolBar.b[2].setEnabled(true);
        roc.toolBar.b[2].setForeground(Color.yellow);
        roc.toolBar.b[3].setEnabled(false);
        roc.toolBar.b[3].setForeground(new Color(153, 153, 153));
        // The three approach flags in dS are set so that exactly one is true.
        roc.dS.nonParaSelected = true;
        roc.dS.semiParaSelected = false;
        roc.dS.paraSelected = false;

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
        roc.toolBar.b[3].setEnabled(false);
        roc.toolBar.b[3].setForeground(new Color(153, 153, 153));
        // b[2] is enabled only once a curve model has been chosen. A model picked on an earlier
        // visit still counts, so returning to semi-parametric can enable it at once.
        if (selectedRocCurveModel == RocCurveModel.NONE) {
            roc.toolBar.b[2].setEnabled(false);
            roc.toolBar.b[2].setForeground(new Color(153, 153, 153));
        } else {
            roc.toolBar.b[2].setEnabled(true);
            roc.toolBar.b[2].setForeground(Color.yellow);
        }
        roc.dS.nonParaSelected = false;
        roc.dS.semiParaSelected = true;
        roc.dS.paraSelected = false;

        clearResultsPane();
    }

    /**
     * Unlike the other two approaches, this handler leaves the analysis options pane, the model
     * buttons and b[3] as they were.
     */
    private void jRadioButtonParametricActionPerformed(ActionEvent evt) {
        resetUncertaintyEstimationMethod();
        selectedEstimationApproach = EstimationApproach.Parametric;
        roc.toolBar.b[2].setEnabled(true);
        roc.toolBar.b[2].setForeground(Color.yellow);
        roc.dS.nonParaSelected = false;
        roc.dS.semiParaSelected = false;
        roc.dS.paraSelected = true;

        clearResultsPane();
    }

    /**
     * Picking any curve model enables b[2]. The three model flags in dS are set so that exactly
     * one is true.
     */
    private void jRadioButtonCvBMActionPerformed(ActionEvent evt) {
        resetUncertaintyEstimationMethod();
        selectedRocCurveModel = RocCurveModel.CvBM;
        roc.toolBar.b[2].setEnabled(true);
        roc.toolBar.b[2].setForeground(Color.yellow);
        roc.dS.CvBMSelected = true;
        roc.dS.PBMSelected = false;
        roc.dS.CBMDBSelected = false;

        clearResultsPane();
    }

    private void jRadioButtonPBMActionPerformed(ActionEvent evt) {
        resetUncertaintyEstimationMethod();
        selectedRocCurveModel = RocCurveModel.PBM;
        roc.toolBar.b[2].setEnabled(true);
        roc.toolBar.b[2].setForeground(Color.yellow);
        roc.dS.CvBMSelected = false;
        roc.dS.PBMSelected = true;
        roc.dS.CBMDBSelected = false;

        clearResultsPane();
    }

    private void jRadioButtonCBMDBActionPerformed(ActionEvent evt) {
        resetUncertaintyEstimationMethod();
        selectedRocCurveModel = RocCurveModel.CBMDB;
        roc.toolBar.b[2].setEnabled(true);
        roc.toolBar.b[2].setForeground(Color.yellow);
        roc.dS.CvBMSelected = false;
        roc.dS.PBMSelected = false;
        roc.dS.CBMDBSelected = true;

        clearResultsPane();
    }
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
        // Print hands the plot that the results show to its own print job.
        printButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {chartPanel.createChartPrintJob();}});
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
        
        // Order matters only in that roc.toolBar must already exist when a radio button fires.
        roc.toolBar.b[3].setEnabled(false);
        roc.toolBar.b[3].setForeground(new Color(153, 153, 153));
       
    }
    
    /**
     * Every handler follows the same order: relock, record the enum, set exactly one of the seven
     * flags on roc.dS true and the rest false, then format the text. formatAnalysisText runs
     * only after every flag holds the new choice.
     */
    private void jRadioButtonSingleCurveActionPerformed(java.awt.event.ActionEvent evt) { 
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.SingleCurve;
        roc.dS.singleCurveSelected = true;
        roc.dS.jackknifeSelected = false;
        roc.dS.bootstrapSelected = false;
        roc.dS.rockitSelected = false;
        roc.dS.bootstrapGruszauskasEtAlSelected = false;
        roc.dS.uStatisticZhouAndGatsonisSelected = false;
        roc.dS.uStatisticGallasSelected = false;
        formatAnalysisText();
    }
    
    private void jRadioButtonJackknifeActionPerformed(java.awt.event.ActionEvent evt) {
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.Jackknife;
        roc.dS.singleCurveSelected =  false;
        roc.dS.jackknifeSelected = true;
        roc.dS.bootstrapSelected = false;
        roc.dS.rockitSelected = false;
        roc.dS.bootstrapGruszauskasEtAlSelected = false;
        roc.dS.uStatisticZhouAndGatsonisSelected = false;
        roc.dS.uStatisticGallasSelected = false;
        formatAnalysisText();
    }

    private void jRadioButtonBootstrapActionPerformed(java.awt.event.ActionEvent evt) {
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.Bootstrap;
        roc.dS.singleCurveSelected =  false;
        roc.dS.jackknifeSelected = false;
        roc.dS.bootstrapSelected = true;
        roc.dS.rockitSelected = false;
        roc.dS.bootstrapGruszauskasEtAlSelected = false;
        roc.dS.uStatisticZhouAndGatsonisSelected = false;
        roc.dS.uStatisticGallasSelected = false;
        formatAnalysisText();
    }

    private void jRadioButtonRockitActionPerformed(java.awt.event.ActionEvent evt) {
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.Rockit;
        roc.dS.singleCurveSelected =  false;
        roc.dS.jackknifeSelected = false;
        roc.dS.bootstrapSelected = false;
        roc.dS.rockitSelected = true;
        roc.dS.bootstrapGruszauskasEtAlSelected = false;
        roc.dS.uStatisticZhouAndGatsonisSelected = false;
        roc.dS.uStatisticGallasSelected = false;
        formatAnalysisText();
    }
    
    private void jRadioButtonBootstrapGruszauskasEtAlActionPerformed(java.awt.event.ActionEvent evt) {
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.BootstrapGruszauskasEtAl;
        roc.dS.singleCurveSelected = false;
        roc.dS.jackknifeSelected = false;
        roc.dS.bootstrapSelected = false;
        roc.dS.rockitSelected = false;
        roc.dS.bootstrapGruszauskasEtAlSelected = true;
        roc.dS.uStatisticZhouAndGatsonisSelected = false;
        roc.dS.uStatisticGallasSelected = false;
        formatAnalysisText();
    }

    private void jRadioButtonUstatisticZhouAndGatsonisActionPerformed(java.awt.event.ActionEvent evt) {
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.UstatisticZhouAndGatsonis;
        roc.dS.singleCurveSelected = false;
        roc.dS.jackknifeSelected = false;
        roc.dS.bootstrapSelected = false;
        roc.dS.rockitSelected = false;
        roc.dS.bootstrapGruszauskasEtAlSelected = false;
        roc.dS.uStatisticZhouAndGatsonisSelected = true;
        roc.dS.uStatisticGallasSelected = false;
        formatAnalysisText();
    }

    private void jRadioButtonUstatisticGallasActionPerformed(java.awt.event.ActionEvent evt) {
        reLockResultsScreen();
        selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.UstatisticGallas;
        // Only this handler enables displayResultsJButton. Switching to another method does not
        // disable it again.
        displayResultsJButton.setEnabled(true);
        roc.dS.singleCurveSelected = false;
        roc.dS.jackknifeSelected = false;
        roc.dS.bootstrapSelected = false;
        roc.dS.rockitSelected = false;
        roc.dS.bootstrapGruszauskasEtAlSelected = false;
        roc.dS.uStatisticZhouAndGatsonisSelected = false;
        roc.dS.uStatisticGallasSelected = true;
        formatAnalysisText();
    }
    private void jButtonComputeEstimatesActionPerformed(ActionEvent evt) throws Exception {

        clearResultsPane();

        // Button states change before any computation, so they stay changed if a native call
        // throws.
        jButtonComputeEstimates.setEnabled(false);
        displayResultsJButton.setEnabled(true);

		// Compute uncertainty estimates
		if (jRadioButtonUstatisticGallas.isSelected()) {
						
			// Arguments are evaluated left to right, so buildRockitArrays() replaces the dS arrays
			// before the following arguments read them; moving it after them would pass the
			// previous arrays. The native call fills rockitWilcAUC and rockitWilcVarAUC, which
			// formatWilcOutput reads.
			roc.rocNative.rocGallas(
				input.getNbrNegCases(),
				input.getNbrPosCases(),
				buildRockitArrays(),
				roc.dS.rockitValuesNeg,
				roc.dS.rockitValuesPos,
				roc.dS.rockitDesignNeg,
				roc.dS.rockitDesignPos,
				roc.dS.rockitWilcAUC,
				roc.dS.rockitWilcVarAUC);
		}
		else if (jRadioButtonUstatisticZhouAndGatsonis.isSelected()) {
			
			roc.rocNative.rocZhouAndGatsonis(
				input.getNbrNegCases(),
				input.getNbrPosCases(),
				buildRockitArrays(),
				roc.dS.rockitValuesNeg,
				roc.dS.rockitValuesPos,
				roc.dS.rockitDesignNeg,
				roc.dS.rockitDesignPos,
				roc.dS.rockitWilcAUC,
				roc.dS.rockitWilcVarAUC);
		}
		else if (jRadioButtonBootstrapGruszauskasEtAl.isSelected()) {
			
			roc.rocNative.rocGruszauskasEtAl(
				input.getNbrNegCases(),
				input.getNbrPosCases(),
				buildRockitArrays(),
				roc.dS.rockitValuesNeg,
				roc.dS.rockitValuesPos,
				roc.dS.rockitDesignNeg,
				roc.dS.rockitDesignPos,
				roc.dS.rockitWilcAUC,
				roc.dS.rockitWilcVarAUC,
				500);
		}

        // The fit runs only for a single curve with exactly one reader and one treatment, and only
        // for the nonparametric method or the semiparametric method with CvBM or PBM.
        if (         (   (jRadioButtonNonParametric.isSelected())
                      || (   (jRadioButtonSemiParametric.isSelected())
                          && (   (jRadioButtonCvBM.isSelected())
                              || (jRadioButtonPBM.isSelected()))))
                  && (jRadioButtonSingleCurve.isSelected())
                  && (input.nbrSelectedReaders() == 1)
                  && (input.nbrSelectedTreatments() == 1)) {

            int selectedReader = input.getSelectedReader();     // 0-based
            int selectedTreatment = input.getSelectedTreatment();   // 0-based

            int nbrNegCases = input.getNbrNegCases();
            int nbrPosCases = input.getNbrPosCases();

		    double[] dataPos = new double[nbrPosCases];
            double[] dataNeg = new double[nbrNegCases];

            String selectedTreatmentName = input.dS.treatmentNames.get(selectedTreatment).toString();
            int fitFromInt;
            // A positivity name starting with "L", in any case, gives 1; anything else gives 0.
            if (input.dS.positivity.get(selectedTreatmentName).toString().toUpperCase().startsWith("L"))
                {fitFromInt = 1;}
            else
                {fitFromInt = 0;}

            if (roc.dS.inputFormatType == 1) {
            	buildRockitArrays();
            	// Determine values for Neg with 1 in design matrix
            	int ii = 0;
            	// Only the first num_neg entries are read, which is the block of the first
            	// selected treatment; with one treatment selected that is the whole array. Cases
            	// with design 0 are dropped, so a design of 1,0,1,1,0 keeps three values.
            	for (int jj=0; jj<roc.dS.num_neg; jj++){
        			if (roc.dS.rockitDesignNeg[jj] != 0){
        				dataNeg[ii] = roc.dS.rockitValuesNeg[jj];
        				ii++;
        			}
            	}
            	// From here nbrNegCases is the count of used cases, not the input count, and it is
            	// what the fit receives.
            	nbrNegCases = ii;
            	dataNeg = (double[])input.resizeArray(dataNeg, nbrNegCases);
            	// Determine values for Pos with 1 in design matrix
            	ii = 0;
            	for (int jj=roc.dS.num_neg; jj < roc.dS.num_neg + roc.dS.num_pos; jj++){
        			if (roc.dS.rockitDesignPos[jj-roc.dS.num_neg] != 0){
        				dataPos[ii] = roc.dS.rockitValuesPos[jj-roc.dS.num_neg];
        				ii++;
        			}
            	}
            	nbrPosCases = ii;
            	dataPos = (double[])input.resizeArray(dataPos, nbrPosCases);
            } else {
            	// Construct arrays to pass
                float[] dataTreatment = input.dS.raw_data[selectedReader][selectedTreatment];

               for(int ii=0; ii<nbrNegCases; ii++)
                   {dataNeg[ii] = dataTreatment[ii];}

               // In raw_data the negative cases come first and the positive cases follow them.
               for(int ii=nbrNegCases; ii<nbrNegCases+nbrPosCases; ii++)
                   {dataPos[ii-nbrNegCases] = dataTreatment[ii];}
            }

		    // One-element arrays serve as output parameters; the native fit writes its result into
		    // element 0.
		    double auc[] = new double[1]; auc[0] = 0;
		    double da[] = new double[1]; da[0] = 0;
		    double c[] = new double[1]; c[0] = 0;
		    double varAUC[] = new double[1]; varAUC[0] = 0;
		    double varDa[] = new double[1]; varDa[0] = 0;
		    double covDa[] = new double[1]; covDa[0] = 0;
		    double varC[] = new double[1]; varC[0] = 0;

            int nbrFitPoints = 400;
            // PBM uses the PropROC fit; the nonparametric and CvBM choices both use the LabROC
            // fit.
            if (jRadioButtonPBM.isSelected()) {

                roc.rocNative.rocCategorizeAndPropROC(
                    fitFromInt,
                    nbrNegCases,
                    nbrPosCases,
                    dataNeg,
                    dataPos,
                    nbrFitPoints,
                    da,
                    c,
                    auc,
                    varAUC,
                    varDa,
                    covDa,
                    varC);
                }
            else {

                roc.rocNative.rocCategorizeAndLabROC(
                    fitFromInt,
                    nbrNegCases,
                    nbrPosCases,
                    dataNeg,
                    dataPos,
                    nbrFitPoints,
                    da,
                    c,
                    auc,
                    varAUC,
                    varDa,
                    covDa,
                    varC);
            }

            double stderrAUC = Math.sqrt(varAUC[0]);

            // Results
            roc.dS.results.AUC = auc[0];
            roc.dS.results.dA = da[0];
            roc.dS.results.C = c[0];
            roc.dS.results.varAUC = varAUC[0];
            roc.dS.results.stderrAUC = stderrAUC;
            roc.dS.results.varDa = varDa[0];
            roc.dS.results.covDa = covDa[0];
            roc.dS.results.varC = varC[0];
        }
		
		// Enable and highlight the toolbar button that displays results
		roc.toolBar.b[3].setEnabled(true);
		roc.toolBar.b[3].setForeground(Color.yellow);
	}        
	
	/**
	 * Lays out the values for each selected treatment as consecutive blocks of num_neg and num_pos
	 * entries, indexed by the position among selected treatments. Unused cases get value 0 and
	 * design 0. Returns the number of selected treatments, which also sizes the AUC array (n) and
	 * covariance array (n by n).
	 */
	private int buildRockitArrays(){ // Build Arrays for JNI Call
		int nbrSelectedTreatments = input.nbrSelectedTreatments();
		int selectedReader = input.getSelectedReader();     // 0-based

        // Construct arrays
        roc.dS.rockitDesignNeg = new int[nbrSelectedTreatments*roc.dS.num_neg];
        roc.dS.rockitValuesNeg = new double[nbrSelectedTreatments*roc.dS.num_neg];
        roc.dS.rockitDesignPos = new int[nbrSelectedTreatments*roc.dS.num_pos];
        roc.dS.rockitValuesPos = new double[nbrSelectedTreatments*roc.dS.num_pos];

        roc.dS.rockitWilcAUC = new double[nbrSelectedTreatments];
        roc.dS.rockitWilcVarAUC = new double[nbrSelectedTreatments*nbrSelectedTreatments];

        int ii = 0;
        for(int jj=0; jj<roc.dS.num_treat; jj++){
        	if (!input.getTreatment(jj)){continue;}
            for(int kk=0; kk<roc.dS.num_neg; kk++){
            	if (!roc.dS.useCase[selectedReader][jj][kk]){
    	            roc.dS.rockitValuesNeg[ii*roc.dS.num_neg+kk] = 0.0;
    	            roc.dS.rockitDesignNeg[ii*roc.dS.num_neg+kk] = 0;
            	} else {
	            	roc.dS.rockitValuesNeg[ii*roc.dS.num_neg+kk] =
	                    roc.dS.raw_data[selectedReader][jj][kk];
	                roc.dS.rockitDesignNeg[ii*roc.dS.num_neg+kk] = 1;
            	}
            }
            for(int kk=roc.dS.num_neg; kk<roc.dS.num_neg+roc.dS.num_pos; kk++){
            	if (!roc.dS.useCase[selectedReader][jj][kk]){
    	            roc.dS.rockitValuesPos[ii*roc.dS.num_pos+(kk-roc.dS.num_neg)] = 0.0;
    	            roc.dS.rockitDesignPos[ii*roc.dS.num_pos+(kk-roc.dS.num_neg)] = 0;
            	}else{
	            	roc.dS.rockitValuesPos[ii*roc.dS.num_pos+(kk-roc.dS.num_neg)] =
	                    roc.dS.raw_data[selectedReader][jj][kk];
	                roc.dS.rockitDesignPos[ii*roc.dS.num_pos+(kk-roc.dS.num_neg)] = 1;
            	}
            }
        	ii++;
        }
		return nbrSelectedTreatments;
	}
    
    private String formatWilcOutput() {
    	// Create output pane in Uncertainty only
    	
        int nbrSelectedTreatments = input.nbrSelectedTreatments();
        input.getSelectedReader();
        
        StringBuffer temp = new StringBuffer();

	    temp.append("<html><br>");
	    temp.append("<table border=0>");    
	    
	    // The table is transposed: each row is one statistic and each column is one selected
	    // treatment.
	    for (int ii=0; ii<5; ii++){
		    temp.append("<tr>");    
	    	if (ii==0){
	    		temp.append("<td><font color=black>Treatment</td>");
	    	} else if (ii==1){
	    		temp.append("<td><font color=black>AUC</td>");
	    	} else if (ii==2){
	    		temp.append("<td><font color=black>Se AUC</td>");
	    	} else if (ii==3){
	    		temp.append("<td><font color=black>95% CI<sub>upper</sub><br></td>");
	    	} else {
	    		temp.append("<td><font color=black>95% CI<sub>lower</sub><br></td>");
	    	}
	        int ll = 0;
	        for(int jj=0; jj<roc.dS.num_treat; jj++){
	        	if (!input.getTreatment(jj)){continue;}
	    		// Diagonal entry of the row-major n by n matrix, where ll is the position among
	    		// selected treatments; with 3 selected, the second treatment uses index 4.
	    		int rr = ll*nbrSelectedTreatments+ll;
	    		String formatString = "";
	    		double auc = roc.dS.rockitWilcAUC[ll];
	    		double seauc = Math.sqrt(roc.dS.rockitWilcVarAUC[rr]);
	    		String upperColor = "<font color=blue>";
	    		String lowerColor = "<font color=blue>";
	    		// 95% normal interval, clipped to [0, 1] with the clipped end shown in red. AUC
	    		// 0.95 with SE 0.04 gives 1.0284, shown as 1.0, and 0.8716.
	    		double aucUCI = auc+1.96*seauc;
	    		double aucLCI = auc-1.96*seauc;
	    		if (aucLCI < 0.0){
	    			aucLCI=0.0;
	    			lowerColor = "<font color=red>";
	    		}
	    		if (aucUCI > 1.0){
	    			aucUCI=1.0;
	    			upperColor = "<font color=red>";
	    		}
	    		// The precision comes from the standard error and is used for all four values of
	    		// this treatment.
	    		formatString = formatFloatPointString(seauc);
	    		String aucS = String.format(formatString,auc);
	    		String seaucS = String.format(formatString,seauc);
	    		String aucLCIs = String.format(formatString,aucLCI);
	    		String aucUCIs = String.format(formatString,aucUCI);
	        	if (ii==0){
	        		// Headers show the treatment's number among all treatments, not its position
	        		// among the selected ones.
	        		temp.append("<td><center><font color=black>"+(jj+1)+"</center></td>");    
	        	}else if(ii==1){
	        		temp.append("<td><center><font color=blue>"+aucS+"</center></td>");    		
	        	}else if(ii==2){
	        		temp.append("<td><center><font color=blue>"+seaucS+"</center></td>");    		
	        	}else if(ii==3){
	        		temp.append("<td><center>"+upperColor+aucUCIs+"<font color=black>"+"</center></td>");    		
	        	}else{
	        		temp.append("<td><center>"+lowerColor+aucLCIs+"<font color=black>"+"</center></td>");    		
	        	}
	    		ll++;
	    		
	    	}
		    temp.append("</tr>");    
	    }
	    
	    temp.append("</table><br><br>");
	    
	    temp.append("<font color=black>&nbsp;Variance-Covariance Matrix<br>");
	    temp.append("<table border=1><tr>");    
	    temp.append("<td><center><font color=black>W<sub><font color=blue> i<font color=red> j</sub></center></td>");    
        int ll=0;
	    for(int jj=0; jj<roc.dS.num_treat; jj++){
        	if (!input.getTreatment(jj)){continue;}
	    	temp.append("<td><center><font color=red>T"+(jj+1)+"</center></td>");    
	    	ll++;
	    }
	    temp.append("<tr>");    
        int ii = 0;
        for(int jj=0; jj<roc.dS.num_treat; jj++){
        	if (!input.getTreatment(jj)){continue;}
	    	temp.append("<td><center><font color=blue>T"+(jj+1)+"</center></td>");    
        	int ll2 = 0;
        	for(int kk=0; kk<roc.dS.num_treat; kk++){
            	if (!input.getTreatment(kk)){continue;}
	    		// Row-major index into the covariance matrix, using positions among the selected
	    		// treatments.
	    		int rr = ii*nbrSelectedTreatments+ll2;
	    		double wilcVarAUC = roc.dS.rockitWilcVarAUC[rr];
                // The bootstrap matrix is not read symmetrically; below the diagonal take the mirrored entry
                if ((selectedUncertaintyEstimationMethod == UncertaintyEstimationMethod.BootstrapGruszauskasEtAl)
                    && (ii > ll2))
                    {wilcVarAUC = roc.dS.rockitWilcVarAUC[ll2*nbrSelectedTreatments+ii];}
	    		String formatString = formatFloatPointString(wilcVarAUC);
	    		String aucS = String.format(formatString,wilcVarAUC);
	    		
	        	temp.append("<td><center><font color=black>"+aucS+"</center></td>");    
	        	ll2++;
        	}
		    temp.append("</tr>");    
        	ii++;
        }
	    
        temp.append("</html>");
        return temp.toString();
    }
    
	private static final String now() {
	    Calendar cal = Calendar.getInstance();
	    // Formatted in the default time zone; a new formatter is made on each call, so no
	    // formatter instance is shared.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    return sdf.format(cal.getTime());
	}

    private static final String getSimpleDateFormat(long date) {
        // The long is boxed and read as milliseconds since the epoch.
        return ((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(date));
    }
    /**
     * Builds the ROC chart for the selected reader and treatment. It computes the fitted curve and
     * its 95% bounds unless the non-parametric view is chosen, and always computes the empirical
     * operating points. Every computed point is stored into roc.dS.results as both flat and 2D
     * arrays, and the chart panel is rebuilt with a new legend and cleared cursor annotations.
     */
    private void createChart() {

        // associate the selected reader, treatment
        int selectedReader = input.getSelectedReader();
        int selectedTreatment = input.getSelectedTreatment();
        // The treatment name is the key used later to look up the positivity direction.
        String stTreatmentName = input.dS.treatmentNames.get(selectedTreatment).toString();

        // collections of series for the plot
        XYSeriesCollection fitCollection = new XYSeriesCollection();
        XYSeriesCollection empiricalCollection = new XYSeriesCollection();

        // fitted curve points handled by series iS; iS2 and iS3 hold the upper and lower
        // confidence curves; empirical data handled by series iS1
        XYSeries iS = null;
        XYSeries iS2 = null;
        XYSeries iS3 = null;
        XYSeries iS1 = null;

        // get the points on the fitted ROC curve and its confidence curves (if applicable)
        if (jRadioButtonNonParametric.isSelected() == false) {

            // The three arrays are rebuilt on every call and hold the points interleaved, FPF then
            // TPF. With spread method 0 only fittedPoints is filled, so fittedPointsH and
            // fittedPointsL stay all zeros.
            roc.dS.results.fittedPoints = new double[roc.dS.results.numFittedPts[0] * 2];
            roc.dS.results.fittedPointsH = new double[roc.dS.results.numFittedPts[0] * 2];
            roc.dS.results.fittedPointsL = new double[roc.dS.results.numFittedPts[0] * 2];

            // Method 0 lets the native routine place the points itself, and no confidence curves
            // are produced.
            if (curvePointSpreadMethod == 0) {

                // roc.dS.results.fittedPoints holds 2*numFittedPts[0] elements: the false and true
                // positive fractions of each fitted point in turn, computed from dA and C by the
                // PROPROC or LABROC model
                if (jRadioButtonPBM.isSelected()) {
                    roc.rocNative.rocPointsOnCurvePropROC(roc.dS.results.dA, roc.dS.results.C,
                            roc.dS.results.numFittedPts[0], roc.dS.results.fittedPoints);
                } else {
                    roc.rocNative.rocPointsOnCurveLabROC(roc.dS.results.dA, roc.dS.results.C,
                            roc.dS.results.numFittedPts[0], roc.dS.results.fittedPoints);
                }
            } else if (curvePointSpreadMethod == 1) {

                // evenly spaced FPF values; TPF and its 95% confidence bounds are computed
                for (int iTestPt = 0; iTestPt < roc.dS.results.numFittedPts[0]; iTestPt++) {
                    // Both ends are pinned to (0,0) and (1,1) on all three curves without a native
                    // call, so only interior points need a fit value.
                    if (iTestPt == 0) {
                        roc.dS.results.fittedPoints[iTestPt * 2] = 0.0;
                        roc.dS.results.fittedPoints[iTestPt * 2 + 1] = 0.0;

                        roc.dS.results.fittedPointsH[iTestPt * 2] = 0.0;
                        roc.dS.results.fittedPointsH[iTestPt * 2 + 1] = 0.0;

                        roc.dS.results.fittedPointsL[iTestPt * 2] = 0.0;
                        roc.dS.results.fittedPointsL[iTestPt * 2 + 1] = 0.0;
                    } else if (iTestPt == roc.dS.results.numFittedPts[0] - 1) {
                        roc.dS.results.fittedPoints[iTestPt * 2] = 1.0;
                        roc.dS.results.fittedPoints[iTestPt * 2 + 1] = 1.0;

                        roc.dS.results.fittedPointsH[iTestPt * 2] = 1.0;
                        roc.dS.results.fittedPointsH[iTestPt * 2 + 1] = 1.0;

                        roc.dS.results.fittedPointsL[iTestPt * 2] = 1.0;
                        roc.dS.results.fittedPointsL[iTestPt * 2 + 1] = 1.0;
                    } else {
                        // The step in FPF is 1/(numFittedPts-1). For example, 101 points give
                        // steps of 0.01, and iTestPt 50 gives 0.5.
                        double dFpf = (double) iTestPt / (double) (roc.dS.results.numFittedPts[0] - 1);
                        double tpfErr[] = new double[1];
                        double varErr[] = new double[1];
                        // These one-element arrays receive the outputs of the native calls.
                        int iErr[] = new int[1];

                        if (jRadioButtonPBM.isSelected()) {
                            roc.rocNative.rocFpfFindTpfProproc(roc.dS.results.dA, roc.dS.results.C, dFpf, tpfErr, iErr);
                            roc.rocNative.rocVarFpfFindTpfProproc(roc.dS.results.dA, roc.dS.results.C,
                                    roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, dFpf, varErr, iErr);
                        } else {
                            roc.rocNative.rocFpfFindTpfLabroc(roc.dS.results.dA, roc.dS.results.C, dFpf, tpfErr, iErr);
                            roc.rocNative.rocVarFpfFindTpfLabroc(roc.dS.results.dA, roc.dS.results.C,
                                    roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, dFpf, varErr, iErr);
                        }

                        double tpfProfiiileErrorS = Math.sqrt(varErr[0]);
                        // The bounds are the TPF plus or minus 1.96 standard errors, the two-sided
                        // 95% normal bound, clamped to [0, 1]. For example, TPF 0.90 with SE 0.04
                        // gives 0.9784 and 0.8216, while SE 0.10 would give 1.096, which is
                        // clamped to 1.0.
                        double dTPFH = tpfErr[0] + (1.96 * tpfProfiiileErrorS) > 1.0 ? 1.0 : tpfErr[0] + (1.96 * tpfProfiiileErrorS);
                        double dTPFL = tpfErr[0] - (1.96 * tpfProfiiileErrorS) < 0.0 ? 0.0 : tpfErr[0] - (1.96 * tpfProfiiileErrorS);

                        roc.dS.results.fittedPoints[iTestPt * 2] = dFpf;
                        roc.dS.results.fittedPoints[iTestPt * 2 + 1] = tpfErr[0];

                        roc.dS.results.fittedPointsH[iTestPt * 2] = dFpf;
                        roc.dS.results.fittedPointsH[iTestPt * 2 + 1] = dTPFH;

                        roc.dS.results.fittedPointsL[iTestPt * 2] = dFpf;
                        roc.dS.results.fittedPointsL[iTestPt * 2 + 1] = dTPFL;
                    }
                }
            } //end of the else if (curvePointSpreadMethod == 1)
            else if (curvePointSpreadMethod == 2) {

                // evenly spaced TPF values; FPF and its 95% confidence bounds are computed
                for (int iTestPt = 0; iTestPt < roc.dS.results.numFittedPts[0]; iTestPt++) {
                    if (iTestPt == 0) {
                        roc.dS.results.fittedPoints[iTestPt * 2] = 0.0;
                        roc.dS.results.fittedPoints[iTestPt * 2 + 1] = 0.0;

                        roc.dS.results.fittedPointsH[iTestPt * 2] = 0.0;
                        roc.dS.results.fittedPointsH[iTestPt * 2 + 1] = 0.0;

                        roc.dS.results.fittedPointsL[iTestPt * 2] = 0.0;
                        roc.dS.results.fittedPointsL[iTestPt * 2 + 1] = 0.0;
                    } else if (iTestPt == roc.dS.results.numFittedPts[0] - 1) {
                        roc.dS.results.fittedPoints[iTestPt * 2] = 1.0;
                        roc.dS.results.fittedPoints[iTestPt * 2 + 1] = 1.0;

                        roc.dS.results.fittedPointsH[iTestPt * 2] = 1.0;
                        roc.dS.results.fittedPointsH[iTestPt * 2 + 1] = 1.0;

                        roc.dS.results.fittedPointsL[iTestPt * 2] = 1.0;
                        roc.dS.results.fittedPointsL[iTestPt * 2 + 1] = 1.0;
                    } else {
                        double dTpf = (double) iTestPt / (double) (roc.dS.results.numFittedPts[0] - 1);
                        double fpfErr[] = new double[1];
                        double varErr[] = new double[1];
                        int iErr[] = new int[1];

                        if (jRadioButtonPBM.isSelected()) {
                            roc.rocNative.rocTpfFindFpfProproc(roc.dS.results.dA, roc.dS.results.C, dTpf, fpfErr, iErr);
                            roc.rocNative.rocVarTpfFindFpfProproc(roc.dS.results.dA, roc.dS.results.C,
                                    roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, dTpf, varErr, iErr);
                        } else {
                            roc.rocNative.rocTpfFindFpfLabroc(roc.dS.results.dA, roc.dS.results.C, dTpf, fpfErr, iErr);
                            roc.rocNative.rocVarTpfFindFpfLabroc(roc.dS.results.dA, roc.dS.results.C,
                                    roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, dTpf, varErr, iErr);
                        }

                        double tpfProfiiileErrorS = Math.sqrt(varErr[0]);
                        // tpfProfiiileErrorS holds the standard error of the FPF in this branch.
                        // The bounds move the curve sideways and are clamped to [0, 1].
                        double dFPFH = fpfErr[0] + (1.96 * tpfProfiiileErrorS) > 1.0 ? 1.0 : fpfErr[0] + (1.96 * tpfProfiiileErrorS);
                        double dFPFL = fpfErr[0] - (1.96 * tpfProfiiileErrorS) < 0.0 ? 0.0 : fpfErr[0] - (1.96 * tpfProfiiileErrorS);

                        // Here the computed FPF is the x value and the fixed TPF is the y value.
                        roc.dS.results.fittedPoints[iTestPt * 2] = fpfErr[0];
                        roc.dS.results.fittedPoints[iTestPt * 2 + 1] = dTpf;

                        roc.dS.results.fittedPointsH[iTestPt * 2] = dFPFH;
                        roc.dS.results.fittedPointsH[iTestPt * 2 + 1] = dTpf;

                        roc.dS.results.fittedPointsL[iTestPt * 2] = dFPFL;
                        roc.dS.results.fittedPointsL[iTestPt * 2 + 1] = dTpf;
                    }
                }
            } //end of the else if (curvePointSpreadMethod == 2)

            // store the fitted, upper and lower points as two dimensional arrays and as XYSeries for plotting
            roc.dS.results.fittedPoints2D = new double[roc.dS.results.numFittedPts[0]][2];
            roc.dS.results.fittedPoints2DH = new double[roc.dS.results.numFittedPts[0]][2];
            roc.dS.results.fittedPoints2DL = new double[roc.dS.results.numFittedPts[0]][2];
            // Each row holds FPF, TPF, upper bound and lower bound. The bounds are TPF values for
            // method 1 and FPF values for method 2. They are filled only for methods 1 and 2, so
            // with method 0 every row stays zero.
            roc.dS.results.fittedPoints2Dplus = new double[roc.dS.results.numFittedPts[0]][4];

            // Object used to plot the fitted ROC curve
            iS = new XYSeries("Fit");
            iS2 = new XYSeries("FitH");
            iS3 = new XYSeries("FitL");

            for (int iPt = 0; iPt < roc.dS.results.numFittedPts[0]; iPt++) {
                iS.add(roc.dS.results.fittedPoints[iPt * 2], roc.dS.results.fittedPoints[iPt * 2 + 1]);

                //roc.dS.results.fittedPoints2D[iPt][0] = the fpf of the iPt plotted point
                //roc.dS.results.fittedPoints2D[iPt][1] = the tpf of the iPt plotted point
                roc.dS.results.fittedPoints2D[iPt][0] = roc.dS.results.fittedPoints[iPt * 2];
                roc.dS.results.fittedPoints2D[iPt][1] = roc.dS.results.fittedPoints[iPt * 2 + 1];
                // Confidence curves are drawn and stored only for methods 1 and 2.
                if (curvePointSpreadMethod >= 1) {
                    iS2.add(roc.dS.results.fittedPointsH[iPt * 2], roc.dS.results.fittedPointsH[iPt * 2 + 1]);
                    roc.dS.results.fittedPoints2DH[iPt][0] = roc.dS.results.fittedPointsH[iPt * 2];
                    roc.dS.results.fittedPoints2DH[iPt][1] = roc.dS.results.fittedPointsH[iPt * 2 + 1];
                    iS3.add(roc.dS.results.fittedPointsL[iPt * 2], roc.dS.results.fittedPointsL[iPt * 2 + 1]);
                    roc.dS.results.fittedPoints2DL[iPt][0] = roc.dS.results.fittedPointsL[iPt * 2];
                    roc.dS.results.fittedPoints2DL[iPt][1] = roc.dS.results.fittedPointsL[iPt * 2 + 1];

                    roc.dS.results.fittedPoints2Dplus[iPt][0] = roc.dS.results.fittedPoints[iPt * 2];
                    roc.dS.results.fittedPoints2Dplus[iPt][1] = roc.dS.results.fittedPoints[iPt * 2 + 1];
                    if (curvePointSpreadMethod == 1) {
                        roc.dS.results.fittedPoints2Dplus[iPt][2] = roc.dS.results.fittedPointsH[iPt * 2 + 1];
                        roc.dS.results.fittedPoints2Dplus[iPt][3] = roc.dS.results.fittedPointsL[iPt * 2 + 1];
                    } else {
                        roc.dS.results.fittedPoints2Dplus[iPt][2] = roc.dS.results.fittedPointsH[iPt * 2];
                        roc.dS.results.fittedPoints2Dplus[iPt][3] = roc.dS.results.fittedPointsL[iPt * 2];
                    }
                }
            }

            // add the fitted series to the fit collection
            fitCollection.addSeries(iS);
            // The series order in fitCollection is 0 = Fit, 1 = FitH, 2 = FitL. The renderer
            // settings below style only series 0, so FitH and FitL use the renderer defaults.
            if (curvePointSpreadMethod >= 1) {
                fitCollection.addSeries(iS2);
                fitCollection.addSeries(iS3);
            }

        } //end of if (jRadioButtonNonParametric.isSelected() == false)

        // obtain the empirical data
        int nbrNegCases = input.getNbrNegCases();
        int nbrPosCases = input.getNbrPosCases();
        double[] dNegatives = new double[nbrNegCases];
        double[] dPositives = new double[nbrPosCases];
        int inum2 = 0;

        // ROCKIT format: keep only the cases whose design entry is non-zero
        if (roc.dS.inputFormatType == 1) {
            for (int iNeg = 0; iNeg < roc.dS.num_neg; iNeg++) {
                if (roc.dS.rockitDesignNeg[iNeg] != 0) {
                    dNegatives[inum2] = roc.dS.rockitValuesNeg[iNeg];
                    inum2++;
                }
            }

            // the number of negative cases actually used
            nbrNegCases = inum2;
            dNegatives = (double[]) input.resizeArray(dNegatives, nbrNegCases);

            inum2 = 0;
            // iPos runs over the combined index, so subtracting num_neg indexes the positive-only
            // ROCKIT arrays.
            for (int iPos = roc.dS.num_neg; iPos < (roc.dS.num_neg + roc.dS.num_pos); iPos++) {
                if (roc.dS.rockitDesignPos[iPos - roc.dS.num_neg] != 0) {
                    dPositives[inum2] = roc.dS.rockitValuesPos[iPos - roc.dS.num_neg];
                    inum2++;
                }
            }

            // the number of positive cases actually used
            nbrPosCases = inum2;
            dPositives = (double[]) input.resizeArray(dPositives, nbrPosCases);
        } else {
            // ratings of the selected reader and treatment: negatives first, then positives
            float dsData[] = input.dS.raw_data[selectedReader][selectedTreatment];

            for (int iNeg = 0; iNeg < nbrNegCases; iNeg++) {
                dNegatives[iNeg] = dsData[iNeg];
            }

            for (int iPos = nbrNegCases; iPos < nbrNegCases + nbrPosCases; iPos++) {
                dPositives[iPos - nbrNegCases] = dsData[iPos];
            }
        }

        // find the positivity direction
        int positivity = 0;

        // A positivity setting for this treatment that starts with "L", in any case, gives 1. Any
        // other setting gives 0. The value is passed to the native empirical routine.
        if (input.dS.positivity.get(stTreatmentName).toString().toUpperCase().startsWith("L")) {
            positivity = 1;
        } else {
            positivity = 0;
        }

        // the maximum number of empirical data points is equal to the number of cases (positive and negative)
        roc.dS.results.empiricalPoints = new double[(nbrPosCases + nbrNegCases) * 2];
        roc.dS.results.numEmpiricalPts = new int[1];

        // 3rd and 4th parameters: the negative and positive ratings
        // 6th parameter: output; the number of empirical ROC points
        // 7th parameter: output; the x and y coordinates of the empirical points in turn;
        // only the first numEmpiricalPts points are used
        roc.rocNative.rocPointsOperatingEmpirical(nbrNegCases, nbrPosCases, dNegatives,
                dPositives, positivity, roc.dS.results.numEmpiricalPts, roc.dS.results.empiricalPoints);

        // The leading dimension of size 1 holds the single curve built here.
        roc.dS.results.empiricalPoints2D = new double[1][roc.dS.results.numEmpiricalPts[0]][2];

        // Object used to plot the empirical ROC curve
        iS1 = new XYSeries("Empirical Data");

        for (int iPt = 0; iPt < roc.dS.results.numEmpiricalPts[0]; iPt++) {
            iS1.add(roc.dS.results.empiricalPoints[iPt * 2], roc.dS.results.empiricalPoints[iPt * 2 + 1]);

            //roc.dS.results.empiricalPoints2D[0][iPt][0] = the fpf of the iPt plotted point
            //roc.dS.results.empiricalPoints2D[0][iPt][1] = the tpf of the iPt plotted point
            roc.dS.results.empiricalPoints2D[0][iPt][0] = roc.dS.results.empiricalPoints[iPt * 2];
            roc.dS.results.empiricalPoints2D[0][iPt][1] = roc.dS.results.empiricalPoints[iPt * 2 + 1];
        }

        // add the empirical series to the empirical collection
        empiricalCollection.addSeries(iS1);

        // create plot
        String name;

        // A selected model of NONE or CBMDB both produce the "CBM" title.
        if (jRadioButtonNonParametric.isSelected()) {
            name = new String("Empirical Data");
        } else if (this.selectedRocCurveModel == RocCurveModel.PBM) {
            name = new String("PBM Fit and Empirical Data");
        } else if (this.selectedRocCurveModel == RocCurveModel.CvBM) {
            name = new String("CvBM Fit and Empirical Data");
        } else {
            name = new String("CBM Fit and Empirical Data");
        }

        // The chart starts with fitCollection as dataset 0 even when that collection is empty. The
        // built-in legend, tooltips and URLs are turned off because a legend is added as an
        // annotation below.
        chart = ChartFactory.createXYLineChart(name, "FPF", "TPF", fitCollection,
                PlotOrientation.VERTICAL, false, false, false);

        // add the listeners to the chart
        chart.addChangeListener(this);
        chart.addProgressListener(this);
        chart.setAntiAlias(true);
        chart.setPadding(new RectangleInsets(10, 0, 0, 0));
        chart.getTitle().setFont(new Font(chartFontName, Font.PLAIN, 18));
        RenderingHints renderingHints1 = null;
        renderingHints1 = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints1.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        renderingHints1.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        chart.setRenderingHints(renderingHints1);

        // get plot and customize
        XYPlot plot = (XYPlot) chart.getPlot();

        // show the domain and range crosshairs, locked on the data
        plot.setDomainCrosshairVisible(true);
        plot.setDomainCrosshairLockedOnData(true);
        plot.setRangeCrosshairVisible(true);
        plot.setRangeCrosshairLockedOnData(true);

        // clear the cursor annotations
        textline1Annotation = null;
        textline2Annotation = null;
        // These annotations belonged to the previous chart's plot. The new plot has none, so the
        // references are dropped.
        crosshairAnnotation = null;
        lineAnnotationA = null;
        lineAnnotationB = null;
        lineAnnotationC = null;
        lineAnnotationD = null;
        lineAnnotationE = null;
        lineAnnotationF = null;

        // add a legend
        lt = new LegendTitle(plot, new ColumnArrangement(), new ColumnArrangement());

        lt.setHorizontalAlignment(HorizontalAlignment.LEFT);

        // An alpha of 0 makes the legend background fully transparent over the plot.
        lt.setBackgroundPaint(new Color(255, 255, 255, 0));
        lt.setFrame(new BlockBorder(0.0, 0.0, 0.0, 0.0));
        lt.setItemFont(new Font(chartFontName, Font.PLAIN, 14));

        lt.setPosition(RectangleEdge.BOTTOM);

        // place the legend inside the plot, near its bottom right corner
        ta = new XYTitleAnnotation(0.90, 0.10, lt, RectangleAnchor.BOTTOM_RIGHT);
        plot.addAnnotation(ta);

        // situations for different datasets
        if (jRadioButtonNonParametric.isSelected()) {
            // In the non-parametric view the fit collection is empty, so the empirical data
            // replaces it as dataset 0 and is drawn by renderer[0]. Otherwise it becomes dataset 1
            // and is drawn by the gray renderer[1].
            plot.setDataset(empiricalCollection);
        } else {
            plot.setDataset(1, empiricalCollection);
        }

        // hide the gridlines
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(false);

        plot.setBackgroundPaint(Color.white);

        // Renderers used to draw the ROC curve in the plot
        XYItemRenderer[] renderer = new XYItemRenderer[2];

        // use a spline curve if the number of fitted points is 1000
        if (roc.dS.results.numFittedPts[0] == 1000 && jRadioButtonNonParametric.isSelected() == false) {
            renderer[0] = new XYSplineRenderer();
            ((XYSplineRenderer) renderer[0]).setSeriesShapesVisible(0, false);
        } else {
            renderer[0] = new XYLineAndShapeRenderer();
            ((XYLineAndShapeRenderer) renderer[0]).setSeriesShapesVisible(0, false);
        }

        renderer[0].setSeriesPaint(0, Color.black);
        renderer[0].setSeriesStroke(0, new BasicStroke(2.0f,
                BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        if (jRadioButtonNonParametric.isSelected() == false) {
            renderer[1] = new XYLineAndShapeRenderer();
            ((XYLineAndShapeRenderer) renderer[1]).setSeriesShapesVisible(0, false);
            renderer[1].setSeriesPaint(0, Color.gray);
            renderer[1].setSeriesStroke(0, new BasicStroke(1.5f));
            plot.setRenderer(1, renderer[1]);
        }

        // renderer[1] exists only when a fit is shown. In the non-parametric view, dataset 0 is
        // the only renderer and dataset.
        plot.setRenderer(0, renderer[0]);

        // axis settings
        ValueAxis xAxis = plot.getDomainAxis();
        // Both axes are fixed to the unit square with ticks every 0.1, giving 11 labels from 0.0
        // to 1.0.
        xAxis.setLowerBound(0.0);
        xAxis.setUpperBound(1.0);
        xAxis.setLabelFont(new Font(chartFontName, Font.PLAIN, 14));
        xAxis.setAutoRange(false);

        ValueAxis yAxis = plot.getRangeAxis();
        yAxis.setLowerBound(0.0);
        yAxis.setUpperBound(1.0);
        yAxis.setLabelFont(new Font(chartFontName, Font.PLAIN, 14));
        yAxis.setAutoRange(false);
        ((NumberAxis) plot.getDomainAxis()).setTickUnit(new NumberTickUnit(0.1));
        ((NumberAxis) plot.getRangeAxis()).setTickUnit(new NumberTickUnit(0.1));

        // The range trackers restart at the full unit span for the new chart.
        previousDomainRange = 1.0;
        domainRange = 1.0;
        previousRangeRange = 1.0;
        rangeRange = 1.0;

        // give the plot a width and height
        Rectangle2D rectangle = new Rectangle2D.Double(0.0, 0.0, 425.0, 425.0);

        // Create chart panel
        chartPanel = new ChartPanel(chart, (int) rectangle.getWidth(),
                (int) rectangle.getHeight(), (int) rectangle.getWidth(),
                (int) rectangle.getHeight(), (int) rectangle.getWidth(),
                (int) rectangle.getHeight(), true, true, true, true, true, true);

        // The chart panel was created with equal preferred, minimum and maximum draw sizes of 425,
        // so the chart is always laid out at 425 by 425 and then scaled to the panel.
        chartPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        // Each zoom-in halves the visible span. For example, a span of 1.0 becomes 0.5, then 0.25.
        chartPanel.setZoomInFactor(0.5);
        chartPanel.setFont(new java.awt.Font(chartFontName, 0, 18));

        chartPanel.addChartMouseListener(RightPane.this);
        Dimension preferredDimension = new Dimension((int) rectangle.getWidth(),
                (int) rectangle.getHeight());

        // resultsHeight takes the plot height of 425, replacing its starting value.
        resultsHeight = rectangle.getHeight();

        Border raisedbevel = BorderFactory.createRaisedBevelBorder();
        Border loweredbevel = BorderFactory.createLoweredBevelBorder();
        Border empty = BorderFactory.createEmptyBorder(0, 10, 10, 10);

        JPanel panel = new JPanel();
        panel.setBorder(empty);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(raisedbevel, loweredbevel);
        addCompForBorder(compoundBorder, panel);

        // This compound border replaces the empty border set just after the chart panel was
        // created.
        chartPanel.setBorder(compoundBorder);
    }
	/**
	 * Draw empirical receiver operating characteristic (ROC) curves.
	 */
	private void createMultipleEmpiricalPlotsChart() {
		
		
		boolean firstTime = true;
		int nNeg, nPos; //array lengths
		int j = 0;
		int n = 0; //index among the selected treatments
		double[] negValues;
		double[] posValues;
		
		input.getSelectedReader();
				
		XYSeriesCollection xySeriesCollection1 = new XYSeriesCollection();

		// One row per selected treatment, indexed by n rather than by treatment, so unselected
		// treatments leave no gaps.
		roc.dS.results.empiricalPoints2D = new double[input.nbrSelectedTreatments()][][];
		for (int treatment=0; treatment<roc.dS.num_treat; treatment++) {
			if (input.getTreatment(treatment)) {
				nNeg = input.getNbrNegCases();
				nPos = input.getNbrPosCases();
				negValues = new double[nNeg];
				posValues = new double[nPos];
				String treatmentName = input.dS.treatmentNames.get(treatment).toString();
				String positivity = input.dS.positivity.get(treatmentName).toString();

				//load negValues
				j = 0;
				for (int i=0; i<roc.dS.num_neg; i++) {
					// The design and value arrays hold one block of num_neg entries per selected
					// treatment, starting at n*num_neg. Only cases with a nonzero design flag are
					// copied.
					if (roc.dS.rockitDesignNeg[n*roc.dS.num_neg+i] != 0) {
						negValues[j] =  roc.dS.rockitValuesNeg[n*roc.dS.num_neg+i]; 
						j++;
					}
				}
				// The buffer was sized from getNbrNegCases(). It is trimmed to the number of cases
				// actually copied.
				nNeg = j;
				negValues = (double[])input.resizeArray(negValues, nNeg);
				//load posValues
				j = 0;
				// i runs from num_neg up to num_neg+num_pos, so i-num_neg is the 0-based offset
				// inside treatment n's block of num_pos entries.
				for (int i=roc.dS.num_neg; i<roc.dS.num_neg+roc.dS.num_pos; i++) {
					if (roc.dS.rockitDesignPos[n*roc.dS.num_pos+i-roc.dS.num_neg] != 0) {
						posValues[j] =  roc.dS.rockitValuesPos[n*roc.dS.num_pos+i-roc.dS.num_neg]; 
						j++;
					}
				}
				nPos = j;
				posValues = (double[])input.resizeArray(posValues, nPos);

				//positivity flag: 1 for lower tail, 0 otherwise
				int positivity2 = 0;
				// Any positivity text starting with "L" or "l" selects the lower tail.
				if(positivity.toUpperCase().startsWith("L")){positivity2 = 1;} else {positivity2=0;}
				// The buffer holds x,y pairs, so 3 negatives and 4 positives give 14 doubles, room
				// for 7 points. The native call writes the real point count into the one-element
				// array.
				roc.dS.results.empiricalPoints = new double[(nPos+nNeg)*2];
				roc.dS.results.numEmpiricalPts = new int[1];
				roc.rocNative.rocPointsOperatingEmpirical(nNeg, nPos, negValues, posValues, positivity2, 
								roc.dS.results.numEmpiricalPts, roc.dS.results.empiricalPoints);
				// Each point is stored as {FPF, TPF}, copied from the flat pair buffer.
				roc.dS.results.empiricalPoints2D[n] = new double[roc.dS.results.numEmpiricalPts[0]][2];
				XYSeries xySeries = new XYSeries(treatmentName);
				for (int i=0; i<roc.dS.results.numEmpiricalPts[0]; i++) {
					xySeries.add(roc.dS.results.empiricalPoints[i*2], roc.dS.results.empiricalPoints[i*2+1]);
					roc.dS.results.empiricalPoints2D[n][i][0] = roc.dS.results.empiricalPoints[i*2];
					roc.dS.results.empiricalPoints2D[n][i][1] = roc.dS.results.empiricalPoints[i*2+1];
				}		
				xySeriesCollection1.addSeries(xySeries);

				// The chart is built once around the shared collection. Series added on later
				// passes go into that same dataset.
				if (firstTime) {
					chart = ChartFactory.createXYLineChart(
									/*title*/new String("Empirical Data"), 
									/*xLabel*/"FPF", 
									/*yLabel*/"TPF", 
									/*XYDataset*/xySeriesCollection1,
									/*PlotOrientation*/PlotOrientation.VERTICAL, 
									/*legend*/false, 
									/*toolTips*/false, 
									/*URLs*/false
					);

					chart.addChangeListener(this);
					chart.addProgressListener(this);
					chart.setAntiAlias(true); 
				
					//padding above the chart
					chart.setPadding(new RectangleInsets(10D, 0D, 0D, 0D));
					chart.getTitle().setFont(new Font(chartFontName, Font.PLAIN, 18)); //title

					//antialiasing settings:
					RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					qualityHints.put(RenderingHints.KEY_RENDERING,
									RenderingHints.VALUE_RENDER_QUALITY);
					qualityHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
					chart.setRenderingHints(qualityHints);

					firstTime = false;
				}
				n++;
			}
		}
		// At least one treatment must be selected, since only that branch assigns chart.
		XYPlot p = (XYPlot)this.chart.getPlot();

		p.setDomainCrosshairVisible(true);
		// Locking the crosshairs on data snaps them to the nearest plotted point instead of the
		// raw click position.
		p.setDomainCrosshairLockedOnData(true);
		p.setRangeCrosshairVisible(true);
		p.setRangeCrosshairLockedOnData(true);

		//clear the annotations of a previous chart
		textline1Annotation = null;
		textline2Annotation = null;
		crosshairAnnotation = null;
		lineAnnotationA = null; 
		lineAnnotationB = null;
		lineAnnotationC = null;
		lineAnnotationD = null;
		lineAnnotationE = null;
		lineAnnotationF = null;

		//legend drawn inside the plot area
		lt = new LegendTitle(p, new ColumnArrangement(), new ColumnArrangement());
		lt.setHorizontalAlignment(HorizontalAlignment.LEFT);
		// Alpha 0 makes the legend background transparent over the curves.
		lt.setBackgroundPaint(new Color(255, 255, 255, 0));
		lt.setFrame(new BlockBorder(0.0, 0.0, 0.0, 0.0));
		lt.setItemFont(new Font(chartFontName, Font.PLAIN, 14));
		lt.setPosition(RectangleEdge.BOTTOM);

		// The legend is anchored by its bottom-right corner at 90% across and 10% up the plot
		// area.
		ta = new XYTitleAnnotation(.9, .1, lt, RectangleAnchor.BOTTOM_RIGHT);
		p.addAnnotation(ta);

		p.setDomainGridlinesVisible(false);
		p.setRangeGridlinesVisible(false);

		p.setBackgroundPaint(Color.white); 
		XYItemRenderer r = new XYLineAndShapeRenderer();
		// Shapes are hidden for every possible treatment index, which covers all selected series.
		for (int i=0; i<roc.dS.num_treat; i++) {  
			((XYLineAndShapeRenderer)r).setSeriesShapesVisible(i,false);
		}
		// Only series 0 gets the black, 2-pixel round stroke. Other series keep the renderer
		// defaults.
		r.setSeriesPaint(0, Color.black);
		r.setSeriesStroke(0, new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		p.setRenderer(/*axis index=subplot dataset index*/0, r);

		ValueAxis va = p.getDomainAxis();
		va.setLowerBound(0);
		va.setUpperBound(1);
		va.setLabelFont(new Font(chartFontName, Font.PLAIN, 14));
		va.setAutoRange(false);

		ValueAxis va2 = p.getRangeAxis();
		va2.setLowerBound(0);
		va2.setUpperBound(1);
		va2.setLabelFont(new Font(chartFontName, Font.PLAIN, 14));
		va2.setAutoRange(false);

		((NumberAxis)p.getDomainAxis()).setTickUnit(new NumberTickUnit(0.1));

		((NumberAxis)p.getRangeAxis()).setTickUnit(new NumberTickUnit(0.1));

		// These match the fixed 0..1 axes, so the first draw-finished event is not taken as a
		// zoom.
		previousDomainRange = 1;
		domainRange = 1;
		previousRangeRange = 1;
		rangeRange = 1;

		int width = 425; int height = 425;
		Rectangle2D chartArea = new Rectangle2D.Double(0, 0, width, height);

		// Equal preferred, minimum and maximum sizes keep the chart drawn at exactly 425x425. The
		// flags enable buffering, properties, save, print, zoom and tooltips.
		chartPanel = new ChartPanel(chart, (int)chartArea.getWidth(), (int)chartArea.getHeight(),  
						/*min:*/(int)chartArea.getWidth(), (int)chartArea.getHeight(),                              
						/*max:*/(int)chartArea.getWidth(), (int)chartArea.getHeight(),   
						true, true, true, true, true, true   );
		chartPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		// Each zoom-in step halves the visible range.
		chartPanel.setZoomInFactor(.5);
		chartPanel.setFont(new Font(chartFontName, Font.PLAIN, 18)); 
		chartPanel.addChartMouseListener(this);
		Dimension d = new Dimension((int)chartArea.getWidth(), (int)chartArea.getHeight());
		resultsHeight = chartArea.getHeight();


		// create Border objects
		Border raisedbevel = BorderFactory.createRaisedBevelBorder();
		Border loweredbevel = BorderFactory.createLoweredBevelBorder();
		CompoundBorder compound = BorderFactory.createCompoundBorder(raisedbevel, loweredbevel);
		
		Border border = BorderFactory.createEmptyBorder(0,10,10,10);

		// a new container
		JPanel panel = new JPanel();
		panel.setBorder(border);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	
		addCompForBorder(compound, panel);
		
		chartPanel.setBorder(compound);
	}
	
	/**
	 * Adds a spacer and a panel with the given border to a container.
	 * @param border the border of the added panel
	 * @param p the container the panel is added to
	 */
	public void addCompForBorder(Border border, Container p){
		JPanel panel = new JPanel(false);
		panel.setLayout(new GridLayout(1,1));
		panel.setBorder(border);
		// Adds a 10-pixel vertical gap before the panel.
		p.add(Box.createRigidArea(new Dimension(0,10)));
					
		p.add(panel);
	}


	public void chartChanged(ChartChangeEvent cce){
	}
	

	/**
	 * When drawing has finished, redraws the annotations after a mouse click
	 * on the chart or after the axis ranges have changed (zooming).
	 */
	public void chartProgress(ChartProgressEvent e) {
		//2: drawing finished
		if (e.getType() != 2) return;
		// A click takes precedence over zoom handling. The flag is cleared so later draw-finished
		// events go to the range check.
		if (mouseWasClickedOnChart) { 
			addAnnotations();
			mouseWasClickedOnChart = false;
		} 
		else if (crosshairAnnotation!=null) { 
			XYPlot p = (XYPlot)chart.getPlot();
			ValueAxis va = p.getDomainAxis();
			domainRange = va.getUpperBound()-va.getLowerBound();
			ValueAxis va2 = p.getRangeAxis();
			rangeRange = va2.getUpperBound()-va2.getLowerBound();
			// Only a change in axis width counts. Panning 0..1 to 0.2..1.2 keeps a width of 1 and
			// triggers no redraw.
			if (domainRange != previousDomainRange || rangeRange!=previousRangeRange) {
				//update the annotations
				addAnnotations();
				// The new widths are stored after redrawing, so the next draw with unchanged
				// ranges does not redraw again.
				previousDomainRange = domainRange;
				previousRangeRange = rangeRange;
			}
		} 
	}
	/**
	 * Tooltip text describing the expected input layout: a title line, a Large/Small line, the
	 * negative cases ending with "*", then the positive cases ending with "*".
	 */
	final private String fileFormatToolTipText =	
		"<html>LABROC-type input file:<br>" +
		"<table border=1>" +
		"<tr><td><font color= blue>Free form title line</td></tr>" +			
		"<tr><td><font color= blue>Large/Small</td></tr>" +
		"<tr><td><font color= blue>neg case 1</td></tr>" +
		"<tr><td><font color= blue>neg case 2</td></tr>" +
		"<tr><td><font color= blue>...</td></tr>" +
		"<tr><td><font color= blue>neg case m</td></tr>" +
		"<tr><td><font color= blue>*</td></tr>" +
		"<tr><td><font color= blue>positive case 1</td></tr>" +
		"<tr><td><font color= blue>positive case 2</td></tr>" +
		"<tr><td><font color= blue>...</td></tr>" +
		"<tr><td><font color= blue>positive case n</td></tr>" +
		"<tr><td><font color= blue>*</td></tr>" +
		"<font color= black></table></html>";
	
	@Override
	public void chartMouseClicked(ChartMouseEvent event) { mouseWasClickedOnChart = true; }
	@Override
	public void chartMouseMoved(ChartMouseEvent event) {}
	
	/**
	 * Redraws the confidence-interval bars, crosshair marker and two text lines for the current
	 * crosshair position. Every annotation from the previous call is removed first, so only one
	 * set is ever on the plot. The chart must already be set and hold an XYPlot, or the cast below
	 * fails.
	 */
	private void addAnnotations () {

		int
			nbrNegCases, nbrPosCases,
			ka;
		double	
			lowerLimit, upperLimit,
			domainCrosshairValue, rangeCrosshairValue,
			sigma,
			target;
		int[]		status = new int[1];
		double[]	StdErrLower = new double[1], StdErrUpper = new double[1], data = new double[1], variance = new double[1];
		
		Color color = Color.black;
		Boolean onFittedPoint = false;
		String str1, str2;

		XYPlot xyplot = (XYPlot) chart.getPlot();

		// remove previous annotations if any
		if(lineAnnotationA != null)	xyplot.removeAnnotation(lineAnnotationA);
		lineAnnotationA = null;				
		if(lineAnnotationB != null)	xyplot.removeAnnotation(lineAnnotationB);
		lineAnnotationB = null;				
		if(lineAnnotationC != null)	xyplot.removeAnnotation(lineAnnotationC);
		lineAnnotationC = null;		
		if(lineAnnotationD != null)	xyplot.removeAnnotation(lineAnnotationD);
		lineAnnotationD = null;		
		if(lineAnnotationE != null)	xyplot.removeAnnotation(lineAnnotationE);
		lineAnnotationE = null;		
		if(lineAnnotationF != null)	xyplot.removeAnnotation(lineAnnotationF);
		lineAnnotationF = null;				
		if(crosshairAnnotation != null)	xyplot.removeAnnotation(crosshairAnnotation);
		crosshairAnnotation = null;
		if(textline1Annotation != null) xyplot.removeAnnotation(textline1Annotation);
		textline1Annotation = null;
		if(textline2Annotation != null) xyplot.removeAnnotation(textline2Annotation);
		textline2Annotation = null;
		
		domainCrosshairValue = xyplot.getDomainCrosshairValue();
		rangeCrosshairValue = xyplot.getRangeCrosshairValue();
		
		// Exact double comparison: the crosshair counts as on a fitted point only if both
		// coordinates equal a stored fitted point exactly. With the nonparametric option selected
		// this stays false, so the exact-CI branch always runs.
		if(!roc.dS.nonParaSelected)
			for(int i = 0; i < roc.dS.results.numFittedPts[0]; ++i)
				if(domainCrosshairValue == roc.dS.results.fittedPoints2D[i][0] && rangeCrosshairValue == roc.dS.results.fittedPoints2D[i][1]) {
					onFittedPoint = true;
					break;
			}
		
		ValueAxis domainAxis = xyplot.getDomainAxis();
		domainRange = domainAxis.getUpperBound() - domainAxis.getLowerBound();
		ValueAxis rangeAxis = xyplot.getRangeAxis();
		rangeRange = rangeAxis.getUpperBound() - rangeAxis.getLowerBound();

		// will change thickness of horizontal cap if truncated at 0 or 1
		float lineAnnotationBStroke = 2.0f, lineAnnotationCStroke = 2.0f;
				
		// crosshair annotation
		if(!onFittedPoint) {	// get exact CI's
			nbrNegCases = input.getNbrNegCases();
			// set input parameters for rocNonParametricExactCIEmpiricalFPF
			ka = (int) (domainCrosshairValue * nbrNegCases + 0.5);
			target = 0.95;					// for 95% CI
			// StdErrLower and StdErrUpper are reused by the TPF call below, so the FPF limits must
			// be copied into annotations A to C before that call overwrites them.
			roc.rocNative.rocNonParametricExactCIEmpiricalFPF(nbrNegCases, ka, target, 0, StdErrLower, StdErrUpper, status);
			lineAnnotationA = new XYLineAnnotation(StdErrUpper[0], rangeCrosshairValue,
					StdErrLower[0], rangeCrosshairValue, new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);
			lineAnnotationB = new XYLineAnnotation(StdErrUpper[0], rangeCrosshairValue - 0.025 * domainRange,
					StdErrUpper[0], rangeCrosshairValue + 0.025 * domainRange, new BasicStroke(lineAnnotationBStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);
			lineAnnotationC = new XYLineAnnotation(StdErrLower[0], rangeCrosshairValue - 0.025 * domainRange,
					StdErrLower[0], rangeCrosshairValue + 0.025 * domainRange, new BasicStroke(lineAnnotationCStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);

			nbrPosCases = input.getNbrPosCases();
			ka = (int) (rangeCrosshairValue * nbrPosCases + 0.5);	// set input parameters for rocNonParametricExactCIEmpiricalTPF
			roc.rocNative.rocNonParametricExactCIEmpiricalTPF(nbrPosCases, ka, target, 0, StdErrLower, StdErrUpper, status);
			lineAnnotationD = new XYLineAnnotation(domainCrosshairValue, StdErrUpper[0],
					domainCrosshairValue, StdErrLower[0], new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);
			lineAnnotationE = new XYLineAnnotation(domainCrosshairValue - 0.025 * rangeRange, StdErrUpper[0],
					domainCrosshairValue + 0.025 * rangeRange, StdErrUpper[0], new BasicStroke(lineAnnotationBStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);
			lineAnnotationF = new XYLineAnnotation(domainCrosshairValue - 0.025 * rangeRange, StdErrLower[0],
					domainCrosshairValue + 0.025 * rangeRange, StdErrLower[0], new BasicStroke(lineAnnotationCStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);

			// Plain values only: the exact interval is drawn as bars, not printed.
			str1 = new String("TPF = " + String.format("%.3f", rangeCrosshairValue));
			str2 = new String("FPF = " + String.format("%.3f", domainCrosshairValue));

		} else if(FPFatTPFRadioButton.isSelected()) {	// find corresponding FPF with estimated variance
			// Here the crosshair TPF is the input and the fitted FPF is computed; the final branch
			// does the reverse.
			target = rangeCrosshairValue;
			data = new double[1];
			variance = new double[1];
			if(jRadioButtonPBM.isSelected()) {
				roc.rocNative.rocTpfFindFpfProproc(roc.dS.results.dA, roc.dS.results.C, target, data, status);
				roc.rocNative.rocVarTpfFindFpfProproc (roc.dS.results.dA, roc.dS.results.C, roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, target, variance, status);
			}
			else {
				roc.rocNative.rocTpfFindFpfLabroc(roc.dS.results.dA, roc.dS.results.C, target, data, status);
				roc.rocNative.rocVarTpfFindFpfLabroc (roc.dS.results.dA, roc.dS.results.C, roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, target, variance, status);
			}
			sigma = Math.sqrt(variance[0]);
			// Normal-approximation 95% interval, clamped to [0, 1]. For example, value 0.40 with
			// variance 0.0025 gives sigma 0.05 and limits 0.302 to 0.498. A negative variance
			// makes sigma NaN; both tests are then false and neither limit is clamped.
			upperLimit = data[0] + 1.96 * sigma;
			if(upperLimit > 1.0) {
				upperLimit = 1.0;
				// Only these clamping branches thicken a cap; in the exact-CI branch both caps
				// keep the 2.0 width set above.
				lineAnnotationBStroke = 4.0f;	// thick horizontal cap indicates truncated at 0 or 1
			}
			lowerLimit = data[0] - 1.96 * sigma;
			if(lowerLimit < 0.0) {
				lowerLimit = 0.0;
				lineAnnotationCStroke = 4.0f;	// thick horizontal cap indicates truncated at 0 or 1
			}
			
			lineAnnotationA = new XYLineAnnotation(upperLimit, rangeCrosshairValue,
					lowerLimit, rangeCrosshairValue, new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);
			lineAnnotationB = new XYLineAnnotation(upperLimit, rangeCrosshairValue - 0.025 * domainRange,
					upperLimit, rangeCrosshairValue + 0.025 * domainRange, new BasicStroke(lineAnnotationBStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);
			lineAnnotationC = new XYLineAnnotation(lowerLimit, rangeCrosshairValue - 0.025 * domainRange,
					lowerLimit, rangeCrosshairValue + 0.025 * domainRange, new BasicStroke(lineAnnotationCStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);

			str1 = new String("TPF = " + String.format("%.3f", rangeCrosshairValue));
			str2 = new String("                 FPF = " + String.format("%.3f [%.3f, %.3f]", data[0], lowerLimit, upperLimit));
		}
		
		else {	// find corresponding TPF with estimated variance
			target = domainCrosshairValue;
			data = new double[1];
			variance = new double[1];
			if(jRadioButtonPBM.isSelected() ) {
				roc.rocNative.rocFpfFindTpfProproc(roc.dS.results.dA, roc.dS.results.C, target, data, status);
				roc.rocNative.rocVarFpfFindTpfProproc (roc.dS.results.dA, roc.dS.results.C, roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, target, variance, status);
			}
			else {
				roc.rocNative.rocFpfFindTpfLabroc(roc.dS.results.dA, roc.dS.results.C, target, data, status);
				roc.rocNative.rocVarFpfFindTpfLabroc (roc.dS.results.dA, roc.dS.results.C, roc.dS.results.varDa, roc.dS.results.varC, roc.dS.results.covDa, target, variance, status);
			}
			
			sigma = Math.sqrt(variance[0]);
			upperLimit = data[0] + 1.96 * sigma;
			if(upperLimit > 1.0) {
				upperLimit = 1.0;
				lineAnnotationBStroke = 4.0f;	// thick horizontal cap indicates truncated at 0 or 1
			}
			lowerLimit = data[0] - 1.96 * sigma;
			if(lowerLimit < 0.0) {
				lowerLimit = 0.0;
				lineAnnotationCStroke = 4.0f;	// thick horizontal cap indicates truncated at 0 or 1
			}
			
			lineAnnotationA = new XYLineAnnotation(domainCrosshairValue, upperLimit,
					domainCrosshairValue, lowerLimit, new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);
			lineAnnotationB = new XYLineAnnotation(domainCrosshairValue - 0.025 * rangeRange, upperLimit,
					domainCrosshairValue + 0.025 * rangeRange, upperLimit, new BasicStroke(lineAnnotationBStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);
			lineAnnotationC = new XYLineAnnotation(domainCrosshairValue - 0.025 * rangeRange, lowerLimit,
					domainCrosshairValue + 0.025 * rangeRange, lowerLimit, new BasicStroke(lineAnnotationCStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);

			// The leading spaces shift the longer line so both text lines sit together at the same
			// x.
			str1 = new String("                          TPF = " + String.format("%.3f [%.3f, %.3f]", data[0], lowerLimit, upperLimit));
			str2 = new String("         FPF = " + String.format("%.3f", domainCrosshairValue));			
		}

		crosshairAnnotation = new XYShapeAnnotation(new Arc2D.Double(
				domainCrosshairValue - domainRange * 0.007,
				rangeCrosshairValue - rangeRange * 0.007,
				domainRange * 0.014,
				rangeRange * 0.014, 0, 360, Arc2D.CHORD), new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND),
				Color.red, Color.black
				);	// ellipse radius = 0.7% of the axis range
		
		// titles
		textline1Annotation = new XYTextAnnotation(str1, domainCrosshairValue + 0.1 * domainRange, rangeCrosshairValue - 0.085 * rangeRange);
		textline2Annotation = new XYTextAnnotation(str2, domainCrosshairValue + 0.1 * domainRange, rangeCrosshairValue - 0.125 * rangeRange);
					
		textline1Annotation.setFont(new Font(chartFontName, Font.PLAIN, 14));
		textline2Annotation.setFont(new Font(chartFontName, Font.PLAIN, 14));
		
		// Crosshair position is taken as a fraction of each axis span. Right of 40% and below 60%
		// moves the legend to the top left and the text above and left of the marker. Past 80%
		// across and below 15% up, no branch matches, so the legend and text stay where the code
		// above put them.
		if ((domainCrosshairValue - domainAxis.getLowerBound()) / domainRange > 0.4 &&
				(rangeCrosshairValue - rangeAxis.getLowerBound()) / rangeRange < 0.6) {	// put legend in top left, move titles above and left of crosshair
			
			xyplot.removeAnnotation(ta);
			ta = new XYTitleAnnotation(0.10, 0.9, lt, RectangleAnchor.TOP_LEFT);
			xyplot.addAnnotation(ta);
			textline1Annotation.setX(domainCrosshairValue - 0.100 * domainRange);			
			textline2Annotation.setX(domainCrosshairValue - 0.100 * domainRange);
			textline1Annotation.setY(rangeCrosshairValue + 0.125 * rangeRange);
			textline2Annotation.setY(rangeCrosshairValue + 0.085 * rangeRange);
		} 
		
		else if ((domainCrosshairValue - domainAxis.getLowerBound()) / domainRange <= 0.80) {	// left of legend
			if ((rangeCrosshairValue - rangeAxis.getLowerBound()) / rangeRange < 0.15 ) {
				if ((domainCrosshairValue - domainAxis.getLowerBound()) / domainRange >= 0.15) {	// put legend in bottom right
					xyplot.removeAnnotation(ta);
					ta = new XYTitleAnnotation(0.90, 0.10, lt, RectangleAnchor.BOTTOM_RIGHT);
					xyplot.addAnnotation(ta);
				} else {	// near 0, 0	
					xyplot.removeAnnotation(ta);
					ta = new XYTitleAnnotation(0.90, 0.10, lt, RectangleAnchor.BOTTOM_RIGHT);
					xyplot.addAnnotation(ta);
					textline1Annotation.setY(rangeCrosshairValue + 0.125 * rangeRange);
					textline2Annotation.setY(rangeCrosshairValue + 0.085 * rangeRange);
				}
			} else {
				xyplot.removeAnnotation(ta);
				ta = new XYTitleAnnotation(0.90, 0.10, lt, RectangleAnchor.BOTTOM_RIGHT);
				xyplot.addAnnotation(ta);
			}
		} else if ((rangeCrosshairValue - rangeAxis.getLowerBound()) / rangeRange >= 0.15) {	// right of legend, somewhere above legend
			textline1Annotation.setX(domainCrosshairValue - 0.100 * domainRange);
			textline2Annotation.setX(domainCrosshairValue - 0.100 * domainRange);
			xyplot.removeAnnotation(ta);
			ta = new XYTitleAnnotation(0.90, 0.10, lt, RectangleAnchor.BOTTOM_RIGHT);
			xyplot.addAnnotation(ta);
		} 
		
		// Intervals are added first, then the marker, then the text, so the text comes last in the
		// plot's annotation list.
		if(lineAnnotationA != null)	xyplot.addAnnotation(lineAnnotationA);
		if(lineAnnotationB != null)	xyplot.addAnnotation(lineAnnotationB);
		if(lineAnnotationC != null)	xyplot.addAnnotation(lineAnnotationC);
		if(lineAnnotationD != null)	xyplot.addAnnotation(lineAnnotationD);
		if(lineAnnotationE != null)	xyplot.addAnnotation(lineAnnotationE);
		if(lineAnnotationF != null)	xyplot.addAnnotation(lineAnnotationF);
		xyplot.addAnnotation(crosshairAnnotation);
		xyplot.addAnnotation(textline1Annotation);
		xyplot.addAnnotation(textline2Annotation);
	}

	/**
	 * Accepts a dropped file list, or text holding a file URL, and stores the file name and
	 * directory in the outer pane's fields. It then closes the file dialog.
	 */
	class MyDropListener implements DropTargetListener {

		List<File> getFiles(final Transferable t, final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			// Unchecked cast; javaFileListFlavor data is a List of File.
			return (List<File>) (t.getTransferData(flavor));
		}

		public void dragEnter(final DropTargetDragEvent e) { }
		public void dragExit(final DropTargetEvent e) { }
		public void dragOver(final DropTargetDragEvent e) { }
		public void dropActionChanged(final DropTargetDragEvent e) { }

		@Override
		public void drop(final DropTargetDropEvent e) {

			try {
				final Transferable transferable = e.getTransferable();

				if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
					final List<File> files = getFiles(transferable, DataFlavor.javaFileListFlavor);	// get all files, only 1 is used
					File[] fileArray = new File[files.size()];
					files.toArray(fileArray);
					// Only the first file is used. An empty list throws here, and the catch below
					// reports the drop as failed.
					fileChooserFile = fileArray[0].getName();
					// The directory ends with a separator, so the reader can append the file name.
					fileChooserDirectory = fileArray[0].getParent() + File.separatorChar;
					// draggedFile and both path fields are set before fd is disposed.
					draggedFile = true;
					e.getDropTargetContext().dropComplete(true);
					fd.dispose();
					return;
				}

				final DataFlavor[] flavors = transferable.getTransferDataFlavors();

				for (int i = 0; i < flavors.length; i++) {
					final DataFlavor flavor = flavors[i];

					if (flavor.isRepresentationClassReader()) {
						e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
						// no file list available: read the dropped path as text
						final Reader reader = flavor.getReaderForText(transferable);

						// get filename and path
						String line;
						final BufferedReader br = new BufferedReader(reader);
						line = null;	// will contain "file://" and the fully qualified, URL-encoded filename
						if ((line = br.readLine()) != null) {
							e.getDropTargetContext().dropComplete(true);
							br.close();
							draggedFile = true;
							line = new java.net.URI(line).getPath();
							fileChooserFile = line.substring(line.lastIndexOf('/') + 1);
							fileChooserDirectory = line.substring(0, line.lastIndexOf('/') + 1);
							fd.dispose();
							return;
							}
						br.close();
					}
				}

				// nothing usable was dropped: fall back to the file dialog
				e.getDropTargetContext().dropComplete(true);
				doFileReadDialog();
			} catch (final Exception e1) {
				// Any exception, including bad indexes on the dropped data, completes the drop as
				// unsuccessful.
				e.dropComplete(false);
			}
		}
	}
}
