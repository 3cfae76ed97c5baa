/*
 * Holds the main window's shared Swing state and resources: a string resource bundle, a status
 * label, an engine status button, and image icons loaded when the class initializes.
 * getDisplayToolbar builds the toolbar buttons, stores them in static fields and wires them all to
 * one ActionListener. setEngineButton later swaps the engine button's icon, so it depends on the
 * toolbar having been built. The icon getters pick an icon by testing Globals.program against
 * known program names and fall back to the Automize icon. selectedIconify hides a frame after
 * creating an Iconify for it.
 */
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * This class loads program icons, string resources and sets the tool bar.
 */
public class Globals_GUI {

    /**
     * The bundle is loaded once, when the class initializes. If no bundle named messages can be
     * found, getBundle throws MissingResourceException and the class fails to initialize.
     */
    public static ResourceBundle messages = ResourceBundle.getBundle("messages");
    /**
     * Neither tableTabbedPane nor statusLabel is assigned in this class, so other code must set
     * them before they are used.
     */
    public static JTabbedPane tableTabbedPane;
    public static JLabel statusLabel;
    public static JButton engineStatusButton;
    private static JToolBar displayBar;
    private static JButton logsButton;
    private static JButton chainTaskButton;
    private static JButton iconifyButton;
    private static JButton backupTaskButton;
    private static JButton helpButton;
    /**
     * The running and stopped icons are the two states of engineStatusButton, and stoppedIcon is
     * also its initial icon.
     */
    public static ImageIcon runningIcon = new ImageIcon("images" + File.separator + "running.gif");
    public static ImageIcon stoppedIcon = new ImageIcon("images" + File.separator + "stopped.gif");
    /**
     * All icon paths are relative to the process working directory, under an images folder. The
     * static and dynamic variants load the same file for every program except JaBack, which has a
     * separate _dyn file.
     */
    public static final ImageIcon staticIcon_automize = new ImageIcon("images" + File.separator + "automize32.png");
    public static final ImageIcon dynamicIcon_automize = new ImageIcon("images" + File.separator + "automize32.png");
    public static final ImageIcon staticIcon_ableftp = new ImageIcon("images" + File.separator + "ableftp32.png");
    public static final ImageIcon dynamicIcon_ableftp = new ImageIcon("images" + File.separator + "ableftp32.png");
    public static final ImageIcon staticIcon_jasftp = new ImageIcon("images" + File.separator + "jasftp32.png");
    public static final ImageIcon dynamicIcon_jasftp = new ImageIcon("images" + File.separator + "jasftp32.png");
    public static final ImageIcon staticIcon_autokrypt = new ImageIcon("images" + File.separator + "autokrypt32.png");
    public static final ImageIcon dynamicIcon_autokrypt = new ImageIcon(
            "images" + File.separator + "autokrypt32.png");
    public static final ImageIcon staticIcon_jaback = new ImageIcon("images" + File.separator + "jaback.gif");
    public static final ImageIcon dynamicIcon_jaback = new ImageIcon("images" + File.separator + "jaback_dyn.gif");
    public static final ImageIcon dollarIcon = new ImageIcon("images" + File.separator + "dollar.gif");

    /**
     * The constructor is private, so the class is used only through its static members.
     */
    private Globals_GUI() {

    }

    public static void setStatusText(final String text) {

        // statusLabel must already be assigned, otherwise this throws NullPointerException.
        statusLabel.setText(text);

    }

    public static void setEngineButton(final String mode) {

        // Only the exact string "green" shows the running icon; any other value, such as "red" or
        // "", shows the stopped icon, and a null mode throws NullPointerException. In this class
        // engineStatusButton is created only by getDisplayToolbar, so that must run first.
        if (mode.equals("green")) {
            engineStatusButton.setIcon(runningIcon);
        } else {
            engineStatusButton.setIcon(stoppedIcon);
        }

    }

    /**
     * Return the correct icon depending on the application being run
     * 
     * @return The icon for the application
     */
    public static Image getApplicationImage() {

        // Names are tested in a fixed order (Automize, AbleFtp, JaSFtp, AutoKrypt, JaBack) and the
        // first match decides the image.
        if (Globals.program == "Automize") {
            return staticIcon_automize.getImage();
        }

        if (Globals.program == "AbleFtp") {
            return staticIcon_ableftp.getImage();
        }

        if (Globals.program == "JaSFtp") {
            return staticIcon_jasftp.getImage();
        }

        if (Globals.program == "AutoKrypt") {
            return staticIcon_autokrypt.getImage();
        }

        if (Globals.program == "JaBack") {
            return staticIcon_jaback.getImage();
        }

        // Any program value that matches none of the names above gets the Automize image.
        return staticIcon_automize.getImage();

    }

    /**
     * Return the correct icon depending on the application being run
     * 
     * @return The icon for the application
     */
    public static ImageIcon getApplicationIcon() {

        // Uses the same order as getApplicationImage but returns the shared static ImageIcon
        // instance itself rather than its Image.
        if (Globals.program == "Automize") {
            return staticIcon_automize;
        }

        if (Globals.program == "AbleFtp") {
            return staticIcon_ableftp;
        }

        if (Globals.program == "JaSFtp") {
            return staticIcon_jasftp;
        }

        if (Globals.program == "AutoKrypt") {
            return staticIcon_autokrypt;
        }

        if (Globals.program == "JaBack") {
            return staticIcon_jaback;
        }

        return staticIcon_automize;

    }

