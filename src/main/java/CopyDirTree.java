/*
 * Walks a source folder and copies, moves or renames each regular file into a matching path under
 * a target folder. The constructor stores its settings and then starts a FileWalker with itself as
 * observer, so the whole walk runs while the object is being built. update() handles each reported
 * file in turn: name filter, optional date filter, target path, timestamp comparison, then the
 * action, counting each outcome in the integer fields. Progress text builds up in the shared
 * message buffer, and outputData() writes it to both logs once it passes 5000 characters. The
 * caller reads the counters and any remaining message after construction.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

class CopyDirTree implements Observer
{
	//initialization
	CopyDirTree (String action, String sourceDir, String targetDir, String fileFilter, String renameFileFilter, String appendToFilename, boolean includeSubdirs, boolean fileDateCheck, String fileDateCrit1, String fileDateValue, String fileDateCrit2, boolean ignoreDate, File taskLogFile)
		{
			// The settings are assigned before the walk starts because update() reads them during
			// the walk.
			this.action = action;
			this.fileFilter = fileFilter;
			this.renameFileFilter = renameFileFilter;
			this.appendToFilename = appendToFilename;
			this.sourceDir = sourceDir;
			this.targetDir = targetDir;
			this.fileDateCrit1 = fileDateCrit1;
			this.fileDateCrit2 = fileDateCrit2;
			this.fileDateCheck = fileDateCheck;
			this.fileDateValue = fileDateValue;
			this.ignoreDate = ignoreDate;
			this.taskLogFile = taskLogFile;
			
			try {

				FileWalker walker = new FileWalker();

				walker.addObserver(this);			
				// Starting the walk here means building the object performs the copy. An exception
				// escaping the walk is logged, not thrown, and the counters keep whatever values
				// they had reached.
				walker.walk(new File(sourceDir), new File(sourceDir), includeSubdirs);			
			} catch (Exception e) {
					Log.debug(e);
					String msg2 = e.getLocalizedMessage();
					Log.log(Log.outputLogFile, msg2);	
			}
		
		}

	//end of initialization

    public void update(Observable o, Object obj) 
		{
			
			//obj represents a File object
			File f = (File)obj;

			// obj is cast to File without a check. Directories are passed over; the else branch
			// handles one regular file per call.
			try {
				if (f.isDirectory()) 
					{
						
					} 
					else 
					{
						//file --> evaluate filter

								totalFiles++;					
									
								// totalFiles counts every non-directory. A file whose name fails
								// the filter returns here, so passFileFilter never exceeds
								// totalFiles.
								if (!FilenameFilter.accept(f.getName(), fileFilter))
								{
										return;
								}
									
								passFileFilter++;

								//check for file date criteria

								if (fileDateCheck)
									{
										// When fileDateCheck is false this test is skipped, so
										// every file passing the name filter is also counted in
										// passDateCheck.
										if(!UtilityMethods.acceptDate(f, fileDateCrit1, fileDateValue, fileDateCrit2))
										{	
											
											return;
										}									
									}
									
								passDateCheck++;


								// sourceFile is an instance field that is overwritten for each
								// file and read again by the move and rename steps below.
								sourceFile = f.getPath();
								long sourceDate = f.lastModified();

								DateFormat dateFormat = DateFormat.getDateTimeInstance();
								
								// Each entry starts with the line separator, so the buffer reads
								// as one line per event.
								message.append(line + messages.getString("copy_Source") + sourceFile + messages.getString("copy_Date") + (dateFormat.format(new Date(sourceDate))));
								
							
								//get filename filter and build the output/target string for the target file name
								
								String tmpFilterName = sourceFile.substring(new File(sourceDir).getPath().length());

								// The path relative to sourceDir keeps its leading separator, e.g.
								// source "C:\src", file "C:\src\a\b.txt" gives "\a\b.txt" and
								// target "D:\dst\a\b.txt". This relies on the file path starting
								// with sourceDir as normalised by File.
								targetFile = targetDir + tmpFilterName;


								//extract new parent file to make folders
								File tmpFile = new File(targetFile);
								// Creates the mirrored folder, e.g. D:\dst\a, with any missing
								// parents. This happens before the timestamp check, so the folder
								// can exist even when the file is then skipped.
								tmpFile = tmpFile.getParentFile();
								tmpFile.mkdirs();

								// The folder path is kept separately so the file name can be
								// changed and joined back on.
								String tmpDirectory = tmpFile.getPath();

								tmpFile = new File(targetFile);
								String appendFilename = tmpFile.getName();

								if (action.equals(Copy.renameAction))
									{
										// Only the rename action rewrites the name from the filter
										// tokens; copy and move keep the source name.
										appendFilename = getRenameFilename(appendFilename, fileFilter, renameFileFilter);
									}
								

								// The append step runs for every action. appendToFilename defaults
								// to "None", but the constructor always overwrites it.
								appendFilename = AppendFilenameCode.appendToFilename(appendFilename, appendToFilename);

								targetFile = tmpDirectory + File.separator + appendFilename;

								File targetFileObj = new File(targetFile);

								// File.lastModified returns 0 when the file does not exist. A
								// missing target therefore never blocks the action: a source time
								// of 1000 against a target time of 0 fails the test below.
								long targetDate = targetFileObj.lastModified();

								// Equal timestamps count as "not newer", so an unchanged file is
								// skipped unless ignoreDate is set.
								if (sourceDate <= targetDate)								
									{
										if (!ignoreDate)
											{
												message.append(line + messages.getString("copy_NotCopied") + ".  Target date =  " + (dateFormat.format(new Date(targetDate))));
												// Skipped files are counted only in sourceOlder and
												// are not counted as failures.
												sourceOlder++;
												return;
											}
											else
											{
													message.append(line + messages.getString("copy_ForceCopied") + ".  Target date =  " + (dateFormat.format(new Date(targetDate))));
													// A forced file is counted here and then falls
													// through to the action, so it is also counted in
													// filesCopied if that succeeds.
													forceCopied++;
											}
									}


								// perform action
								if ((action.equals(Copy.copyAction))||(action.equals(Copy.moveAction)))
									{
										//do copy
										boolean result = CopyFile.copyFile(sourceFile, targetFile);
									
										// For a move, the source is deleted only after a
										// successful copy. A failed copy leaves the source in
										// place and counts in copyFailed.
										if (result)
											{
												filesCopied++;
												message.append(line + messages.getString("copy_To") + targetFile);
												if (action.equals(Copy.moveAction))
													{
														//delete source file
														try{
								
															// Whether the delete returns false or throws, it
															// counts in delFailed. The file still counts as
															// copied because the copy itself succeeded.
															boolean resDel = (new File(sourceFile)).delete();
															if (!resDel)
																{
																	delFailed++;
																	message.append(line + messages.getString("move_Delete_Fail") + sourceFile);
																}
														
														}catch(Exception del_Exception){
																Log.debug(del_Exception);
																delFailed++;
																message.append(line + messages.getString("move_Delete_Fail") + sourceFile);
														}         

													}
											} 
											else 
											{
											copyFailed++;
											message.append(line + messages.getString("copy_Fail") + targetFile);
		
										}
									}								
									
								// Rename moves the source to the new name in one step with
								// File.renameTo, which reports failure by returning false rather
								// than throwing. It uses the same counters as copy.
								if (action.equals(Copy.renameAction))
								{
									//do rename
									File targetFileObj2 = new File(targetFile);

									File sourceFileObj = new File(sourceFile);

									boolean result = sourceFileObj.renameTo(targetFileObj2);
									
									if (result){
											filesCopied++;
											message.append(line + messages.getString("copy_To") + targetFile);
									} else {
										copyFailed++;
										message.append(line + messages.getString("copy_Fail") + targetFile);
									}
								}

								// output data if more than specified size
								if (message.length() > 5000)
								{
									// Text below the threshold stays in message for the caller to
									// write after the walk.
									outputData();
								}


					} //end else statement - not a directory
			} catch (Exception e) {
					// An exception here abandons only the current file. Counters already
					// incremented for it stay, and it is not counted as a failure.
					Log.debug(e);
					String msg2 = e.getLocalizedMessage();
					Log.log(Log.outputLogFile, msg2);	
			}

		}

		/**
		 * Writes the buffer to the global output log and the task log, then empties it so nothing
		 * is written twice. If a write throws, the delete is skipped and the text stays buffered.
		 */
		public void outputData()
		{
				try {

									String msg2 = message.toString();

									Log.log(Log.outputLogFile, msg2);
									Log.log(taskLogFile, msg2);									
									message.delete(0, message.length());									
								} catch (Exception e) {
									Log.debug(e);
								} // end try-catch

		}

		/**
		 * Both filters are split on "^". If either has no tokens, the name is returned unchanged.
		 * When the counts match, the i-th filter token is replaced by the i-th rename token.
		 * Otherwise every filter token is replaced by the first rename token. For example, two
		 * filter tokens and one rename token take the second path.
		 */
		public static String getRenameFilename(String targetFile, String fileFilter, String renameFileFilter)
			{
				try {
						ArrayList fTokens = UtilityMethods.getTokens(fileFilter, "^");
						ArrayList rTokens = UtilityMethods.getTokens(renameFileFilter, "^");

						if (fTokens.size() == 0)
							{
								return targetFile;
							}

						if (rTokens.size() == 0)
							{
								return targetFile;
							}

						
						if (fTokens.size() == rTokens.size())
							{
								for (int i=0; i < fTokens.size(); i++)
									{
										
										String filterItem = fTokens.get(i).toString();
										
										//get first character of filterItem --> try and see if it is a #

										if (filterItem.startsWith("#"))
											{
												// A leading "#" on a filter token is stripped before
												// the replacement.
												filterItem = filterItem.substring(1);
											}										
										
										targetFile = UtilityMethods.replaceString(targetFile, filterItem, rTokens.get(i).toString());
									}
								return targetFile;
							
							}

						//rename family of files to one name --> not numbered
													

						for (int j=0; j < fTokens.size(); j++)
							{

								String filterItem2 = fTokens.get(j).toString();

								if (filterItem2.startsWith("#"))
									{
										filterItem2 = filterItem2.substring(1);
									}	

								// rTokens.get(0) exists because the empty case already returned
								// above.
								targetFile = UtilityMethods.replaceString(targetFile, filterItem2, rTokens.get(0).toString());	
							}
	
						

						
				} catch (Exception e) {
					// On an exception, the name is returned as far as it had been rewritten.
					Log.debug(e);
				}
				
				return targetFile;
			}

	//class variables
	static ResourceBundle messages = Globals.messages;
	String action;
	String sourceFile;
	String targetFile;
	String sourceDir;
	String targetDir;
	String fileFilter;
	String renameFileFilter;
	String appendToFilename = "None";
	String fileDateCrit1;
	String fileDateCrit2;
	boolean fileDateCheck;
	boolean ignoreDate;
	String fileDateValue;
	/**
	 * Shared by update() and outputData(), and read by CopyTask after construction for the last
	 * partial batch.
	 */
	StringBuffer message = new StringBuffer();
	String line = Globals.line;
	/**
	 * totalFiles counts non-directories seen. The following counters record how many passed each
	 * stage and how each action ended.
	 */
	int totalFiles = 0;
	int passFileFilter = 0;
	int passDateCheck = 0;
	int filesCopied = 0;
	int sourceOlder = 0;
	int forceCopied = 0;
	int copyFailed = 0;
	int delFailed = 0;
	
	File taskLogFile;

	boolean debug=false;
}
