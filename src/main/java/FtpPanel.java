/*
 * Shows a two-pane Swing browser: the left table lists a local folder and the right one lists the
 * working directory of a shared FTPClient, with buttons to browse, create, delete, rename, view
 * and copy entries. The constructor builds the widgets and registers itself as the one
 * ActionListener, and actionPerformed routes each action command to a static helper. State is
 * mostly static and shared (ftp, the table models, fileList, the mode icons), so a panel must
 * exist before the static methods run, and connectHost must set ftp before remote work. Row 0 of
 * each table is an "up" row, so remote row r maps to fileList[r-1].
 */
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * One instance listens to every button it creates. The widgets it builds are stored in static
 * fields, so constructing a second FtpPanel replaces the ones the static helpers work on.
 */
public class FtpPanel implements ActionListener {

    /**
     * Loaded once when the class initializes. Several action commands (connect, closeConnection,
     * binaryToggle) are taken from this bundle, and actionPerformed compares against the same
     * keys, so button and dispatcher stay matched whatever the locale.
     */
    public static ResourceBundle messages = ResourceBundle.getBundle("messages");
    public static JPanel ftpPanel;
    private static JFrame mainFrame;
    public static JSplitPane transferSplitPane;
    private JPanel locXferPanel;
    private JPanel remXferPanel;
    private JScrollPane locXferTableScrollPane;
    private JScrollPane remXferTableScrollPane;
    public static JTextField locDirText;
    public static JTextField remDirText;
    private static JLabel hostLabel;
    private static JButton connectButton;
    private static JButton taskButton;
    private static JButton closeButton;
    private static JButton helpButton;
    private static JButton newBrowserButton;
    private static JButton columnWidthButton;
    private JButton homeRemButton;
    private JButton chdirRemButton;
    private JButton mkdirRemButton;
    private JButton viewRemButton;
    private JButton deleteRemButton;
    private JButton renameRemButton;
    private JButton xferRemButton;
    private JButton execRemButton;
    private JButton refreshRemButton;
    private JButton homeLocButton;
    private JButton chdirLocButton;
    private JButton mkdirLocButton;
    private JButton viewLocButton;
    private JButton deleteLocButton;
    private JButton renameLocButton;
    private JButton xferLocButton;
    private JButton execLocButton;
    private JButton refreshLocButton;
    
    /**
     * Lower-cased once at class load. The constructor tests it for "windows" to decide whether the
     * view buttons appear, and displayFile tests it for "win" and "mac" to choose how a file is
     * opened.
     */
    private static String os = System.getProperty("os.name").toLowerCase();
    public static JTable locXferTable;
    public static JTable remXferTable;
    public static JButton binaryLocButton;
    public static JButton binaryRemButton;
    /**
     * These two instances are compared by reference (==) in toggleBinary and connectHost. The icon
     * currently on binaryLocButton is therefore the record of the chosen transfer type, and only
     * these exact objects may be set on the toggle buttons.
     */
    public static final ImageIcon asciiIcon = new ImageIcon("images"+File.separator+"ascii.gif");
    public static final ImageIcon binaryIcon = new ImageIcon("images"+File.separator+"binary.gif");
    public static String transferMode = "binary";
    /**
     * Polled by getFiles and putFiles before each selected row. Both reset it to false on entry
     * and again after they see it set, so a stale abort cannot cancel the next transfer.
     */
    public static boolean abortTransfer = false;
    /**
     * A null value means no session. connectHost sets it, the close action logs out and sets it
     * back to null, and most remote helpers open the profile dialog instead of working when it is
     * null.
     */
    public static FTPClient ftp;
    /**
     * Set from FtpConnect on connect and passed unchanged to every remote listing or tree helper,
     * so all of them parse server listings the same way.
     */
    public static String listStyle;
    /**
     * Working directory captured right after login, before any profile directory change, so the
     * home button returns to the login directory and not to the profile's start folder.
     */
    public static String remHomeDir;
    /**
     * Latest remote listing, replaced by each displayRemoteDir call. Remote table row r shows
     * fileList[r-1], because row 0 is the inserted "up" row. If the table is redrawn from another
     * source without updating this array, row lookups hit the wrong entries.
     */
    public static FTPFile[] fileList;
    public static TransferProgress TP;
    public static DefaultTableModel locXferModel;
    public static DefaultTableModel remXferModel;
    /**
     * Six columns: a blank-titled icon column, then name, size, type, modified and attributes. The
     * display methods fill Object[n][6] rows in this order, and column 1 is read back as the entry
     * name.
     */
    public static final Object[] remXferColumnNames = {"   ", messages.getString("nameCol"), messages.getString("sizeCol"),
                                                 messages.getString("typeCol"), messages.getString("modifiedCol"), messages.getString("attributesCol")};
    public static final Object[] locXferColumnNames = {"   ", messages.getString("nameCol"), messages.getString("sizeCol"),
                                                 messages.getString("typeCol"), messages.getString("modifiedCol"), messages.getString("attributesCol")};
    
