package roc.rightpane;

import obrolix.Roc;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentListener;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressListener;
import roc.input.Input;

/**
 * Scroll pane that runs ROC estimates for one reader through the native routines in
 * roc_2.rocNative and builds the HTML for the uncertainty results.
 */
public final class RightPane extends JScrollPane
	implements ChartChangeListener,
			   ChartProgressListener,
			   ChartMouseListener,
			   DocumentListener {

    private Roc roc_2;
    
    private Input input;
	
    public JRadioButton jRadioButtonNonParametric;
    public JRadioButton jRadioButtonSemiParametric;
    public JRadioButton jRadioButtonCvBM;
    public JRadioButton jRadioButtonPBM;
    public JRadioButton jRadioButtonSingleCurve;
    public JRadioButton jRadioButtonBootstrapGruszauskasEtAl;
    public JRadioButton jRadioButtonUstatisticZhouAndGatsonis;
    public JRadioButton jRadioButtonUstatisticGallas;
    private UncertaintyEstimationMethod selectedUncertaintyEstimationMethod = UncertaintyEstimationMethod.NONE;

    private JButton displayResultsJButton;
	public JButton jButtonComputeEstimates;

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
			roc_2.rocNative.rocGallas(
				input.getNbrNegCases(),
				input.getNbrPosCases(),
				buildRockitArrays(),
				roc_2.dS.rockitValuesNeg,
				roc_2.dS.rockitValuesPos,
				roc_2.dS.rockitDesignNeg,
				roc_2.dS.rockitDesignPos,
				roc_2.dS.rockitWilcAUC,
				roc_2.dS.rockitWilcVarAUC);
		}
		else if (jRadioButtonUstatisticZhouAndGatsonis.isSelected()) {
			
			roc_2.rocNative.rocZhouAndGatsonis(
				input.getNbrNegCases(),
				input.getNbrPosCases(),
				buildRockitArrays(),
				roc_2.dS.rockitValuesNeg,
				roc_2.dS.rockitValuesPos,
				roc_2.dS.rockitDesignNeg,
				roc_2.dS.rockitDesignPos,
				roc_2.dS.rockitWilcAUC,
				roc_2.dS.rockitWilcVarAUC);
		}
		else if (jRadioButtonBootstrapGruszauskasEtAl.isSelected()) {
			
			roc_2.rocNative.rocGruszauskasEtAl(
				input.getNbrNegCases(),
				input.getNbrPosCases(),
				buildRockitArrays(),
				roc_2.dS.rockitValuesNeg,
				roc_2.dS.rockitValuesPos,
				roc_2.dS.rockitDesignNeg,
				roc_2.dS.rockitDesignPos,
				roc_2.dS.rockitWilcAUC,
				roc_2.dS.rockitWilcVarAUC,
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

            if (roc_2.dS.inputFormatType == 1) {
            	buildRockitArrays();
            	// Determine values for Neg with 1 in design matrix
            	int ii = 0;
            	// Only the first num_neg entries are read, which is the block of the first
            	// selected treatment; with one treatment selected that is the whole array. Cases
            	// with design 0 are dropped, so a design of 1,0,1,1,0 keeps three values.
            	for (int jj=0; jj<roc_2.dS.num_neg; jj++){
        			if (roc_2.dS.rockitDesignNeg[jj] != 0){
        				dataNeg[ii] = roc_2.dS.rockitValuesNeg[jj];
        				ii++;
        			}
            	}
            	// From here nbrNegCases is the count of used cases, not the input count, and it is
            	// what the fit receives.
            	nbrNegCases = ii;
            	dataNeg = (double[])input.resizeArray(dataNeg, nbrNegCases);
            	// Determine values for Pos with 1 in design matrix
            	ii = 0;
            	for (int jj=roc_2.dS.num_neg; jj < roc_2.dS.num_neg + roc_2.dS.num_pos; jj++){
        			if (roc_2.dS.rockitDesignPos[jj-roc_2.dS.num_neg] != 0){
        				dataPos[ii] = roc_2.dS.rockitValuesPos[jj-roc_2.dS.num_neg];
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

                roc_2.rocNative.rocCategorizeAndPropROC(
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

                roc_2.rocNative.rocCategorizeAndLabROC(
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
            roc_2.dS.results.AUC = auc[0];
            roc_2.dS.results.dA = da[0];
            roc_2.dS.results.C = c[0];
            roc_2.dS.results.varAUC = varAUC[0];
            roc_2.dS.results.stderrAUC = stderrAUC;
            roc_2.dS.results.varDa = varDa[0];
            roc_2.dS.results.covDa = covDa[0];
            roc_2.dS.results.varC = varC[0];
        }
		
		// Enable and highlight the toolbar button that displays results
		roc_2.toolBar.b[3].setEnabled(true);
		roc_2.toolBar.b[3].setForeground(Color.yellow);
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
        roc_2.dS.rockitDesignNeg = new int[nbrSelectedTreatments*roc_2.dS.num_neg];
        roc_2.dS.rockitValuesNeg = new double[nbrSelectedTreatments*roc_2.dS.num_neg];
        roc_2.dS.rockitDesignPos = new int[nbrSelectedTreatments*roc_2.dS.num_pos];
        roc_2.dS.rockitValuesPos = new double[nbrSelectedTreatments*roc_2.dS.num_pos];

        roc_2.dS.rockitWilcAUC = new double[nbrSelectedTreatments];
        roc_2.dS.rockitWilcVarAUC = new double[nbrSelectedTreatments*nbrSelectedTreatments];

        int ii = 0;
        for(int jj=0; jj<roc_2.dS.num_treat; jj++){
        	if (!input.getTreatment(jj)){continue;}
            for(int kk=0; kk<roc_2.dS.num_neg; kk++){
            	if (!roc_2.dS.useCase[selectedReader][jj][kk]){
    	            roc_2.dS.rockitValuesNeg[ii*roc_2.dS.num_neg+kk] = (double)0.0;
    	            roc_2.dS.rockitDesignNeg[ii*roc_2.dS.num_neg+kk] = 0;
            	} else {
	            	roc_2.dS.rockitValuesNeg[ii*roc_2.dS.num_neg+kk] =
	                    (double)roc_2.dS.raw_data[selectedReader][jj][kk];
	                roc_2.dS.rockitDesignNeg[ii*roc_2.dS.num_neg+kk] = 1;
            	}
            }
            for(int kk=roc_2.dS.num_neg; kk<roc_2.dS.num_neg+roc_2.dS.num_pos; kk++){
            	if (!roc_2.dS.useCase[selectedReader][jj][kk]){
    	            roc_2.dS.rockitValuesPos[ii*roc_2.dS.num_pos+(kk-roc_2.dS.num_neg)] = (double)0.0;
    	            roc_2.dS.rockitDesignPos[ii*roc_2.dS.num_pos+(kk-roc_2.dS.num_neg)] = 0;
            	}else{
	            	roc_2.dS.rockitValuesPos[ii*roc_2.dS.num_pos+(kk-roc_2.dS.num_neg)] =
	                    (double)roc_2.dS.raw_data[selectedReader][jj][kk];
	                roc_2.dS.rockitDesignPos[ii*roc_2.dS.num_pos+(kk-roc_2.dS.num_neg)] = 1;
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
	        for(int jj=0; jj<roc_2.dS.num_treat; jj++){
	        	if (!input.getTreatment(jj)){continue;}
	    		// Diagonal entry of the row-major n by n matrix, where ll is the position among
	    		// selected treatments; with 3 selected, the second treatment uses index 4.
	    		int rr = ll*nbrSelectedTreatments+ll;
	    		String formatString = "";
	    		double auc = roc_2.dS.rockitWilcAUC[ll];
	    		double seauc = Math.sqrt(roc_2.dS.rockitWilcVarAUC[rr]);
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
	    for(int jj=0; jj<roc_2.dS.num_treat; jj++){
        	if (!input.getTreatment(jj)){continue;}
	    	temp.append("<td><center><font color=red>T"+(jj+1)+"</center></td>");    
	    	ll++;
	    }
	    temp.append("<tr>");    
        int ii = 0;
        for(int jj=0; jj<roc_2.dS.num_treat; jj++){
        	if (!input.getTreatment(jj)){continue;}
	    	temp.append("<td><center><font color=blue>T"+(jj+1)+"</center></td>");    
        	int ll2 = 0;
        	for(int kk=0; kk<roc_2.dS.num_treat; kk++){
            	if (!input.getTreatment(kk)){continue;}
	    		// Row-major index into the covariance matrix, using positions among the selected
	    		// treatments.
	    		int rr = ii*nbrSelectedTreatments+ll2;
	    		double wilcVarAUC = roc_2.dS.rockitWilcVarAUC[rr];
                // The bootstrap matrix is not read symmetrically; below the diagonal take the mirrored entry
                if ((selectedUncertaintyEstimationMethod == UncertaintyEstimationMethod.BootstrapGruszauskasEtAl)
                    && (ii > ll2))
                    {wilcVarAUC = roc_2.dS.rockitWilcVarAUC[ll2*nbrSelectedTreatments+ii];}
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
	 * toString gives the display label; NONE keeps its constant name.
	 */
	enum UncertaintyEstimationMethod{
		SingleCurve{
			  public String toString() {
				   return "Inverse of Information Matrix";
				}
		}, Jackknife{
			  public String toString() {
				   return "Jackknife";
				}
		}, Bootstrap{
			  public String toString() {
				   return "Bootstrap";
				}
		}, Rockit{
			  public String toString() {
				   return "ROCKIT (coupled CvBM)";
				}
		}, BootstrapGruszauskasEtAl{
			  public String toString() {
				   return "Bootstrap (Gruszauskas et al.)";
				}
		}, UstatisticZhouAndGatsonis{
				  public String toString() {
					   return "U-statistic (Zhou and Gatsonis)";
					}
		}, UstatisticGallas{
					  public String toString() {
						   return "U-statistic (Gallas)";
						}
		}, NONE;
		}
}
