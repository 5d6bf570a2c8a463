package obrolix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import roc.dataset.DataSet;
import roc.rightpane.RightPane;
import roc.rocnative.RocNative;
import roc.toolbar.ToolBar;

/**
 * Main application frame for ROC analysis: a toolbar on the left, a right
 * pane with the analysis views, and drag-and-drop support for opening files.
 */
public final class Roc extends JFrame
{
    
    //////////////////////////////////////////////////////
    // GUI Components Section                           //
    //////////////////////////////////////////////////////

    // Version of this application:
    public        String          jarVersion = "1.0.1";

    // Minimum supported Java version:
    final double MINIMUM_JAVA_VERSION               = 1.5;
    final String MINIMUM_JAVA_VERSION_STRING        = "1.5";

    // Native Library Components
    public	int libMajor;
    public	int libMinor;
    public	int libRevision;

    // Native Details
    public        String          osName;
    public        String          osArch;
    public        String          osVersion;
    public        String          userName;
    public        String          jvmVersion;
    public        String          jvmVendor;
    public        String          localHost;

    /**
     * Static and set from the first command-line argument, or null when there is none; initFrame
     * opens it. Extra arguments are ignored.
     */
    public        static String          fileName;//initialized later, not here...

    //Right Pane Reference:
    private    RightPane        rightPane                            = null;

    // ToolBar Reference:
    public        ToolBar         toolBar                             = null;

    // Native Library Reference:
    public        RocNative       rocNative                           = new RocNative();  
    
    // True when data is incoming from a file drop:
    public        boolean         sendingFileInfo                     = false;

    public        boolean      sessionIsSavable              = false;

    // the currently active data set
    public      DataSet     dS                             = new DataSet();
    
    
   private String fileChooserFile;
   private String fileChooserDirectory;
 
