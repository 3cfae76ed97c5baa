/*
 * Runs as a thread: run calls the int-returning method named like the class, which turns par[1]
 * into text, sends it one character at a time through type, then logs the outcome to the output
 * log and the task's own log.
 */
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;

/**
 * Worker thread of a key strokes task: types the text of par[1] into the window that has the
 * focus, with java.awt.Robot. Each "*EOL*" (a line break of the editor) is the Enter key.
 * exitCode: 0 typed, 1 no keyboard to type with (no display) or a character that has no key.
 */
public class KeyStrokeTask extends Thread {

   static ResourceBundle messages = Globals.messages;

   /** Characters typed with Shift, and the key under each (US keyboard). */
   static final String SHIFTED = "~!@#$%^&*()_+{}|:\"<>?";
   /**
    * Paired by index with SHIFTED: the character at index 1, the exclamation mark, is typed as
    * Shift plus 1.
    */
   static final String UNSHIFTED = "`1234567890-=[]\\;',./";

   String header;
   String taskTitle;
   String taskType;
   File taskLogFile;
   String[] par;
   int exitCode = 0;

   public void run() {
      KeyStrokeTask(par);
   }

   KeyStrokeTask(String[] par) {
      this.par = par;
   }

   int KeyStrokeTask(String[] par) {
      taskType = messages.getString("keyStrokesTask");
      taskTitle = par[0];
      header = taskType + " - " + taskTitle + " - ";
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      String text = UtilityMethods.replaceString(par[1], "*EOL*", "\n");
      try {
         Robot robot = new Robot();
         // Robot pauses 20 ms after every event it generates, so one character costs 40 ms, or 80
         // ms with Shift pressed and released.
         robot.setAutoDelay(20);
         robot.waitForIdle();
         // A character with no key stops the loop by throwing; characters already typed stay
         // typed, and exitCode becomes 1.
         for (int i = 0; i < text.length(); i++) {
            type(robot, text.charAt(i));
         }
         robot.waitForIdle();
         logResponseData("Typed " + text.length() + " key strokes");
         exitCode = 0;
      } catch (Exception e) {
         Log.debug(e);
         logResponseData("Key strokes could not be typed: " + e);
         exitCode = 1;
      }
      return exitCode;
   }

   /**
    * Presses the key of one character, with Shift for capitals and shifted symbols.
    */
   void type(Robot robot, char c) {
      // A capital letter keeps its own character: the extended key code for A is the A key, and
      // Shift makes it a capital.
      boolean shift = Character.isUpperCase(c);
      int shifted = SHIFTED.indexOf(c);
      if (shifted > -1) {
         shift = true;
         c = UNSHIFTED.charAt(shifted);
      }
      int keyCode;
      if (c == '\n') {
         keyCode = KeyEvent.VK_ENTER;
      } else if (c == '\t') {
         keyCode = KeyEvent.VK_TAB;
      } else {
         keyCode = KeyEvent.getExtendedKeyCodeForChar(c);
      }
      if (keyCode == KeyEvent.VK_UNDEFINED) {
         throw new IllegalArgumentException("No key for the character '" + c + "'");
      }
      if (shift) {
         robot.keyPress(KeyEvent.VK_SHIFT);
      }
      // Shift is released in finally so that it is not left held down if pressing the key throws.
      try {
         robot.keyPress(keyCode);
         robot.keyRelease(keyCode);
      } finally {
         if (shift) {
            robot.keyRelease(KeyEvent.VK_SHIFT);
         }
      }
   }

   void logResponseData(String msg) {
      msg = header + msg;
      Log.log(Log.outputLogFile, msg);
      Log.log(taskLogFile, msg);
   }
}
