/*
 * Builds the form, with Save, Cancel and Help across the top, the title field under them and a
 * wrapping text area in the centre, then fills it from the task row when editing. Save rejects an
 * empty or clashing title, writes a row that is blank except title, icon, type and par1, and
 * passes it with taskNum to TaskTable.updateTaskTable. The text is stored with each line break
 * turned into *EOL*, so the whole message fits in one cell.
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog that creates or edits a message task row: the title and the text that MessageTask shows.
 * A taskNum of -1 means a new task.
 */
public class Message extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;
    JLabel titleLabel;
    JLabel messageLabel;
    JTextField titleText;
    JTextArea messageText;
    int taskNum;
    /**
     * Length follows the task table's columns; selectedSave blanks every cell before filling the
     * four it sets.
     */
    Object [] dataRow = new Object[Globals.taskColumnNames.length];

    public Message(Frame hostFrame, int num) {

        super(hostFrame, messages.getString("messageTask"), false);

        // set the size/position of the dialog
        Dimension sz = Toolkit.getDefaultToolkit().getScreenSize(); 
        int horizontalGap = 5;
        int verticalGap = 5;
        int width = (sz.width * 17) / 20;
        int height = (sz.height * 8) / 10;
        setBounds(new Rectangle(0, 0, width, height));

        getContentPane().setLayout(new BorderLayout(10, 5));

        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));

        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);     
        messageLabel = new JLabel(messages.getString("messageLabel"), SwingConstants.RIGHT);     

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        // Five rows by 25 columns set the preferred size; lines wrap at word boundaries rather
        // than at any character.
        messageText = new JTextArea(5, 25);
        messageText.setLineWrap(true);
        messageText.setWrapStyleWord(true);
        messageText.addMouseListener(new CopyPasteDude(messageText));

        // *** top section of screen ***
        JPanel topButtonSect = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topButtonSect.add(applyButton);
        topButtonSect.add(cancelButton);
        topButtonSect.add(helpButton);

        // the wider label sets the width of both, so that the fields line up
        int labelBoxWidth = Math.max(messageLabel.getPreferredSize().width, 
                                titleLabel.getPreferredSize().width); 

        JPanel topTitleSect = new JPanel(new BorderLayout());
        JPanel topTitleFlow = new JPanel(new FlowLayout(FlowLayout.CENTER)); 
        topTitleFlow.add(titleLabel);
        // horizontalGap - (labelWidth - labelBoxWidth): with a title label of 40 px and a message
        // label of 70 px, this strut is 5 - (40 - 70) = 35 px and the message one is 5 px, so both
        // fields start 75 px in.
        topTitleFlow.add(
            Box.createHorizontalStrut(horizontalGap - 
                (titleLabel.getPreferredSize().width -  
                    labelBoxWidth)) 
        );

        topTitleFlow.add(titleText);
        topTitleSect.add(topTitleFlow, BorderLayout.WEST);  

        // Two equal rows: the buttons on top, the title row below.
        JPanel topPane = new JPanel(new GridLayout(2, 1, verticalGap, 0));
        topPane.add(topButtonSect);
        topPane.add(topTitleSect);
        getContentPane().add(topPane, BorderLayout.NORTH);

        // *** center section of screen ***
        JPanel centerMessageSect = new JPanel(new FlowLayout(FlowLayout.LEFT));

        centerMessageSect.add(messageLabel);
        centerMessageSect.add(Box.createHorizontalStrut(horizontalGap - 
                (messageLabel.getPreferredSize().width - labelBoxWidth)));
        centerMessageSect.add(new JScrollPane(messageText));

        // A one-cell grid stretches the message row over the whole centre area.
        JPanel centerPane = new JPanel(new GridLayout(1, 1, verticalGap, 0));
        centerPane.add(centerMessageSect);
        getContentPane().add(centerPane, BorderLayout.CENTER);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        taskNum = num;
        // Runs before pack and setVisible, so the fields show the stored values when the dialog
        // first appears.
        parseEditParms();
        pack();
        UtilityMethodsGui.centerMe(this);
        setVisible(true);

        // start help file, and tell it our component: "this"
        new HelpFile(this);

        // Closing the window goes through selectedCancel, like the Cancel button, so both discard
        // the edits the same way.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {selectedCancel();}
            });

    }

    public void parseEditParms() {
        // For a new task (-1) the fields stay empty.
        if(taskNum > -1) {
            titleText.setText(
                Globals.taskModel.getValueAt(taskNum, 
                    UtilityMethods.getTaskColumn(messages.getString("taskTitle")))
                        .toString()
            );

            // par1 keeps each line break as *EOL*, which MessageBox turns back into one
            messageText.setText(UtilityMethods.replaceString(
                Globals.taskModel.getValueAt(taskNum, 
                    UtilityMethods.getTaskColumn(messages.getString("par1")))
                        .toString(), "*EOL*", "\n")
            );
         }
    }

    public void actionPerformed(ActionEvent ae) {
        try {
            String text = ae.getActionCommand();
            // Commands are matched against the bundle's labels, the same strings the buttons were
            // built with.
            if (text.equals(messages.getString("cancel"))) {selectedCancel();}
            else if (text.equals(messages.getString("save"))) {selectedSave();}
            else if (text.equals(messages.getString("help"))) {
                new HelpFile(messages.getString("messageTask"));
            }
        }
        catch(Exception e) {Log.debug(e);}
    }

    public void selectedCancel() { dispose(); }

    public void selectedSave() {
        try {
            // Blanking every cell first means columns this task does not use are saved as empty
            // strings, not null or values from an earlier Save.
            for(int i = 0; i < dataRow.length; i++) 
                dataRow[i] = new String("");

            // save title, message text

            String title = titleText.getText();
            // Only an exactly empty title is refused here; a title of spaces goes on to the
            // uniqueness check.
            if (title.equals("")){
                JOptionPane.showMessageDialog(
                   null, messages.getString("pleaseEnterTitle"), 
                                                messages.getString("error"),
                                                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // checkValidTitle is also given taskNum; on refusal the dialog stays open with the
            // entered text.
            if(!UtilityMethodsGui.checkValidTitle(title, taskNum)) {
                JOptionPane.showMessageDialog(null, 
                                            messages.getString("selectUniqueTitle"),
                                            messages.getString("error"),
                                            JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = 
                UtilityMethodsGui.getImageIcon(messages.getString("messageTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = 
                                                new String(messages.getString("messageTask"));
            // A text of Hi, a line break and Bye is saved as Hi*EOL*Bye.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = 
                UtilityMethods.replaceString(messageText.getText(), "\n", "*EOL*");
            // taskNum decides whether updateTaskTable gets -1 or the row being edited; the dialog
            // closes only if that call returns without throwing.
            TaskTable.updateTaskTable(dataRow, taskNum);
            dispose();
        }
        catch(Exception e) {Log.debug(e);}
    }

} // end class Message