    public static String [] colL = new String[locXferColumnNames.length]; 
    public static String [] colR = new String[remXferColumnNames.length]; 

//------------------------------------------------------------------------------------------------------------------------// 
//constructor, Ftp Panel
  public FtpPanel(JFrame frame) {
        // Kept statically so the dialogs opened from actionPerformed (the profile chooser and the
        // task window) get this frame as their owner.
        mainFrame = frame;
				//create buttons
				connectButton = new JButton("Connect", new ImageIcon("images"+File.separator+"connect.gif"));
				// The command string comes from the bundle key "connect", the same key
				// actionPerformed tests first.
				connectButton.setActionCommand(messages.getString("connect"));
				connectButton.setToolTipText(messages.getString("connectTooltip"));
				connectButton.setBorderPainted(false);
				connectButton.setHorizontalTextPosition(SwingConstants.CENTER);
				connectButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        closeButton = new JButton("Close", new ImageIcon("images"+File.separator+"exit.gif"));
        closeButton.setActionCommand(messages.getString("closeConnection"));
        closeButton.setToolTipText(messages.getString("closeConnection"));
        closeButton.setBorderPainted(false);
				closeButton.setHorizontalTextPosition(SwingConstants.CENTER);
				closeButton.setVerticalTextPosition(SwingConstants.BOTTOM);

				taskButton = new JButton("Task", new ImageIcon("images"+File.separator+"tools.gif")); 
				// A fixed literal command, not a bundle string, matched by the "ftpTaskButton"
				// branch in actionPerformed.
				taskButton.setActionCommand("ftpTaskButton");
				taskButton.setToolTipText(messages.getString("ftpTaskTooltip"));
				taskButton.setBorderPainted(false);
				taskButton.setHorizontalTextPosition(SwingConstants.CENTER);
				taskButton.setVerticalTextPosition(SwingConstants.BOTTOM); 

        helpButton = new JButton("Help", new ImageIcon("images"+File.separator+"help.gif"));
        helpButton.setActionCommand("help");
        helpButton.setToolTipText(messages.getString("helpTooltip"));
        helpButton.setBorderPainted(false);
				helpButton.setHorizontalTextPosition(SwingConstants.CENTER);
				helpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
				
								
				newBrowserButton = new JButton("Browser", new ImageIcon("images"+File.separator+"new.gif"));
				newBrowserButton.setActionCommand("newBrowser");
				newBrowserButton.setToolTipText("Open new Ftp browser");
				newBrowserButton.setBorderPainted(false);
				newBrowserButton.setHorizontalTextPosition(SwingConstants.CENTER);
				newBrowserButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        columnWidthButton = new JButton("Width", new ImageIcon("images"+File.separator+"access.gif"));
        columnWidthButton.setActionCommand("columnWidth");
        columnWidthButton.setToolTipText(messages.getString("columnWidthToolTip"));
        columnWidthButton.setBorderPainted(false);
				columnWidthButton.setHorizontalTextPosition(SwingConstants.CENTER);
				columnWidthButton.setVerticalTextPosition(SwingConstants.BOTTOM);

				//#############################################################################################//
				//left panel
        //set up local table
        initializeTransferPanelData();
        // The model already holds one sample row from initializeTransferPanelData, so the table
        // has content when the saved widths are applied on the next lines.
        locXferTable = new JTable(locXferModel);
        // With auto-resize off, columns keep the widths ColumnWidths sets, and the always-visible
        // horizontal scrollbar handles rows wider than the pane.
        locXferTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        locXferTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        locXferTable.getTableHeader().setReorderingAllowed(false);
        ColumnWidths.setColumnWidths("FTP_LOCAL", locXferTable,locXferColumnNames);
        // The sample row is only needed until the widths are applied. Removing it leaves the table
        // empty until displayLocalDir fills it.
        locXferModel.removeRow(0);
        
        locXferTableScrollPane = new JScrollPane(locXferTable);
        locXferTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        locXferTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        //create local panel toolbar
        homeLocButton = new JButton(new ImageIcon("images"+File.separator+"house.gif"));
        homeLocButton.setToolTipText(messages.getString("homeTooltip"));
        homeLocButton.setActionCommand("homeLoc");
        homeLocButton.setBorderPainted(false);
        chdirLocButton = new JButton(new ImageIcon("images"+File.separator+"browse.gif"));
        chdirLocButton.setToolTipText(messages.getString("chdirTooltip"));
        chdirLocButton.setActionCommand("chdirLoc");
        chdirLocButton.setBorderPainted(false);
        mkdirLocButton = new JButton(new ImageIcon("images"+File.separator+"newdir.gif"));
        mkdirLocButton.setToolTipText(messages.getString("mkdirTooltip"));
        mkdirLocButton.setActionCommand("mkdirLoc");
        mkdirLocButton.setBorderPainted(false);
        deleteLocButton = new JButton(new ImageIcon("images"+File.separator+"cut.gif"));
        deleteLocButton.setToolTipText(messages.getString("deleteTooltip"));
        deleteLocButton.setActionCommand("deleteLoc");
        deleteLocButton.setBorderPainted(false);
        renameLocButton = new JButton(new ImageIcon("images"+File.separator+"edit.gif"));
        renameLocButton.setToolTipText(messages.getString("renameTooltip"));
        renameLocButton.setActionCommand("renameLoc");
        renameLocButton.setBorderPainted(false);
        xferLocButton = new JButton(new ImageIcon("images"+File.separator+"forward.gif"));
        xferLocButton.setToolTipText(messages.getString("locXferTooltip"));
        xferLocButton.setActionCommand("putLoc");
        xferLocButton.setBorderPainted(false);
        // The button starts with binaryIcon, so the panel starts in binary mode, and connectHost
        // sends the binary file type when it sees this icon.
        binaryLocButton = new JButton(binaryIcon);
        // Both toggle buttons share this command, so a click on either one reaches toggleBinary,
        // which flips the icon on both.
        binaryLocButton.setActionCommand(messages.getString("binaryToggle"));
        binaryLocButton.setToolTipText(messages.getString("binaryToggle"));
        binaryLocButton.setBorderPainted(false);
        refreshLocButton = new JButton(new ImageIcon("images"+File.separator+"refresh.gif"));
        refreshLocButton.setToolTipText(messages.getString("refreshTooltip"));
        refreshLocButton.setActionCommand("refreshLoc");
        refreshLocButton.setBorderPainted(false);
        viewLocButton = new JButton(new ImageIcon("images"+File.separator+"magnify.gif"));
        viewLocButton.setToolTipText(messages.getString("viewTooltip"));
        viewLocButton.setActionCommand("viewLoc");
        viewLocButton.setBorderPainted(false);
				
        locDirText = new JTextField(15);
        // Not editable: the path shown here is set only by code that has just listed that folder.
        // Refresh and the transfer methods read it back as the current local directory.
        locDirText.setEditable(false);
        locDirText.addMouseListener(new CopyPasteDude(locDirText));
        
        locXferPanel = new JPanel(new java.awt.BorderLayout());
        JToolBar locToolBar = new JToolBar(JToolBar.VERTICAL);
				locToolBar.add(homeLocButton);
				locToolBar.add(chdirLocButton);
				locToolBar.add(mkdirLocButton);
				locToolBar.add(deleteLocButton);
				locToolBar.addSeparator();
				locToolBar.add(xferLocButton);
				locToolBar.addSeparator();
				locToolBar.add(binaryLocButton);
				locToolBar.add(renameLocButton);
				// The view button is added only on Windows, though its listener is registered
				// further down whatever the platform.
				if (os.startsWith("windows")) { locToolBar.add(viewLocButton); }
				locToolBar.add(refreshLocButton);
    		locToolBar.setFloatable(false);

        locXferPanel.add(locDirText, java.awt.BorderLayout.NORTH);
        locXferPanel.add(locXferTableScrollPane, java.awt.BorderLayout.CENTER);
        locXferPanel.add(locToolBar, java.awt.BorderLayout.EAST);

        //________________________________________________________//
        //right panel
        //set up remote table 
        remXferTable = new JTable(remXferModel);
        remXferTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        remXferTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        remXferTable.getTableHeader().setReorderingAllowed(false);
        ColumnWidths.setColumnWidths("FTP_REMOTE", remXferTable,remXferColumnNames);
        // Same placeholder handling as the local table: widths first, then the sample row is
        // removed.
        remXferModel.removeRow(0);
        
        remXferTableScrollPane = new JScrollPane(remXferTable);
        remXferTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        remXferTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        remXferPanel = new JPanel(new java.awt.BorderLayout());
        //create remote tool bar

        homeRemButton = new JButton(new ImageIcon("images"+File.separator+"house.gif"));
        homeRemButton.setToolTipText(messages.getString("homeTooltip"));
        homeRemButton.setActionCommand("homeRem");
        homeRemButton.setBorderPainted(false);
        chdirRemButton = new JButton(new ImageIcon("images"+File.separator+"browse.gif"));
        chdirRemButton.setToolTipText(messages.getString("chdirTooltip"));
        chdirRemButton.setActionCommand("chdirRem");
        chdirRemButton.setBorderPainted(false);
        mkdirRemButton = new JButton(new ImageIcon("images"+File.separator+"newdir.gif"));
        mkdirRemButton.setToolTipText(messages.getString("mkdirTooltip"));
        mkdirRemButton.setActionCommand("mkdirRem");
        mkdirRemButton.setBorderPainted(false);
        deleteRemButton = new JButton(new ImageIcon("images"+File.separator+"cut.gif"));
        deleteRemButton.setToolTipText(messages.getString("deleteTooltip"));
        deleteRemButton.setActionCommand("deleteRem");
        deleteRemButton.setBorderPainted(false);
        renameRemButton = new JButton(new ImageIcon("images"+File.separator+"edit.gif"));
        renameRemButton.setToolTipText(messages.getString("renameTooltip"));
        renameRemButton.setActionCommand("renameRem");
        renameRemButton.setBorderPainted(false);
        xferRemButton = new JButton(new ImageIcon("images"+File.separator+"back.gif"));
        xferRemButton.setToolTipText(messages.getString("remXferTooltip"));
        xferRemButton.setActionCommand("putRem");
        xferRemButton.setBorderPainted(false);
        binaryRemButton = new JButton(binaryIcon);
        binaryRemButton.setActionCommand(messages.getString("binaryToggle"));
        binaryRemButton.setToolTipText(messages.getString("binaryToggle"));
        binaryRemButton.setBorderPainted(false);
        refreshRemButton = new JButton(new ImageIcon("images"+File.separator+"refresh.gif"));
        refreshRemButton.setToolTipText(messages.getString("refreshTooltip"));
        refreshRemButton.setActionCommand("refreshRem");
        refreshRemButton.setBorderPainted(false);
        viewRemButton = new JButton(new ImageIcon("images"+File.separator+"magnify.gif"));
        viewRemButton.setToolTipText(messages.getString("viewTooltip"));
        viewRemButton.setActionCommand("viewRem");
        viewRemButton.setBorderPainted(false);

        JToolBar remToolBar = new JToolBar(JToolBar.VERTICAL);
				remToolBar.add(homeRemButton);
				remToolBar.add(chdirRemButton);
				remToolBar.add(mkdirRemButton);
				remToolBar.add(deleteRemButton);
				remToolBar.addSeparator();
				remToolBar.add(xferRemButton);
				remToolBar.addSeparator();
				remToolBar.add(binaryRemButton);
				remToolBar.add(renameRemButton);
				if (os.startsWith("windows")) { remToolBar.add(viewRemButton); }
				remToolBar.add(refreshRemButton);
    		remToolBar.setFloatable(false);

	    // Like locDirText, this is read back by refresh, transfers and double-click navigation as
	    // the remote directory the table shows.
	    remDirText = new JTextField(15);
      remDirText.setEditable(false);
      remDirText.addMouseListener(new CopyPasteDude(remDirText));
      
      // Stays empty until connectHost writes the connected host name here.
      hostLabel = new JLabel("", JLabel.RIGHT);
      JPanel rP = new JPanel(new java.awt.BorderLayout());
      rP.add(remDirText, java.awt.BorderLayout.CENTER);
      rP.add(hostLabel, java.awt.BorderLayout.EAST);

	    
	        remXferPanel.add(rP, java.awt.BorderLayout.NORTH);
	        remXferPanel.add(remXferTableScrollPane, java.awt.BorderLayout.CENTER);
		remXferPanel.add(remToolBar, java.awt.BorderLayout.WEST);		

        //.................................................................................................................//
		transferSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, locXferPanel, remXferPanel);
		transferSplitPane.setOneTouchExpandable(true);
		transferSplitPane.setDividerSize(10);
    
