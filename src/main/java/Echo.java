/*
 * Shows a non-modal dialog where the user enters a title and the text of an echo task, then stores
 * them as a row of the shared task table. The constructor builds the layout, loads the existing
 * row when the task index is zero or more, and shows the dialog. Buttons route through
 * actionPerformed to save, cancel or help, and the window close box routes to cancel. Saving
 * checks the title, fills the reused dataRow array column by column through
 * UtilityMethods.getTaskColumn, and passes it with taskNum to TaskTable.updateTaskTable before
 * closing.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Echo extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;
    JLabel titleLabel;
    JLabel echoLabel;
    JTextField titleText;
    JTextField echoText;
    /**
     * Row index in Globals.taskModel of the task being edited; a negative value means no row is
     * loaded into the fields.
     */
    int taskNum;
    /**
     * Holds one slot per task table column and is reused by every save, which resets it to empty
     * strings first so that columns this task doesn't use stay blank.
     */
    Object [] dataRow = new Object[Globals.taskColumnNames.length];

    public Echo(Frame hostFrame, int num) {

        super(hostFrame, messages.getString("echoTask"), false);

        // set the size/position of the dialog
        Dimension sz = Toolkit.getDefaultToolkit().getScreenSize(); 
        int horizontalGap = 5;
        int verticalGap = 5;
        // This starting size of 85% of screen width and 80% of screen height is replaced when
        // pack() later sizes the dialog to its contents.
        int width = (sz.width * 17) / 20;
        int height = (sz.height * 8) / 10;
        setBounds(new Rectangle(0, 0, width, height));


        getContentPane().setLayout(new BorderLayout(10, 5));

        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));

        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);     
        echoLabel = new JLabel(messages.getString("echoLabel"), SwingConstants.RIGHT);     

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        echoText = new JTextField(25);
        echoText.addMouseListener(new CopyPasteDude(echoText));
        JLabel openDocHomeTip = new JLabel(messages.getString("openDocTip"), 
                                                SwingConstants.LEFT);   

        // *** top section of screen ***
        JPanel topButtonSect = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topButtonSect.add(applyButton);
        topButtonSect.add(cancelButton);
        topButtonSect.add(helpButton);

        // find the bigger of echoLabel.getPrefSz().width), 
        // & titleLabel.getPrefSz().width) 
        // and use it for both boxes..so that text areas match up

        int labelBoxWidth = Math.max(echoLabel.getPreferredSize().width, 
                                titleLabel.getPreferredSize().width); 

        JPanel topTitleSect = new JPanel(new BorderLayout());
        JPanel topTitleFlow = new JPanel(new FlowLayout(FlowLayout.CENTER)); 
        topTitleFlow.add(titleLabel);
        // The strut is horizontalGap plus however much narrower this label is than the wider
        // label, so both text fields start at the same x; with labels 60 and 80 pixels wide, this
        // strut is 25 and the echo strut is 5.
        topTitleFlow.add(
            Box.createHorizontalStrut(horizontalGap - 
                (titleLabel.getPreferredSize().width -  
                    labelBoxWidth)) 
        );

        topTitleFlow.add(titleText);
        topTitleSect.add(topTitleFlow, BorderLayout.WEST);  

        JPanel topPane = new JPanel(new GridLayout(2, 1, verticalGap, 0));
        topPane.add(topButtonSect);
        topPane.add(topTitleSect);
        getContentPane().add(topPane, BorderLayout.NORTH);



        // *** center section of screen ***
        JPanel centerEchoSect = new JPanel(new FlowLayout(FlowLayout.LEFT));

        centerEchoSect.add(echoLabel);
        centerEchoSect.add(Box.createHorizontalStrut(horizontalGap - 
                (echoLabel.getPreferredSize().width - labelBoxWidth)));
        centerEchoSect.add(echoText);
        centerEchoSect.add(UtilityMethodsGui.getVariableLabel());

        JPanel centerPane = new JPanel(new GridLayout(1, 1, verticalGap, 0));
        centerPane.add(centerEchoSect);
        getContentPane().add(centerPane, BorderLayout.CENTER);



        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        // taskNum has to be set before parseEditParms reads it.
        taskNum = num;
        parseEditParms();
        pack();
        UtilityMethodsGui.centerMe(this);
        // The dialog is non-modal, so the constructor goes on past this call while the dialog
        // stays open.
        setVisible(true);

        // start help file, and tell it our component: "this"
        new HelpFile(this);

        // Closing the window with the close box is treated like Cancel and disposes the dialog.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {selectedCancel();}
            });

    }



    public void parseEditParms() {
        if(taskNum > -1) {
            // Title and echo text come from the task model columns whose names match the localized
            // taskTitle and par1 strings, the same columns selectedSave writes.
            titleText.setText(
                Globals.taskModel.getValueAt(taskNum, 
                    UtilityMethods.getTaskColumn(messages.getString("taskTitle")))
                        .toString()
            );

            echoText.setText(
                Globals.taskModel.getValueAt(taskNum, 
                    UtilityMethods.getTaskColumn(messages.getString("par1")))
                        .toString()
            );
         }
    }



    public void actionPerformed(ActionEvent ae) {
        try {
            String text = ae.getActionCommand();
            // Buttons are matched by their action command, which for a JButton defaults to its
            // label text, so these checks use the same localized strings the buttons were built
            // with.
            if (text.equals(messages.getString("cancel"))) {selectedCancel();}
            else if (text.equals(messages.getString("save"))) {selectedSave();}
            else if (text.equals(messages.getString("help"))) {
                new HelpFile(messages.getString("echoTask"));
            }
        }
        catch(Exception e) {Log.debug(e);}
    }



    public void selectedCancel() { dispose(); }


    /**
     * Replaces the echo text with the chosen file's path; if the chooser is cancelled, the field
     * keeps its text.
     */
    public void selectedTargetBrowse() {
         JFileChooser chooser = new JFileChooser();
         int returnVal = chooser.showOpenDialog(this);
         if (returnVal == JFileChooser.APPROVE_OPTION) {
            String chosenPath = chooser.getSelectedFile().getPath();
            echoText.setText(chosenPath);
         }
    }



    public void selectedSave() {
        try {
            for(int i = 0; i < dataRow.length; i++) 
                dataRow[i] = new String("");

            // save title, echo text

            String title = titleText.getText();
            // An empty title stops the save with a message and leaves the dialog open for
            // correction.
            if (title.equals("")){
                JOptionPane.showMessageDialog(
                   null, messages.getString("pleaseEnterTitle"), 
                                                messages.getString("error"),
                                                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // A title that checkValidTitle rejects also stops the save and keeps the dialog open.
            if(!UtilityMethodsGui.checkValidTitle(title, taskNum)) {
                JOptionPane.showMessageDialog(null, 
                                            messages.getString("selectUniqueTitle"),
                                            messages.getString("error"),
                                            JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
            // The task column holds an icon looked up by the echo task name, while taskType holds
            // that name as a string.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = 
                UtilityMethodsGui.getImageIcon(messages.getString("echoTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = 
                                                new String(messages.getString("echoTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = 
                                                titleText.getText();
            // The echo text goes in the par1 column, the one parseEditParms reads back when the
            // task is edited again.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = 
                                                echoText.getText();
            // The dialog closes only if this call returns normally; on an exception it is logged
            // and the dialog stays open.
            TaskTable.updateTaskTable(dataRow, taskNum);
            dispose();
        }
        catch(Exception e) {Log.debug(e);}
    }

} // end class Echo
