/*
 * Loads row sel's include-directories flag and file filter from its Backup dialog's table model
 * into a checkbox and text field when the dialog opens. Save writes both back into that same model
 * and closes. Cancel and the window's close box only dispose, and Help opens the filter help. The
 * dialog is non-modal, so the constructor returns once it is shown, and later edits go straight
 * into the model the Backup dialog holds.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Non-modal dialog that edits row sel of its Backup dialog's fileListModel: column 2 holds the
 * include-directories flag as the string "true" or "false", and column 3 holds the file filter.
 */
class FolderOptions extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages; 

    JButton cancelButton, applyButton, helpButton;
    JLabel fileFilterLabel;
    JTextField fileFilterText;
    JCheckBox includeDirCheck;
    /**
     * Row index into fileListModel, fixed at construction and used by both the load and the save.
     */
    int sel;
    /**
     * The same model object as the Backup dialog's, so writes made here change that dialog's table
     * directly.
     */
    DefaultTableModel fileListModel;
    
    public FolderOptions(Backup parentFrame, int selectedRow) {
        
        super(parentFrame, "Folder Options", false); 
        sel = selectedRow;
        fileListModel = parentFrame.fileListModel;
       
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: a 1920 x 1080 screen gives 1056 x 540, but the later pack resizes the dialog to
        // its preferred layout size.
        int width = screenSize.width * 11/20;
        int height = screenSize.height * 5/10;
        setBounds(new Rectangle(0, 0, width, height));  
        getContentPane().setLayout(new BorderLayout(10, 5));
        
        applyButton = new JButton(messages.getString("save")); 
        cancelButton = new JButton(messages.getString("cancel")); 
        helpButton = new JButton(messages.getString("help")); 
        
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(applyButton);
        buttons.add(cancelButton);
        getContentPane().add(buttons, BorderLayout.NORTH);

        fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT); 
        fileFilterText = new JTextField(15);
        fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));

        includeDirCheck = new JCheckBox(messages.getString("zipIncludeDirs"), false); 

        JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        int horizontalSpacing = 10;
        centerPanel.add(fileFilterLabel);
        centerPanel.add(Box.createHorizontalStrut(horizontalSpacing));
        centerPanel.add(fileFilterText);
        centerPanel.add(UtilityMethodsGui.getVariableLabel());
        centerPanel.add(helpButton);
        
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(includeDirCheck, BorderLayout.SOUTH);

        cancelButton.addActionListener(this);
        applyButton.addActionListener(this);
        helpButton.addActionListener(this);

        // The fields are filled before pack so that the layout is computed with the loaded values.
        displaySelectedRowData(sel);

        pack(); 
        UtilityMethodsGui.centerMe(this);
        setVisible(true); 
        
        // The listener is added after setVisible; because the dialog is non-modal, this line runs
        // right away.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selectedCancel(); }});
    }
        
    public void actionPerformed(ActionEvent ae) {
        
        try {
        String command = ae.getActionCommand(); 
        // The command equals the localized button text, so it must match the strings the buttons
        // were created with.
        if(command.equals(messages.getString("cancel"))) 
            dispose();
        else if(command.equals(messages.getString("save"))) 
            updateRow();
        else if(command.equals(messages.getString("help"))) 
            new HelpFile("filenameFilter"); 
        } catch(Exception e) {Log.debug(e);} }

    final void selectedCancel() {
        dispose();
    }

    private void displaySelectedRowData(int sel) {

        try { 
        // Any stored value other than exactly "true" leaves the checkbox unchecked.
        if(fileListModel.getValueAt(sel, 2).toString().equals("true"))
            includeDirCheck.setSelected(true); 
        else
            includeDirCheck.setSelected(false); 

        fileFilterText.setText(fileListModel.getValueAt(sel, 3).toString()); 

    } catch(Exception e) {Log.debug(e);} }

    
    private void updateRow() {

        try { 
        if(includeDirCheck.isSelected())
            fileListModel.setValueAt("true", sel, 2); 
        else
            fileListModel.setValueAt("false", sel, 2); 

        fileListModel.setValueAt(fileFilterText.getText(), sel, 3); 

        // dispose follows the writes, so if a write throws, the exception is logged and the dialog
        // stays open.
        dispose();

    } catch(Exception e) {Log.debug(e);} }

} // end of FolderOptions class
