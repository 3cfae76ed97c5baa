/*
 * Shows a step-by-step dialog built from a Vector of two-element Vectors, each holding a JPanel
 * and its step title. The panels are stacked in a CardLayout. A read-only text area on the left
 * lists the numbered steps, and the current step is highlighted after each button press. Next and
 * Back move a 1-based current counter together with the visible card and turn the buttons on or
 * off at either end. Finish sets save and closes the dialog; for a modal wizard, callers read save
 * once the constructor returns.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;

//
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//			This class is a wizard and launches a dialog having panels:
//			Runs as a standalone application or from other classes
//			PreConditions: none
//			PostConditions: A wizard dialog panel is launched
//
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
//

public class Wizard extends JDialog implements ActionListener
{
    /**
     * actionPerformed tells the buttons apart by object identity, so their labels can change
     * without affecting dispatch.
     */
    private JButton next = new JButton("Next");
    private JButton back = new JButton("Back");
    private JButton finish = new JButton("Finish");
    private JButton cancel = new JButton("Cancel");
    /**
     * 1-based position of the visible card; it stays between 1 and totalCards because Back is
     * disabled at 1 and Next at the last card.
     */
    int current = 1;
    int totalCards = 0;
    JPanel content = new JPanel();
    CardLayout cardLayout = new CardLayout();
    Vector cards = new Vector();
    JTextArea instArea;
    /**
     * Set to true only by Finish; Cancel and closing the window leave it false.
     */
    boolean save = false;

    public Wizard (boolean modal, boolean centered, String title,
        Vector panels, int width, int height, int rows, int columns)
    {
        // When modal, the setVisible(true) at the end of the constructor blocks until the dialog
        // is disposed.
        this.setModal (modal);
        Container buttonPanel = new JPanel (new FlowLayout (FlowLayout.CENTER));
        buttonPanel.add (back);
        buttonPanel.add (next);
        buttonPanel.add (finish);
        // A blank label used as spacing between the navigation buttons and Cancel.
        buttonPanel.add (new JLabel ("              "));
        buttonPanel.add (cancel);
        // The wizard starts on card 1, where Back does not apply; Finish applies only if card 1 is the last.
        back.setEnabled (false);
        finish.setEnabled (false);

        back.addActionListener (this);
        next.addActionListener (this);
        finish.addActionListener (this);
        cancel.addActionListener (this);

        CompoundBorder compoundBorder = BorderFactory.createCompoundBorder (
            BorderFactory.createRaisedBevelBorder(), BorderFactory.createLoweredBevelBorder());
        // Zero for rows, columns, width or height means use the defaults: 20 rows and 20 columns
        // for the step list, and a 600 by 440 dialog.
        if (columns == 0)
            columns = 20;
        if (rows == 0)
            rows = 20;
        instArea = new JTextArea ("Steps:", rows, columns);
        instArea.setEditable (false);
        instArea.setLineWrap (true);
        instArea.setWrapStyleWord (true);
        instArea.setBackground (java.awt.Color.white);
        instArea.setFont (new Font (null, Font.BOLD, 12));
        instArea.setBorder (compoundBorder);

        content.setLayout (cardLayout);
        content.setBorder (compoundBorder);

        JPanel vPanel = new JPanel (new BorderLayout());
        vPanel.add (instArea, BorderLayout.WEST);
        vPanel.add (content, BorderLayout.CENTER);
        vPanel.setBorder (compoundBorder);

        // totalCards is counted inside addPanels, so the single-card check must come after it.
        // With one card, Next is disabled and Finish is enabled from the start.
        addPanels (panels);
        if (totalCards == 1)
        {
            next.setEnabled (false);
            finish.setEnabled (true);
        }
        getContentPane().setLayout (new BorderLayout());
        getContentPane().add (buttonPanel, BorderLayout.SOUTH);
        getContentPane().add (vPanel, BorderLayout.CENTER);
        if (width == 0)
            width = 600;
        if (height == 0)
            height = 440;
        this.setSize (width, height);
        if (centered)
            UtilityMethodsGui.centerMe (this);
        this.setTitle (title);
        // Shown last, after sizing and centering, so a modal wizard blocks only once it is fully
        // built.
        this.setVisible (true);
    } // constructor

    public void actionPerformed (ActionEvent evt)
    {
        if (evt.getSource() == next)
        {
            // Example with three cards: from 1, Next gives 2 with Back and Next on and Finish off;
            // from 2, Next gives 3 with Next off and Finish on.
            current++;
            if (current == totalCards)
            {
                next.setEnabled (false);
                back.setEnabled (true);
                finish.setEnabled (true);
            }
            else
            {
                next.setEnabled (true);
                back.setEnabled (true);
                finish.setEnabled (false);
            }
            // The card moves by one in step with current, which keeps current and the visible card
            // matched.
            cardLayout.next (content);
        }
        else if (evt.getSource() == back)
        {
            // Back from 2 to 1 disables Back; Finish is disabled on every Back, because Back never
            // lands on the last card.
            current--;
            if (current == 1)
            {
                back.setEnabled (false);
                next.setEnabled (true);
                finish.setEnabled (false);
            }
            else
            {
                back.setEnabled (true);
                next.setEnabled (true);
                finish.setEnabled (false);
            }
            cardLayout.previous (content);
        }
        else if (evt.getSource() == finish)
        {
            save = true;
            dispose();
        }
        else if (evt.getSource() == cancel)
            dispose();
        // Runs after every button, re-highlighting the step line for the updated current.
        selectText();
    } // actionPerformed

    public void addPanels (Vector panels)
    {
        for (int loop = 0; loop < panels.size(); loop++)
        {
            // Each element must be a Vector holding a JPanel at index 0 and a String title at
            // index 1; anything else throws ClassCastException.
            Vector componentRow = (Vector) panels.get (loop);
            JPanel aPanel = (JPanel) componentRow.get (0);
            String aTitle = (String) componentRow.get (1);
            totalCards++;
            // Adds two Globals.line separators, then "N) title". With the demo's three cards, the
            // area ends up with "Steps:" followed by "1) Start here", "2) Continue here" and "3)
            // Finish here".
            String instructions = new StringBuffer().append (Globals.line).append (Globals.line).
                append (Integer.toString (totalCards)).append (") ").append (aTitle).toString();
            instArea.append (instructions);
            // The title also serves as the CardLayout name; cards are shown in the order they are
            // added.
            content.add (aPanel, aTitle);
        }
    } // addPanels

    void selectText()
    {
        String str = instArea.getText();
        int start, end;
        // Finds the "N) " prefix that addPanels wrote for the current step. The selection ends at
        // the next line separator, or at the end of the text for the last step, whose line has no
        // separator after it.
        start = str.indexOf (Integer.toString (current) + ") ");
        if (current != totalCards)
            end = str.indexOf (Globals.line, start);
        else
            end = str.length();
        instArea.select (start, end);
        instArea.setSelectedTextColor (java.awt.Color.blue);
        // The text area takes focus so its selection, drawn in the blue selected-text colour, is
        // visible.
        instArea.requestFocus();
    }

    public static void main(String args[])
    {
        JTextField t1 = new JTextField ("unchanged- panel1", 20);
        JTextField t2 = new JTextField ("unchanged- panel2", 20);
        JTextField t3 = new JTextField ("unchanged- panel3", 20);
        JPanel pan1 = new JPanel();
        pan1.add (t1);
        JPanel pan2 = new JPanel();
        pan2.add (t2);
        JPanel pan3 = new JPanel();
        pan3.add (t3);
        Vector card1 = new Vector();
        card1.add (pan1);
        card1.add ("Start here");
        Vector card2 = new Vector();
        card2.add (pan2);
        card2.add ("Continue here");
        Vector card3 = new Vector();
        card3.add (pan3);
        card3.add ("Finish here");
        Vector cardData = new Vector();
        cardData.add (card1);
        cardData.add (card2);
        cardData.add (card3);
        // All zeros select the default sizes. Because the wizard is modal, this call returns only
        // after the dialog is closed.
        Wizard wizard = new Wizard (true, true, "Wizard Test", cardData, 0, 0, 0, 0);
        // The fields are printed only if the user pressed Finish. Cancel leaves save false, so
        // nothing is printed.
        if (wizard.save)
        {
            System.out.println (t1.getText());
            System.out.println (t2.getText());
            System.out.println (t3.getText());
        }
    } // main
    
} // Wizard
