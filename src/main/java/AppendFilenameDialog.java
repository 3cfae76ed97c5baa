/*
 * Shows a non-modal dialog where the user picks how date and time text is built: the order of the
 * date parts, the year width, three separator choices and whether seconds are included. The
 * constructor lays out the controls, then setSelected copies the stored Globals values into them
 * before the dialog becomes visible. Pressing save runs selectedSave, which writes each combo
 * index and the checkbox back into Globals, calls writeUserSettings, sends a reload message to the
 * engine server and closes the dialog. Settings travel as list positions, so Globals holds indices
 * into the item arrays below, not the item text.
 */
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AppendFilenameDialog extends JDialog
                                  implements ActionListener {

   static ResourceBundle messages = Globals.messages;  //  @jve:decl-index=0:
   JButton applyButton;
   JButton helpButton;

   JComboBox dateFormatBox;
   JComboBox yearBox;
   JComboBox dateTimeSepBox;
   JComboBox dateCompSepBox;
   JComboBox timeCompSepBox;
   JCheckBox secondsCheck;
   JLabel dateFormatLabel;
   JLabel yearLabel;
   JLabel dateTimeSepLabel;
   JLabel dateCompSepLabel;
   JLabel timeCompSepLabel;
   JLabel infoLabel;

   /**
    * The three separator boxes share this array, so each separator setting is an index from 0 to 2
    * into it; reordering the items changes the meaning of indices already saved in Globals.
    */
   Object[] sepItems = { "none", "_", "-" };  //  @jve:decl-index=0:
   /**
    * Only the position of the chosen entry is saved, in Globals.yearFormat, so index 0 means the
    * first entry and 2 the last.
    */
   Object[] yearItems = { "No year", "2 digit year", "4 digit year" };  //  @jve:decl-index=0:
   /**
    * Each entry is one ordering of month, date and year; the selected index, 0 to 5, becomes
    * Globals.dateFormatSeq.
    */
   Object[] dateFormatItems = { "month,date,year", 
                                "month,year,date",
                                "date,year,month",
                                "date,month,year",
                                "year,date,month",
                                "year,month,date",
                                 };  //  @jve:decl-index=0:

    public AppendFilenameDialog(JFrame parentFrame) {
        super(parentFrame, messages.getString("appendFilename"), false);
        this.setBounds(new Rectangle(0, 0, 500, 500));
        // Eight rows, matching the eight components added below: the button row, the info label,
        // five label-and-box rows and the seconds checkbox.
        this.getContentPane().setLayout(new GridLayout(8,1,1,1));

        applyButton = new JButton(messages.getString("save"));
        helpButton = new JButton(messages.getString("help"));

        dateFormatBox = new JComboBox(dateFormatItems);
        yearBox = new JComboBox(yearItems);
        dateTimeSepBox = new JComboBox(sepItems);
        dateCompSepBox = new JComboBox(sepItems);
        timeCompSepBox = new JComboBox(sepItems);
        secondsCheck = new JCheckBox(messages.getString("includeSeconds"), false);
        dateFormatLabel = new JLabel(messages.getString("dateFormatLabel"));
        yearLabel = new JLabel(messages.getString("yearFormatLabel"));
        dateTimeSepLabel = new JLabel(messages.getString("dateTimeSepLabel"));
        infoLabel = new JLabel(messages.getString("appendFilenameInfoLabel"));
        dateCompSepLabel = new JLabel(messages.getString("dateCompSepLabel"));
        timeCompSepLabel = new JLabel(messages.getString("timeCompSepLabel"));
        int spacer = 5;
        // Widest of the label widths listed here; each row pads its label with a strut up to this
        // width plus spacer, so the boxes start at the same offset.
        int largestLabel = Math.max(Math.max(
                              Math.max(dateTimeSepLabel.getPreferredSize().width, dateFormatLabel.getPreferredSize().width),
                              yearLabel.getPreferredSize().width),
                              dateCompSepLabel.getPreferredSize().width);

        // panels
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(helpButton);

        JPanel dateFormatPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dateFormatPanel.add(dateFormatLabel);
        // Strut width is spacer minus this label's width plus the widest: an 80 pixel label with
        // largestLabel 120 gets a 45 pixel strut, so label and strut together span 125.
        dateFormatPanel.add(Box.createHorizontalStrut(spacer - dateFormatLabel.getPreferredSize().width + largestLabel));
        dateFormatPanel.add(dateFormatBox);
        
        JPanel yearPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        yearPanel.add(yearLabel);
        yearPanel.add(Box.createHorizontalStrut(spacer - yearLabel.getPreferredSize().width + largestLabel));
        yearPanel.add(yearBox);

        JPanel dateTimeSepPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dateTimeSepPanel.add(dateTimeSepLabel);
        dateTimeSepPanel.add(Box.createHorizontalStrut(spacer - dateTimeSepLabel.getPreferredSize().width + largestLabel));
        dateTimeSepPanel.add(dateTimeSepBox);

        JPanel dateCompSepPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dateCompSepPanel.add(dateCompSepLabel);
        dateCompSepPanel.add(Box.createHorizontalStrut(spacer - dateCompSepLabel.getPreferredSize().width + largestLabel));
        dateCompSepPanel.add(dateCompSepBox);

        JPanel timeCompSepPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        timeCompSepPanel.add(timeCompSepLabel);
        timeCompSepPanel.add(Box.createHorizontalStrut(spacer - timeCompSepLabel.getPreferredSize().width + largestLabel));
        timeCompSepPanel.add(timeCompSepBox);

        this.getContentPane().add(buttonPanel);
        this.getContentPane().add(infoLabel);
        this.getContentPane().add(dateFormatPanel);
        this.getContentPane().add(yearPanel);
        this.getContentPane().add(dateTimeSepPanel);
        this.getContentPane().add(dateCompSepPanel);
        this.getContentPane().add(timeCompSepPanel);
        this.getContentPane().add(secondsCheck);

        applyButton.addActionListener(this);
        helpButton.addActionListener(this);
        // pack resizes the dialog to its preferred size, replacing the 500 by 500 size from
        // setBounds.
        this.pack();

        UtilityMethodsGui.centerMe(this);
        // Must run before setVisible so the dialog opens showing the current settings;
        // JComboBox.setSelectedIndex throws IllegalArgumentException if a stored value is outside
        // a box's item range.
        setSelected();
        this.setVisible(true);
        new HelpFile(this);
  }

   // end AppendFilenameDialog

   public void actionPerformed(ActionEvent e) {
      // A JButton's action command defaults to its text, so the buttons are told apart by
      // comparing against the same localized strings that label them.
      String command = e.getActionCommand();
      if (command.equals(messages.getString("save"))) {
          selectedSave();
      }
      else if (command.equals(messages.getString("help"))) {
          new HelpFile(messages.getString("appendFilename"));
      }
   }

   private void setSelected() {
       dateFormatBox.setSelectedIndex(Globals.dateFormatSeq);
       yearBox.setSelectedIndex(Globals.yearFormat);
       dateTimeSepBox.setSelectedIndex(Globals.dateTimeSep);
       dateCompSepBox.setSelectedIndex(Globals.dateCompSep);
       timeCompSepBox.setSelectedIndex(Globals.timeCompSep);
       secondsCheck.setSelected(Globals.includeSeconds);
   }

   private void selectedSave() {
       Globals.dateFormatSeq = dateFormatBox.getSelectedIndex();
       Globals.yearFormat = yearBox.getSelectedIndex();
       Globals.dateTimeSep = dateTimeSepBox.getSelectedIndex();
       Globals.dateCompSep = dateCompSepBox.getSelectedIndex();
       Globals.timeCompSep = timeCompSepBox.getSelectedIndex();
       Globals.includeSeconds = secondsCheck.isSelected();
       Globals.writeUserSettings();
       // The engine server is told to reload only after writeUserSettings has run, so the reload
       // sees the new values.
       UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
       this.dispose();
   }

}  //  @jve:decl-index=0:visual-constraint="14,13"
