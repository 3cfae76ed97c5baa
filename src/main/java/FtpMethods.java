import com.oroinc.io.Util;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class FtpMethods {
  static ResourceBundle messages = Globals.messages;

/**
 *  getWorkingDirectory
 *
 * @param tempFtp
 * @return the remote working directory, or "" on error
 */
public static String getWorkingDirectory (FTPClient tempFtp) {
    // On error, "" is returned, so callers cannot tell a failure from an empty path.
    String str = "";
    try {
      str = tempFtp.printWorkingDirectory();
    } catch (Exception e) {
      Log.debug (e);
    }
    return str;
}


    
/**
 * getRemoteDirList
 *
 * @param tempFtp
 * @param remotePath
 * @param listMethod
 * @return the remote listing, or null on error
 */
public static FTPFile[] getRemoteDirList(FTPClient tempFtp, String remotePath, String listMethod) {
	FTPFile[] fl = null;
	DosFtpFileListParser parser;
        
	// A null listing moves on to the next parser: the default parser first, then the DOS parser,
	// and last a names-only listing. The result is still null if every attempt fails, so callers
	// must check for null.
	if (listMethod.equals(messages.getString("autoDetect"))) {
		try {
				// Each branch changes the working directory on the client as a side effect, and
				// that change persists after this method returns.
				if (!tempFtp.changeWorkingDirectory(remotePath)) {
					return null;
				}
				fl = tempFtp.listFiles();    // use auto method detection method
				if (fl == null) {
					parser = new DosFtpFileListParser();
					fl = tempFtp.listFiles(parser);    // try a DOS parser
				}
				if (fl == null) {
					fl = SafeFtpFileListParser.parseFileList(tempFtp.listNames());
				} // use names only
		} catch (Exception e) {
				Log.debug( e);
				// Any exception in the chain above ends up here. This final try uses names only,
				// with a data timeout of 1000*60*2 = 120000 ms (two minutes).
				try {		// Alternate final attempt
					tempFtp.setDataTimeout(1000*60*2);
					fl = SafeFtpFileListParser.parseFileList(tempFtp.listNames());
				} catch (Exception e2) {
					Log.debug(e2);
				}

		}
	} else if (listMethod.equals(messages.getString("unixList"))) {
		try {
				if (!tempFtp.changeWorkingDirectory(remotePath)) {
					return null;
				}
				fl = tempFtp.listFiles();
		} catch (Exception e) {
				Log.debug( e);
		}
	} else if (listMethod.equals(messages.getString("dosList"))) {
		try {
				if (!tempFtp.changeWorkingDirectory(remotePath)) {
					return null;
				}
				parser = new DosFtpFileListParser();
				fl = tempFtp.listFiles(parser);
		} catch (Exception e) {
				Log.debug( e);
		}
	} else {
		try {
				if (!tempFtp.changeWorkingDirectory(remotePath)) {
					return null;
				}
				tempFtp.setDataTimeout(1000*60*2);
				fl = SafeFtpFileListParser.parseFileList(tempFtp.listNames());
		} catch (Exception e) {
				Log.debug( e);
		}
	}

        return fl;
  }

 /**
 * getPermissions
 *
 * @param ftpf
 * @return the permissions as a string such as "drwxr-xr-x"
 */
public static String getPermissions (FTPFile ftpf) {
        // The result is 10 characters: a type of 'd' or '-', then the user, group and world
        // triads. If an exception occurs, the string built so far is returned, which may be "" or
        // partial.
        String permString = "";
        try {
          if (ftpf.isDirectory()) {
            permString = permString + "d";
          } else {
            permString = permString + "-";
          }
          if (ftpf.hasPermission(FTPFile.USER_ACCESS, FTPFile.READ_PERMISSION)) {
            permString = permString + "r";
          } else {
            permString = permString + "-";
          }
          if (ftpf.hasPermission(FTPFile.USER_ACCESS, FTPFile.WRITE_PERMISSION)) {
            permString = permString + "w";
          } else {
            permString = permString + "-";
          }
          if (ftpf.hasPermission(FTPFile.USER_ACCESS, FTPFile.EXECUTE_PERMISSION)) {
            permString = permString + "x";
          } else {
            permString = permString + "-";
          }
          if (ftpf.hasPermission(FTPFile.GROUP_ACCESS, FTPFile.READ_PERMISSION)) {
            permString = permString + "r";
          } else {
            permString = permString + "-";
          }
          if (ftpf.hasPermission(FTPFile.GROUP_ACCESS, FTPFile.WRITE_PERMISSION)) {
            permString = permString + "w";
          } else {
            permString = permString + "-";
          }
          if (ftpf.hasPermission(FTPFile.GROUP_ACCESS, FTPFile.EXECUTE_PERMISSION)) {
            permString = permString + "x";
          } else {
            permString = permString + "-";
          }
          if (ftpf.hasPermission(FTPFile.WORLD_ACCESS, FTPFile.READ_PERMISSION)) {
            permString = permString + "r";
          } else {
            permString = permString + "-";
          }
          if (ftpf.hasPermission(FTPFile.WORLD_ACCESS, FTPFile.WRITE_PERMISSION)) {
            permString = permString + "w";
          } else {
            permString = permString + "-";
          }
          if (ftpf.hasPermission(FTPFile.WORLD_ACCESS, FTPFile.EXECUTE_PERMISSION)) {
            permString = permString + "x";
          } else {
            permString = permString + "-";
          }
        } catch (Exception e) {
          Log.debug (e);
        }
    return permString;
  }

/**
 * setPermissions
 *
 * Characters 'r', 'w' and 'x' grant a permission, any other character denies it.
 *
 * @param ftpf
 * @param permString
 * @return true if the permissions were set
 */
public static boolean setPermissions (FTPFile ftpf, String permString) {
        // Index i maps to user, group and world read/write/execute in the order i = 0..8. No
        // leading type character is expected, so "rwxr-xr-x" fills all nine bits. Characters past
        // the ninth are ignored, and an empty string returns true with nothing changed.
        int i = 0;
        boolean b;
        try {
          for (i = 0; i < permString.length(); i++) {

              // The flag is reset for every character, so any character other than 'r', 'w' or 'x'
              // sets the bit to false.
              b = false;
          	  char c = permString.charAt (i);
              switch (c) {
                  case 'r':
                  case 'w':
                  case 'x':
                     b = true;
                     Log.log (Log.outputLogFile, "true permission for i = " + Integer.toString (i));
                     break;
                  case '-':
                      b = false;
                      break;
              }
              if (i ==0) {
                ftpf.setPermission (FTPFile.USER_ACCESS, FTPFile.READ_PERMISSION, b);
              }
              if (i ==1) {
                ftpf.setPermission (FTPFile.USER_ACCESS, FTPFile.WRITE_PERMISSION, b);
              }
              if (i ==2) {
                ftpf.setPermission (FTPFile.USER_ACCESS, FTPFile.EXECUTE_PERMISSION, b);
              }
              if (i ==3) {
                ftpf.setPermission (FTPFile.GROUP_ACCESS, FTPFile.READ_PERMISSION, b);
              }
              if (i ==4) {
                ftpf.setPermission (FTPFile.GROUP_ACCESS, FTPFile.WRITE_PERMISSION, b);
              }
              if (i ==5) {
                ftpf.setPermission (FTPFile.GROUP_ACCESS, FTPFile.EXECUTE_PERMISSION, b);
              }
              if (i ==6) {
                ftpf.setPermission (FTPFile.WORLD_ACCESS, FTPFile.READ_PERMISSION, b);
              }
              if (i ==7) {
                ftpf.setPermission (FTPFile.WORLD_ACCESS, FTPFile.WRITE_PERMISSION, b);
              }
              if (i ==8) {
                ftpf.setPermission (FTPFile.WORLD_ACCESS, FTPFile.EXECUTE_PERMISSION, b);
            }
          }
          return true;
        } catch (Exception e) {
          Log.debug (e);
          return false;
        }
    }
    
    
 /**
 * getFile
 *
 * Tranfers file from remote to local
 * @param tempFtp
 * @param localFile
 * @param remoteFile
 * @param showProgress
 * @param size
 * @param logFile
 * @return boolean
 */
public static boolean getFile (FTPClient tempFtp,
    String localFile, String remoteFile,
    boolean showProgress, long size, File logFile) {
    
        String line = Globals.line;
        OutputStream  outFile;
        InputStream inStream;
        long transferred = 0;
        
        try {     // Start the FTP cycle ...
            // Zero or a negative size is passed on as -1, meaning the size is unknown to the
            // progress copy. It also makes the zero-byte check below skip.
            if ( size <= 0) {
                 size = -1;
            }
		
            if (showProgress) {		// showProgress
                // The abort flag is checked before any stream is opened, so an aborted transfer
                // creates no local file.
                if (FtpPanel.abortTransfer == true) {		// Abort the file transfer
                    return false;
            }

                // Set the name of the file being actively updated ...
                TransferProgress.currentFile.setText(remoteFile);	// bold top line
                // The post-increment means the label shows the count before this file is added.
                TransferProgress.filesDoneLabel.setText(
                        "Files transferred = " + Integer.toString(TransferProgress.filesDone++));
            }

            inStream = tempFtp.retrieveFileStream (remoteFile);
            if (inStream == null) {
                Log.log (Log.outputLogFile, "Failed to transfer : " + remoteFile);
                return false;
            }
            outFile = new FileOutputStream (localFile);

            // >>>>> Shovel the bytes here ....
            if (showProgress ) {
            	transferred = Util.copyStream (inStream, outFile, 1024, size, FtpPanel.TP);	// shovel, with progress
            } else {
            	transferred = Util.copyStream (inStream, outFile);     // shovel
            }

            // Both streams are closed before completePendingCommand(). The server's final reply
            // can only be read once the data connection is closed.
            inStream.close();
            outFile.close();
            if (! tempFtp.completePendingCommand()) {
                String str = "Failed to transfer : " + remoteFile;
                Log.log (Log.outputLogFile, str);
                if (logFile != null) {		// Message to Log File if required
                    Log.log (logFile, str);
                }
                if (showProgress ) {
                    Globals_GUI.statusLabel.setText (str);
                }
                return false;			//*********************** EXIT ERROR
            }
            // Check that the transfer has the proper number of bytes
            if ( size > 0 && transferred == 0) {
                String str = "Failed transfer: Size = " + Long.toString( size)
                        + ", Transferred = " + Long.toString( transferred);
                Log.log (Log.outputLogFile, str);
                if (logFile != null) {		// Message to Log File if required
                    Log.log (logFile, str);
                }
                return false;	//*********************** EXIT FAILURE	
            }
                
            // Otherwise we have had a successfull transfer ...
            String str = "Transferred: " + remoteFile + " , To: " + localFile;
            Log.log (Log.outputLogFile, str);
            if (logFile != null) {		// Message to Log File if required
                Log.log (logFile, str);
            }

            if (showProgress ) {
                    Globals_GUI.statusLabel.setText (str);
            }
        
            return true;		//*********************** EXIT OK
            
        } catch (Exception e) {		// Something went wrong with the transfer
		
            try {
				String str = "*************  ERROR *************"
                        +line+tempFtp.getReplyString();		
                Log.log (Log.outputLogFile, str);
                if (logFile != null) {		// Message to Log File if required
                    Log.log (logFile, str);
                }
                str = "Failed or incomplete transfer: " + localFile
                        + line + "File Size = " + Long.toString( size)
                        + " , Transferred = " + Long.toString( transferred);
                Log.log (Log.outputLogFile, str);
                if (logFile != null) {		// Message to Log File if required
                    Log.log (logFile, str);
                }
				// The partial local file is removed so a failed download leaves no truncated copy
				// behind.
				File f1 = new File (localFile);
                if (f1.delete()) {
                    str = "File deleted: " + localFile ;
                    Log.log (Log.outputLogFile, str);
                    if (logFile != null) {		// Message to Log File if required
                        Log.log (logFile, str);
                    }
                }
				// At this point str holds either the deletion message or, if the delete failed,
				// the failure message. That text is repeated between the markers.
				str = line+str+line+"************* END of Error Information *************";
                Log.log (Log.outputLogFile, str);
                if (logFile != null) {		// Message to Log File if required
                    Log.log (logFile, str);
                }
				Log.debug (e);	// show on screen
			} catch (Exception e2) {
				Log.debug (e2);	// show on screen
			}
			return false;			//*********************** EXIT ERROR
        }      
   }
    

 /**
 * putFile
 *
 * Tranfers file from local to remote
 * @param tempFtp
 * @param localFile
 * @param remoteFile
 * @param showProgress
 * @param size
 * @param logFile
 * @return boolean
 */
public static boolean putFile (FTPClient tempFtp,
    String localFile, String remoteFile,
    boolean showProgress, long size, File logFile) {
    
        String line = Globals.line;
        OutputStream  outStream;
        InputStream inStream;
        boolean storeStarted = false;
        long transferred = 0;
        
        try {     // Start the FTP cycle ...
            // Unknown or zero sizes become -1, the same as in getFile.
            if ( size <= 0) {
                 size = -1;
            }
		
            if (showProgress) {		// showProgress
                if (FtpPanel.abortTransfer == true) {		// Abort the file transfer
                    return false;
            }

                TransferProgress.currentFile.setText(localFile);	// bold top line
                TransferProgress.filesDoneLabel.setText (
                        "Files transferred = " + Integer.toString(TransferProgress.filesDone++));
            }

            inStream = new FileInputStream (localFile);
            outStream = tempFtp.storeFileStream (remoteFile);
            storeStarted = outStream != null;
            if (showProgress ) {
            	transferred = Util.copyStream(inStream, outStream, 1024, size, FtpPanel.TP);
            } else {
            	transferred = Util.copyStream(inStream, outStream);     // shovel
            }

            // The streams must be closed before completePendingCommand(), as in getFile.
            inStream.close();
            outStream.close();
            if (! tempFtp.completePendingCommand()) {
                String str = "Failed to transfer : " + localFile;
                Log.log (Log.outputLogFile, str);
                if (logFile != null) {		// Message to Log File if required
                    Log.log (logFile, str);
                }
                if (showProgress ) {	
                    Globals_GUI.statusLabel.setText (str);
                }
                return false;			//*********************** EXIT ERROR
            }
            // Check that the transfer has the proper number of bytes
            if ( size > 0 && transferred == 0) {
                String str = "Failed transfer: Size = " + Long.toString( size)
                        + ", Transferred = " + Long.toString( transferred);
                Log.log (Log.outputLogFile, str);
                if (logFile != null) {		// Message to Log File if required
                    Log.log (logFile, str);
                }
                return false;	//*********************** EXIT FAILURE	
            }
                
            // Otherwise we have had a successfull transfer ...
            String str = "Transferred: " + localFile + " , To: " + remoteFile;
            Log.log (Log.outputLogFile, str);
            if (logFile != null) {		// Message to Log File if required
                Log.log (logFile, str);
            }

            if (showProgress ) {
                Globals_GUI.statusLabel.setText (str);
            }
        
            return true;		//*********************** EXIT OK
            
        } catch (Exception e) {		// Something went wrong with the transfer
		
            try {
		String str = "*************  ERROR *************"
                        +line+tempFtp.getReplyString();		
                Log.log (Log.outputLogFile, str);
                if (logFile != null) {		// Message to Log File if required
                    Log.log (logFile, str);
                }
                str = "Failed or incomplete transfer: " + remoteFile
                        + line + "File Size = " + Long.toString( size)
                        + " , Transferred = " + Long.toString( transferred);
                Log.log (Log.outputLogFile, str);
                if (logFile != null) {		// Message to Log File if required
                    Log.log (logFile, str);
                }
		// The partial remote file is deleted if the store began. The outcome is logged only when
		// the server confirms the delete.
		if (storeStarted && tempFtp.deleteFile(remoteFile)) {
                    str = "File deleted: " + remoteFile;
                    Log.log (Log.outputLogFile, str);
                    if (logFile != null) {		// Message to Log File if required
                        Log.log (logFile, str);
                    }
                }
                str = "************* END of Error Information *************";
                Log.log (Log.outputLogFile, str);
                if (logFile != null) {		// Message to Log File if required
                    Log.log (logFile, str);
                }
                Log.debug (e);	// show on screen
            } catch (Exception e2) {
                Log.debug (e2);	// show on screen
            }
        }     
        // This line is reached only through the catch block. Every successful or checked path
        // returns earlier.
        return false;			//*********************** EXIT ERROR
        
    }

 /**
 * daysVerify
 *
 * Checks the file date against an age condition (newer, older or between)
 * expressed in days, hours or minutes.
 *              
 * @param d
 * @param daysStr
 * @param newerStr
 * @param units
 * @return boolean
 */
public static boolean daysVerify(Date d , String daysStr,
		String newerStr, String units) {
        String str1 = "";
		try {
			// The file time is shifted forward by N units and compared with now. For example, a
			// file 3 days old with "newer than 5" becomes 2 days in the future, which is after
			// now, so the result is true. A file 7 days old with "older than 5" becomes 2 days
			// ago, which is before now, so the result is true.
			Calendar caltoday = Calendar.getInstance();
			Calendar calfile = Calendar.getInstance();
			calfile.setTime(d);
			// Any unit other than minute or hour counts as days.
			int calUnits = Calendar.DAY_OF_MONTH;
			if (units.equals(messages.getString("minute"))) {
				calUnits = Calendar.MINUTE;
			} else if (units.equals(messages.getString("hour"))) {
				calUnits = Calendar.HOUR;
			}                   
			if (newerStr.equals(messages.getString("newerThan"))) {
				calfile.add (calUnits, Integer.parseInt(daysStr));
				if ( calfile.after(caltoday)) {
					return true;
				}
			}
			if (newerStr.equals(messages.getString("olderThan"))) {
				calfile.add (calUnits, Integer.parseInt(daysStr));
				if ( calfile.before(caltoday)) {
					return true;
				}
			}
			if (newerStr.equals(messages.getString("betweenThan"))) {
				// A range may be written "2-5" or "2,5". For a file 3 days old, +2 days gives 1
				// day ago, which is before now. Adding a further 5-2 = 3 days gives 2 days ahead,
				// which is after now, so the file is in range.
				str1 = daysStr.replace ('-', ',');
				StringTokenizer st = new StringTokenizer (str1, ",");
				int firstVal = Integer.parseInt(st.nextToken());
				int secondVal = Integer.parseInt(st.nextToken());
				calfile.add (calUnits, firstVal);
				if ( calfile.before(caltoday)) {
					calfile.add (calUnits, secondVal - firstVal);
					if ( calfile.after(caltoday)) {
						return true;
					}
				}
			}
			// A condition string that matches none of the three options rejects the file.
			return false;
		} catch (Exception e) {
			Log.debug(e);
			return true;
		}
	}
    
    
 /**
 * ftpCopy
 *
 * Copies a remote file to another remote file over the same connection
 *
 * @param tempFtp
 * @param sourceFile
 * @param targetFile
 * @return boolean
 */
public static boolean ftpCopy (FTPClient tempFtp, String sourceFile, String targetFile) {

    try {
        // One client carries only one data transfer at a time, so the source is first fetched
        // to a local temporary file and then stored from there.
        File tmpFile = File.createTempFile ("ftpcopy", null);
        try {
            return getFile (tempFtp, tmpFile.getPath(), sourceFile, false, 0, null)
                && putFile (tempFtp, tmpFile.getPath(), targetFile, false, 0, null);
        } finally {
            tmpFile.delete();
        }
      } catch (Exception e) {
          Log.debug (e);
          return false;
      }
    }

 /**
 * newLocFile
 *
 * Uses the adjusted time to compare if remote file is newer than local
 *
 * @param remoteDate
 * @param localFile
 * @param diffTimeRem
 * @param logFile
 * @return boolean
 */
public static boolean newLocFile (Date remoteDate,
    String localFile, int diffTimeRem, File logFile) {
    
      
    try {
		String tempStr;
		DateFormat df = DateFormat.getDateTimeInstance();
        File lcl = new File(localFile);
        // A missing local file always counts as older, so the remote file is fetched.
        if ( !lcl.exists()) {
                return true;
        }
        long localLong = lcl.lastModified();
        Date localDate = new Date(localLong);
        
        // Log file settings and info only
        tempStr = "Filename = " + lcl.getName()+".  Local timestamp = " + df.format(localDate)
                                +".  Remote timestamp = " + df.format(remoteDate)
                                +".  Offset (minutes) to be used for remote timestamp = "
                                + Integer.toString(diffTimeRem);
        Log.log (Log.outputLogFile, tempStr);
        if (logFile != null) {		// Message to Log File if required
            Log.log (logFile, tempStr);
        }
        
        long remoteTimeLong = remoteDate.getTime();
        // The offset is in minutes and is added to the remote time only. For example, -60 turns a
        // remote 12:30 into 11:30 before comparing.
        remoteTimeLong += diffTimeRem * 60 * 1000;
        // Equal timestamps return false. The remote file must be strictly newer.
        if (remoteTimeLong > localLong) {
                return true;
        } else {
                return false;
        }
    } catch (Exception e) {
        Log.debug (e);
        // Any error treats the remote file as newer, so a transfer proceeds.
        return true;
    }
      
}

 /**
 * newRemFile
 *
 * Uses the adjusted time to check that no matching remote file is newer than local
 *          
 * @param tempFtp 
 * @param localDate
 * @param remotePath
 * @param remoteFile
 * @param listType
 * @param diffTimeRem
 * @param logFile
 * @return boolean
 */
public static boolean newRemFile (FTPClient tempFtp, Date localDate,
    String remotePath, 	String remoteFile, String listType, int diffTimeRem, File logFile) {
	String tempStr;
    try {
		DateFormat df = DateFormat.getDateTimeInstance();
        // Entries are matched by bare name or by the full path given, since listings may return
        // either form.
        String justFilename = remoteFile.substring(remoteFile.lastIndexOf ("/") + 1);
        // This call changes the client's working directory to remotePath.
        FTPFile[] fl = getRemoteDirList(tempFtp, remotePath, listType);
        // A null listing throws here and ends up in the catch block, which returns true.
        for (int i=0; i < fl.length; i++) {
            if ( fl[i].getName().equals (justFilename)
                    || fl[i].getName().equals (remoteFile)) {
                Calendar remCal = fl[i].getTimestamp();
                Date remoteDate = remCal.getTime();
				
				// Log file settings and info only
				tempStr = "Filename = " + justFilename + ".  Local timestamp = " + df.format(localDate)
                                +".  Remote timestamp = " + df.format(remoteDate)
                                +".  Offset (minutes) to be used for remote timestamp = "
                                + Integer.toString(diffTimeRem);
				Log.log (Log.outputLogFile, tempStr);
				if (logFile != null) {		// Message to Log File if required
					Log.log (logFile, tempStr);
				}
				
                // Now compare the two dates
				remCal.add (Calendar.MINUTE, diffTimeRem);    // Apply the remote timestamp offset
                if (remCal.getTime().after (localDate)) {
                        return false;
                }
            }
        }
        // True means no matching remote entry is newer, including when no entry matches at all.
        return true;
    } catch (Exception e) {
        Log.debug (e);
        return true;
    }      
}

}
