package com.teltedex.eggine.ActivityHelper;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

/**
 * Exception handler which stores crash reports locally
 *
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
	// Stores the handler that is called after the report is written
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	// Set the default exception handler
	public CrashReporter(Thread.UncaughtExceptionHandler pDefaultHandler) {
		defaultHandler = pDefaultHandler;
	}
	
	// This gets called when things go south. Good time to write a report!
	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		// Create a stack trace
		StringWriter stackErr = new StringWriter();
		
		// Write stack trace to a buffer and log it
		e.printStackTrace(new PrintWriter(stackErr));
		
		// Write a new local report to disk
		try {
			Random rand = new Random();
			int reportNumber = rand.nextInt(99999);
			// Files are named "<versionName>-<n>.stacktrace" with n from 0 to 99998; ErrorLogger
			// reads the version back as the text before the first "-".
			String reportId = ErrorLogger.versionName + "-" + Integer.toString(reportNumber);
			BufferedWriter out = new BufferedWriter(new FileWriter(ErrorLogger.reportDir + "/" + reportId + ".stacktrace"));
			// Line 1 is the Android version
			out.write(ErrorLogger.androidVersion + "\n");
			// Line 2 is the phone model
			out.write(ErrorLogger.deviceModel + "\n");
			// Line 3+ is the stack trace
			out.write(stackErr.toString());
			out.flush();
			out.close();
		} catch(Exception ex) {
			// Write failures are only printed, so the exception still reaches the default handler
			// below.
			ex.printStackTrace();
		}
		
		Log.d("UNHANDLED_EXCEPTION", stackErr.toString());
		// Passing the exception on keeps the platform's usual crash handling; the handler given to
		// the constructor must not be null.
		defaultHandler.uncaughtException(t, e);
	}
}
