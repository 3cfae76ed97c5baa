/*
 * A non-modal dialog that edits one Variables Output task row in Globals.taskModel. The
 * constructor builds the form, fills it from the row numbered taskNum through parseEditParms, and
 * then shows it. Button clicks come back to actionPerformed, which picks the handler from the
 * action command. selectedSave checks the title and the file name, builds dataRow from the fields,
 * and hands it with taskNum to TaskTable.updateTaskTable before closing. Closing the window or
 * pressing Cancel disposes the dialog without writing anything.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Editor of a Variables Output task: par1 the output file, par2 the text with variable
 * references, par3 "true" to append to the file. VariablesOutputTask runs it.
 */
public class VariablesOutput extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;
    JButton fileButton;
    JLabel titleLabel;
    JLabel fileLabel;
    JTextField titleText;
    JTextField fileText;
    JTextArea variablesText;
    JCheckBox appendCheck;
    int taskNum;
    /**
     * One cell per task column, indexed through UtilityMethods.getTaskColumn. It is kept between
     * saves, so selectedSave clears every cell first.
     */
    Object [] dataRow = new Object[Globals.taskColumnNames.length];

    public VariablesOutput(Frame hostFrame, int num) {

        // The last argument false makes the dialog non-modal, so the host frame stays usable while
        // it is open.
        super(hostFrame, messages.getString("variablesOutputTask"), false);

        getContentPane().setLayout(new BorderLayout(10, 5));

        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        // The icon path is relative to the working directory. The button has no label, so it needs
        // the explicit action command set below for actionPerformed to recognise it.
        fileButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        fileButton.setActionCommand("browseFile");
        fileButton.setToolTipText(messages.getString("browseToolTip"));
        fileButton.setBorderPainted(false);

        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        fileLabel = new JLabel(messages.getString("outputFileLabel"), SwingConstants.RIGHT);

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        fileText = new JTextField(25);
        fileText.addMouseListener(new CopyPasteDude(fileText));
        variablesText = new JTextArea(8, 40);
        variablesText.addMouseListener(new CopyPasteDude(variablesText));
        appendCheck = new JCheckBox(messages.getString("appendToFile"), false);

        // *** top section of screen ***
        JPanel topButtonSect = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topButtonSect.add(applyButton);
        topButtonSect.add(cancelButton);
        topButtonSect.add(helpButton);

        JPanel topTitleFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topTitleFlow.add(titleLabel);
        topTitleFlow.add(titleText);

        JPanel topFileFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topFileFlow.add(fileLabel);
        topFileFlow.add(fileText);
        topFileFlow.add(fileButton);
        topFileFlow.add(UtilityMethodsGui.getVariableLabel());

        JPanel topAppendFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topAppendFlow.add(appendCheck);

        // Four rows, one for each flow panel, in the order they are added: the buttons, the title,
        // the file and the append box.
        JPanel topPane = new JPanel(new GridLayout(4, 1, 5, 0));
        topPane.add(topButtonSect);
        topPane.add(topTitleFlow);
        topPane.add(topFileFlow);
        topPane.add(topAppendFlow);
        getContentPane().add(topPane, BorderLayout.NORTH);

        // *** center section of screen: the text to write ***
        JPanel centerLabelFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        centerLabelFlow.add(new JLabel(messages.getString("variablesTextLabel")));
        centerLabelFlow.add(UtilityMethodsGui.getVariableLabel());
        JPanel centerPane = new JPanel(new BorderLayout());
        centerPane.add(centerLabelFlow, BorderLayout.NORTH);
        centerPane.add(new JScrollPane(variablesText), BorderLayout.CENTER);
        getContentPane().add(centerPane, BorderLayout.CENTER);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        fileButton.addActionListener(this);

        // taskNum must be set before parseEditParms, which reads it to pick the row.
        taskNum = num;
        parseEditParms();
        pack();
        UtilityMethodsGui.centerMe(this);
        setVisible(true);

        new HelpFile(this);

        // Routes the window's close box to the same path as Cancel.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {selectedCancel();}
            });
    }


    /**
     * A taskNum of -1 or less means a new task, so the fields keep their empty defaults. Otherwise
     * each field is read from the column whose name is the localized key text. The box is ticked
     * only for the exact text "true", so "True" leaves it clear.
     */
    public void parseEditParms() {
        if(taskNum > -1) {
            titleText.setText(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            fileText.setText(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            variablesText.setText(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            appendCheck.setSelected(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().equals("true"));
        }
    }


    public void actionPerformed(ActionEvent ae) {
        try {
            String text = ae.getActionCommand();
            // The buttons keep their default action command, which is their label, so the labels
            // from messages are matched here. Only the file button uses a fixed command.
            if (text.equals(messages.getString("cancel"))) {selectedCancel();}
            else if (text.equals(messages.getString("save"))) {selectedSave();}
            else if (text.equals("browseFile")) {selectedBrowseFile();}
            else if (text.equals(messages.getString("help"))) {
                new HelpFile(messages.getString("variablesOutputTask"));
            }
        }
        catch(Exception e) {Log.debug(e);}
    }


    public void selectedCancel() { dispose(); }


    /**
     * A save dialog lets the user name a file that does not exist yet. Cancelling it leaves the
     * field unchanged.
     */
    public void selectedBrowseFile() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
            fileText.setText(chooser.getSelectedFile().getPath());
    }


    public void selectedSave() {
        try {
            // Columns not set below are stored as empty strings rather than keeping cells from an
            // earlier save.
            for(int i = 0; i < dataRow.length; i++)
                dataRow[i] = new String("");

            String title = titleText.getText();
            // Only an exactly empty title is refused; a title made of spaces passes here. Each
            // refusal returns with the dialog still open.
            if (title.equals("")){
                JOptionPane.showMessageDialog(
                   null, messages.getString("pleaseEnterTitle"),
                                                messages.getString("error"),
                                                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if(!UtilityMethodsGui.checkValidTitle(title, taskNum)) {
                JOptionPane.showMessageDialog(null,
                                            messages.getString("selectUniqueTitle"),
                                            messages.getString("error"),
                                            JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // This test trims the text, but the untrimmed text is what gets stored in par1.
            if (fileText.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(null,
                                            messages.getString("pleaseEnterOutputFile"),
                                            messages.getString("error"),
                                            JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // The task column holds the icon, and the type column holds the localized task name.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
                UtilityMethodsGui.getImageIcon(messages.getString("variablesOutputTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
                                                new String(messages.getString("variablesOutputTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = fileText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = variablesText.getText();
            // The value is stored as "true" or "false", the form that both parseEditParms and
            // VariablesOutputTask compare with.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] =
                                                Boolean.toString(appendCheck.isSelected());
            // taskNum is passed unchanged, so it is -1 for a task that did not exist when the
            // dialog opened.
            TaskTable.updateTaskTable(dataRow, taskNum);
            // Reached only when every check passed and no exception was thrown. Otherwise the
            // exception is logged and the dialog stays open.
            dispose();
        }
        catch(Exception e) {Log.debug(e);}
    }

} // end class VariablesOutput
