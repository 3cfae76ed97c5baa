/*
 * One static call does the whole send: it builds session properties, optionally signs in to POP,
 * assembles a multipart message with the text first and each attachment after, then opens an SMTP
 * transport, sends and closes it. Any exception in these steps ends in the single catch, which
 * logs and returns 1.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one e-mail through an SMTP server with javax.mail: to and cc lists, subject, text and
 * file attachments, signed in as the server's profile says (no authentication, SMTP login, or
 * a POP login before SMTP).
 */
public class EmailApi {

   static ResourceBundle messages = Globals.messages;

   /**
    * Returns 0 when the server took the message and 1 when it could not be sent; either way the
    * result goes to the output log and, when taskLogFile is not null, to that task log.
    * appendOption is added to each attachment's file name as the mail shows it; charset is the
    * text's character set ("" for the default). An attachment that is not a file is logged and
    * left out.
    */
   public static int emailApi(ArrayList tos, ArrayList ccs, String subject, String messageText,
         ArrayList attachments, String appendOption, String charset,
         String smtpHostname, String port, String authentication, String popHostname,
         String senderName, String emailAddress, String username, String password,
         File taskLogFile) {

      String server = smtpHostname + ":" + port;
      PrintStream debugOut = null;
      try {
         // A null or blank port falls back to 25.
         if (port == null || port.trim().equals("")) port = "25";
         // null lets javax.mail use its default character set.
         if (charset != null && charset.equals("")) charset = null;

         Properties props = new Properties();
         props.put("mail.smtp.host", smtpHostname);
         props.put("mail.smtp.port", port.trim());
         props.put("mail.smtp.connectiontimeout", "30000");
         props.put("mail.smtp.timeout", "60000");
         // Only the SMTP-login profile turns on SMTP authentication; the POP profile logs in to
         // POP only.
         boolean smtpLogin = authentication.equals(messages.getString("authSmtp"));
         props.put("mail.smtp.auth", Boolean.toString(smtpLogin));
         Session session = Session.getInstance(props);
         if (Globals.emailDebug) {
            // Appends to the debug log with auto-flush; the finally block closes it.
            debugOut = new PrintStream(new FileOutputStream(Log.debugLogFile, true), true);
            session.setDebugOut(debugOut);
            session.setDebug(true);
         }

         // POP before SMTP: a POP login opens the SMTP server for this address
         if (authentication.equals(messages.getString("authPopBeforeSmtp"))) {
            Store store = session.getStore("pop3");
            // A failed POP login throws, so no message is built or sent.
            store.connect(popHostname, username, password);
            store.close();
         }

         MimeMessage message = new MimeMessage(session);
         // With no sender address, setFrom() takes the sender from the session or the local
         // machine.
         if (emailAddress.equals("")) message.setFrom();
         else if (senderName.equals("")) message.setFrom(new InternetAddress(emailAddress));
         else message.setFrom(new InternetAddress(emailAddress, senderName));
         for (int i = 0; i < tos.size(); i++)
            message.addRecipients(Message.RecipientType.TO, InternetAddress.parse(tos.get(i).toString().trim()));
         for (int i = 0; i < ccs.size(); i++)
            message.addRecipients(Message.RecipientType.CC, InternetAddress.parse(ccs.get(i).toString().trim()));
         message.setSubject(subject, charset);
         message.setSentDate(new Date());

         MimeMultipart content = new MimeMultipart();
         MimeBodyPart textPart = new MimeBodyPart();
         // The text part comes first so it is shown as the body.
         textPart.setText(messageText, charset);
         content.addBodyPart(textPart);
         for (int i = 0; i < attachments.size(); i++) {
            File file = new File(attachments.get(i).toString());
            if (!file.isFile()) {
               logResponseData("Attachment not found: " + file.getPath(), taskLogFile);
               continue;
            }
            MimeBodyPart filePart = new MimeBodyPart();
            filePart.attachFile(file);
            // Only the name shown to the recipient changes; the content is read from the original
            // path.
            filePart.setFileName(AppendFilenameCode.appendToFilename(file.getName(), appendOption));
            content.addBodyPart(filePart);
         }
         message.setContent(content);
         // saveChanges updates the message headers before it is sent.
         message.saveChanges();

         Transport transport = session.getTransport("smtp");
         try {
            // The port is parsed here again; a non-numeric value throws and the result is 1.
            if (smtpLogin) transport.connect(smtpHostname, Integer.parseInt(port.trim()), username, password);
            else transport.connect(smtpHostname, Integer.parseInt(port.trim()), null, null);
            // Sent once to the to and cc addresses together.
            transport.sendMessage(message, message.getAllRecipients());
         } finally {
            // Closed even when connecting or sending fails.
            transport.close();
         }
         logResponseData("E-mail sent through " + server + " to "
               + InternetAddress.toString(message.getAllRecipients()) + " : " + subject, taskLogFile);
         // 0 is returned only after sendMessage returned without an exception.
         return 0;

      } catch (Exception ex) {
         Log.debug(ex);
         logResponseData("E-mail could not be sent through " + server + " : " + ex.getLocalizedMessage(), taskLogFile);
         return 1;
      } finally {
         if (debugOut != null) debugOut.close();
      }
   }

   static void logResponseData(String data, File taskLogFile) {
      Log.log(Log.outputLogFile, data);
      if (taskLogFile != null) Log.log(taskLogFile, data);
   }
}
