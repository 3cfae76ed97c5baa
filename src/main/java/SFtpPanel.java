/*
 * Builds a two-pane Swing file browser: a table of a local directory on the left and a table of a
 * remote SFTP directory on the right, held in one split pane with a toolbar beside each table.
 * Every button reports to actionPerformed, which dispatches on the action command. Nearly all
 * state is static and shared: the SSH and SFTP clients, the remote listing array fileList, the two
 * table models, and the two path fields that hold the current directory for each side. connectHost
 * opens the session and fills both tables. displayLocalDir and displayRemoteDir rebuild a model
 * from scratch and always put an "up" row at index 0, so remote row r maps to fileList[r-1].
 * Transfers run off the event thread on timers; getFiles and putFiles first total up the work,
 * then copy item by item while checking abortTransfer. The constructor must run before any static
 * method, because those methods use the components it creates.
 */
import com.maverick.sftp.SftpFile;
import com.maverick.sftp.SftpFileAttributes;
import com.maverick.sftp.SftpSubsystemChannel;
import com.maverick.ssh.SshClient;
import com.maverick.ssh.SshSession;
import com.maverick.ssh2.Ssh2Session;
import com.sshtools.sftp.SftpClient;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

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
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Serves as the one ActionListener for every toolbar button. Most components live in static
 * fields, so building a second instance replaces the widgets that the static methods act on.
 */
public class SFtpPanel implements ActionListener  {

  /**
   * @uml.property  name="messages"
   */
  public static ResourceBundle messages = ResourceBundle.getBundle("messages");

  /**
   * @uml.property  name="sftpPanel"
   */
  public static JPanel sftpPanel;

  /**
   * @uml.property  name="mainFrame"
   */
  private static JFrame mainFrame=null;

  /**
   * @uml.property  name="transferSplitPane"
   */
  public static JSplitPane transferSplitPane;

  /**
   * @uml.property  name="locXferPanel"
   */
  private JPanel locXferPanel;

  /**
   * @uml.property  name="remXferPanel"
   */
  private JPanel remXferPanel;

  /**
   * @uml.property  name="locXferTableScrollPane"
   */
  private JScrollPane locXferTableScrollPane;

  /**
   * @uml.property  name="remXferTableScrollPane"
   */
  private JScrollPane remXferTableScrollPane;

  /**
   * @uml.property  name="locDirText"
   */
  public static JTextField locDirText;

  /**
   * @uml.property  name="remDirText"
   */
  public static JTextField remDirText;

  /**
   * @uml.property  name="hostLabel"
   */
  private static JLabel hostLabel;

  /**
   * @uml.property  name="connectButton"
   */
  private static JButton connectButton;

  /**
   * @uml.property  name="taskButton"
   */
  private static JButton taskButton;

  /**
   * @uml.property  name="closeButton"
   */
  private static JButton closeButton;

  /**
   * @uml.property  name="helpButton"
   */
  private static JButton helpButton;

  /**
   * @uml.property  name="newBrowserButton"
   */
  private static JButton newBrowserButton;

  /**
   * @uml.property  name="columnWidthButton"
   */
  private static JButton columnWidthButton;

  /**
   * @uml.property  name="homeRemButton"
   */
  private JButton homeRemButton;

  /**
   * @uml.property  name="chdirRemButton"
   */
  private JButton chdirRemButton;

  /**
   * @uml.property  name="mkdirRemButton"
   */
  private JButton mkdirRemButton;

  /**
   * @uml.property  name="viewRemButton"
   */
  private JButton viewRemButton;

  /**
   * @uml.property  name="deleteRemButton"
   */
  private JButton deleteRemButton;

  /**
   * @uml.property  name="renameRemButton"
   */
  private JButton renameRemButton;

  /**
   * @uml.property  name="xferRemButton"
   */
  private JButton xferRemButton;

  /**
   * @uml.property  name="execRemButton"
   */
  private JButton execRemButton;

  /**
   * @uml.property  name="refreshRemButton"
   */
  private JButton refreshRemButton;

  /**
   * @uml.property  name="homeLocButton"
   */
  private JButton homeLocButton;

  /**
   * @uml.property  name="chdirLocButton"
   */
  private JButton chdirLocButton;

  /**
   * @uml.property  name="mkdirLocButton"
   */
  private JButton mkdirLocButton;

  /**
   * @uml.property  name="viewLocButton"
   */
  private JButton viewLocButton;

  /**
   * @uml.property  name="deleteLocButton"
   */
  private JButton deleteLocButton;

  /**
   * @uml.property  name="renameLocButton"
   */
  private JButton renameLocButton;

  /**
   * @uml.property  name="xferLocButton"
   */
  private JButton xferLocButton;

  /**
   * @uml.property  name="execLocButton"
   */
  private JButton execLocButton;

  /**
   * @uml.property  name="refreshLocButton"
   */
  private JButton refreshLocButton;

  /**
   * @uml.property  name="locXferTable"
   */
  public static JTable locXferTable;

  /**
   * @uml.property  name="remXferTable"
   */
  public static JTable remXferTable;

  /**
   * @uml.property  name="binaryLocButton"
   */
  public static JButton binaryLocButton;

  /**
   * @uml.property  name="binaryRemButton"
   */
  public static JButton binaryRemButton;

  /**
   * @uml.property  name="asciiIcon"
   */
  public static final ImageIcon asciiIcon =
       new ImageIcon("images" + File.separator + "ascii.gif");

  /**
   * @uml.property  name="binaryIcon"
   */
  public static final ImageIcon binaryIcon =
       new ImageIcon("images" + File.separator + "binary.gif");

   /**
    * The lower-cased OS name is tested by displayFile with startsWith("win") and startsWith("mac")
    * to choose how a file is opened outside the program.
    */
   private static String os = System.getProperty("os.name").toLowerCase();

  /**
   * @uml.property  name="transferMode"
   */
  public static String transferMode = "binary";

  /**
   * @uml.property  name="abortTransfer"
   */
  public static boolean abortTransfer = false;

  /**
   * @uml.property  name="sshClient"
   */
  public static SshClient sshClient = null;

  /**
   * @uml.property  name="sftpClient"
   */
  public static SftpClient sftpClient = null;

  /**
   * @uml.property  name="sftpChannel"
   */
  public static SftpSubsystemChannel sftpChannel = null;

  /**
   * @uml.property  name="listStyle"
   */
  public static String listStyle = null;

  /**
   * @uml.property  name="remHomeDir"
   */
  public static String remHomeDir;


    /* This is a list of all remote files in current directory */
  /**
   * @uml.property  name="fileList"
   */
  public static SftpFile[] fileList;

  /**
   * @uml.property  name="tP"
   */
  public static SftpTransferProgress TP;

    //table model for transfers
  /**
   * @uml.property  name="locXferModel"
   */
  public static DefaultTableModel locXferModel;

  /**
   * @uml.property  name="remXferModel"
   */
  public static DefaultTableModel remXferModel;

