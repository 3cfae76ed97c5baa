/*
 * Keeps a transfer log as a text file whose lines hold six fields separated by "|*|", and shows
 * that log in a table window. The static readFtpLog parses the file into LogData by reading it
 * twice, once to count lines and once to split them. seedFtpLog supplies a single blank row when
 * the log is empty. The constructor wraps LogData in a MyTableModel, and writeFtpLog writes
 * whichever model LogModel holds back to the file. appendFtpLog adds raw lines and halves the file
 * when it grows past Globals.ftpLogSize. sourceModified rereads the log to decide whether a source
 * file changed since it was last logged.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class FtpLog extends JFrame implements ActionListener, ItemListener
{
	 /**
	  * The column headers below are resolved from this bundle once, when the class loads, so their
	  * order fixes the field order used in the file.
	  */
	 static ResourceBundle messages = Globals.messages;
   JButton applyButton, saveFileButton;
   JScrollPane LogPane;
   JLabel dirLabel;
   JComboBox sizeBox;
   /**
    * Relative path, so the log lives under the process's working directory.
    */
   static String logFile = "inputs" + File.separator + "FtpLog.jsd";

   //log table header
   static Object[] LogBookColumns =
   {
      messages.getString("ftpType"),
      messages.getString("ftpSourceFile"),
      messages.getString("ftpTargetFile"),
      messages.getString("ftpDateModified"),
      messages.getString("ftpDateTransferred"),
      messages.getString("ftpFilesize")
   };

   /**
    * These fields are static and shared by every window and by the static methods, so a call to
    * readFtpLog or sourceModified replaces data that an open window may also be using.
    */
   static JTable LogTable;
   static int totalRow;
   static DefaultTableModel LogModel;
   static Object[] dataRow = new Object[LogBookColumns.length];
   static Object[][] LogData;

   /**
    * Byte limits offered in the size box; appendFtpLog compares the file length against the chosen
    * value.
    */
   static Object[] maxBytes = { "50000", "100000", "200000", "500000" };

   public FtpLog(Frame frame)
	 {
      super();

      setTitle(messages.getString("ftpLogDialog"));

      //read FTP Log if it already exists
      FtpLog.readFtpLog();

      //seed the FTP Log data if the log is empty
      if (totalRow == 0)
         FtpLog.seedFtpLog();

      //build the interface
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // With a 1920x1080 screen this gives a 1536x756 window.
      int paneWidth = (screenSize.width * 16 / 20);
      int paneHeight = (screenSize.height * 14 / 20);
      setBounds(new Rectangle(0, 0, paneWidth, paneHeight));
      getContentPane().setLayout(new BorderLayout(10,5));

      saveFileButton = new JButton(new ImageIcon("images" + File.separator + "save.gif"));
      saveFileButton.setToolTipText(messages.getString("saveFileTooltip"));
      saveFileButton.setActionCommand("saveFile");
      saveFileButton.setBorderPainted(false);
      applyButton = new JButton(messages.getString("save"));
      JLabel sizeLabel = new JLabel(messages.getString("maxSizeLabel"), SwingConstants.RIGHT);
      sizeBox = new JComboBox(maxBytes);
      sizeBox.setEditable(true);

      JPanel topPanel = new JPanel(new BorderLayout(5,5));
      JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel1.add(saveFileButton);
      JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel2.add(sizeLabel);
      panel2.add(sizeBox);
      topPanel.add(panel1, BorderLayout.WEST);
      topPanel.add(panel2, BorderLayout.EAST);
      getContentPane().add(topPanel, BorderLayout.NORTH);

      //get table model
      LogModel = new MyTableModel(FtpLog.LogData, FtpLog.LogBookColumns);

      //JTable table model
      FtpLog.LogTable = new JTable(FtpLog.LogModel);

      //turn off automatic column resizing
      FtpLog.LogTable.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);

      //don't allow reordering of columns
      FtpLog.LogTable.getTableHeader().setReorderingAllowed(false);

      //size columns appropriately
      ColumnWidths.setColumnWidths(LogTable, LogBookColumns);
      // The viewport asks for the whole window size, and pack() below sizes the frame around it.
      LogTable.setPreferredScrollableViewportSize(new Dimension(paneWidth, paneHeight));

      //put the table in a scroll pane
      LogPane = new JScrollPane(FtpLog.LogTable);

      //if new FtpLog is empty then remove the dummy row
      if (FtpLog.totalRow == 0)
         LogModel.removeRow(0);

      // When the log was empty, the placeholder seed row was removed just above, so the table
      // shows only its headers.
      getContentPane().add(LogPane, BorderLayout.CENTER);

      //add listeners
      applyButton.addActionListener(this);
      saveFileButton.addActionListener(this);
      sizeBox.addItemListener(this);

      pack();

      //center the window
      UtilityMethodsGui.centerMe(this);
      this.setIconImage(Globals_GUI.getApplicationImage());

      // The item listener is already registered, so if this changes the selection it triggers
      // itemStateChanged, which parses the value and saves the user settings again.
      sizeBox.setSelectedItem(Integer.toString(Globals.ftpLogSize));

      //set visibility
      this.setVisible(true);

      new HelpFile(this);
      //window closing request
      addWindowListener(new java.awt.event.WindowAdapter()
  	  {
	       // Doing nothing here leaves closing to the JFrame's default close operation, which
	       // hides the window.
	       public void windowClosing(WindowEvent e)
		     {
		        return;
		     }
	    });
    }

    public void finalize() throws Throwable
		{
  	   // Releases the window's native resources if the object is collected without being closed.
  	   dispose();
		}

    //actionPerformed
    public void actionPerformed(ActionEvent e)
		{
        try
		    {
           // Only the save-to-file command is handled; any other action command is ignored.
           if (e.getActionCommand().equals("saveFile"))
              selSaveFile();
        }
        catch (Exception ex)
		    {
           Log.debug(ex);
        }
    }

    //size box selection
    public void itemStateChanged(ItemEvent e)
    {
       try
       {
          // The box is editable, so typed text such as "abc" makes parseInt throw; the catch only
          // logs it and the previous size stays in effect.
          Globals.ftpLogSize =  Integer.parseInt(sizeBox.getSelectedItem().toString());
          Globals.writeUserSettings ();
       }
       catch (Exception ex)
       {
          Log.debug(ex);
       }
    }

	  //selected exit
	  public void selectedExit()
	  {
  	    dispose();
	  }

	  //select Save File
	  public void selSaveFile()
	  {
	     try
	     {
	        //show the file dialog
	         JFileChooser fc = new JFileChooser();
	   	    // A cancelled or failed dialog returns here, so no file is written.
	   	    int returnVal = fc.showSaveDialog(FtpLog.this);
           if (returnVal != JFileChooser.APPROVE_OPTION)
	            return;

	         String outgoingTableFile = fc.getSelectedFile().getPath();

            // create outgoing table file
		      File outgoingTable = new File(outgoingTableFile);

		      Object field = null;
		      StringBuffer logSave = new StringBuffer();
            // FileWriter below truncates the file anyway, so this only makes sure it exists.
            outgoingTable.createNewFile();
            int numRows = LogTable.getRowCount();
            for (int k=0; k<numRows; k++)
			      {
		         for (int l=0; l<LogBookColumns.length; l++)
		         {
		            // Values come from the table view, which matches model column order because
		            // reordering is disabled.
		            field = LogTable.getValueAt(k,l);
		            // Every field is preceded by a tab, so a row "a","b" becomes "\ta\tb" followed
		            // by the line separator.
		            logSave.append("\t" + field);
		         }
   		      logSave.append(Globals.line);
		      }

            //dump frame contents to text file
            String newText = new String(logSave);
            BufferedWriter outputWriter = new BufferedWriter(new FileWriter(outgoingTable));
            outputWriter.write(newText, 0, newText.length());
            outputWriter.close();

            //send file location back to user
            JOptionPane.showMessageDialog(null, messages.getString("savedFile") + " : "  + outgoingTableFile, messages.getString("savedFile"), JOptionPane.INFORMATION_MESSAGE);
         }
		   catch (Exception e)
		   {
		      Log.debug(e);
            // The error is reported to the user as well as logged.
            JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
		   }
	   }

	   //***********************************  writeFtpLog  ***************************
	   public static void writeFtpLog()
	   {
         try
         {
            // create new FtpLog file
            File inputFile1 = new File(logFile);
            // Guarantees the file exists before it is overwritten.
            inputFile1.createNewFile();

            BufferedWriter outputWriter = new BufferedWriter(new FileWriter(logFile));

            // Writes the shared LogModel, which may be the one sourceModified built rather than
            // the one shown in the window.
            int maxRow = LogModel.getRowCount();
            for (int i=0; i<maxRow; i++)
		      {
		         for (int j=0; j<FtpLog.LogBookColumns.length; j++)
		         {
		            //write one field followed by the delimiter
		            outputWriter.write(LogModel.getValueAt(i,j) + "|*|");
		         }

		         //end the row
               outputWriter.newLine();
		      }

            outputWriter.close();

         }
         catch (Exception e)
         {
	         Log.debug(e);
         }
   }

	   //***********************************  readFtpLog  *******************************
	   public static void readFtpLog()
	   {
         String oneLine;
	 	     try
	 	     {
            // create new FtpLog file
            File fInputFtpLog = new File(logFile);
            fInputFtpLog.createNewFile();

	         //read once to count
            BufferedReader  inputFile = new BufferedReader(new FileReader(logFile));
	         // First pass only counts lines, so LogData can be allocated with exactly one row per
	         // line.
	         totalRow = 0;
   	      while (inputFile.readLine() != null)
	         {
               totalRow++;
			   }
	         inputFile.close();

	         // A zero-line file yields a zero-row array, and callers such as the constructor then
	         // seed a placeholder row.
	         FtpLog.LogData = new Object[totalRow][FtpLog.LogBookColumns.length];

	         if (totalRow == 0)
	            return;

	         //|*| is the field delimiter
	         String delimiter = new String("|*|");

	         //read second time to read the data
            inputFile = new BufferedReader(new FileReader(logFile));
            for (int i=0; i<totalRow; i++)
		      {
                oneLine = inputFile.readLine();
		          // A line whose token count is not exactly six becomes a row of empty strings, so
		          // row indexes still match line numbers.
		          ArrayList tokens = UtilityMethods.getTokens(oneLine, delimiter);
		          if (tokens.size() != FtpLog.LogBookColumns.length)
		          {
        	        for (int j=0; j<FtpLog.LogBookColumns.length; j++)
                   FtpLog.LogData[i][j] = new String("");
		          }
		          else
		          {
        	        for (int j=0; j<FtpLog.LogBookColumns.length; j++)
		            {
                      String token = tokens.get(j).toString();
                      FtpLog.LogData[i][j] = new String(token);
		            }
		          }
		      }
            inputFile.close();

        }
        catch (Exception e)
        {
	          // On any read failure LogData falls back to the single blank row and totalRow
	          // becomes 0.
	          seedFtpLog();
            Log.debug(e);
        }
      }

	    //************************************ appendFtpLog  ****************************
	    public static synchronized void appendFtpLog(String message)
	    {
	      try
	      {
            //append to "FtpLog.jsd" log
	         File ftpLogFile = new File(logFile);
            ftpLogFile.createNewFile();
            // Append mode, and the message is written unchanged, so callers must already format it
            // with the "|*|" delimiters.
            BufferedWriter outputWriter = new BufferedWriter(new FileWriter(logFile, true));
            outputWriter.write(message);
            outputWriter.newLine();
            outputWriter.close();

            //check file size. If too long then rotate the file
	         if (ftpLogFile.length() > Globals.ftpLogSize)
   	      {
	   		  String logText = new String("");
	   		  StringBuffer logText1 = new StringBuffer();
	   		  StringBuffer logText2 = new StringBuffer();

	   		  //read the log
	   		  int lineCount = 0;
			  BufferedReader inputHandler = new BufferedReader(new FileReader(ftpLogFile));

			  //see how many lines are we dealing with
			  while ((logText = inputHandler.readLine()) != null)
				  lineCount++;
			  inputHandler.close();

			  int count = 0;
		      inputHandler = new BufferedReader(new FileReader(ftpLogFile));
			  while ((logText = inputHandler.readLine()) != null)
			  {
			  	 count++;
			  	 if (count > lineCount/2)
			  	 {
					 logText1.append(logText);
					 logText1.append(Globals.line);
				 }
				 else
				 {
					 logText2.append(logText);
					 logText2.append(Globals.line);
				 }
			  }
		      inputHandler.close();

		      //convert StringBuffer to String
			  String newLogText1 = new String(logText1);
			  String newLogText2 = new String(logText2);

			  //keep the newer half in the log
			  ftpLogFile.delete();
			  ftpLogFile.createNewFile();
        	      BufferedWriter outputHandler = new BufferedWriter(new FileWriter(ftpLogFile.toString()));
        	      outputHandler.write(newLogText1);
			      outputHandler.close();

			      //rotate the older half out
			  Log.rotateLogs (ftpLogFile, newLogText2);
		   }
        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }

	   //**************************** seedFtpLog  ************************
	   public static void seedFtpLog()
	   {
 	      // totalRow stays 0 even though LogData has one row, and the constructor relies on that
 	      // to remove the placeholder after building the table.
 	      totalRow = 0;
 	      LogData = new Object[1][LogBookColumns.length];
 	      LogData[0][0] = new String("       ");
 	      LogData[0][1] = new String("                      ");
 	      LogData[0][2] = new String("                      ");
 	      LogData[0][3] = new String("                      ");
 	      LogData[0][4] = new String("                      ");
 	      LogData[0][5] = new String("        ");
	   }

	   //**************************** sourceModified  ************************
	   public static synchronized boolean sourceModified(String sourceFile, java.util.Date currentDateModified)
	   {
	      String loopSource = null;
	      String loopDate = null;
	      Date parsedDate;
	      boolean validFile = true;
	 	     try
	 	     {
	 	        //read the FTP Log
	 	        FtpLog.readFtpLog();
	 	        if (FtpLog.totalRow == 0)
	 	           return(true);

		 	     // Replaces the shared model, so a later writeFtpLog writes this freshly read
		 	     // data.
		 	     LogModel = new MyTableModel(FtpLog.LogData, FtpLog.LogBookColumns);

		 	     //see if source already exists
		 	     int logSize = LogModel.getRowCount();
		 	     // Scans from the newest row back, so the latest entry for the file decides the
		 	     // answer.
		 	     for (int i=logSize-1; i >=0; i--)
		 	     {
		 	        loopSource = LogModel.getValueAt(i, 1).toString();
		 	        if (loopSource.equals(sourceFile))
		 	        {
		 	           // Column 3 is the "date modified" field recorded when the file was logged.
		 	           int dateLocation = 3;
		 	           loopDate = LogModel.getValueAt(i, dateLocation).toString();

		               //make a date object
	     	           java.text.DateFormat df = DateFormat.getDateTimeInstance();
                  // The stored text must match the default locale's date-time format; a parse
                  // failure goes to the catch and counts as modified.
                  parsedDate = df.parse(loopDate);
                  long parsedTime = parsedDate.getTime();
                  long currentModifiedTime = currentDateModified.getTime();

		 	           //if source has been modified since last update
		 	           if (currentModifiedTime > (parsedTime + 1001))
		 	           {
		 	              return(true);
		 	           }
		 	           else
		 	           {
		 	              return(false);
		 	           }
		 	        }
		 	     }

		 	     //if valid file
		 	     if (!validFile)
		 	        return(true);

		 	     //source not found. return true
		        return(true);
		      }
		      catch (Exception e)
		      {
		 	        Log.debug(e);
		 	        // Any failure reports the file as modified, so an unreadable log never causes
		 	        // a transfer to be skipped.
		 	        return(true);
		      }
	   }
}