    /**
     * Return the correct dynamic icon depending on the application being run
     * 
     * @return The dynamic icon for the application
     */
    public static ImageIcon getDynamicIcon() {

        // Uses the same order for the dynamic variants; of these, only JaBack's icon differs from
        // its static one.
        if (Globals.program == "Automize") {
            return dynamicIcon_automize;
        }

        if (Globals.program == "AbleFtp") {
            return dynamicIcon_ableftp;
        }

        if (Globals.program == "JaSFtp") {
            return dynamicIcon_jasftp;
        }

        if (Globals.program == "AutoKrypt") {
            return dynamicIcon_autokrypt;
        }

        if (Globals.program == "JaBack") {
            return dynamicIcon_jaback;
        }

        return dynamicIcon_automize;

    }

    /**
     * Set default values for the JToolBar that displays quick buttons across the top of the
     * mainframe
     * 
     * @param listener
     *            The ActionListener object that the created buttons are registered with
     * @return Returns a JToolBar, with buttons created and registered to the
     *         ActionListener object
     */
    public static JToolBar getDisplayToolbar(final ActionListener listener) {
        // Each call builds fresh buttons and overwrites the static fields. Buttons on an earlier
        // toolbar are no longer reachable through these fields, and setEngineButton affects only
        // the newest engine button.
        backupTaskButton = new JButton("       New Task       ",
                new ImageIcon("images" + File.separator + "new_big.gif"));

        // The action commands come from the bundle, so the listener must compare against the same
        // bundle values. The logs and engine buttons use fixed strings instead.
        backupTaskButton.setActionCommand(messages.getString("backupTask"));
        backupTaskButton.setToolTipText("Create new backup task");
        backupTaskButton.setBorderPainted(false);
        backupTaskButton.setHorizontalTextPosition(SwingConstants.CENTER);
        backupTaskButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        chainTaskButton = new JButton("Chain Task", new ImageIcon("images" + File.separator + "chain.gif"));

        chainTaskButton.setActionCommand(messages.getString("chainTask"));
        chainTaskButton.setToolTipText(messages.getString("chainTaskTooltip"));
        chainTaskButton.setBorderPainted(false);
        chainTaskButton.setHorizontalTextPosition(SwingConstants.CENTER);
        chainTaskButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        logsButton = new JButton("View Log", new ImageIcon("images" + File.separator + "logs.gif"));
        logsButton.setActionCommand("ViewLogs");
        logsButton.setToolTipText("View Logs");
        logsButton.setBorderPainted(false);
        logsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        logsButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        // The help button's label and its action command are the same bundle string.
        helpButton = new JButton(messages.getString("helpLocal"),
                new ImageIcon("images" + File.separator + "help_32.gif"));
        helpButton.setActionCommand(messages.getString("helpLocal"));
        helpButton.setToolTipText(messages.getString("helpTooltip"));
        helpButton.setBorderPainted(false);
        helpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        helpButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        engineStatusButton = new JButton("Engine Status", stoppedIcon);
        engineStatusButton.setActionCommand("engineStatusButton");
        engineStatusButton.setToolTipText(messages.getString("engineStatusTooltip"));
        engineStatusButton.setBorderPainted(false);
        engineStatusButton.setHorizontalTextPosition(SwingConstants.CENTER);
        engineStatusButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        // If Globals.icon matches the bundle's staticIcon value, the static icon is used;
        // otherwise the dynamic one is. For JaBack, a non-matching value selects jaback_dyn.gif.
        if (Globals.icon.equals(messages.getString("staticIcon"))) {
            iconifyButton = new JButton("Iconify", getApplicationIcon());
        } else {
            iconifyButton = new JButton("Iconify", getDynamicIcon());
        }
        iconifyButton.setActionCommand(messages.getString("iconify"));
        iconifyButton.setToolTipText(messages.getString("iconifyTooltip"));
        iconifyButton.setBorderPainted(false);
        iconifyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        iconifyButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        displayBar = new JToolBar();
        displayBar.setFloatable(false);
        // The New Task button appears only when the program is JaBack, yet it is still created and
        // given the listener in every case.
        if (Globals.program.equals("JaBack")) {
            displayBar.add(backupTaskButton);
        }
        // The order of these add calls sets the left-to-right order of the buttons on the toolbar.
        displayBar.add(helpButton);
        displayBar.add(logsButton);
        displayBar.add(chainTaskButton);
        displayBar.add(iconifyButton);
        displayBar.add(engineStatusButton);
        displayBar.setBorderPainted(false);

        // All six buttons share one listener, which tells them apart by action command.
        backupTaskButton.addActionListener(listener);
        chainTaskButton.addActionListener(listener);
        iconifyButton.addActionListener(listener);
        logsButton.addActionListener(listener);
        helpButton.addActionListener(listener);
        engineStatusButton.addActionListener(listener);

        return displayBar;

    }

    /**
     * Iconify the specified JFrame object
     * 
     * @param frame
     *            The JFrame to iconify
     */
    public static void selectedIconify(final JFrame frame) {
        try {
            // Iconify is constructed only for its side effects. The frame is hidden only if the
            // constructor returns normally; if it throws, the exception goes to Log.debug and the
            // frame stays visible.
            @SuppressWarnings("unused")
            Iconify iconify = new Iconify(frame, Globals.iconLocation);
            frame.setVisible(false);
        } catch (Exception e) {
            Log.debug(e);
        }
    }

}
