/*
 * Edits or creates a Variables task row in the task table. The constructor builds the dialog, and
 * for an existing row parseEditParms copies its title and its non-empty name and value pairs into
 * the table. Add and Remove change only that table. Save checks the title and the list, writes a
 * fresh row with the pairs packed from par1 onward, and passes it with taskNum to
 * TaskTable.updateTaskTable. Cancel or closing the window discards all changes.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Editor of a Variables task: the user variables the task sets, as name and value pairs
 * (par1 name, par2 value, par3 name, ...; up to 25). VariablesTask runs it.
 */
public class Variables extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    static final int maxVariables = 25;
    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;
    JButton addButton;
    JButton removeButton;
    JLabel titleLabel;
    JTextField titleText;
    JTextField nameText;
    JTextField valueText;
    JTable variableTable;
    MyTableModel variableModel;
    Object[] columnNames = { messages.getString("variableName"), messages.getString("variableValue") };
    /**
     * The task-table row being edited, or -1 for a new task, as checkValidTitle expects.
     */
    int taskNum;
    /**
     * Sized once from the task-table headers and refilled in full on every save.
     */
    Object [] dataRow = new Object[Globals.taskColumnNames.length];

    public Variables(Frame hostFrame, int num) {

        // Non-modal, so the admin window stays usable while the editor is open.
        super(hostFrame, messages.getString("variablesTask"), false);

        getContentPane().setLayout(new BorderLayout(10, 5));

        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        addButton = new JButton(messages.getString("addVariable"));
        removeButton = new JButton(messages.getString("removeVariable"));

        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        nameText = new JTextField(15);
        nameText.addMouseListener(new CopyPasteDude(nameText));
        valueText = new JTextField(25);
        valueText.addMouseListener(new CopyPasteDude(valueText));

        // *** top section of screen ***
        JPanel topButtonSect = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topButtonSect.add(applyButton);
        topButtonSect.add(cancelButton);
        topButtonSect.add(helpButton);

        JPanel topTitleFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topTitleFlow.add(titleLabel);
        topTitleFlow.add(titleText);

        JPanel topPane = new JPanel(new GridLayout(2, 1, 5, 0));
        topPane.add(topButtonSect);
        topPane.add(topTitleFlow);
        getContentPane().add(topPane, BorderLayout.NORTH);

        // *** center section of screen: the variables the task sets ***
        variableModel = new MyTableModel(columnNames, 0);
        variableTable = new JTable(variableModel);
        variableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        variableTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {selectedRow();}
            });
        JScrollPane scrollPane = new JScrollPane(variableTable);
        scrollPane.setPreferredSize(new Dimension(450, 150));
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        // *** bottom section of screen: name, value, add and remove ***
        JPanel nameSect = new JPanel(new FlowLayout(FlowLayout.LEFT));
        nameSect.add(new JLabel(messages.getString("variableName"), SwingConstants.RIGHT));
        nameSect.add(nameText);
        nameSect.add(addButton);
        nameSect.add(removeButton);
        JPanel valueSect = new JPanel(new FlowLayout(FlowLayout.LEFT));
        valueSect.add(new JLabel(messages.getString("variableValue"), SwingConstants.RIGHT));
        valueSect.add(valueText);
        valueSect.add(UtilityMethodsGui.getVariableLabel());
        JPanel bottomPane = new JPanel(new GridLayout(2, 1, 5, 0));
        bottomPane.add(nameSect);
        bottomPane.add(valueSect);
        getContentPane().add(bottomPane, BorderLayout.SOUTH);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);

        // Set before parseEditParms, which reads it.
        taskNum = num;
        parseEditParms();
        pack();
        UtilityMethodsGui.centerMe(this);
        setVisible(true);

        new HelpFile(this);

        // Closing the window goes through selectedCancel, so it discards edits just as Cancel
        // does.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {selectedCancel();}
            });
    }


    public void parseEditParms() {
        // A new task (-1) opens with an empty title and an empty list.
        if(taskNum > -1) {
            titleText.setText(
                Globals.taskModel.getValueAt(taskNum,
                    UtilityMethods.getTaskColumn(messages.getString("taskTitle")))
                        .toString()
            );
            // Columns run in pairs from par1: pair i has its name at first + 2i and its value in
            // the next column, so the third pair uses first + 4 and first + 5.
            int first = UtilityMethods.getTaskColumn(messages.getString("par1"));
            for (int i = 0; i < maxVariables; i++) {
                String name = Globals.taskModel.getValueAt(taskNum, first + 2 * i).toString();
                // Pairs with an empty name are skipped, so gaps in the row close up when the task
                // is saved again.
                if (name.length() > 0)
                    variableModel.addRow(new Object[] { name,
                        Globals.taskModel.getValueAt(taskNum, first + 2 * i + 1).toString() });
            }
        }
    }


    void selectedRow() {
        int row = variableTable.getSelectedRow();
        if (row < 0)
            return;
        nameText.setText(variableModel.getValueAt(row, 0).toString());
        valueText.setText(variableModel.getValueAt(row, 1).toString());
    }


    public void actionPerformed(ActionEvent ae) {
        try {
            // A JButton without a set command reports its label, so this compares against the
            // localized button texts.
            String text = ae.getActionCommand();
            if (text.equals(messages.getString("cancel"))) {selectedCancel();}
            else if (text.equals(messages.getString("save"))) {selectedSave();}
            else if (text.equals(messages.getString("addVariable"))) {selectedAdd();}
            else if (text.equals(messages.getString("removeVariable"))) {selectedRemove();}
            else if (text.equals(messages.getString("help"))) {
                new HelpFile(messages.getString("variablesTask"));
            }
        }
        catch(Exception e) {Log.debug(e);}
    }


    /**
     * Only closes the dialog; the task table is not touched.
     */
    public void selectedCancel() { dispose(); }


    /** Adds the variable, or gives one of the same name in the list the new value. */
    void selectedAdd() {
        String name = nameText.getText().trim();
        // A name containing %% could not be written as a %%name%% reference, so it is refused just
        // like an empty one.
        if (name.length() == 0 || name.indexOf("%%") > -1) {
            JOptionPane.showMessageDialog(this, messages.getString("pleaseEnterVariableName"),
                                            messages.getString("error"),
                                            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // An existing name has its value replaced in place, which works even when the list is
        // full.
        for (int r = 0; r < variableModel.getRowCount(); r++)
            if (variableModel.getValueAt(r, 0).equals(name)) {
                variableModel.setValueAt(valueText.getText(), r, 1);
                return;
            }
        // the row has room for this many pairs
        if (variableModel.getRowCount() >= maxVariables)
            return;
        // New names go to the end, and the list order becomes the order of the saved pairs.
        variableModel.addRow(new Object[] { name, valueText.getText() });
    }


    void selectedRemove() {
        // Only the first row with the name is removed; a name that is not in the list changes
        // nothing.
        String name = nameText.getText().trim();
        for (int r = 0; r < variableModel.getRowCount(); r++)
            if (variableModel.getValueAt(r, 0).equals(name)) {
                variableModel.removeRow(r);
                return;
            }
    }


    public void selectedSave() {
        try {
            // Every column starts empty, so pairs removed since the last save leave no old values
            // behind.
            for(int i = 0; i < dataRow.length; i++)
                dataRow[i] = new String("");

            String title = titleText.getText();
            // The checks run in this order: title, unique title, then at least one pair. Each
            // failure shows a message and leaves the dialog open.
            if (title.equals("")){
                JOptionPane.showMessageDialog(
                   null, messages.getString("pleaseEnterTitle"),
                                                messages.getString("error"),
                                                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Passes when no other row has the title, so an edited task may keep its own.
            if(!UtilityMethodsGui.checkValidTitle(title, taskNum)) {
                JOptionPane.showMessageDialog(null,
                                            messages.getString("selectUniqueTitle"),
                                            messages.getString("error"),
                                            JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if (variableModel.getRowCount() == 0) {
                JOptionPane.showMessageDialog(null,
                                            messages.getString("pleaseEnterVariableName"),
                                            messages.getString("error"),
                                            JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Column indexes come from the localized headers, so dataRow lines up with
            // Globals.taskColumnNames.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
                UtilityMethodsGui.getImageIcon(messages.getString("variablesTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
                                                new String(messages.getString("variablesTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
            // name and value pairs in par1, par2, par3, ...
            int first = UtilityMethods.getTaskColumn(messages.getString("par1"));
            // Example: two rows fill par1 with a name, par2 with a value, par3 with a name and
            // par4 with a value; the columns after them stay empty.
            for (int r = 0; r < variableModel.getRowCount(); r++) {
                dataRow[first + 2 * r] = variableModel.getValueAt(r, 0).toString();
                dataRow[first + 2 * r + 1] = variableModel.getValueAt(r, 1).toString();
            }
            // taskNum is passed with the row, -1 for a new task.
            TaskTable.updateTaskTable(dataRow, taskNum);
            // The dialog is disposed only after the update, so an exception there is logged and
            // the dialog stays open.
            dispose();
        }
        catch(Exception e) {Log.debug(e);}
    }

} // end class Variables
