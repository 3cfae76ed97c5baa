/*
 * A thread whose run method calls the same-named int method with the par array given to the
 * constructor. The result is also kept in exitCode for the caller to read once the thread ends.
 */
import java.io.File;
import java.io.FileWriter;
import java.util.ResourceBundle;

/**
 * Runs a Variables Output task on its own thread: parses the text of par2 for variables and
 * writes the result to the file of par1 (itself parsed for variables), appended when par3 is
 * "true", else replacing the file. exitCode: 0 when written, 100 when no file is named, 1 when
 * the file cannot be written.
 */
public class VariablesOutputTask extends Thread {
	static ResourceBundle messages = Globals.messages;

	String header;
	String taskTitle;
	File taskLogFile;
	String[] par;

	int exitCode = 0;

	public void run() {
		VariablesOutputTask(par);
	}

	VariablesOutputTask(String[] par) {
		this.par = par;
	}

	/**
	 * This is a method, not a constructor, because it has a return type.
	 */
	int VariablesOutputTask(String[] params) {
		try {
			taskTitle = params[0];
			header = messages.getString("variablesOutputTask") + " - " + taskTitle + " - ";
			taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

			String fileName = GetVariables.parseVariables(params[1]).trim();
			if (fileName.length() == 0) {
				Log.log(taskLogFile, header + messages.getString("pleaseEnterOutputFile"));
				// Sets the field and returns it in one step.
				return exitCode = 100;
			}
			String text = GetVariables.parseVariables(params[2]);
			boolean append = params[3].equals("true");

			FileWriter out = new FileWriter(fileName, append);
			// Each write ends with a line separator, so repeated appends put each text on its own
			// line.
			out.write(text + System.getProperty("line.separator"));
			out.close();
			Log.log(taskLogFile, header + messages.getString("variablesWritten") + " " + fileName);
			exitCode = 0;
		} catch (Exception e) {
			Log.debug(e);
			Log.log(taskLogFile, header + e.getMessage());
			exitCode = 1;
		}
		return exitCode;
	}
}
