/*
 * Builds and shows a non-modal Swing dialog for editing one FTP command task: a title, host, port,
 * password and a multi-line command script. The constructor lays out the fields, stores the row
 * index in taskNum and calls parseEditParms to fill the fields from Globals.taskModel. Button
 * clicks go to actionPerformed, which routes them by label text to selectedCancel, selectedSave or
 * a help window. selectedSave writes the fields into the shared static dataRow, finding each slot
 * by column lookup, and passes it with taskNum to TaskTable.updateTaskTable. Command lines are
 * stored as one string with each newline turned into *EOL*.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The dialog is its own ActionListener, so all three buttons share one handler that tells them
 * apart by their action command.
 */
public class FtpCommand extends JDialog implements ActionListener {

    /**
     * Strings from this bundle are both the on-screen text and the column names passed to
     * UtilityMethods.getTaskColumn.
     */
    static ResourceBundle messages = Globals.messages;

    // buttons
    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;

    JLabel titleLabel;
    JLabel commandLabel;
    JLabel hostLabel;
    JLabel portLabel;
    JLabel passwordLabel;

    JTextField titleText;
    JTextField hostText;
    JTextField portText;
    JPasswordField passwordText;

    JTextArea commandArea;
    JScrollPane commandPane;

    /**
     * The row this dialog edits; parseEditParms and selectedSave read it. A value of -1 or less
     * loads nothing.
     */
    public int taskNum = 0;
    /**
     * Static, so every open FtpCommand dialog writes into the same array. Its length is taken from
     * Globals.taskColumnNames when the class loads, and selectedSave blanks each slot before
     * filling the task's columns.
     */
    public static Object[] dataRow =
            new Object[Globals.taskColumnNames.length];

    public FtpCommand(Frame frame, int taskNum) {

        // The false argument makes the dialog non-modal, so the parent frame stays usable while it
        // is open.
        super(frame, messages.getString("ftpCommandTask"), false);

        // This starting size is replaced when pack() runs near the end of the constructor.
        setBounds(new Rectangle(0, 0, 350, 250));
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout(10, 5));