        //add action listeners to buttons
        taskButton.addActionListener(this);
        connectButton.addActionListener(this);
        closeButton.addActionListener(this);
        helpButton.addActionListener(this);
        newBrowserButton.addActionListener(this);
        columnWidthButton.addActionListener(this);
        binaryLocButton.addActionListener(this);
        binaryRemButton.addActionListener(this);
        
				homeLocButton.addActionListener(this);
        chdirLocButton.addActionListener(this);
        mkdirLocButton.addActionListener(this);
        deleteLocButton.addActionListener(this);
        refreshLocButton.addActionListener(this);
        renameLocButton.addActionListener(this);
        xferLocButton.addActionListener(this);
        // Registered even where the button was not added to a toolbar, so on other platforms this
        // listener never fires.
        viewLocButton.addActionListener(this);

        homeRemButton.addActionListener(this);
        chdirRemButton.addActionListener(this);
        mkdirRemButton.addActionListener(this);
        deleteRemButton.addActionListener(this);
        refreshRemButton.addActionListener(this);
        renameRemButton.addActionListener(this);
        xferRemButton.addActionListener(this);
        viewRemButton.addActionListener(this);
           
        locXferTable.addMouseListener(new java.awt.event.MouseAdapter() {
           public void mouseClicked(java.awt.event.MouseEvent event) {
              // The double-click handler reads getSelectedRow, which by then is the clicked row,
              // because the first click of the pair selected it.
              if (event.getClickCount() == 2) { locXferDblClk(); }
           }
        });

        remXferTable.addMouseListener(new java.awt.event.MouseAdapter() {
           public void mouseClicked(java.awt.event.MouseEvent event) {
              if (event.getClickCount() == 2) { remXferDblClk(); }
           }
        });
  } //end constructor, Ftp Panel   
 
//------------------------------------------------------------------------------------------------------------------------//  
public static JSplitPane getFtpPane() {
    return transferSplitPane;
}
 
//------------------------------------------------------------------------------------------------------------------------//  
public static void addToolbarButtons(JToolBar tb) {
    // Uses the static buttons the constructor creates, so it must be called after an FtpPanel
    // exists or null components are added.
    tb.add(connectButton);
    tb.add(closeButton);
    // The task button is offered only when Globals.program is one of these two names.
    if ((Globals.program.equals("AbleFtp")) || (Globals.program.equals("JaSFtp"))) { tb.add(taskButton); }
    tb.add(helpButton);
    tb.add(newBrowserButton);
    tb.add(columnWidthButton);
} 

