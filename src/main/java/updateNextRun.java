/*
 * Runs the engine query off the event thread, then updates the schedule table on the event thread
 * through invokeLater. The answer is split on "^", and piece r goes into row r of the nextRun
 * column; extra pieces or extra rows are left as they are.
 */
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Asks the engine for the next run of every schedule (WriteNextRunData) and puts the answers in
 * the nextRun column. With no engine to answer, the status line says so unless quiet.
 */
public class updateNextRun extends Thread {

	boolean quiet;

	public updateNextRun(boolean quiet) {
		this.quiet = quiet;
	}

	public void run() {
		final String answer = UtilityMethods.sendEngineServerMsg("WriteNextRunData");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (answer == null || answer.equals("error")) {
					if (!quiet && Globals_GUI.statusLabel != null)
						Globals_GUI.setStatusText("Engine is shutdown or is not responding: next run times are not updated");
					return;
				}
				ArrayList nextRuns = UtilityMethods.getTokens(answer, "^");
				int column = UtilityMethods.getScheduleColumn(Globals.messages.getString("nextRun"));
				for (int r = 0; r < Globals.scheduleModel.getRowCount() && r < nextRuns.size(); r = r + 1)
					Globals.scheduleModel.setValueAt(nextRuns.get(r), r, column);
			}
		});
	}
}
