package roc.rightpane;

import obrolix.Roc;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentListener;
import org.jdesktop.swingx.JXTitledPanel;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressListener;
import roc.centerablefiledialog.CenterableFileDialog;
import roc.dataset.DataSet;
import roc.gradientpanel.GradientPanel;
import roc.input.Input;
import roc.inputstructurelayeredpane.InputStructureLayeredPane;

public final class RightPane extends JScrollPane implements ChartChangeListener, ChartProgressListener, ChartMouseListener, DocumentListener {
   
	public GradientPanel p[] = new GradientPanel[7];

	private String fileName;
	private Roc roc_2;
	private Input input;
	    
	public JPanel[] analysisOptionsPane = new JPanel[2];
	
	public JRadioButton jRadioButtonNonParametric;
	public JRadioButton jRadioButtonSemiParametric;
	public JRadioButton jRadioButtonParametric;
	public JRadioButton jRadioButtonCvBM;
	public JRadioButton jRadioButtonPBM;
	public JRadioButton jRadioButtonSingleCurve;
	public JRadioButton jRadioButtonJackknife;
	public JRadioButton jRadioButtonBootstrap;
	public JRadioButton jRadioButtonRockit;
	public JRadioButton jRadioButtonBootstrapGruszauskasEtAl;
	public JRadioButton jRadioButtonUstatisticZhouAndGatsonis;
	public JRadioButton jRadioButtonUstatisticGallas;
	public JRadioButton TPFatFPFRadioButton, FPFatTPFRadioButton;

	private JXTitledPanel rocCurveModelContainer;
	
	public int lastSelectedPossibilityIndex = 0;
	
	public 	InputStructureLayeredPane iSLP;

	public JCheckBox[] resultsToolCheckBox = new JCheckBox[8];

	private JButton displayResultsJButton;
	
	private boolean draggedFile = false;
	
	private String modeOfInputString;
	
	private String fileChooserFile;
	
	private String fileChooserWriteDir;
	
	private String fileChooserDirectory = System.getProperty("user.dir");
	
	private boolean firstTime = true;
	
	private boolean firstTimeWrite = true;
	
	public JButton jButtonComputeEstimates;
	
	public JFormattedTextField FPFatTPFTextField, TPFatFPFTextField, TPFlowTextField, TPFhighTextField, FPFlowTextField, FPFhighTextField;

	public JXTitledPanel analysisOptionsContainer;
	

	enum ModeOfInput {
		WorkSpace{
			@Override
			public String toString() {return "Workspace session file";}
		}, 		
		
		LABROCFile{
			@Override
			public String toString() {return "LABROC input file";}
		}, 		
		
		ROCKITFile{
			@Override
			public String toString() {return "ROCKIT input file";}
		}, 		

		LABMRMCFile{
			@Override
			public String toString() {return "LABMRMC input file";}
		}, 		
		
		NONE
	};
	
	enum EstimationApproach {
		NonParametric{
			@Override
			public String toString() {return "Non-parametric (Trapezoidal, Mann-Whitney U-statistic, Wilcoxon)";}
		}, 		
		
		SemiParametric{
			@Override
			public String toString() {return "Semi-parametric (\"conventional\", \"proper binormal\", or \"contaminated\")";}
		}, 
		
		Parametric{
			@Override
			public String toString() {return "Parametric";}
		}, 
		
		NONE
	};
	
	enum RocCurveModel {
		CvBM{
			@Override
			public String toString() {return "CvBM (Conventional Binormal Model, as in ROCFIT, LABROC4 and ROCKIT)";}
		}, 		
		
		PBM{
			@Override
			public String toString() {return "PBM (Proper Binormal Model, as in PROPROC)";}
		}, 
		
		CBMDB{
			@Override
			public String toString() {return "CBM (Contaminated Binormal Model-- Dorfman et al.)";}
		}, 
		
		NONE
	};
	
	enum UncertaintyEstimationMethod {
		SingleCurve{
			@Override
			public String toString() {return "Inverse of Information Matrix";}
		}, 		
		
