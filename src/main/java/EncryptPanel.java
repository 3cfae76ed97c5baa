import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Panel with a tree of favorite folders on the left and settings tabs on the right. Most state is
 * static, so building another instance replaces the buttons, tree root and model that the static
 * methods use.
 */
public class EncryptPanel implements ActionListener {

    public EncryptPanel(JFrame mainFrame)
    {
        this.mainFrame = mainFrame;

        //Adds the Bouncy Castle provider ...
        if (Security.getProvider("BC") == null)
        {
            // Checking by the "BC" name first means building this panel more than once registers
            // the provider only once.
            Security.addProvider(new BouncyCastleProvider());
            Log.log(Log.outputLogFile, "Added BouncyCastle Security Provider");
        }

        //creates the file panel components
        encryptTaskButton = new JButton(messages.getString("encryptTask"), new ImageIcon("images" + File.separator + "encrypt_task.gif"));
        encryptTaskButton.setToolTipText("Creates a new Encryption Task");
        encryptTaskButton.setBorderPainted(false);
        encryptTaskButton.setHorizontalTextPosition(SwingConstants.CENTER);
        encryptTaskButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        decryptTaskButton = new JButton(messages.getString("decryptTask"), new ImageIcon("images" + File.separator + "decrypt_task.gif"));
        decryptTaskButton.setToolTipText("Creates a new Decryption Task");
        decryptTaskButton.setBorderPainted(false);
        decryptTaskButton.setHorizontalTextPosition(SwingConstants.CENTER);
        decryptTaskButton.setVerticalTextPosition(SwingConstants.BOTTOM);


        wizardButton = new JButton("Wizard", new ImageIcon("images" + File.separator + "wizard.gif"));
        wizardButton.setActionCommand("wizard");
        wizardButton.setToolTipText(messages.getString("helpTooltip"));
        wizardButton.setBorderPainted(false);
        wizardButton.setHorizontalTextPosition(SwingConstants.CENTER);
        wizardButton.setVerticalTextPosition(SwingConstants.BOTTOM);


        treeHelpButton = new JButton(new ImageIcon("images" + File.separator + "help.gif"));
        treeHelpButton.setActionCommand("treehelp");
        treeHelpButton.setToolTipText(messages.getString("helpTooltip"));
        treeHelpButton.setBorderPainted(false);
        treeHelpButton.setHorizontalAlignment(SwingConstants.CENTER);


        encryptButton = new JButton(new ImageIcon("images" + File.separator + "encrypt.gif"));
        encryptButton.setActionCommand("encryptFiles");
        encryptButton.setToolTipText("Encrypts the selected Files");
        encryptButton.setBorderPainted(false);
        encryptButton.setHorizontalAlignment(SwingConstants.CENTER);

        decryptButton = new JButton(new ImageIcon("images" + File.separator + "decrypt.gif"));
        decryptButton.setActionCommand("decryptFiles");
        decryptButton.setToolTipText("Decrypts the selected Files");
        decryptButton.setBorderPainted(false);


        addPathButton = new JButton(new ImageIcon("images" + File.separator + "add_path.gif"));
        addPathButton.setActionCommand(messages.getString("addPath"));
        addPathButton.setToolTipText(messages.getString("addPath"));
        addPathButton.setBorderPainted(false);

        hidePathButton = new JButton(new ImageIcon("images" + File.separator + "hide_path.gif"));
        hidePathButton.setActionCommand(messages.getString("hidePath"));
        hidePathButton.setToolTipText(messages.getString("hidePath"));
        hidePathButton.setBorderPainted(false);


        managePathsButton = new JButton(new ImageIcon("images" + File.separator + "manage_path.gif"));
        managePathsButton.setActionCommand(messages.getString("managePaths"));
        managePathsButton.setToolTipText(messages.getString("managePaths"));
        managePathsButton.setBorderPainted(false);

        //add the components to a toolbar ...
        JToolBar treeToolBar = new JToolBar(SwingConstants.VERTICAL);
        treeToolBar.add(treeHelpButton);
        treeToolBar.addSeparator();
        treeToolBar.add(encryptButton);
        treeToolBar.add(decryptButton);
        treeToolBar.addSeparator();
        treeToolBar.add(managePathsButton);
        treeToolBar.add(addPathButton);
        treeToolBar.add(hidePathButton);
        treeToolBar.setFloatable(false);


        //Create the tree model and place in scroll pane ...
        final JTree tree = new JTree(createTreeModel());
        
        treeScrollPane = new JScrollPane(tree);
        treeSelectionModel = tree.getSelectionModel();
        // Single selection matters because hidePaths and cryptFiles act only on getSelectionPath.
        treeSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        //Add a listener that explores a node the first time it is expanded
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            //Required by the TreeExpansionListener interface.
            public void treeCollapsed(TreeExpansionEvent e) {
            }

            //Required by the TreeExpansionListener interface.
            public void treeExpanded(TreeExpansionEvent te) {
                // Swing only fires this for expandable nodes; the node is explored once, and
                // nodeStructureChanged makes the view pick up the children just created, which it
                // would not show otherwise.
                Object last = te.getPath().getLastPathComponent();
                if (!(last instanceof FileNode))
                    return;
                FileNode node = (FileNode) last;

                if (!node.isExplored()) {
                    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                    node.explore();
                    // Without this notification the expanded node would still show no children.
                    model.nodeStructureChanged(node);
                }
            }
        });


        //Create the main components
        treePanel = new JPanel(new BorderLayout());
        treePanel.add(treeScrollPane, BorderLayout.CENTER);
        treePanel.add(treeToolBar, BorderLayout.EAST);

        //molds the settings Scroll Pane ...
        settingsTabbedPane = new JTabbedPane();
        //Icons for tabbed pane
        ImageIcon wizardIcon = new ImageIcon("images" + File.separator + "wizard.png");
        ImageIcon profileIcon =  new ImageIcon("images" + File.separator + "encrypt_profile.gif");
        ImageIcon keyGenIcon =  new ImageIcon("images" + File.separator + "encrypt_keygen.gif");
        ImageIcon keyMgtIcon =  new ImageIcon("images" + File.separator + "encrypt_keyman.gif");

        //Creates the tabs
        settingsTabbedPane.addTab("Wizards", wizardIcon, new EncryptionWizards());
        settingsTabbedPane.addTab("Profiles", profileIcon, new EncryptionProfiles());
        settingsTabbedPane.addTab("Generate Key", keyGenIcon, new EncryptKeyGen());
        settingsTabbedPane.addTab("Key Store", keyMgtIcon, new EncryptKeyStore());

        settingsScrollPane = new JScrollPane(settingsTabbedPane);
        //creates the main split pane in the files panel
        mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, treePanel, settingsScrollPane);
        mainSplitPane.setOneTouchExpandable(true);
        mainSplitPane.setDividerSize(10);

        encryptTaskButton.addActionListener(this);
        decryptTaskButton.addActionListener(this);
        wizardButton.addActionListener(this);
        treeHelpButton.addActionListener(this);
        encryptButton.addActionListener(this);
        decryptButton.addActionListener(this);
        addPathButton.addActionListener(this);
        hidePathButton.addActionListener(this);
        managePathsButton.addActionListener(this);
    }

    /**
     * Returns null until an EncryptPanel has been built.
     */
    public static JSplitPane getEncryptPane()
    {
        return mainSplitPane;
    }

    /**
     * The buttons are created in the constructor; calling this earlier passes null buttons to the
     * toolbar.
     */
    public static void addToolbarButtons(JToolBar toolBar)
    {
        toolBar.add(encryptTaskButton);
        toolBar.add(decryptTaskButton);
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            String command = e.getActionCommand();
            // The task buttons get no explicit action command, so Swing uses their button text,
            // the same localized string compared here.
            if (command.equals(messages.getString("encryptTask")))
            {
                new Encrypt(mainFrame, -1);
            }
            else if (command.equals(messages.getString("decryptTask")))
            {
                new Decrypt(mainFrame, -1);
            }
            else if (command.equals(messages.getString("addPath")))
            {
                addPath();
            }
            else if (command.equals(messages.getString("hidePath")))
            {
                hidePaths();
            }
            else if (command.equals(messages.getString("managePaths")))
            {
                new EncryptFavoritePaths();
            }
            else if (command.equals("encryptFiles"))
            {
                cryptFiles("ENCRYPT");
            }
            else if (command.equals("decryptFiles"))
            {
                cryptFiles("DECRYPT");
            }
            else if (command.equals("help"))
            {
                new HelpFile(messages.getString("encryptPanel"));
            }
            else if (command.equals("treehelp"))
            {
                new HelpFile(messages.getString("encryptTreePane"));
            }

            else
            {
                JOptionPane.showMessageDialog(null, "Encrypt Panel: Unknown command or menu action", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            }
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null, ex.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            Log.debug(ex);
        }
    }

    /**
     * Builds the root from the stored added paths minus the stored hidden paths. On any exception
     * this logs and returns null, leaving treeModel unset.
     */
    private DefaultTreeModel createTreeModel() {
        try
        {
            //adds the favorite Paths Tree to the tree model

            rootNode = new DefaultMutableTreeNode("Favorite Folders");

            //loads the stored path settings
            Properties properties = null;

            properties = UtilityMethods.loadProperties(Globals.encryptPanelFilePath, null);

            //creates the different tree objects
            File file = null;
            FileNode node1 = null;

            //custom paths
            String keyTxt = "";
            String valTxt = "";

            keyTxt = addedPaths;
            valTxt = properties.getProperty(keyTxt, "");
            // Stored values start with "^" because each add appends "^" plus the path, so the
            // first token can be empty; empty tokens are skipped below.
            ArrayList addedList = UtilityMethods.getTokens(valTxt, "^");

            for (int r = 0; r < addedList.size(); r++) {
                String path = addedList.get(r).toString();

                if (!path.equals("")) {
                    file = new File(path);
                    //creates the node for this path
                    node1 = new FileNode(file);
                    //adds the path to the tree model
                    rootNode.add(node1);
                }
            }

            //now removes the hiddenPaths ...
            keyTxt = hiddenPaths;
            valTxt = properties.getProperty(keyTxt, "");
            ArrayList hiddenList = UtilityMethods.getTokens(valTxt, "^");

            for (int h = 0; h < hiddenList.size(); h++) {
                String path = hiddenList.get(h).toString();
                if (!path.equals("")) {
                    // Children are copied out first so that removing a node does not disturb the
                    // enumeration that is still walking rootNode's children.
                    Vector treeChildren = new Vector();
                    //assemble all the childen into a vector and remove it from the tree ...
                    for (Enumeration children = rootNode.children(); children.hasMoreElements();) {
                        treeChildren.add(children.nextElement());
                    }

                    for (int r = 0; r < treeChildren.size(); r++)
                    {
                        // Every root child is built as a FileNode in this method, so the cast
                        // holds here.
                        node1 = (FileNode) treeChildren.get(r);
                        //checks if the node is in the hidden list ...
                        if (path.equals(node1.getFile().getPath()))
                        {
                            try
                            {
                                // A failed removal is logged, and the remaining children are still
                                // checked.
                                rootNode.remove(node1);
                            }
                            catch (Exception e)
                            {
                              Log.debug(e);  
                            }
                        }
                    }
                }
            }

            //creates the tree model object
            treeModel = new DefaultTreeModel(rootNode);
            return treeModel;

        }
        catch (Exception e)
        {
            Log.debug(e);
        }

        return null;
    }

    /**
     * Relies on rootNode and treeModel set by createTreeModel; called before that, the
     * NullPointerException is caught and logged.
     */
    public static void updateTree()
    {
         try
       {
            //adds the favorite Paths Tree to the tree model

             //first remove all current elements in root ...
            Vector treeChildren = new Vector();
            //assemble all the childen into a vector and remove it from the tree ...
            for (Enumeration children = rootNode.children(); children.hasMoreElements();) {
                treeChildren.add(children.nextElement());
            }

            // All current children are removed first so that reloading from the settings file does
            // not duplicate nodes.
            for (int r = 0; r < treeChildren.size(); r++)
            {
                try
                {
                    // Each removal is guarded on its own, so one failure does not stop the others.
                    rootNode.remove((FileNode) treeChildren.get(r));
                }
                catch (Exception e)
                {
                  Log.debug(e);
                }
            }
 
            //loads the stored path settings
            Properties properties = null;

            properties = UtilityMethods.loadProperties(Globals.encryptPanelFilePath, null);

            //creates the different tree objects
            File file = null;
            FileNode node1 = null;

            //custom paths
            String keyTxt = "";
            String valTxt = "";

            keyTxt = addedPaths;
            valTxt = properties.getProperty(keyTxt, "");
            ArrayList addedList = UtilityMethods.getTokens(valTxt, "^");

            for (int r = 0; r < addedList.size(); r++) {
                String path = addedList.get(r).toString();

                if (!path.equals("")) {
                    file = new File(path);
                    //creates the node for this path
                    node1 = new FileNode(file);
                    //adds the path to the tree model
                    rootNode.add(node1);
                }
            }

            //now removes the hiddenPaths ...
            keyTxt = hiddenPaths;
            valTxt = properties.getProperty(keyTxt, "");
            ArrayList hiddenList = UtilityMethods.getTokens(valTxt, "^");

            for (int h = 0; h < hiddenList.size(); h++) {
                String path = hiddenList.get(h).toString();
                if (!path.equals("")) {
                    // A fresh copy of the children is taken for each hidden path because earlier
                    // passes may already have removed nodes.
                    treeChildren = new Vector();
                    //assemble all the childen into a vector and remove it from the tree ...
                    for (Enumeration children = rootNode.children(); children.hasMoreElements();) {
                        treeChildren.add(children.nextElement());
                    }

                    for (int r = 0; r < treeChildren.size(); r++)
                    {
                        node1 = (FileNode) treeChildren.get(r);
                        //checks if the node is in the hidden list ...
                        if (path.equals(node1.getFile().getPath()))
                        {
                            try
                            {
                                // Only direct children of rootNode are compared and removed; hidden
                                // paths that match no child are ignored.
                                rootNode.remove(node1);
                            }
                            catch (Exception e)
                            {
                              Log.debug(e);
                            }
                        }
                    }
                }
            }

            //refreshes the tree
             treeModel.reload(rootNode);

        }
        catch (Exception e)
        {
            Log.debug(e);
        }

    }


    public void addPath()
    {
        try
        {
            AddNetworkPath  addNetworkPath = new AddNetworkPath(mainFrame);

            // An empty path from the dialog means nothing was chosen, so neither the tree nor the
            // settings file changes.
            if ("".equals(addNetworkPath.path))
                return;

            //adds the favorite Paths Tree to the tree model

            //creates the different tree objects
            File file = new File(addNetworkPath.path);
            //creates the node for this path
            FileNode node1 = new FileNode(file);
            //adds the path to the tree model
            rootNode.add(node1);

            //refreshes the tree
            treeModel.reload(rootNode);


            //loads the stored path settings
            Properties properties =  UtilityMethods.loadProperties(Globals.encryptPanelFilePath, null);

            //now records the added paths in the settings file ...
            String valTxt = properties.getProperty(addedPaths,"");
            // No duplicate check: adding the same path twice stores it twice and shows two nodes.
            valTxt = valTxt + "^" + addNetworkPath.path;
            properties.setProperty(addedPaths, valTxt);

            //drops the added path from the hidden list so it shows again on rebuild
            properties.setProperty(hiddenPaths, withoutPath(properties.getProperty(hiddenPaths, ""), file.getPath()));

            UtilityMethods.saveProperties(properties, Globals.encryptPanelFilePath, "Encrypt_Panel");

        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }

    public void hidePaths()
    {
        try
        {
            TreePath selTreePath = treeSelectionModel.getSelectionPath();
            if (selTreePath == null) {
                JOptionPane.showMessageDialog(null, "Please select a folder", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            //return if this object is a root object
            if (selTreePath.getPathCount() == 1)
                return;

            // Past the root check the last component is a FileNode. If it is not a direct child of
            // rootNode, rootNode.remove throws IllegalArgumentException, which is logged, and nothing
            // is saved.
            FileNode treeFileNode = (FileNode) selTreePath.getLastPathComponent();
            File file = treeFileNode.getFile();

            String groupPath = "";

            // This path is the value matched against the stored added and hidden lists.
            groupPath = file.getPath();
            
            //remove the selected node from the tree and reload ...
            rootNode.remove(treeFileNode);

            //refreshes the tree
            treeModel.reload(rootNode);

            //loads the stored path settings
            Properties properties = UtilityMethods.loadProperties(Globals.encryptPanelFilePath, null);
            //now obtain the list of added paths and create a new list without the removed path
            String keyTxt = addedPaths;
            String valTxt = properties.getProperty(keyTxt, "");
            properties.setProperty(keyTxt, withoutPath(valTxt, groupPath));

            //now obtain the list of hidden paths and create a new list with the removed path
            keyTxt = hiddenPaths;
            valTxt = properties.getProperty(keyTxt, "");
            // A path stays in the hidden list until it is added again through addPath.
            valTxt = valTxt + "^" + groupPath;
            properties.setProperty(keyTxt, valTxt);

           UtilityMethods.saveProperties(properties, Globals.encryptPanelFilePath, "Encrypt_Panel");


        }
        catch (Exception e)
        {
            Log.debug(e);
        }

    }

    public void cryptFiles(String cryptOption)
    {
        try
        {
            //return if no tree node is selected
            String srcFolder, srcFile;
            TreePath selTreePath = treeSelectionModel.getSelectionPath();
            if (selTreePath == null) {
                JOptionPane.showMessageDialog(null, "Please select a folder", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            FileNode treeFileNode = (FileNode) selTreePath.getLastPathComponent();
            File file = treeFileNode.getFile();

            //checks if the object is a File or Folder, then obtains the parent path if it is a file object
            srcFolder = "";
            srcFile   = "";
            // For a file the folder is its parent and the file name is passed on; for a directory
            // the file name stays empty.
            if (file.isFile())
            {
                srcFolder = file.getParentFile().getPath();
                srcFile = file.getName();
            }
            else
            if (file.isDirectory())
            {
                srcFolder = file.getPath();
            }
            else
            {
                // Neither file nor directory, for example a stored path that no longer exists on
                // disk.
                JOptionPane.showMessageDialog(null, "The Selected object is not a valid File or Directory on your system", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Any option other than "ENCRYPT" or "DECRYPT" does nothing.
            if (cryptOption.equals("ENCRYPT"))
            {
                new EncryptFilesManually(mainFrame, srcFolder, srcFile);
            }
            if (cryptOption.equals("DECRYPT"))
            {
                new DecryptFilesManually(mainFrame, srcFolder, srcFile);
            }

        }
        catch (Exception e)
        {
            Log.debug(e);
        }

    }

    public static ResourceBundle messages = ResourceBundle.getBundle("messages");
    public static JFrame mainFrame;
    public static JSplitPane mainSplitPane;

    private JPanel treePanel;
    private JScrollPane treeScrollPane;
    private JScrollPane settingsScrollPane;

    public static JPanel EncryptPanel;
    public static JTabbedPane settingsTabbedPane;

    private static JButton encryptTaskButton;
    private static JButton decryptTaskButton;
    private static JButton wizardButton;
    private static JButton treeHelpButton;
    private static JButton encryptButton;
    private static JButton decryptButton;
    private static JButton addPathButton;
    private static JButton hidePathButton;
    private static JButton managePathsButton;

    //Stores a reference to the tree root node ...
  private static DefaultMutableTreeNode rootNode;
  private static DefaultTreeModel treeModel;
  private static TreeSelectionModel treeSelectionModel;

  /**
   * Rebuilds a "^"-joined path list without the given path, dropping every copy of it and any
   * empty token, e.g. "^/a^/b^/a" without /a gives "^/b".
   */
  static String withoutPath(String list, String path) {
      ArrayList paths = UtilityMethods.getTokens(list, "^");
      String kept = "";
      for (int p = 0; p < paths.size(); p++) {
          String entry = paths.get(p).toString();
          if (!entry.equals("") && !entry.equals(path))
              kept = kept + "^" + entry;
      }
      return kept;
  }

  /**
   * Property keys in the encrypt panel settings file.
   */
  public static String addedPaths = "addedPaths";
  public static String hiddenPaths = "hiddenPaths";
}
