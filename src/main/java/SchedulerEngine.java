/*
 * Runs each schedule row on a timer of its own. schedulerEngine gives a row a fresh timer and
 * starts a chain: scheduleNext asks nextRun for the first run after a time, writes it into the
 * row's nextRun cell, and schedules a task that runs the row's task and then calls scheduleNext
 * again. The timer array and the table cells are shared between threads, so they are read and
 * written under the class lock. A chain whose timer is no longer the row's entry stops.
 */
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The engine's schedules: one timer for each row of Globals.scheduleModel, which runs the row's
 * task at its next run time and then works out the run after it.
 *
 * The cells of a schedule row, as SchedulerBox writes them:
 * stopRun true for a stopped schedule, which never runs;
 * frequency a whole number n and period one of the labels minute, hour, day, week, month:
 * the task runs every n periods, counted from the start date (or from today without one) at
 * hour:minute;
 * runHours (0-23), runDays (1 Sunday to 7 Saturday), runMonths (1-12), runDates (1-31) and
 * runWeeks (1-5: the first to fifth time the weekday comes in its month) are lists such as
 * "1,3,5-7", and a run time must match every list that is not empty;
 * startDate and endDate are yyyy-MM-dd, empty for none: no run before the start date or after
 * the end date;
 * nextRun is written by the engine as yyyy-MM-dd HH:mm, "none" when no run is left, or "Error"
 * for a row it cannot read (the activity and output logs tell why).
 */
public class SchedulerEngine {

	static ResourceBundle messages = Globals.messages;

	/** One timer for each schedule row; cancelled on ReloadScheduleData and ShutdownEngine. */
	public static Timer timer[] = new Timer[0];

	static final String dateFormat = "yyyy-MM-dd";
	static final String runFormat = "yyyy-MM-dd HH:mm";

	/** Later runs than this many years ahead are not looked for. */
	static final int searchYears = 5;

	/**
	 * Gives the row a new timer, writes its next run into the nextRun cell and schedules the
	 * task then.
	 */
	public static synchronized void schedulerEngine(int row) {
		// The array grows to the row count and keeps the timers already made; new slots start
		// null.
		if (timer.length < Globals.scheduleModel.getRowCount()) {
			Timer grown[] = new Timer[Globals.scheduleModel.getRowCount()];
			System.arraycopy(timer, 0, grown, 0, timer.length);
			timer = grown;
		}
		timer[row] = new Timer("Schedule " + row);
		scheduleNext(row, timer[row], new Date());
	}

	/**
	 * Schedules the row's first run after the given time on its timer. A timer cancelled by a
	 * reload or a shutdown takes nothing more.
	 */
	static void scheduleNext(final int row, final Timer rowTimer, Date after) {
		try {
			final Date next = nextRun(row, after);
			synchronized (SchedulerEngine.class) {
				// If the row's entry now holds another timer, this chain belongs to an older load,
				// so it stops without touching the table.
				if (timer[row] != rowTimer)
					return;
				String cell = next == null ? messages.getString("none")
						: new SimpleDateFormat(runFormat).format(next);
				Globals.scheduleModel.setValueAt(cell, row, column("nextRun"));
			}
			if (Globals.schedDebug)
				Log.log(Log.debugLogFile, "Schedule row " + row + " next run: " + next);
			if (next == null)
				return;
			rowTimer.schedule(new TimerTask() {
				public void run() {
					try {
						synchronized (SchedulerEngine.class) {
							// Checked again when the task fires, since a reload may replace the
							// timer between scheduling and running.
							if (timer[row] != rowTimer)
								return;
						}
						RunTask.runTask(cell(row, "taskTitle"));
					} catch (Exception e) {
						Log.debug(e);
					}
					Date now = new Date();
					// Counting from whichever is later keeps a long run from firing the slots it
					// overran. For example, a task due every minute that ran for three minutes
					// next runs after now, not three times at once.
					scheduleNext(row, rowTimer, now.after(next) ? now : next);
				}
			}, next);
		} catch (IllegalStateException e) {
			// the timer was cancelled meanwhile
		} catch (Exception e) {
			// A row that cannot be read is marked in its nextRun cell only while this timer is
			// still the row's; either way its chain ends here.
			synchronized (SchedulerEngine.class) {
				if (timer[row] == rowTimer)
					Globals.scheduleModel.setValueAt(messages.getString("error"), row, column("nextRun"));
			}
			String message = "Schedule of task " + cell(row, "taskTitle")
					+ " cannot be read and does not run: " + e;
			Log.log(Log.activityLogFile, message);
			Log.log(Log.outputLogFile, message);
			Log.debug(e);
		}
	}

