/*
 * Runs one copy, move or rename task on its own thread, configured by a string array. run() calls
 * the int method CopyTask(par), which shares the class name but is not the constructor. That
 * method parses the array, validates the folders, optionally switches to a new subfolder, and
 * constructs CopyDirTree to do the walk. It then logs a summary and publishes the counters as
 * dynamic variables named after the task title. The result goes into exitCode: 0 for success or
 * nothing done, 1 for failures or an exception, 2 for a bad target, 3 for a bad source, and 100
 * for unreadable settings.
 */
import java.io.File;
import java.util.ResourceBundle;

public class CopyTask extends Thread{
	
	//class variables
	static ResourceBundle messages = Globals.messages;
	
	/**
	 * header is the "type - title - " prefix that logResponseData puts on every message.
	 */
	String header;
	String taskTitle;
	String taskType;
	String action;
	String sourceDir;
	String targetDir;
	String fileFilter;
	String renameFileFilter;
	String subdirectory;	
	String sourceFile;
	String targetFile;
	String appendToFilename = "None";
	String fileDateCrit1;
	String fileDateCrit2;
	String fileDateValue;

	File taskLogFile;
  
	
	/**
	 * fileList is used only for the optional debug listing.
	 */
	File[] fileList;
		
	int taskGlobal;
	long sourceDate;
	long targetDate;
	
	boolean includeDirs = false;
	boolean fileDateCheck = false;
	boolean ignoreDate = false;
	boolean delEmptyMove = false;

	/**
	 * Index 0 is the task title and indexes 1 to 14 are read by loadTaskData.
	 */
	String[] par;
	int exitCode;

	/**
	 * run() is void, so the result is available only through the exitCode field.
	 */
	public void run(){
		CopyTask(par);
	}

	
	/**
	 * The constructor only stores the array. Nothing runs until the thread runs.
	 */
	CopyTask(String[] par)
		{
			this.par = par;
		}

	//catch messages/errors and write out to log
	int CopyTask(String[] par)
	{
		exitCode = 0;

		taskType = messages.getString("copyTask");

		taskTitle = par[0];

		header = taskType + " - " + taskTitle + " - ";

		// The task log path is relative to the working directory and named after the task title.
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
		
	
			// A result of 100 means parsing failed. The task stops before the counters are reset
			// or any file is touched.
			if ((exitCode = loadTaskData(par)) == 100)
				{
					return exitCode;
				}
			
			exitCode = CopyDirs();

			return exitCode;
									
	}
	

	/**
	 * Indexes 1 to 4 and 12 go through variable parsing; the rest are used as given. Each flag is
	 * true only for the exact string "true". An array shorter than 15, or any other exception,
	 * returns 100, with the earlier fields already assigned.
	 */
	int loadTaskData(String[] par)
	{
		try {
		
				sourceDir = GetVariables.parseVariables(par[1]);

				targetDir = GetVariables.parseVariables(par[2]);

				fileFilter = GetVariables.parseVariables(par[3]);

				appendToFilename = GetVariables.parseVariables(par[4]);
				
				if (par[5].equals("true"))
					{
						includeDirs = true;			
					} else
					{
						includeDirs = false;			
					}
			
				// This raw value is later compared with the localized appendDate and
				// appendDateTime strings.
				subdirectory = par[6];
								
				if (par[7].equals("true"))
					{
						fileDateCheck = true;			
					} else
					{
						fileDateCheck = false;			
					}
				
				fileDateCrit1 = par[8];
				
				fileDateValue = par[9];

				fileDateCrit2 = par[10];
				
				if (par[11].equals("true"))
					{
						ignoreDate = true;			
					} else
					{
						ignoreDate = false;			
					}
				renameFileFilter = GetVariables.parseVariables(par[12]);

				action = par[13];


				if (par[14].equals("true"))
				{
					delEmptyMove = true;
				} else
				{
					delEmptyMove = false;			
				}

		
			return 0;
	}catch(Exception e)
			{
				Log.debug(e);
				return 100;
			}
	}

	/**
	 * Builds a folder name from the task title and the subdirectory mode, then creates it under
	 * targetDir. targetDir is switched only if the folder exists afterwards, so a failure keeps
	 * the original target.
	 */
	void makeSubdirectory()
	{
			try {

				String subDirectory = AppendFilenameCode.appendToFilename(taskTitle, subdirectory);


					String newTarget = targetDir + File.separator + subDirectory;

					File tmpFile = new File(newTarget);

					tmpFile.mkdirs();

					boolean check = tmpFile.isDirectory();

					if (check)

						{
								targetDir = newTarget;								
						}

			}catch (Exception e)
			{
					Log.debug(e);
					String msg2 = e.getLocalizedMessage();
				
					logResponseData(msg2);
			}
			return;

	}

	
	/**
	 * Adds the header prefix and writes to both the global log and the task log. Logging errors
	 * are swallowed so they cannot end the task.
	 */
	void logResponseData(String msg)
	{
		try {
		
				msg = header + msg;
			
				Log.log(Log.outputLogFile, msg);
				Log.log(taskLogFile, msg);
			

			}	// end try 
		catch(Exception e)
			{
				Log.debug(e);
								
			}
	}

