/*
 * Shows the user variables file as a sorted two-column table in a non-modal dialog and edits it
 * one variable at a time. A click on a row copies its name and value into the text fields. Add and
 * Delete read those fields, reload the file, change it, save it and rebuild the table through
 * loadVariables. The Properties field is therefore only a snapshot of the last reload, and the
 * file on disk is the copy that counts.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;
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
 * Adds, edits and deletes the user variables of inputs/userVariables.jsd. Each change is saved at
 * once; tasks read the file whenever they parse a %%name%% reference.
 */
public class UserVariableDialog extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    JButton addButton;
    JButton deleteButton;
    JButton closeButton;
    JButton helpButton;
    JTextField nameText;
    JTextField valueText;
    JTable variableTable;
    MyTableModel variableModel;
    /**
     * Replaced on every load, and always reloaded just before an add or a delete changes it.
     */
    Properties userVariables;
    Object[] columnNames = { messages.getString("variableName"), messages.getString("variableValue") };

    public UserVariableDialog(Frame hostFrame) {

        // false makes the dialog non-modal, so the main window stays usable while it is open.
        super(hostFrame, messages.getString("variablesUser"), false);

        getContentPane().setLayout(new BorderLayout(10, 5));

        addButton = new JButton(messages.getString("addVariable"));
        deleteButton = new JButton(messages.getString("delete"));
        closeButton = new JButton(messages.getString("close"));
        helpButton = new JButton(messages.getString("help"));

        nameText = new JTextField(15);
        nameText.addMouseListener(new CopyPasteDude(nameText));
        valueText = new JTextField(25);
        valueText.addMouseListener(new CopyPasteDude(valueText));

        // *** top section of screen ***
        JPanel topButtonSect = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topButtonSect.add(addButton);
        topButtonSect.add(deleteButton);
        topButtonSect.add(closeButton);
        topButtonSect.add(helpButton);
        getContentPane().add(topButtonSect, BorderLayout.NORTH);

        // *** center section of screen: the variables ***
        variableModel = new MyTableModel(columnNames, 0);
        variableTable = new JTable(variableModel);
        variableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        variableTable.addMouseListener(new MouseAdapter() {
            // A click on a row puts the variable into the fields, ready to edit or delete.
            public void mouseClicked(MouseEvent e) {selectedRow();}
            });
        JScrollPane scrollPane = new JScrollPane(variableTable);
        scrollPane.setPreferredSize(new Dimension(450, 200));
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        // *** bottom section of screen: name and value ***
        JPanel nameSect = new JPanel(new FlowLayout(FlowLayout.LEFT));
        nameSect.add(new JLabel(messages.getString("variableName"), SwingConstants.RIGHT));
        nameSect.add(nameText);
        JPanel valueSect = new JPanel(new FlowLayout(FlowLayout.LEFT));
        valueSect.add(new JLabel(messages.getString("variableValue"), SwingConstants.RIGHT));
        valueSect.add(valueText);
        JPanel bottomPane = new JPanel(new GridLayout(2, 1, 5, 0));
        bottomPane.add(nameSect);
        bottomPane.add(valueSect);
        getContentPane().add(bottomPane, BorderLayout.SOUTH);

        addButton.addActionListener(this);
        deleteButton.addActionListener(this);
        closeButton.addActionListener(this);
        helpButton.addActionListener(this);

        // Loaded before the dialog is shown, so it opens with the file's current content.
        loadVariables();
        pack();
        // Called after pack, because centring uses the packed size.
        UtilityMethodsGui.centerMe(this);
        setVisible(true);

        new HelpFile(this);

        // Closing with the window's own button disposes the dialog, just as Close does.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {dispose();}
            });
    }


    /** Reads the file and shows its variables sorted by name. */
    void loadVariables() {
        userVariables = UtilityMethods.loadProperties(Globals.userVariablesFilePath, null);
        // With no defaults, stringPropertyNames holds just the file's keys. Sorting follows String
        // order, so upper-case names come before lower-case ones: Zeta comes before alpha.
        ArrayList names = new ArrayList(userVariables.stringPropertyNames());
        Collections.sort(names);
        // The table is emptied first so that the calls after each add or delete don't duplicate
        // rows.
        variableModel.setRowCount(0);
        for (int i = 0; i < names.size(); i++)
            variableModel.addRow(new Object[] { names.get(i), userVariables.getProperty((String) names.get(i)) });
    }


    void selectedRow() {
        int row = variableTable.getSelectedRow();
        // getSelectedRow is -1 when a click selects no row, for example below the last one.
        if (row < 0)
            return;
        nameText.setText(variableModel.getValueAt(row, 0).toString());
        valueText.setText(variableModel.getValueAt(row, 1).toString());
    }


    public void actionPerformed(ActionEvent ae) {
        // An exception from any handler is only logged, and the dialog stays open.
        try {
            // A JButton without a set action command reports its label, so the buttons are told
            // apart by their localized text.
            String text = ae.getActionCommand();
            if (text.equals(messages.getString("addVariable"))) {selectedAdd();}
            else if (text.equals(messages.getString("delete"))) {selectedDelete();}
            else if (text.equals(messages.getString("close"))) {dispose();}
            else if (text.equals(messages.getString("help"))) {
                new HelpFile(messages.getString("variablesUser"));
            }
        }
        catch(Exception e) {Log.debug(e);}
    }


    /** Adds the variable, or gives an existing one of that name the new value. */
    void selectedAdd() {
        // The name is trimmed, but the value is stored exactly as typed, spaces included.
        String name = nameText.getText().trim();
        // A name holding %% could never be referenced as %%name%%.
        if (name.length() == 0 || name.indexOf("%%") > -1) {
            JOptionPane.showMessageDialog(this, messages.getString("pleaseEnterVariableName"),
                                            messages.getString("error"),
                                            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // read the file again first, so that a change a task made meanwhile is kept
        userVariables = UtilityMethods.loadProperties(Globals.userVariablesFilePath, null);
        // setProperty replaces the value of an existing name, so Add also serves as edit.
        userVariables.setProperty(name, valueText.getText());
        UtilityMethods.saveProperties(userVariables, Globals.userVariablesFilePath, "User_Variables");
        // The table is rebuilt from the file just saved, so it shows what was written.
        loadVariables();
    }


    void selectedDelete() {
        String name = nameText.getText().trim();
        userVariables = UtilityMethods.loadProperties(Globals.userVariablesFilePath, null);
        // remove returns null for a name that is not in the file, such as an empty field; nothing
        // is saved and the fields keep their text.
        if (userVariables.remove(name) == null)
            return;
        UtilityMethods.saveProperties(userVariables, Globals.userVariablesFilePath, "User_Variables");
        // The fields are cleared only after a real delete.
        nameText.setText("");
        valueText.setText("");
        loadVariables();
    }

} // end class UserVariableDialog
