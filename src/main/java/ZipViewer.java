/*
 * Shows the entries of a chosen zip archive in a table, opens a single entry as text, and extracts
 * the whole archive into a directory. The browse button puts a path in the text field and calls
 * loadNewArchive, which opens a ZipFile, fills zipElements with its entries sorted by name and
 * rebuilds the table rows in that same order. The View and save handlers look up entries in
 * zipElements by table row index, so they depend on that shared order. Extract reads the path from
 * the text field and streams every entry to disk through unzipFileDir, which reports progress
 * through logResponseData.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Simple zip viewer tool to browse, view and extract the contents of zip
 * files.
 *
 */
public class ZipViewer extends JFrame implements ActionListener {

    /**
     * Archive opened by the latest loadNewArchive call; the View handler reads entry bytes from it
     * and the save handler replaces it with a fresh handle.
     */
    ZipFile zipfile;
    /**
     * Entries of the loaded archive sorted by name; element i describes table row i because
     * loadNewArchive adds both in the same loop.
     */
    Vector zipElements = new Vector();
    //path to zip file
    JTextField zipPath = new JTextField(35);
    //browse button
    JButton browseBtn = new JButton(new ImageIcon("images"
            + File.separator
            + "folder.gif"));
    /**
     * Model, table and scroll pane are created by initializeTable and the constructor, not at
     * field initialisation, so they are null until the constructor runs.
     */
    DefaultTableModel entryModel;
    JTable entryTable;
    JScrollPane entryPane;
    //button panel controls
    JButton extractBtn = new JButton("Extract");
    /**
     * Handled in actionPerformed by rewriting the archive through a temporary file and then
     * closing the window.
     */
    JButton saveBtn = new JButton("Save and Exit");
    JButton openBtn = new JButton("View");
    //actual table columns
    Object[] entryColumnNames = {"Name", "Modified", "Path",
        "Size", "Packed", "Ratio"};

    /**
     * Constructor designed to setup the GUI
     */
    ZipViewer() {
        //setup class GUI
        try {
            setTitle("Zip Archive Viewer");
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Multiplying before dividing keeps the integer result close to 85 percent, e.g. a
            // 1920 by 1080 screen gives 1632 by 918.
            int width = screenSize.width * 17 / 20;
            int height = screenSize.height * 17 / 20;
            // The origin is set to 0,0 here and the frame is repositioned later by centerMe.
            setBounds(new Rectangle(0, 0, width, height));
            browseBtn.setBorderPainted(false);

            Container cp;
            // The same variable is reused for both panels: the north one holds the path field and
            // browse button, the south one holds the View and Extract buttons.
            cp = new JPanel(new FlowLayout());
            cp.add(zipPath);
            cp.add(browseBtn);
            zipPath.addMouseListener(new CopyPasteDude(zipPath));
            getContentPane().add(cp, "North");
            cp = new JPanel(new FlowLayout());
            cp.add(openBtn);
            cp.add(extractBtn);
            getContentPane().add(cp, "South");

            // Must run before the scroll pane is built, because it creates entryTable, which would
            // otherwise still be null.
            initializeTable();

            entryPane = new JScrollPane(entryTable);
            entryPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            entryPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            getContentPane().add(entryPane, "Center");

            openBtn.addActionListener(this);
            extractBtn.addActionListener(this);

            saveBtn.addActionListener(this);
            browseBtn.addActionListener(this);
            addWindowListener(new WindowEventHandler(this));
            UtilityMethodsGui.centerMe(this);
            setIconImage(Globals_GUI.getApplicationImage());
            setVisible(true);

            new HelpFile(this);

        } catch (Exception e) {
            Log.debug(e);
        }

    }

    /**
     * Orders zip entries by name
     */
    class SorterCompare implements Comparator {

        /**
         * Casts both arguments to ZipEntry, so any other element type throws ClassCastException;
         * String.compareTo orders by character code, so "B.txt" sorts before "a.txt".
         */
        public int compare(Object obj1, Object obj2) {
            String n1 = ((ZipEntry) obj1).getName();
            String n2 = ((ZipEntry) obj2).getName();
            return n1.compareTo(n2);
        }
    }

    /**
     * Handles the destroyEvent for the
     * current class form window
     */
    static class WindowEventHandler extends WindowAdapter {

        private final ZipViewer zipViewer;

        WindowEventHandler(ZipViewer zipViewer) {
            this.zipViewer = zipViewer;
        }

        /**
         * Only this frame is disposed; the rest of the application keeps running.
         */
        public void windowClosing(WindowEvent evt) {
            zipViewer.dispose();
        }
    }