	/**
	 * The order is reset counters, validate folders, optional subfolder, walk, optional
	 * empty-folder cleanup, summary, then publish counters.
	 */
	int CopyDirs()
	{

		try {			
				
				// write global variables - initialize file counters
				
				UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(0));
				// The counters are zeroed before validation, so a run that stops with code 2 or 3
				// shows zeros rather than the previous run's values.
				UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(0));
				UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(0));
				UtilityMethods.setDynamicVariable(taskTitle + "::ForceCopy", Integer.toString(0));
				UtilityMethods.setDynamicVariable(taskTitle + "::SourceOlder", Integer.toString(0));
				UtilityMethods.setDynamicVariable(taskTitle + "::FilesCopied", Integer.toString(0));
				UtilityMethods.setDynamicVariable(taskTitle + "::CopyFailed", Integer.toString(0));
				UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed", Integer.toString(0));
								
				// The target is checked before the source, so when both are invalid the result is
				// 2.
				boolean targetValid = (new File(targetDir)).isDirectory();
				
				if (!targetValid)
					{
						
						logResponseData("invalid target directory");
						return 2;
					}	

				//check start and end directories
				// check source directory
				File f1 = new File(sourceDir);

				boolean sourceValid = f1.isDirectory();

				if (!sourceValid)
					{
						logResponseData("invalid source directory");
						return 3;
					}			
				
				fileList = f1.listFiles();
						
				
				//debug dir listing
				if (Globals.dirListingDebug)
				{					
					logResponseData(UtilityMethods.outputLocalDirList(fileList, sourceDir));
						
				} 

				
				// append date to target folder if specified				
				if ((subdirectory.equals(messages.getString("appendDate"))) || (subdirectory.equals(messages.getString("appendDateTime"))))
					{
						// The subfolder is made only after the target is confirmed as a folder.
						// From here on, targetDir points into the new subfolder.
						makeSubdirectory();
					}
							
				
				logResponseData("Task Action = " + action);
				logResponseData("To reduce disk writes and CPU usage, data will be logged in batches after multiple files are copied (~5000 characters).  Please wait...");

				// Constructing the object performs the whole walk, so its counters are final when
				// this line returns.
				CopyDirTree dirObj = new CopyDirTree(action, sourceDir, targetDir, fileFilter, renameFileFilter, appendToFilename, includeDirs, fileDateCheck, fileDateCrit1, fileDateValue, fileDateCrit2,ignoreDate, taskLogFile);

				// write out any remaining files copied
         
				if (dirObj.message.length() > 0)
				{
					// This is the remainder below the 5000-character threshold. It gets the header
					// prefix here, unlike batches flushed by outputData().
					logResponseData(dirObj.message.toString());
				}

				//if move operation and delete empty subfolders checkbox is selected
				
				if ((action.equals(Copy.moveAction)) && (includeDirs) && (delEmptyMove)){
					//if delete empty subfolders is selected
					DeleteDirTree dirDelObj = new DeleteDirTree(sourceDir, "#DONOTDELETEANYFILES.DOESNOTEXIST", "false", "", "", "", "true", "true", taskLogFile);
					// Empty-folder cleanup runs only for a move that includes subfolders and has
					// the delete option set.
					dirDelObj.deleteEmptyFolders();
					
					// write out any remaining information for deleted subfolders
															
					if (dirDelObj.message.length() > 0)
						{
							logResponseData("Move Action - Deleting all empty subfolders in source folder");
							logResponseData(dirDelObj.message.toString());
						}          
				}
			
				logResponseData("Copy session summary:" 	+ 
																				Globals.line +
																				"Number of files in directory = "									+ Integer.toString(dirObj.totalFiles) 	+
																				Globals.line +
																				"Number of files passing filename filter = "				+ Integer.toString(dirObj.passFileFilter) +
																				Globals.line +
																				"Number of files passing date modified criteria = " 	  + Integer.toString(dirObj.passDateCheck) +
																				Globals.line +
																				"Number of older (or same date) source files copied (only if 'Ignore file timestamp' option is selected) = " 	+ Integer.toString(dirObj.forceCopied) +
																				Globals.line +																				
																				"Number of source files older (or same date) than target files (i.e. not copied) = " 	+ Integer.toString(dirObj.sourceOlder) +
																				Globals.line +
																				"Number of files failed to copy = "								+ Integer.toString(dirObj.copyFailed) +
																				Globals.line +
																				"Number of files failed to delete after move/rename options = "		+ Integer.toString(dirObj.delFailed) +
																				Globals.line +																				
																				"Number of files copied = "																		+ Integer.toString(dirObj.filesCopied));


				
				//write global variables - log file counters
								
				UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(dirObj.totalFiles));
				// The real counts overwrite the zeros written at the start.
				UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(dirObj.passFileFilter));
				UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(dirObj.passDateCheck));
				UtilityMethods.setDynamicVariable(taskTitle + "::ForceCopy", Integer.toString(dirObj.forceCopied));
				UtilityMethods.setDynamicVariable(taskTitle + "::SourceOlder", Integer.toString(dirObj.sourceOlder));
				UtilityMethods.setDynamicVariable(taskTitle + "::FilesCopied", Integer.toString(dirObj.filesCopied));
				UtilityMethods.setDynamicVariable(taskTitle + "::CopyFailed", Integer.toString(dirObj.copyFailed));
				UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed", Integer.toString(dirObj.delFailed));

								// exit codes
					
				//no copy operations performed				
				if (dirObj.filesCopied == 0)
				{
					// exitCode still holds 0 from the load step, so the result stays 0 unless a
					// copy or delete failed.
					exitCode = 0;
				}				

				//error back to operating system --> sets process failed				
				if ((dirObj.copyFailed > 0) || (dirObj.delFailed > 0))
				{
					// Any failure gives 1, even if other files copied. For example, five copies
					// and one failed delete still return 1.
					exitCode = 1;				
				}

				//all other success cases --> copied at least one file with no errors				
				dirObj = null;
				return exitCode;					
		

		
			}	// end try 
		catch(Exception e)
			{
				// Any unexpected exception is logged with the task header and returns 1.
				Log.debug(e);

				logResponseData(e.getLocalizedMessage());
				return 1;
			}
	}

	
}
