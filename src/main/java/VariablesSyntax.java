/*
 * A non-modal reference dialog. Its read-only text is built once by syntax() when the dialog is
 * constructed, so the example results reflect the variables as they were at that moment and do not
 * update while the dialog is open. Close and Help are matched by their label text in
 * actionPerformed. Closing the window disposes the dialog, as Close does.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the variable syntax that GetVariables.parseVariables accepts in task fields, each form
 * with an example and what the example gives now.
 */
public class VariablesSyntax extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    JButton closeButton;
    JButton helpButton;
    JTextArea syntaxText;

    /**
     * Each form: the text key and an example reference; task and user variables take the first
     * one set so far, if any.
     */
    static final String[][] forms = {
        { "syntaxTaskVariable", "" },
        { "syntaxUserVariable", "" },
        { "syntaxJavaVariable", "%%user.home%%" },
        { "syntaxEnvVariable", "%%HOME%%" },
        { "syntaxUnknownVariable", "%%noSuchVariable%%" } };

    public VariablesSyntax(Frame hostFrame) {

        super(hostFrame, messages.getString("variablesSyntax"), false);

        getContentPane().setLayout(new BorderLayout(10, 5));

        closeButton = new JButton(messages.getString("close"));
        helpButton = new JButton(messages.getString("help"));

        JPanel topButtonSect = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topButtonSect.add(closeButton);
        topButtonSect.add(helpButton);
        getContentPane().add(topButtonSect, BorderLayout.NORTH);

        // 16 rows by 60 columns, with word wrapping so long descriptions fit the width.
        syntaxText = new JTextArea(syntax(), 16, 60);
        syntaxText.setEditable(false);
        syntaxText.setLineWrap(true);
        syntaxText.setWrapStyleWord(true);
        getContentPane().add(new JScrollPane(syntaxText), BorderLayout.CENTER);

        closeButton.addActionListener(this);
        helpButton.addActionListener(this);

        pack();
        UtilityMethodsGui.centerMe(this);
        setVisible(true);

        new HelpFile(this);

        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {dispose();}
            });
    }


    /** The text shown: the general form, then each kind of name with an example. */
    static String syntax() {
        StringBuffer text = new StringBuffer(messages.getString("syntaxReference"));
        text.append(Globals.line).append(Globals.line);
        // One block per entry of forms: the description, then an example line if there is one,
        // then a blank line.
        for (int i = 0; i < forms.length; i++) {
            String example = forms[i][1];
            // the first task or user variable set so far, if there is one, is the example
            if (i < 2) {
                // Row 0 reads the dynamic (task) variables file and row 1 the user variables file.
                // Properties enumerates in hash order, so the "first" name is not necessarily the
                // first one in the file.
                java.util.Enumeration names = UtilityMethods.loadProperties(i == 0 ?
                    UtilityMethods.dynamicVariablesFilePath : Globals.userVariablesFilePath, null).propertyNames();
                if (names.hasMoreElements())
                    example = "%%" + names.nextElement() + "%%";
            }
            text.append(messages.getString(forms[i][0])).append(Globals.line);
            // When no variable of that kind is set yet, the example stays empty and only the
            // description is written.
            if (example.length() > 0)
                text.append("    ").append(example).append("  ->  ")
                    .append(GetVariables.parseVariables(example)).append(Globals.line);
            text.append(Globals.line);
        }
        return text.toString();
    }


    public void actionPerformed(ActionEvent ae) {
        try {
            String text = ae.getActionCommand();
            // Matches the button label, which is the button's default action command.
            if (text.equals(messages.getString("close"))) {dispose();}
            else if (text.equals(messages.getString("help"))) {
                new HelpFile(messages.getString("variablesSyntax"));
            }
        }
        catch(Exception e) {Log.debug(e);}
    }

} // end class VariablesSyntax