    /**
     * Initialize zip entry table
     */
    public void initializeTable() {
        try {
            //setup table content pane
            Object zipEntryData[][] = new Object[1][entryColumnNames.length];
            for (int i = 0; i < entryColumnNames.length; i++) {
                zipEntryData[0][i] = "";
            }
            //load table model with data
            entryModel = new DefaultTableModel(zipEntryData, entryColumnNames);
            //load table with model
            entryTable = new JTable(entryModel);
            //allow only a single row to be selected
            entryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            //disable column movement, but allow column resizing
            entryTable.getTableHeader().setReorderingAllowed(false);
        } catch (Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Loads the table with a new archive file
     */
    public void loadNewArchive() {
        try {
            // Removes the first row repeatedly until the model is empty, clearing the placeholder
            // row or the previous archive's rows.
            while (entryModel.getRowCount() > 0) {
                entryModel.removeRow(0);
            }
            zipElements.clear();
            // If the path does not name a readable zip, the exception goes to the catch below and
            // the table stays empty.
            zipfile = new ZipFile(zipPath.getText());
            Enumeration e = zipfile.entries();
            while (e.hasMoreElements()) {
                zipElements.addElement(e.nextElement());
            }
            //sort zip entries
            Sorter.sort(zipElements, new SorterCompare());
            for (int i = 0; i < zipElements.size(); i++) {
                ZipEntry entry = (ZipEntry) zipElements.elementAt(i);
                Object[] entryData = new Object[entryColumnNames.length];
                // File is used only to split the entry name, e.g. "docs/a/readme.txt" gives
                // "readme.txt" for the Name column and "docs/a" in platform form for the Path
                // column; a top-level entry has no parent and gets an empty path.
                File fp = new File(entry.getName());
                entryData[0] = fp.getName();
                entryData[1] = new Date(entry.getTime()).toString();
                File directory = fp.getParentFile();
                if (directory == null) {
                    entryData[2] = "";
                } else {
                    entryData[2] = directory.getPath();
                }
                // ZipEntry reports -1 for either size when it is unknown.
                long size = entry.getSize();
                long psize = entry.getCompressedSize();
                int ratio;
                if (size > 0) {
                    // Saved space as a percentage, computed in long arithmetic before the cast:
                    // size 1000 and packed 250 give (750 * 100) / 1000 = 75, shown as "75%"; sizes
                    // of 0 or -1 skip the division and show 0%.
                    ratio = (int) (((size - psize) * 100) / size);
                } else {
                    ratio = 0;
                }
                entryData[3] = Long.toString(size);
                entryData[4] = Long.toString(psize);
                entryData[5] = Integer.toString(ratio) + "%";
                entryModel.addRow(entryData);
            }
        } catch (Exception e) {
            Log.debug(e);
        }

    }

    /**
     * Action Performed
     * Handles all actions from
     * interface components
     */
    public void actionPerformed(ActionEvent e) {
        try {
            //extract button
            if (e.getSource() == extractBtn) {
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle("Please select directory to extract archive into");
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int returnVal = fc.showOpenDialog(this);
                // Cancelling the directory dialog ends the action without extracting anything.
                if (returnVal != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                String targetPath = fc.getSelectedFile().getPath();
                String sourcePath = zipPath.getText();
                // Extracts whatever archive the text field currently names, which may differ from
                // the one loaded in the table if the field was edited.
                unzipFileDir(new File(sourcePath), targetPath);
            }//open zip archive
            else if (e.getSource() == browseBtn) {
                JFileChooser fc = new JFileChooser();
                int returnVal = fc.showOpenDialog(this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    String selectedFile = fc.getSelectedFile().getPath();
                    zipPath.setText(selectedFile);
                    loadNewArchive();
                }
            }//save and exit
            else if (e.getSource() == saveBtn) {
                try {
                    //setup temporary writer file
                    File tempFile = new File("temp");
                    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tempFile));
                    zipfile = new ZipFile(zipPath.getText());
                    for (int i = 0; i < entryModel.getRowCount(); i++) {

                        // Relies on row i matching zipElements element i; only the entry name is
                        // passed to the new ZipEntry, and the bytes come through copy.
                        ZipEntry entry = (ZipEntry) zipElements.elementAt(i);
                        InputStream in = zipfile.getInputStream(entry);
                        out.putNextEntry(new ZipEntry(entry.getName()));
                        this.copy(in, out);
                        in.close();
                    }
                    out.close();
                    zipfile.close();
                    if (CopyFile.copyFile("temp", zipPath.getText())) {
                        tempFile.delete();
                    }
                    // The window closes after the save attempt whether or not the copy succeeded,
                    // but not when an exception is thrown earlier in this block.
                    this.dispose();
                } catch (Exception ex) {
                    Log.debug(ex);
                }
            }//open zipped file
            else if (e.getSource() == openBtn) {


                //determine selected row, and an appropriate object is selected
                int row = entryTable.getSelectedRow();
                // getSelectedRow returns -1 when nothing is selected, so View does nothing then.
                if (row >= 0) {
                    try {
                        ZipEntry entry = (ZipEntry) zipElements.elementAt(row);
                        // The buffer is sized from the entry's uncompressed size; the loop is
                        // needed because one read may return fewer bytes than requested, and it
                        // stops once the buffer is full or the stream ends.
                        byte[] b = new byte[(int) entry.getSize()];
                        InputStream in = zipfile.getInputStream(entry);
                        int pos = 0;
                        int nread = 0;
                        while (pos < b.length && (nread = in.read(b, pos, b.length - pos)) >= 0) {
                            pos = pos + nread;
                        }
                        in.close();

                        // The bytes are decoded with the platform default charset before being
                        // shown.
                        new TextViewer(new String(b), entry.getName());

                    }//catch any errors and send them to the log and console
                    catch (Exception ex) {
                        Log.debug(ex);
                    }

                }
            }
        } catch (Exception ex) {
            Log.debug(ex);
        }

    }

    /**
     * Unzips all entries of the archive into the target directory.
     *
     * @param sourceArchive zip archive to extract
     * @param targetPath directory to extract the archive into
     * @return 0 if successful, 1 if not successful
     * @throws IOException if the archive cannot be read
     */
    int unzipFileDir(File sourceArchive, String targetPath) throws IOException {
        ZipInputStream zipIn = null;
        BufferedOutputStream destinationStream = null;
        try {

            // A null or missing archive or a null target returns 0 without extracting anything.
            if (sourceArchive == null || !sourceArchive.exists() || targetPath == null) {
                return 0;
            }
            try {
                //validate the archive before extracting it
                ZipFile check = new ZipFile(sourceArchive.getAbsoluteFile());
                check.close();
                zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(sourceArchive.getAbsoluteFile())));
            } catch (Exception e) {
                Log.debug(e);
                this.logResponseData(e.getLocalizedMessage()); //send error to log and console
                return 1;
            }

            //entries may only be written below the target directory
            String targetRoot = new File(targetPath).getCanonicalPath() + File.separator;

            /*
             * Write each entry of the zip file to disk
             */
            ZipEntry entry = null;
            while ((entry = zipIn.getNextEntry()) != null) {

                //directory entries are only created, not extracted
                if (entry.isDirectory()) {
                    File check = new File(targetPath
                            + File.separator
                            + entry.getName());
                    // Canonicalising resolves ".." segments, so a name such as "../x" lands
                    // outside targetRoot and is logged as skipped instead of being created.
                    if (!check.getCanonicalPath().startsWith(targetRoot)) {
                        this.logResponseData("Skipped: " + entry.getName());
                        continue;
                    }
                    if (!check.isDirectory()) {
                        check.mkdirs();
                    }
                    continue;
                }
                // The same 2048-byte size is used for the read chunk and for the
                // BufferedOutputStream.
                int BUFFER = 2048;
                byte data[] = new byte[BUFFER];
                String destinationFilename = targetPath
                        + File.separator
                        + entry.getName();

                File destinationFile = new File(destinationFilename);
                if (!destinationFile.getCanonicalPath().startsWith(targetRoot)) {
                    this.logResponseData("Skipped: " + entry.getName());
                    continue;
                }

                // The parent is never null here, because the path always starts with targetPath
                // followed by a separator.
                File destinationParent = destinationFile.getParentFile();
                // create the parent directory structure if needed
                if (!destinationParent.isDirectory()) {
                    destinationParent.mkdirs();
                }
                // write the output file to disk
                FileOutputStream fos = new FileOutputStream(
                        destinationFilename);
                destinationStream = new BufferedOutputStream(fos, BUFFER);

                int count = 0;
                // read returns -1 at the end of the current entry, not of the whole archive;
                // getNextEntry then moves to the next entry.
                while ((count = zipIn.read(data, 0, BUFFER)) != -1) {
                    destinationStream.write(data, 0, count);
                }

                destinationStream.flush();
                destinationStream.close();
                // Cleared after closing so the finally block does not close the same stream again.
                destinationStream = null;
                this.logResponseData("Extracted: " + destinationFile.getPath());
            }//zip while
            zipIn.close();
        } //try
        catch (Exception e) {
            Log.debug(e);
            this.logResponseData(e.getLocalizedMessage()); //send error to log and console
            return 1;
        } finally {
            // Closes an output stream left open when an exception interrupted a write; a return
            // inside this finally block overrides any value already being returned.
            if (destinationStream != null) {
                try {
                    destinationStream.close();
                } catch (IOException ex) {
                    Log.debug(ex);
                    this.logResponseData(ex.getLocalizedMessage()); //send error to log and console
                    return 1;
                }
            }
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException ex) {
                    Log.debug(ex);
                    this.logResponseData(ex.getLocalizedMessage()); //send error to log and console
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Copies the input stream to the output stream
     */
    void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read signals end of stream with -1; the caller closes both
        // streams.
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) >= 0) {
            out.write(buffer, 0, count);
        }
    }
    
    /**
     * Prefixes the message with the viewer's name and writes it only to the shared output log; no
     * per-task log file is involved.
     */
    void logResponseData(String value){
        value = "Zip Archive Viewer: " + value;
        //write to console
        Log.log(Log.outputLogFile, value);
    }
}//class close