//------------------------------------------------------------------------------------------------------------------------//                      
public static void displayLocalDir(String dir) { 
	try {
//local transfer panel
        ImageIcon fileIcon = new ImageIcon("images"+File.separator+"file.gif");
        ImageIcon dirIcon = new ImageIcon("images"+File.separator+"dir.gif");
        ImageIcon hiddenIcon = new ImageIcon("images"+File.separator+"hidden.gif");
        ImageIcon upIcon = new ImageIcon("images"+File.separator+"goup.gif");
 
        // Rows are removed from the last index down, so each removeRow index is still valid after
        // the one before it.
        int count = locXferModel.getRowCount();
	 for (int i=count-1;i>=0;i--) {   locXferModel.removeRow(i); }
        
        File fl = null;
        File [] fileList;

            fl = new File(dir);
            // listFiles gives null when the path is not a readable directory. The .length below
            // then throws, and the catch puts the message in the status label, leaving the table
            // cleared.
            fileList = fl.listFiles();
            java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance();
 
        Object [][] obj = new Object[fileList.length][6];
        Globals_GUI.statusLabel.setText("local directory = "+dir+"     Objects = "+Integer.toString(fileList.length)); 

        for (int i=0; i<fileList.length; i++) {
    
            obj[i][0] = fileIcon;
            obj[i][1] = fileList[i].getName();
            // Size uses integer division by 1000, so 2500 bytes shows "2KB" and any file under
            // 1000 bytes shows "0KB". Directories get a blank size just below.
            obj[i][2] = Long.toString((fileList[i].length()/1000))+"KB";
            obj[i][3] = "file";
            
            if (fileList[i].isDirectory()) { 
                obj[i][0] = dirIcon;
                obj[i][3] = "dir";
                obj[i][2] = "";
            }
            obj[i][4] = df.format(new Date(fileList[i].lastModified()));
            
            // The attribute string grows one letter at a time. A readable, writable directory
            // gives "drw", and a readable, read-only hidden file gives "-r-h", with the hidden
            // icon replacing the file icon.
            if (fileList[i].isDirectory()) { obj[i][5] = "d"; } else { obj[i][5] = "-"; }
                       
            if (fileList[i].canRead()) obj[i][5] = obj[i][5]+"r"; else obj[i][5] = "-";
            if (fileList[i].canWrite()) obj[i][5] = obj[i][5]+"w"; else obj[i][5] = obj[i][5]+"-";
            if (fileList[i].isHidden()) {
                obj[i][5] = obj[i][5]+"h";
                obj[i][0] = hiddenIcon;
            }
        } 
        
        // setDataVector replaces both rows and columns. Inserting the up row at index 0 afterwards
        // shifts every listed entry down by one row.
        locXferModel.setDataVector(obj, locXferColumnNames);    
                
        Object [] objrow = new Object[6];
        objrow[0] = upIcon;
        objrow[1] = "";
        objrow[2] = "";
        objrow[3] = "";
        objrow[4] = "";
        objrow[5] = "";
        locXferModel.insertRow(0, objrow);

       // Replacing the data vector makes the JTable rebuild its columns, which drops their widths,
       // so the saved widths are applied again after every listing.
       ColumnWidths.setColumnWidths("FTP_LOCAL", locXferTable,locXferColumnNames);
        
		// The text is updated only after a successful listing, so a failed listing leaves the
		// previous path in the field.
		locDirText.setText(dir);
        
    } catch(Exception e) { 
		Globals_GUI.statusLabel.setText(e.getMessage());
		Log.debug(e);
    }
}
//------------------------------------------------------------------------------------------------------------------------//                      
public static void displayRemoteDir(String dir) {
    try {
        ImageIcon fileIcon = new ImageIcon("images"+File.separator+"file.gif");
        ImageIcon dirIcon = new ImageIcon("images"+File.separator+"dir.gif");
        ImageIcon hiddenIcon = new ImageIcon("images"+File.separator+"hidden.gif");
        ImageIcon upIcon = new ImageIcon("images"+File.separator+"goup.gif");
       
        int count = remXferModel.getRowCount(); 
        // Same bottom-up clearing as the local table.
        for (int i=count-1;i>=0;i--) { remXferModel.removeRow(i); }
                
        //get file list                
        fileList = FtpMethods.getRemoteDirList(ftp, dir, listStyle);
        // A null listing is treated as an empty folder, so the table shows only the up row.
        if (fileList == null) { fileList = new FTPFile[0]; }
        
       java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance();
       Object [][] obj = new Object[fileList.length][6];
       Globals_GUI.statusLabel.setText("remote directory = "+dir+"     Objects = "+Integer.toString(fileList.length));

        for (int i=0; i<fileList.length; i++) {
            obj[i][1] = fileList[i].getName();
            // Same whole-kilobyte truncation as the local side, based on the size the server
            // reported.
            obj[i][2] = Long.toString((fileList[i].getSize()/1000))+"KB";
            // Type is chosen by later tests overriding earlier ones: "unknown" with the hidden
            // icon, then "dir", then "file", and finally "link". A link also has " ->target"
            // appended to its name, e.g. "lib->usr/lib".
            obj[i][3] = "unknown";
            obj[i][0] = hiddenIcon;
            
            if(fileList[i].isDirectory()) {
               obj[i][3] = "dir";
               obj[i][0] = dirIcon;
               obj[i][2] = "";
            }
            if(fileList[i].isFile()) {
               obj[i][3] = "file";
               obj[i][0] = fileIcon;
            }

            if(fileList[i].isSymbolicLink()) {
               obj[i][3] = "link";
               obj[i][1] = obj[i][1] + "->" + fileList[i].getLink();
               obj[i][0] = hiddenIcon;
            }
            obj[i][4] = df.format(fileList[i].getTimestamp().getTime());
            // Unlike the local side, the attribute text comes from FtpMethods.getPermissions for
            // the entry.
            obj[i][5] = FtpMethods.getPermissions(fileList[i]);
        }

        // Rows are built from fileList in the same order, so after the up row is inserted, table
        // row r shows fileList[r-1]. The remote double-click, delete, get and view code relies on
        // that mapping.
        remXferModel.setDataVector(obj, remXferColumnNames);
            
        Object [] objrow = new Object[6];
        objrow[0] = upIcon;
        objrow[1] = "";
        objrow[2] = "";
        objrow[3] = "";
        objrow[4] = "";
        objrow[5] = "";

        remXferModel.insertRow(0, objrow);
 
       ColumnWidths.setColumnWidths("FTP_REMOTE", remXferTable,remXferColumnNames);

	   remDirText.setText(dir);
        
    } catch(Exception e) { 
        Log.debug(e);
        Globals_GUI.statusLabel.setText(e.getMessage());
    }
}

//------------------------------------------------------------------------------------------------------------------------//
public void toggleBinary() {
	try {
		// The icon on binaryLocButton decides the direction. With no connection only the icons
		// change, and connectHost reads the icon later to choose the file type.
		if (binaryLocButton.getIcon() == asciiIcon) {
			if (ftp != null) { ftp.setFileType(FTP.BINARY_FILE_TYPE); }
			binaryLocButton.setIcon(binaryIcon);
			binaryRemButton.setIcon(binaryIcon);
			Globals_GUI.statusLabel.setText("Binary Mode set");
		}
		else if (binaryLocButton.getIcon() == binaryIcon) {
			if (ftp != null) { ftp.setFileType(FTP.ASCII_FILE_TYPE); }
			binaryLocButton.setIcon(asciiIcon);
			binaryRemButton.setIcon(asciiIcon);
			Globals_GUI.statusLabel.setText("Ascii Mode set");
		}
    }catch(Exception e) { Log.debug(e); }
}

