package roc.rightpane;

import obrolix.Roc;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import org.jdesktop.swingx.JXTitledPanel;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressListener;

import roc.barebonesbrowserlaunch.BareBonesBrowserLaunch;
import roc.gradientpanel.GradientPanel;
import roc.icon.Icon;
import roc.input.Input;
import roc.inputstructurelayeredpane.InputStructureLayeredPane;
import roc.linkbutton.LinkButton;

/**
 * Scroll pane whose content is split into numbered section panels in p; buildScreen fills one
 * section per call, and the class is registered as a chart and document listener.
 */
public final class RightPane extends JScrollPane implements ChartChangeListener,
		ChartProgressListener, ChartMouseListener, DocumentListener {

	/**
	 * buildScreen dereferences p[section], so each entry must be created before its section is
	 * built. Sections 4 and 5 have no case and are left untouched.
	 */
	public GradientPanel [] p = new GradientPanel [7];

	private Dimension dimension = new Dimension(805, 1);

	private JLabel casesAll, treatmentsAll, readersAll;
	private Roc roc;
	private int curvePointSpreadMethod;
	private Input input;
	private JPanel fileNamePane;
	private JDesktopPane desktop;

	public InputStructureLayeredPane iSLP;
	/**
	 * clearResultsPane touches indices 0 and 4 to 7, so those panes must exist before it runs.
	 */
	private JPanel[] resultsToolPane = new JPanel[8];

	private JButton changeJButton;
	private JButton displayResultsJButton;
	public JRadioButton selectAll;
	public JButton jButtonComputeEstimates;

	private JPanel analysisTextBottomPane = null;
	private JEditorPane analysisEditorPane = null;

	private String chartFontName = "Dialog";

	public JXTitledPanel analysisOptionsContainer;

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
						return;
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

}