    public static void main(final String[] args)
    {
        // The constructor runs on the main thread, but all Swing work happens later in initFrame
        // on the event dispatch thread.
        final Roc mainROC = new Roc(args);
        SwingUtilities.invokeLater(new Runnable() {
           public void run() {
        	try
                {
                    // Use the platform's look and feel:
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
                    // Setting the look and feel is not mandatory, so catch and ignore exceptions:
                catch (UnsupportedLookAndFeelException |  ClassNotFoundException | InstantiationException |IllegalAccessException ignore){}//ignore
            
            mainROC.initFrame();
          }
        } );   
       
    }  
    
    public Roc(final String[] args)
    {
          //if args from commandline, just take the first one
          if(args.length >0){
              fileName=args[0];
          }else{
              fileName=null;
          }

        // One-element arrays act as out-parameters that the native call fills.
        final int[] major = new int[1];
        final int[] minor = new int[1];
        final int[] revision = new int[1];

        rocNative.rocGetVersionNumber(major, minor, revision); 
        libMajor = major[0];
        libMinor = minor[0];
        libRevision = revision[0];
        osName      = System.getProperty("os.name");
        osArch      = System.getProperty("os.arch");
        osVersion   = System.getProperty("os.version");
        userName    = System.getProperty("user.name");
        jvmVersion  = System.getProperty("java.vm.version");
        jvmVendor   = System.getProperty("java.vm.vendor");
        // If the host cannot be resolved, localHost stays null and startup continues.
        try{
        localHost   = InetAddress.getLocalHost().getHostAddress();
        }
        catch(final Exception e){
            e.printStackTrace();
        }
        
    }
    
    
    // Initialize the frame components:
   private void initFrame()
    {
        double javaVersion = 0.0;

        final String javaVersionString = System.getProperty("java.version");

        // Only the first three characters are parsed: "1.8.0_292" gives 1.8, "17.0.2" gives "17."
        // which is 17.0, and "21" gives 21.0. If parsing fails, the value stays 0.0, which is
        // below the minimum and ends the program.
        try{
            // Short version strings such as "21" have fewer than three characters:
            javaVersion = Double.parseDouble(javaVersionString.substring(0, Math.min(3, javaVersionString.length())));
        }
        catch(final NumberFormatException e) {
            e.printStackTrace();
        }

        // An older or unparsable version shows the error dialog and message, then exits with
        // status 1.
        if (javaVersion < MINIMUM_JAVA_VERSION)
        {

            JOptionPane.showMessageDialog(this,"<html><center>The minimum required Java version for javaROC is" 
                    + " <font color=green>" + MINIMUM_JAVA_VERSION_STRING +
                    "<font color=black>." 
                    + "</center>" 
                    + "<br>"
                    + "<center>Java version <font color=red>" + javaVersion 
                    + "<font color=black> found on this machine.</center></html>", "JVM error",JOptionPane.ERROR_MESSAGE);

            System.out.println("The minimum required Java version for javaROC is 1.5. " +
                    " Java version " + javaVersion + " found on this machine.");
            System.exit(1);
        }

        // Resize the font used for all dialogs:
        UIManager.put("OptionPane.messageFont",  new Font("Tahoma", Font.PLAIN, 18));
        UIManager.put("OptionPane.buttonFont",   new Font("Tahoma", Font.PLAIN, 18));

        // Keep tool tips visible until the mouse leaves the component:
        ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
        ToolTipManager.sharedInstance().setInitialDelay(500);

        // Initial window title and attributes:
        setTitle("ROC Analysis");
        // Closing the window does nothing by itself. FrameListener routes it to toolbar button 5
        // instead.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);

        // Icon for javaROC window:
        setIconImage(new ImageIcon(getClass().getResource("/roc/rightpane/full-color-sm.png")).getImage());

        // Frame setup:
          // Initial window size:
          if (System.getProperty("os.name").startsWith("Mac"))
          {
                // The window is not resizable, so these per-OS heights are final.
                setSize(new Dimension(970, 822));
          }
          else
          if (System.getProperty("os.name").startsWith("Win"))
          {
              setSize(new Dimension(970, 802));
          }
          else
          {
              setSize(new Dimension(970, 813));
          }
    // Horizontal layout: the scrollable toolbar on the left, a 2-pixel gap, a vertical separator,
    // another gap, then the right pane.
    setLayout( new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS) );
   
    final JScrollPane scrollPane = new JScrollPane();
     
    // The right pane is created before the toolbar, which receives the frame and may reach the
    // pane through it.
    rightPane = new RightPane(this);
     
    // Toolbar:
    toolBar = new ToolBar(this, new Color(0, 0, 50), new Color(0, 0, 255));
           
    scrollPane.setViewportView(toolBar);
    add(scrollPane);
  
    add(Box.createRigidArea(new Dimension(2, 0)));
    add(new JSeparator(SwingConstants.VERTICAL));
    add(Box.createRigidArea(new Dimension(2, 0)));
  
    add(rightPane);

    // Select the initial toolbar button:
    toolBar.b[6].doClick();
    
    setLocationByPlatform(true);
    // Center the window on the screen:
    setLocationRelativeTo(null);
    
    setVisible(true);
   

    // The close listener and drop target are attached only after the frame is visible.
    addWindowListener(new FrameListener());   
    
   // drag-n-drop of file paths into javaROC          
       new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new MyDropListener());