  /**
   * Order matters here. initializeTransferPanelData must create both models before the JTables are
   * built on them. Each model starts with one sample row; column widths are applied while that row
   * is present, and the row is then removed, so each table starts empty until a directory is
   * displayed.
   */
  public SFtpPanel(JFrame owner)   {
    // The frame is kept as the parent for the connect dialog and the task window opened from
    // actionPerformed.
    mainFrame = owner;
    //setup all button for transfer panel
    connectButton = new JButton("Connect",
            new ImageIcon("images" + File.separator + "connect.gif"));
    // The command string is looked up in the bundle, not written as a literal, so it equals the
    // messages.getString("connect") test in actionPerformed.
    connectButton.setActionCommand(messages.getString("connect"));
    connectButton.setToolTipText(messages.getString("sftpConnectTooltip"));
    connectButton.setBorderPainted(false);
    connectButton.setHorizontalTextPosition(JButton.CENTER);
    connectButton.setVerticalTextPosition(JButton.BOTTOM);

    closeButton = new JButton("Close",
            new ImageIcon("images" + File.separator + "exit.gif"));
    closeButton.setActionCommand(messages.getString("closeConnection"));
    closeButton.setToolTipText(messages.getString("sftpCloseConnection"));
    closeButton.setBorderPainted(false);
    closeButton.setHorizontalTextPosition(JButton.CENTER);
    closeButton.setVerticalTextPosition(JButton.BOTTOM);

    taskButton = new JButton("Task",
            new ImageIcon("images" + File.separator + "tools.gif"));
    // Literal commands such as this one must match the string tests in actionPerformed exactly, or
    // the click falls through to the "Unknown command" dialog.
    taskButton.setActionCommand("sftpTaskButton");
    taskButton.setToolTipText(messages.getString("sftpTaskTooltip"));
    taskButton.setBorderPainted(false);
    taskButton.setHorizontalTextPosition(JButton.CENTER);
    taskButton.setVerticalTextPosition(JButton.BOTTOM);

    helpButton = new JButton("Help",
            new ImageIcon("images" + File.separator + "help.gif"));
    helpButton.setActionCommand("help");
    helpButton.setToolTipText(messages.getString("helpTooltip"));
    helpButton.setBorderPainted(false);
    helpButton.setHorizontalTextPosition(JButton.CENTER);
    helpButton.setVerticalTextPosition(JButton.BOTTOM);

    newBrowserButton = new JButton("Browser",
            new ImageIcon("images" + File.separator + "new.gif"));
    newBrowserButton.setActionCommand("newBrowser");
    // Unlike the other buttons, this tooltip is not taken from the bundle.
    newBrowserButton.setToolTipText("Open new SFtp browser");
    newBrowserButton.setBorderPainted(false);
    newBrowserButton.setHorizontalTextPosition(JButton.CENTER);
    newBrowserButton.setVerticalTextPosition(JButton.BOTTOM);

    columnWidthButton = new JButton("Width",
            new ImageIcon("images" + File.separator + "access.gif"));
    columnWidthButton.setActionCommand("columnWidth");
    columnWidthButton.setToolTipText(messages.getString("columnWidthToolTip"));
    columnWidthButton.setBorderPainted(false);
    columnWidthButton.setHorizontalTextPosition(JButton.CENTER);
    columnWidthButton.setVerticalTextPosition(JButton.BOTTOM);

    //set data for transfer tables
    initializeTransferPanelData();

    //create local FTP transfer table using transferModel data
    locXferTable = new JTable(locXferModel);
    // With auto-resize off, columns keep the widths ColumnWidths gives them, and the always-on
    // horizontal scrollbar lets a wide table scroll.
    locXferTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    locXferTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    locXferTable.getTableHeader().setReorderingAllowed(false);
    // Widths are read under the key "SFTP_LOCAL". The "columnWidth" action saves under the same
    // key, so the two must stay equal.
    ColumnWidths.setColumnWidths("SFTP_LOCAL", locXferTable,locXferColumnNames);
    // This removes the sample row added by initializeTransferPanelData, now that widths have been
    // set.
    locXferModel.removeRow(0);
    locXferTableScrollPane = new JScrollPane(locXferTable);
    locXferTableScrollPane.setHorizontalScrollBarPolicy(
                        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    locXferTableScrollPane.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    homeLocButton = new JButton(
       new ImageIcon ("images" + File.separator + "house.gif"));
    homeLocButton.setToolTipText(messages.getString("homeTooltip"));
    homeLocButton.setActionCommand("homeLoc");
    homeLocButton.setBorderPainted(false);

    chdirLocButton = new JButton(
       new ImageIcon("images" + File.separator + "browse.gif"));
    chdirLocButton.setToolTipText(messages.getString("chdirTooltip"));
    chdirLocButton.setActionCommand("chdirLoc");
    chdirLocButton.setBorderPainted(false);

    mkdirLocButton = new JButton(
       new ImageIcon ("images" + File.separator + "newdir.gif"));
    mkdirLocButton.setToolTipText(messages.getString("mkdirTooltip"));
    mkdirLocButton.setActionCommand("mkdirLoc");
    mkdirLocButton.setBorderPainted(false);

    deleteLocButton = new JButton(
       new ImageIcon ("images" + File.separator + "cut.gif"));
    deleteLocButton.setToolTipText(messages.getString("deleteTooltip"));
    deleteLocButton.setActionCommand("deleteLoc");
    deleteLocButton.setBorderPainted(false);

    renameLocButton = new JButton(
       new ImageIcon ("images" + File.separator + "edit.gif"));
    renameLocButton.setToolTipText(messages.getString("renameTooltip"));
    renameLocButton.setActionCommand("renameLoc");
    renameLocButton.setBorderPainted(false);

    xferLocButton= new JButton(
       new ImageIcon ("images" + File.separator + "forward.gif"));
    xferLocButton.setToolTipText(messages.getString("locXferTooltip"));
    xferLocButton.setActionCommand("putLoc");
    xferLocButton.setBorderPainted(false);

    // toggleBinary compares icons by object identity against the shared asciiIcon and binaryIcon
    // constants, so both binary buttons must always hold one of those two exact instances.
    binaryLocButton = new JButton (binaryIcon);
    // Both binary buttons share this command, so pressing either one flips the icon on both.
    binaryLocButton.setActionCommand(messages.getString("binaryToggle"));
    binaryLocButton.setToolTipText(messages.getString("binaryToggle"));
    binaryLocButton.setBorderPainted(false);

    refreshLocButton = new JButton(
       new ImageIcon ("images" + File.separator + "refresh.gif"));
    refreshLocButton.setToolTipText(messages.getString("refreshTooltip"));
    refreshLocButton.setActionCommand("refreshLoc");
    refreshLocButton.setBorderPainted(false);

    viewLocButton = new JButton(
       new ImageIcon ("images" + File.separator + "magnify.gif"));
    viewLocButton.setToolTipText(messages.getString("viewTooltip"));
    viewLocButton.setActionCommand("viewLoc");
    viewLocButton.setBorderPainted(false);

    // The field is read-only for the user. Its text is the current local path, read by refresh,
    // transfer, delete, rename and view, and it changes only when code calls setText.
    locDirText = new JTextField(15);
    locDirText.setEditable(false);
		locDirText.addMouseListener(new CopyPasteDude(locDirText));

    locXferPanel = new JPanel(new BorderLayout());
    // The local toolbar goes on the EAST edge and the remote toolbar on the WEST edge, so both sit
    // against the split-pane divider.
    JToolBar locToolBar = new JToolBar(JToolBar.VERTICAL);
    locToolBar.add(homeLocButton);
    locToolBar.add(chdirLocButton);
    locToolBar.add(mkdirLocButton);
    locToolBar.add(deleteLocButton);
    locToolBar.addSeparator();
    locToolBar.add(xferLocButton);
    locToolBar.addSeparator();
    locToolBar.add(renameLocButton);
    locToolBar.add(viewLocButton);
    locToolBar.add(refreshLocButton);
    locToolBar.setFloatable(false);
    locXferPanel.add(locDirText, BorderLayout.NORTH);
    locXferPanel.add(locXferTableScrollPane, BorderLayout.CENTER);
    locXferPanel.add(locToolBar, BorderLayout.EAST);


    remXferTable = new JTable(remXferModel);
    remXferTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    remXferTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    remXferTable.getTableHeader().setReorderingAllowed(false);
    ColumnWidths.setColumnWidths("SFTP_REMOTE",remXferTable,remXferColumnNames);
    // This drops the remote sample row after its widths are applied under "SFTP_REMOTE", leaving
    // an empty table until connectHost lists a directory.
    remXferModel.removeRow(0);
    remXferTableScrollPane = new JScrollPane(remXferTable);
    remXferTableScrollPane.setHorizontalScrollBarPolicy(
                        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    remXferTableScrollPane.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    remXferPanel = new JPanel(new BorderLayout());
    homeRemButton = new JButton(
       new ImageIcon ("images" + File.separator + "house.gif"));
    homeRemButton.setToolTipText(messages.getString("homeTooltip"));
    homeRemButton.setActionCommand("homeRem");
    homeRemButton.setBorderPainted(false);

    chdirRemButton = new JButton(
       new ImageIcon ("images" + File.separator + "browse.gif"));
    chdirRemButton.setToolTipText(messages.getString("chdirTooltip"));
    chdirRemButton.setActionCommand("chdirRem");
    chdirRemButton.setBorderPainted(false);

    mkdirRemButton = new JButton(
       new ImageIcon ("images" + File.separator + "newdir.gif"));
    mkdirRemButton.setToolTipText(messages.getString("mkdirTooltip"));
    mkdirRemButton.setActionCommand("mkdirRem");
    mkdirRemButton.setBorderPainted(false);

    deleteRemButton = new JButton(
       new ImageIcon ("images" + File.separator + "cut.gif"));
    deleteRemButton.setToolTipText(messages.getString("deleteTooltip"));
    deleteRemButton.setActionCommand("deleteRem");
    deleteRemButton.setBorderPainted(false);

    renameRemButton = new JButton(
       new ImageIcon ("images" + File.separator + "edit.gif"));
    renameRemButton.setToolTipText(messages.getString("renameTooltip"));
    renameRemButton.setActionCommand("renameRem");
    renameRemButton.setBorderPainted(false);

    xferRemButton= new JButton(
       new ImageIcon ("images" + File.separator + "back.gif"));
    xferRemButton.setToolTipText(messages.getString("remXferTooltip"));
    xferRemButton.setActionCommand("putRem");
    xferRemButton.setBorderPainted(false);

    binaryRemButton = new JButton (binaryIcon);
    binaryRemButton.setActionCommand(messages.getString("binaryToggle"));
    binaryRemButton.setToolTipText(messages.getString("binaryToggle"));
    binaryRemButton.setBorderPainted(false);

    refreshRemButton = new JButton(
       new ImageIcon ("images" + File.separator + "refresh.gif"));
    refreshRemButton.setToolTipText(messages.getString("refreshTooltip"));
    refreshRemButton.setActionCommand("refreshRem");
    refreshRemButton.setBorderPainted(false);

    viewRemButton = new JButton(
       new ImageIcon ("images" + File.separator + "magnify.gif"));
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
    remToolBar.add(renameRemButton);
    remToolBar.add(viewRemButton);
    remToolBar.add(refreshRemButton);
    remToolBar.setFloatable(false);

    remDirText = new JTextField(15);
    remDirText.setEditable(false);
		remDirText.addMouseListener(new CopyPasteDude(remDirText));

    // The label stays empty until connectHost writes the connected host name into it.
    hostLabel = new JLabel("", JLabel.RIGHT);

    //remXfer PAne
    JPanel tPanel = new JPanel(new BorderLayout());
    tPanel.add(remDirText, BorderLayout.CENTER);
    tPanel.add(hostLabel, BorderLayout.EAST);
    remXferPanel.add(tPanel, BorderLayout.NORTH);
    remXferPanel.add(remXferTableScrollPane, BorderLayout.CENTER);
    remXferPanel.add(remToolBar, BorderLayout.WEST);

    //Create a split pane with the two scroll panes in it.
    transferSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
                           locXferPanel, remXferPanel);
    transferSplitPane.setOneTouchExpandable(true);
    transferSplitPane.setDividerSize(10);

    //event handlers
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
    viewLocButton.addActionListener(this);

    homeRemButton.addActionListener(this);
    chdirRemButton.addActionListener(this);
    mkdirRemButton.addActionListener(this);
    deleteRemButton.addActionListener(this);
    refreshRemButton.addActionListener(this);
    renameRemButton.addActionListener(this);
    xferRemButton.addActionListener(this);
    viewRemButton.addActionListener(this);

    // A right-click with exactly one row selected moves the selection to the row under the pointer
    // before the popup opens. With several rows selected, the selection is left as it is.
    locXferTable.addMouseListener(new MouseAdapter()  {
      public void mousePressed(MouseEvent e)  {
        if((e.getModifiers()& MouseEvent.BUTTON3_MASK)!= 0)  {
          //if a single row is selected, select row at mouse position
          int[] selrow = locXferTable.getSelectedRows();
          if(selrow.length == 1)  {
            Point p = new Point(e.getX(),e.getY());
            int row = locXferTable.rowAtPoint(p);
            locXferTable.setRowSelectionInterval(row,row);
          }
          new SFtpLocalPopupMenu(locXferTable,e);
        }
      }
      public void mouseReleased(MouseEvent e){
      }
      public void mouseClicked(MouseEvent e){
          // The first click of a double-click has already selected the row, so locXferDblClk's
          // getSelectedRow gives the row that was clicked.
          if(e.getClickCount() == 2)  {
              locXferDblClk();
          }
      }
    });

    remXferTable.addMouseListener(new MouseAdapter()  {
      public void mousePressed(MouseEvent e)  {
        if((e.getModifiers()& MouseEvent.BUTTON3_MASK)!= 0)  {
          //if a single row is selected, select row at mouse position
          int[] selrow = remXferTable.getSelectedRows();
          if(selrow.length == 1)  {
            Point p = new Point(e.getX(),e.getY());
            int row = remXferTable.rowAtPoint(p);
            remXferTable.setRowSelectionInterval(row,row);
          }
          new SFtpRemotePopupMenu(remXferTable,e);
        }
      }
      public void mouseReleased(MouseEvent e){
      }
      public void mouseClicked(MouseEvent e){
        if(e.getClickCount() == 2)  {
            remXferDblClk();
        }
      }
    });
  }  //end constructor

  /**
   * @uml.property  name="sFtpPane"
   */
  public static JSplitPane getSFtpPane()  {
    // Returns null until the constructor has run.
    return transferSplitPane;
  }

  /**
   * The buttons are static fields set by the constructor, so an SFtpPanel must exist before this
   * is called. The task button is added only when Globals.program equals "JaSFtp".
   */
  public static void addToolbarButtons(JToolBar toolBar)  {
    toolBar.add(connectButton);
    toolBar.add(closeButton);
    if (Globals.program.equals("JaSFtp")) {
      //Task panel only displayed in JaSFtp
      toolBar.add(taskButton);
    }
    toolBar.add(helpButton);
    toolBar.add(newBrowserButton);
    toolBar.add(columnWidthButton);
  }

  //*************display local dir using passed in dirPath********************************
  public static void displayLocalDir(String dirPath)  {
    // The icons are loaded on every call. Any exception, for example from listing a path that is
    // not a readable directory, ends in the catch block. That leaves the model already cleared and
    // locDirText unchanged.
    try  {
      ImageIcon fileIcon = new ImageIcon("images" + File.separator + "file.gif");
      ImageIcon dirIcon = new ImageIcon("images" + File.separator + "dir.gif");
      ImageIcon hiddenIcon = new ImageIcon("images" + File.separator + "hidden.gif");
      ImageIcon upIcon = new ImageIcon("images" + File.separator + "goup.gif");
      // Rows are removed from the last index down to 0, so each removal leaves the indexes still
      // to be removed valid.
      int count = locXferModel.getRowCount();
      for (int i=count-1; i>=0; i--)
          locXferModel.removeRow(i);
      File tmpFile = new File(dirPath);
      // Rows follow the order listFiles returns; no sort is applied here.
      File fileList[] = tmpFile.listFiles();
      DateFormat dtf;
      dtf = DateFormat.getDateTimeInstance();
      Object[][] dataVector = new Object[fileList.length][6];
      Globals_GUI.statusLabel.setText("local directory = " + dirPath +
                              "     Objects = " + Integer.toString(fileList.length));
      //process each file and store to Object[][]
      for (int i=0; i<fileList.length; i++)  {
          dataVector[i][0]= fileIcon;
          dataVector[i][1]= fileList[i].getName();
          // Size is shown as whole thousands of bytes, using integer division. A 2,500-byte file
          // shows "2KB", and a 999-byte file shows "0KB".
          dataVector[i][2] = Long.toString(fileList[i].length() / 1000) + "KB";
          dataVector[i][3] = "file";  //file unless set to dir
          // For directories, the file defaults set just above are overwritten: dir icon, type
          // "dir", and a blank size.
          if(fileList[i].isDirectory())  {
              dataVector[i][0] = dirIcon;
              dataVector[i][3] = "dir";
              dataVector[i][2] = "";
          }
          dataVector[i][4] = dtf.format(new Date(fileList[i].lastModified()));
          //calc permission from file.get.. methods
          if (fileList[i].isDirectory())     dataVector[i][5] = "d" ;
          else    dataVector[i][5] = "-";
          if (fileList[i].canRead())      dataVector[i][5] += "r" ;
          else    dataVector[i][5] += "-";
          if (fileList[i].canWrite())      dataVector[i][5] += "w" ;
          else     dataVector[i][5] += "-" ;
          if (fileList[i].isHidden())      {
              dataVector[i][5] += "h" ;
              dataVector[i][0] = hiddenIcon;
          }
      }  //end for loop
      //set values in transfer_Model table
      locXferModel.setDataVector(dataVector, locXferColumnNames);
      //add row for up folder arrow then set column widths
      Object[] obj = {  upIcon, "", "", "","","" };
      // The up row is inserted at index 0 after the data is set. Every other code path treats row
      // 0 as "parent directory" and skips it for file actions.
      locXferModel.insertRow(0,obj);
      ColumnWidths.setColumnWidths("SFTP_LOCAL", locXferTable,locXferColumnNames);
      // The path field is updated only after a full listing succeeds, because any exception skips
      // this line.
      locDirText.setText(dirPath);
    }  //end try
    catch(Exception ex)  {
        Globals_GUI.statusLabel.setText(ex.getMessage());
	      Log.debug(ex);
    }
  }  //end displayLocalDir


  /**
   * With no SFTP client, this opens the connection dialog and lists nothing. Otherwise it replaces
   * the shared fileList, which getFiles, deleteRemoteObject and remXferDblClk read by index (table
   * row minus one).
   */
  public static void displayRemoteDir(String dirPath)  {
      if (sftpClient == null)  {
          new SFtpProfiles(null);   //connect first
          return;
      }
      try  {
          ImageIcon fileIcon = new ImageIcon("images" + File.separator + "file.gif");
          ImageIcon dirIcon =  new ImageIcon("images" + File.separator + "dir.gif");
          ImageIcon hiddenIcon =new ImageIcon("images" + File.separator + "hidden.gif");
          ImageIcon upIcon =  new ImageIcon("images" + File.separator + "goup.gif");
          int count = remXferModel.getRowCount();
          for (int i=count-1; i>=0; i--)
              remXferModel.removeRow(i);
          //stores list of remote objects in global SftpFile[] fileList
          fileList = SSH2MethodsEngine.getRemoteDirList(sftpClient, new SftpFile(dirPath, null));
          // A null listing is replaced by an empty array, so the table ends up showing only the up
          // row.
          if (fileList == null)  {   //perhaps a bad directory was listed
              fileList = new SftpFile[0];
          }
          Date dt;
          DateFormat dtf;
          dtf = DateFormat.getDateTimeInstance();
          Object[][] dataVector = new Object[fileList.length][6];
          SftpFileAttributes attrs;
          long fileTime;
          Globals_GUI.statusLabel.setText("remote directory = " + dirPath +
                              "     Objects = " + Integer.toString(fileList.length));
          for (int i=0; i<fileList.length; i++)  {
              attrs = fileList[i].getAttributes(); //file attributes
              // The modified time arrives in seconds and Date wants milliseconds, hence the factor
              // of 1000; for example, 1,000,000,000 s becomes 1,000,000,000,000 ms.
              fileTime = attrs.getModifiedTime().longValue() * 1000;
              dt = new Date(fileTime);
              dataVector[i][1]= fileList[i].getFilename();
              // Size uses the same whole-thousands rule as the local table: 15,000 bytes shows
              // "15KB".
              dataVector[i][2] = Long.toString(attrs.getSize().longValue() / 1000)+ "KB";
              // Entries that report neither isDirectory nor isFile keep type "unknown" and the
              // hidden icon.
              dataVector[i][3] = "unknown";//default column type
              dataVector[i][0] = hiddenIcon;
              if(fileList[i].isDirectory())  {   //dir flag
                  dataVector[i][3] = "dir";
                  dataVector[i][0] = dirIcon;
                  dataVector[i][2] = "";//no size for dirs
              }
              if(fileList[i].isFile())  {
                  dataVector[i][3] = "file";
                  dataVector[i][0] = fileIcon;
              }
              dataVector[i][4] = dtf.format(dt);
              // The permission column shows the server-side permission string as the library
              // formats it, unlike the local side's computed d/r/w/h flags.
              dataVector[i][5] = attrs.getPermissionsString();
          }
          //set values in transfer_Model table
          remXferModel.setDataVector(dataVector, remXferColumnNames);
          //add row for up folder arrow then set column widths
          Object[] obj = {upIcon, "", "", "","","" };
          remXferModel.insertRow(0,obj);
          ColumnWidths.setColumnWidths("SFTP_REMOTE",remXferTable,remXferColumnNames);
          remDirText.setText(dirPath);
      }  //end try
      catch(Exception ex){
          Log.debug(ex);
          Globals_GUI.statusLabel.setText(ex.getMessage());
      }
  }

  //*************set gui buttons *****************
  public void toggleBinary()  {
      try  {
          if (binaryLocButton.getIcon() == asciiIcon)  {
              binaryLocButton.setIcon(binaryIcon);
              binaryRemButton.setIcon(binaryIcon);
              Globals_GUI.statusLabel.setText("Binary Mode set");
          }
          else if (binaryLocButton.getIcon() == binaryIcon)  {
              binaryLocButton.setIcon(asciiIcon);
              binaryRemButton.setIcon(asciiIcon);
              Globals_GUI.statusLabel.setText("Ascii Mode set");
          }
      }
      catch(Exception ex){Log.debug(ex);}
  }


  /**
   * Any exception from a handler is shown in an error dialog and logged. A command that matches no
   * branch shows an "Unknown command" dialog.
   */
  public void actionPerformed(ActionEvent e)  {
    try  {
        String action = e.getActionCommand();
        if(action.equals(messages.getString("connect")))  {
          new SFtpProfiles(mainFrame);
        }
        else if(action.equals(messages.getString("closeConnection")))  {
          // Disconnecting sets sftpClient to null. The other methods test that field, so
          // afterwards they open the connect dialog instead of using the old session.
          if (sftpClient != null)  {
            Log.log(Log.outputLogFile,"Disconnecting SSH2/SFTP profile : " +
                                        SFtpProfiles.profile);
            sshClient.disconnect();
            Globals_GUI.statusLabel.setText("Disconnected from server");
            sftpClient = null;
          }
        }

        else if(action.equals("sftpTaskButton"))  {
          //open remotedir/localdir task table
          SFtp sftpTask = new SFtp(mainFrame,-1);  //use mainFrame as parent
          //set remote and local dir of new table to dir from this table
          sftpTask.remoteDirText.setText(remDirText.getText());
          sftpTask.localDirText.setText(locDirText.getText());
        }
        else if(action.equals("help"))  {
          new HelpFile(messages.getString("sftpBrowser"));
        }
        else if(action.equals("newBrowser"))  {
          // A separate browser process is started with the configured command line, using the
          // program's working directory as its working directory.
          String tmpcmd = UtilityMethods.getDefaultCommandline("SFtpBrowser","");
          File tmpdir = new File(System.getProperty("user.dir"));
          Runtime.getRuntime().exec(tmpcmd, null, tmpdir);
        }
        else if(action.equals("columnWidth"))  {
            // Current widths of both tables are saved under the same keys the constructor and the
            // display methods read back.
            ColumnWidths.saveColumnWidths("SFTP_LOCAL",locXferTable,locXferColumnNames);
            ColumnWidths.saveColumnWidths("SFTP_REMOTE",remXferTable,remXferColumnNames);
        }
        else if(action.equals(messages.getString("binaryToggle")))  {
          toggleBinary();
        }
        else if(action.equals("homeLoc"))  {
          displayLocalDir(System.getProperty("user.home"));
        }
        else if(action.equals("chdirLoc"))  {
          loadLocalDir();
        }
        else if(action.equals("mkdirLoc"))  {
          makeLocalDir();
        }
        else if(action.equals("deleteLoc"))  {
          deleteLocalObject();
        }
        else if(action.equals("renameLoc"))  {
          renameLocalObject();
        }
        else if(action.equals("refreshLoc"))  {
          refreshLocalDir();
        }
        else if(action.equals("putLoc")) {
          // The abort flag is cleared before scheduling, so a stop requested during an earlier
          // transfer cannot cancel this one at its first check.
          abortTransfer = false;
          put();
        }
        else if(action.equals("viewLoc")) {
          viewLoc();
        }

        else if(action.equals("homeRem"))  {
          // cd runs only when connected; without a connection, displayRemoteDir opens the connect
          // dialog itself.
          if (sftpClient != null)  sftpClient.cd(remHomeDir);
          displayRemoteDir(remHomeDir);
        }
        else if(action.equals("chdirRem"))  {
          loadRemoteDir();
        }
        else if(action.equals("mkdirRem"))  {
          makeRemoteDir();
        }
        else if(action.equals("deleteRem"))  {
          deleteRemoteObject();
        }
        else if(action.equals("renameRem"))  {
          renameRemoteObject();
        }
        else if(action.equals("refreshRem"))  {
          refreshRemoteDir();
        }
        else if(action.equals("putRem"))  {
          // The remote-side transfer button (command "putRem") starts a download through get(),
          // not an upload.
          abortTransfer = false;
          get();
        }
        else if(action.equals("viewRem")) {
          viewRem();
        }
        else  {
          JOptionPane.showMessageDialog(null,
          "Ftp Panel: Unknown command or menu action",
                   messages.getString("error"),
                   JOptionPane.ERROR_MESSAGE);
        }
    }  //end try
    catch(Exception ex)  {
        JOptionPane.showMessageDialog(null, ex.toString(),
                                      messages.getString("error"),
                                      JOptionPane.ERROR_MESSAGE);
      Log.debug(ex);
    }
  }


//******************************connect to ssh/sftp host using profileName***********************
public static void connectHost(String profile)  {
  // The license is registered at most once, guarded by the engine's flag. The profile's default
  // directories are read from the keys "<profile>_locDir" and "<profile>_remDir" in the SSH2
  // profiles file.
  try  {
      //add sshlicense if user hasn't done this yet
      if (SSH2MethodsEngine.registeredLicense == false )
          SSH2MethodsEngine.addMavSSHLicense();
      Properties properties = null;
      properties = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath, null);
      //return values from properties file
      String defaultLocalDir = properties.getProperty(profile + "_locDir");
      String defaultRemoteDir = properties.getProperty(profile + "_remDir");
      //show wait cursor
   		transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // The wait cursor set just above is reset on each exit path: failed connect, success, or
      // exception.
      SSH2Connect ss2c = new SSH2Connect();
      sshClient = ss2c.connect(profile);  //return MavSSHClient if ok
      // connect returns null on failure. Its error has already been reported, so only the status
      // text and cursor are handled here.
      if (sshClient == null)  {    //Connection Refused or timeout; displays error msg
              Globals_GUI.statusLabel.setText(
                    "Failed to Connect.  Please check output log for details");
              transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              return;
          }
          //paint connected host using host
          hostLabel.setText(ss2c.host);
          // Two objects are built on the connection. SftpClient drives browsing and transfers. The
          // session channel is set to run SFTP and wrapped in sftpChannel, which putFiles passes
          // to newRemFile and SFtpPutDirTree.
          SshSession session = sshClient.openSessionChannel();
          sftpClient = new SftpClient(sshClient);
          // On an SSH2 session the "sftp" subsystem is requested. Otherwise the server program is
          // run at a fixed path as a command.
          if (session instanceof Ssh2Session)
              ((Ssh2Session)session).startSubsystem("sftp");
          else  {
              session.executeCommand("/usr/sbin/sftp-server");
          }
          sftpChannel = new SftpSubsystemChannel(session);
          sftpChannel.initialize();
          sftpClient.pwd();   //sync server
          // The home directory is read before cd to the profile's default, so the home button
          // returns to the login directory, not the profile default.
          remHomeDir = sftpClient.pwd();  //set global home dir
          if (!defaultRemoteDir.trim().equals(""))
              sftpClient.cd(defaultRemoteDir);
          // The path field is set from the server's pwd after cd, so it holds the path as the
          // server resolves it.
          remDirText.setText(sftpClient.pwd());
  				if (defaultLocalDir.trim().equals("") )  {
  					defaultLocalDir = System.getProperty("user.home");
            locDirText.setText(defaultLocalDir);
          }
          else  locDirText.setText(defaultLocalDir);
   				// The cursor is reset before the listings, so both directory reads below run under
   				// the default cursor.
   				transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  				displayLocalDir(defaultLocalDir);
          displayRemoteDir(sftpClient.pwd());
  }  //end try
  catch(Exception ex)  {
      // A failure after connect succeeded leaves sshClient and possibly sftpClient set. The
      // message goes to the status bar and the output log.
      transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      Globals_GUI.statusLabel.setText(ex.getMessage());
      Log.log(Log.outputLogFile,ex.getMessage());
      Log.debug(ex);
  }
} //end connecthost


//******************************get remote files and directories*******************************
public static synchronized boolean getFiles()  {
  try  {
      if (sftpClient == null)  {
          new SFtpProfiles(null);   //connect first
          return false;
      }
      boolean createListFile = false;
      abortTransfer = false;
      String locDir = SFtpPanel.locDirText.getText();
      String remDir = SFtpPanel.remDirText.getText();
      int    totalFiles = 0;
      long   totalBytes = 0;
      int[] selrow = remXferTable.getSelectedRows();
      if(selrow.length == 0)  {
          JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
          return false;
      }
      //show wait cursor
      transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      //run dirtree here to get premier object list and total files/bytes sizes instantly
      SFtpPanel.TP = new SftpTransferProgress(totalFiles,totalBytes,createListFile);
      SftpTransferProgress.currentFile.setText("Getting file list.  Please wait..");
      for(int i=0; i<selrow.length; i++)  {
        if(selrow[i] == 0) continue;     //selrow[0] = ../ directory
        String name = remXferModel.getValueAt(selrow[i],1).toString();
        String locFile = locDir + File.separator + name;
        String remFile = remDir + "/" + name;
        // The remote table's row index is one ahead of fileList because of the up row: selected
        // row 3 reads fileList[2].
        boolean isFile =  fileList[selrow[i]-1].isFile();
        if(isFile)  {   //is a file not dir
            totalFiles++;
            // Plain files add their attribute size directly; directories are walked by
            // SFtpListRemDirTree, whose files and size fields are added to the totals.
            totalBytes += fileList[selrow[i]-1].getAttributes().getSize().longValue();
        }
        else  {   //is a directory
            SFtpListRemDirTree tree = new SFtpListRemDirTree(sftpClient,
                                      locFile, remFile, "", "",true,false, listStyle);
            totalFiles += tree.files;
            totalBytes += tree.size;
        }
      }  //end for
      // The first progress window, built with zero totals, only shows the "Getting file list"
      // message during sizing. It is replaced by one that carries the real totals.
      TP.dispose();
      TP = null;
      TP = new SftpTransferProgress(totalFiles,totalBytes,true);
      for(int i=0; i<selrow.length; i++)  {
          // The flag is checked once per selected row, before that row starts. On abort, the flag
          // is cleared, the local listing refreshed and the progress window closed.
          if(abortTransfer)  {
              abortTransfer = false;
              refreshLocalDir();
              TP.dispose();
              TP = null;
              return false;
          }
          if(selrow[i] == 0) continue;
          String name = remXferModel.getValueAt(selrow[i],1).toString();
          String locFile = locDir + File.separator + name;
          String remFile = remDir + "/" + name;
          boolean isFile =  fileList[selrow[i]-1].isFile();
          if(isFile)  {   //is a file not dir
            long fileTime = fileList[selrow[i]-1].getAttributes().
                          getModifiedTime().longValue() * 1000;
            Date remoteDate = new Date(fileTime);
            // When newLocFile returns false, the download of that file is skipped and only a log
            // line is written.
            if (SSH2MethodsEngine.newLocFile(remoteDate, locFile,0, null)
                                        == false)  {  //0 = no compare
      				 Log.log(Log.outputLogFile,locFile + ": newer file exists");
            }
            else  {
              new SSH2MethodsEngine().getFile(sftpClient,locFile,remFile,null,TP);
            }
          }
          else  {   //is a directory
            // Selected directories are downloaded as whole trees by SFtpGetDirTree, into a local
            // path built from the current local directory and the entry name.
            new SFtpGetDirTree(sftpClient, locFile, remFile);
          }
      }  //end for
      TP.dispose();
      TP = null;
      transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      // The local listing is rebuilt so the downloaded entries appear.
      refreshLocalDir();
      return true;
  }
  catch (Exception ex) {
      transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      Log.debug(ex);
      return false;
  }
}

//==============upload files to remote host=========================================
public static synchronized boolean putFiles()  {
  try  {
      if (sftpClient == null)  {
          new SFtpProfiles(null);   //connect first
          return false;
      }
      boolean createListFile = false;
      abortTransfer = false;
      String locDir = SFtpPanel.locDirText.getText();
      String remDir = SFtpPanel.remDirText.getText();
      int    totalFiles = 0;
      long   totalBytes = 0;
      int[] selrow = locXferTable.getSelectedRows();
      if(selrow.length == 0)  {
          JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
          return false;
      }
      //show wait cursor
      transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      //run dirtree here to get premier object list and total files/bytes sizes instantly
      TP = new SftpTransferProgress(totalFiles,totalBytes,createListFile);
      SftpTransferProgress.currentFile.setText("Getting file list.  Please wait..");
      for(int i=0; i<selrow.length; i++)  {
          if(selrow[i] == 0) continue;     //selrow[0] = ../ directory
          String name = locXferModel.getValueAt(selrow[i],1).toString();
          String locFile = locDir + File.separator + name;
          String remFile = remDir + "/" + name;
          File locObj = new File (locFile);
          // Type is decided by asking the local file system for the path now, not by the table's
          // type column.
          if(locObj.isFile())  {   //is a file not dir
              totalFiles++;
              totalBytes += locObj.length();
          }
          else  {   //is a directory
              new FtpListLocDirTree(locFile, remFile,"","",true,false);
              totalFiles += FtpListLocDirTree.files;
              totalBytes += FtpListLocDirTree.size;
          }
      }
      TP.dispose();
      TP = null;
      TP = new SftpTransferProgress(totalFiles,totalBytes,true);
      for(int i=0; i<selrow.length; i++)  {
          if(abortTransfer)  {
              abortTransfer = false;
              refreshRemoteDir();
              TP.dispose();
              TP = null;
              return false;
          }
          if(selrow[i] == 0) continue;     //selrow[0] = ../ directory
          String name = locXferModel.getValueAt(selrow[i],1).toString();
          String locFile = locDir + File.separator + name;
          String remFile = remDir + "/" + name;
          File locObj = new File (locFile);
          if(locObj.isFile())  {   //is a file not dir
              // newRemFile compares the local file's last-modified time, through sftpChannel, with
              // the remote path; when it returns false, the upload is skipped and logged.
              if(SSH2MethodsEngine.newRemFile(sftpChannel, new Date(locObj.lastModified()), remFile,0,null) == false)  {
                  Log.log(Log.outputLogFile,remFile + ": newer file exists");
              }
              else  {
                  new SSH2MethodsEngine().putFile(sftpClient, locFile, remFile, null, TP);
              }
          }
          else  {   //is a directory
              // Unlike the remote walk in getFiles, the upload tree walk also receives
              // sftpChannel.
              new SFtpPutDirTree(sftpClient, sftpChannel, locFile, remFile);
          }
      }
      TP.dispose();
      TP = null;
      transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      // The remote listing is re-read from the path in remDirText, so the uploaded entries appear.
      refreshRemoteDir();
      return true;
  }
  catch (Exception ex) {
      transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      Log.debug(ex);
      return false;
  }
}
  /**
   * Starts the download of the selected remote objects on a timer thread (SftpGetFiles).
   */
  public static boolean get() {
      // Each call creates its own Timer and schedules the task with no delay, so the work runs on
      // that timer's thread, not the event thread. A true result means only that scheduling
      // succeeded.
      try {
          java.util.Timer getFiles = new java.util.Timer();
          getFiles.schedule(new SftpGetFiles(), 0);
      }
      catch (Exception ex) {
          Log.debug(ex);
          return false;
      }
      return true;
  }  //end get()