	static int column(String key) {
		return UtilityMethods.getScheduleColumn(messages.getString(key));
	}

	static String cell(int row, String key) {
		Object value = Globals.scheduleModel.getValueAt(row, column(key));
		return value == null ? "" : value.toString().trim();
	}

	/**
	 * The first run of the schedule row after the given time, or null when the row is stopped or
	 * no run is left before its end date.
	 */
	static Date nextRun(int row, Date after) throws Exception {
		if (Boolean.valueOf(cell(row, "stopRun")).booleanValue())
			return null;
		// Values below 1 count as 1; a non-number throws, which scheduleNext reports as an
		// unreadable row.
		int frequency = Math.max(1, Integer.parseInt(cell(row, "frequency")));
		String period = cell(row, "period");
		int field;
		if (period.equals(messages.getString("minute")))
			field = Calendar.MINUTE;
		else if (period.equals(messages.getString("hour")))
			field = Calendar.HOUR_OF_DAY;
		else if (period.equals(messages.getString("day")))
			field = Calendar.DATE;
		else if (period.equals(messages.getString("week")))
			field = Calendar.WEEK_OF_YEAR;
		else if (period.equals(messages.getString("month")))
			field = Calendar.MONTH;
		else
			throw new IllegalArgumentException("unknown period " + period);

		boolean runHours[] = parseList(cell(row, "runHours"), 0, 23);
		boolean runDays[] = parseList(cell(row, "runDays"), 1, 7);
		boolean runMonths[] = parseList(cell(row, "runMonths"), 1, 12);
		boolean runDates[] = parseList(cell(row, "runDates"), 1, 31);
		boolean runWeeks[] = parseList(cell(row, "runWeeks"), 1, 5);

		SimpleDateFormat days = new SimpleDateFormat(dateFormat);
		days.setLenient(false);
		// The anchor is the start date, or the day of after when there is none, at the row's hour
		// and minute with seconds cleared. All runs are whole steps from this anchor.
		Calendar anchor = new GregorianCalendar();
		String startDate = cell(row, "startDate");
		if (startDate.length() > 0)
			anchor.setTime(days.parse(startDate));
		else
			anchor.setTime(after);
		anchor.set(Calendar.HOUR_OF_DAY, parseNumber(cell(row, "hour"), 23));
		anchor.set(Calendar.MINUTE, parseNumber(cell(row, "minute"), 59));
		anchor.set(Calendar.SECOND, 0);
		anchor.set(Calendar.MILLISECOND, 0);

		Calendar last = new GregorianCalendar();
		last.setTime(after);
		last.add(Calendar.YEAR, searchYears);
		String endDate = cell(row, "endDate");
		if (endDate.length() > 0) {
			Calendar end = new GregorianCalendar();
			end.setTime(days.parse(endDate));
			// The end date parses to its midnight, so adding a day still lets runs on the end date
			// itself through.
			end.add(Calendar.DATE, 1);
			if (end.before(last))
				last = end;
		}

		// the number of periods from the anchor to the first run after the given time; without a
		// start date the steps may go back from today's anchor
		long step = frequency * periodMillis(field);
		// For example, daily at 08:00 with no start date and after at 10:00 today: floorDiv(2 h,
		// 25 h) = 0, so k = -1. Steps -1 and 0 are not after the given time, so step 1, tomorrow
		// at 08:00, is the first candidate.
		long k = Math.floorDiv(after.getTime() - anchor.getTimeInMillis(), step) - 1;
		// With a start date no run may come before it, so the steps never go below 0.
		if (startDate.length() > 0 && k < 0)
			k = 0;
		for (;; k++) {
			Calendar run = (Calendar) anchor.clone();
			// Minutes and hours are exact millisecond steps, while days, weeks and months are
			// calendar steps that keep the wall-clock hour and minute. Each run is added to the
			// untouched anchor. So a month step from the 31st clamps in a short month without
			// pulling later runs to a smaller day.
			if (field == Calendar.MINUTE || field == Calendar.HOUR_OF_DAY)
				run.setTimeInMillis(anchor.getTimeInMillis() + k * step);
			else
				run.add(field, (int) (k * frequency));
			// Runs at or past the limit end the search with null, so a set of lists that no run
			// can meet still stops after searchYears years.
			if (!run.before(last))
				return null;
			if (!run.getTime().after(after))
				continue;
			// DAY_OF_WEEK is 1 for Sunday, matching runDays, and MONTH counts from 0, hence the +
			// 1. Every index fits, because each array has max + 1 entries.
			if (runHours[run.get(Calendar.HOUR_OF_DAY)] && runDays[run.get(Calendar.DAY_OF_WEEK)]
					&& runMonths[run.get(Calendar.MONTH) + 1] && runDates[run.get(Calendar.DAY_OF_MONTH)]
					&& runWeeks[run.get(Calendar.DAY_OF_WEEK_IN_MONTH)])
				return run.getTime();
		}
	}

