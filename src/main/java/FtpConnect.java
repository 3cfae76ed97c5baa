/*
 * Opens an FTP session for a named profile, returning the client or null. Host, credentials, port,
 * passive flag, list style and timeout come from the profile properties file, and firewall
 * settings come from a second properties file keyed by the profile's firewall name. If the
 * firewall value equals the bundle's "none" string, the client connects and logs in directly.
 * Otherwise the firewall type picks a sequence of raw commands sent to the firewall host (USER,
 * OPEN, SITE or custom). The fields code, message, listStyle and host keep state from the last
 * call for later readers.
 */
import com.oroinc.net.SocketClient;
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;

import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

public class FtpConnect {
	/**
	 * Bundle strings are what the firewall name and firewall type are compared against, so those
	 * property values must match them exactly.
	 */
	static ResourceBundle messages = Globals.messages;
	
	/**
	 * Set to 2 before connecting and to 3 before login commands, so after an exception it shows
	 * which step was under way.
	 */
	int code;
	String message;
	/**
	 * Read from the profile and trimmed; a profile without this key makes trim throw, and the
	 * catch then returns null.
	 */
	String listStyle;
	FTPClient ftp;
	String host;

	/*
	Method : connect
	Purpose: This method will connect to the Ftp Server.
	Inputs : 
			 ProfileName: Name of the FTP profile used for connecting to the Ftp Server.
	Outputs: 
			 ftp: Returns the FTPClient object or null if there was an error.
	
	*/
	public FTPClient connect(String profileName) {
		message = "Connecting to FTP profile : "+profileName;
		Log.log(Log.outputLogFile, message);
		try {
			
			Properties ftpProperties = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
			
			host = ftpProperties.getProperty(profileName+"_host");
			String username = ftpProperties.getProperty(profileName+"_username");
			String password = ftpProperties.getProperty(profileName+"_password");
			// Passwords stored with a leading "***" are decoded; any other value is used as
			// written. A missing password throws here and ends in a null result.
			if(password.startsWith("***")){
				password = UtilityMethods.decodePassword(password);
			}
			String passive = ftpProperties.getProperty(profileName+"_passive");
			String firewall = ftpProperties.getProperty(profileName+"_firewall");
			String port = ftpProperties.getProperty(profileName+"_port");
			String account = ftpProperties.getProperty(profileName+"_account");
			listStyle = ftpProperties.getProperty(profileName+"_listStyle");
			listStyle = listStyle.trim();
			// The timeout is in seconds and defaults to "65" when the key is absent.
			String timeout = ftpProperties.getProperty(profileName+"_timeout", "65");
			//lookup firewall info
			Properties firewallProperties = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
			String fwHost = firewallProperties.getProperty(firewall+"_host");
			firewallProperties.getProperty(firewall+"_username");
			String fwpassword = firewallProperties.getProperty(firewall+"_password");
			String fwtype = firewallProperties.getProperty(firewall+"_type");
			String fwport = firewallProperties.getProperty(firewall+"_port");
			String customCommands = firewallProperties.getProperty(firewall+"_customCommands");
			// A firewall with no type becomes "", so the equals checks below cannot throw, and
			// none of the typed branches match.
			if(fwtype==null){fwtype = "";}
			
			ftp = new FTPClient();
			
			//check to see if a firewall is being used
			if(firewall.equals(messages.getString("none"))){
				//no firewall used
				code = 2;
				// A non-numeric or missing port makes parseInt throw, which ends in a null result.
				ftp.connect(host, Integer.parseInt(port));
				message = ftp.getReplyString();
				Log.log(Log.outputLogFile, message);
				
				code = 3;
				// A rejected login is only logged; the connected client is still returned.
				if (!ftp.login(username, password, account)) {
					message = "Logon Failed. "+ftp.getReplyString();
					Log.log(Log.outputLogFile, message);
				}else{
					message = ftp.getReplyString();
					Log.log(Log.outputLogFile, message);
				}
			}else if(fwtype.equals(messages.getString("USER"))){
				//Firewall type used = USER
				String newUser = username+"@"+host;
				
				code = 2;
				ftp.connect(fwHost, Integer.parseInt(fwport));
				message = ftp.getReplyString();
				Log.log(Log.outputLogFile, ftp.getReplyString());
				
				code = 3;
				// For a USER-type firewall, the target host travels inside the user name as
				// user@host. Replies to USER and PASS are logged but not checked.
				String logoncmd = "USER "+newUser;
				
				Log.log(Log.outputLogFile, logoncmd);
				ftp.sendCommand(logoncmd);
				message = ftp.getReplyString();		
				Log.log(Log.outputLogFile, message);
				
				String pwcmd = "PASS "+password;
				
				// The log gets a masked line so the password is never written out.
				Log.log(Log.outputLogFile, "PASS [hidden]");
				ftp.sendCommand(pwcmd);
				message = ftp.getReplyString();	
				Log.log(Log.outputLogFile, message);
			}else if(fwtype.equals(messages.getString("OPEN"))){
				//Firewall type used = OPEN
				//connect via firewall
				code = 2;
				ftp.connect(fwHost, Integer.parseInt(fwport));
				message = ftp.getReplyString();
				Log.log(Log.outputLogFile, message);
				
				code = 3;
				//Issue OPEN command
				String open = "OPEN "+host;
				Log.log(Log.outputLogFile, open);
				// OPEN asks the firewall to reach the target host before USER and PASS are sent
				// for that host.
				ftp.sendCommand(open);
				message = ftp.getReplyString();		
				Log.log(Log.outputLogFile, message);
				
				//Send user name
				String usercmd = "USER "+username;
				Log.log(Log.outputLogFile, usercmd);
				ftp.sendCommand(usercmd);
				message = ftp.getReplyString();
				Log.log(Log.outputLogFile, message);
				
				//Send Pass
				String pwcmd = "PASS "+password;
				Log.log(Log.outputLogFile, "PASS [hidden]");
				ftp.sendCommand(pwcmd);
				message = ftp.getReplyString();
				Log.log(Log.outputLogFile, message);
			}else if(fwtype.equals(messages.getString("SITE"))){
				//Firewall type used = SITE
				//connect via firewall
				code = 2;
				ftp.connect(fwHost, Integer.parseInt(fwport));
				message = ftp.getReplyString();		
				Log.log(Log.outputLogFile, message);
				
				code = 3;
				//Send site command
				String site = "SITE "+host;
				
				Log.log(Log.outputLogFile, site);
				// SITE names the target host to the firewall, followed by the same USER and PASS
				// steps as the OPEN case.
				ftp.sendCommand(site);
				message = ftp.getReplyString();		
				Log.log(Log.outputLogFile, message);
				
				//Send user name
				String usercmd = "USER "+username;
				Log.log(Log.outputLogFile, usercmd);
				ftp.sendCommand(usercmd);
				message = ftp.getReplyString();		
				Log.log(Log.outputLogFile, message);
				
				//Send password
				String pwcmd = "PASS "+password;		
				Log.log(Log.outputLogFile, "PASS [hidden]");
				ftp.sendCommand(pwcmd);
				message = ftp.getReplyString();		
				Log.log(Log.outputLogFile, message);
			}else if(fwtype.equals(messages.getString("customFirewall"))){
				//Firewall type used = CUSTOM
				//connect via firewall
				code = 2;
				ftp.connect(fwHost, Integer.parseInt(fwport));
				message = ftp.getReplyString();		
				Log.log(Log.outputLogFile, message);
				
				code = 3;//Send the custom commands
				
				ArrayList customCommandsArray = UtilityMethods.getTokens(customCommands, "\n");
				String thisCommand = "";
				
				for(int i=0; i<customCommandsArray.size(); i++){
					thisCommand = customCommandsArray.get(i).toString().trim();
					
					// Logged before substitution, so the log shows the $PASSWORD$ and
					// $FIREPASSWORD$ placeholders rather than the secrets.
					Log.log(Log.outputLogFile, thisCommand);
					//check the command string for variables
					thisCommand = GetVariables.parseVariables(thisCommand);
					
					//replace $PASSWORD$ or $FIREPASSWORD$ variables with real password
					String thisCommandResolved = UtilityMethods.replaceString(
							UtilityMethods.replaceString(thisCommand, "$PASSWORD$", password), "$FIREPASSWORD$", fwpassword);
					ftp.sendCommand(thisCommandResolved);
					message = ftp.getReplyString();
					Log.log(Log.outputLogFile, message);
				}
			}
			
			// Converts seconds to milliseconds: "30" gives 30000, while "" or "0" both end up as
			// 65000.
			if(timeout.equals("")){timeout = "65";}
			int timeoutInt = Integer.parseInt(timeout)*1000;
			
			if(timeoutInt==0){timeoutInt=65000;}
			//Set TimeOut value
			ftp.setDataTimeout(timeoutInt);
			//set client to passive mode
			if(passive.equals("true")){
				// Passive mode is a client-side setting for later data transfers, so it can be set
				// after login.
				ftp.enterLocalPassiveMode();
			}
			
			// If the firewall type matches no branch, nothing was connected and this unconnected
			// client is still returned.
			return ftp;
		}
		catch (Exception e) {
			// Any exception is logged with its message and turned into a null result for the
			// caller.
			Log.log(Log.outputLogFile, e.getMessage());
			Log.debug(e);	
			return null;
		}			
	}
}