  /**
   * Starts the upload of the selected local objects on a timer thread (SftpPutFiles).
   */
  public static boolean put() {
      // As in get(), a true result means only that the task was scheduled; the transfer finishes
      // later on the timer's thread.
      try {
        java.util.Timer putFiles = new java.util.Timer();
        putFiles.schedule(new SftpPutFiles(), 0);
      }
      catch (Exception e) {
          Log.debug(e);
          return false;
      }
      return true;
  }

  //****************************************************
  public static void initializeTransferPanelData()  {
      try  {
          //set data for local directory transfer table
          Object[][] dataVector1 = new Object[1][locXferColumnNames.length];
          // The sample values (long name, size text, date text, attribute text) exist only while
          // the constructor applies column widths; row 0 is removed right after.
          dataVector1[0][0] = UtilityMethodsGui.getImageIcon(messages.getString("ftpTask"));  dataVector1[0][1] = new String("Really Really Really long name");
          dataVector1[0][2] = new String("256 Kb"); dataVector1[0][3] = new String("File");
          dataVector1[0][4] = new String("wed, dec 23, 2001, 12:24 pm"); dataVector1[0][5] = new String("drwh");
          locXferModel = new MyTableModel(dataVector1, locXferColumnNames);
          //set data for remote directory transfer table
          Object[][] dataVector2 = new Object[1][remXferColumnNames.length];
          dataVector2[0][0] = UtilityMethodsGui.getImageIcon(messages.getString("ftpTask"));  dataVector2[0][1] = new String("Really Really Really long name");
          dataVector2[0][2] = new String("Test");   dataVector2[0][3] = new String("test");
          dataVector2[0][4] = new String("wed, dec 23, 2001, 12:24 pm");  dataVector2[0][5] = new String("drwxrwxrwx");
          remXferModel = new MyTableModel(dataVector2,remXferColumnNames);
      }
      catch(Exception ex)  { Log.debug(ex); }
  }   //end initilizeData