		Jackknife{
			@Override
			public String toString() {return "Jackknife";}
		}, 
		
		Bootstrap{
			@Override
			public String toString() {return "Bootstrap";}
		}, 

		Rockit{
			@Override
			public String toString() {return "ROCKIT (coupled CvBM)";}
		}, 

		BootstrapGruszauskasEtAl{
			@Override
			public String toString() {return "Bootstrap (Gruszauskas et al.)";}
		}, 

		UstatisticZhouAndGatsonis{
			@Override
			public String toString() {return "U-statistic (Zhou and Gatsonis)";}
		}, 

		UstatisticGallas{
			@Override
			public String toString() {return "U-statistic (Gallas)";}
		}, 

		NONE
	};
	
	private UncertaintyEstimationMethod selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.NONE;
	
	private EstimationApproach selectedEstimationApproach = EstimationApproach.NONE;
	
	private RocCurveModel selectedRocCurveModel = RocCurveModel.NONE;

	
	public String doFileWriteDialog(final String suggestedName) {
		
		if (firstTimeWrite || fileChooserWriteDir == null) {
			fileChooserWriteDir = fileChooserDirectory;
			firstTimeWrite = false;
		}
		final CenterableFileDialog fdW;
		
		fdW = new CenterableFileDialog(roc_2, "Save Workspace", FileDialog.SAVE);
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
	
	
	
	
	CenterableFileDialog fd;

	
	public void doFileReadDialog() {

		doFileReadDialog(false, null, null);
	}
	
	
	public void doFileReadDialog(boolean useGivenName, String fileChooserDirectory, String fileChooserFile) {

		if (!useGivenName) {

			fd = new CenterableFileDialog(roc_2, "Dataset Selection", FileDialog.LOAD);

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
				if ((iSLP == null) && (firstTime)) roc_2.toolBar.b[6].doClick();
				return;
			}
		}
		else {
			this.fileChooserDirectory = fileChooserDirectory;
		   this.fileChooserFile = fileChooserFile;
		}

		fileName = this.fileChooserDirectory + this.fileChooserFile;


		
		// first, try to open input file as a Workspace session file
		InputStream file;
		try {
			file = new FileInputStream(fileName);
			ObjectInputStream objectStream = new ObjectInputStream(file);
			this.input = new Input((DataSet) objectStream.readObject());
			objectStream.close();
			file.close();

			roc_2.dS = null;
			modeOfInputString = ModeOfInput.WorkSpace.toString() + 
					" ["+roc_2.localHost + " ; " + 
					roc_2.userName + " ; " + 
					roc_2.jarVersion + " ; " + 
					roc_2.libMajor + "." + roc_2.libMinor + "." + roc_2.libRevision + " ; " + 
					roc_2.osName + " " + roc_2.osArch
					+"]";
			
			iSLP = new InputStructureLayeredPane(roc_2, input);
			
			for (int i = 0; i < 7; i++) {
				roc_2.toolBar.b[i].setEnabled(roc_2.dS.bEnabled[i]);
				if (roc_2.toolBar.b[i].isEnabled()) roc_2.toolBar.b[i].setForeground(Color.yellow);
				else roc_2.toolBar.b[i].setForeground(new Color(0x999999));
			}

			jRadioButtonNonParametric.setSelected(roc_2.dS.nonParaSelected);

			jRadioButtonSemiParametric.setSelected(roc_2.dS.semiParaSelected);
			jRadioButtonParametric.setSelected(roc_2.dS.paraSelected);
			
			if (roc_2.dS.nonParaSelected) {
				jRadioButtonCvBM.setEnabled(false);
				jRadioButtonPBM.setEnabled(false);
				selectedEstimationApproach = EstimationApproach.NonParametric;
				
				rocCurveModelContainer.setTitleForeground(Color.white);
				
			}
			else if (roc_2.dS.semiParaSelected) {
				jRadioButtonCvBM.setEnabled(true);
				jRadioButtonPBM.setEnabled(true);
				selectedEstimationApproach = EstimationApproach.SemiParametric;
				rocCurveModelContainer.setTitleForeground(Color.white);
			}

			jRadioButtonCvBM.setSelected(roc_2.dS.CvBMSelected);
			jRadioButtonPBM.setSelected(roc_2.dS.PBMSelected);
			if (roc_2.dS.CvBMSelected) selectedRocCurveModel = RocCurveModel.CvBM;
			else if (roc_2.dS.PBMSelected) selectedRocCurveModel = RocCurveModel.PBM;
			
			jRadioButtonSingleCurve.setSelected(roc_2.dS.singleCurveSelected);
			jRadioButtonJackknife.setSelected(roc_2.dS.jackknifeSelected);
			jRadioButtonBootstrap.setSelected(roc_2.dS.bootstrapSelected);
			jRadioButtonRockit.setSelected(roc_2.dS.rockitSelected);
			
			jRadioButtonBootstrapGruszauskasEtAl.setSelected(roc_2.dS.bootstrapGruszauskasEtAlSelected);
			jRadioButtonUstatisticZhouAndGatsonis.setSelected(roc_2.dS.uStatisticZhouAndGatsonisSelected);
			jRadioButtonUstatisticGallas.setSelected(roc_2.dS.uStatisticGallasSelected);
			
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

			TPFatFPFRadioButton.setSelected(roc_2.dS.TPFatFPFselected);
			FPFatTPFRadioButton.setSelected(roc_2.dS.FPFatTPFselected);
			
			for (int i = 0; i < 8; i++) {
				if (roc_2.toolBar.b[3].isEnabled()) resultsToolCheckBox[i].setSelected(roc_2.dS.resultsTCBSelected[i]);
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
			for (int i = 0; i < roc_2.dS.num_treat; i++) {
				if (!roc_2.dS.useTreat[i]) {
					iSLP.disableBAWTreatment(i);
					iSLP.treatmentAlreadySelected[i] = false;
				}
			}
			for (int i = 0; i < roc_2.dS.num_rdr; i++) {
				if (!roc_2.dS.useReader[i]) {
					iSLP.disableBAWReader(i);
					iSLP.readerAlreadySelected[i] = false;
				}
			}
			
			createInputScreenTopPane();
			if (roc_2.dS.inputFormatType == 1) {
				createInputScreenPanesForRockit();
			}
			else {
				p[0].add(Box.createHorizontalGlue(), BorderLayout.CENTER);
				p[0].add(iSLP, BorderLayout.CENTER);
				p[0].add(Box.createHorizontalGlue(), BorderLayout.CENTER);
			}
			p[0].validate();
			formatAnalysisText();

			if (roc_2.toolBar.b[3].isEnabled()) doDisplayResults();
			
			return;
		} catch (Exception e1) {}

		// File is not a workspace session file

		Object[] possibilities = {"LABROC", "ROCKIT", "LABMRMC"};

		String s =
			(String)JOptionPane.showInputDialog(
					roc_2,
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
			if ((iSLP == null) && (firstTime)) roc_2.toolBar.b[6].doClick();

			return;
		}
		
		if (s.compareTo("LABROC") == 0) {
			lastSelectedPossibilityIndex = 0;
					Input inputD = new Input();
					try {
						inputD.readCheckInputLABROC(fileName);
					} catch (Exception exc) {
						String str = exc.toString();
						JOptionPane.showMessageDialog(roc_2,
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
					iSLP = new InputStructureLayeredPane(roc_2,input);
					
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
					JOptionPane.showMessageDialog(roc_2,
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
				iSLP = new InputStructureLayeredPane(roc_2,input);
					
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
					JOptionPane.showMessageDialog(roc_2,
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
				iSLP = new InputStructureLayeredPane(roc_2,input);
					
				createInputScreenTopPane();
				
				p[0].add(Box.createHorizontalGlue(), BorderLayout.CENTER);
				p[0].add(iSLP, BorderLayout.CENTER);
				p[0].add(Box.createHorizontalGlue(), BorderLayout.CENTER);
				
		}
		
		p[0].validate();
		
	}
	
}
