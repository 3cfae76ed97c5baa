/*
 * Shows the stored task variables as a two-column table of names and values, sorted by name, in a
 * non-modal dialog. The constructor reads the variables file once and fills the table, so values
 * set after the dialog opens appear only when it is opened again. Close and Help are told apart in
 * actionPerformed by their localized labels, and closing the window disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JPanel;

/**
 * Lists the task variables set so far (e.g. Title::TotalFiles), as the runs of this window and of
 * the engine left them in inputs/dynamicVariables.jsd, sorted by name.
 */
public class TaskVariablesDialog extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    JButton closeButton;
    JButton helpButton;
    JTable variableTable;
    MyTableModel variableModel;
    /**
     * The column headers are localized, and the table model is built with them.
     */
    Object[] columnNames = { messages.getString("variableName"), messages.getString("variableValue") };

    public TaskVariablesDialog(Frame hostFrame) {

        super(hostFrame, messages.getString("variablesTaskList"), false);

        getContentPane().setLayout(new BorderLayout(10, 5));

        closeButton = new JButton(messages.getString("close"));
        helpButton = new JButton(messages.getString("help"));

        JPanel topButtonSect = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topButtonSect.add(closeButton);
        topButtonSect.add(helpButton);
        getContentPane().add(topButtonSect, BorderLayout.NORTH);

        // The file, not this JVM's copy, holds the variables that the engine's runs set.
        Properties variables = UtilityMethods.loadProperties(UtilityMethods.dynamicVariablesFilePath, null);
        // stringPropertyNames gives only keys whose key and value are both strings. Sorting uses
        // String order by character code, so "B::X" comes before "a::Y".
        ArrayList names = new ArrayList(variables.stringPropertyNames());
        Collections.sort(names);
        // The model starts with zero rows; one row is added for each sorted name.
        variableModel = new MyTableModel(columnNames, 0);
        for (int i = 0; i < names.size(); i++)
            variableModel.addRow(new Object[] { names.get(i), variables.getProperty((String) names.get(i)) });
        variableTable = new JTable(variableModel);
        JScrollPane scrollPane = new JScrollPane(variableTable);
        scrollPane.setPreferredSize(new Dimension(500, 300));
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        closeButton.addActionListener(this);
        helpButton.addActionListener(this);

        pack();
        UtilityMethodsGui.centerMe(this);
        setVisible(true);

        new HelpFile(this);

        // Disposing, rather than the default hide, releases the dialog, so each opening builds a
        // fresh snapshot.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {dispose();}
            });
    }


    public void actionPerformed(ActionEvent ae) {
        try {
            String text = ae.getActionCommand();
            if (text.equals(messages.getString("close"))) {dispose();}
            else if (text.equals(messages.getString("help"))) {
                new HelpFile(messages.getString("variablesTaskList"));
            }
        }
        catch(Exception e) {Log.debug(e);}
    }

} // end class TaskVariablesDialog
