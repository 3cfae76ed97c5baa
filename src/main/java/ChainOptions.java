/*
 * Shows a modal dialog for editing one chain step's options and writes the edited values back into
 * the row array passed in by the caller, which owns that array and reads the changes after the
 * dialog closes. The constructor builds the form, fills it from the row through
 * displaySelectedTaskData, and then blocks in setVisible until the dialog is disposed. Save runs
 * updateTask, which checks and normalizes each field into the row's columns 2 to 13 as strings.
 * The saved values are the settings ChainTask parses per step at run time, so the column positions
 * and the "true"/"false" and operator strings must match between the two.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *
* ************************************************
 * Description:
 * 
 * Setup frame to get chain step options
 ***************************************************
 */
class ChainOptions extends JDialog
	implements ActionListener
{
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton;
    JButton applyButton;
    JButton addButton;
    JButton updateButton;
    JCheckBox rerunCheck;
    JCheckBox skipToStepCheck;
    JCheckBox exitCheck;
    JCheckBox enableStepCheck;
    JTextField titleText;
    JTextField terminationTimeText;
    JTextField delayText;
    JTextField skipToStepText;
    JLabel rerunLabel;
    JLabel helpLabel;
    JLabel titleLabel;
    JLabel skipToStepLabel;
    JLabel terminationLabel;
    JLabel rerunCountLabel;
    JLabel delayLabel;
    JLabel minLabel;
    JLabel stopChainLabel;
    JComboBox rerunCountBox;
    JComboBox rerunECBox;
    JComboBox skipToStepECBox;
    JTextField rerunECText;
    JTextField skipToStepECText;
    /**
     * Shared by both exit-code combo boxes; ChainTask compares these exact strings in
     * parseSkipCrit and parseRerunCrit, so changing an entry here also changes how a saved step is
     * evaluated.
     */
    Object[] exitCodeItems = { "=", "!=", ">", "<" };
    /**
     * The constructor replaces this array with the caller's row without copying it, so every write
     * in updateTask lands directly in the caller's data.
     */
    Object[] chainDataRow = new Object[Chain.chainListColumns.length];

    //Constructor
    public ChainOptions(JDialog f, Object[] rowData)
    {
        // The third argument makes the dialog modal, so setVisible(true) below does not return
        // until dispose is called.
        super(f, "Step Options", true);
        chainDataRow = rowData;

        Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
        // The requested bounds scale with the screen; on a 1920 by 1080 screen this gives
        // 1920*17/20 = 1632 by 1080*8/10 = 864 pixels.
        int frameW = sd.width * 17 / 20;
        int frameH = sd.height * 8 / 10;
        setBounds(new Rectangle(0, 0, frameW, frameH));

        getContentPane().setLayout(new BorderLayout(10, 5));
        applyButton = new JButton(messages.getString("save"));
        cancelButton = new JButton(messages.getString("cancel"));

        //create components
        terminationLabel = new JLabel(messages.getString("terminationTimeLabel"));
        stopChainLabel = new JLabel(messages.getString("stopChainLabel"),SwingConstants.RIGHT);
        terminationTimeText = new JTextField(3);
        terminationTimeText.setDocument(new IntegerDocument());
        minLabel = new JLabel(messages.getString("minute"));
        delayLabel = new JLabel(messages.getString("rerunDelayLabel"));
        
        //create check boxes
        rerunCheck = new JCheckBox(messages.getString("rerunCheck"), false);
        exitCheck = new JCheckBox(messages.getString("exitCheck"), false);
        enableStepCheck = new JCheckBox("Enable Step", true);
        
        rerunECBox = new JComboBox(exitCodeItems);
        rerunECText = new JTextField(3);
        rerunECText.setDocument(new IntegerDocument());
        
        rerunCountLabel = new JLabel(messages.getString("rerunCountLabel"));
        rerunCountBox = new JComboBox();

        // Offers rerun counts 1 through 99 as strings, because displaySelectedTaskData selects the
        // stored value by its string form; a stored value outside this list leaves the
        // non-editable combo's selection unchanged.
        for (int i = 1; i < 100; i++)
        {
            rerunCountBox.addItem(Integer.toString(i));
        }
        
        delayText = new JTextField(3);
        delayText.setDocument(new IntegerDocument());
        
        skipToStepCheck = new JCheckBox(messages.getString("skipToStepCheck"), false);
        skipToStepECBox = new JComboBox(exitCodeItems);
        skipToStepECText = new JTextField(3);
        skipToStepECText.setDocument(new IntegerDocument());
        skipToStepLabel = new JLabel(messages.getString("skipToStepLabel"));
        skipToStepText = new JTextField(20);

        Container bottomPane = new JPanel(new FlowLayout());

        bottomPane.add(applyButton);
        bottomPane.add(cancelButton);
        helpLabel = new JLabel("");
        bottomPane.add(helpLabel);

        // The save and cancel buttons and the status label sit along the top edge; the status
        // label is where a load failure is reported.
        getContentPane().add(bottomPane, BorderLayout.NORTH);
        
        Container enableStepFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        enableStepFlow.add(enableStepCheck);
        
        Container timeFlowleft = new JPanel(new FlowLayout(FlowLayout.LEFT));
        timeFlowleft.add(terminationLabel);
        timeFlowleft.add(terminationTimeText);
        timeFlowleft.add(minLabel);

        Container skipToStepFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        skipToStepFlow.add(skipToStepCheck);
        skipToStepFlow.add(skipToStepECBox);
        skipToStepFlow.add(skipToStepECText);
        skipToStepFlow.add(skipToStepLabel);
        skipToStepFlow.add(skipToStepText);
        
        Container stopChainFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        stopChainFlow.add(stopChainLabel); 
        
        Container rerunCheckFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rerunCheckFlow.add(rerunCheck);
        rerunCheckFlow.add(rerunECBox);
        rerunCheckFlow.add(rerunECText);
        
        Container rerunCountFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rerunCountFlow.add(rerunCountLabel);
        rerunCountFlow.add(rerunCountBox);
        
        Container rerunDelayFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rerunDelayFlow.add(delayLabel);
        rerunDelayFlow.add(delayText);
        
        Container exitCheckFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        exitCheckFlow.add(exitCheck);
        
        // Eight rows, one for each option panel added below, in the order the rows are added.
        JPanel tablePanel = new JPanel(new GridLayout(8, 1, 0, 0));
        tablePanel.add(enableStepFlow);
        tablePanel.add(timeFlowleft);
        tablePanel.add(skipToStepFlow);
        tablePanel.add(stopChainFlow);
        tablePanel.add(rerunCheckFlow);
        tablePanel.add(rerunCountFlow);
        tablePanel.add(rerunDelayFlow);
        tablePanel.add(exitCheckFlow);
        tablePanel.setBorder(BorderFactory.createTitledBorder(""));

        getContentPane().add(tablePanel, BorderLayout.CENTER);

        cancelButton.addActionListener(this);
        applyButton.addActionListener(this);

        // These defaults stay in place only if loading the row fails before it reaches columns 2
        // and 11.
        terminationTimeText.setText("5");
        delayText.setText("1");

        // Must run after every component exists and before pack and setVisible, because once the
        // modal dialog is shown the constructor does not continue until the dialog is closed.
        displaySelectedTaskData();

        pack();
        UtilityMethodsGui.centerMe(this);
        setVisible(true);
        new HelpFile(this);
        addWindowListener(new WindowAdapter()
                          {
                              public void windowClosing(WindowEvent e)
                              {
                                  selectedCancel();
                              }
                          });
    }


    //handles the save and cancel buttons
    public void actionPerformed(ActionEvent ae)
    {
        // Buttons report their label text as the action command, so the command is matched against
        // the same localized strings used to create the save and cancel buttons.
        try
        {
            String s = ae.getActionCommand();

            if (s.equals(messages.getString("cancel")))
            {
                dispose();
            }
            else if (s.equals(messages.getString("save")))
            {
                updateTask();
            }
        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }

    /**
     * Closing the window through its frame control discards edits, exactly like the cancel button,
     * because nothing is written to the row.
     */
    final void selectedCancel()
    {
        dispose();
    }

    /**
     * Reads the step's columns in a fixed order: 2 termination minutes, 3 skip flag, 4 skip
     * operator, 5 skip exit code, 6 skip target, 7 rerun flag, 8 rerun operator, 9 rerun exit
     * code, 10 rerun count, 11 delay minutes, 12 stop flag, 13 enable flag.
     */
    private void displaySelectedTaskData()
    {
        //updates the window with data from the selected chain step
        try
        {
            terminationTimeText.setText(chainDataRow[2].toString());

            // A flag is selected only for the exact text "true"; any other text, including "TRUE",
            // clears it.
            if (chainDataRow[3].toString().equals("true"))
            {
                skipToStepCheck.setSelected(true);
            }
            else
            {
                skipToStepCheck.setSelected(false);
            }

            skipToStepECBox.setSelectedItem(chainDataRow[4]);
            skipToStepECText.setText(chainDataRow[5].toString());
            skipToStepText.setText(chainDataRow[6].toString());

            if (chainDataRow[7].toString().equals("true"))
            {
                rerunCheck.setSelected(true);
            }
            else
            {
                rerunCheck.setSelected(false);
            }

            rerunECBox.setSelectedItem(chainDataRow[8].toString());
            rerunECText.setText(chainDataRow[9].toString());
            rerunCountBox.setSelectedItem(chainDataRow[10].toString());
            delayText.setText(chainDataRow[11].toString());

            if (chainDataRow[12].toString().equals("true"))
            {
                exitCheck.setSelected(true);
            }
            else
            {
                exitCheck.setSelected(false);
            }
            
            if (chainDataRow[13].toString().equals("true"))
            {	
            	enableStepCheck.setSelected(true);
            }
            else
            {	
            	enableStepCheck.setSelected(false);
            }
            
            // Runs after the check above, so an empty column 13 overrides the cleared box and the
            // step shows as enabled.
            if (chainDataRow[13].toString().equals(""))
            {	
            	//a blank value means the step is enabled
            	enableStepCheck.setSelected(true);
            }
        }
        catch (Exception e)
        {
            // A missing or null column throws here, which stops loading at that field; fields
            // already set keep the loaded values and the rest keep their defaults.
            Log.debug(e);
            helpLabel.setText(messages.getString("notAllDataLoaded"));
        }
    }

    /**
     * Each early return leaves the dialog open so the user can correct the value, while reaching
     * dispose at the end closes it and hands the updated row back to the caller.
     */
    private void updateTask()
    {
        try
        {
            //Update selected chain step
            chainDataRow[2] = terminationTimeText.getText();

            // More than four characters is rejected, so "12345" shows a warning and saving stops.
            if (terminationTimeText.getText().length() > 4)
            {
                JOptionPane.showMessageDialog(null,
                                              messages.getString("maxTermTimeInfo"),
                                              messages.getString("warning"),
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // An empty entry or a negative number saves the default of 5 minutes; text that is not
            // a number makes parseInt throw, which is logged and leaves the dialog open.
            if ((terminationTimeText.getText().length() == 0) || (Integer.parseInt(terminationTimeText.getText()) < 0))
            {
                chainDataRow[2] = "5";
            }

            if (skipToStepCheck.isSelected())
            {
            	chainDataRow[3] = "true";
            }
            else
            {
            	chainDataRow[3] = "false";
            }
            
            chainDataRow[4] = skipToStepECBox.getSelectedItem().toString();
            chainDataRow[5] = skipToStepECText.getText();

            // An empty skip exit code is stored as "0" so that ChainTask can always parse column 5
            // as an integer.
            if (chainDataRow[5].toString().length() == 0)
            {
                chainDataRow[5] = "0";
            }

            chainDataRow[6] = skipToStepText.getText();

            // ChainTask reads "100" as step 100, which lies beyond a chain shorter than 100 steps,
            // and a skip to it stops the chain.
            if (chainDataRow[6].toString().length() == 0) //blank defaults to step 100
            {
                chainDataRow[6] = "100";
            }
            // The parse only screens out negative numbers; text that is not a number keeps the
            // value at 0 and is saved unchanged, because ChainTask resolves non-numeric targets as
            // task titles.
            int thisSkipToStep = 0;
            try
            {
            	thisSkipToStep = Integer.parseInt(chainDataRow[6].toString());
            }
            catch(Exception e){}
            if (thisSkipToStep < 0)
            {
                JOptionPane.showMessageDialog(null, "Skip to Step should be greater than 0", "ERROR",
									  JOptionPane.ERROR_MESSAGE);
				return;
            }
            if (rerunCheck.isSelected())
            {
            	chainDataRow[7] = "true";
            }
            else
            {
            	chainDataRow[7] = "false";
            }
            
            chainDataRow[8] = rerunECBox.getSelectedItem().toString();
            chainDataRow[9] = rerunECText.getText();

            if (chainDataRow[9].toString().length() == 0)
            {
                chainDataRow[9] = "0";
            }

            chainDataRow[10] = rerunCountBox.getSelectedItem().toString();
            chainDataRow[11] = delayText.getText();

            // The delay accepts at most two characters, so the largest delay that can be saved is
            // 99 minutes.
            if (chainDataRow[11].toString().length() > 2)
            {
                JOptionPane.showMessageDialog(null,
                                              messages.getString("maxDelayTimeInfo"),
                                              messages.getString("warning"),
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Empty entries and values below 1 become "1", so "0" is saved as a one-minute delay.
            if ((chainDataRow[11].toString().length() == 0) || (Integer.parseInt(chainDataRow[11].toString()) < 1))
            {
                chainDataRow[11] = "1";
            }

            if (exitCheck.isSelected())
            {
                chainDataRow[12] = "true";
            }
            else
            {
                chainDataRow[12] = "false";
            }
            
            if (enableStepCheck.isSelected())
            {
                chainDataRow[13] = "true";
            }
            else
            {
                chainDataRow[13] = "false";
            }
            
            dispose();
        }
        catch (Exception ee)
        {
            Log.debug(ee);
        }
    }
}
