package roc.rightpane;

import obrolix.Roc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentListener;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYShapeAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.block.ColumnArrangement;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressListener;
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
import roc.input.Input;

public final class RightPane
        extends JScrollPane
        implements ChartChangeListener, ChartProgressListener,
        ChartMouseListener, DocumentListener {
    private Roc roc_2;
    /**
     * The spread method selects how fitted points are placed: 0 = by the native model, 1 = evenly
     * in FPF, 2 = evenly in TPF. Any other value leaves the fitted arrays at zero, so the Fit
     * series is all (0,0).
     */
    private int curvePointSpreadMethod;
    private Input input;
    public JRadioButton jRadioButtonNonParametric;
    public JRadioButton jRadioButtonSemiParametric;
    public JRadioButton jRadioButtonPBM;
    private JFreeChart chart = null;
    private ChartPanel chartPanel = null;

    /**
     * This starting value holds only until createChart sets it to the chart height.
     */
    private double resultsHeight = 507.0;
    private String chartFontName = "Dialog";

    // crosshair annotation
    private XYShapeAnnotation crosshairAnnotation = null;
    // line annotations to demark c-values
    private XYLineAnnotation lineAnnotationA = null;
    private XYLineAnnotation lineAnnotationB = null;
    private XYLineAnnotation lineAnnotationC = null;
    private XYLineAnnotation lineAnnotationD = null;
    private XYLineAnnotation lineAnnotationE = null;
    private XYLineAnnotation lineAnnotationF = null;
    private XYTextAnnotation textline1Annotation = null;
    private XYTextAnnotation textline2Annotation = null;

    // range for domain and range axes respectively
    private double domainRange;
    private double rangeRange;
    private double previousDomainRange;
    private double previousRangeRange;

    // legend
    private LegendTitle lt = null;
    private XYTitleAnnotation ta = null;

    // fit type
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
     * With NONE selected and a fit shown, the chart title falls through to "CBM".
     */
    private RocCurveModel selectedRocCurveModel = RocCurveModel.NONE;

    /**
     * Builds the ROC chart for the selected reader and treatment. It computes the fitted curve and
     * its 95% bounds unless the non-parametric view is chosen, and always computes the empirical
     * operating points. Every computed point is stored into roc_2.dS.results as both flat and 2D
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
            roc_2.dS.results.fittedPoints = new double[roc_2.dS.results.numFittedPts[0] * 2];
            roc_2.dS.results.fittedPointsH = new double[roc_2.dS.results.numFittedPts[0] * 2];
            roc_2.dS.results.fittedPointsL = new double[roc_2.dS.results.numFittedPts[0] * 2];

            // Method 0 lets the native routine place the points itself, and no confidence curves
            // are produced.
            if (curvePointSpreadMethod == 0) {

                // roc_2.dS.results.fittedPoints holds 2*numFittedPts[0] elements: the false and true
                // positive fractions of each fitted point in turn, computed from dA and C by the
                // PROPROC or LABROC model
                if (jRadioButtonPBM.isSelected()) {
                    roc_2.rocNative.rocPointsOnCurvePropROC(roc_2.dS.results.dA, roc_2.dS.results.C,
                            roc_2.dS.results.numFittedPts[0], roc_2.dS.results.fittedPoints);
                } else {
                    roc_2.rocNative.rocPointsOnCurveLabROC(roc_2.dS.results.dA, roc_2.dS.results.C,
                            roc_2.dS.results.numFittedPts[0], roc_2.dS.results.fittedPoints);
                }
            } else if (curvePointSpreadMethod == 1) {

                // evenly spaced FPF values; TPF and its 95% confidence bounds are computed
                for (int iTestPt = 0; iTestPt < roc_2.dS.results.numFittedPts[0]; iTestPt++) {
                    // Both ends are pinned to (0,0) and (1,1) on all three curves without a native
                    // call, so only interior points need a fit value.
                    if (iTestPt == 0) {
                        roc_2.dS.results.fittedPoints[iTestPt * 2] = 0.0;
                        roc_2.dS.results.fittedPoints[iTestPt * 2 + 1] = 0.0;

                        roc_2.dS.results.fittedPointsH[iTestPt * 2] = 0.0;
                        roc_2.dS.results.fittedPointsH[iTestPt * 2 + 1] = 0.0;

                        roc_2.dS.results.fittedPointsL[iTestPt * 2] = 0.0;
                        roc_2.dS.results.fittedPointsL[iTestPt * 2 + 1] = 0.0;
                    } else if (iTestPt == roc_2.dS.results.numFittedPts[0] - 1) {
                        roc_2.dS.results.fittedPoints[iTestPt * 2] = 1.0;
                        roc_2.dS.results.fittedPoints[iTestPt * 2 + 1] = 1.0;

                        roc_2.dS.results.fittedPointsH[iTestPt * 2] = 1.0;
                        roc_2.dS.results.fittedPointsH[iTestPt * 2 + 1] = 1.0;

                        roc_2.dS.results.fittedPointsL[iTestPt * 2] = 1.0;
                        roc_2.dS.results.fittedPointsL[iTestPt * 2 + 1] = 1.0;
                    } else {
                        // The step in FPF is 1/(numFittedPts-1). For example, 101 points give
                        // steps of 0.01, and iTestPt 50 gives 0.5.
                        double dFpf = (double) iTestPt / (double) (roc_2.dS.results.numFittedPts[0] - 1);
                        double tpfErr[] = new double[1];
                        double varErr[] = new double[1];
                        // These one-element arrays receive the outputs of the native calls.
                        int iErr[] = new int[1];

                        if (jRadioButtonPBM.isSelected()) {
                            roc_2.rocNative.rocFpfFindTpfProproc(roc_2.dS.results.dA, roc_2.dS.results.C, dFpf, tpfErr, iErr);
                            roc_2.rocNative.rocVarFpfFindTpfProproc(roc_2.dS.results.dA, roc_2.dS.results.C,
                                    roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, dFpf, varErr, iErr);
                        } else {
                            roc_2.rocNative.rocFpfFindTpfLabroc(roc_2.dS.results.dA, roc_2.dS.results.C, dFpf, tpfErr, iErr);
                            roc_2.rocNative.rocVarFpfFindTpfLabroc(roc_2.dS.results.dA, roc_2.dS.results.C,
                                    roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, dFpf, varErr, iErr);
                        }

                        double tpfProfiiileErrorS = Math.sqrt(varErr[0]);
                        // The bounds are the TPF plus or minus 1.96 standard errors, the two-sided
                        // 95% normal bound, clamped to [0, 1]. For example, TPF 0.90 with SE 0.04
                        // gives 0.9784 and 0.8216, while SE 0.10 would give 1.096, which is
                        // clamped to 1.0.
                        double dTPFH = tpfErr[0] + (1.96 * tpfProfiiileErrorS) > 1.0 ? 1.0 : tpfErr[0] + (1.96 * tpfProfiiileErrorS);
                        double dTPFL = tpfErr[0] - (1.96 * tpfProfiiileErrorS) < 0.0 ? 0.0 : tpfErr[0] - (1.96 * tpfProfiiileErrorS);

                        roc_2.dS.results.fittedPoints[iTestPt * 2] = dFpf;
                        roc_2.dS.results.fittedPoints[iTestPt * 2 + 1] = tpfErr[0];

                        roc_2.dS.results.fittedPointsH[iTestPt * 2] = dFpf;
                        roc_2.dS.results.fittedPointsH[iTestPt * 2 + 1] = dTPFH;

                        roc_2.dS.results.fittedPointsL[iTestPt * 2] = dFpf;
                        roc_2.dS.results.fittedPointsL[iTestPt * 2 + 1] = dTPFL;
                    }
                }
            } //end of the else if (curvePointSpreadMethod == 1)
            else if (curvePointSpreadMethod == 2) {

                // evenly spaced TPF values; FPF and its 95% confidence bounds are computed
                for (int iTestPt = 0; iTestPt < roc_2.dS.results.numFittedPts[0]; iTestPt++) {
                    if (iTestPt == 0) {
                        roc_2.dS.results.fittedPoints[iTestPt * 2] = 0.0;
                        roc_2.dS.results.fittedPoints[iTestPt * 2 + 1] = 0.0;

                        roc_2.dS.results.fittedPointsH[iTestPt * 2] = 0.0;
                        roc_2.dS.results.fittedPointsH[iTestPt * 2 + 1] = 0.0;

                        roc_2.dS.results.fittedPointsL[iTestPt * 2] = 0.0;
                        roc_2.dS.results.fittedPointsL[iTestPt * 2 + 1] = 0.0;
                    } else if (iTestPt == roc_2.dS.results.numFittedPts[0] - 1) {
                        roc_2.dS.results.fittedPoints[iTestPt * 2] = 1.0;
                        roc_2.dS.results.fittedPoints[iTestPt * 2 + 1] = 1.0;

                        roc_2.dS.results.fittedPointsH[iTestPt * 2] = 1.0;
                        roc_2.dS.results.fittedPointsH[iTestPt * 2 + 1] = 1.0;

                        roc_2.dS.results.fittedPointsL[iTestPt * 2] = 1.0;
                        roc_2.dS.results.fittedPointsL[iTestPt * 2 + 1] = 1.0;
                    } else {
                        double dTpf = (double) iTestPt / (double) (roc_2.dS.results.numFittedPts[0] - 1);
                        double fpfErr[] = new double[1];
                        double varErr[] = new double[1];
                        int iErr[] = new int[1];

                        if (jRadioButtonPBM.isSelected()) {
                            roc_2.rocNative.rocTpfFindFpfProproc(roc_2.dS.results.dA, roc_2.dS.results.C, dTpf, fpfErr, iErr);
                            roc_2.rocNative.rocVarTpfFindFpfProproc(roc_2.dS.results.dA, roc_2.dS.results.C,
                                    roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, dTpf, varErr, iErr);
                        } else {
                            roc_2.rocNative.rocTpfFindFpfLabroc(roc_2.dS.results.dA, roc_2.dS.results.C, dTpf, fpfErr, iErr);
                            roc_2.rocNative.rocVarTpfFindFpfLabroc(roc_2.dS.results.dA, roc_2.dS.results.C,
                                    roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, dTpf, varErr, iErr);
                        }

                        double tpfProfiiileErrorS = Math.sqrt(varErr[0]);
                        // tpfProfiiileErrorS holds the standard error of the FPF in this branch.
                        // The bounds move the curve sideways and are clamped to [0, 1].
                        double dFPFH = fpfErr[0] + (1.96 * tpfProfiiileErrorS) > 1.0 ? 1.0 : fpfErr[0] + (1.96 * tpfProfiiileErrorS);
                        double dFPFL = fpfErr[0] - (1.96 * tpfProfiiileErrorS) < 0.0 ? 0.0 : fpfErr[0] - (1.96 * tpfProfiiileErrorS);

                        // Here the computed FPF is the x value and the fixed TPF is the y value.
                        roc_2.dS.results.fittedPoints[iTestPt * 2] = fpfErr[0];
                        roc_2.dS.results.fittedPoints[iTestPt * 2 + 1] = dTpf;

                        roc_2.dS.results.fittedPointsH[iTestPt * 2] = dFPFH;
                        roc_2.dS.results.fittedPointsH[iTestPt * 2 + 1] = dTpf;

                        roc_2.dS.results.fittedPointsL[iTestPt * 2] = dFPFL;
                        roc_2.dS.results.fittedPointsL[iTestPt * 2 + 1] = dTpf;
                    }
                }
            } //end of the else if (curvePointSpreadMethod == 2)

            // store the fitted, upper and lower points as two dimensional arrays and as XYSeries for plotting
            roc_2.dS.results.fittedPoints2D = new double[roc_2.dS.results.numFittedPts[0]][2];
            roc_2.dS.results.fittedPoints2DH = new double[roc_2.dS.results.numFittedPts[0]][2];
            roc_2.dS.results.fittedPoints2DL = new double[roc_2.dS.results.numFittedPts[0]][2];
            // Each row holds FPF, TPF, upper bound and lower bound. The bounds are TPF values for
            // method 1 and FPF values for method 2. They are filled only for methods 1 and 2, so
            // with method 0 every row stays zero.
            roc_2.dS.results.fittedPoints2Dplus = new double[roc_2.dS.results.numFittedPts[0]][4];

            // Object used to plot the fitted ROC curve
            iS = new XYSeries("Fit");
            iS2 = new XYSeries("FitH");
            iS3 = new XYSeries("FitL");

            for (int iPt = 0; iPt < roc_2.dS.results.numFittedPts[0]; iPt++) {
                iS.add(roc_2.dS.results.fittedPoints[iPt * 2], roc_2.dS.results.fittedPoints[iPt * 2 + 1]);

                //roc_2.dS.results.fittedPoints2D[iPt][0] = the fpf of the iPt plotted point
                //roc_2.dS.results.fittedPoints2D[iPt][1] = the tpf of the iPt plotted point
                roc_2.dS.results.fittedPoints2D[iPt][0] = roc_2.dS.results.fittedPoints[iPt * 2];
                roc_2.dS.results.fittedPoints2D[iPt][1] = roc_2.dS.results.fittedPoints[iPt * 2 + 1];
                // Confidence curves are drawn and stored only for methods 1 and 2.
                if (curvePointSpreadMethod >= 1) {
                    iS2.add(roc_2.dS.results.fittedPointsH[iPt * 2], roc_2.dS.results.fittedPointsH[iPt * 2 + 1]);
                    roc_2.dS.results.fittedPoints2DH[iPt][0] = roc_2.dS.results.fittedPointsH[iPt * 2];
                    roc_2.dS.results.fittedPoints2DH[iPt][1] = roc_2.dS.results.fittedPointsH[iPt * 2 + 1];
                    iS3.add(roc_2.dS.results.fittedPointsL[iPt * 2], roc_2.dS.results.fittedPointsL[iPt * 2 + 1]);
                    roc_2.dS.results.fittedPoints2DL[iPt][0] = roc_2.dS.results.fittedPointsL[iPt * 2];
                    roc_2.dS.results.fittedPoints2DL[iPt][1] = roc_2.dS.results.fittedPointsL[iPt * 2 + 1];

                    roc_2.dS.results.fittedPoints2Dplus[iPt][0] = roc_2.dS.results.fittedPoints[iPt * 2];
                    roc_2.dS.results.fittedPoints2Dplus[iPt][1] = roc_2.dS.results.fittedPoints[iPt * 2 + 1];
                    if (curvePointSpreadMethod == 1) {
                        roc_2.dS.results.fittedPoints2Dplus[iPt][2] = roc_2.dS.results.fittedPointsH[iPt * 2 + 1];
                        roc_2.dS.results.fittedPoints2Dplus[iPt][3] = roc_2.dS.results.fittedPointsL[iPt * 2 + 1];
                    } else {
                        roc_2.dS.results.fittedPoints2Dplus[iPt][2] = roc_2.dS.results.fittedPointsH[iPt * 2];
                        roc_2.dS.results.fittedPoints2Dplus[iPt][3] = roc_2.dS.results.fittedPointsL[iPt * 2];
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
        if (roc_2.dS.inputFormatType == 1) {
            for (int iNeg = 0; iNeg < roc_2.dS.num_neg; iNeg++) {
                if (roc_2.dS.rockitDesignNeg[iNeg] != 0) {
                    dNegatives[inum2] = roc_2.dS.rockitValuesNeg[iNeg];
                    inum2++;
                }
            }

            // the number of negative cases actually used
            nbrNegCases = inum2;
            dNegatives = (double[]) input.resizeArray(dNegatives, nbrNegCases);

            inum2 = 0;
            // iPos runs over the combined index, so subtracting num_neg indexes the positive-only
            // ROCKIT arrays.
            for (int iPos = roc_2.dS.num_neg; iPos < (roc_2.dS.num_neg + roc_2.dS.num_pos); iPos++) {
                if (roc_2.dS.rockitDesignPos[iPos - roc_2.dS.num_neg] != 0) {
                    dPositives[inum2] = roc_2.dS.rockitValuesPos[iPos - roc_2.dS.num_neg];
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
                dNegatives[iNeg] = (double) dsData[iNeg];
            }

            for (int iPos = nbrNegCases; iPos < nbrNegCases + nbrPosCases; iPos++) {
                dPositives[iPos - nbrNegCases] = (double) dsData[iPos];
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
        roc_2.dS.results.empiricalPoints = new double[(nbrPosCases + nbrNegCases) * 2];
        roc_2.dS.results.numEmpiricalPts = new int[1];

        // 3rd and 4th parameters: the negative and positive ratings
        // 6th parameter: output; the number of empirical ROC points
        // 7th parameter: output; the x and y coordinates of the empirical points in turn;
        // only the first numEmpiricalPts points are used
        roc_2.rocNative.rocPointsOperatingEmpirical(nbrNegCases, nbrPosCases, dNegatives,
                dPositives, positivity, roc_2.dS.results.numEmpiricalPts, roc_2.dS.results.empiricalPoints);

        // The leading dimension of size 1 holds the single curve built here.
        roc_2.dS.results.empiricalPoints2D = new double[1][roc_2.dS.results.numEmpiricalPts[0]][2];

        // Object used to plot the empirical ROC curve
        iS1 = new XYSeries("Empirical Data");

        for (int iPt = 0; iPt < roc_2.dS.results.numEmpiricalPts[0]; iPt++) {
            iS1.add(roc_2.dS.results.empiricalPoints[iPt * 2], roc_2.dS.results.empiricalPoints[iPt * 2 + 1]);

            //roc_2.dS.results.empiricalPoints2D[0][iPt][0] = the fpf of the iPt plotted point
            //roc_2.dS.results.empiricalPoints2D[0][iPt][1] = the tpf of the iPt plotted point
            roc_2.dS.results.empiricalPoints2D[0][iPt][0] = roc_2.dS.results.empiricalPoints[iPt * 2];
            roc_2.dS.results.empiricalPoints2D[0][iPt][1] = roc_2.dS.results.empiricalPoints[iPt * 2 + 1];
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
        if (roc_2.dS.results.numFittedPts[0] == 1000 && jRadioButtonNonParametric.isSelected() == false) {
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

        // fit the plot and the chart into the rectangle
        Graphics2D g2D = (Graphics2D) getGraphics();
        // g2D is null while this pane is not displayable, because getGraphics returns null then.
        plot.expandDataToPlotArea(g2D, rectangle);
        chart.expandPlotToChartArea(g2D, rectangle);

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

        // the semi-parametric view draws both the fit curve and the empirical points
        if (jRadioButtonSemiParametric.isSelected()) {
            // The fit and empirical datasets each have their own renderer in this view.
            chartPanel.setNbrRenderers(2);
        }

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

}