	/** A period's length, the longest a day or month may have, so the first step passes no run. */
	static long periodMillis(int field) {
		switch (field) {
		case Calendar.MINUTE:
			return 60000L;
		case Calendar.HOUR_OF_DAY:
			return 3600000L;
		case Calendar.DATE:
			// 25 hours covers the longest day a daylight-saving change can make.
			return 25 * 3600000L;
		case Calendar.WEEK_OF_YEAR:
			return 7 * 25 * 3600000L;
		default:
			return 31 * 25 * 3600000L;
		}
	}

	/**
	 * An empty hour or minute cell means 0; a value out of range throws, and scheduleNext then
	 * marks the row as an error.
	 */
	static int parseNumber(String text, int max) {
		if (text.length() == 0)
			return 0;
		int number = Integer.parseInt(text);
		if (number < 0 || number > max)
			throw new IllegalArgumentException(text + " is not between 0 and " + max);
		return number;
	}

	/**
	 * The values a list such as "1,3,5-7" allows, indexed by value; an empty list allows all.
	 */
	static boolean[] parseList(String list, int min, int max) {
		// The array is indexed by the value itself, so indexes below min stay unused; for example,
		// runDays "2-6" sets indexes 2 to 6, Monday to Friday.
		boolean allowed[] = new boolean[max + 1];
		if (list.length() == 0) {
			java.util.Arrays.fill(allowed, true);
			return allowed;
		}
		ArrayList items = UtilityMethods.getTokens(list, ",");
		for (int i = 0; i < items.size(); i++) {
			String item = items.get(i).toString().trim();
			if (item.length() == 0)
				continue;
			// Searching from index 1 leaves a leading minus with the number, so "-3" reads as -3
			// and then fails the range check.
			int dash = item.indexOf('-', 1);
			int low = Integer.parseInt(dash < 0 ? item : item.substring(0, dash).trim());
			int high = dash < 0 ? low : Integer.parseInt(item.substring(dash + 1).trim());
			if (low < min || high > max || low > high)
				throw new IllegalArgumentException(item + " is not between " + min + " and " + max);
			for (int v = low; v <= high; v++)
				allowed[v] = true;
		}
		return allowed;
	}
}
