/*
 * Loads the text of a message file named after a leading "$$$" marker, falling back to the
 * unchanged text and logging the cause when the file cannot be read.
 */
import java.io.File;
import java.nio.file.Files;

/**
 * Holds what other tasks borrow from the e-mail task: a message text of the form "$$$path"
 * stands for the contents of that file.
 */
public class EmailTask {

   /**
    * Returns the text of the file named after the leading "$$$". When the file cannot be read,
    * the reason goes to the output log and the task log, and the text is returned as it came.
    */
   static String parseMessageFile(String messageText, File taskLogFile) {
      // Drops the three marker characters and the spaces around the path: "$$$ /tmp/msg.txt" gives
      // "/tmp/msg.txt". A text shorter than three characters throws here.
      String path = messageText.substring(3).trim();
      try {
         // The bytes are decoded with the platform default charset.
         return new String(Files.readAllBytes(new File(path).toPath()));
      } catch (Exception ex) {
         Log.debug(ex);
         String data = "Message file could not be read: " + path;
         Log.log(Log.outputLogFile, data);
         Log.log(taskLogFile, data);
         return messageText;
      }
   }
}
