/*
 * Dialog for creating or editing a ping task with a title, host and port, held as one row of the
 * shared task table. A negative taskNum opens empty fields for a new task; otherwise the title,
 * par1 (host) and par2 (port) cells of that row are read from Globals.taskModel. Save checks the
 * title, fills dataRow with the task icon, type, title, host and port, hands it to
 * TaskTable.updateTaskTable with taskNum and closes the dialog. Every column position is looked up
 * by localized column name through UtilityMethods.getTaskColumn.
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Ping extends JDialog implements ActionListener {
    static ResourceBundle messages=Globals.messages;

    JButton cancelButton, applyButton,helpButton;
    JLabel titleLabel, hostLabel, portLabel;
    JTextField titleText, hostText, portText;
    /**
     * Row index in Globals.taskModel being edited, or negative for a new task; parseEditParms,
     * checkValidTitle and updateTaskTable all receive it.
     */
    int taskNum;

    String Type;

    /**
     * One cell per task column, sized from Globals.taskColumnNames so the indexes from
     * getTaskColumn fit; reset at the start of each save.
     */
    Object[] dataRow = new Object[Globals.taskColumnNames.length];


    //////////////////////////////////////////////////////////////////////////////////
    //FORM CONSTRUCTOR
    //////////////////////////////////////////////////////////////////////////////////
    public Ping(Frame parentFrame, int currentTaskNum) {
        super(parentFrame, messages.getString("pingTask"), false);

        Dimension paneSize = Toolkit.getDefaultToolkit().getScreenSize();
	        int height = paneSize.height;
        int width = paneSize.width;
        int h, w;
        // 80% of screen height and 85% of width: a 1920 by 1080 screen gives w = 1632 and h = 864.
        // pack below then resizes the dialog to its preferred size.
        h = height * 8 / 10;
        w = width * 17 / 20;
        this.setBounds(new Rectangle(0, 0, w, h));
        getContentPane().setLayout(new BorderLayout(10, 5));

        //Initialize all GUI components
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        hostLabel = new JLabel(messages.getString("hostLabel"), SwingConstants.RIGHT);
        portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        hostText = new JTextField(25);
        hostText.addMouseListener(new CopyPasteDude(hostText));
        portText = new JTextField(5);
        portText.setDocument(new IntegerDocument());
        //////////////////////////////////////////////////////////////////////////
        //Buttons
        ///////////////////////////////////////////////////////////////////////////
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(applyButton);
        panel.add(cancelButton);
        panel.add(helpButton);
        //find the maximum width necessary for left column widths.
        int spacer = 5, largestLabel = 0;
        // Widest of the three labels. Each strut pads its label to largestLabel + 5, so the title, host and
        // port fields line up.
        largestLabel = Math.max(Math.max(hostLabel.getPreferredSize().width,
                                titleLabel.getPreferredSize().width),
                       portLabel.getPreferredSize().width);
        //setup window title area
        JPanel panel1 = new JPanel(new BorderLayout());
        JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel3.add(titleLabel);
        panel3.add(Box.createHorizontalStrut(spacer -
                                             titleLabel.getPreferredSize().width + largestLabel));
        panel3.add(titleText);
        panel1.add(panel3, BorderLayout.WEST);
        // Two rows in the north area: the buttons above, the title field below.
        JPanel superButtonPanel = new JPanel(new GridLayout(2, 1, 5, 0));
        //Add settings panels to button panel.
        superButtonPanel.add(panel);
        superButtonPanel.add(panel1);
        getContentPane().add(superButtonPanel, BorderLayout.NORTH);
        JPanel hostPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        hostPanel.add(hostLabel);
        hostPanel.add(Box.createHorizontalStrut(spacer - hostLabel.getPreferredSize().width + largestLabel));
        hostPanel.add(hostText);

        JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        portPanel.add(portLabel);
        portPanel.add(Box.createHorizontalStrut(spacer - portLabel.getPreferredSize().width + largestLabel));
        portPanel.add(portText);

        JPanel allPanels = new JPanel(new GridLayout(2, 1, 5, 0));
        allPanels.add(hostPanel);
        allPanels.add(portPanel);

        getContentPane().add(allPanels, BorderLayout.CENTER);

        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        // Set before parseEditParms, which reads it to decide whether to load a row.
        taskNum = currentTaskNum;
        
        parseEditParms();
        this.pack();
        UtilityMethodsGui.centerMe(this);
        this.setVisible(true);
        new HelpFile(this);
        this.addWindowListener(new WindowAdapter() {
           public void windowClosing(WindowEvent e) {
           }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////
    //PARSE EDIT/COPY PARAMETERS FROM LIST/PASSED IN STRING
    ////////////////////////////////////////////////////////////////////////////////
    public void parseEditParms() {
        // A negative taskNum means a new task, so the fields stay empty.
        if (taskNum > -1) {
            titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).
                              toString());
            hostText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).
                             toString());
            portText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).
                             toString());
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    //LISTEN TO EVENTS
    /////////////////////////////////////////////////////////////////////////////////
    public void actionPerformed(ActionEvent e) {
	// An exception from any handler is logged and the dialog stays open.
	try {
            String command = e.getActionCommand();
            if (command.equals(messages.getString("cancel"))) { selectedCancel(); }
            else if (command.equals(messages.getString("save"))) { selectedSave(); }
            else if (command.equals(messages.getString("help"))) {
                new HelpFile(messages.getString("pingTask"));}
	} catch(Exception ex){
	    Log.debug(ex);
	}
    }

    /////////////////////////////////////////////////////////////////////////////////
    //CANCEL
    /////////////////////////////////////////////////////////////////////////////////
    public void selectedCancel() {
        dispose();
    }

    /////////////////////////////////////////////////////////////////////////////////
    //VERIFY DATA ENTRIES
    /////////////////////////////////////////////////////////////////////////////////
    public void selectedSave() {
       // Every cell is reset to an empty string first, so columns this dialog does not set reach
       // updateTaskTable as "" rather than values from an earlier attempt. An empty title, or one
       // that checkValidTitle rejects, shows a message and returns with the dialog still open.
       try {
        for (int i=0; i<dataRow.length; i++) { dataRow[i] = new String("");}
        //title (unique)
        String title = titleText.getText();
        if (title.equals("")) {
            JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),
                                          messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
            return ;}
        else if(UtilityMethodsGui.checkValidTitle(title,taskNum)) {
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
        }
        else {
            JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),
                                          messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
            return ;}
	// The task column gets the ping icon and taskType the localized ping task name, both keyed by
	// the same "pingTask" bundle entry as the dialog title.
	dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =  UtilityMethodsGui.getImageIcon(messages.getString("pingTask"));
	dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("pingTask"));
          dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
          // Host and port go into par1 and par2 as raw field text, so an empty port is saved as
          // "".
          dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = hostText.getText();
          dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = portText.getText();
        //Write the task to the task table
        TaskTable.updateTaskTable(dataRow, taskNum);
        // Reached only when the update returns normally; an exception skips this and leaves the
        // dialog open.
        this.dispose();
       } catch (Exception e) {
	   Log.debug(e);
       }
    }
}