//------------------------------------------------------------------------------------------------------------------------//     
public void actionPerformed(ActionEvent event) {
    try {
    	// The first matching branch wins. Bundle-based commands are tested against their localized
    	// strings and the rest against literals, so an unrecognized command reaches the error
    	// dialog at the end.
    	String action = event.getActionCommand();
    	if ( action.equals(messages.getString("connect")) )		{ new FtpProfiles(mainFrame); }
    	else if ( action.equals(messages.getString("closeConnection")) ) {
				// Sends logout and shows the server's reply, then drops the socket and clears ftp
				// so later remote actions ask for a profile.
				if (ftp!= null) { ftp.logout();
					Globals_GUI.statusLabel.setText(ftp.getReplyString()); 
					Log.log(Log.outputLogFile, ftp.getReplyString());
					ftp.disconnect();
					ftp = null;
				}
			} else if ( action.equals("ftpTaskButton")) {		
				// Copies this panel's current directories into the new Ftp window's fields,
				// so the Ftp window has to be created first.
				Ftp ftpTask = new Ftp(mainFrame,-1);
				ftpTask.remoteDirText.setText(remDirText.getText());
				ftpTask.localDirText.setText(locDirText.getText());
		}
    	else if ( action.equals("help")) 						{ new HelpFile(messages.getString("utilFtpBrowser")); }
    	else if ( action.equals("newBrowser")) 					{
    		// Starts a separate FtpBrowser process from the default command line, with the current
    		// user.dir as its working directory. This panel's static state is not shared with it.
    		String cmd = UtilityMethods.getDefaultCommandline("FtpBrowser", "");
    		File f = new File(System.getProperty("user.dir"));
    		Runtime.getRuntime().exec(cmd, null, f);
    	}
    	else if ( action.equals("columnWidth")) { 	
    		// Stores the widths the user has dragged, under the same FTP_LOCAL and FTP_REMOTE keys
    		// the constructor and display methods load.
    		ColumnWidths.saveColumnWidths("FTP_LOCAL", locXferTable, locXferColumnNames);
    		ColumnWidths.saveColumnWidths("FTP_REMOTE", remXferTable, remXferColumnNames);
    	}
    	
    	else if ( action.equals(messages.getString("binaryToggle"))) { toggleBinary(); }
    	
    	else if ( action.equals("homeLoc")) 				{ displayLocalDir(System.getProperty("user.home")); }
    	else if ( action.equals("chdirLoc")) 				{ loadLocalDir(); }
    	else if ( action.equals("mkdirLoc")) 				{ makeLocalDir(); }
    	else if ( action.equals("deleteLoc")) 				{ deleteLocalObject(); }
    	else if ( action.equals("renameLoc")) 				{ renameLocalObject(); }
    	else if ( action.equals("refreshLoc")) 				{ refreshLocalDir(); }
    	else if ( action.equals("viewLoc"))     			{ viewLoc(); }
    	else if ( action.equals("putLoc")) 					{ abortTransfer = false; put(); }
    	
    	else if ( action.equals("homeRem")) 				{ displayRemoteDir(remHomeDir); }
    	else if ( action.equals("chdirRem")) 				{ loadRemoteDir(); }
    	else if ( action.equals("mkdirRem")) 				{ makeRemoteDir(); }
    	else if ( action.equals("deleteRem")) 				{ deleteRemoteObject(); }
    	else if ( action.equals("renameRem")) 				{ renameRemoteObject(); }
    	else if ( action.equals("refreshRem")) 				{ refreshRemoteDir(); } 
    	else if ( action.equals("putRem")) 					{ abortTransfer = false; get(); }
    	else if ( action.equals("viewRem")) 				{ viewRem(); }
    	
    	else JOptionPane.showMessageDialog(null,"Ftp Panel: Unknown command or menu action", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
               
    } catch(Exception e) {
        // Any exception from a handler is shown as a dialog and logged instead of leaving the
        // event thread.
        JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
        Log.debug(e);
    }
 }

//------------------------------------------------------------------------------------------------------------------------//
public static synchronized boolean getFiles( ) {
    StringBuffer errors = new StringBuffer();
	try {
		if (ftp == null) {
			new FtpProfiles(null);
			return false;
		}
		abortTransfer = false;
		String sep = File.separator;
		String remFileSep = "/";
		String msg = "";
		
		String xFile = null;
		String xPath = null;
		String locDir = locDirText.getText();
		String remDir = remDirText.getText();
		
		int filesTotal = 0;
		long sizeTotal = 0L;
		
		//get list of selected rows in remote window
		int[] row = remXferTable.getSelectedRows();
		if (row.length == 0) {
			JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
			return false;
		} 
		
		//startup transfer progress
		transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
		
		// A first progress window is shown only while the totals are gathered. It starts at zero
		// files and zero bytes and is closed before the real one opens with the counted totals.
		TP = new TransferProgress(filesTotal, sizeTotal, false);
		TransferProgress.currentFile.setText("Getting file list.  Please wait..");
		String currentObj = ""; 
		for (int i=0; i<row.length; i++) {
			if (row[i] != 0) {
				currentObj = fileList[row[i]-1].getName();  
				xPath = locDir+sep+currentObj;
				// Local paths are joined with the platform separator and remote ones always with
				// "/". The remote folder is the text shown in remDirText.
				xFile = remDir+remFileSep+currentObj;  //remote does not use canonical path
				if (fileList[row[i]-1].isFile()) {
					filesTotal++;
					sizeTotal += fileList[row[i]-1].getSize();
				} else {
					// A selected directory is walked on the server only to add its file count and
					// byte size to the totals. Nothing is copied in this pass.
					FtpListRemDirTree rDir = new FtpListRemDirTree(ftp, xPath, xFile, "", "", true, false, listStyle);
					filesTotal += rDir.files;
					sizeTotal += rDir.size;
				}
			}
		}
		TP.dispose();
		TP = null;
		
		//startup progress
		TP = new TransferProgress(filesTotal, sizeTotal, true);
		
		for (int i=0; i<row.length; i++) {
			// In this loop the flag is checked only before each selected row. After an abort the
			// local listing is refreshed, so already-copied files show up.
			if (abortTransfer)  {
				abortTransfer = false;
				refreshLocalDir();
				TP.dispose();
				TP = null;
				return false;
			}
			if (row[i] != 0) {
				currentObj = fileList[row[i]-1].getName();  
				xPath = locDir+sep+currentObj;
				xFile = remDir+remFileSep+currentObj;  //remote does not use canonical path
				// The server-supplied name must resolve inside the local folder. A name like
				// "../x" resolves outside it, so the row is recorded as an error and skipped.
				if (!isWithinDir(locDir, xPath)) {
					errors.append(xPath+": invalid file name");
					continue;
				}
				if (fileList[row[i]-1].isFile()) {
				    Date d = fileList[row[i]-1].getTimestamp().getTime()	;
					// A false result from newLocFile skips the file and records "newer file
					// exists". Other rows still run.
					if (FtpMethods.newLocFile(d, xPath, 0, null) == false) { 
						errors.append(xPath+": newer file exists");
						continue; 
					} 
					FtpMethods.getFile(ftp, xPath, xFile, true, 0L, null);
				} else {
					new FtpGetDirTree(ftp, xPath, xFile, true, listStyle);
				}
			}
		} 
		// Skip messages are concatenated without separators and logged once after the loop.
		msg = errors.toString();
		Log.log(Log.outputLogFile, msg);
		TP.dispose();
		TP = null;
		transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
        refreshLocalDir();
    } catch (Exception e) {
        // On failure the cursor is restored and false is returned. The local listing is not
        // refreshed in this path.
        transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
    	Log.debug(e);
        return false;
    }

    return true; 
}

//------------------------------------------------------------------------------------------------------------------------//
public static void connectHost(String name) {
    try {
    	String locDir = "";
    	String remDir = "";
		
		//get parameters for selected profile
		Properties pro = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
    	// Profile settings are keyed by the profile name plus "_locDir" and "_remDir".
    	locDir = pro.getProperty(name+"_locDir");
    	remDir = pro.getProperty(name+"_remDir");
										
		transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
		//connect to host
		FtpConnect ftpConnect = new FtpConnect();
		// FtpConnect returns null when the connection or login fails. The cursor is then reset and
		// ftp stays null.
		ftp = ftpConnect.connect(name);
	    if (ftp == null) { 
	        Globals_GUI.statusLabel.setText("Failed to Connect.  Please check output log for details");
	        transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
	        return; 
	    }
	   
	    hostLabel.setText(ftpConnect.host);
		// Taken before changing to the profile's remote directory, so it is the login directory.
		remHomeDir = FtpMethods.getWorkingDirectory(ftp);	    
	
        listStyle = ftpConnect.listStyle;
        
        ftpConnect = null;
	    
	    //set file transfer type to global binary mode
		if (binaryLocButton.getIcon() == binaryIcon) {
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
		    Globals_GUI.statusLabel.setText(ftp.getReplyString());
		}

	
	    //change to specified directory if specified in profile 
	    if (!remDir.equals("")) { 
		    // The change result is not checked. The text field is filled from the server's actual
		    // working directory, so a bad profile path simply leaves the login directory shown.
		    ftp.changeWorkingDirectory(remDir); 
		    Globals_GUI.statusLabel.setText(ftp.getReplyString());
		}
		remDirText.setText(FtpMethods.getWorkingDirectory(ftp));
		
	    //use local directory from profile, or home directory if none is set
		if (locDir.trim().equals("")) {
			locDir = System.getProperty("user.home");
			locDirText.setText(locDir);
		} else {			
			locDirText.setText(locDir);
		}
		transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
		displayLocalDir(locDir);
		// The remote listing uses the server's reported working directory, not the profile string.
		displayRemoteDir(FtpMethods.getWorkingDirectory(ftp));
         
    } catch(Exception e) {
		transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
		Globals_GUI.statusLabel.setText(e.getMessage());
        Log.log(Log.outputLogFile, e.getMessage());
    	Log.debug(e);
    }

}
//------------------------------------------------------------------------------------------------------------------------//
public static synchronized boolean putFiles( ) {
    StringBuffer errors = new StringBuffer();
	try {
		if (ftp == null) {
			new FtpProfiles(null);
			return false;
		}
		
		abortTransfer = false;
		String sep = File.separator;
		String remFileSep = "/";
		String msg = "";
		
		String xFile = null;
		String xPath = null;
		String locDir = locDirText.getText();
		String remDir = remDirText.getText();
		
		int filesTotal = 0;
		long sizeTotal = 0L;
		
		//get list of selected rows in local window
		int[] row = locXferTable.getSelectedRows();
		if (row.length == 0) {
			JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
			return false;
		} 
		
		//count files and total size
		transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
		
		TP = new TransferProgress(filesTotal, sizeTotal, false);
		TransferProgress.currentFile.setText("Getting file list.  Please wait..");
		String currentObj = ""; 
		for (int i=0; i<row.length; i++) {
			if (row[i] != 0) {
				currentObj = locXferModel.getValueAt(row[i], 1).toString();  
				xPath = locDir+sep+currentObj;
				xFile = remDir+remFileSep+currentObj;  //remote does not use canonical path
				File f = new File(xPath);
				if (f.isFile()) { 
					filesTotal++;
					sizeTotal += f.length();
				} else {
					// For local trees the totals are read from static fields of FtpListLocDirTree
					// after construction, not from the new instance.
					new FtpListLocDirTree(xPath, xFile, "", "", true, false);
					filesTotal += FtpListLocDirTree.files;
					sizeTotal += FtpListLocDirTree.size;
				}
			}
		}
		TP.dispose();
		TP = null;
		
		//startup progress
		TP = new TransferProgress(filesTotal, sizeTotal, true);
		
		for (int i=0; i<row.length; i++) {
			if (abortTransfer)  {
				abortTransfer = false;
				refreshRemoteDir();
				TP.dispose();
				TP = null;
				return false;
			}
			if (row[i] != 0) {
				currentObj = locXferModel.getValueAt(row[i], 1).toString();  
				xPath = locDir+sep+currentObj;
				xFile = remDir+remFileSep+currentObj;  //remote does not use canonical path
				File f = new File(xPath);
				if (f.isFile()) {
					// A false result from newRemFile skips the upload and records "newer file
					// exists" under the remote path.
					if (FtpMethods.newRemFile(ftp, new Date(f.lastModified()), remDir, xFile, listStyle, 0, null) == false) { 
						errors.append(xFile +": newer file exists"); 
						continue; 
					} 

					// The local file length is passed along, the same value counted into the
					// totals in the first pass.
					FtpMethods.putFile(ftp, xPath, xFile, true, f.length(), null);
				} else {
					new FtpPutDirTree(ftp, xPath, xFile, true, listStyle);
				}
			}
		} 
		msg = errors.toString();

		Log.log(Log.outputLogFile, msg);
		TP.dispose();
		TP = null;
		transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
		refreshRemoteDir();
    } catch (Exception e) {
        transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
    	Log.debug(e);
        return false;
    }
    return true; 
}

//------------------------------------------------------------------------------------------------------------------------//     
public static boolean get() {
	try {
		Timer timer = new Timer();
		timer.schedule(new GetFiles(), 0L);
		return true;
	} catch(Exception e) { Log.debug(e); return false; }
}

//------------------------------------------------------------------------------------------------------------------------//
public static boolean put() {
	try {
		// Same hand-off as get, for the upload task.
		Timer timer = new Timer();
		timer.schedule(new PutFiles(), 0L);
		return true;
	} catch(Exception e) { Log.debug(e); return false; }
}

//------------------------------------------------------------------------------------------------------------------------//     
public static void initializeTransferPanelData() {
    try {
        Object rowDataL[][] = new Object[1][locXferColumnNames.length];
        //set column data
        rowDataL[0][0] = UtilityMethodsGui.getImageIcon(messages.getString("ftpTask"));
        rowDataL[0][1] = new String("Really Really Really long name");
        rowDataL[0][2] = new String("256 Kb");
        rowDataL[0][3] = new String("File");
        rowDataL[0][4] = new String("wed, dec 23, 2001, 12:24 pm");
        rowDataL[0][5] = new String("drwh");

        locXferModel = new MyTableModel(rowDataL, locXferColumnNames);
 
        Object rowDataR[][] = new Object[1][remXferColumnNames.length];
        //set column data
        rowDataR[0][0] = UtilityMethodsGui.getImageIcon(messages.getString("ftpTask"));
        rowDataR[0][1] = new String("Really Really Really long name");
        rowDataR[0][2] = new String("Test");
        rowDataR[0][3] = new String("test");
        rowDataR[0][4] = new String("wed, dec 23, 2001, 12:24 pm");
        rowDataR[0][5] = new String("drwxrwxrwx");

        remXferModel = new MyTableModel(rowDataR, remXferColumnNames);
        
    } catch(Exception e) { Log.debug(e); }
}

//------------------------------------------------------------------------------------------------------------------------//
public static void loadLocalDir() { 

    try {
    	JFileChooser fc = new JFileChooser();
      	fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      	String f = "";
		// Only a directory approved in the chooser changes the view. Cancel leaves the table and
		// path as they were.
		if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
         	f = fc.getSelectedFile().getPath();
  			locDirText.setText(f);
  			displayLocalDir(f);    
   		}
    } catch(Exception e) { Globals_GUI.statusLabel.setText(e.getMessage()); Log.debug(e); }

}

