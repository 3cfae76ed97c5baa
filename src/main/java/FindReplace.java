/*
 * Swing window that searches every String-typed column of the shared schedule and task table
 * models for a literal, case-sensitive substring and lists each matching cell with its proposed
 * new value. find fills the list, delete drops the entries the user wants left alone, and replace
 * parses each remaining entry back into table, row and column and writes the new value into that
 * model. The text of each list entry is the only link between find and replace, so the
 * "||"-separated layout and label prefixes must stay in step in both methods. After writing, each
 * changed table is saved and a reload message is sent for it.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FindReplace extends JFrame implements ActionListener {

    static ResourceBundle messages = Globals.messages; 
    
    JButton cancelButton, findButton, replaceButton, deleteButton;
    JLabel findLabel, replaceLabel, instructionsLabel;
    JTextField findText, replaceText;
    JList list; DefaultListModel model;
    
    /**
     * These label prefixes start the fields of each list entry, and replace removes them again by
     * cutting off exactly their length, so any change here changes both the listed text and the
     * parsing.
     */
    final String rowString = "Row(0 based)=";
    final String columnString = "Column=";
    final String dataString = "Original Data=";
    final String replaceString = "Replace With=";
    /**
     * The table tag is the first field of each entry; replace and replaceCell compare against
     * these exact strings to pick the model to write.
     */
    final String taskTableString = "TaskTable";
    final String scheduleTableString = "ScheduleTable";

    public FindReplace(Frame parentFrame) {
        
        setTitle(messages.getString("findReplace")); 
        setBounds(new Rectangle(0, 0, 600, 500));  
        getContentPane().setLayout(new BorderLayout(5, 5));
        
        cancelButton = new JButton(messages.getString("cancel")); 
        replaceButton = new JButton(messages.getString("replace")); 
        findButton = new JButton(messages.getString("find")); 
        deleteButton = new JButton(messages.getString("delete")); 
        findLabel = new JLabel(messages.getString("findLabel"), SwingConstants.RIGHT); 
        replaceLabel = new JLabel(messages.getString("replaceLabel"), SwingConstants.RIGHT); 
        instructionsLabel = new JLabel("Find/Replace term(s) in Task and Schedule Tables.  Enter find and replace strings and hit the Find button");

        findText = new JTextField(40);
        findText.addMouseListener(new CopyPasteDude(findText));

        replaceText = new JTextField(40);
        replaceText.addMouseListener(new CopyPasteDude(replaceText));

        model = new DefaultListModel();
        list = new JList(model);
        JScrollPane listPane = new JScrollPane(list);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(findButton);
        buttons.add(replaceButton);
        buttons.add(deleteButton);
        buttons.add(cancelButton);
        getContentPane().add(buttons, BorderLayout.NORTH);
        
        int horizontalSpacing = 5;
        // Each strut is the spacing plus the gap between its own label and the wider label, so
        // both text fields start at the same x. Example: replace label 80 px and find label 60 px
        // give max 80, a replace strut of 5 and a find strut of 25, and both fields start at 85.
        int maxLabelWidth = Math.max(replaceLabel.getPreferredSize().width, 
          findLabel.getPreferredSize().width);
        
        JPanel replaceStringPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        replaceStringPanel.add(replaceLabel);
        replaceStringPanel.add(Box.createHorizontalStrut(horizontalSpacing - 
          replaceLabel.getPreferredSize().width + maxLabelWidth));
        replaceStringPanel.add(replaceText);

        JPanel findStringPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        findStringPanel.add(findLabel);
        findStringPanel.add(Box.createHorizontalStrut(horizontalSpacing - 
          findLabel.getPreferredSize().width + maxLabelWidth));
        findStringPanel.add(findText);

        JPanel centerPanel = new JPanel(new GridLayout(3, 1, 5, 5));
        centerPanel.add(instructionsLabel);

        centerPanel.add(findStringPanel);
        centerPanel.add(replaceStringPanel);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(listPane, BorderLayout.SOUTH);

        findButton.addActionListener(this);
        replaceButton.addActionListener(this);
        deleteButton.addActionListener(this);
        cancelButton.addActionListener(this);

        pack();
        UtilityMethodsGui.centerMe(this);
        setIconImage(Globals_GUI.getApplicationImage());
        setVisible(true);

        new HelpFile(this);
    }
    
    /**
     * A JButton's action command defaults to its text, so comparing with the same localized
     * strings used to build the buttons identifies which one was pressed.
     */
    public void actionPerformed(ActionEvent ae) {
        
        try {
        String command = ae.getActionCommand(); 
        if(command.equals(messages.getString("cancel"))) 
            selectedCancel();
        else if(command.equals(messages.getString("find"))) 
            find();
        else if(command.equals(messages.getString("replace"))) 
            replace();
        else if(command.equals(messages.getString("delete"))) 
            delete();
        } catch(Exception e) {Log.debug(e);} }

    void selectedCancel() {
        dispose();
    }
    
    void find() {

    try {
        String findString = findText.getText();
        
        // An empty find string returns before the list is cleared, so any earlier results stay
        // listed.
        if(findString.length() == 0) {
            instructionsLabel.setText("enter text to find"); 
            return;
        }
        
        model.clear();
        
        for(int i = 0; i < Globals.scheduleModel.getRowCount(); i++) {
            // Columns are bounded by the length of the column name array rather than by the
            // model's column count, and only columns whose class is String are searched.
            for(int j = 0; j < Globals.scheduleColumnNames.length; j++) {
                if(Globals.scheduleModel.getColumnClass(j) == String.class) {
                    // A null cell makes toString throw; the outer handler logs it and the scan
                    // stops, keeping the entries already added and leaving the instructions
                    // unchanged.
                    String cellValue = Globals.scheduleModel.getValueAt(i, j).toString();
                    String replace = replaceString(cellValue);
                    if(cellValue.indexOf(findString) > -1) {
                        String taskTitle = Globals.scheduleModel.getValueAt(i, UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))).toString();
                        String columnName = Globals.scheduleModel.getColumnName(j);
                        // Example entry: "ScheduleTable||Row(0 based)=3||Column=Name||Original
                        // Data=a-b-c||Replace With=a+b-c" for find "-" and replace "+".
                        String item = scheduleTableString + "||" + rowString + Integer.toString(i) + 
                            "||" + columnString + columnName + "||" + dataString + cellValue + "||" + replaceString + replace; 
                        model.addElement(item);
                    }
                }
            }
        } 
        for(int i = 0; i < Globals.taskModel.getRowCount(); i++) {
            for(int j = 0; j < Globals.taskColumnNames.length; j++) {
                if(Globals.taskModel.getColumnClass(j) == String.class) {
                    String cellValue = Globals.taskModel.getValueAt(i, j).toString();
                    String replace = replaceString(cellValue);
                    if(cellValue.indexOf(findString) > -1) {
                        String taskTitle = Globals.taskModel.getValueAt(i, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
                        String columnName = Globals.taskModel.getColumnName(j);
                        String item = taskTableString + "||" + rowString + Integer.toString(i) + 
                            "||" + columnString + columnName + "||" + dataString + cellValue + "||" + replaceString + replace; 
                        model.addElement(item);
                    }
                }
            }
        } 

        instructionsLabel.setText("Review listings & hit 'Replace'.  To avoid replacing, select line(s) & hit 'Delete' "); 
        
    } catch(Exception e) {Log.debug(e);} }

    void delete() {
        
        try {
        // JList returns selected indices in ascending order.
        int selectedIndices[] = list.getSelectedIndices();
        if(selectedIndices.length == 0) return;
        // Removing from the highest index down keeps the lower indices valid. For selections 1 and
        // 3, removing 1 first would shift the old entry 4 into index 3 and delete it instead.
        for(int i = selectedIndices.length - 1; i >= 0; i--) 
            model.remove(selectedIndices[i]); 

    } catch(Exception e) {Log.debug(e);} }

    void replace() {
        
       try {
       boolean taskTableChanged = false;
       boolean scheduleTableChanged = false;
       
       // Each entry is rebuilt into its parts: index 0 is the table tag, 1 the row, 2 the column
       // name and 4 the new value; index 3, the original data, is only for display.
       for(int i = 0; i < model.getSize(); i++) {
           String listData = model.get(i).toString();
           ArrayList lineData = UtilityMethods.getTokens(listData, "||");
           String tableName = lineData.get(0).toString();
           if(tableName.equals(taskTableString)) taskTableChanged = true;
           if(tableName.equals(scheduleTableString)) scheduleTableChanged = true;
           // Example: "Row(0 based)=3" minus the prefix length leaves "3", parsed as row 3.
           int rowNumber = Integer.parseInt(lineData.get(1).toString().substring(rowString.length()));
           String columnName = lineData.get(2).toString().substring(columnString.length());
           String newValue = lineData.get(4).toString().substring(replaceString.length());
           replaceCell(tableName, rowNumber, columnName, newValue);
       }
       
       // Only tables that had at least one entry are saved and reloaded. Each block overwrites the
       // label, so the final check supplies the combined message when both changed.
       if(taskTableChanged == true) {
           WriteData.writeTaskData();
           UtilityMethods.sendEngineServerMsg("ReloadTaskData");
           instructionsLabel.setText("Task Table has been modified");
       }
       if(scheduleTableChanged == true) {
           WriteData.writeScheduleData(); 
           UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
           instructionsLabel.setText("Schedule Table has been modified");
       }
       if(scheduleTableChanged == true && taskTableChanged == true) 
           instructionsLabel.setText("Task and Schedule Tables have been modified");
       // Clearing the list after writing prevents pressing Replace again from reapplying the same
       // entries.
       model.clear();
       
    } catch(Exception e) {Log.debug(e);} }
       
    /**
     * Entries store the column by name, so the index is looked up here for the matching model
     * before writing.
     */
    void replaceCell(String tableName, int row, String columnName, String value) {
        
       try {
       if(tableName.equals(taskTableString)) {
           int taskColumn = UtilityMethods.getTaskColumn(columnName); 
           Globals.taskModel.setValueAt(value, row, taskColumn);
       }
       if(tableName.equals(scheduleTableString)) {
           int scheduleColumn = UtilityMethods.getScheduleColumn(columnName); 
           Globals.scheduleModel.setValueAt(value, row, scheduleColumn);           
       }
    } catch(Exception e) {Log.debug(e);} }

    /**
     * This treats all "$" as just normal chars in a string; i.e. RegEx does NOT operate here... 
     */
    String replaceString(String _originalValue) {

        try {
        String findString = findText.getText();
        String replaceWithString = replaceText.getText();
        // Only the first occurrence is replaced. Example: "a-b-c" with find "-" and replace "+"
        // gives firstIndex 1, lastIndex 2, prefix "a" and suffix "b-c", returning "a+b-c".
        int firstIndex = _originalValue.indexOf(findString);
        // When the text is absent the cut starts at 0; find only lists matching cells, so that
        // result is never shown.
        if(firstIndex == -1) firstIndex = 0;
        int lastIndex = firstIndex + findString.length();
        String prefix = _originalValue.substring(0, firstIndex);
        String suffix = "";
        // A match that ends the string leaves lastIndex equal to the length, and the suffix stays
        // empty.
        if(lastIndex < _originalValue.length()) suffix = _originalValue.substring(lastIndex);
        return prefix + replaceWithString + suffix;
        
    } catch(Exception e) {Log.debug(e);} 

        // Reached only when the body throws, returning the cell value unchanged.
        return _originalValue; }    
    
} // end of FindReplace class