        // buttons panel stuff
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));

        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        hostLabel = new JLabel(messages.getString("hostLabel"), SwingConstants.RIGHT);
        portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
        passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
        commandLabel = new JLabel(messages.getString("ftpCommandsLabel"), SwingConstants.RIGHT);

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));

        hostText = new JTextField(25);
        hostText.addMouseListener(new CopyPasteDude(hostText));

        portText = new JTextField(5);
        portText.setDocument(new IntegerDocument());

        passwordText = new JPasswordField(15);

        commandArea = new JTextArea(15, 40);
        commandArea.setEditable(true);
        commandArea.addMouseListener(new CopyPasteDude(commandArea));
        commandPane = new JScrollPane(commandArea);

        // buttons panel things go here
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonsPanel.add(applyButton);
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(helpButton);

        int indent = 5;
        // labelPos is the widest of the title, host and password labels. The port label sits in
        // the middle of its row and is left out.
        int labelPos = Math.max(
                Math.max(hostLabel.getPreferredSize().width,
                titleLabel.getPreferredSize().width),
                passwordLabel.getPreferredSize().width);

        // north panel things go here
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titlePanel.add(titleLabel);
        // The strut pads each label out to labelPos plus indent, so the title, host and password
        // fields start at the same x. Example: label widths 40, 60 and 80 give labelPos 80. The
        // title strut is 5 - 40 + 80 = 45, so label plus strut is 85, and the 80-wide password
        // label gets a 5 strut, also 85.
        titlePanel.add(Box.createHorizontalStrut(indent
                - titleLabel.getPreferredSize().width + labelPos));
        titlePanel.add(titleText);

        // Two rows of equal height: the buttons on top and the title line below.
        JPanel northPanel = new JPanel(new GridLayout(2, 1, 10, 5));
        northPanel.add(buttonsPanel);
        northPanel.add(titlePanel);
        contentPane.add(northPanel, BorderLayout.NORTH);

        // center panel things go here
        JPanel hostPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        hostPanel.add(hostLabel);
        hostPanel.add(Box.createHorizontalStrut(indent
                - hostLabel.getPreferredSize().width + labelPos));
        hostPanel.add(hostText);
        hostPanel.add(UtilityMethodsGui.getVariableLabel());
        hostPanel.add(Box.createHorizontalStrut(5));
        hostPanel.add(portLabel);
        hostPanel.add(Box.createHorizontalStrut(5));
        hostPanel.add(portText);
        
        passwordPanel.add(passwordLabel);
        passwordPanel.add(Box.createHorizontalStrut(indent
                - passwordLabel.getPreferredSize().width + labelPos));
        passwordPanel.add(passwordText);

        JPanel commandLabelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        commandLabelPanel.add(commandLabel);
        commandLabelPanel.add(UtilityMethodsGui.getVariableLabel());
        
        // GridLayout gives the host, password and command-label rows equal height.
        JPanel centerPanel = new JPanel(new GridLayout(3, 1, 5, 5));
        centerPanel.add(hostPanel);
        centerPanel.add(passwordPanel);
        centerPanel.add(commandLabelPanel);
        contentPane.add(centerPanel, BorderLayout.CENTER);

        // south panel things go here
        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // The command area sits alone on a FlowLayout panel, which keeps its 15-row by 40-column
        // preferred size rather than stretching it to the region.
        southPanel.add(commandPane);
        contentPane.add(southPanel, BorderLayout.SOUTH);

        // button listeners
        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Set before parseEditParms, which reads the field rather than the argument.
        this.taskNum = taskNum;
        // 21 is only a default for a new task. parseEditParms overwrites it whenever taskNum is 0
        // or more.
        portText.setText("21");
        parseEditParms();

        // pack replaces the bounds set earlier with the layout's preferred size, now that the
        // fields hold their loaded text.
        pack();
        UtilityMethodsGui.centerMe(this);
        setVisible(true);
        new HelpFile(this);

    }

    /**
     * Copies five values from row taskNum of Globals.taskModel into the fields, finding each
     * column by its bundle name: par1 to par4 hold host, port, password and commands in that
     * order. Each cell is read with toString, so a null cell throws instead of loading as blank.
     */
    public void parseEditParms() {

        if ( taskNum > -1 ) {
            // taskTitle, host, port, password, commands
            titleText.setText(
                    Globals.taskModel.getValueAt(taskNum,
                            UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());

            hostText.setText(
                    Globals.taskModel.getValueAt(taskNum,
                            UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());

            portText.setText(
                    Globals.taskModel.getValueAt(taskNum,
                            UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            
            passwordText.setText(
                    Globals.taskModel.getValueAt(taskNum,
                            UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());

            String commandText = Globals.taskModel.getValueAt(taskNum,
                            UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
            // A stored script keeps all its lines in one cell with *EOL* between them. This turns
            // them back into newlines, so USER a*EOL*QUIT shows as two lines.
            commandText = UtilityMethods.replaceString(commandText, "*EOL*", "\n");
            commandArea.setText(commandText);
        }
    }

    /**
     * Disposes the window if the object is finalized. The normal close paths call dispose
     * directly.
     */
    public void finalize() throws Throwable {
        dispose();
    }

    /**
     * Dispatch relies on a JButton's action command defaulting to its label text, so each branch
     * compares with the same bundle string used to create that button. An exception from a handler
     * is only logged, and the dialog stays open.
     */
    public void actionPerformed(ActionEvent ae) {
        try {
            String command = ae.getActionCommand();

            if (command.equals(messages.getString("cancel")))
                selectedCancel();
            else if (command.equals(messages.getString("save")))
                selectedSave();
            else if (command.equals(messages.getString("help")))
                new HelpFile(messages.getString("ftpCommandTask"));
        }
        catch (Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Closes without writing anything back to the task table.
     */
    public void selectedCancel() {
        dispose();
    }

    /**
     * Builds a full task row from the fields, sends it to TaskTable.updateTaskTable with taskNum,
     * then closes the dialog. An empty or non-unique title stops the save with a message and keeps
     * the dialog open.
     */
    public void selectedSave() {

        try {
            // Blanking first stops values left by an earlier save through the shared dataRow from
            // reaching columns this task leaves unset. This runs even when the title checks below
            // reject the save.
            for (int count=0;count < dataRow.length;count++)
                dataRow[count] = new String("");

            String _title = titleText.getText();
            if (_title.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
                        messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // UtilityMethodsGui.checkValidTitle decides uniqueness and is given taskNum as well as
            // the title.
            if (UtilityMethodsGui.checkValidTitle(_title, taskNum)) {
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = _title;
                // The task column holds an icon, not text.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
                        UtilityMethodsGui.getImageIcon(messages.getString("ftpCommandTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
                        new String(messages.getString("ftpCommandTask"));

                dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =
                        new String(hostText.getText());
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] =
                        new String(portText.getText());
                // getPassword returns a char array. It is made into a String here so it can be
                // encrypted and stored like the other columns.
                String encPassword = new String(passwordText.getPassword());
                // Encryption happens only when the global setting is exactly the string yes.
                // Otherwise the password is stored as typed.
                if (Globals.encryptPasswords.equals("yes"))
                  encPassword = UtilityMethods.encryptPassword(encPassword);
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] =
                        encPassword;
                // Newlines become *EOL* so the multi-line script fits in one cell. parseEditParms
                // reverses this on load.
                String _command = UtilityMethods.replaceString(commandArea.getText(), "\n", "*EOL*");
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] =
                        new String(_command);

                TaskTable.updateTaskTable(dataRow, taskNum);

                dispose();
            }
            else
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
                        messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e) {
            Log.debug(e);
        }
    }
}
