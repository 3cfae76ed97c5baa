/*
 * Runs a chain of scheduled tasks on its own thread: the constructor stores the parameter array
 * and run passes it to the int method named ChainTask, which resets defaults, parses the steps
 * with loadChainData and executes them with runTasks. For each step, runTasks loads that step's
 * settings into shared fields, finds the task in Globals.taskModel, starts a RunChainTask and
 * waits for it. The task's exit code then decides, through parseRerunCrit and parseSkipCrit,
 * whether to rerun the step, stop the chain, or jump to another step. Progress is written both to
 * the general output log and to a per-chain file under TaskLogs.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 *
 **************************************************************
 * Description:
 * 
 * This class builds a list of tasks based on a chain definition.  
 * It runs each task in the list.  If there is an error
 * condition the task is restarted as specified. If still 
 * unsuccessful the chain code takes pre-defined actions.
 **************************************************************
 **************************************************************
 */
public class ChainTask  
	extends Thread
{
    static ResourceBundle messages = Globals.messages;
    String message;
    String taskType;
    String taskTitle;
    String chainTaskType;
    String chainTaskTitle;
    int taskModelTaskNumber;
    int totalTasks;
    File taskLogFile;
    String[][] chainData;
    /**
     * Zero-based index of the step being processed; it is stored before the step is run so that a
     * stop can report it as a one-based step number.
     */
    int currentTask;
    int skipToStepECValue;
    /**
     * Zero-based index of the step to jump to; 1000 means the target title was not found.
     */
    int skipToStepValue;
    int rerunECValue;
    int maxRerunCount;
    int rerunCount;
    /**
     * The wait is in minutes and is turned into milliseconds for join.
     */
    int maxWaitTime; //max elapsed time before exiting
    int delayTime; //delay time before rerun
    String rerunCheck;
    String exitCheck;
    String skipToStepCheck;
    String skipToStepECBox;
    String rerunECBox;
    String enableStepCheck;
    DateFormat df;
    Date current;
    String[] par;
    boolean emailNotify;
    int exitCode;
    /**
     * Zero-based index of the first step to run, taken from parameter[4].
     */
    int startStep;
    
    public void run()
    {
   		// The int returned by the ChainTask method is not used here; the final result remains in
   		// the exitCode field.
   		ChainTask(par);	
    }
    
    //constructor
    ChainTask(String[] parameter)
    {
    	par = parameter;
    }

	/**
	 * Returns 100 when the parameters cannot be loaded; otherwise it returns exitCode, which is 0
	 * unless a step stopped the chain (its one-based step number) or a task lookup failed (101).
	 * The defaults set first are used only until the first step's settings are loaded.
	 */
	int  ChainTask(String[] parameter)
    {
        exitCode = 0;
        rerunCount = 0;
        maxRerunCount = 0;
        maxWaitTime = 5;
        delayTime = 1;
        rerunCheck = "false";
        exitCheck = "false";
        skipToStepCheck = "false";
        enableStepCheck = "true";

        df = DateFormat.getDateTimeInstance();
        current = new Date();

        taskType = messages.getString("chainTask");
        //read parameter table
        taskTitle = parameter[0];

        //create log file
        message = Globals.line + df.format(current) + " - " + taskType + " - " + taskTitle;

        // Each chain writes to a log file named after its title inside the TaskLogs directory,
        // relative to the working directory.
        taskLogFile =
            new File("TaskLogs" + File.separator + taskTitle);

        if (!loadChainData(parameter))
        {
            return 100;
        }

        runTasks();

        return exitCode;
    }

    /**
     * Expects parameter[0] title, [1] step count, [2] all steps joined by "|@|" with each step's
     * fields joined by "|#|", [3] "true" for email notification, and [4] a one-based start step, a
     * step title, or blank. If there are fewer step tokens than the count, get(i) throws and the
     * method returns false.
     */
    boolean loadChainData(String[] parameter)
    {
        try
        {
            totalTasks = Integer.parseInt(parameter[1]);
            chainData = new String[totalTasks][Chain.chainListColumns.length];

            //break chain data into chain data array
            ArrayList stepArrayList = UtilityMethods.getTokens(parameter[2], "|@|");

            for (int i = 0; i < totalTasks; i++)
            {
                String tempData = stepArrayList.get(i).toString();

                // An empty step token leaves that row filled with nulls, and reading a null field
                // later throws inside the try blocks that read it.
                if (!tempData.equals(""))
                {
                    //tokenize the step
                    ArrayList AL = UtilityMethods.getTokens(tempData, "|#|");

                    for (int k = 0; k < AL.size(); k++)
                    {
                        chainData[i][k] = AL.get(k).toString();
                    }
                }
            }

            if (parameter[3].equals("true"))
            {
                emailNotify = true;
            }
            else
            {
                emailNotify = false;
            }
            
            //get start position
            startStep = 1000;
            try
            {
                // A numeric start is one-based, so "3" becomes index 2.
                startStep = Integer.parseInt(parameter[4]) - 1;
            }
            catch (Exception e)
            {
                //see if this is a taskTitle
                for (int k = 0; k < totalTasks; k++)
                {
                    // The search does not stop at the first match, so when titles repeat the last
                    // matching step is used.
                    if (chainData[k][1].equals(parameter[4]))
                    {
                        startStep = k;
                    }
                }
            }
            // parseInt throws on a blank value, so the blank case is handled after the title
            // search and overrides it, which starts the chain at the first step.
            if (parameter[4].equals(""))
            {
            	startStep = 0;
            }

            // Logs the problem but still returns true; with a start of 1000 the loop in runTasks
            // runs no steps unless the chain has more than 1000 of them.
            if (startStep == 1000)
            {
                logResponseData("Invalid Start Step Specified");
            }
        }
        catch (Exception e)
        {
            Log.debug(e);
            logResponseData(e.toString());

            return false;
        }

        return true;
    }

    void logResponseData(String s)
    {
        Log.log(Log.outputLogFile, s);
        Log.log(taskLogFile, s);
    }

    void runTasks()
    {
        try
        {
            // i is also changed inside the body: i-- repeats the current step, and i =
            // skipToStepValue - 1 makes the next pass start at the skip target.
            for (int i = startStep; i < totalTasks; i++)
            {
                boolean parseSkipCrit = false;
                boolean parseRerunCrit = false;
                boolean rerunFlag = false;
                boolean skipToStepFlag = false;
                currentTask = i;

                // Besides returning the row index, getTaskNumber sets chainTaskType and
                // chainTaskTitle, which the log line below uses.
                taskModelTaskNumber = getTaskNumber(i);
                loadCurrentTaskData(i);
                logResponseData("Step = " + Integer.toString(i + 1) + " : Run = " +
                                Integer.toString(rerunCount + 1) + " : " +
                                chainTaskType + " : " + chainTaskTitle);
				// The disabled check comes after the step's settings are loaded, because
				// enableStepCheck is one of those settings.
				if (enableStepCheck.equals("false"))
                {
	            	logResponseData("This step is disabled. Moving to next step in chain");
	            	if(currentTask >= totalTasks - 1) //last step in chain
	            	{
	            		logResponseData("Last step was disabled. No more steps");
	                    exitCode = 0;
	                    break;
	            	}// if
                }
            	else
            	{
	                //start thread and run real task
	                RunChainTask tempTask = new RunChainTask(this, emailNotify);
	                tempTask.start();
	
	                try
	                {
	                    // Waits at most maxWaitTime minutes, for example 5 * 60000 = 300000 ms;
	                    // the exit code is read whether the task finished or the wait ran out.
	                    tempTask.join(maxWaitTime * 60000);
	                }
	                catch (Exception e)
	                {
	                    logResponseData(e.getLocalizedMessage());
	                    Log.debug(e);
	                }
	
	                logResponseData(chainTaskType + " : " + chainTaskTitle +
	                                " : exit code = " + tempTask.exitCode);
	
	                if (tempTask.exitCode == 102)
	                {
	                    message = messages.getString("chainTaskNotComplete");
	                    logResponseData(message);
	                }
	
	                //check to see if rerun or skip to step is checked
	                parseSkipCrit = parseSkipCrit(tempTask.exitCode);
	                parseRerunCrit = parseRerunCrit(tempTask.exitCode);
	
	                //delay rerun
	                if (parseRerunCrit && (rerunCount < maxRerunCount))
	                {
	                    logResponseData(messages.getString("chainDelayMessage") +
	                                    Integer.toString(delayTime));
	                    try
	                    {
	                        Thread.sleep(delayTime * 60000);
	                    }
	                    catch (InterruptedException e)
	                    {
	                        Log.debug(e);
	                        logResponseData(e.toString());
	                    }
	                }
	
	                //rerun
	                if (parseRerunCrit && (rerunCount < maxRerunCount) &&
	                    rerunCheck.equals("true"))
	                {
	                    logResponseData(messages.getString("chainTaskFailedRerun") +
	                                    Integer.toString(maxRerunCount));
	                    rerunFlag = true;
	                    rerunCount++;
	                    // Undoes the loop's i++ so the same step runs again; with a rerun count of
	                    // 2 and a step that keeps failing, the step runs 3 times before the
	                    // maximum is reached.
	                    i--;
	                }
	                else
	                {
	                    //max rerun count reached
	                    if (parseRerunCrit && (rerunCount >= maxRerunCount) &&
	                        rerunCheck.equals("true"))
	                    {
	                        logResponseData(messages.getString("chainTaskFailedMaxRuns"));
	                        // Clearing the flag after the last allowed rerun lets the stop and
	                        // skip checks below handle the step.
	                        parseRerunCrit = false;
	                        rerunCount = 0;
	                    }
	
	                    rerunCount = 0;

	                    //stop chain here
	                    if (exitCheck.equals("true") && (parseRerunCrit == false))
	                    {
	                        logResponseData(messages.getString("chainAlwaysStopHere"));
	                        exitCode = currentTask + 1;
	
	                    	return;
	                    }
	
	                    //skip task
	                    if (parseSkipCrit && (parseRerunCrit == false) &&
	                        skipToStepCheck.equals("true"))
	                    {
	                        //can't skip to the step we are on
	                        if ((skipToStepValue == i) ||
	                            (skipToStepValue >= totalTasks))
	                        {
	                            logResponseData(messages.getString("chainFailedStopped"));
	                            exitCode = currentTask + 1;
	
	                        	return;
	                        }
	
							if (skipToStepValue < i)
                            {
                                logResponseData("WARNING! skip step is prior to current step." +
                                    Globals.line + 
                                    "This may lead to infinite looping in the chain.  Please ensure that your chain can exit the loop under some conditions." +
                                    Globals.line +
                                    "You can only stop an infinite loop by shutting down the scheduler engine.");
                            }
                        	
	                        logResponseData(messages.getString("chainFailedSkipping") +
	                                        Integer.toString(skipToStepValue + 1) +
	                                        " : totalTasks = " + totalTasks);
	
	                        //run any further tasks listed after '&'
	                        String tempString = chainData[i][6].trim();
	
	                        // With a value such as "Title&A&B", the first token is the jump
	                        // target, and A and B are started through RunTask.runTask without
	                        // waiting for them; a '&' at position 0 is not treated this way.
	                        if (tempString.indexOf("&") > 0)
	                        {
	                            StringTokenizer st = new StringTokenizer(tempString,
	                                                                     "&");
	                            st.nextToken();
	
	                            while (st.hasMoreTokens())
	                            {
	                                String tempString2 = st.nextToken();
	                                logResponseData("Chain task is running multiple tasks simultaneously: '&' option selected, task title = " +
	                                                tempString2);
	                                RunTask.runTask(tempString2);
	                            }
	                        }
	
	                        // Set to one less than the target because the loop's i++ runs next; a
	                        // target of step 4 (value 3) makes the next pass run index 3.
	                        i = skipToStepValue - 1;
	                        rerunCount = 0;
	                    }
	                }
            	}
            }
        }
        catch (Exception e)
        {
            Log.debug(e);
            logResponseData(e.toString());
        }
    }

    /**
     * Returns true when the exit code matches the configured operator and value; for example,
     * operator ">" with value 0 and exit code 2 gives true. An operator outside the four known
     * strings gives false, and so does a null operator, because the exception it causes is caught.
     */
    boolean parseSkipCrit(int exitCode)
    {
        try
        {
            boolean returnVal = false;

            //skipCheck checkbox is not selected
            if (skipToStepCheck.equals("false"))
            {
                return false;
            }

            if (skipToStepECBox.equals("=") &&
                (skipToStepECValue == exitCode))
            {
                returnVal = true;
            }

            if (skipToStepECBox.equals("!=") &&
                (skipToStepECValue != exitCode))
            {
                returnVal = true;
            }

            if (skipToStepECBox.equals(">") && (exitCode > skipToStepECValue))
            {
                returnVal = true;
            }

            if (skipToStepECBox.equals("<") && (exitCode < skipToStepECValue))
            {
                returnVal = true;
            }

            return returnVal;
        }
        catch (Exception e)
        {
            Log.debug(e);
            logResponseData(e.toString());

            return false;
        }
    }

    /**
     * Uses the same operator rules as parseSkipCrit but with the rerun operator and value, so the
     * rerun and skip conditions for a step are tested independently against the same exit code.
     */
    boolean parseRerunCrit(int exitCode)
    {
        try
        {
            boolean returnVal = false;

            //rerunCheck checkbox is not selected
            if (rerunCheck.equals("false"))
            {
                return false;
            }

            if (rerunECBox.equals("=") && (rerunECValue == exitCode))
            {
                returnVal = true;
            }

            if (rerunECBox.equals("!=") && (rerunECValue != exitCode))
            {
                returnVal = true;
            }

            if (rerunECBox.equals(">") && (exitCode > rerunECValue))
            {
                returnVal = true;
            }

            if (rerunECBox.equals("<") && (exitCode < rerunECValue))
            {
                returnVal = true;
            }

            return returnVal;
        }
        catch (Exception e)
        {
            Log.debug(e);
            logResponseData(e.toString());

            return false;
        }
    }

	//find index of current task
    int getTaskNumber(int currentChainTaskNo)
    {
        
		try
        {
            for (int i = 0; i < Globals.taskModel.getRowCount(); i++)
            {
                chainTaskType =
                    Globals.taskModel.getValueAt(i,
                                                    UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
                chainTaskTitle =
                    Globals.taskModel.getValueAt(i,
                                                    UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();

                if (chainTaskType.equals(chainData[currentChainTaskNo][0]) &&
                    chainTaskTitle.equals(chainData[currentChainTaskNo][1]))
                {
                    return i;
                }
            }

            message = messages.getString("chainTaskNotFound");
            logResponseData(message);
            // Recording 101 here leaves the chain running; the next steps are still processed, and
            // a later stop or a disabled last step can replace this value.
            exitCode = 101; //no task found

            return -1;
        }
        catch (Exception e)
        {
            Log.debug(e);
            logResponseData(e.toString());

            return -1;
        }
    }

    //load current task data
    void loadCurrentTaskData(int i)
    {
        try
        {
            maxWaitTime = Integer.parseInt(chainData[i][2]);                           //maxWaitTime 
            skipToStepCheck = chainData[i][3].trim();                                  //skipToStepCheck
            skipToStepECBox = chainData[i][4].trim();                                  //Exit Code Condition
            skipToStepECValue = Integer.parseInt(chainData[i][5].trim());              //Exit Code Value
							
            try																		   //Skip to Which Step
            {
                // A numeric target is one-based in the data and is stored zero-based, so "4"
                // becomes 3; text that is not a number is looked up as a task title instead.
                skipToStepValue = Integer.parseInt(chainData[i][6].trim()) - 1;        //skipToStepValue
            }																		   
            catch (Exception e)
            {
                skipToStepValue = getStepFromTitle(chainData[i][6].trim());
            }
            rerunCheck = chainData[i][7].trim();                                       //rerunCheck
            rerunECBox = chainData[i][8].trim();                                       //Exit Code Condition
            rerunECValue = Integer.parseInt(chainData[i][9].trim());     //Exit Code Value
            maxRerunCount =Integer.parseInt(chainData[i][10].trim());    //Rerun Count
            delayTime = Integer.parseInt(chainData[i][11].trim());                     //delay time
            exitCheck = chainData[i][12].trim();                                       //stop
            enableStepCheck = chainData[i][13].trim();
        }
        catch (Exception e)
        {
            Log.debug(e);
            logResponseData(e.toString());
        }
    }

    /**
     * Returns the zero-based index of the step with the given title, or 1000 when no step has that
     * title. Only the part before the first '&' is matched, and when titles repeat the last match
     * wins.
     */
    int getStepFromTitle(String tempTaskTitle)
    {
        int returnVal = 1000;

        if (tempTaskTitle.indexOf("&") > 0)
        {
            //keep only the title before the '&'
            tempTaskTitle = new StringTokenizer(tempTaskTitle, "&").nextToken();
        }

        for (int i = 0; i < totalTasks; i++)
        {
            if (chainData[i][1].equals(tempTaskTitle))
            {
                returnVal = i;
            }
        }

        if (returnVal == 1000)
        {
            logResponseData("ERROR: 'Skip To' Task not found. TaskTitle = " +
                            tempTaskTitle);
            // The note is logged only when skipping is enabled, because only then can runTasks use
            // the 1000, which it treats as out of range and so stops the chain.
            if(skipToStepCheck.equals("true"))
            {
            	logResponseData("ERROR: Chain will skip past all tasks after current task runs");
            }
        }

        return returnVal;
    }
}
