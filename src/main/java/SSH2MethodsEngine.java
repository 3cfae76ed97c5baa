/*
 * Gathers the SFTP operations used by the tasks and the browser, as helpers around an SftpClient
 * or SftpSubsystemChannel the caller has already opened. Every helper catches its own exceptions,
 * logs them and returns null or false, so callers check the result instead of catching. output
 * sends a line to the shared output log and, when one is given, to the task log. The timestamp
 * helpers decide whether a file should be transferred by comparing local and remote modification
 * times.
 */
import com.maverick.sftp.SftpFile;
import com.maverick.sftp.SftpFileAttributes;
import com.maverick.sftp.SftpSubsystemChannel;
import com.sshtools.sftp.SftpClient;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * The SFTP counterpart of FtpMethods: remote listings, transfers, renames, removals and
 * timestamp checks used by the SFTP tasks, the directory trees and the browser. Failures are
 * logged and reported through the return value.
 */
public class SSH2MethodsEngine {
  static ResourceBundle messages = Globals.messages;

  /**
   * The SSH library this program was written for needed a licence registered once per JVM. The
   * library that stands in for it needs none, so addMavSSHLicense only records that it ran.
   */
  public static boolean registeredLicense = false;

  /**
   * Repeated calls do no harm, since the method only ever sets the flag to true.
   */
  public static void addMavSSHLicense() {
    registeredLicense = true;
  }

  /** Lists the directory named by dir, or returns null when it cannot be listed. */
  public static SftpFile[] getRemoteDirList(SftpClient client, SftpFile dir) {
    try {
      // The listing uses the SftpFile's absolute path. Any error gives null, which SFtpFileWalker
      // treats as a directory to skip.
      return client.ls(dir.getAbsolutePath());
    } catch (Exception e) {
      Log.debug(e);
      Log.log(Log.outputLogFile, e.getMessage());
      return null;
    }
  }

  /** Returns the directory at path, or null when it is missing or not a directory. */
  public static SftpFile openDirectory(SftpSubsystemChannel channel, String path) {
    try {
      return channel.openDirectory(path);
    } catch (Exception e) {
      Log.debug(e);
      Log.log(Log.outputLogFile, path + ": " + e.getMessage());
      return null;
    }
  }

  /** Writes a remote listing to the output log, one entry a line. */
  public static void outputRemoteDirList(SftpFile[] list, String dir) {
    // Dates are formatted in the JVM's default locale and time zone.
    DateFormat df = DateFormat.getDateTimeInstance();
    StringBuffer sb = new StringBuffer("Remote directory listing of: " + dir);
    for (int i = 0; i < list.length; i++) {
      SftpFileAttributes a = list[i].getAttributes();
      // SFTP modification times are whole seconds since the epoch, so they are multiplied by 1000
      // for Date; 1000000000 seconds becomes 1000000000000 ms.
      sb.append(Globals.line).append(a.getPermissionsString()).append("  ")
        .append(a.getSize()).append("  ")
        .append(df.format(new Date(a.getModifiedTime().longValue() * 1000))).append("  ")
        .append(list[i].getFilename());
    }
    Log.log(Log.outputLogFile, sb.toString());
  }

  /**
   * Downloads remoteFile to localFile. With a progress window the transfer shows in it and stops
   * when the window's stop button is pressed. A failed download removes the partial local file.
   */
  public boolean getFile(SftpClient client, String localFile, String remoteFile, File logFile,
      SftpTransferProgress tp) {
    try {
      if (tp != null) {
        // When stop was pressed before this file starts, the method returns false with nothing
        // logged and no local file touched.
        if (tp.stopped) return false;
        // currentFile is a static label, so the window shows whichever transfer set it last.
        SftpTransferProgress.currentFile.setText(remoteFile);
      }
      // With no progress window the monitor is null and the transfer runs without progress
      // reports.
      client.get(remoteFile, localFile, tp == null ? null : tp.monitor());
      output("Transferred: " + remoteFile + " , To: " + localFile, logFile);
      return true;
    } catch (Exception e) {
      output("Failed or incomplete transfer: " + remoteFile + Globals.line + e.getMessage(), logFile);
      // Whatever sits at localFile is deleted after any failure, and the deletion is logged only
      // when it succeeds.
      if (new File(localFile).delete()) output("File deleted: " + localFile, logFile);
      Log.debug(e);
      return false;
    }
  }

  /** Uploads localFile to remoteFile, the mirror image of getFile. */
  public boolean putFile(SftpClient client, String localFile, String remoteFile, File logFile,
      SftpTransferProgress tp) {
    try {
      if (tp != null) {
        if (tp.stopped) return false;
        SftpTransferProgress.currentFile.setText(localFile);
      }
      client.put(localFile, remoteFile, tp == null ? null : tp.monitor());
      output("Transferred: " + localFile + " , To: " + remoteFile, logFile);
      return true;
    } catch (Exception e) {
      output("Failed or incomplete transfer: " + remoteFile + Globals.line + e.getMessage(), logFile);
      // The remote target is removed through removeFile, which catches its own errors, so a failed
      // cleanup leaves only the transfer failure in the log.
      if (removeFile(client, remoteFile)) output("File deleted: " + remoteFile, logFile);
      Log.debug(e);
      return false;
    }
  }

