/*
 * Writes timestamped, thread-tagged lines to a log file through one lazily created shared
 * instance, and falls back to standard output when no file could be opened. The static setLogName
 * sets the file name and append mode, closes the current writer and rebuilds the instance, so it
 * must run before logging if a named log is wanted. Otherwise a new timestamped file is created on
 * first use.
 */
package obvatia.newprintingengine;

import obvatia.util.ABSFolders;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class PrintingExtraLogging {

	private static PrintingExtraLogging instance=null;
	private PrintWriter out;
	private static String logName=null;
	private static boolean append;
	
	public static PrintingExtraLogging getInstance(){
		if(instance==null){
			instance=new PrintingExtraLogging();
		}
		return instance;
	}
	
	/**
	 * With a name set, opens the user log folder plus name plus ".log" and honours the append
	 * flag. Without a name, it tries a timestamped file in the user log folder and then in the
	 * general log folder, and leaves out as null if both fail.
	 */
	private PrintingExtraLogging(){
		if(logName!=null){
			try {
				out = new PrintWriter(new FileOutputStream(ABSFolders.getInstance().getUserLogFolder() + logName+".log", append), true);
			} catch (FileNotFoundException e) {
				System.out.println("Could not create log "+e.getMessage());
			}
		}else{
			try {
				out = new PrintWriter(new FileOutputStream(ABSFolders.getInstance().getUserLogFolder() + "PrintingLog"+System.currentTimeMillis()+".log"),true);
			} catch (FileNotFoundException e) {
				try {
					out = new PrintWriter(new FileOutputStream(ABSFolders.getInstance().getLogFolder() + "PrintingLog"+System.currentTimeMillis()+".log"),true);
				} catch (FileNotFoundException e1) {
					System.out.println("Could not create log "+e1.getMessage());
				}
			}
		}
	}

	public void printLog(String s,boolean imprimirStackTrace) {
		if(out!=null){
			out.println(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").format(LocalDateTime.now())+" - "+Thread.currentThread().getName()+" --- "+s);
			if (imprimirStackTrace){
				// A new Exception is built only to print the current call stack into the log, just
				// after the message.
				new Exception().printStackTrace(out);
			}
		}else{
			System.out.println(Thread.currentThread().getName()+" --- "+s);
		}
		
	}

	public static void setLogName(String logName,boolean append){
		PrintingExtraLogging.logName=logName;
		PrintingExtraLogging.append=append;
		if(instance!=null&&instance.out!=null){
			instance.out.close();
		}
		// Clearing the instance first makes getInstance run the constructor again with the new
		// name and mode.
		instance=null;
		instance = getInstance();
	}

	public static void addToLog(String s){
		addToLog(s,false);
	}
	
	public static void addToLog(String s,boolean imprimirStackTrace){
		PrintingExtraLogging.getInstance().printLog(s, imprimirStackTrace);
	}


}
