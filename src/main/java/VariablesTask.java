/*
 * A thread whose run calls the same-named int method with the par array from the constructor. The
 * result is also kept in exitCode. The user variables file is loaded once, and then rewritten
 * after each pair.
 */
import java.io.File;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Runs a Variables task on its own thread: sets the user variables that the task row names in
 * inputs/userVariables.jsd. The row holds up to 25 pairs, par1 name and par2 value, par3 name and
 * par4 value, and so on, set in that order. Each value is parsed for variables before it is
 * stored, so a value may use other variables: the old value of the one it sets, or one that an
 * earlier pair set. exitCode: 0 when the variables were set, 100 when the row names none, 1 on
 * an exception.
 */
public class VariablesTask extends Thread {
	static ResourceBundle messages = Globals.messages;

	String header;
	String taskTitle;
	File taskLogFile;
	String[] par;

	int exitCode = 0;

	public void run() {
		VariablesTask(par);
	}

	VariablesTask(String[] par) {
		this.par = par;
	}

	int VariablesTask(String[] params) {
		try {
			taskTitle = params[0];
			header = messages.getString("variablesTask") + " - " + taskTitle + " - ";
			taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

			Properties userVariables = UtilityMethods.loadProperties(Globals.userVariablesFilePath, null);
			int variablesSet = 0;
			// Name slots are the odd indexes, each followed by its value. The bound i + 1 < length
			// drops a last name that has no value slot. For a length of 51, the pairs run from
			// (1,2) to (49,50).
			for (int i = 1; i + 1 < params.length; i += 2) {
				// A blank name skips the whole pair, and its value is ignored.
				if (params[i] == null || params[i].trim().length() == 0)
					continue;
				String name = params[i].trim();
				// A missing value is stored as an empty string.
				String value = GetVariables.parseVariables(params[i + 1] == null ? "" : params[i + 1]);
				userVariables.setProperty(name, value);
				// saved at once, so the next pair's value can use it
				UtilityMethods.saveProperties(userVariables, Globals.userVariablesFilePath, "User_Variables");
				Log.log(taskLogFile, header + name + " = " + value);
				variablesSet++;
			}
			// This is the case when every name in the row is blank.
			if (variablesSet == 0) {
				Log.log(taskLogFile, header + messages.getString("noVariableNamed"));
				return exitCode = 100;
			}
			exitCode = 0;
		} catch (Exception e) {
			Log.debug(e);
			Log.log(taskLogFile, header + e.getMessage());
			exitCode = 1;
		}
		return exitCode;
	}
}
