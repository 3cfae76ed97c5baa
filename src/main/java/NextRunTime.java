/*
 * Registration and trial-period window, plus static helpers that decide whether the program may
 * run. The constructor builds a form with the OS username and host name (read-only) and a key
 * field. It fills the status line through parseRegData and pre-fills the key with registrationKey.
 * Keys are checked by isValidCode, which records a match in Globals and registrationKey. The trial
 * dates are static and persisted to regFile by Java serialization, so readSettings or
 * initializeSettings must run first. While the dates are null, parseRegData only logs, runPermit
 * returns true and expireWarning returns false.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class NextRunTime extends JFrame implements ActionListener {

	//declarations
	//================================================================	
	static ResourceBundle messages = Globals.messages;
	
	JButton okButton, closeButton, iconButton,	purchaseButton, helpButton, licenseButton;
    	
    JTextField regKeyText, usernameText, hostnameText;
	
	/**
	 * Shared by every instance and the static checks. They are written and read back in the fixed
	 * order install, expire, warning.
	 */
	public static Date installDate,	expireDate, warningDate;
	/**
	 * Periods are counted in trialFreq units (days here): the trial expires 30 days after
	 * initialization and warns from day 20.
	 */
	public static int trialPeriod= 30, warningPeriod = 20, trialFreq = Calendar.DATE;
	/**
	 * Reset to 0 each time the window is built. The third consecutive bad key in one window exits
	 * the JVM.
	 */
	static int failedAttempts;
	/**
	 * Holds the last key that validated, or "" after a failed attempt. The constructor copies it
	 * into the key field.
	 */
	public static String registrationKey, expired;
	public static JLabel regKeyLabel, statusLabel, versionLabel, copyrightLabel, 
					companyLabel, websiteLabel, warning1Label;

	/**
	 * Capability strings are chosen by program title in isValidCode and become the first part of
	 * the string a key must match.
	 */
	public static final String automizeCode = "automize";
	public static final String ableftpCode = "ableftp";
	public static final String jasftpCode = "jasftp";
	public static final String jabackCode = "jaback";

	public static final String autokryptCode = "autokrypt";
	
	/**
	 * Only currentVersionCode enters the key check. It holds the same value as version6Code.
	 */
	public static final String currentVersionCode = "chee";

	public static final String version5Code = "panc";

	public static final String version6Code = "chee";

	public static final String version7Code = "sath";

	public static final String version8Code = "athe";

	public static final String version9Code = "nhow";

	/**
	 * Kept in the user's home directory and named from a fixed prefix plus the first three
	 * characters of Globals.program, so the program name needs at least three characters.
	 */
	public static String regFile = System.getProperty("user.home") + File.separator + 
										".userCfgIni6" + Globals.program.substring(0,3);

	public static String congratMsg = "Congratulations!!  The software is unlocked";
	
	/**
	 * Mode values passed to postInformation by postData and selectedSave.
	 */
	public static String postInstallMode = "Install";
	public static String postRegisterMode = "Register";
	public static String postUsageMode = "Usage";
		

	//constructor
	//================================================================
	public NextRunTime() {

		try {
			//JFrame initialize stuff here
			//-------------------------------------------------------------------------------
			setTitle(messages.getString("nextRunTime"));

			setBounds(new Rectangle(0, 0, 450, 350));
			getContentPane().setLayout(new BorderLayout(10, 0));
		
			//component initialize stuff here
			//-------------------------------------------------------------------------------
			String version = Globals.program + " - " + messages.getString("versionLabel");
			versionLabel = new JLabel(version, SwingConstants.RIGHT);

			copyrightLabel = new JLabel(messages.getString("copyrigthLabel"), SwingConstants.RIGHT);
			companyLabel = new JLabel(messages.getString("companyLabel"), SwingConstants.RIGHT);
			websiteLabel = new JLabel(messages.getString("websiteLabel"), SwingConstants.RIGHT);
			warning1Label = new JLabel("Registration information is recorded to our website");

			iconButton = new JButton(Globals_GUI.getDynamicIcon());
			iconButton.setBorderPainted(false);

			closeButton = new JButton(messages.getString("close"));
			helpButton = new JButton(messages.getString("help"));

            okButton = new JButton("Enter Key");
            purchaseButton = new JButton("Purchase");
            licenseButton = new JButton("View License");

	    		        
			regKeyLabel = new JLabel(messages.getString("regKeyLabel"), SwingConstants.RIGHT);
			regKeyText = new JTextField(30);
			regKeyText.addMouseListener(new CopyPasteDude(regKeyText));

            JLabel usernameLabel = new JLabel("Username", SwingConstants.RIGHT);
            String osUserName = System.getProperty("user.name");
            usernameText = new JTextField(osUserName, 30);
            usernameText.setEditable(false);
            usernameText.addMouseListener(new CopyPasteDude(usernameText));

            JLabel hostnameLabel = new JLabel("Computer Name", SwingConstants.RIGHT);
            // A lookup failure here jumps to the catch, so the window is never shown.
            String dnsHostName = InetAddress.getLocalHost().getHostName();
            hostnameText = new JTextField(dnsHostName, 30);
            hostnameText.setEditable(false);
            hostnameText.addMouseListener(new CopyPasteDude(hostnameText));

			statusLabel = new JLabel("");
			
			JLabel instructionsLabel = new JLabel("PLEASE read the registration instructions VERY carefully using the Help button");			
									
            // labelSpace is the widest label. Each strut is labelSep + labelSpace minus its own
            // label's width, so all three text fields start at the same x. With widths 80, 60 and
            // 70, labelSpace is 80 and the username strut is 5 - 60 + 80 = 25, so its field starts
            // at 85 like the others.
            int labelSep = 5;
            int labelSpace = Math.max(hostnameLabel.getPreferredSize().width,
                                    Math.max(usernameLabel.getPreferredSize().width,
                                        regKeyLabel.getPreferredSize().width));
		            
			//Major container initialize stuff here
			//-------------------------------------------------------------------------------
			JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			topPanel.add(iconButton);
			topPanel.add(versionLabel);

			JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			labelPanel.add(companyLabel);
			labelPanel.add(copyrightLabel);

			JPanel labelPanel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
			labelPanel2.add(websiteLabel);

			JPanel labelPanel3 = new JPanel(new FlowLayout(FlowLayout.CENTER));
			labelPanel3.add(instructionsLabel);

            JPanel usernamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            usernamePanel.add(usernameLabel);
            usernamePanel.add(Box.createHorizontalStrut(labelSep - usernameLabel.getPreferredSize().width + labelSpace));
            usernamePanel.add(usernameText);
            
            JPanel hostnamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            hostnamePanel.add(hostnameLabel);
            hostnamePanel.add(Box.createHorizontalStrut(labelSep - hostnameLabel.getPreferredSize().width + labelSpace));
            hostnamePanel.add(hostnameText);
            
            JPanel regKeyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            regKeyPanel.add(regKeyLabel);
            regKeyPanel.add(Box.createHorizontalStrut(labelSep - regKeyLabel.getPreferredSize().width + labelSpace));
            regKeyPanel.add(regKeyText);
            
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            buttonPanel.add(okButton);
            buttonPanel.add(purchaseButton);
            buttonPanel.add(licenseButton);
			buttonPanel.add(helpButton);
			buttonPanel.add(closeButton);

			JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			statusPanel.add(statusLabel);
			statusPanel.setBorder(BorderFactory.createTitledBorder(""));

			JPanel labelPanel4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
			labelPanel4.add(warning1Label);

			// Seven rows match the seven panels added below.
			JPanel centerPanel = new JPanel(new GridLayout(7,1,0,0));
			centerPanel.add(labelPanel);
			centerPanel.add(labelPanel2);
            centerPanel.add(usernamePanel);
            centerPanel.add(hostnamePanel);
			centerPanel.add(regKeyPanel);
			centerPanel.add(buttonPanel);
			centerPanel.add(statusPanel);
			
			// add listeners
			//-------------------------------------------------------------------------------
			okButton.addActionListener(this);
			closeButton.addActionListener(this);
            purchaseButton.addActionListener(this);
			helpButton.addActionListener(this);
			licenseButton.addActionListener(this);

			// parseRegData writes to the static statusLabel, so it must run after that label is
			// created.
			parseRegData();
			regKeyText.setText(registrationKey);

			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					selectedClose();
				}
			});

			getContentPane().add(topPanel, BorderLayout.NORTH);
			getContentPane().add(centerPanel, BorderLayout.CENTER);
			pack();

			setIconImage(Globals_GUI.getApplicationImage());
			UtilityMethodsGui.centerMe(this);
			setVisible(true);
			new HelpFile(this);
		    
			// Each new window gets a fresh three-attempt allowance.
			failedAttempts = 0;				
		
		} catch(Exception ex) {
			Log.debug(ex);
		}
	
	}
    
	//start action listener section
	//================================================================
	public void actionPerformed(ActionEvent e) {	
		
		// Dispatch compares the action command, which is the button caption. Close and Help use
		// the localized strings, so a caption change must be made here and at button creation
		// alike.
		String arg = e.getActionCommand();
		
		if (arg.equals(messages.getString("close")))
			selectedClose();
        	
        else if (arg.equals("Enter Key"))
            selectedSave();

        else if (arg.equals("View License")) {
			// Resolved against the current working directory.
			File licenseFile = new File("license.txt");
			LogViewer lv = new LogViewer(licenseFile, licenseFile.getAbsolutePath());
		}

        else if (arg.equals(messages.getString("help")))
            new HelpFile("RegistrationHelp");

        else if (arg.equals("Purchase"))
            OpenBrowser.displayURL(getPurchaseURL());
    }
	//end action listener section
	//================================================================


	public static String getPurchaseURL() {
		
		String purchaseURL = "http://www.vendor.example";
		String purchaseURL1 = "";
		String purchaseURL2 = ""; // alternative purchase url
	
		try {						
			String inputFilesDir = "inputs";	
			String fs = File.separator;
			String fileName = inputFilesDir + fs + "installDebug.jsd";
			File debugInputFile = new File(fileName);
			if (debugInputFile.exists()) {
				FileReader fileReader;
				fileReader = new FileReader(debugInputFile);
				BufferedReader reader = new BufferedReader(fileReader);
				String line;
			
			  	while ((line = reader.readLine())  !=  null) {
	
					if (line.indexOf("BuyURL1") > -1) {
						purchaseURL1 = UtilityMethods.getTokens(line, "=").get(1).toString();						
					}
					
					if (line.indexOf("BuyURL2") > -1) {
						purchaseURL2 = UtilityMethods.getTokens(line, "=").get(1).toString();
					}						
		      	} // end while
				reader.close();
			}						

			//see if an alternative purchase url was defined			
			if (purchaseURL1.length() > 0) {
				purchaseURL = purchaseURL1;
			}
			if (purchaseURL2.length() > 0) {
				purchaseURL = purchaseURL2;
			}
			
			return purchaseURL;
			
		} catch(Exception ex) {
			Log.debug(ex);
			return purchaseURL;
		}				
		
		
	}
	

	public void selectedClose() {
		dispose();
	}


	/**
	 * Validates the trimmed key. On success it persists, reports and closes. On failure it clears
	 * registrationKey and counts the attempt.
	 */
	public void selectedSave() {	
	
		try {				
		
			String currentKey = regKeyText.getText().trim();  

			if (isValidCode(Globals.program, currentKey)) {
				registrationSuccess(currentKey);
				statusLabel.setText(messages.getString("goodLabel"));
				javax.swing.JOptionPane.showMessageDialog(null, congratMsg, "Congratulations", javax.swing.JOptionPane.INFORMATION_MESSAGE);
				postInformation(postRegisterMode);
				dispose();
				}
			else {
				statusLabel.setText(messages.getString("badLabel"));
				registrationKey = "";
				failedAttempts++;
				// Greater than 2 means the third failure ends the whole process, not just this
				// window.
				if (failedAttempts > 2) {
					javax.swing.JOptionPane.showMessageDialog(null, "User Interface is shutting down. 3 Failed registration attempts", "Invalid Code", javax.swing.JOptionPane.ERROR_MESSAGE);
					System.exit(0);
					}
			}
			
		} catch(Exception ex) {
			Log.debug(ex);
		}
	}


	/**
	 * Expects isValidCode to have already set Globals.softwareType. It saves user settings and
	 * trial dates, then asks the engine server to reload registration and schedule data.
	 */
	public static void registrationSuccess(String whichVersion) {
	
		try {
			
			Globals.writeUserSettings();			
			writeSettings();
			
			UtilityMethods.sendEngineServerMsg("ReloadRegSettings");				
			UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
			
		} catch(Exception ex) {
			Log.debug(ex);
		}			
	}


	/**
	 * Maps the title to a capability, with "automize" for any unlisted title. It tries the key
	 * against the current user and host first. On that match it also stores them as the registered
	 * user and host. Otherwise it retries with the stored username and the current host, then with
	 * the stored host. Every match sets Globals.softwareType and registrationKey. Any exception
	 * yields false.
	 */
	public static boolean isValidCode(String title, String regcode) {
	
		boolean goodWord = false;
		
		try {			

			String capability = "automize";
			if (title.equals("AbleFtp"))
				capability = ableftpCode;
			if (title.equals("JaSFtp"))
				capability = jasftpCode;
			if (title.equals("JaBack"))
				capability = jabackCode;
			if (title.equals("AutoKrypt"))
				capability = autokryptCode;
				

            // try to validate the key using the local config
            String dnsHostName = InetAddress.getLocalHost().getHostName();
            String osUserName = System.getProperty("user.name");

			if (isValidCode(regcode, capability, osUserName, dnsHostName)) {
                Globals.registeredUsername = osUserName;
                Globals.registeredHostname = dnsHostName;
				Globals.softwareType = regcode;
				registrationKey = regcode;
                goodWord = true;
             } else {
                // code might have been registered using a different hostname or username
                // try previously registered hostname and username
                if (Globals.registeredUsername.length() > 0) {
                    osUserName = Globals.registeredUsername;
                    if (isValidCode(regcode, capability, osUserName,
                            dnsHostName)) {
        				registrationKey = regcode;
        				Globals.softwareType = regcode;
                		goodWord = true;
                    }
                }
                    	            
                // osUserName is already the stored username if one exists, so this tries stored
                // user plus stored host. Otherwise it tries the current user plus the stored host.
                if (Globals.registeredHostname.length() > 0) {
                    if (isValidCode(regcode, capability, osUserName,
                            Globals.registeredHostname)) {
        				registrationKey = regcode;
        				Globals.softwareType = regcode;
                		goodWord = true;
                    }
                }
            }                            
		} catch(Exception ex) {
			Log.debug(ex);
		}
			
		return goodWord;	
			
	}


	/**
	 * Joins capability, user, currentVersionCode and host, prefixes "***" and passes the result
	 * through UtilityMethods.decodePassword. The key is valid when that result appears anywhere in
	 * it, ignoring case. A null key throws and yields false.
	 */
	private static boolean isValidCode(String regcode, String capability, String osUserName, String dnsHostName) {

		boolean goodWord = false;
		
		try {
            String matchAgainst = "";

            //currentVersionCode is a constant code value (not the version number)

			matchAgainst = capability + osUserName + currentVersionCode + dnsHostName;
			matchAgainst = UtilityMethods.decodePassword("***" + matchAgainst);

			if (regcode.toLowerCase().indexOf(matchAgainst.toLowerCase()) > -1)
				goodWord = true;

		} catch(Exception ex) {
			Log.debug(ex);
		}

		return goodWord;
	}
	
  

	/**
	 * Replaces the file contents with the three dates in the order readSettings expects.
	 * createNewFile does nothing when the file already exists.
	 */
	public static void writeSettings() {

		try {
			File file = new File(regFile);
			file.createNewFile();

			ObjectOutputStream out = null;
			out = new ObjectOutputStream(new FileOutputStream(regFile));

			out.writeObject(installDate);
			out.writeObject(expireDate);
			out.writeObject(warningDate);

			out.close();
			
		} catch(Exception ex) {
			Log.debug(ex);
		}

	}


	/**
	 * createNewFile returns true only when the file did not exist, so the first run starts a new
	 * trial. Any read failure, such as an empty or corrupt file or a wrong type, also restarts the
	 * trial.
	 */
	public static void readSettings() {

		try {
			// a newly created registry file means no settings exist yet
			File file = new File(regFile);
			if (file.createNewFile()) {
				initializeSettings();
				return;
			}

			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			installDate = (Date) in.readObject();
			expireDate = (Date) in.readObject();
			warningDate = (Date) in.readObject();
			in.close();

		} catch(Exception ex) {
			initializeSettings();
			Log.debug(ex);
		}

	}


	/**
	 * Uses two separate calendars so the warning offset is counted from now, not from the expiry.
	 * Initialized on day D, expireDate is D+30 days and warningDate is D+20 days. Saving right
	 * away makes later runs keep these dates.
	 */
	public static void initializeSettings() {
		
		try {			
			java.util.Date today = new Date();
			installDate = today;
			GregorianCalendar rightNow = new GregorianCalendar();
			GregorianCalendar warningCal = new GregorianCalendar();
			rightNow.add(trialFreq, trialPeriod);
			expireDate = rightNow.getTime();
			warningCal.add(trialFreq, warningPeriod);
			warningDate = warningCal.getTime();		
			writeSettings();
		
		} catch(Exception ex) {
			Log.debug(ex);
		}
			
	}
	
  
 
	/**
	 * Chooses between the registered message and the trial expiry date. A null statusLabel or
	 * expireDate throws and is only logged.
	 */
	public static void parseRegData() {		
			
		try {
			DateFormat dft = DateFormat.getDateInstance();

			if (isRegistered()) 
				statusLabel.setText(messages.getString("registeredVersion"));
			else
				statusLabel.setText("Trial period expires on " + dft.format(expireDate));
			
		} catch(Exception ex) {
			Log.debug(ex);
		}
	
	}
		
	

	/**
	 * Re-validates the stored Globals.softwareType on every call. It therefore carries
	 * isValidCode's side effects on Globals and registrationKey.
	 */
	public static boolean isRegistered() {
		
		try {
			if (isValidCode(Globals.program, Globals.softwareType))
				return true;

			else 
				return false;	
            
		} catch(Exception ex) {
			Log.debug(ex);
			return false;
		}

	}


	/**
	 * Registered copies always run. Otherwise it allows running until now passes expireDate. Any
	 * exception, such as an unloaded expireDate, permits the run.
	 */
	public static boolean runPermit() {
		
		try {
			
			if (isRegistered())
				return true;			

			Calendar rightNow = new GregorianCalendar();					
			Calendar future = new GregorianCalendar();
			
			future.setTime(expireDate);
			
			if (rightNow.after(future))
				return false;
			else
				return true;	
			
		} catch(Exception ex) {
			Log.debug(ex);
			return true;
		}

	}


	/**
	 * True only for an unregistered copy once now is past warningDate. Exceptions yield false, so
	 * a missing date shows no warning.
	 */
	public static boolean expireWarning() {
		
		try {
			
			if (isRegistered())
				return false;
				
			if (!isRegistered()) {
				Calendar rightNow = new GregorianCalendar();					
				Calendar future = new GregorianCalendar();
				
				future.setTime(warningDate);
				
				if (rightNow.after(future))
					return true;
				else
					return false;	
				}
				
			else
				return false;	
			
		} catch(Exception ex) {
			Log.debug(ex);
			return false;
		}
		
	}

	
	/**
	 * Posts the install once, then the registration once. For registered copies, the first call
	 * stores the current date-time, persists it and notifies the engine server. Later calls parse
	 * that text with the same LONG/FULL format and post usage once more than 31 days have passed.
	 * A stored value the formatter cannot parse throws and is only logged.
	 */
	public static void postData() {
	
		try {			
			boolean registered = false;
			registered = isRegistered();
			
			if (!Globals.installed)
				postInformation(postInstallMode);
			
			if (registered && !Globals.posted)
				postInformation(postRegisterMode);

			if (registered) {
				if (Globals.postDate.equals("")) {	
					DateFormat formatter1 = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);
					Globals.postDate = formatter1.format(new Date());
					Globals.writeUserSettings();
					UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
				} else {
					DateFormat formatter1 = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);
					Date lastPost = formatter1.parse(Globals.postDate);					
					GregorianCalendar lastPostPlus30Cal = new GregorianCalendar();
					GregorianCalendar today = new GregorianCalendar();
					lastPostPlus30Cal.setTime(lastPost);
					lastPostPlus30Cal.add(Calendar.DAY_OF_MONTH, 31);
					if (lastPostPlus30Cal.before(today))
						postInformation(postUsageMode);
				}									
			}								
		} catch(Exception ex) {
			Log.debug(ex);
		}

	}

	
	/**
	 * postMode is one of postInstallMode, postRegisterMode or postUsageMode.
	 */
	public static void postInformation(String postMode) {
	}
	
  
 	
}