    // A file named on the command line is opened as a dropped file is:
    if (fileName != null) {
        final File file = new File(fileName).getAbsoluteFile();
        fileChooserFile = file.getName();
        fileChooserDirectory = file.getParent() + java.io.File.separatorChar;
        sendingFileInfo = true;
        toolBar.b[0].doClick();
    }
    }
   // end initFrame
    
    
    // Return true if file info from a drop is waiting to be picked up.
    // Once requested, the sendingFileInfo is reset:
    public boolean isSendingFileInfo()
    {
        // One-shot flag: reading it clears it, so a drop is reported to exactly one caller and
        // later reads return false until the next drop.
        final boolean result = sendingFileInfo;
        sendingFileInfo = false;

        return result;
    }



    
   public String getFileName(){
      return fileChooserFile;
    }



    public String getFileDir(){
	      return fileChooserDirectory;
    }



    // Right Pane Reference:
    public final RightPane getRightPane()
    {
        return rightPane;
    }  

    public final DataSet getDataSet()
    {
        return dS;
    }  
    public final void setDataSet(final DataSet ds)
    {
        this.dS = ds;
    }  

    class MyDropListener extends JComponent implements  DropTargetListener
    {
		 
		 
		  List<File> getFiles(final Transferable tr,final DataFlavor flavor)
		  throws UnsupportedFlavorException, IOException{
		       
		     
		      // Unchecked cast: the file-list flavor yields a List of File.
		      return (List) tr.getTransferData(flavor);
		      
		      }

		public void dragEnter(final DropTargetDragEvent dtde) {}
		public void dragExit(final DropTargetEvent dte) {}
		public void dragOver(final DropTargetDragEvent dtde) {}
		public void dropActionChanged(final DropTargetDragEvent dtde) {}

		
		public void drop(final DropTargetDropEvent dtde) {

		    try {

		       final Transferable tr = dtde.getTransferable();
		       
		        if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {

		            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

		            final List files=getFiles(tr, DataFlavor.javaFileListFlavor);

		            // An empty list would throw at fA[0]. The catch below then reports the drop as
		            // failed.
		            final File[] fA= new File[files.size()];
		            files.toArray(fA);

		            // Only the first dropped item is used:
		            fileChooserFile =fA[0].getName();
		           
                if (fA[0].isDirectory()) {
					fileChooserDirectory = fA[0].getPath(); 
		            } else {
                 // The directory always ends with a separator, so "/tmp/a.csv" gives "/tmp/" and
                 // the opener can append the file name directly.
                 fileChooserDirectory = fA[0].getParent()+java.io.File.separatorChar;
		            }
                
		            // The drop is completed before the open action starts, so the drag source is
		            // not held while the file loads.
		            dtde.getDropTargetContext().dropComplete(true);
		             sendingFileInfo = true;

		            // Click the first toolbar button so the dropped file gets opened:
	                            toolBar.b[0].doClick();
                		            return;
		        } else {
		            // Other drags, such as text from applications that don't offer a file list,
		            // are tried through any flavor that supplies a Reader.
		            final DataFlavor[] flavors = tr.getTransferDataFlavors();

		            for ( int zz = 0; zz < flavors.length; zz++ )
		            { 
		                if (flavors[zz].isRepresentationClassReader()) { 

		                    dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

		                   final Reader reader = flavors[zz].getReaderForText(tr);		       
		                    final BufferedReader br=new BufferedReader(reader);
		                        	String s = null;
		                            
		                            // Only the first line of text is used. Empty text moves on to
		                            // the next reader flavor.
		                            if ((s = br.readLine()) != null) {
		                                dtde.getDropTargetContext().dropComplete(true);
		                                br.close();
		                                
		                                // The text is expected to be a "file://" URL, whose path is decoded:
		                                s = new java.net.URI(s).getPath();
		                                fileChooserFile = s.substring(s.lastIndexOf('/') + 1);
		                                fileChooserDirectory = s.substring(0, s.lastIndexOf('/') + 1);
		                                
		                                sendingFileInfo = true;
		                                toolBar.b[0].doClick();
		                                return;
		                            }
		                            br.close();
		                }
		            }
		                // Nothing usable was found: the drop is completed, but no file is opened.
		                dtde.getDropTargetContext().dropComplete(true);
		        } 
		    } catch ( final Exception e ) {
		    	// Any error, including a malformed path or a failed read, marks the drop as
		    	// unsuccessful and leaves the flag unset.
		    	dtde.dropComplete(false);

		    }
		}
	
	}  

class FrameListener extends WindowAdapter {
      @Override
      public void windowClosing(final WindowEvent e) { 
          // Button 5 handles exiting, so the window close and the toolbar share one exit path.
          toolBar.b[5].doClick();//exit
        } 
    }
}
