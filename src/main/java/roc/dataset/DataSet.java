package roc.dataset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import roc.results.Results;

/**
 * The model class that holds the current dataset along with pertinent options and results controls
 *
 */
public class DataSet implements Serializable {
    public String jarVersion;

    public int libMajor;
    public int libMinor;
    public int libRevision;

    // system properties
    public String osName;
    public String osArch;
    public String osVersion;
    public String userName;
    public String jvmVersion;
    public String jvmVendor;
    public String localHost;
    public String d_a;
    public String c;
    public String auc;
    public String currentDir;
    public String fit_prog;
    public String anova_prog;
    public String indir;

    // number of readers, treatments, positive cases, and negative cases
    public int num_rdr;
    public int num_treat;
    public int num_pos;
    public int num_neg;
    public int inputFormatType;
    public ArrayList<String> readerNames;
    public ArrayList<String> treatmentNames;
    public Map<String, String> positivity;

    // general data
    public float[][][] raw_data;

    // output from ANOVA
    public float[][][] anova;

    // ROCKIT output
    public double[] rockitValuesNeg;
    public double[] rockitValuesPos;
    public int[] rockitDesignNeg;
    public int[] rockitDesignPos;
    public double[] rockitWilcAUC;
    public double[] rockitWilcVarAUC;

    // options
    public boolean[] useReader;
    public boolean[] useTreat;
    public boolean[][][] useCase;

    // the true state and which cases can be left out
    public int[][] truth_runs;
    public int[][][] case_index;
    public String[][][] leave_none_out;

    // the results
    public Results results = new Results();

    // enabled controls (buttons and checkboxes)
    public boolean[] bEnabled = new boolean[7];

    // AUC results and fitted points
    public boolean nonParaSelected = false;
    public boolean semiParaSelected = false;
    public boolean paraSelected = false;
    public boolean CvBMSelected = false;
    public boolean PBMSelected = false;
    public boolean CBMDBSelected = false;
    public boolean singleCurveSelected = false;
    public boolean jackknifeSelected = false;
    public boolean bootstrapSelected = false;
    public boolean rockitSelected = false;
    public boolean bootstrapGruszauskasEtAlSelected = false;
    public boolean uStatisticZhouAndGatsonisSelected = false;
    /**
     * This is the only method flag set to true by default, so it is selected on a fresh dataset.
     */
    public boolean uStatisticGallasSelected = true;
    public boolean TPFatFPFselected = false;
    public boolean FPFatTPFselected = false;
    /**
     * Holds one flag per results checkbox; the length of 8 must match the number of those
     * checkboxes.
     */
    public boolean[] resultsTCBSelected = new boolean[8];
    /**
     * Holds one flag per fitted-points radio button, so the length of 3 must match them.
     */
    public boolean[] fittedPointsRBSelected = new boolean[3];
}
