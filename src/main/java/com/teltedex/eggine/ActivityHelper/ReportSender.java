package com.teltedex.eggine.ActivityHelper;

/**
 *	Sends the stored crash reports off the calling thread
 */
final class ReportSender extends Thread {
	@Override
	public final void run() {
		ErrorLogger.sendReports();
	}
}
