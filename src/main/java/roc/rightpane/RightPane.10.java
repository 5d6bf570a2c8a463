package roc.rightpane;

import obrolix.Roc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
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
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressEvent;
import org.jfree.chart.event.ChartProgressListener;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import roc.input.Input;

/**
 * Draws the ROC charts.
 */
public final class RightPane extends JScrollPane implements ChartChangeListener, 
		ChartProgressListener, ChartMouseListener, DocumentListener{
	private Roc roc;
	private Input input;

	private boolean mouseWasClickedOnChart = false;
	private JFreeChart chart = null;
	private ChartPanel chartPanel = null;
	private double resultsHeight = 507;
	private String chartFontName = "Dialog";
	private XYShapeAnnotation crosshairAnnotation = null;
	private XYLineAnnotation lineAnnotationA = null;
	private XYLineAnnotation lineAnnotationB = null;
	private XYLineAnnotation lineAnnotationC = null;
	private XYLineAnnotation lineAnnotationD = null;
	private XYLineAnnotation lineAnnotationE = null;
	private XYLineAnnotation lineAnnotationF = null;
	private XYTextAnnotation textline1Annotation = null;
	private XYTextAnnotation textline2Annotation = null;
	private double domainRange, rangeRange;
	private double previousDomainRange, previousRangeRange;
	private LegendTitle lt = null;
	private XYTitleAnnotation ta = null;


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
		Graphics2D g2 = (Graphics2D)this.getGraphics();
		((XYPlot)chart.getPlot()).expandDataToPlotArea(g2, chartArea);
		chart.expandPlotToChartArea(g2, chartArea);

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
}