  //****************load local directory***********************
  public static void loadLocalDir()  {
    try  {
      JFileChooser fc = new JFileChooser();
    	fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if(fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)  {
        File newsel = fc.getSelectedFile();
        String defaultDirectory = newsel.getPath();
        locDirText.setText(defaultDirectory);
        displayLocalDir(defaultDirectory);
      }
    }
    catch (Exception e)  {
      Globals_GUI.statusLabel.setText(e.getMessage());
      Log.debug(e);
    }
  }
  //****************refresh local directory***********************
  public static void refreshLocalDir()  {
    try  {
      //show wait cursor
    	transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      String locDir = locDirText.getText();
      displayLocalDir(locDir);
      transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    catch (Exception e)  {
    	transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      Globals_GUI.statusLabel.setText(e.getMessage());
      Log.debug(e);
    }
  }
  //****************load remote directory***********************
  public static void loadRemoteDir()  {
    try  {
      if (sftpClient == null)  {
          new SFtpProfiles(null);   //connect first
      }
      else  {
        String defaultDirectory;

        JTextField tmpTextField = new JTextField(25);
        String defaultPath;
        defaultPath = JOptionPane.showInputDialog(tmpTextField,
                         messages.getString("enterDirectoryPath"));
        if(defaultPath == null) return;
        sftpClient.cd(defaultPath);
        defaultDirectory = sftpClient.pwd();
        displayRemoteDir(defaultDirectory);
      }
    }
    catch (Exception e)  {
      Globals_GUI.statusLabel.setText(e.getMessage());
      Log.debug(e);
    }
  }
  //****************refresh remote directory***********************
  public static void refreshRemoteDir()  {
    try  {
      if (sftpClient != null)  {   //sftpClient connected
        //show wait cursor
        transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String remDir = remDirText.getText();
        displayRemoteDir(remDir);
        transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      else  {   //user not connected yet
        new SFtpProfiles(null);  //show connect dialog
      }
    }
    catch (Exception e)  {
      transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      Globals_GUI.statusLabel.setText(e.getMessage());
      Log.debug(e);
    }
  }
  //****************locXferDblClk*******************************
  //local file transfer double click handler
  public static void locXferDblClk()  {
    try  {
      int row = locXferTable.getSelectedRow();
      String dirPath = locDirText.getText();
      if(row == 0)  {
        transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        File f = new File(dirPath);
        //get parent
        if (f.getParentFile() == null)  {
          //no parent directory
          transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          return;
        }
        dirPath = f.getParentFile().getPath();
        locDirText.setText(dirPath);
        displayLocalDir(dirPath);
        transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      else  {     //row > 0
        String locFile = locXferModel.getValueAt(row,1).toString();
        String locFileName = dirPath + File.separator + locFile;
				File file = new File(locFileName);
        if(file.isDirectory())  {
          transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          locDirText.setText(locFileName);
          displayLocalDir(locFileName);
          transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      }
    }
    catch(Exception e)  {
      transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      Globals_GUI.statusLabel.setText(e.getMessage());
      Log.debug(e);
    }
  }

  //****************remXferDblClk*******************************
  //remote table mouse clicked
  public static void remXferDblClk()  {
    try  {
      if (sftpClient == null)  {
          new SFtpProfiles(null);   //connect first
          return;
      }
      int row = remXferTable.getSelectedRow();
      String dirPath = remDirText.getText();
      if(row == 0)  {
        transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The parent is found by cutting at the last "/": "/home/user/docs" becomes "/home/user".
        // The cd and pwd that follow let the server resolve that path.
        dirPath = dirPath.substring(0,dirPath.lastIndexOf("/"));
        sftpClient.cd(dirPath);
        dirPath = sftpClient.pwd();
        displayRemoteDir(dirPath);
        transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      else  {     //row > 0
        // Only directories are entered; fileList[row-1] gives the entry for the clicked row.
        if(fileList[row-1].isDirectory())  {
          transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          dirPath = dirPath + "/" + fileList[row-1].getFilename();
          sftpClient.cd(dirPath);
          dirPath = sftpClient.pwd();
          displayRemoteDir(dirPath);
          transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      }
    }
    catch(Exception e)  {
      transferSplitPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      Globals_GUI.statusLabel.setText(e.getMessage());
      Log.debug(e);
    }
  }

  //****************make local dir*******************************
  public static void makeLocalDir()  {
	  try  {
	    JTextField tmpTextField = new JTextField(25);
      String defaultDirectory = locDirText.getText();
	    String defaultPath;
	    defaultPath = JOptionPane.showInputDialog(tmpTextField,
	                        messages.getString("enterDirectoryName"));

	    if(defaultPath == null) return;
      String pathname = defaultDirectory + File.separator + defaultPath;
		  File f = new File(pathname);
  		if(f.mkdir())  {
          displayLocalDir(defaultDirectory);
  		  }
  		else  {
  			Globals_GUI.statusLabel.setText(
  					"Unable to create directory.  Check permissions");
  		}
	  }
	  catch(Exception e)  {
  		Globals_GUI.statusLabel.setText(e.getMessage());
  		Log.debug(e);
	  }
  }
  //****************make remote dir*******************************
  public static void makeRemoteDir()  {
    try {
        if(sftpClient == null)  {
            new SFtpProfiles(null);
            return;
        }
      JTextField tmpTextField = new JTextField(25);
      String defaultDirectory = sftpClient.pwd();
      if(!defaultDirectory.equals(remDirText.getText()))  {
          remDirText.setText(defaultDirectory);
          return;
      }
      String newdirName;
      newdirName = JOptionPane.showInputDialog(tmpTextField,
                        messages.getString("enterDirectoryName"));

      if(newdirName == null) return;
      // The new directory is made under the server's pwd, and that directory is then re-listed.
      String pathname = defaultDirectory + "/"+newdirName;

      sftpClient.mkdir(pathname);
      displayRemoteDir(defaultDirectory);
    }
    catch(Exception e)  {
      Globals_GUI.statusLabel.setText(e.getMessage());
      Log.debug(e);
    }
  }

  //****************delete local object************************
  public static void deleteLocalObject()  {
  try  {
    String locDirPath = locDirText.getText();
    int[] selrow = locXferTable.getSelectedRows();
    if(selrow.length == 0)  {
      JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
      return;
    }
		// Only JOptionPane.YES_OPTION lets the delete go ahead.
		if(JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"),
      messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)  return;

    // The selection is walked from the highest row down. Each successful delete re-lists the
    // directory, and removing an entry shifts only rows after it, so the lower indexes still to be
    // visited name the same entries as long as the listing order holds.
    for(int i=(selrow.length)-1; i>=0; i--)  {
      if(selrow[i] == 0) continue;          //folder UP arrow
      String name = locXferModel.getValueAt(selrow[i],1).toString();
      // The path is joined with "/" here, unlike the other local methods, which use
      // File.separator.
      name = locDirPath + "/" +name;
    	File f = new File(name);
    	if(f.isFile())  {
    		if(f.delete() == false)  {
    		  Globals_GUI.statusLabel.setText("Cannot delete file");
    		}
    		else  {
    		  displayLocalDir(locDirPath);
    	  }
      }
    	else if((f.listFiles()).length == 0)  {    //is Directory and empty
    		if(f.delete() == false)  {
    	  	Globals_GUI.statusLabel.setText("Cannot delete directory");
    		}
    		else  {
    		  displayLocalDir(locDirPath);
    		}
    	}
    	else  {   //is Directory and not empty
      		Globals_GUI.statusLabel.setText(
      		"Directory is not empty. Cannot delete directory");
    	}
    }   //end for loop
  }  //end try
  catch(Exception e)  {
    Globals_GUI.statusLabel.setText(e.getMessage());
    Log.debug(e);
  }
  }
  //****************delete remote object************************
  public static void deleteRemoteObject()  {
    try  {
      if (sftpClient == null)  {
          new SFtpProfiles(null);   //connect first
          return;
      }
      String defaultDirectory = sftpClient.pwd();
      if(!defaultDirectory.equals(remDirText.getText()))  {
          remDirText.setText(defaultDirectory);
          return;
      }
  	  int[] selrow = remXferTable.getSelectedRows();
  	  if(selrow.length == 0)  {
  		  JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
  		  return;
      }
	    if(JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"),
              messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)  return;

		  // Reverse order matters here: each successful rm re-lists and replaces fileList. Lower
		  // rows still map to the same fileList index because only entries after them shift.
		  for(int i=selrow.length-1; i>=0; i--)  {
        if(selrow[i] == 0) continue;          //folder UP arrow
        String name =  fileList[selrow[i]-1].getFilename();
        if(fileList[selrow[i]-1].isDirectory())  {
            try {
              sftpClient.rm(defaultDirectory + "/" +name);
              displayRemoteDir(sftpClient.pwd());
            }
            catch(Exception e) {
              Globals_GUI.statusLabel.setText(
                        "Cannot delete directory. May not be empty");
            }
	      }
  		  else  {  //must be file
            try {
              sftpClient.rm(defaultDirectory + "/" +name);
              displayRemoteDir(sftpClient.pwd());
            }
    	  	catch(Exception ex) {
            Globals_GUI.statusLabel.setText(
                  "Cannot delete file. May not have required permission");
          }
        }
  	  }   //end for loop
    }  //end try
    catch(Exception e)  {
      Globals_GUI.statusLabel.setText(e.getMessage());
      Log.debug(e);
    }
  }

  //****************renameLocalObject************************
  public static void renameLocalObject()  {
  try  {
  	int selrow = locXferTable.getSelectedRow();
  	if(selrow < 1)  {
  		JOptionPane.showMessageDialog(null,messages.getString("pleaseSelectRow"));
  		return;
  	}
    String defaultDirectory = locDirText.getText();
    JTextField tmpTextField = new JTextField(25);
    String newName = null;
    newName = JOptionPane.showInputDialog(tmpTextField,
                      messages.getString("enterNewName"));
    if(newName == null) return;
  	String oldname = locXferModel.getValueAt(selrow,1).toString();
    File tempfile = new File(defaultDirectory + File.separator +oldname);
    tempfile.renameTo(new File(defaultDirectory + File.separator +newName));
    displayLocalDir(defaultDirectory);
  }   //end try
  catch(Exception e)  {
    Globals_GUI.statusLabel.setText(e.getMessage());
    Log.debug(e);
  }
  }  //end renameLocal

  //****************renameRemoteObject************************
  public static void renameRemoteObject()  {
    try  {
    	if (sftpClient == null)  {
            new SFtpProfiles(null);   //connect first
            return;
    	}
  	int selrow = remXferTable.getSelectedRow();
	  if(selrow < 1)  {
		  JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
 		  return;
    }

    String defaultDirectory = sftpClient.pwd();
    JTextField tmpTextField = new JTextField(25);
    String newName = null;
    newName = JOptionPane.showInputDialog(tmpTextField,
                      messages.getString("enterNewName"));
    if(newName == null) return;
	  String oldName = remXferModel.getValueAt(selrow,1).toString();
    sftpClient.rename(oldName,newName);
    displayRemoteDir(defaultDirectory);
  }
  catch(Exception e)  {
    Globals_GUI.statusLabel.setText(e.getMessage());
    Log.debug(e);
  }
  }

  //****************view Local file************************
  public static void viewLoc()  {
  try  {
    int selrow = locXferTable.getSelectedRow();
    if(selrow < 1)  {
      JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
      return;
    }
    String defaultDirectory = locDirText.getText();
    String locName = locXferModel.getValueAt(selrow,1).toString();
    displayFile(defaultDirectory + File.separator + locName,locName,defaultDirectory);
  }   //end try
  catch(Exception e)  {
    Globals_GUI.statusLabel.setText(e.getMessage());
    Log.debug(e);
  }
  }  //end viewLoc

  //****************view Remote file************************
  public static void viewRem()  {
    try  {
    	if (sftpClient == null)  {
        new SFtpProfiles(null);   //connect first
    		return;
    	}
  	int selrow = remXferTable.getSelectedRow();
	  if(selrow < 1)  {
		  JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
 		  return;
    }
    String currentDir = sftpClient.pwd();
    String remName = remXferModel.getValueAt(selrow,1).toString();
    String remFile = currentDir + "/" + remName;
    String systemTempDir = System.getProperty("user.home") + File.separator +"temp";
    File file = new File(systemTempDir);
    file.mkdir();
    String locFile = systemTempDir + File.separator + remName;
    // Whether the entry is a file is checked with a fresh server listing through getFtpFile, not
    // with the cached fileList.
    if (! getFtpFile(currentDir, remName).isFile())  {
		   JOptionPane.showMessageDialog(null, "Please select file to view");
 		  return;
    }
    Globals_GUI.statusLabel.setText("Please wait..  downloading file to local system");
    StringBuffer sb = new StringBuffer();
    new SSH2MethodsEngine().getFile(sftpClient,locFile,remFile,null,TP);
    Globals_GUI.statusLabel.setText(sb.toString());
    displayFile(locFile,remName,systemTempDir);
  }  //end try
  catch(Exception e)  {
    Globals_GUI.statusLabel.setText(e.getMessage());
    Log.debug(e);
  }
  }

  /**
   * A linear scan of a new listing of dir for an exact, case-sensitive name match. It returns null
   * when no entry matches or when listing fails; the failure is logged.
   */
  public static SftpFile getFtpFile(String dir, String name)  {
  try  {
    SftpFile[] fList = sftpClient.ls(dir);
    for(int i=0; i<fList.length; i++)  {
      if (fList[i].getFilename().equals(name))  {
        return fList[i];
      }
    }
    return null;
  }
  catch(Exception e)  {
    Log.debug(e);
    String mesg = e.getLocalizedMessage();
    Log.log(Log.outputLogFile,mesg);
  }
  return null;
  }

  /**
   * A name with no "." that is an existing file opens in LogViewer; for example, "notes" opens
   * there, while "report.pdf" goes to the operating system. On Windows a helper program in the
   * working directory receives the full path. On Mac, "open" gets the bare name with justDir as
   * the working directory, so the relative name resolves. Other systems do nothing.
   */
  public static void displayFile(String fullName,String justName,String justDir)
  {
  try  {
    File f = new File(fullName);
    //files without an extension are shown in the built-in viewer
    if(justName.indexOf(".") == -1 && f.isFile()) {
        new LogViewer(new File(fullName), fullName);
    }
    else  {
      if (os.startsWith("win")) {
        //exec -FileName filename.ext (ShellExecute.exe)
        String myshell1 = System.getProperty("user.dir") + File.separator + "ShellExecute.exe";
        String[] cmd = {myshell1, "-FileName", fullName};
        Runtime.getRuntime().exec(cmd);
      }
      if (os.startsWith("mac")) {
        String[] cmd = {"open", justName};
        File tmpdir = new File(justDir);
        Runtime.getRuntime().exec(cmd, null, tmpdir);
      }
    }
  }
  catch(Exception ex) {
	  Log.debug(ex);
	  String mesg = ex.getLocalizedMessage();
	  Log.log(Log.outputLogFile, mesg);
  }
  }  //end displayFile

  /**
   * Six headers, the first blank for the icon column, matching the six-value rows built by the
   * display methods. This static initializer calls messages, which works only because messages is
   * declared earlier and so is initialized first.
   */
  public static final Object[] remXferColumnNames =
          {
          "   ",
          SFtpPanel.messages.getString("nameCol") ,
          SFtpPanel.messages.getString("sizeCol") ,
          SFtpPanel.messages.getString("typeCol"),
          SFtpPanel.messages.getString("modifiedCol") ,
          SFtpPanel.messages.getString("attributesCol")
          };
  /**
   * Same six headers as the remote table. ColumnWidths receives this array together with the
   * "SFTP_LOCAL" key.
   */
  public static final Object[] locXferColumnNames =
          {
          "   ",
          SFtpPanel.messages.getString("nameCol") ,
          SFtpPanel.messages.getString("sizeCol") ,
          SFtpPanel.messages.getString("typeCol"),
          SFtpPanel.messages.getString("modifiedCol") ,
          SFtpPanel.messages.getString("attributesCol")
          };
    /**
     * @uml.property  name="colL"
     */
    public static String colL[] = new String[locXferColumnNames.length];
    /**
     * @uml.property  name="colR"
     */
    public static String colR[] = new String[remXferColumnNames.length];

}
