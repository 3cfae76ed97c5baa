/*
 * Turns a DOS-style FTP directory listing, read line by line from the stream, into one FTPFile per
 * line. Each line is split on spaces into a date, a time, a size or directory marker, and a name
 * made from the remaining tokens. The date and time are set on a local Calendar, and the marker
 * decides between a directory and a file with a size. Any failure on any line, such as a missing
 * token or a number that won't parse, makes the whole call return null rather than a partial
 * array.
 */
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPFileListParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

/**  DosFtpFileListParser parses a dos directory listing as
  *  it comes from the ftp server and creates an FTPFile
  *  structure in its place.  Date-Time information is
  *  interpreted in the local timezone.
  */

public class DosFtpFileListParser implements FTPFileListParser  {


    public FTPFile [] parseFileList(java.io.InputStream input) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            String response = "";
            // All lines are read before parsing so the result array can be sized to the line
            // count, which means every line must hold an entry; a blank line has no tokens and
            // ends the call with null.
            ArrayList files = new ArrayList();
            while((response = reader.readLine()) != null) {
                files.add(response);
            }
            reader.close();
            FTPFile [] result = new FTPFile[files.size()];
            for(int i = 0; i < files.size(); i++) {
                String t = files.get(i).toString();
                FTPFile f = new FTPFile();
                StringTokenizer st = new StringTokenizer(t, " ");
                String date = st.nextToken();
                String time = st.nextToken();
                String sizeOrDir = st.nextToken().toLowerCase();
                String name = st.nextToken();
                // Names with spaces are rebuilt from the leftover tokens, but runs of spaces
                // collapse to one, so a name with two spaces in a row comes back with a single
                // space.
                while(st.hasMoreTokens())
                    name = name + " " + st.nextToken();
                st = new StringTokenizer(date, "-");

                Calendar c = Calendar.getInstance();

                // The date is month-day-year, and for 03-15-98 the month index is 2 because
                // Calendar months start at zero.
                c.set(Calendar.MONTH, Integer.parseInt(st.nextToken()) -1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(st.nextToken()));
                // expand the two-digit year
                int yr = Integer.parseInt(st.nextToken());
                // Two-digit years above 75 go to the 1900s and the rest to the 2000s, so 98
                // becomes 1998 and 05 becomes 2005.
                if(yr > 75)
                    yr = 1900 + yr;
                else
                    yr = 2000 + yr;
                c.set(Calendar.YEAR, yr);
                st = new StringTokenizer(time, ":");
                int hr = Integer.parseInt(st.nextToken());
                c.set(Calendar.HOUR,hr);

                String minAmPm = st.nextToken();
                // The minute token carries the am/pm suffix, as in 30PM, where characters 0-2 are
                // the minutes and 2-4 the suffix; a token shorter than four characters throws, and
                // the call returns null.
                int min = Integer.parseInt(minAmPm.substring(0, 2));
                c.set(Calendar.MINUTE, min);
                c.set(Calendar.SECOND, 0);
                String amPm = minAmPm.substring(2, 4);

                if(amPm.equalsIgnoreCase("am")) {
                    c.set(Calendar.AM_PM, Calendar.AM);
                    // 12 am is hour 0
                    int hourOfDay = hr < 12 ? hr : 0;
                    if(hr == 12)
                        hourOfDay = 0;
                    // HOUR_OF_DAY is set last, so Calendar resolves the time from it rather than
                    // from the earlier HOUR field, and 12:05AM becomes hour 0.
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                }
                else if(amPm.equalsIgnoreCase("pm")) {
                    c.set(Calendar.AM_PM, Calendar.PM);
                    // 12 pm is hour 12
                    int hourOfDay = hr < 12 ? hr + 12 : 0;
                    if(hr == 12)
                        hourOfDay = 12;
                    // For 02:30PM the hour of day becomes 14, while 12:xxPM stays at 12.
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                }
                else
                    Log.log(Log.outputLogFile, "invalid or no am/pm information specified by ftp server");


                f.setTimestamp(c);
                if(sizeOrDir.indexOf("dir") > -1) {
                    f.setType(FTPFile.DIRECTORY_TYPE);
                }
                else {
                    f.setType(FTPFile.FILE_TYPE);
                    f.setSize(Long.parseLong(sizeOrDir));
                }
                f.setName(name);
                result[i] = f;
            }
            return result;
        }
        catch(Exception e) {
            Log.debug(e);
            return null;
        }
    }
}