//------------------------------------------------------------------------------------------------------------------------//
public static void refreshLocalDir() { 
    try {
        transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
 		displayLocalDir(locDirText.getText());    

 		transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
    } catch(Exception e) { 
        transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
        Globals_GUI.statusLabel.setText(e.getMessage()); Log.debug(e); 
    }
}

//------------------------------------------------------------------------------------------------------------------------//
public static void loadRemoteDir() { 

    try {    
	    if (ftp != null) {
	    	String f = "";
	    	JTextField inputText = new JTextField(25);
	      
	    	// The text field is passed as the dialog's parent component, so the path is typed into
	    	// the dialog's own input field. Cancel returns null and nothing changes.
	    	f = JOptionPane.showInputDialog(inputText, messages.getString("enterDirectoryPath"));

	        if (f == null) { return; }
	      		
	      	// The result of the directory change is not checked. Relisting from the server's
	      	// reported working directory means a rejected path leaves the old folder shown, with
	      	// the server's reply in the status bar.
	      	ftp.changeWorkingDirectory(f);
	        displayRemoteDir(FtpMethods.getWorkingDirectory(ftp));
	        Globals_GUI.statusLabel.setText(ftp.getReplyString());
	    } else new FtpProfiles(null);   
   } catch(Exception e) { Globals_GUI.statusLabel.setText(e.getMessage()); Log.debug(e); }
}