  public static boolean removeFile(SftpClient client, String remoteFile) {
    try {
      client.rm(remoteFile);
      return true;
    } catch (Exception e) {
      Log.debug(e);
      return false;
    }
  }

  public static boolean renameFile(SftpClient client, String oldPath, String newPath) {
    try {
      client.rename(oldPath, newPath);
      return true;
    } catch (Exception e) {
      Log.debug(e);
      return false;
    }
  }

  /** Sets the remote file's access and modification times to date. */
  public static boolean setRemoteTimestamp(SftpSubsystemChannel channel, String remoteFile, Date date) {
    try {
      SftpFileAttributes attrs = channel.getAttributes(remoteFile);
      // SFTP attributes hold whole seconds, so the milliseconds are dropped; 12:00:00.900 is
      // stored as 12:00:00.
      Long seconds = Long.valueOf(date.getTime() / 1000);
      // Access and modification times get the same value, while the attributes read first keep the
      // file's other fields.
      attrs.setTimes(seconds, seconds);
      channel.setAttributes(remoteFile, attrs);
      return true;
    } catch (Exception e) {
      Log.debug(e);
      return false;
    }
  }

  /**
   * True when the file date passes the age condition, as in FtpMethods.daysVerify: the date is
   * moved forward by value units (day, hour or minute) and compared with now. A single number
   * cannot give the two bounds of "between", so that condition rejects the file.
   */
  public static boolean daysVerify(Date d, int value, String comparison, String units) {
    try {
      Calendar now = Calendar.getInstance();
      Calendar file = Calendar.getInstance();
      file.setTime(d);
      // Days are the default unit, so any units text other than the localized minute or hour
      // counts as days.
      int calUnits = Calendar.DAY_OF_MONTH;
      if (units.equals(messages.getString("minute"))) calUnits = Calendar.MINUTE;
      else if (units.equals(messages.getString("hour"))) calUnits = Calendar.HOUR;
      // Take a file dated 10 days ago with value 7. Moved forward 7 days it still lies 3 days
      // before now, so "older than" gives true and "newer than" gives false.
      file.add(calUnits, value);
      if (comparison.equals(messages.getString("newerThan"))) return file.after(now);
      if (comparison.equals(messages.getString("olderThan"))) return file.before(now);
      return false;
    } catch (Exception e) {
      Log.debug(e);
      // On an error, such as a null date or units, the file passes the condition instead of being
      // rejected.
      return true;
    }
  }

  /**
   * True when the remote file is newer than the local one, comparing the remote time moved by
   * offset minutes. A missing local file, or any error, counts as newer.
   */
  public static boolean newLocFile(Date remoteDate, String localFile, int offset, File logFile) {
    try {
      File lcl = new File(localFile);
      if (!lcl.exists()) return true;
      Date localDate = new Date(lcl.lastModified());
      logTimes(lcl.getName(), localDate, remoteDate, offset, logFile);
      // offset is widened to long before it is multiplied. Offset 60 adds 3600000 ms, so a remote
      // file stamped 11:30 counts as 12:30 against a local 12:00 and is newer.
      return remoteDate.getTime() + offset * 60L * 1000 > localDate.getTime();
    } catch (Exception e) {
      Log.debug(e);
      return true;
    }
  }

  /**
   * True unless the remote file exists and, its time moved by offset minutes, is newer than
   * localDate. A missing remote file, or any error, gives true.
   */
  public static boolean newRemFile(SftpSubsystemChannel channel, Date localDate, String remoteFile,
      int offset, File logFile) {
    try {
      SftpFileAttributes attrs;
      try {
        attrs = channel.getAttributes(remoteFile);
      } catch (Exception e) {
        // Any failure to read the remote attributes, not only a missing file, returns true here.
        return true;
      }
      Date remoteDate = new Date(attrs.getModifiedTime().longValue() * 1000);
      // Only the part after the last slash is logged; a path with no slash is logged whole,
      // because lastIndexOf gives -1 and substring then starts at 0.
      String name = remoteFile.substring(remoteFile.lastIndexOf("/") + 1);
      logTimes(name, localDate, remoteDate, offset, logFile);
      // Equal times after the offset do not count as remotely newer, so the result is true.
      return !(remoteDate.getTime() + offset * 60L * 1000 > localDate.getTime());
    } catch (Exception e) {
      Log.debug(e);
      return true;
    }
  }

  private static void logTimes(String name, Date localDate, Date remoteDate, int offset, File logFile) {
    DateFormat df = DateFormat.getDateTimeInstance();
    output("Filename = " + name + ".  Local timestamp = " + df.format(localDate)
        + ".  Remote timestamp = " + df.format(remoteDate)
        + ".  Offset (minutes) to be used for remote timestamp = " + Integer.toString(offset), logFile);
  }

  private static void output(String str, File logFile) {
    Log.log(Log.outputLogFile, str);
    // A null logFile is allowed and writes to the output log only.
    if (logFile != null) Log.log(logFile, str);
  }
}
