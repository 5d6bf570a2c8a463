package roc.rightpane;

import obrolix.Roc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Arc2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentListener;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYShapeAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressListener;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.ui.RectangleAnchor;
import roc.centerablefiledialog.CenterableFileDialog;
import roc.input.Input;

public final class RightPane extends JScrollPane implements ChartChangeListener, ChartProgressListener, ChartMouseListener, DocumentListener {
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
	
	private Roc roc_2;
	private Input input;
	CenterableFileDialog fd;
	public JRadioButton FPFatTPFRadioButton, jRadioButtonPBM;
	private boolean draggedFile = false;
	private String	fileChooserFile,
					fileChooserDirectory = System.getProperty("user.dir");
	private boolean mouseWasClickedOnChart = false;
	private JFreeChart chart = null;
	private String chartFontName = "Dialog";
	
	@Override
	public void chartMouseClicked(ChartMouseEvent event) { mouseWasClickedOnChart = true; }
	@Override
	public void chartMouseMoved(ChartMouseEvent event) {}
	
	private XYShapeAnnotation crosshairAnnotation = null;
	private XYLineAnnotation lineAnnotationA = null, lineAnnotationB = null, lineAnnotationC = null, lineAnnotationD = null, lineAnnotationE = null, lineAnnotationF = null;
	private XYTextAnnotation textline1Annotation = null;
	private XYTextAnnotation textline2Annotation = null;
	/**
	 * Axis spans, refreshed on each addAnnotations call. All marker sizes and text offsets are
	 * fractions of these.
	 */
	private double domainRange, rangeRange;
	private LegendTitle lt = null;
	private XYTitleAnnotation ta = null;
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
		if(!roc_2.dS.nonParaSelected)
			for(int i = 0; i < roc_2.dS.results.numFittedPts[0]; ++i)
				if(domainCrosshairValue == roc_2.dS.results.fittedPoints2D[i][0] && rangeCrosshairValue == roc_2.dS.results.fittedPoints2D[i][1]) {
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
			roc_2.rocNative.rocNonParametricExactCIEmpiricalFPF(nbrNegCases, ka, target, 0, StdErrLower, StdErrUpper, status);
			lineAnnotationA = new XYLineAnnotation(StdErrUpper[0], rangeCrosshairValue,
					StdErrLower[0], rangeCrosshairValue, new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);
			lineAnnotationB = new XYLineAnnotation(StdErrUpper[0], rangeCrosshairValue - 0.025 * domainRange,
					StdErrUpper[0], rangeCrosshairValue + 0.025 * domainRange, new BasicStroke(lineAnnotationBStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);
			lineAnnotationC = new XYLineAnnotation(StdErrLower[0], rangeCrosshairValue - 0.025 * domainRange,
					StdErrLower[0], rangeCrosshairValue + 0.025 * domainRange, new BasicStroke(lineAnnotationCStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND), Color.gray);

			nbrPosCases = input.getNbrPosCases();
			ka = (int) (rangeCrosshairValue * nbrPosCases + 0.5);	// set input parameters for rocNonParametricExactCIEmpiricalTPF
			roc_2.rocNative.rocNonParametricExactCIEmpiricalTPF(nbrPosCases, ka, target, 0, StdErrLower, StdErrUpper, status);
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
				roc_2.rocNative.rocTpfFindFpfProproc(roc_2.dS.results.dA, roc_2.dS.results.C, target, data, status);
				roc_2.rocNative.rocVarTpfFindFpfProproc (roc_2.dS.results.dA, roc_2.dS.results.C, roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, target, variance, status);
			}
			else {
				roc_2.rocNative.rocTpfFindFpfLabroc(roc_2.dS.results.dA, roc_2.dS.results.C, target, data, status);
				roc_2.rocNative.rocVarTpfFindFpfLabroc (roc_2.dS.results.dA, roc_2.dS.results.C, roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, target, variance, status);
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
			str2 = new String("                 FPF = " + String.format("%.3f [%.3f, %.3f]", data[0], upperLimit, lowerLimit));
		}
		
		else {	// find corresponding TPF with estimated variance
			target = domainCrosshairValue;
			data = new double[1];
			variance = new double[1];
			if(jRadioButtonPBM.isSelected() ) {
				roc_2.rocNative.rocFpfFindTpfProproc(roc_2.dS.results.dA, roc_2.dS.results.C, target, data, status);
				roc_2.rocNative.rocVarFpfFindTpfProproc (roc_2.dS.results.dA, roc_2.dS.results.C, roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, target, variance, status);
			}
			else {
				roc_2.rocNative.rocFpfFindTpfLabroc(roc_2.dS.results.dA, roc_2.dS.results.C, target, data, status);
				roc_2.rocNative.rocVarFpfFindTpfLabroc (roc_2.dS.results.dA, roc_2.dS.results.C, roc_2.dS.results.varDa, roc_2.dS.results.varC, roc_2.dS.results.covDa, target, variance, status);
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
			str1 = new String("                          TPF = " + String.format("%.3f [%.3f, %.3f]", data[0], upperLimit, lowerLimit));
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
					// getPath gives the full path of the file, file name included.
					fileChooserDirectory = fileArray[0].getPath();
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
						line = null;	// will contain "file://" and fully qualified filename
						if ((line = br.readLine()) != null) {
							e.getDropTargetContext().dropComplete(true);
							br.close();
							draggedFile = true;
							fileChooserFile = line.substring(line.lastIndexOf('/') + 1);
							fileChooserDirectory = line.substring(7, line.lastIndexOf('/') + 1);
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