//------------------------------------------------------------------------------------------------------------------------//
public static void refreshRemoteDir() { 
    try {
        if (ftp != null) {
	        transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
			// Lists the path in remDirText, not a fresh working-directory query.
			displayRemoteDir(remDirText.getText());
			Globals_GUI.statusLabel.setText(ftp.getReplyString());

    		transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
	    } else {
	        new FtpProfiles(null);
	    }
    } catch(Exception e) { 
        transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
	    Globals_GUI.statusLabel.setText(e.getMessage()); Log.debug(e); 
	}
}
//------------------------------------------------------------------------------------------------------------------------//          
public static void locXferDblClk() { 
	String workDir = "";
	String f = "";
	String objName = "";
	String seperator = System.getProperty("file.separator");

    try {
		int row = locXferTable.getSelectedRow();
		workDir = locDirText.getText();

		// The up row moves to the parent folder. At a filesystem root getParentFile is null, so
		// nothing changes.
		if (row == 0) {  //move up one dir
			transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
 		    File f0 = new File(workDir);
			if (f0.getParentFile() != null) {
				f = f0.getParentFile().getPath();
	  			locDirText.setText(f);
				displayLocalDir(f);
			}
    		transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
		} else {
 			objName = (locXferModel.getValueAt(row, 1)).toString();
  			f = workDir+seperator+objName;	
  			File f1 = new File(f);
  			// Double-clicking a plain file does nothing; only directories are entered.
  			if (f1.isDirectory()) {
				transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
	  			locDirText.setText(f);
				displayLocalDir(f);
				transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
  			}
		}

    } catch(Exception e) {
    	transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
        Globals_GUI.statusLabel.setText(e.getMessage());
        Log.debug(e);
    }

}
//------------------------------------------------------------------------------------------------------------------------//          
public static void remXferDblClk() {
	String workDir = "";
	String objName = "";

    try {
    	if (ftp == null)  {
			new FtpProfiles(null);
			return;
		}
		
        int row = remXferTable.getSelectedRow();
		workDir = remDirText.getText();

		if (row == 0) {
			transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
    		// The listing is redrawn only if the server accepted the parent change.
    		if (ftp.changeToParentDirectory()) { displayRemoteDir(FtpMethods.getWorkingDirectory(ftp)); }
    		transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
		} else {
			if (fileList[row-1].isDirectory()) {
			    transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
	 	    	// The target is built from the shown path plus "/" plus the entry name from
	 	    	// fileList, with fileList[row-1] matching the clicked row.
	 	    	objName = workDir+"/"+fileList[row-1].getName();
	  			if (ftp.changeWorkingDirectory(objName)) { displayRemoteDir(FtpMethods.getWorkingDirectory(ftp)); }
			    transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
  			}
		}

    } catch(Exception e) {
		transferSplitPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
		Globals_GUI.statusLabel.setText(e.getMessage());
        Log.debug(e);
    }

}
//------------------------------------------------------------------------------------------------------------------------//
public static void makeLocalDir() { 

    try {
    	String f = "";
    	JTextField input = new JTextField(25);
    	String workDir = locDirText.getText();
    	
    	f = JOptionPane.showInputDialog(input, messages.getString("enterDirectoryName"));

        if (f == null) { return; }
      		
		String dir = workDir+File.separator+f;
		File curDir = new File(dir);
		// mkdir creates one level only, so a name like "a/b" fails unless "a" already exists, and
		// any failure gets the same permissions message.
		if ((curDir.mkdir() == true)) { 
			displayLocalDir(workDir);
		} else
		   	Globals_GUI.statusLabel.setText("Unable to create directory.  Check permissions");

    } catch(Exception e) { Globals_GUI.statusLabel.setText(e.getMessage()); Log.debug(e); }

}
//------------------------------------------------------------------------------------------------------------------------//
public static void makeRemoteDir() { 

    try {    
	    if (ftp != null) {
	    	String f = "";
	    	JTextField inputText = new JTextField(25);
	      
	    	String workDir = FtpMethods.getWorkingDirectory(ftp);
	    	// If the server's working directory differs from the one shown, the field is corrected
	    	// and the action stops without prompting. The user must click again after the view is
	    	// refreshed.
	    	if (!workDir.equals(remDirText.getText())) { remDirText.setText(workDir); return; }
	    	f = JOptionPane.showInputDialog(inputText, messages.getString("enterDirectoryName"));

    		if (f == null) { return; }

			String dir = workDir+"/"+f;
			// The name is passed as typed, so the server resolves it against its current working
			// directory, which was just checked to match the view.
			if ((ftp.makeDirectory(f))) { 
				displayRemoteDir(workDir);
			} else
			   	Globals_GUI.statusLabel.setText("Unable to create directory.  Check permissions");
   		 } else {
	    	new FtpProfiles(null);
    	 }
    } catch(Exception e) { Globals_GUI.statusLabel.setText(e.getMessage()); Log.debug(e); }

}

//------------------------------------------------------------------------------------------------------------------------//
public static void deleteLocalObject() {
    String name = "";
 
	try {
		String cDir = locDirText.getText();
		int[] row = locXferTable.getSelectedRows();
		if (row.length == 0) {
			JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
			return; }
		// Only JOptionPane.YES_OPTION lets the delete go ahead.
		int x = JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION);
		if (x != JOptionPane.YES_OPTION) return;
		
        // Selected rows are handled from highest to lowest because each successful delete relists
        // the folder. Removing a later row leaves the earlier indices still in place, as long as
        // the listing order stays the same.
        for (int i=row.length-1; i>=0; i--) {
			if (row[i] != 0) {
				name = locXferModel.getValueAt(row[i], 1).toString();  
				String object = cDir+"/"+name;
				File f = new File(object);
				if (f.isFile()) {
		  			if (f.delete() != true) { Globals_GUI.statusLabel.setText("Cannot delete file"); } 
			  				else { displayLocalDir(cDir); }
				} else {
					// A directory is deleted only when it has no entries. Otherwise only the
					// status message is set.
					if ((f.listFiles().length) == 0) {
						if (f.delete() != true) { Globals_GUI.statusLabel.setText("Cannot delete directory"); } 
			  				else { displayLocalDir(cDir); }
			  		} else { Globals_GUI.statusLabel.setText("Directory is not empty. Cannot delete directory"); }
				}
			}
		}
	} catch(Exception e) { Globals_GUI.statusLabel.setText(e.getMessage()); Log.debug(e); }
}

//------------------------------------------------------------------------------------------------------------------------//
public static void deleteRemoteObject() {

	try {
	    String cDir = "";    
	    if (ftp != null) {
	    	cDir = FtpMethods.getWorkingDirectory(ftp);
	    	// Same stale-view guard as makeRemoteDir: the field is corrected and nothing is
	    	// deleted on this click.
	    	if (!cDir.equals(remDirText.getText())) { remDirText.setText(cDir); return; }
	    	
			int[] row = remXferTable.getSelectedRows();
			if ((row.length) == 0)  {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
				return; 
			}
			int x = JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION);
			if (x != JOptionPane.YES_OPTION) return;
		
	        // Highest row first, because every successful delete rebuilds fileList through
	        // displayRemoteDir, and lower indices stay aligned with the rebuilt list.
	        for (int i=row.length-1; i>=0; i--) {
				if (row[i] != 0) {
					String objName = fileList[row[i]-1].getName();
					if (fileList[row[i]-1].isDirectory()) {
						if ((ftp.removeDirectory(cDir+"/"+objName)) == true) { 
							displayRemoteDir(FtpMethods.getWorkingDirectory(ftp));
					  		Globals_GUI.statusLabel.setText(ftp.getReplyString());
			  		   	} else {Globals_GUI.statusLabel.setText("Cannot delete directory. May not be empty"); }
					} else {
						if ((ftp.deleteFile(cDir+"/"+objName)) == true) { 
							displayRemoteDir(FtpMethods.getWorkingDirectory(ftp));
					  		Globals_GUI.statusLabel.setText(ftp.getReplyString());
			  		   	} else {Globals_GUI.statusLabel.setText("Cannot delete file. May not have required permission"); }
					}
				}
			}
		} else {
	     	new FtpProfiles(null);
    	}
    } catch(Exception e) { Globals_GUI.statusLabel.setText(e.getMessage()); Log.debug(e); }

}

