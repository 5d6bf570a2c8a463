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
	private Roc roc_2; // the top level instance 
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
		if (!roc_2.toolBar.b[1].isEnabled()) // nothing to do if nothing has been loaded
				return;
		// semi-parametric approach: disable computing estimates
		if (jRadioButtonSemiParametric.isSelected()) {
			resetUncertaintyEstimationMethod();
			roc_2.toolBar.b[3].setEnabled(false);
			roc_2.toolBar.b[3].setForeground(new java.awt.Color(153, 153, 153)); //  gray disabled
		}
		
		// make sure can fit if this approach and conventional or proper binormal
		if ((jRadioButtonSemiParametric.isSelected()) &&
           	    (jRadioButtonCvBM.isSelected() || jRadioButtonPBM.isSelected())) {
			resetUncertaintyEstimationMethod();
			roc_2.toolBar.b[2].setEnabled(true);
			roc_2.toolBar.b[2].setForeground(java.awt.Color.yellow);
		}

		// make sure can fit if nonparameteric approach
		if (jRadioButtonNonParametric.isSelected()) {
			resetUncertaintyEstimationMethod();
			roc_2.toolBar.b[2].setEnabled(true); // empirical approach always O.K.
			roc_2.toolBar.b[2].setForeground(java.awt.Color.yellow);
			roc_2.toolBar.b[3].setEnabled(false);
			roc_2.toolBar.b[3].setForeground(new java.awt.Color(153, 153, 153)); // gray disabled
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
        this.roc_2 = roc;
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
		t.append("<html><font name=" + chartFontName + 
        " size=24><center>Summary</center></font><br><br><br>");
        t.append(BLACK + "&nbsp;&nbsp;Input File Name " + BLUE + "<b>" + fileName + "</b><br>");
        t.append(BLACK + "&nbsp;&nbsp;Input Format " + BLUE + "<b>" + modeOfInputString + "</b><br>");
        t.append(BLACK + "&nbsp;&nbsp;Reader No. " + BLUE + "<b>" + (selectedReader + 1) + " "   
    			+            readerNameString + "</b>" +
        BLACK + " selected<br>");
		t.append(BLACK + "&nbsp;&nbsp;Treatment(s) No. " + BLUE + "<b>");
        String treatmentNameString = "";
		boolean isFirst = false;
		for (int k = 0; k < roc_2.dS.num_treat; k++) {
			if (roc_2.dS.useTreat[k]) {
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
        if (roc_2.dS.inputFormatType == 1) {
			for (int k = 0; k < roc_2.dS.num_neg; k++) {
				int numTreatmentsInCommon = 0;
				for (int i = 0; i < roc_2.dS.num_treat; i++)
					if (roc_2.dS.useTreat[i])
						if (roc_2.dS.useCase[selectedReader][i][k]) // negative case 
							numTreatmentsInCommon++;
				if (numTreatmentsInCommon == input.nbrSelectedTreatments())
					numNegInCommon++; // that case is in all treatments
			}
			for (int k = roc_2.dS.num_neg; k < (roc_2.dS.num_neg + roc_2.dS.num_pos); k++) {
				int numTreatmentsInCommon = 0;
				for (int i = 0; i < roc_2.dS.num_treat; i++)
					if (roc_2.dS.useTreat[i])
						if (roc_2.dS.useCase[selectedReader][i][k]) // positive case 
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
    
    
	
}
