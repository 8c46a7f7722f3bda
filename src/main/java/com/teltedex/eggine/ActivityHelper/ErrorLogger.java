package com.teltedex.eggine.ActivityHelper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Intercepts crashes and does something with the report
 */
public final class ErrorLogger {
	// Log tag
	public static String tag = "Eggine.ErrorLogger";
	
	// Cached list of crash report files
	private static String[] cachedReports = null;
	
	// Dir for crash reports
	public static String reportDir = null;
	
	// App info
	public static String versionName = "unknown";
	public static String packageName = "unknown";
	
	// Phone info
	public static String deviceModel = "unknown";
	public static String androidVersion = "unknown";
	
	// URL for the report server
	public static String reportUrl = "http://crashreports.example/logging/trace.php";
	
	// Version string
	public static String appVersion = "0.3.0";
	
	/**
	 * Returns true if reports from earlier crashes are on disk; the sender is started either way.
	 */
	public static boolean register(Context myContext) {
		boolean force = false;
		Log.d(tag, "Registering default exceptions handler");
		// Installed once: later activities find it in place, so one crash writes one report.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if(!(current instanceof CrashReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(current));
		}
		
		// Package info
		PackageManager manager = myContext.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(myContext.getPackageName(), 0);
			versionName = info.versionName;
			packageName = info.packageName;
			// reportDir must be set before listReports, which builds its path from it.
			reportDir = myContext.getFilesDir().getAbsolutePath();
			deviceModel = Build.MODEL;
			androidVersion = Build.VERSION.RELEASE;
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The listing is cached on first use, so reports written later in this process are not
		// picked up.
		String[] stacktraces = listReports();
		if(stacktraces != null && stacktraces.length > 0) {
			force = true;
		}
		
		ReportSender sender = new ReportSender();
		sender.start();
		return force;
	}
	
	// Gets the reports from disk
	private static String[] listReports() {
		String[] stacktraces;
		// A null listing is not cached, so the next call lists the directory again.
		if (cachedReports != null) {
			stacktraces = cachedReports;
		} else {
			// Try to create the files folder if it didn't exist
			File reportDir = new File(ErrorLogger.reportDir + "/");
			reportDir.mkdir();
			
			stacktraces = reportDir.list(new StacktraceFilter());
			cachedReports = stacktraces;
		}
		return stacktraces;
	}
		
	// Sends all stored reports to the server, then deletes those it took.
	public static void sendReports() {
		List<String> sentReports = new ArrayList<String>();
		try {
			// Get a list of reports
			String[] stacktraces = listReports();
			if(stacktraces != null && stacktraces.length > 0) {
				
				for(int i = 0; i < stacktraces.length; i++) {
					String filePath = ErrorLogger.reportDir + "/" + stacktraces[i];
					// The version is the file name up to the first "-", as CrashReporter writes
					// it.
					String reportVersion = stacktraces[i].split("-")[0];
					
					// Extract the report
					StringBuilder contents = new StringBuilder();
					BufferedReader input = new BufferedReader(new FileReader(filePath));
					String line = null, phoneModel = null, androidVersion = null;
					
					// Line 1 is the Android version, line 2 the phone model, and the rest is the
					// stack trace, matching CrashReporter's layout.
					while((line = input.readLine()) != null) {
						if(androidVersion == null) {
							androidVersion = line;
						} else if(phoneModel == null) {
							phoneModel = line;
						} else {
							contents.append(line);
							contents.append(System.getProperty("line.separator"));
						}
					}
					input.close();
					
					String report = contents.toString();
					
					DefaultHttpClient httpClient = new DefaultHttpClient();
			        HttpPost httpPost = new HttpPost(reportUrl);
			        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			        nameValuePairs.add(new BasicNameValuePair("package_name", packageName));
			        nameValuePairs.add(new BasicNameValuePair("package_version", reportVersion));
			        nameValuePairs.add(new BasicNameValuePair("phone_model", phoneModel));
			        nameValuePairs.add(new BasicNameValuePair("android_version", androidVersion));
			        nameValuePairs.add(new BasicNameValuePair("stacktrace", report));
			        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			        
					// Any exception stops the remaining reports from being sent. The client is shut
					// down once the status is read, which releases its connection.
					HttpResponse response = httpClient.execute(httpPost);
					httpClient.getConnectionManager().shutdown();
					if(response.getStatusLine().getStatusCode() < 300) {
						sentReports.add(stacktraces[i]);
					}
				}
			}
		} catch(Exception e) {
			
		} finally {
			// Delete the reports the server took; the rest wait for the next start.
			try {
				String[] logs = sentReports.toArray(new String[0]);
				for(int i = 0; i < logs.length; i++) {
					(new File(ErrorLogger.reportDir + "/" + logs[i])).delete();
				}
			} catch(Exception finalEx) { }
		}
	}
}