//------------------------------------------------------------------------------------------------------------------------//
public static void renameLocalObject() {
	String newName = "";
	String f = "";
 
	try {
		int row = locXferTable.getSelectedRow();
		// A value below 1 covers both no selection (-1) and the up row (0).
		if (row < 1) {
			JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
			return; }
			
		String cDir = locDirText.getText();	

    	JTextField inputText = new JTextField(25);
    	newName = JOptionPane.showInputDialog(inputText, messages.getString("enterNewName"));
      		
        if (newName == null) { return; }
		f = (locXferModel.getValueAt(row, 1)).toString();
		File oldFile = new File(cDir+File.separator+f);
		File newFile = new File(cDir+File.separator+newName);
		
		// The listing is redrawn whether or not the rename succeeded.
		oldFile.renameTo(newFile);
        
	    displayLocalDir(cDir);
	} catch(Exception e) { Globals_GUI.statusLabel.setText(e.getMessage()); Log.debug(e); }
}

//------------------------------------------------------------------------------------------------------------------------//
public static void renameRemoteObject() {
	String newName = "";
	String oldName = "";
	try {	
		if (ftp != null) {
			int row = remXferTable.getSelectedRow();
			if (row < 1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
				return; }

			String cDir = FtpMethods.getWorkingDirectory(ftp);
		
	    	JTextField inputText = new JTextField(25);
	      		
	    	newName = JOptionPane.showInputDialog(inputText, messages.getString("enterNewName"));
	        if (newName == null) { return; }
			oldName = (remXferModel.getValueAt(row, 1)).toString();
			// Both names are bare, so the server resolves them against its working directory,
			// which is then relisted.
			ftp.rename(oldName, newName);
	        
		    displayRemoteDir(cDir);
		} else {
	     	new FtpProfiles(null);
    	}
    
	} catch(Exception e) { Globals_GUI.statusLabel.setText(e.getMessage()); Log.debug(e); }
}

//------------------------------------------------------------------------------------------------------------------------//
public static void viewLoc() {

	try {		
		int row = locXferTable.getSelectedRow();
		if (row < 1) {
			JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
			return; }
			
		String cDir = locDirText.getText();	
		String f = (locXferModel.getValueAt(row, 1)).toString();
        // The file is opened from its full local path; the name alone decides which viewer
        // displayFile uses.
        displayFile((cDir+File.separator+f), f, cDir);
	    
	} catch(Exception e) { Globals_GUI.statusLabel.setText(e.getMessage()); Log.debug(e); }
}

//------------------------------------------------------------------------------------------------------------------------//
public static void viewRem() {
	String fileName = "";
	try {	
		if (ftp != null) {
			int row = remXferTable.getSelectedRow();
			if (row < 1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
				return; }

			String cDir = FtpMethods.getWorkingDirectory(ftp);
		
			fileName = fileList[row-1].getName();
			
			String source = cDir+"/"+fileName;
			// Downloaded files go to a "temp" folder in the user's home, created on each view if
			// missing.
			String tempDir = System.getProperty("user.home")+File.separator+"temp";
			( new File(tempDir)).mkdir();
			
			String destination = tempDir+File.separator+fileName;
			// The server-supplied name must resolve inside the temp folder before anything is
			// written there.
			if (!isWithinDir(tempDir, destination)) {
				Globals_GUI.statusLabel.setText("Invalid file name");
				return;
			}
			// The entry is looked up again by name from a fresh listing to get its current type
			// and size, rather than from fileList.
			FTPFile selectedFile = getFtpFile(cDir, fileName);
			if (selectedFile.isFile() == false) {
				JOptionPane.showMessageDialog(null, "Please select file to view");
				return;	
			}
			
			Globals_GUI.statusLabel.setText("Please wait..  downloading file to local system");
			// The size from that fresh listing is passed to the download, and the local copy is
			// then opened like a local file.
			FtpMethods.getFile(ftp, destination, source, false, selectedFile.getSize(), null);
	        displayFile(destination, fileName, tempDir);
		} else {
	     	new FtpProfiles(null);
    	}
    
	} catch(Exception e) { Globals_GUI.statusLabel.setText(e.getMessage()); Log.debug(e); }
}
//------------------------------------------------------------------------------------------------------------------------//
private static boolean isWithinDir(String dir, String path) throws IOException {
	// Both paths are made canonical, so ".." parts and symbolic links are resolved before
	// comparing.
	String base = new File(dir).getCanonicalPath();
	String target = new File(path).getCanonicalPath();
	// The trailing separator stops a sibling with a shared prefix from passing: with base
	// "/data/in", "/data/in2/x" fails because it does not start with "/data/in/". The folder
	// itself also fails, since it lacks the trailing separator.
	if (!base.endsWith(File.separator)) { base = base + File.separator; }
	return target.startsWith(base);
}
//------------------------------------------------------------------------------------------------------------------------//
public static FTPFile getFtpFile(String cDir, String file) {
	try {
    	// Relists the folder and returns the first entry whose name matches exactly. It returns
    	// null when nothing matches or when the listing throws.
    	FTPFile[] fList = FtpMethods.getRemoteDirList(ftp, cDir, listStyle);

		for (int i=0;i<fList.length;i++) {
			if(fList[i].getName().equals(file)) { return fList[i]; } 
		}
	} catch(Exception e) { Log.debug(e); Log.log(Log.outputLogFile,e.getLocalizedMessage()); }
	return null;
}
//------------------------------------------------------------------------------------------------------------------------//
public static void displayFile(String destination, String file, String folder) {
	try {
		// A name without a dot goes to the built-in LogViewer. Names with a dot are handed to the
		// operating system on Windows and macOS, and nothing opens on other systems.
		if (file.indexOf(".") == -1) {  //file has no extension.  show view file
			LogViewer lv = new LogViewer(new File(destination), destination);
		} else {				
			if (os.startsWith("win")) {
				// Runs the ShellExecute.exe helper found in the program's working directory.
				String shellExe = System.getProperty("user.dir")+File.separator+"ShellExecute.exe";
				//pass the file name as a single argument so names with spaces are not split
				String[] cmd = {shellExe, "-FileName", destination};
		        Runtime.getRuntime().exec(cmd);
		    }
		    
			if (os.startsWith("mac")) {
				// "open" gets the bare name and runs with folder as its working directory, so
				// the name must be relative to that folder.
				String[] cmd = {"open", file};
		    	File f = new File(folder);
		    	Runtime.getRuntime().exec(cmd,null,f);
			}
 		}
	    
	} catch(Exception e) { Log.debug(e); Log.log(Log.outputLogFile,e.getLocalizedMessage()); }
}

}//end main class
